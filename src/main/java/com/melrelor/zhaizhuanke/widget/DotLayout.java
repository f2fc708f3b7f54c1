/*
 * Builds a horizontal row of indicator dots inflated from a layout resource. The caller first sets
 * the count with setDotCount and then calls initDot, which appends that many dots to this
 * LinearLayout. Each dot gets a 10dp left margin, and the row is centred. The count is kept as
 * state between the two calls, so their order matters.
 */
package com.melrelor.zhaizhuanke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrelor.zhaizhuanke.R;

public class DotLayout extends LinearLayout {
    /**
     * Context kept from construction so that initDot can build a LayoutInflater later.
     */
    private Context mContext=null;
    /**
     * Number of dots that initDot will add. It stays 0 until setDotCount is called, so calling
     * initDot first adds nothing.
     */
    private int dotCount=0;

    public DotLayout(Context context) {
        super(context);
        this.mContext=context;
    }

    public DotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    public DotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
    }

    /**
     * Appends dotCount dot views. Existing children are not removed, so a second call with a count
     * of 3 leaves 6 dots in the row.
     */
    public void initDot(){
        LayoutInflater inflater=LayoutInflater.from(this.mContext);
        if(dotCount>0){
            for (int i=0;i<dotCount;i++){
                Log.d("AddViewData","666");
                // The view is inflated with a null parent, so the LayoutParams set below decide
                // its size.
                View v=inflater.inflate(R.layout.dot_lay,null);
                LinearLayout.LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                this.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
                // Converts 10dp to pixels for the current screen density. At a density of 2.0 the
                // result is 20px.
                lp.leftMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
                v.setLayoutParams(lp);
                this.addView(v);
            }
        }

    }

    /**
     * Only stores the count. No view is changed until initDot runs.
     */
    public void setDotCount(int dotCount) {
        Log.d("setDotCount",dotCount+"");
        this.dotCount = dotCount;
    }
}
