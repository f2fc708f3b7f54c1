/*
 * Checks the generic web page screen. The screen is started with only a url extra and loads that
 * address into its web view. It takes its title from the chrome client's title callback. Its web
 * view client keeps backend pages in the view and hands other schemes to an activity as a
 * browsable intent. A second test reads the mixed-content and file-access settings.
 */
package com.melrelor.zhaizhuanke.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.TestApp;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebloadActivityTest {

    @Test
    public void showsThePageWithItsTitleAndHandsAppLinksOver() throws Exception {
        Backend backend = TestApp.backend();
        // as the home banner opens it: only the address
        String url = backend.baseUrl() + "page/summer";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebloadActivity.class).putExtra("url", url);
        WebloadActivity activity = Robolectric.buildActivity(WebloadActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webload_lay);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the web view reports the page's title
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        assertEquals("夏季特卖", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        String other = backend.baseUrl() + "page/newcomer";
        // True means the client handled the load itself, and the last loaded URL shows it loaded
        // the address into the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());

        String app = "alipays://platformapi/startapp?appId=20000067";
        // The app-scheme link also returns true, but the view's last URL stays on the previous
        // page, which shows the link was passed on as an intent instead of being loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app));
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals(app, handed.getDataString());
        assertTrue(handed.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSecurePageTakesNoPlainContentAndNoFiles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebloadActivity.class).putExtra("url", TestApp.backend().baseUrl() + "page/summer");
        WebView web = Robolectric.buildActivity(WebloadActivity.class, intent).setup().get().findViewById(R.id.webload_lay);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowFileAccess());
    }
}
