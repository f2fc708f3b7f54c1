/*
 * Hosts the app's main screen: a pager of five fragment pages, switched only through a custom
 * bottom bar of five tab layouts, with the user-center and my-page tabs opening LoginActivity when
 * Constantce.isLogined is false. onCreate restores a saved login from shared preferences into the
 * static Constantce fields, then builds the pager and registers the local push-message receiver in
 * initView, asks the server for the latest version and prompts for notification permission if it
 * is off. onResume may offer copied clipboard text in a search dialog, an EventBus event can
 * switch tabs or end the process, and Back needs two presses within 2000 ms to exit.
 */
package com.melrelor.zhaizhuanke.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.LoginRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.jpush.JpushUtil;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.service.UpdateService;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.NotificationsUtils;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.fragment.BusinessSchFragment;
import com.melrelor.zhaizhuanke.view.fragment.HomeMainFragment;
import com.melrelor.zhaizhuanke.view.fragment.MyPageFragment;
import com.melrelor.zhaizhuanke.view.fragment.UserCenterFragment;
import com.melrelor.zhaizhuanke.view.fragment.UserPrivilegeFragment;
import com.melrelor.zhaizhuanke.widget.MainViewPager;
import com.melrelor.zhaizhuanke.widget.dialog.BaseTipsDialog;
import com.melrelor.zhaizhuanke.widget.dialog.CopySearchDialog;
import com.melrelor.zhaizhuanke.widget.dialog.VersionUpdataDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityNew extends BaseActivity implements View.OnClickListener {

	private BottomNavigationView navigation;
	private TextView tv_usercenter,tv_superenter,tv_mypage,tv_business;
	/**
	 * Only records the tapped item in menuItem so onPageSelected can uncheck it later; it never
	 * changes the page, returns true for the five known ids so the item shows as selected, and
	 * false for any other id.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			menuItem = item;
			switch (item.getItemId()) {
				case R.id.navigation_home:

					return true;
				case R.id.navigation_usercenter:

					return true;
				case R.id.navigation_superinterface:

					return true;
				case R.id.navigation_lenningsch:

					return true;
				case R.id.navigation_my:

					return true;
			}
			return false;
		}

	};
	private MainViewPager mainPager;
	private ImageView im_homemain,im_usercenter,im_superenter,im_business,im_mypage;
	private RelativeLayout rb_homemain,rb_usercenter,rb_superenter,rb_business,rb_mypage;

	private MenuItem menuItem;
	private ViewPagerAdapter viewPagerAdapter;
	private LinearLayout container;
	private LinearLayout rg_bottom;
	/**
	 * Static, so shared by every instance: exit() sets it on the first Back press and mHandler
	 * clears it 2000 ms later.
	 */
	private static boolean isExit = false;
	/**
	 * Created while the activity is constructed, so it runs on the main thread; any message it
	 * receives just resets isExit, which closes the double-press window.
	 */
	Handler mHandler  = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			isExit= false;
		}
	};

	/**
	 * Code 18 does what tapping the user-center tab does: page 1 if logged in, otherwise
	 * LoginActivity with the tabs left as they are. Code 23 finishes and kills the process; any
	 * other code is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventReceived(Event event){
		if (event.getCode() == 18){
			if(Constantce.isLogined){
				mainPager.setCurrentItem(1,false);
				rb_usercenter.setSelected(true);
				rb_mypage.setSelected(false);
				rb_superenter.setSelected(false);
				rb_business.setSelected(false);
				rb_homemain.setSelected(false);
			}else{
				Intent intent = new Intent();
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
			}

		}else if (event.getCode() == 23){
			finish();
			System.exit(0);
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Text containing "invitedCode_" is left untouched. Other non-empty text without "http" is
		// offered in the search dialog and then cleared, so it is offered once: copying "red
		// shoes" shows the dialog now, and the next resume finds an empty clipboard. Text with a
		// link is kept and ignored.
		if(Constantce.isCanCopyShow){
			// Above API 11 the ClipData-based content.ClipboardManager is read; the else branch
			// uses the older text.ClipboardManager, which only exposes getText and setText.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null) {
					if (clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
						String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
						if (text.contains("invitedCode_")) {
							return;
						}
						if (!TextUtils.isEmpty(text)) {
							if (!text.contains("http")) {
								showCopySearchTips(text);

								// Writing an empty plain-text clip makes the next onResume fail
								// the isEmpty check, so the same text does not raise the dialog
								// again.
								ClipData clip = ClipData.newPlainText(null, "");
								clipboard.setPrimaryClip(clip);
								return;
							}
						}
					}
				}
			}
			else{
				final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				Log.d("剪切板内容",String.valueOf(clipboard.getText()));
				if(clipboard.getText()!=null){
					String text=clipboard.getText().toString();
					if (text.contains("invitedCode_")) {
						return;
					}
					if (!TextUtils.isEmpty(text)){
						if(!text.contains("http")){
							showCopySearchTips(text);
							clipboard.setText("");
							return;
						}
					}
				}
			}
		}
	}

	private void showCopySearchTips(String copyText) {
		CopySearchDialog copySearchDialog = new CopySearchDialog(this);
		copySearchDialog.setCopyContent(copyText);
		copySearchDialog.show();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		//检查极光状态
		Constantce.regId = JPushInterface.getRegistrationID(this);
		Log.d("regIdStr",Constantce.regId);
		// Login counts as restored only when the stored JSON parses to a bean with a non-empty
		// token; otherwise appToken and isLogined keep whatever values they already held.
		String str = Utils.getShareValue(this,"userInfo","userMsg");
		if(!TextUtils.isEmpty(str)){
			Constantce.loginRespBean = JSON.parseObject(str,LoginRespBean.class);
			if(Constantce.loginRespBean != null
					&& !TextUtils.isEmpty(Constantce.loginRespBean.getZZKLVToken())){
				Constantce.appToken = Constantce.loginRespBean.getZZKLVToken();
				Constantce.isLogined = true;
			}
		}
		initView();

		getVersionUpdata();

		Log.d("isNotificationEnabled",""+ NotificationsUtils.isPermissionOpen(this));
		// The sure button opens the system permission settings and closes the dialog; declining
		// just leaves notifications off until the next launch asks again.
		if(!NotificationsUtils.isPermissionOpen(this)){
			final BaseTipsDialog baseTipsDialog = new BaseTipsDialog(this);
			baseTipsDialog.setTipsContent("检测到您未开启推送通知权限，是否去开启？");
			baseTipsDialog.setOnSureClick(new BaseTipsDialog.OnSureClick() {
				@Override
				public void onClick() {
					NotificationsUtils.openPermissionSetting(MainActivityNew.this);
					baseTipsDialog.dismiss();
				}
			});
			baseTipsDialog.show();
		}

	}

	private void initView() {
		mainPager = (MainViewPager) findViewById(R.id.mainPager);
		navigation = (BottomNavigationView) findViewById(R.id.navigation);
		container = (LinearLayout) findViewById(R.id.container);

		im_homemain = (ImageView) findViewById(R.id.im_homemain);
		rb_homemain = (RelativeLayout) findViewById(R.id.rb_homemain);
		rb_homemain.setOnClickListener(this);

		im_usercenter = (ImageView) findViewById(R.id.im_usercenter);
		tv_usercenter = (TextView) findViewById(R.id.tv_usercenter);
		rb_usercenter = (RelativeLayout) findViewById(R.id.rb_usercenter);
		rb_usercenter.setOnClickListener(this);


		im_superenter = (ImageView) findViewById(R.id.im_superenter);
		tv_superenter = (TextView) findViewById(R.id.tv_superenter);
		rb_superenter = (RelativeLayout) findViewById(R.id.rb_superenter);
		rb_superenter.setOnClickListener(this);

		im_business = (ImageView) findViewById(R.id.im_business);
		tv_business = (TextView) findViewById(R.id.tv_business);
		rb_business = (RelativeLayout) findViewById(R.id.rb_business);
		rb_business.setOnClickListener(this);

		im_mypage = (ImageView) findViewById(R.id.im_mypage);

		tv_mypage = (TextView) findViewById(R.id.tv_mypage);
		rb_mypage = (RelativeLayout) findViewById(R.id.rb_mypage);
		rb_mypage.setOnClickListener(this);


		rg_bottom = (LinearLayout) findViewById(R.id.rg_bottom);
		// With five pages, the furthest any page can be from the current one is four, so a limit
		// of 5 keeps every fragment alive instead of destroying and recreating it.
		mainPager.setOffscreenPageLimit(5);

		// Swiping is turned off, so page changes come only from setCurrentItem calls in onClick
		// and onEventReceived.
		mainPager.setScrollable(false);
		mainPager.setCurrentItem(0);
		rb_homemain.setSelected(true);
		mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Keeps the BottomNavigationView menu in step with the pager: it unchecks the previous
			// item (item 0 before any selection) and checks the item at the same index, so the
			// menu must have at least as many items as there are pages.
			@Override
			public void onPageSelected(int position) {
				if (menuItem != null) {
					menuItem.setChecked(false);
				} else {
					navigation.getMenu().getItem(0).setChecked(false);
				}
				menuItem = navigation.getMenu().getItem(position);
				menuItem.setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
		// The adapter starts with a null list and reports 0 pages until setList supplies the
		// fragments. Their order fixes the page indices onClick uses: 0 home, 1 user center, 2
		// privilege, 3 business, 4 my page.
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mainPager.setAdapter(viewPagerAdapter);
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(HomeMainFragment.newInstance());
		fragmentList.add(UserCenterFragment.newInstance());
		fragmentList.add(UserPrivilegeFragment.newInstance());
		fragmentList.add(BusinessSchFragment.newInstance());
		fragmentList.add(MyPageFragment.newInstance());

		viewPagerAdapter.setList(fragmentList);

		//for receive customer msg from jpush server
		registerMessageReceiver();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rb_business:
				mainPager.setCurrentItem(3,false);
				rb_usercenter.setSelected(false);
				rb_mypage.setSelected(false);
				rb_superenter.setSelected(false);
				rb_business.setSelected(true);
				rb_homemain.setSelected(false);
				break;
			case R.id.rb_homemain:
				mainPager.setCurrentItem(0,false);
				rb_homemain.setSelected(true);
				rb_business.setSelected(false);
				rb_superenter.setSelected(false);
				rb_mypage.setSelected(false);
				rb_usercenter.setSelected(false);
				break;
			case R.id.rb_mypage:
				if(Constantce.isLogined){
					mainPager.setCurrentItem(4,false);
					rb_usercenter.setSelected(false);
					rb_mypage.setSelected(true);
					rb_superenter.setSelected(false);
					rb_business.setSelected(false);
					rb_homemain.setSelected(false);
				}else{
					Intent intent =new Intent();
					intent.setClass(this,LoginActivity.class);
					startActivity(intent);

				}

				break;
			case R.id.rb_superenter:
				mainPager.setCurrentItem(2,false);
				rb_usercenter.setSelected(false);
				rb_mypage.setSelected(false);
				rb_superenter.setSelected(true);
				rb_business.setSelected(false);
				rb_homemain.setSelected(false);
				break;
			case R.id.rb_usercenter:
				if(Constantce.isLogined){
					mainPager.setCurrentItem(1,false);
					rb_usercenter.setSelected(true);
					rb_mypage.setSelected(false);
					rb_superenter.setSelected(false);
					rb_business.setSelected(false);
					rb_homemain.setSelected(false);
				}else{
					Intent intent =new Intent();
					intent.setClass(this,LoginActivity.class);
					startActivity(intent);
				}

				break;
		}
	}

	/**
	 * Serves the fragments from the list given to setList, so getItem must not be called before
	 * setList; getCount guards the null case by returning 0.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> list;

		public void setList(List<Fragment> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}
	}

	/**
	 * Posts {"type":2} to the latest-version endpoint. The body is read and parsed on the
	 * callback's thread, and all dialog and toast work is posted back with runOnUiThread.
	 */
	private void getVersionUpdata() {

		String url = Constantce.testbaseUrl + "app/home/lastestVersion";
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", 2);
		String jsonStr = JsonUtil.getJsonStr(params);
		NetWorkManager.postHttpData(jsonStr, url, new NetCallBack() {
			@Override
			public void onSucess(Response response) {
				try {
					String jsonData = response.body().string();
					Log.d("getVersionUpdata", jsonData);

					if (JsonUtil.isJsonStr(jsonData)) {
						final BaseBean baseBean = JSON.parseObject(jsonData, BaseBean.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Nothing is shown unless the code equals "0000" and data is
								// present; a null code would throw here because equals is called
								// on it.
								if (baseBean.getCode().equals("0000")) {
									if (baseBean.getData() != null) {
										final JSONObject json = JSON.parseObject(baseBean.getData().toString());
										// The server's version number is compared with the
										// installed one. For example, 12 on the server against a
										// local 11 shows the update dialog, while an equal or
										// higher local version does nothing.
										int versionNum = Integer.parseInt(json.getString("androidVersionNum"));
										Constantce.versionName = json.getString("androidVersionName");
										if (Utils.getLocalVersion(MainActivityNew.this) < versionNum) {
											// isForce 1 makes the dialog ignore outside touches
											// and calls setUpdataType(true); 0 allows dismissal by
											// touching outside; any other value leaves the
											// dialog's defaults.
											final int isForce = json.getIntValue("isForce");
											final VersionUpdataDialog versionUpdataDialog = new VersionUpdataDialog(MainActivityNew.this);
											if (isForce == 1) {
												versionUpdataDialog.setCanceledOnTouchOutside(false);
												versionUpdataDialog.setUpdataType(true);
											} else if (isForce == 0) {
												versionUpdataDialog.setCanceledOnTouchOutside(true);
												versionUpdataDialog.setUpdataType(false);
											}
											versionUpdataDialog.show();
											versionUpdataDialog.setOnVersionUpdataClickListener(new VersionUpdataDialog.OnVersionUpdataClickListener() {
												@Override
												public void OnClick(View view, int type) {
													// Type 1 downloads the APK from androidPath. On
													// Android M and later the storage permission is
													// requested first and the download starts only in
													// onGranted; a denial does nothing. Type 0 does
													// nothing.
													switch (type) {
														case 0:
															break;
														case 1:
															if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
																PermissionUtils.permission(Manifest.permission_group.STORAGE).
																		callback(new PermissionUtils.SimpleCallback() {
																			@Override
																			public void onGranted() {
																				Log.d("DownLoadUrl", json.getString("androidPath"));
																				UpdateService updateService = new UpdateService(MainActivityNew.this);
																				updateService.download(json.getString("androidPath"), "lvlaila.apk");
																			}

																			@Override
																			public void onDenied() {
																			}
																		}).request();
															} else {
																UpdateService updateService = new UpdateService(MainActivityNew.this);
																updateService.download(json.getString("androidPath"), "lvlaila.apk");
															}

															break;
													}
												}
											});
										} else if (Utils.getLocalVersion(MainActivityNew.this) >= versionNum) {

										}

									}

								}

							}
						});
					} else {
						// A body that is not JSON gets a "server error, try again later" toast,
						// posted to the UI thread because this callback is not on it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivityNew.this, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();

							}
						});
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to exit() instead of super.onKeyDown, so the activity's default Back handling
		// does not run for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first press sets the flag, shows a toast and schedules mHandler to reset it 2000 ms
	 * later. A second press inside that window finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);

		} else {
			finish();
			System.exit(0);
		}
	}

	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";


	public static boolean isForeground = false;

	/**
	 * Uses LocalBroadcastManager, so only broadcasts sent within this app with
	 * MESSAGE_RECEIVED_ACTION arrive. It is called from initView, and onDestroy unregisters the
	 * same mMessageReceiver instance.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
					if (!JpushUtil.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static int sequence = 1;

	public final static int ACTION_SET = 2;
	@Override
	protected void onDestroy() {
		// Unregisters the receiver stored by registerMessageReceiver before the base teardown
		// runs.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}
