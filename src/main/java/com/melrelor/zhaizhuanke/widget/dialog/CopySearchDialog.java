/*
 * Shows copied text and offers to search for it. The text is set through setCopyContent, which
 * also stores it as the keyword. Pressing search adds a non-empty keyword to the front of a
 * comma-separated history string kept in ACache under "searchHistoryData". It then opens
 * SearchResultActivity with the keyword as the "searchKeyWork" extra and cancels the dialog.
 * Pressing cancel only cancels the dialog.
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.utils.ACache;
import com.melrelor.zhaizhuanke.view.searchpage.SearchResultActivity;

public class CopySearchDialog extends BaseDialog {
    private LayoutInflater mInflater;
    private Context mContext = null;
    /**
     * Keyword used for the history and the search. It stays empty until setCopyContent is called.
     */
    private String searchKeyWork="";
    private ACache aCache=null;
    private TextView tv_copycontent;
    public CopySearchDialog(Context context) {
        super(context);
        this.mContext = context;
        aCache=ACache.get(mContext);
        mInflater = LayoutInflater.from(mContext);
        mCreateView = initViewLay();
    }
    /**
     * The shown text and the search keyword always match after this call.
     */
    public void setCopyContent(String copyContent){
        tv_copycontent.setText(copyContent);
        searchKeyWork=copyContent;
    }

    private View initViewLay() {
        View mView = mInflater.inflate(R.layout.copy_lay, null);
        tv_copycontent=mView.findViewById(R.id.tv_copycontent);
        Button bt_cancel=mView.findViewById(R.id.bt_cancel);
        Button bt_gotoSearch=mView.findViewById(R.id.bt_gotoSearch);
        bt_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        bt_gotoSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // An empty keyword skips the history update, but the search page is still opened
                // with that empty keyword.
                if(!TextUtils.isEmpty(searchKeyWork)){
                    String searchHistoryData = aCache.getAsString("searchHistoryData");
                    if(!TextUtils.isEmpty(searchHistoryData)){
                        // The check matches substrings. With history "bag,shoes", the keyword "ba"
                        // is found inside "bag", so the history is left unchanged.
                        if(!searchHistoryData.contains(searchKeyWork)){//不重复保存
                            // New keywords go to the front. With history "shoes,bag", the keyword
                            // "hat" gives "hat,shoes,bag".
                            searchHistoryData=searchKeyWork+","+searchHistoryData;
                        }
                    }else{
                        searchHistoryData=searchKeyWork;
                    }
                    aCache.put("searchHistoryData",searchHistoryData);
                }
                // The extra key "searchKeyWork" is the name SearchResultActivity is given for the
                // keyword.
                Intent intent=new Intent();
                intent.setClass(mContext,SearchResultActivity.class);
                intent.putExtra("searchKeyWork",searchKeyWork);
                mContext.startActivity(intent);
                cancel();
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
    private void setLayout() {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mScreenWidth;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
