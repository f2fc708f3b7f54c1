package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部分享框：0 微信好友，1 微信朋友圈，2 保存图片；点选后关闭并回调
 */
public class ShareDialog extends BaseDialog {
    private static final String[] ITEMS = {"微信好友", "朋友圈", "保存图片"};
    private Context mContext;
    private OnClickListener mListener;

    public ShareDialog(Context context) {
        super(context);
        this.mContext = context;
        mCreateView = initViewLay();
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private View initViewLay() {
        LinearLayout lay = new LinearLayout(mContext);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setBackgroundColor(Color.WHITE);
        LinearLayout itemRow = new LinearLayout(mContext);
        for (int i = 0; i < ITEMS.length; i++) {
            final int position = i;
            TextView item = createText(ITEMS[i], "#333333");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mListener != null) {
                        mListener.OnClick(view, position);
                    }
                }
            });
            itemRow.addView(item, new LinearLayout.LayoutParams(0, dp(80), 1));
        }
        lay.addView(itemRow);
        TextView tv_cancel = createText("取消", "#999999");
        tv_cancel.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        lay.addView(tv_cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        return lay;
    }

    private TextView createText(String text, String color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER);
        return textView;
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
        setLayout();
    }

    private void setLayout() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = mScreenWidth;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.getWindow().setAttributes(params);
    }

    public interface OnClickListener {
        void OnClick(View view, int position);
    }
}
