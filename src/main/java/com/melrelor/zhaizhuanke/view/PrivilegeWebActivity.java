/*
 * Shows a web page in a full-screen WebView with a title bar, optionally behind a tips dialog, and
 * closes itself when the page redirects to one of two authorization result URLs. onCreate reads
 * the title, URL and tips from the launching Intent, then initView configures the WebView,
 * installs both clients and starts the load. The title bar uses the Intent title first and falls
 * back to the page's own title only when no title extra was given. Event bus events close the page
 * only while the static isDialogFinish flag is set, and finishPage clears that flag before
 * finishing.
 */
package com.melrelor.zhaizhuanke.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.widget.dialog.UserPermissTipsDialog;

import crossoverone.statuslib.StatusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivilegeWebActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_title_bar;
    private ImageView im_back;
    private TextView tv_title;
    private WebView webload_lay;
    private String webTitle = null;
    private String webUrl = null;
    private String privilegeTips = null;
    private UserPermissTipsDialog userPermissTipsDialog = null;
    /**
     * Static, so every instance and any class that can see it share one value; it stays set until
     * finishPage clears it.
     */
    public static boolean isDialogFinish = false;

    private void finishPage() {
        // Reset before finish so a later event, or a later instance of this page, does not close
        // again on a stale flag.
        if (isDialogFinish) {
            isDialogFinish = false;
            finish();
        }
    }

    /**
     * Delivered on the main thread, so finish can be called directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        // Codes 19 and 18 are handled the same way and any other code is ignored; the inner flag
        // check repeats the one inside finishPage.
        if (event.getCode() == 19) {
            if (isDialogFinish) {
                finishPage();
            }
        } else if (event.getCode() == 18) {
            if (isDialogFinish) {
                finishPage();
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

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
            privilegeTips = intent.getStringExtra("privilegeTips");
        }
        // initView must run first because it looks up tv_title and clears it to empty; the Intent
        // title then overrides that, but only when non-empty.
        initView();
        if (!TextUtils.isEmpty(webTitle)) {
            tv_title.setText(webTitle);
        }

        // Any non-null tips value, even an empty one, shows the dialog at once over the loading
        // page, and tapping outside cannot dismiss it.
        if (privilegeTips != null) {
            userPermissTipsDialog = new UserPermissTipsDialog(PrivilegeWebActivity.this);
            userPermissTipsDialog.setShowType(1);
            // Reads the VIP level from the stored login response, so Constantce.loginRespBean must
            // already be filled by a login.
            userPermissTipsDialog.setUserPermissTips(privilegeTips, Constantce.loginRespBean.getVipLevel());
            userPermissTipsDialog.setCanceledOnTouchOutside(false);
            userPermissTipsDialog.show();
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
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Mixed-content mode exists only from API 21; older versions keep the WebView default.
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
                    // Stored as the string true or false under file TBauth, key isTbAuth, in
                    // addition to the in-memory Constantce flag.
                    Utils.save(PrivilegeWebActivity.this, "TBauth", "isTbAuth", "true");
                    finish();
                    return true;
                } else if (url.equals("http://www.app-host.example/?isSucc=0")) {
                    Constantce.isCanGoShop = false;
                    Utils.save(PrivilegeWebActivity.this, "TBauth", "isTbAuth", "false");
                    finish();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });

        webload_lay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles containing http, such as a page reporting its own URL, are skipped, and
                // the page title is used only when the title extra was null; an empty extra still
                // blocks it, unlike the isEmpty check in WebloadActivity.
                if (!title.contains("http")) {
                    if (webTitle == null)
                        tv_title.setText(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // the page has no use for the location: refuse it, and remember nothing
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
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
}
