/*
 * Shows a web page whose URL and optional title come from the launching Intent, in a WebView whose
 * navigations all go through shouldOverrideUrlLoading. There, two exact authorization result URLs
 * record the result and close the page, links that parseScheme marks as app-start links are handed
 * to another app through an intent, and every other link is loaded again in the same WebView. The
 * title bar shows the Intent title when it is non-empty, otherwise the page's own title.
 */
package com.melrelor.zhaizhuanke.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;

import crossoverone.statuslib.StatusUtil;

public class WebloadActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_title_bar;
    private ImageView im_back;
    private TextView tv_title;
    private WebView webload_lay;
    private String webTitle = null;
    private String webUrl = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webload_lay);

        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);

        Intent intent = getIntent();
        if (intent != null) {
            webTitle = intent.getStringExtra("webTitle");
            webUrl = intent.getStringExtra("url");
        }
        initView();
        if (!TextUtils.isEmpty(webTitle)) {
            tv_title.setText(webTitle);
        }
    }

    private void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("");
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        webload_lay = (WebView) findViewById(R.id.webload_lay);
        WebSettings webSettings = webload_lay.getSettings();
        // 允许js代码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webload_lay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("lanjieUrl", url);
                // authorization result redirects: store the result and close the page
                if (url.equals("http://www.app-host.example/?isSucc=1")) {
                    Constantce.isCanGoShop = true;
                    Utils.save(WebloadActivity.this, "TBauth", "isTbAuth", "true");
                    finish();
                    return true;
                } else if (url.equals("http://www.app-host.example/?isSucc=0")) {
                    Constantce.isCanGoShop = false;
                    Utils.save(WebloadActivity.this, "TBauth", "isTbAuth", "false");
                    finish();
                    return true;
                }
                // Reached only for URLs other than the two result URLs; every remaining path
                // returns true, so the WebView never navigates on its own.
                if (parseScheme(url)) {
                    // hand app-start links over to the external app
                    try {
                        Uri uri = Uri.parse(url);
                        // URI_INTENT_SCHEME turns intent: style URIs into a full Intent and other
                        // schemes into a VIEW intent carrying that data.
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing component and selector means only
                        // activities that accept browser links can receive it, and the link text
                        // cannot pick a specific component.
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // If parsing fails or no app handles the link, the exception is dropped
                        // and the page stays as it is.
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    // Loading through the view keeps the navigation inside this WebView instead of
                    // handing it to an outside browser.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webload_lay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!title.contains("http")) {
                    // Page titles fill in only when the Intent title was null or empty, and titles
                    // containing http are skipped.
                    if (TextUtils.isEmpty(webTitle))
                        tv_title.setText(title);
                }
            }
        });
        // Clearing the cache, disk files included, before the first load makes each opening fetch
        // fresh content even though app cache is enabled above.
        webload_lay.clearCache(true);
        webload_lay.loadUrl(webUrl);
        im_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
        }
    }

    /**
     * Returns true only when the URL contains platformapi/startapp; the web-other branch returns
     * false exactly as every other URL does, so it changes nothing.
     */
    public boolean parseScheme(String uri) {
        if (uri.contains("platformapi/startapp")) {
            return true;
        } else if (uri.contains("web-other")) {
            return false;
        }
        return false;
    }
}
