/*
 * Robolectric tests of the phone top-up screen. Choosing a face value recolours its tile and shows
 * its price. Numbers typed or picked from the contacts are paid for and kept as a dash-joined
 * history, newest first, with no more than three entries. The history is read back when the number
 * field gains focus, and a popup then offers past numbers to reuse. The helpers below drive the
 * edit field and pay button and read the stored history, and `Contacts` answers the contact query
 * that the picker's result leads to.
 */
package com.melrelor.zhaizhuanke.view.privilegepage;

import static com.melrelor.zhaizhuanke.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayInActivityTest {

    /** The phone's contacts, as the system picker hands one back. */
    public static class Contacts extends TestApp.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "number"});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "王小明", "13912345678"});
            return cursor;
        }
    }

    /**
     * Puts the number in the edit field and presses pay. It does not reveal the field, so each
     * test first clicks `tv_phonenum`.
     */
    private static void pay(PayInActivity page, String number) {
        ((EditText) page.findViewById(R.id.et_phonenum)).setText(number);
        page.findViewById(R.id.bt_phonepayin).performClick();
    }

    /**
     * Reads the history the activity stores under key `payInHis` in the `payinHistory`
     * preferences, for example "13800000012-13800000011" after paying 11 and then 12.
     */
    private static String history() {
        return Utils.getShareValue(RuntimeEnvironment.getApplication(), "payinHistory", "payInHis");
    }

    private static int colour(PayInActivity page, int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void aTopUpTakesAFaceValueAndANumberTypedOrPickedAndKeepsTheLastThree() {
        PayInActivity page = Robolectric.buildActivity(PayInActivity.class).setup().get();
        // The 50 tile starts out selected in the highlight colour, before any click.
        assertEquals(Color.parseColor("#e1b672"), colour(page, R.id.tv_50pay));
        page.findViewById(R.id.ll_100pay).performClick();
        assertEquals("100", text(page, R.id.tv_moneypayin));
        assertEquals("售价99.99", text(page, R.id.tv_oldprice));
        assertEquals(Color.parseColor("#e1b672"), colour(page, R.id.tv_100pay));
        // Selecting 100 moves the highlight, and the 50 tile drops back to the plain text colour.
        assertEquals(Color.parseColor("#333333"), colour(page, R.id.tv_50pay));

        page.findViewById(R.id.tv_phonenum).performClick();
        EditText number = page.findViewById(R.id.et_phonenum);
        // Clicking the number text swaps in the editable field.
        assertEquals(View.VISIBLE, number.getVisibility());
        // The field is shown with an empty history, so no popup of used numbers appears yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        pay(page, "13800000011");
        pay(page, "13800000012");
        assertEquals("13800000012-13800000011", history());

        // Clearing and then requesting focus fires the field's focus change, and idling the main
        // looper lets the history popup be shown.
        number.clearFocus();
        number.requestFocus();
        ShadowLooper.idleMainLooper();
        View used = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("13800000012", text(used, R.id.tv_payin_hisphone1));
        assertEquals("13800000011", text(used, R.id.tv_payin_hisphone2));
        // Choosing the second entry copies that number into the edit field.
        used.findViewById(R.id.tv_payin_hisphone2).performClick();
        assertEquals("13800000011", number.getText().toString());
        // Paying 11 again moves it to the front, giving 11-12, so a repeated number is not stored
        // twice; adding 13 then gives 13-11-12.
        page.findViewById(R.id.bt_phonepayin).performClick();
        pay(page, "13800000013");
        assertEquals("13800000013-13800000011-13800000012", history());
    }

    @Test
    public void aNumberCanBePickedFromTheContacts() {
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        // Grants the read permission up front, so the activity does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PayInActivity page = Robolectric.buildActivity(PayInActivity.class).setup().get();

        page.findViewById(R.id.im_tongxunlu).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back the picked contact's URI as the picker would; the activity queries it and
        // fills in the name and number.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/7")));
        assertEquals("王小明", text(page, R.id.tv_phoneinfo));
        assertEquals("13912345678", text(page, R.id.tv_phonenum));
    }

    @Test
    public void aBlankNumberIsRefusedAndThreeKeptShowTheNewestTwo() {
        PayInActivity page = Robolectric.buildActivity(PayInActivity.class).setup().get();
        page.findViewById(R.id.tv_phonenum).performClick();
        pay(page, "13800000021");
        pay(page, "13800000022");
        pay(page, "13800000023");
        // A number of one space is refused with a toast and leaves the three stored numbers
        // unchanged.
        pay(page, " ");
        assertEquals("phonenum不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000023-13800000022-13800000021", history());

        // A fresh activity reads the same stored history, so the popup appears as soon as the
        // field is opened.
        PayInActivity again = Robolectric.buildActivity(PayInActivity.class).setup().get();
        again.findViewById(R.id.tv_phonenum).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With three numbers kept, the popup has a real height but lists only the two newest.
        assertTrue(popup.getHeight() > 0);
        assertEquals("13800000023", text(popup.getContentView(), R.id.tv_payin_hisphone1));
        assertEquals("13800000022", text(popup.getContentView(), R.id.tv_payin_hisphone2));
    }

    @Test
    public void aContactPickedWhileTypingIsTheNumberPaidFor() {
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PayInActivity page = Robolectric.buildActivity(PayInActivity.class).setup().get();
        // The typing mode is switched on before the contact is picked.
        page.findViewById(R.id.tv_phonenum).performClick();

        page.findViewById(R.id.im_tongxunlu).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/7")));
        page.findViewById(R.id.bt_phonepayin).performClick();
        // The history holds only the picked number, so the pay button took its number from the
        // pick and not from the empty typed field.
        assertEquals("13912345678", history());
    }
}
