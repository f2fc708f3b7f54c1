/*
 * Shows the user's orders on three swipeable pages, each a MyOrderBaseFragment told which set to
 * list by its "orderType" argument. A tap on one of the three tab labels jumps the pager to that
 * index, and a swipe reaches onPageSelected. Both paths call the matching initMyOrderTag method,
 * so the highlighted label always follows the visible page. initView binds every view and must run
 * after setContentView, because it looks the views up in that layout.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ViewPagerAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.view.fragment.myorder.MyOrderBaseFragment;
import com.melrelor.zhaizhuanke.widget.MainViewPager;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView im_back;
    private TextView tv_title;
    private TextView tv_all_order;
    private TextView tv_noget_order;
    private TextView tv_geted_order;
    private RelativeLayout rl_title_bar;
    private MainViewPager myorder_viewpager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_lay);
        // The status bar is coloured before the views are bound, so it matches the white title
        // area from the first frame.
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true, true );
        initView();
    }

    @Override
    public void onClick(View view) {
        // Tab clicks set the highlight directly as well as moving the pager. If the tapped page is
        // already showing, setCurrentItem does not fire onPageSelected, so the direct call is what
        // keeps the colours right in that case.
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_all_order:
                initMyOrderTag1();
                myorder_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_noget_order:
                initMyOrderTag2();
                myorder_viewpager.setCurrentItem(1);
                break;
            case R.id.tv_geted_order:
                initMyOrderTag3();
                myorder_viewpager.setCurrentItem(2);
                break;
        }
    }

    private void initView(){
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        tv_noget_order = (TextView) findViewById(R.id.tv_noget_order);
        tv_geted_order = (TextView) findViewById(R.id.tv_geted_order);
        myorder_viewpager = (MainViewPager) findViewById(R.id.myorder_viewpager);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // rebuilds a page.
        myorder_viewpager.setOffscreenPageLimit(3);
        myorder_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 match the order the fragments are added to myorderList
                // below. Any other index changes nothing.
                if (position == 0){
                    initMyOrderTag1();
                }
                if (position == 1){
                    initMyOrderTag2();
                }
                if (position == 2){
                    initMyOrderTag3();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached before its fragment list exists. The list is only handed over
        // through setList once all three pages are built.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        myorder_viewpager.setAdapter(viewPagerAdapter);
        List<Fragment> myorderList = new ArrayList<>();
        // All three pages are the same fragment class and differ only by the "orderType" string in
        // their arguments: "orderall" at index 0, "nogetOrder" at 1 and "getOrder" at 2.
        MyOrderBaseFragment allOrderFragment = new MyOrderBaseFragment();
        Bundle allOrderBundle = new Bundle();
        allOrderBundle.putString("orderType", "orderall");
        allOrderFragment.setArguments(allOrderBundle);
        myorderList.add(allOrderFragment);
        MyOrderBaseFragment nogetOrderFragment = new MyOrderBaseFragment();
        Bundle nogetOrderBundle = new Bundle();
        nogetOrderBundle.putString("orderType", "nogetOrder");
        nogetOrderFragment.setArguments(nogetOrderBundle);
        myorderList.add(nogetOrderFragment);
        MyOrderBaseFragment getOrderFragment = new MyOrderBaseFragment();
        Bundle getOrderBundle = new Bundle();
        getOrderBundle.putString("orderType", "getOrder");
        getOrderFragment.setArguments(getOrderBundle);
        myorderList.add(getOrderFragment);
        // The order of myorderList fixes the page indexes that onClick and onPageSelected both
        // hard-code, so reordering it means changing those indexes too.
        viewPagerAdapter.setList(myorderList);
        // Click listeners are registered last, after the pager and its adapter exist, so no tap
        // can reach onClick while myorder_viewpager is still null.
        im_back.setOnClickListener(this);
        tv_all_order.setOnClickListener(this);
        tv_noget_order.setOnClickListener(this);
        tv_geted_order.setOnClickListener(this);
    }

    /**
     * Marks the first label active with a #e1b672 fill and white text, and resets the other two to
     * a fully transparent fill and #333333 text. Nothing in onCreate calls this or its siblings,
     * so the label colours before the first tap or swipe come from the layout.
     */
    private void initMyOrderTag1(){
        tv_all_order.setBackgroundColor(Color.parseColor("#e1b672"));
        tv_all_order.setTextColor(Color.parseColor("#ffffff"));
        tv_noget_order.setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_noget_order.setTextColor(Color.parseColor("#333333"));
        tv_geted_order.setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_geted_order.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Same scheme as initMyOrderTag1, but with the second label, tv_noget_order, active.
     */
    private void initMyOrderTag2(){
        tv_all_order.setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_all_order.setTextColor(Color.parseColor("#333333"));
        tv_noget_order.setBackgroundColor(Color.parseColor("#e1b672"));
        tv_noget_order.setTextColor(Color.parseColor("#ffffff"));
        tv_geted_order.setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_geted_order.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Same scheme, but with the third label, tv_geted_order, active.
     */
    private void initMyOrderTag3(){
        tv_all_order.setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_all_order.setTextColor(Color.parseColor("#333333"));
        tv_noget_order.setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_noget_order.setTextColor(Color.parseColor("#333333"));
        tv_geted_order.setBackgroundColor(Color.parseColor("#e1b672"));
        tv_geted_order.setTextColor(Color.parseColor("#ffffff"));
    }
}
