/*
 * Robolectric tests of the lesson lists, the FAQ screen and the lesson web page, each run against
 * the backend TestApp prepares. A list screen is built with an extra that names the lesson kind,
 * and its rows are counted. The intent a click starts goes to lessonPage, which opens
 * FanYongLessionActivity from it and returns the title and the HTML its web view was given as one
 * string, so a single assert checks both. The last test checks the web view's settings and how its
 * client handles links inside and outside the app's base URL.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import static com.melrelor.zhaizhuanke.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.indexpage.FanYongActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewUserLessionActivityTest {

    @Before
    public void backend() throws Exception {
        TestApp.backend();
    }

    // opens the screen the intent names and returns what its web view was given, with its title
    private static String lessonPage(Intent intent) {
        // Checking the target first makes a wrong screen fail here rather than later as a missing
        // view.
        assertEquals(FanYongLessionActivity.class.getName(), intent.getComponent().getClassName());
        FanYongLessionActivity page = Robolectric.buildActivity(FanYongLessionActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_lession));
        // The article is fetched in the background, so the test polls until the web view has been
        // given data.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        // Title and data are joined by one space, the form every expected string below uses.
        return ((TextView) page.findViewById(R.id.tv_title)).getText() + " " + web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newUserLessonsListTheirArticlesAndOpenOne() {
        // The lessionType extra picks which lessons the screen lists: "NewUser" gives three here
        // and "FanYong" one in a later test.
        Intent intent = new Intent().putExtra("lessionType", "NewUser");
        NewUserLessionActivity a = Robolectric.buildActivity(NewUserLessionActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.lv_newlession);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("如何领券购物", ((TextView) row.findViewById(R.id.tv_newuserlessiontitle)).getText().toString());

        row.findViewById(R.id.rl_newuserless).performClick();
        assertEquals("新手教程 <p>在商品详情页点击领券购买，跳转淘宝后下单即可。</p>", lessonPage(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void theRebateScreenOpensTheCommissionTutorial() {
        Activity a = Robolectric.buildActivity(FanYongActivity.class, new Intent().putExtra("tbtmType", "tmTag")).setup().get();
        a.findViewById(R.id.tv_fanyonglession).performClick();
        assertEquals("返佣教程 <p>佣金 = 商品券后价 × 佣金比例。订单确认收货后次月结算，可在我的收益中提现。</p>",
                lessonPage(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void faqListsItsGroupsAndOpensAnAnswer() {
        QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.lv_question);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // the list sits below the fixed questions, off a small screen: its first group is bound by hand
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        View group = holder.itemView;
        assertEquals("佣金问题", ((TextView) group.findViewById(R.id.tv_questTag)).getText().toString());
        ViewGroup questions = group.findViewById(R.id.ll_questchild);
        // two questions with a line between them
        assertEquals(3, questions.getChildCount());
        // Index 2 is the second question, since index 1 is the line between the two.
        TextView second = (TextView) questions.getChildAt(2);
        assertEquals("提现手续费是多少", second.getText().toString());

        second.performClick();
        assertEquals("常见问题 <p>每笔提现收取2元手续费。</p>", lessonPage(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void commissionLessonsListTheirArticles() {
        Intent intent = new Intent().putExtra("lessionType", "FanYong");
        NewUserLessionActivity a = Robolectric.buildActivity(NewUserLessionActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.lv_newlession);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFaqGroupBoundAgainShowsOnlyItsOwnQuestions() {
        QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.lv_question);
        waitUntil(() -> list.getAdapter() != null);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // The same holder is bound to group 0 and then to group 1; three children that start with
        // group 1's first question show that the second bind replaced the first group's rows
        // instead of adding to them.
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        ViewGroup questions = holder.itemView.findViewById(R.id.ll_questchild);
        assertEquals(3, questions.getChildCount());
        assertEquals("如何修改昵称", ((TextView) questions.getChildAt(0)).getText().toString());
    }

    @Test
    public void aLessonOpensOnlyTheAppsOwnPagesBesideItsBridge() throws Exception {
        String own = Constantce.testbaseUrl + "page/material1";
        FanYongLessionActivity page = Robolectric.buildActivity(FanYongLessionActivity.class, new Intent().putExtra("webUrl", own)).setup().get();
        WebView web = page.findViewById(R.id.web_lession);
        // MIXED_CONTENT_NEVER_ALLOW means an HTTPS page may not load HTTP resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        String outside = "https://www.example.com/";
        // Returning true means the web view does not load the link itself: it stays on the own
        // page, and the link goes out in an ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        String next = Constantce.testbaseUrl + "page/material2";
        // A page under the base URL is intercepted too, but is then loaded into the same web view,
        // as the last loaded URL shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }
}
