/*
 * Shows the message home page with four category rows, each with a preview line and a badge view.
 * onCreate inflates the layout and calls initView, which binds the views, registers this activity
 * as the click listener and starts one fetch of the summary. The response callback reads the code
 * from the top-level JSON and maps the "data" object into NoticeMainMsgBean, then switches to the
 * main thread to fill the rows. Clicking a row opens NoticeDetailActivity with noticeType 1 to 4
 * and hides that row's badge.
 */
package com.melrelor.zhaizhuanke.view.indexpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.NoticeMainMsgBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;

import okhttp3.Response;

/*
消息主页面
* */
public class NoticeMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The tv_noticeNTips views are the per-row badges and tv_notice_N the preview lines. Both are
     * written by the fetch callback and the badges are also hidden by onClick.
     */
    private RelativeLayout rl_title_bar;
    private ImageView im_notice_sale;
    private TextView tv_noticetip1;
    private TextView tv_notice_1;
    private RelativeLayout rl_notice_sale;
    private ImageView im_notice_salediscount;
    private TextView tv_notice_salediscount;
    private TextView tv_notice_2;
    private RelativeLayout rl_notice_salediscount;
    private ImageView im_noticemanager;
    private TextView tv_noticetip3;
    private TextView tv_notice_3;
    private RelativeLayout rl_noticemanager;
    private ImageView im_noticesys;
    private TextView tv_noticetip4;
    private TextView tv_notice_4;
    private RelativeLayout rl_noticesys;
    private TextView tv_notice1Tips;
    private TextView tv_notice2Tips;
    private TextView tv_notice3Tips;
    private TextView tv_notice4Tips;
    private ImageView im_back;
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_main_lay);
        // Makes the status bar white, matching the white title bar that initView sets.
        StatusUtil.setUseStatusBarColor(this,0, Color.parseColor("#ffffff"));//设置颜色
        StatusUtil.setSystemStatus(this, false, true);
        // initView must run after setContentView, because every findViewById in it looks up views
        // in this layout.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each row sends a fixed noticeType extra: 1 for rl_notice_sale, 2 for
        // rl_notice_salediscount, 3 for rl_noticemanager, 4 for rl_noticesys.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_notice_sale:
                Intent intent = new Intent();
                intent.setClass(NoticeMainActivity.this, NoticeDetailActivity.class);
                intent.putExtra("noticeType", 1);
                startActivity(intent);
                // The badge is hidden right after the detail screen starts and is never shown
                // again here. The summary is fetched only from onCreate, so returning to this page
                // does not restore it.
                tv_notice1Tips.setVisibility(View.GONE);
                break;
            case R.id.rl_notice_salediscount:
                Intent intent2 = new Intent();
                intent2.setClass(NoticeMainActivity.this, NoticeDetailActivity.class);
                intent2.putExtra("noticeType", 2);
                startActivity(intent2);
                tv_notice2Tips.setVisibility(View.GONE);
                break;
            case R.id.rl_noticemanager:
                Intent intent3 = new Intent();
                intent3.setClass(NoticeMainActivity.this, NoticeDetailActivity.class);
                intent3.putExtra("noticeType", 3);
                startActivity(intent3);
                tv_notice3Tips.setVisibility(View.GONE);
                break;
            case R.id.rl_noticesys:
                Intent intent4 = new Intent();
                intent4.setClass(NoticeMainActivity.this, NoticeDetailActivity.class);
                intent4.putExtra("noticeType", 4);
                startActivity(intent4);
                tv_notice4Tips.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void initView() {
        im_notice_sale = (ImageView) findViewById(R.id.im_notice_sale);
        tv_noticetip1 = (TextView) findViewById(R.id.tv_noticetip1);
        tv_notice_1 = (TextView) findViewById(R.id.tv_notice_1);
        rl_notice_sale = (RelativeLayout) findViewById(R.id.rl_notice_sale);
        im_notice_salediscount = (ImageView) findViewById(R.id.im_notice_salediscount);
        tv_notice_salediscount = (TextView) findViewById(R.id.tv_notice_salediscount);
        tv_notice_2 = (TextView) findViewById(R.id.tv_notice_2);
        rl_notice_salediscount = (RelativeLayout) findViewById(R.id.rl_notice_salediscount);
        im_noticemanager = (ImageView) findViewById(R.id.im_noticemanager);
        tv_noticetip3 = (TextView) findViewById(R.id.tv_noticetip3);
        tv_notice_3 = (TextView) findViewById(R.id.tv_notice_3);
        rl_noticemanager = (RelativeLayout) findViewById(R.id.rl_noticemanager);
        im_noticesys = (ImageView) findViewById(R.id.im_noticesys);
        tv_noticetip4 = (TextView) findViewById(R.id.tv_noticetip4);
        tv_notice_4 = (TextView) findViewById(R.id.tv_notice_4);
        rl_noticesys = (RelativeLayout) findViewById(R.id.rl_noticesys);
        tv_notice2Tips = (TextView) findViewById(R.id.tv_notice2Tips);
        tv_notice3Tips = (TextView) findViewById(R.id.tv_notice3Tips);
        tv_notice4Tips = (TextView) findViewById(R.id.tv_notice4Tips);
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_notice1Tips = (TextView) findViewById(R.id.tv_notice1Tips);
        // "消息" is the page title, "Messages".
        tv_title.setText("消息");
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        im_back.setOnClickListener(this);
        rl_notice_sale.setOnClickListener(this);
        rl_notice_salediscount.setOnClickListener(this);
        rl_noticemanager.setOnClickListener(this);
        rl_noticesys.setOnClickListener(this);
        // The summary fetch runs once per activity creation, after all views and listeners exist,
        // so the callback can write to them.
        initMainNoticeData();
    }

    private void initMainNoticeData() {
        NetWorkManager.postHttpData("", Constantce.testbaseUrl + "app/msg/msgContent/msgHomePage", new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read into one string and parsed twice from that copy: once into
                    // BaseBean for the code, and once as a generic object to pull out "data".
                    String data = response.body().string();
                    Log.d("initMainNoticeData", data);
                    final BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject == null) {
                        // an empty body: the rows keep their layout defaults too
                        return;
                    }
                    String dataJson = jsonObject.getString("data");
                    // The "data" object is re-serialized as a string and mapped into
                    // NoticeMainMsgBean. It holds four groups, commission, tip, subsidy and sys,
                    // each with a first message and a count.
                    final NoticeMainMsgBean noticeMainMsgBean = JSON.parseObject(dataJson, NoticeMainMsgBean.class);
                    // The views are changed only inside runOnUiThread, because Android allows view
                    // updates only on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code "400101" opens LoginActivity and "0000" fills the rows. Any
                            // other code leaves the rows as they are.
                            if (baseBean.getCode().equals("400101")) {
                                Intent intent = new Intent();
                                intent.setClass(NoticeMainActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else if (baseBean.getCode().equals("0000")) {
                                // Row 1 needs both a non-null first message and a count above
                                // zero. For example, count 0 with first message "hi" hides the
                                // badge and shows "暂无消息" ("no messages yet"). Count 2 with a first
                                // message whose text is empty shows the badge but still shows the
                                // placeholder.
                                if (noticeMainMsgBean.getCommissionMsg().getFirstMsg() != null && noticeMainMsgBean.getCommissionMsg().getCount() > 0) {
                                    tv_notice1Tips.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(noticeMainMsgBean.getCommissionMsg().getFirstMsg().toString())) {
                                        tv_notice_1.setText(noticeMainMsgBean.getCommissionMsg().getFirstMsg().toString());
                                    }else {
                                        tv_notice_1.setText( "暂无消息");
                                    }
                                } else {
                                    tv_notice1Tips.setVisibility(View.GONE);
                                    tv_notice_1.setText( "暂无消息");
                                }
                                // Rows 2 and 3 ignore the count. They show the badge and text only
                                // when the first message is non-null and its toString() is
                                // non-empty.
                                if (noticeMainMsgBean.getTipMsg().getFirstMsg() != null && !TextUtils.isEmpty(noticeMainMsgBean.getTipMsg().getFirstMsg().toString())) {
                                    tv_notice2Tips.setVisibility(View.VISIBLE);
                                    tv_notice_2.setText(noticeMainMsgBean.getTipMsg().getFirstMsg().toString());
                                }else {
                                    tv_notice2Tips.setVisibility(View.GONE);
                                    tv_notice_2.setText("暂无消息");
                                }
                                if (noticeMainMsgBean.getSubsidyMsg().getFirstMsg() != null && !TextUtils.isEmpty(noticeMainMsgBean.getSubsidyMsg().getFirstMsg().toString())) {
                                    tv_notice3Tips.setVisibility(View.VISIBLE);
                                    tv_notice_3.setText(noticeMainMsgBean.getSubsidyMsg().getFirstMsg().toString());
                                }else {
                                    tv_notice3Tips.setVisibility(View.GONE);
                                    tv_notice_3.setText("暂无消息");
                                }
                                // Row 4 treats the sys first message as a CharSequence directly,
                                // with no toString() call. It passes the value straight to isEmpty
                                // and setText.
                                if (noticeMainMsgBean.getSysMsg().getFirstMsg() != null && !TextUtils.isEmpty(noticeMainMsgBean.getSysMsg().getFirstMsg())) {
                                    tv_notice4Tips.setVisibility(View.VISIBLE);
                                    tv_notice_4.setText(noticeMainMsgBean.getSysMsg().getFirstMsg());
                                }else {
                                    tv_notice4Tips.setVisibility(View.GONE);
                                    tv_notice_4.setText("暂无消息");
                                }
                            }
                        }
                    });

                } catch (IOException | JSONException e) {
                    // On a read failure or a body that is not JSON the stack trace is logged and
                    // no UI update is posted, so the rows keep their layout defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
