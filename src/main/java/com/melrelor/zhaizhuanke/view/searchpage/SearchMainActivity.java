/*
 * Search entry screen that keeps a comma-separated keyword history in ACache under
 * "searchHistoryData" and shows it as clickable labels. A keyword can be submitted in three ways:
 * the search button, the keyboard's search action or a tap on a history label. Each path first
 * prepends the keyword to the stored history and then opens SearchResultActivity with the keyword
 * in the "searchKeyWork" extra. onResume re-reads the history and trims it to nine entries, so
 * keywords added during a search appear when the user returns. A popup beside the search box lets
 * the user switch the text of the type tag.
 */
package com.melrelor.zhaizhuanke.view.searchpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.labels.LabelsView;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.utils.ACache;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.ViewUtils;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;

import crossoverone.statuslib.StatusUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SearchMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_deleteSearch, im_searchback;
    private RelativeLayout rl_chooseType, rl_searchmainIn, rl_searchmaintop;
    private TextView tv_fanyonglession, tv_searchtag, tv_searchmain, tv_searchhistory;
    private LabelsView search_label;
    private EditText et_mainsearch;
    /**
     * Created in onCreate before initView, and every history read and write goes through this
     * instance.
     */
    private ACache aCache;
    private String keyWork;
    private HashSet historySet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true, true);
        aCache = ACache.get(this);
        initView();
    }

    /**
     * Reloading here rather than in onCreate picks up the entries written just before
     * SearchResultActivity was opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initHistoryData();
    }

    /**
     * Keeps the first nine comma-separated entries of the stored history, writes the trimmed
     * string back, then shows it as labels. Example: "a,b,c,d,e,f,g,h,i,j,k" keeps a through i.
     * Because new keywords are prepended, the oldest entries are the ones dropped.
     */
    private void initHistoryData() {
        String historyStr = aCache.getAsString("searchHistoryData");
        if (!TextUtils.isEmpty(historyStr)) {
            String[] historyItems = historyStr.split(",");
            String shiftStr = "";
            // keep only the first 9 history entries
            for (int i = 0, length = historyItems.length; i < length; i++) {
                // i <= 8 admits indices 0 to 8, nine entries in all.
                if (i <= 8) {
                    if (shiftStr.equals("")) {
                        shiftStr = historyItems[i];
                    } else {
                        shiftStr += "," + historyItems[i];
                    }
                }
            }
            aCache.put("searchHistoryData", shiftStr);

            List<String> availHistoryList = Arrays.asList(shiftStr.split(","));
            initLabels(availHistoryList);
        } else {
            // An empty or missing history clears any labels already shown.
            search_label.removeAllViews();
        }
    }

    /**
     * Each label's text is its element's toString, so the list holds the keyword strings
     * themselves.
     */
    private void initLabels(List historyList) {
        search_label.setLabels(historyList, new LabelsView.LabelTextProvider<Object>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, Object data) {
                return data.toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_chooseType:
                showChoosePop(v);
                break;
            case R.id.im_searchback:
                finish();
                break;
            case R.id.tv_searchmain:
                keyWork = et_mainsearch.getText().toString().trim();
                // Blank or whitespace-only input is rejected with a toast and nothing is recorded.
                if (!TextUtils.isEmpty(keyWork)) {
                    String immediateStr = aCache.getAsString("searchHistoryData");
                    if (!TextUtils.isEmpty(immediateStr)) {
                        // The duplicate check is a substring test on the whole stored string.
                        // "phone" is not added when "phone case" is already stored, and a keyword
                        // already present is not moved to the front.
                        if (!immediateStr.contains(keyWork)) {
                            immediateStr = keyWork + "," + immediateStr;
                        }
                    } else {
                        immediateStr = keyWork;
                    }
                    aCache.put("searchHistoryData", immediateStr);
                    Intent intent = new Intent();
                    intent.setClass(this, SearchResultActivity.class);
                    intent.putExtra("searchKeyWork", keyWork);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_deleteSearch:
                // Storing an empty string makes initHistoryData take its empty branch and remove
                // all labels.
                aCache.put("searchHistoryData", "");
                initHistoryData();
                break;
            case R.id.tv_fanyonglession:
                Intent intent = new Intent();
                intent.setClass(this, FanYongLessionActivity.class);
                intent.putExtra("lessionType", "fanyongLession");
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        tv_fanyonglession = (TextView) findViewById(R.id.tv_fanyonglession);
        tv_fanyonglession.setOnClickListener(this);
        im_deleteSearch = (ImageView) findViewById(R.id.im_deleteSearch);
        im_deleteSearch.setOnClickListener(this);
        im_searchback = (ImageView) findViewById(R.id.im_searchback);
        tv_searchtag = (TextView) findViewById(R.id.tv_searchtag);
        rl_searchmainIn = (RelativeLayout) findViewById(R.id.rl_searchmainIn);
        tv_searchmain = (TextView) findViewById(R.id.tv_searchmain);
        rl_searchmaintop = (RelativeLayout) findViewById(R.id.rl_searchmaintop);
        tv_searchhistory = (TextView) findViewById(R.id.tv_searchhistory);
        search_label = (LabelsView) findViewById(R.id.search_label);
        // A label tap runs the same history update and launch as the search button, using the
        // label's text as the keyword, and leaves the search box text unchanged.
        search_label.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                keyWork = data.toString();
                if (!TextUtils.isEmpty(keyWork)) {
                    String immediateStr = aCache.getAsString("searchHistoryData");
                    if (!TextUtils.isEmpty(immediateStr)) {
                        if (!immediateStr.contains(keyWork)) {
                            immediateStr = keyWork + "," + immediateStr;
                        }
                    } else {
                        immediateStr = keyWork;
                    }
                    aCache.put("searchHistoryData", immediateStr);
                    Intent intent = new Intent();
                    intent.setClass(SearchMainActivity.this, SearchResultActivity.class);
                    intent.putExtra("searchKeyWork", keyWork);
                    startActivity(intent);
                }
            }
        });

        search_label.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean selected, int position) {

            }
        });
        rl_chooseType = (RelativeLayout) findViewById(R.id.rl_chooseType);
        et_mainsearch = (EditText) findViewById(R.id.et_mainsearch);
        // For the keyboard's search action, the keyboard is closed first, then the keyword is
        // recorded and searched just as with the button.
        et_mainsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtils.closeKeyboard(SearchMainActivity.this);
                    keyWork = et_mainsearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyWork)) {
                        String immediateStr = aCache.getAsString("searchHistoryData");
                        if (!TextUtils.isEmpty(immediateStr)) {
                            if (!immediateStr.contains(keyWork)) {
                                immediateStr = keyWork + "," + immediateStr;
                            }
                        } else {
                            immediateStr = keyWork;
                        }
                        aCache.put("searchHistoryData", immediateStr);
                        Intent intent = new Intent();
                        intent.setClass(SearchMainActivity.this, SearchResultActivity.class);
                        intent.putExtra("searchKeyWork", keyWork);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SearchMainActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the search action; other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        rl_chooseType.setOnClickListener(this);
        im_searchback.setOnClickListener(this);
        tv_searchmain.setOnClickListener(this);
    }

    //搜索类型选择
    private void showChoosePop(View anchorView) {
        View view = LayoutInflater.from(this).inflate(R.layout.search_choose_lay, null);
        TextView tm_searchtag = (TextView) view.findViewById(R.id.tm_searchtag);
        TextView tv_searchtbtag = (TextView) view.findViewById(R.id.tv_searchtbtag);
        final PopupWindow popupWindow = new PopupWindow(anchorView);
        popupWindow.setWidth(ScreenUtils.getDpNum(this, 60));
        popupWindow.setHeight(ScreenUtils.getDpNum(this, 61));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        tm_searchtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_searchtag.setText("天猫");
                popupWindow.dismiss();
            }
        });

        tv_searchtbtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_searchtag.setText("淘宝");
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(anchorView);
    }
}
