/*
 * Shows a new-version prompt at the top of the screen with Constantce.versionName, in optional
 * mode (cancel and update buttons) or forced mode (one update button), chosen by setUpdataType.
 * Each button records whether it was an update button, cancels the dialog, then reports its
 * position to the registered OnVersionUpdataClickListener. On detach the dialog clears the login
 * fields in Constantce and the saved user values. In forced mode, when no update button was
 * pressed, it also posts Event(23).
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.PhoneLoginActivity;

public class VersionUpdataDialog extends BaseDialog {

	private Context mContext;
	private LayoutInflater mInflater;
	private Button bt_cancel, bt_updata,bt_updataforce;

	private OnVersionUpdataClickListener onVersionUpdataClickListener;
	private boolean isUpdataClick=false;
	private boolean isFourceUpdata=false;
	public VersionUpdataDialog(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCreateView = initViewLay();
	}

	private View initViewLay() {
		View lay = mInflater.inflate(R.layout.updata_version_newlay, null);
		TextView tv_versionName= (TextView) lay.findViewById(R.id.tv_versionName);
		tv_versionName.setText("最新版本"+Constantce.versionName);
		bt_cancel = (Button) lay.findViewById(R.id.bt_cancel);
		bt_updata = (Button) lay.findViewById(R.id.bt_updata);
		bt_updataforce = (Button) lay.findViewById(R.id.bt_updataforce);
		// Both update buttons share position 1, so the listener cannot tell the optional button
		// from the forced one; position 0 means cancel only.
		MyOnClickListener listener0 = new MyOnClickListener(0);
		MyOnClickListener listener1 = new MyOnClickListener(1);
		bt_cancel.setOnClickListener(listener0);
		bt_updata.setOnClickListener(listener1);
		bt_updataforce.setOnClickListener(listener1);
		return lay;
	}

	//isfource  更新策略 true强制更新  false 为不是强制更新
	public void setUpdataType(boolean isfource){
		// The buttons exist from the constructor, so this works before show. If it is never
		// called, isFourceUpdata stays false and event 23 is never posted.
		if (isfource){
			bt_cancel.setVisibility(View.GONE);
			bt_updata.setVisibility(View.GONE);
			bt_updataforce.setVisibility(View.VISIBLE);
			isFourceUpdata=true;
		}else{
			bt_cancel.setVisibility(View.VISIBLE);
			bt_updata.setVisibility(View.VISIBLE);
			bt_updataforce.setVisibility(View.GONE);
			isFourceUpdata=false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setContentView(mCreateView);
		setLayout();
	}

	private void setLayout() {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = mScreenWidth;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		this.getWindow().setAttributes(params);
	}

	public void setOnVersionUpdataClickListener(OnVersionUpdataClickListener onVersionUpdataClickListener) {
		this.onVersionUpdataClickListener = onVersionUpdataClickListener;
	}

	public interface OnVersionUpdataClickListener {
		void OnClick(View view, int postion);
	}

	@Override
	public void onDetachedFromWindow() {
		// This runs on every detach, whatever closed the dialog. It resets the code flag, empties
		// the token, login bean and flags in Constantce, and overwrites the saved auth and user
		// entries.
		PhoneLoginActivity.isCodeCanClick=true;
		Constantce.appToken="";
		Constantce.loginRespBean=null;
		Constantce.isLogined=false;
		Constantce.isCanGoShop=false;
		Utils.save(mContext,"TBauth","isTbAuth","false");
		Utils.save(mContext,"userInfo","userMsg","");
		// For example, in forced mode a back press leaves isUpdataClick false, so event 23 is
		// posted; pressing the forced update button sets it true first, so nothing is posted.
		if (isFourceUpdata&&!isUpdataClick){//此处为触发强制更新的事件
			EventBusUtil.sendEvent(new Event(23));
		}
		super.onDetachedFromWindow();
	}

	public class MyOnClickListener implements android.view.View.OnClickListener {
		private int mPosition;

		public MyOnClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View view) {
			// The flag is set before cancel(), so onDetachedFromWindow already sees which kind of
			// button closed the dialog.
			if (mPosition == 1){
				isUpdataClick=true;
			}else{
				isUpdataClick=false;
			}
			// Cancel comes before the callback, so the listener runs after the dialog has been
			// asked to close; with no listener set, a click only closes the dialog.
			VersionUpdataDialog.this.cancel();
			if (null != onVersionUpdataClickListener) {
				onVersionUpdataClickListener.OnClick(view, mPosition);
			}
		}
	}
}
