/*
 * Shows a ranking screen with three tabs, a top-three podium and a bottom strip with the current
 * user's own period and cumulative figures. initView binds every view, writes the date range and
 * builds a pager of three fragments. Tapping a tab or swiping the pager selects a page, and the
 * matching tab is highlighted by initTag1, initTag2 or initTag3. The ranking data comes from the
 * static myPaibangRespBean field, which must be filled before an Event arrives. onEventReceived
 * then picks initSaleView, initInviderView or initTeamView by the event code to write that data
 * into the podium and bottom strip. All three fill methods read the same bean and overwrite the
 * same views, so the last event handled decides what is shown.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ViewPagerAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.MyPaibangRespBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.view.fragment.mypaibang.MyPaiBangInvideFragment;
import com.melrelor.zhaizhuanke.view.fragment.mypaibang.MyPaiBangSaleFragment;
import com.melrelor.zhaizhuanke.view.fragment.mypaibang.MyPaiBangTeamNumFm;
import com.melrelor.zhaizhuanke.widget.CircleImageView;
import com.melrelor.zhaizhuanke.widget.MainViewPager;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPaiBangActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_back;
    private TextView tv_title;
    private RelativeLayout rl_title_bar;
    private TextView tv_paibangtime;
    private CircleImageView im_paibanghead2;
    private FrameLayout fl_2;
    private TextView tv_paibang_name_2;
    private TextView tv_sales2;
    private CircleImageView im_paibanghead1;
    private FrameLayout fl_1;
    private TextView tv_paibang_name_1;
    private TextView tv_sales1;
    private CircleImageView im_paibanghead3;
    private FrameLayout fl_3;
    private TextView tv_paibang_name_3;
    private TextView tv_sales3;
    private TextView tv_sale;
    private View view_mypaibang_tag1;
    private RelativeLayout rl_sale;
    private TextView tv_invidenum;
    private View view_mypaibang_tag2;
    private RelativeLayout rl_invidenum;
    private TextView tv_teamnum;
    private View view_mypaibang_tag3;
    private RelativeLayout rl_teamnum;
    private MainViewPager mypaibang_viewpager;
    private CircleImageView im_userhead;
    private TextView tv_paiming;
    private TextView tv_bottomsale;
    private TextView tv_bottomleijipaiming;
    private TextView tv_bottomleijixiaoliang;
    private int page = 1;//第几页

    private TextView tv_paibanglasttips;
    private TextView tv_paibanglast2tips;
    private TextView tv_paibanglast3tips;
    private TextView tv_paibanglast4tips;
    /**
     * Message code that the handler maps to initSaleView; it is the only code handleMessage acts
     * on, and any other what is ignored.
     */
    private final static int SALE = 0X01;

    /**
     * Static, so it is shared by every instance; nothing in this class assigns it. It must be set
     * before an event with code 4, 5 or 6 is handled, with a non-null user message and a list of
     * at least three entries, or the fill methods throw.
     */
    public static MyPaibangRespBean myPaibangRespBean;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SALE:
                    initSaleView();
                    break;
            }
        }
    };

    @Override
    protected boolean isRegisterEventBus(){
        // Answers true to BaseActivity's registration hook; onEventReceived can only receive
        // anything while the activity is registered on EventBus.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypaibang_lay);
        // Paints the status bar white before any view is bound.
        StatusUtil.setUseStatusBarColor(this, 0,Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true,true);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each tab tap restyles the header directly and then switches page. The direct call
        // matters when the tapped page is already current, because ViewPager fires no
        // onPageSelected in that case.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_sale:
                initTag1();
                mypaibang_viewpager.setCurrentItem(0);
                break;
            case R.id.rl_invidenum:
                initTag2();
                mypaibang_viewpager.setCurrentItem(1);
                break;
            case R.id.rl_teamnum:
                initTag3();
                mypaibang_viewpager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // These four tip labels get their wording from whichever fill method runs last, which is
        // how one strip serves all three ranking types.
        tv_paibanglasttips = findViewById(R.id.tv_paibanglasttips);
        tv_paibanglast2tips = findViewById(R.id.tv_paibanglast2tips);
        tv_paibanglast3tips = findViewById(R.id.tv_paibanglast3tips);
        tv_paibanglast4tips = findViewById(R.id.tv_paibanglast4tips);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        tv_paibangtime = (TextView) findViewById(R.id.tv_paibangtime);
        // Builds the range from the first of the current month to today. For year Y, month M and
        // day D it gives "Y年M月1日-Y年M月D日"; the start day is always the literal 1.
        tv_paibangtime.setText(TimeUtil.getYear()+"年"+TimeUtil.getMonth()+"月1日-"+TimeUtil.getYear()+"年"+TimeUtil.getMonth()+"月"+TimeUtil.getDayOfMonth()+"日");

        im_paibanghead2 = (CircleImageView) findViewById(R.id.im_paibanghead2);
        fl_2 = (FrameLayout) findViewById(R.id.fl_2);
        tv_paibang_name_2 = (TextView) findViewById(R.id.tv_paibang_name_2);
        tv_sales2 = (TextView) findViewById(R.id.tv_sales2);
        im_paibanghead1 = (CircleImageView) findViewById(R.id.im_paibanghead1);
        fl_1 = (FrameLayout) findViewById(R.id.fl_1);
        tv_paibang_name_1 = (TextView) findViewById(R.id.tv_paibang_name_1);
        tv_sales1 = (TextView) findViewById(R.id.tv_sales1);
        im_paibanghead3 = (CircleImageView) findViewById(R.id.im_paibanghead3);
        fl_3 = (FrameLayout) findViewById(R.id.fl_3);
        tv_paibang_name_3 = (TextView) findViewById(R.id.tv_paibang_name_3);
        tv_sales3 = (TextView) findViewById(R.id.tv_sales3);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        view_mypaibang_tag1 = (View) findViewById(R.id.view_mypaibang_tag1);
        rl_sale = (RelativeLayout) findViewById(R.id.rl_sale);
        tv_invidenum = (TextView) findViewById(R.id.tv_invidenum);
        view_mypaibang_tag2 = (View) findViewById(R.id.view_mypaibang_tag2);
        rl_invidenum = (RelativeLayout) findViewById(R.id.rl_invidenum);
        tv_teamnum = (TextView) findViewById(R.id.tv_teamnum);
        view_mypaibang_tag3 = (View) findViewById(R.id.view_mypaibang_tag3);
        rl_teamnum = (RelativeLayout) findViewById(R.id.rl_teamnum);
        mypaibang_viewpager = (MainViewPager) findViewById(R.id.mypaibang_viewpager);
        // A limit of 3 is more than the two neighbours any of three pages can have, so after first
        // load all three fragments stay attached and are not rebuilt when switching.
        mypaibang_viewpager.setOffscreenPageLimit(3);
        im_userhead = (CircleImageView) findViewById(R.id.im_userhead);
        tv_paiming = (TextView) findViewById(R.id.tv_paiming);
        tv_bottomsale = (TextView) findViewById(R.id.tv_bottomsale);
        tv_bottomleijipaiming = (TextView) findViewById(R.id.tv_bottomleijipaiming);
        tv_bottomleijixiaoliang = (TextView) findViewById(R.id.tv_bottomleijixiaoliang);

        // Keeps the header in step when the user swipes rather than taps. Positions outside 0 to 2
        // match none of the branches and change nothing.
        mypaibang_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("onPageSelected",position+"");
                if (position==0){
                    initTag1();
                }
                if (position==1){
                    initTag2();
                }
                if (position==2){
                    initTag3();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached before it has content. setList then supplies the fragments in
        // pager order 0 sales, 1 invide, 2 team, and this order must match the positions used in
        // onClick and onPageSelected.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mypaibang_viewpager.setAdapter(viewPagerAdapter);

        List<Fragment> fragmentList = new ArrayList<>();
        MyPaiBangSaleFragment sale = new MyPaiBangSaleFragment();
        MyPaiBangInvideFragment invide = new MyPaiBangInvideFragment();
        MyPaiBangTeamNumFm team = new MyPaiBangTeamNumFm();
        fragmentList.add(sale);
        fragmentList.add(invide);
        fragmentList.add(team);

        viewPagerAdapter.setList(fragmentList);
        // initView never calls initTag1, so until the first tap or swipe the header looks however
        // the layout defines it.
        mypaibang_viewpager.setCurrentItem(0);
        rl_sale.setOnClickListener(this);
        rl_invidenum.setOnClickListener(this);
        rl_teamnum.setOnClickListener(this);

    }

    /**
     * Highlights the first tab: its title turns #e1b672 and its indicator shows, while the other
     * two revert to #333333 with indicators GONE. initTag2 and initTag3 follow the same pattern
     * for their own tab, so exactly one indicator is visible after any of them.
     */
    private void initTag1() {
        tv_sale.setTextColor(Color.parseColor("#e1b672"));
        tv_invidenum.setTextColor(Color.parseColor("#333333"));
        tv_teamnum.setTextColor(Color.parseColor("#333333"));
        view_mypaibang_tag1.setVisibility(View.VISIBLE);
        view_mypaibang_tag2.setVisibility(View.GONE);
        view_mypaibang_tag3.setVisibility(View.GONE);
    }

    private void initTag2() {
        tv_sale.setTextColor(Color.parseColor("#333333"));
        tv_invidenum.setTextColor(Color.parseColor("#e1b672"));
        tv_teamnum.setTextColor(Color.parseColor("#333333"));
        view_mypaibang_tag1.setVisibility(View.GONE);
        view_mypaibang_tag2.setVisibility(View.VISIBLE);
        view_mypaibang_tag3.setVisibility(View.GONE);
    }

    private void initTag3() {
        tv_sale.setTextColor(Color.parseColor("#333333"));
        tv_invidenum.setTextColor(Color.parseColor("#333333"));
        tv_teamnum.setTextColor(Color.parseColor("#e1b672"));
        view_mypaibang_tag1.setVisibility(View.GONE);
        view_mypaibang_tag2.setVisibility(View.GONE);
        view_mypaibang_tag3.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the screen for the sales case. The user's four figures go to the bottom strip with
     * sales labels, then avatars, names and stat values for list entries 0, 1 and 2 go to podium
     * slots 1, 2 and 3. A list shorter than three throws IndexOutOfBoundsException partway
     * through, after earlier views have already been updated.
     */
    private void initSaleView() {
        // Prefixing "" turns the value into text by string concatenation, so a number shows in
        // decimal form and a null reference shows as "null".
        tv_paiming.setText(""+myPaibangRespBean.getUserMsg().getLastSellSort());
        tv_bottomsale.setText(""+myPaibangRespBean.getUserMsg().getLastSellCount());
        tv_bottomleijipaiming.setText(""+myPaibangRespBean.getUserMsg().getTotalSellSort());
        tv_bottomleijixiaoliang.setText(""+myPaibangRespBean.getUserMsg().getTotalSellCount());

        // The first and third labels are the same in all three fill methods; only the second and
        // fourth name the ranking type.
        tv_paibanglasttips.setText("本期排名");
        tv_paibanglast2tips.setText("本期销量");
        tv_paibanglast3tips.setText("累计排名");
        tv_paibanglast4tips.setText("累计销量");

        // Each image URL is Constantce.picBase followed by the stored path. A failed load shows
        // im_roundicon instead, and GlideCircleTransform is applied to the loaded image.
        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getUserMsg().getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_userhead);

        // Index 1 goes to head2, index 0 to head1 and index 2 to head3. Whatever order the calls
        // appear in, zero-based list position i fills slot i+1, and the text lines below follow
        // the same mapping.
        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(1).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead2);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(0).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead1);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(2).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead3);
        //第三
        tv_paibang_name_3.setText("第三名:"+myPaibangRespBean.getList().get(2).getNickname());
        tv_sales3.setText("销量:"+myPaibangRespBean.getList().get(2).getStatData());
        //第一
        tv_paibang_name_1.setText("第一名:"+myPaibangRespBean.getList().get(0).getNickname());
        tv_sales1.setText("销量:"+myPaibangRespBean.getList().get(0).getStatData());
        //第二
        tv_paibang_name_2.setText("第二名："+myPaibangRespBean.getList().get(1).getNickname());
        tv_sales2.setText("销量:"+myPaibangRespBean.getList().get(1).getStatData());
    }

    /**
     * Makes the same reads and view writes as initSaleView, with the same three-entry
     * precondition. Only the second and fourth bottom labels differ, reading 本期邀请 and 累计邀请.
     */
    private void initInviderView() {
        tv_paiming.setText(""+myPaibangRespBean.getUserMsg().getLastSellSort());
        tv_bottomsale.setText(""+myPaibangRespBean.getUserMsg().getLastSellCount());
        tv_bottomleijipaiming.setText(""+myPaibangRespBean.getUserMsg().getTotalSellSort());
        tv_bottomleijixiaoliang.setText(""+myPaibangRespBean.getUserMsg().getTotalSellCount());

        tv_paibanglasttips.setText("本期排名");
        tv_paibanglast2tips.setText("本期邀请");
        tv_paibanglast3tips.setText("累计排名");
        tv_paibanglast4tips.setText("累计邀请");

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getUserMsg().getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_userhead);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(1).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead2);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(0).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead1);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(2).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead3);
        //第三
        tv_paibang_name_3.setText("第三名:"+myPaibangRespBean.getList().get(2).getNickname());
        tv_sales3.setText("销量:"+myPaibangRespBean.getList().get(2).getStatData());
        //第一
        tv_paibang_name_1.setText("第一名:"+myPaibangRespBean.getList().get(0).getNickname());
        tv_sales1.setText("销量:"+myPaibangRespBean.getList().get(0).getStatData());
        //第二
        tv_paibang_name_2.setText("第二名："+myPaibangRespBean.getList().get(1).getNickname());
        tv_sales2.setText("销量:"+myPaibangRespBean.getList().get(1).getStatData());
    }

    /**
     * Makes the same reads and view writes as initSaleView, with the same three-entry
     * precondition. Only the second and fourth bottom labels differ, reading 本期团队 and 累计团队.
     */
    private void initTeamView() {
        tv_paiming.setText(""+myPaibangRespBean.getUserMsg().getLastSellSort());
        tv_bottomsale.setText(""+myPaibangRespBean.getUserMsg().getLastSellCount());
        tv_bottomleijipaiming.setText(""+myPaibangRespBean.getUserMsg().getTotalSellSort());
        tv_bottomleijixiaoliang.setText(""+myPaibangRespBean.getUserMsg().getTotalSellCount());

        tv_paibanglasttips.setText("本期排名");
        tv_paibanglast2tips.setText("本期团队");
        tv_paibanglast3tips.setText("累计排名");
        tv_paibanglast4tips.setText("累计团队");

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getUserMsg().getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_userhead);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(1).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead2);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(0).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead1);

        Glide.with(this)
                .load(Constantce.picBase+myPaibangRespBean.getList().get(2).getHeadImg())
                .error(R.mipmap.im_roundicon)
                .transform(new GlideCircleTransform(this))
                .into(im_paibanghead3);
        //第三
        tv_paibang_name_3.setText("第三名:"+myPaibangRespBean.getList().get(2).getNickname());
        tv_sales3.setText("销量:"+myPaibangRespBean.getList().get(2).getStatData());
        //第一
        tv_paibang_name_1.setText("第一名:"+myPaibangRespBean.getList().get(0).getNickname());
        tv_sales1.setText("销量:"+myPaibangRespBean.getList().get(0).getStatData());
        //第二
        tv_paibang_name_2.setText("第二名："+myPaibangRespBean.getList().get(1).getNickname());
        tv_sales2.setText("销量:"+myPaibangRespBean.getList().get(1).getStatData());
    }


    /**
     * ThreadMode.MAIN delivers events on the main thread, so the views may be touched directly
     * inside this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        Log.d("onEventReceived",""+event.getCode());
        // Code 4 does not fill the views now but posts SALE, so initSaleView runs on a later pass
        // of the main looper. Codes 5 and 6 fill the views at once, and any other code is only
        // logged.
        if (event.getCode() ==4) {
            mHandler.sendEmptyMessage(SALE);
        }
        else if (event.getCode() ==5) {
            initInviderView();
        }
        else if (event.getCode() ==6) {
            initTeamView();
        }
    }

}
