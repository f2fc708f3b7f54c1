package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框：转圈加消息；成功或失败时换成结果文字，停留片刻后关闭
 */
public class ZProgressHUD extends BaseDialog {
    private static final long RESULT_DURATION = 1000;
    private static ZProgressHUD instance;
    private Context mContext;
    private String mMessage = "加载中...";
    private ProgressBar mProgressBar;
    private TextView tv_message;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public static ZProgressHUD getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new ZProgressHUD(context);
        }
        return instance;
    }

    public ZProgressHUD(Context context) {
        super(context);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        mCreateView = initViewLay();
    }

    private View initViewLay() {
        LinearLayout lay = new LinearLayout(mContext);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setGravity(Gravity.CENTER);
        int padding = dp(16);
        lay.setPadding(padding, padding, padding, padding);
        lay.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(dp(8));
        lay.setBackground(background);
        mProgressBar = new ProgressBar(mContext);
        lay.addView(mProgressBar);
        tv_message = new TextView(mContext);
        tv_message.setTextSize(14);
        tv_message.setPadding(0, padding / 2, 0, 0);
        lay.addView(tv_message);
        return lay;
    }

    public void setMessage(String message) {
        mMessage = message;
        tv_message.setText(message);
    }

    @Override
    public void show() {
        mHandler.removeCallbacks(mDismissRunnable);
        mProgressBar.setVisibility(View.VISIBLE);
        tv_message.setTextColor(Color.WHITE);
        tv_message.setText(mMessage);
        super.show();
    }

    public void dismissWithSuccess() {
        dismissWithSuccess("成功");
    }

    public void dismissWithSuccess(String message) {
        dismissWithResult(message, Color.parseColor("#8be08b"));
    }

    public void dismissWithFailure(String message) {
        dismissWithResult(message, Color.parseColor("#ff8a80"));
    }

    private void dismissWithResult(String message, int color) {
        if (!isShowing()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        tv_message.setTextColor(color);
        tv_message.setText(message);
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, RESULT_DURATION);
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(mCreateView);
    }
}
