/*
 * A centred card showing one team member's details. The view is inflated in the constructor, and
 * setMyTeamItemBean fills it from the given bean: a round avatar, nickname, invite code,
 * commission figures, WeChat id and registration time. Tapping the root view cancels the dialog.
 * The tap listener is attached only when the bean is set.
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.MyTeamItemBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.utils.TimeUtil;

public class MyTeamInfoDialog extends BaseDialog {
    private LayoutInflater mInflater;
    private Context mContext = null;
    /**
     * Bean whose fields are shown. It is null until setMyTeamItemBean is called.
     */
    private MyTeamItemBean myTeamItemBean = null;

    /**
     * Can be called before show(), because mCreateView already exists. Each call rewrites the
     * fields and sets the tap listener again.
     */
    public void setMyTeamItemBean(MyTeamItemBean myTeamItemBean) {
        this.myTeamItemBean = myTeamItemBean;
        updatView(mCreateView);
    }

    public MyTeamInfoDialog(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCreateView = initViewLay();
    }

    private View initViewLay() {
        return mInflater.inflate(R.layout.teammember_info_lay, null);
    }

    /**
     * Finds the views inside the given root. With a null bean the text and image are left as they
     * are, but the tap-to-close listener is still attached.
     */
    private void updatView(View thisView) {
        ImageView imageView = thisView.findViewById(R.id.im_memhead);
        TextView tv_memchenghao = thisView.findViewById(R.id.tv_memchenghao);
        TextView tv_recomandCode = thisView.findViewById(R.id.tv_recomandcode);
        TextView tv_lastmonth_money = thisView.findViewById(R.id.tv_lastmonth_money);
        TextView tv_wxcode = thisView.findViewById(R.id.tv_wxcode);
        TextView tv_all_money = thisView.findViewById(R.id.tv_all_money);
        TextView tv_memregisterTime = thisView.findViewById(R.id.tv_memregisterTime);
        RelativeLayout rl_teamroot = thisView.findViewById(R.id.rl_teamroot);
        if (myTeamItemBean != null) {
            // The avatar URL is Constantce.picBase followed by the bean's head image path. Glide
            // loads it as a bitmap, crops it to a circle and falls back to the app icon if loading
            // fails.
            Glide.with(mContext)
                    .load(Constantce.picBase + myTeamItemBean.getHeadImg())
                    .asBitmap()
                    .transform(new GlideCircleTransform(mContext))
                    .error(R.mipmap.im_appicon)
                    .into(imageView);
            tv_memchenghao.setText(myTeamItemBean.getNickname());
            tv_recomandCode.setText(myTeamItemBean.getInvitedCode());
            // Commission values are shown with a "￥" prefix, so 12.5 is displayed as "￥12.5".
            tv_lastmonth_money.setText("￥" + myTeamItemBean.getThisMonPreCommission());
            // A null WeChat id is shown as empty text rather than causing an exception.
            tv_wxcode.setText(myTeamItemBean.getWechatId()==null?"": myTeamItemBean.getWechatId().toString());
            tv_all_money.setText("￥" + myTeamItemBean.getTotalPreCommission());
            // The creation time is turned into a string and formatted by TimeUtil with the pattern
            // "yyyy/MM/dd hh:mm:ss", after the "注册时间:" (registration time) label.
            tv_memregisterTime.setText("注册时间:" + TimeUtil.getStrTimenew(myTeamItemBean.getCreateTime() + "", "yyyy/MM/dd hh:mm:ss"));
        }
        // Tapping anywhere on the root view closes the card.
        rl_teamroot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTeamInfoDialog.this.cancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mCreateView);
        setLayout();
    }

    private void setLayout() {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mScreenWidth;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

}
