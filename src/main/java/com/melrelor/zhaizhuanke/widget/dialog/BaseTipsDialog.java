/*
 * A two-button confirm dialog with a message line. The layout's single-button variant is hidden
 * and the bottom row shows "取消" (cancel) and "确认" (confirm). Cancel dismisses the dialog. Confirm
 * calls the OnSureClick callback if one is set and leaves the dialog open, so the callback must
 * dismiss it if that is wanted. Views are bound in the constructor, so the setters work before
 * show().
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

public class BaseTipsDialog extends BaseDialog {
    private LayoutInflater mInflater;
    private Context mContext = null;
    /**
     * Callback for the confirm button. When it is null, pressing confirm does nothing.
     */
    private OnSureClick onSureClick=null;
    TextView tv_userpermisstips;
    TextView bt_userpermisstips;
    LinearLayout rl_bottom;
    TextView tv_cancel;
    TextView tv_goshengji;
    public BaseTipsDialog(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCreateView = initViewLay();
    }
    private View initViewLay() {
        View mView = mInflater.inflate(R.layout.userpermiss_tips_lay, null);
        tv_userpermisstips=mView.findViewById(R.id.tv_userpermisstips);
        bt_userpermisstips=mView.findViewById(R.id.bt_userpermisstips);
        rl_bottom=mView.findViewById(R.id.rl_bottom);
        tv_cancel=mView.findViewById(R.id.tv_cancel);
        tv_goshengji=mView.findViewById(R.id.tv_goshengji);
        // Shows the two-button bottom row and hides bt_userpermisstips, so the same layout serves
        // as a cancel/confirm dialog.
        rl_bottom.setVisibility(View.VISIBLE);
        bt_userpermisstips.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_goshengji.setVisibility(View.VISIBLE);
        tv_cancel.setText("取消");
        tv_goshengji.setText("确认");
        tv_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        // Confirm does not dismiss the dialog by itself.
        tv_goshengji.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(onSureClick!=null){
                    onSureClick.onClick();
                }

            }
        });
        return mView;
    }
    /**
     * Stores the callback and installs a listener that reads the field when clicked. As a result,
     * the callback stored most recently is the one that runs.
     */
    public void setOnSureClick(OnSureClick onSureClick){
        this.onSureClick=onSureClick;
        tv_goshengji.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(BaseTipsDialog.this.onSureClick!=null){
                    BaseTipsDialog.this.onSureClick.onClick();
                }
            }
        });
    }
    /**
     * Sets the message text. It can be called before show() because tv_userpermisstips is bound in
     * the constructor.
     */
    public void setTipsContent(String tipsContent){
        tv_userpermisstips.setText(tipsContent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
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
    /**
     * Action run when the confirm button is pressed.
     */
    public interface OnSureClick{
        void onClick();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("onDetachedFromWindow","666");
        super.onDetachedFromWindow();

    }
}
