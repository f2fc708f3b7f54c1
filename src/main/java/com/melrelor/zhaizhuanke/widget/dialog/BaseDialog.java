package com.melrelor.zhaizhuanke.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseDialog extends Dialog {
    protected View mCreateView;
    protected int mScreenWidth;

    public BaseDialog(Context context) {
        super(context);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
