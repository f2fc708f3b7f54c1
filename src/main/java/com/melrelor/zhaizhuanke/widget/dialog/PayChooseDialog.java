/*
 * Lets the user pick WeChat Pay or Alipay for a purchase made from BuyQuan365Activity, and calls
 * that activity's submitPay once the dialog leaves the screen. Each choice writes the static
 * BuyQuan365Activity.payType (2 or 1), sets a click flag and dismisses. onDetachedFromWindow then
 * reads that flag, so submitPay runs only after a choice was made. The amount text comes from
 * setPayAcount, while setPayInfo only stores its string.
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
import com.melrelor.zhaizhuanke.view.privilegepage.BuyQuan365Activity;

public class PayChooseDialog extends BaseDialog {
    private Context mContext;
    private LayoutInflater mInflater;
    private TextView tv_cashtips;
    private String payInfo;
    private String moneyAcount;
    private BuyQuan365Activity buyQuan365Activity;
    private boolean isWxClick=false;//如果为true。则微信点击支付回来调用商品支付接口
    private boolean isAliClick=false;//如果为true。则支付宝点击支付回来调用商品支付接口

    public PayChooseDialog(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The context must be a BuyQuan365Activity; any other context throws ClassCastException
        // here, in the constructor.
        buyQuan365Activity= (BuyQuan365Activity) mContext;
        mCreateView = initViewLay();
    }

    public void setPayInfo(String payInfo){
        this.payInfo=payInfo;
    }
    public void setPayAcount(String acount){
        this.moneyAcount=acount;
        // tv_cashtips is assigned in initViewLay during construction, so this can be called any
        // time after the constructor, before or after show.
        tv_cashtips.setText(moneyAcount);
    }

    private View initViewLay() {
        View lay = mInflater.inflate(R.layout.paychoose_dialog_lay, null);
        LinearLayout ll_wxpay= (LinearLayout) lay.findViewById(R.id.ll_wxpay);
        LinearLayout ll_alipay= (LinearLayout) lay.findViewById(R.id.ll_alipay);
        tv_cashtips = (TextView) lay.findViewById(R.id.tv_cashtips);
        // moneyAcount is still null at this point, so the amount shows empty until setPayAcount
        // runs.
        tv_cashtips.setText(moneyAcount);

        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat is stored as payType 2 and Alipay as 1, for the activity to read when
                // submitPay runs after the detach.
                BuyQuan365Activity.payType=2;
                isWxClick=true;
                isAliClick=false;
                PayChooseDialog.this.dismiss();
            }
        });
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyQuan365Activity.payType=1;
                isWxClick=false;
                isAliClick=true;
                PayChooseDialog.this.dismiss();
            }
        });
        return lay;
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
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("onDetachedFromWindow","666");
        // Only a dismiss from one of the two pay rows leaves a flag set; any other close leaves
        // both false, and nothing is submitted. Both flags are reset afterwards, so showing the
        // dialog again does not submit without a new choice.
        if (isWxClick||isAliClick){
            buyQuan365Activity.submitPay();
            isWxClick=false;
            isAliClick=false;
        }
        super.onDetachedFromWindow();
    }
}
