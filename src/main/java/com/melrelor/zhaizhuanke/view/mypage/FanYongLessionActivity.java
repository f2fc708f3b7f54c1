/*
 * Shows a help page in a WebView, which is picked by the starting Intent: the commission tutorial
 * is fetched from the server, while the FAQ and new-user pages come as HTML in the Intent. A
 * "webUrl" extra is loaded on top of either. initWebView must run before any load so that the
 * settings, the navigation client and the JavaScript bridge are in place. When a page plays video
 * full screen, the chrome client moves the player view into flVideoContainer and flips the screen
 * orientation. onConfigurationChanged then sets or clears the full-screen window flags.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.LessionDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JavaApiInterface;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Response;

public class FanYongLessionActivity extends BaseActivity
{
	private RelativeLayout rl_title_bar;
	private ImageView im_back;
	private WebView web_lession;
	private FrameLayout flVideoContainer;
	private String webUrl;
	/**
	 * Taken from the "webTitle" extra, it is only tested for null, and its text is never shown;
	 * while it is null, page titles fill tv_title.
	 */
	private String mTitle = null;
	private LessionDataBean lessionDataBean;
	private String lessionContent;
	private String lessionType;
	private TextView tv_title;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanyong_lession_lay);

		StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
		StatusUtil.setSystemStatus(this, false, true);

		// Each of the three known values sets a fixed title. Any other value, or no value, leaves
		// the title empty until the page supplies one.
		lessionType = getIntent().getStringExtra("lessionType");
		lessionContent = getIntent().getStringExtra("HtmlData");

		webUrl = getIntent().getStringExtra("webUrl");
		mTitle = getIntent().getStringExtra("webTitle");

		web_lession = findViewById(R.id.web_lession);
		rl_title_bar = findViewById(R.id.rl_title_bar);
		im_back = findViewById(R.id.im_back);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("");
		flVideoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);

		im_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		initWebView();

		if (lessionType != null)
		{
			if (lessionType.equals("fanyongLession"))
			{
				tv_title.setText("返佣教程");
				initFanYongData();
			}
			else if (lessionType.equals("questionPage"))
			{
				tv_title.setText("常见问题");
				if (!TextUtils.isEmpty(lessionContent))
				{
					web_lession.loadDataWithBaseURL(null, lessionContent, "text/html", "utf-8", null);
				}

			}
			else if (lessionType.equals("newUserLession"))
			{
				tv_title.setText("新手教程");
				if (!TextUtils.isEmpty(lessionContent))
				{
					web_lession.loadDataWithBaseURL(null, lessionContent, "text/html", "utf-8", null);
				}
			}
		}
		// This load runs after the type branch. If both are given, the last load wins, and the
		// commission content arrives later from the network, so it can replace this URL's page.
		if (!TextUtils.isEmpty(webUrl))
		{
			web_lession.loadUrl(webUrl);
		}
	}

	private void initWebView()
	{
		WebSettings settings = web_lession.getSettings();//获取设置对象
		settings.setJavaScriptEnabled(true);//支持js
		settings.setDefaultTextEncodingName("utf-8");//设置编码格式

		settings.setSupportZoom(true);//支持缩放
		settings.setBuiltInZoomControls(false);//不显示控件
		settings.setUseWideViewPort(true);//自适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);

		// Devices at low density get CLOSE and medium density keeps MEDIUM; every other density,
		// such as 480 dpi, falls to FAR.
		int mDensity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (mDensity)
		{
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			default:
				zoomDensity = WebSettings.ZoomDensity.FAR;
				break;
		}
		settings.setDefaultZoom(zoomDensity);//设置文字大小

		// Returning true on every path means the WebView never follows a link by itself. Links
		// under the server base URL are loaded again in this view, and any other link is handed to
		// an external ACTION_VIEW activity; if nothing can open it, the exception is printed and
		// the click does nothing.
		web_lession.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// only the app's own pages open here, beside the JavaScript bridge; others go to the browser
				if (url.startsWith(Constantce.testbaseUrl))
				{
					view.loadUrl(url);//调用自身重新加载一下，防止跳转到浏览器中
				}
				else
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		web_lession.setWebChromeClient(new WebChromeClient()
		{

			WebChromeClient.CustomViewCallback mCallback;

			// The WebView is hidden and the player view put in its place. The back button is
			// hidden too, so it can't be pressed during full-screen video.
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				Log.i("ToVmp", "onShowCustomView");
				fullScreen();//切换横竖屏
				web_lession.setVisibility(View.GONE);
				flVideoContainer.setVisibility(View.VISIBLE);
				flVideoContainer.addView(view);
				mCallback = callback;
				im_back.setVisibility(View.GONE);
				super.onShowCustomView(view, callback);
			}

			// Reverses onShowCustomView: the container is emptied and hidden, the WebView and back
			// button return, and fullScreen flips the orientation back.
			@Override
			public void onHideCustomView()
			{
				Log.i("ToVmp", "onHideCustomView");
				fullScreen();//切换横竖屏
				web_lession.setVisibility(View.VISIBLE);
				flVideoContainer.setVisibility(View.GONE);
				flVideoContainer.removeAllViews();
				im_back.setVisibility(View.VISIBLE);
				super.onHideCustomView();
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				// Titles containing "http" are skipped, since a page without its own title may
				// report its address instead.
				if (!title.contains("http"))
				{
					if (mTitle == null)
					{
						tv_title.setText(title);
					}
				}

			}
		});

		// Pages loaded here can call the methods JavaApiInterface exposes to JavaScript through a
		// global object named "lvlailanativeApi".
		web_lession.addJavascriptInterface(new JavaApiInterface(this), "lvlailanativeApi");
		web_lession.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_lession.getSettings().setPluginState(WebSettings.PluginState.ON);

		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				// The call goes through reflection and only runs from API 16 on; any lookup or
				// invoke failure is printed and the remaining settings still apply.
				Method m = web_lession.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (m != null)
				{
					m.invoke(web_lession.getSettings(), false);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		web_lession.getSettings().setDomStorageEnabled(true);// 支持本地缓存，离线加载

		//不允许https页面加载http内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			web_lession.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	/**
	 * 切换屏幕方向
	 */
	private void fullScreen()
	{
		// The choice depends on the current orientation, so each call toggles it. A portrait
		// screen turns landscape when video opens and back when it closes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.i("ToVmp", "横屏");
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Log.i("ToVmp", "竖屏");
		}
	}

	/**
	 * This runs only when the activity handles orientation changes itself and is not recreated.
	 * Landscape hides the status bar for video, and portrait restores it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
		}
	}

	/**
	 * Posts an empty body to the commission article endpoint. The response is parsed once as a
	 * generic BaseBean and then again from its data field as LessionDataBean.
	 */
	private void initFanYongData()
	{
		String url = Constantce.testbaseUrl + "app/article/articleMain/aboutCommission";
		NetWorkManager.postHttpData(this, "", url, new NetCallBack()
		{
			@Override
			public void onSucess(Response response)
			{
				try
				{
					String json = response.body().string();
					Log.d("initFanYongData", json);
					BaseBean bean = JSON.parseObject(json, BaseBean.class);
					if (bean.getData() != null)
					{
						lessionDataBean = JSON.parseObject(bean.getData().toString(), LessionDataBean.class);

						// The WebView may only be touched on the UI thread, hence the post back to
						// it.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Only the first article in the list is shown.
								String content = lessionDataBean.getArtList().get(0).getContent();
								web_lession.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
							}
						});
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// On failure nothing is shown, and the page stays blank under its title.
			@Override
			public void onFail()
			{

			}
		});
	}

}
