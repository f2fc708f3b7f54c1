/*
 * Shows a centered permission tip with either a single button or a bottom row of cancel and
 * upgrade buttons, chosen by setShowType. setUserPermissTips fills the message and, for type 0 or
 * 1, relabels the single button and gives it an upgrade or a dismiss action. The upgrade actions
 * set the static isDialogFinish flags of BuyQuan365Activity and PrivilegeWebActivity to true and
 * post Event(18) through EventBusUtil, without dismissing the dialog. On each detach the dialog
 * reads the stored VIP level and, for level 0 or 1, sets both flags and posts Event(19).
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.view.PrivilegeWebActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.BuyQuan365Activity;

public class UserPermissTipsDialog extends BaseDialog {
    private Context mContext;
    private LayoutInflater mInflater;
    TextView bt_userpermisstips;
    TextView tv_userpermisstips;
    LinearLayout rl_bottom;
    TextView tv_cancel;
    TextView tv_goshengji;

    public UserPermissTipsDialog(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The view is inflated in the constructor, so setShowType and setUserPermissTips can be
        // called before show.
        mCreateView = initViewLay();
    }

    private View initViewLay() {
        View lay = mInflater.inflate(R.layout.userpermiss_tips_lay, null);
        tv_userpermisstips = (TextView) lay.findViewById(R.id.tv_userpermisstips);
        bt_userpermisstips = (TextView) lay.findViewById(R.id.bt_userpermisstips);
        rl_bottom = (LinearLayout) lay.findViewById(R.id.rl_bottom);
        tv_cancel = (TextView) lay.findViewById(R.id.tv_cancel);
        tv_goshengji = (TextView) lay.findViewById(R.id.tv_goshengji);

        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        tv_goshengji.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both activity flags are set before the event is posted, so they already
                        // read true when event 18 goes out. The dialog stays open.
                        BuyQuan365Activity.isDialogFinish=true;
                        PrivilegeWebActivity.isDialogFinish=true;
                        EventBusUtil.sendEvent(new Event(18));
                    }
                }
        );


        return lay;
    }
    public void setShowType(int type){
        // Type 1 shows only the single button and type 2 only the bottom row. Any other value
        // leaves visibility as the layout inflated it, or as an earlier call left it.
        if (type==1){
            bt_userpermisstips.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
        }else if (type==2){
            bt_userpermisstips.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
        }
    }

    public void setUserPermissTips(String permissTips,int type) {
        // Only types 0 and 1 change the button; any other type updates the message text alone and
        // keeps the button's previous label and listener. Each call replaces the listener set by
        // the last one.
        tv_userpermisstips.setText(permissTips);
        if (type==0){//升级掌柜
            bt_userpermisstips.setText("升级掌柜");
            bt_userpermisstips.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BuyQuan365Activity.isDialogFinish=true;
                            PrivilegeWebActivity.isDialogFinish=true;
                            EventBusUtil.sendEvent(new Event(18));
                        }
                    }
            );
        }else if (type==1){//已是掌柜
            bt_userpermisstips.setText("我知道了");
            bt_userpermisstips.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    }
            );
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
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("onDetachedFromWindow", "666");
        // Constantce.loginRespBean must be non-null here, or this throws NullPointerException
        // whenever the dialog is detached, however it was closed.
        int level= Constantce.loginRespBean.getVipLevel();
        // Level 0 sets both flags true and level 1 sets them false, and both then post event 19.
        // Any other level posts nothing and leaves the flags unchanged.
        if (level==0){
            PrivilegeWebActivity.isDialogFinish= true;
            BuyQuan365Activity.isDialogFinish=true;
            EventBusUtil.sendEvent(new Event(19));
        }else if (level==1){
            PrivilegeWebActivity.isDialogFinish= false;
            BuyQuan365Activity.isDialogFinish=false;
            EventBusUtil.sendEvent(new Event(19));
        }
        super.onDetachedFromWindow();
    }
}
