/*
 * A logout confirmation anchored to the bottom of the screen. Confirming logs the user out and
 * then cancels the dialog. Logging out shows a toast and resets the shared login state in
 * Constantce and PhoneLoginActivity. It then writes a false Taobao auth flag and empty user info
 * through Utils.save, opens LoginActivity and finishes the host. The context must therefore be an
 * Activity. The other button only cancels the dialog.
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.PhoneLoginActivity;

public class LoginOutTipsDialog extends BaseDialog {
    private LayoutInflater mInflater;
    private Context mContext = null;

    public LoginOutTipsDialog(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCreateView = initViewLay();
    }

    private View initViewLay() {
        View mView = mInflater.inflate(R.layout.loginout_lay, null);
        TextView textView = mView.findViewById(R.id.tv_loginout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out before cancelling the dialog, so the host Activity is already finishing
                // when the dialog closes.
                quitLogin();
                LoginOutTipsDialog.this.cancel();
            }
        });
        TextView tv_cancelLogout = mView.findViewById(R.id.tv_cancelLogout);
        tv_cancelLogout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                LoginOutTipsDialog.this.cancel();
            }
        });
        return mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mCreateView);
        setLayout();
    }

    /**
     * Full screen width, anchored to the bottom of the window.
     */
    private void setLayout() {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mScreenWidth;
        lp.gravity = Gravity.CENTER|Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Clears both the static login fields and the values saved through Utils.save, so a later
     * start does not restore the old session from storage.
     */
    private void quitLogin() {
        Toast.makeText(mContext,"退出成功",Toast.LENGTH_SHORT).show();
        // Allows the code button to be tapped again on the phone login page.
        PhoneLoginActivity.isCodeCanClick=true;
        Constantce.appToken = "";
        Constantce.loginRespBean = null;
        Constantce.isLogined = false;
        Constantce.isCanGoShop=false;
        // Stores the string "false" rather than a boolean, keyed by file name "TBauth" and key
        // "isTbAuth".
        Utils.save(mContext, "TBauth", "isTbAuth", "false");
        Utils.save(mContext, "userInfo", "userMsg", "");
        Intent intent1=new Intent();
        intent1.setClass(mContext, LoginActivity.class);
        mContext.startActivity(intent1);
        ((Activity)mContext).finish();
    }
}
