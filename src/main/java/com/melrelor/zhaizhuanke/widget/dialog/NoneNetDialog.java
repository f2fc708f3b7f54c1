/*
 * Shows a centered, title-less dialog telling the user there is no network, built from
 * none_net_lay at construction and attached in onCreate. Its close icon only cancels the dialog;
 * its settings text opens the system wireless settings screen and then cancels.
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class NoneNetDialog extends BaseDialog {
	private Context mContext;
	private LayoutInflater mInflater;

	public NoneNetDialog(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The view is inflated here, before onCreate, so onCreate only has to attach it with
		// setContentView.
		mCreateView = initViewLay();
	}
	private View initViewLay(){
		View lay = mInflater.inflate(R.layout.none_net_lay, null);
		ImageView im_cancelnonenet = (ImageView) lay.findViewById(R.id.im_cancelnonenet);
		TextView tv_gosetnet = (TextView) lay.findViewById(R.id.tv_gosetnet);
		im_cancelnonenet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoneNetDialog.this.cancel();
			}
		});
		tv_gosetnet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings activity is started through the stored context first, and the
				// dialog is canceled once that screen has been launched.
				mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				NoneNetDialog.this.cancel();
			}
		});
		return lay;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setContentView(mCreateView);
		setLayout();
	}

	private void setLayout() {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = mScreenWidth;
		params.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(params);
	}
}
