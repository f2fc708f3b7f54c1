/*
 * Robolectric tests of the search entry screen. The search button, the keyboard's search action
 * and a tap on a history label each start `SearchResultActivity`, with the trimmed keyword in the
 * `searchKeyWork` extra. History labels are rebuilt when the screen resumes, newest first and
 * capped at nine, and the delete button empties them for good. `setUp` builds the activity for
 * each test and keeps its controller so tests can pause and resume it.
 */
package com.melrelor.zhaizhuanke.view.searchpage;

import static com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {
    /**
     * Kept so tests can run pause then resume, which is when the labels are redrawn from stored
     * history.
     */
    private ActivityController<SearchMainActivity> controller;
    private SearchMainActivity activity;
    private EditText input;
    private LabelsView labels;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        controller = Robolectric.buildActivity(SearchMainActivity.class).setup();
        activity = controller.get();
        input = activity.findViewById(R.id.et_mainsearch);
        labels = activity.findViewById(R.id.search_label);
    }

    /**
     * Text of the label at position i, where 0 is the newest search.
     */
    private String label(int i) {
        return ((TextView) labels.getChildAt(i)).getText().toString();
    }

    @Test
    public void theButtonTheSearchKeyAndAHistoryLabelOpenTheResults() {
        // Surrounding spaces are trimmed from the keyword before it is sent.
        input.setText(" 连衣裙 ");
        activity.findViewById(R.id.tv_searchmain).performClick();
        Intent result = started(activity);
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("连衣裙", result.getStringExtra("searchKeyWork"));

        input.setText("口红");
        // The keyboard's search action starts the same results screen as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("口红", started(activity).getStringExtra("searchKeyWork"));

        // After resume the newer "口红" sits at 0 and "连衣裙" at 1, so tapping label 1 searches for
        // "连衣裙" again.
        controller.pause().resume();
        assertEquals("口红", label(0));
        labels.getChildAt(1).performClick();
        assertEquals("连衣裙", started(activity).getStringExtra("searchKeyWork"));

        // A keyword of only spaces shows a toast and starts nothing.
        input.setText("  ");
        activity.findViewById(R.id.tv_searchmain).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void historyKeepsTheNineLatestFirstAndClears() {
        // Ten distinct words are searched, one more than the cap.
        String[] words = {"茶叶", "水果", "面膜", "口红", "洗护", "收纳", "床品", "厨具", "零食", "外套"};
        for (String word : words) {
            input.setText(word);
            activity.findViewById(R.id.tv_searchmain).performClick();
        }
        controller.pause().resume();
        // Nine labels remain: "外套", the last searched, comes first, and the oldest, "茶叶", has been
        // dropped, leaving "水果" at position 8.
        assertEquals(9, labels.getChildCount());
        assertEquals("外套", label(0));
        assertEquals("水果", label(8));

        // Clearing removes the labels at once and they stay gone after resume, so the stored
        // history is emptied too.
        activity.findViewById(R.id.im_deleteSearch).performClick();
        assertEquals(0, labels.getChildCount());
        controller.pause().resume();
        assertEquals(0, labels.getChildCount());
    }
}
