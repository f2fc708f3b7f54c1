/*
 * Builds the home screen. It loads a category list from the server, creates one pager page per
 * category and shows a scrollable title strip bound to the pager. initData calls getIndexJxData,
 * which posts to the home endpoint. The response is parsed on the UI thread, and the first
 * successful load builds the pages through initMainFmData and initIndicator. Later loads,
 * triggered by an EventBus event with code 7, only post an Event with code 2 instead of
 * rebuilding. A separate request for the message count sets the bell icon and can open the notice
 * screen after a click. mActivity, set in onAttach, and progressHUD, set in initView, must both
 * exist before either request runs.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ViewPagerAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.fragment.indexpage.IndexJxFragment;
import com.melrelor.zhaizhuanke.view.fragment.indexpage.IndexOrtherFragment;
import com.melrelor.zhaizhuanke.view.indexpage.NoticeMainActivity;
import com.melrelor.zhaizhuanke.view.searchpage.SearchMainActivity;
import com.melrelor.zhaizhuanke.widget.dialog.ZProgressHUD;
import com.melrelor.zhaizhuanke.widget.viewpager.ext.titles.ScaleTransitionPagerTitleView;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainFragment extends BaseFragment implements View.OnClickListener{


    private static final String TAG = "HomeMainFragment";
    private MagicIndicator index_indicator;
    private ViewPager index_viewpager;
    private CommonNavigator commonNavigator = null;
    private ZProgressHUD progressHUD;
    private RelativeLayout rl_indexmain_head;
    private LinearLayout ll_index_top;
    private TextView et_mainsearch;
    private ImageView im_xiaoxi;
    private RelativeLayout rl_xiaoxi;
    /**
     * Replaced on each successful home load. Both are public static so they can be read without a
     * reference to this fragment.
     */
    public static List<IndexBean.DataBean.CatListBean> catListBean;
    public static IndexBean indexBean;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fmList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Set by onEventReceived so the next successful load takes the event path instead of building
     * pages again.
     */
    private boolean isRefresh=false;
    /**
     * Records that the message icon was tapped. The next "0000" count response then opens the
     * notice screen.
     */
    private boolean isMsgClick=false;
    public static HomeMainFragment newInstance() {

        Bundle bundle = new Bundle();
        bundle.putString("name", "");
        HomeMainFragment fragment = new HomeMainFragment();
        fragment.setArguments(bundle);
        return fragment;}
    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void refreshData() {

    }

    private ImageView im_indexsearchtag;
    @Override
    protected void initView(View view) {
        // mActivity is already set because onAttach runs before the view is created.
        StatusUtil.setUseStatusBarColor(mActivity, 0, Color.parseColor("#33000000"));
        StatusUtil.setSystemStatus(mActivity, true, true);
        progressHUD= ZProgressHUD.getInstance(getActivity());
        im_indexsearchtag=(ImageView)view.findViewById(R.id.im_indexsearchtag);
        im_xiaoxi=(ImageView)view.findViewById(R.id.im_xiaoxi);
        rl_xiaoxi=(RelativeLayout)view.findViewById(R.id.rl_xiaoxi);
        ll_index_top=(LinearLayout)view.findViewById(R.id.ll_index_top);
        index_indicator=(MagicIndicator)view.findViewById(R.id.index_indicator);
        rl_indexmain_head=(RelativeLayout)view.findViewById(R.id.rl_indexmain_head);
        rl_indexmain_head.setBackgroundResource(R.mipmap.im_jxtop_bg);
        index_viewpager=(ViewPager)view.findViewById(R.id.index_viewpager);
        et_mainsearch=(TextView) view.findViewById(R.id.et_mainsearch);
        et_mainsearch.setOnClickListener(this);
        rl_xiaoxi.setOnClickListener(this);
        index_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the header image, and every other category page shows a flat header
                // colour.
                if (position==0) {
                    rl_indexmain_head.setBackgroundResource(R.mipmap.im_jxtop_bg);
                }else{
                    rl_indexmain_head.setBackgroundColor(Color.parseColor("#e1b672"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Must run after catListBean is filled. Each index i up to catListBean.size() - 1 gets a page,
     * so pages, titles and categories share the same index. Index 0 is an IndexJxFragment and each
     * later index is an IndexOrtherFragment whose "cateChildPos" argument is i.
     */
    private void  initMainFmData(){
        viewPagerAdapter = new ViewPagerAdapter(getFragmentManager());
        index_viewpager.setAdapter(viewPagerAdapter);
        Log.d("initMainFmData",""+catListBean.size());
        for (int i=0;i<catListBean.size();i++){
            if (i==0){
                Bundle bundle = new Bundle();
                bundle.putInt("cateChildPos",i);
                new IndexJxFragment().setArguments(bundle);
                fmList.add(new IndexJxFragment());
            }else{
                Bundle bundle = new Bundle();
                bundle.putInt("cateChildPos",i);
               IndexOrtherFragment ortherFragment=new IndexOrtherFragment();
                ortherFragment.setArguments(bundle);
                fmList.add(ortherFragment);
            }
        }
        // The page list is handed over before initIndicator, so the title count and page count are
        // built from the same catListBean.
        viewPagerAdapter.setList(fmList);
        initIndicator();
        // Passing false jumps to page 0 without a scroll animation.
        index_viewpager.setCurrentItem(0,false);

    }
    @Override
    protected void initData() {
      getIndexJxData();

    }

    /**
     * Posts with an empty body. The JSON is parsed on the network callback, and all view and
     * navigation work is posted to the UI thread. On "0000" the "count" field of data picks the
     * icon: 3 shows im_xiaoxi, 0 shows im_xiaoxi_none. On "400101" the login screen opens instead.
     * Any other code changes nothing, and isMsgClick stays set.
     */
    private void getIndexMsg(){
        String url = Constantce.testbaseUrl + "app/msg/msgContent/msgNum";
        NetWorkManager.postHttpData(mActivity,"",url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String  result = response.body().string();
                    Log.d("getIndexMsg",result);
                    BaseBean baseBean =  JSON.parseObject(result, BaseBean.class);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode() != null && baseBean.getCode().equals("0000")) {
                                JSONObject jsonObject = JSON.parseObject(baseBean.getData().toString());
                               int count = jsonObject.getIntValue("count");
                                if(count>0){
                                    im_xiaoxi.setImageResource(R.mipmap.im_xiaoxi);
                                }else{
                                    im_xiaoxi.setImageResource(R.mipmap.im_xiaoxi_none);
                                }
                               // The flag is cleared before navigating, so one tap opens the
                               // notice screen at most once.
                               if(isMsgClick){
                                   isMsgClick=false;
                                   Intent intent =new Intent();
                                   intent.setClass(mActivity,NoticeMainActivity.class);
                                   mActivity.startActivity(intent);
                               }

                            } else if (baseBean.getCode() != null && baseBean.getCode().equals("400101")) {
                                Intent intent =new Intent();
                                intent.setClass(mActivity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });


                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the network callbacks, which need an Activity for runOnUiThread and for
        // starting screens.
        mActivity = (Activity) context;

    }

    /**
     * The progress dialog is shown first and is closed on every path. A body that is not JSON, a
     * non-"0000" code, an IOException and onFail each close it with a failure message. Only a
     * parsed "0000" response, or one with no code, reaches the success branch.
     */
    private void  getIndexJxData(){
        progressHUD.setMessage("正在加载数据...");
        progressHUD.show();
        String url = Constantce.testbaseUrl +"app/home/homePage";
        HashMap map = new HashMap();
        NetWorkManager.postHttpData(mActivity,map,url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    final  String content =response.body().string();
                    Log.d("getIndexJxData",content);
                    // The JSON check happens on the callback thread before any parsing, so a
                    // non-JSON body never reaches JSON.parseObject.
                    if(!JsonUtil.isJsonStr(content)){
                        Utils.showToast(mActivity,"服务器异常");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismissWithFailure("服务器异常");
                            }
                        });
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing here on the UI thread means the static indexBean and
                            // catListBean are only replaced on that thread, which the page and
                            // title code also reads from.
                            indexBean = JSON.parseObject(content,IndexBean.class);
                            // A null code does not count as failure, so such a response continues
                            // to the success branch.
                            if(indexBean.getCode()!=null&& !indexBean.getCode().equals("0000")){
                                progressHUD.dismissWithFailure("服务器异常");
                                return;
                            }
                            progressHUD.dismissWithSuccess("数据获取成功");
                            catListBean = indexBean.getData().getCatList();
                            // The first load builds the pager. A refresh with an adapter already
                            // present posts Event(2) instead. If the pages were never built, for
                            // example because the first load failed, a refresh builds them.
                            if(!isRefresh || viewPagerAdapter == null) {
                                index_viewpager.setOffscreenPageLimit(1);
                                initMainFmData();
                            }else{
                                EventBusUtil.sendEvent(new Event(2));
                                isRefresh=false;
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUD.dismissWithFailure("服务器异常");
                        }
                    });
                }
            }

            @Override
            public void onFail() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressHUD.dismissWithFailure("服务器异常");
                    }
                });
            }
        });
    }

    /**
     * Must run after catListBean is set, because getTitleView reads the name at each index.
     * getCount returns 0 while the list is null, so the strip then shows no titles.
     */
    private void  initIndicator(){
        index_indicator.setBackgroundColor(Color.parseColor("#00ffffff"));
        commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return catListBean==null?0:catListBean.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(catListBean.get(index).getName());
                simplePagerTitleView.setTextSize(UIUtil.dip2px(mActivity,7));
                simplePagerTitleView.setNormalColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#55390e"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false switches pages without animation. The bind at the end of
                        // this method keeps the indicator line following the pager.
                        index_viewpager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#55390e"));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Every title gets the same weight, so the titles share the strip width equally.
                return 1;
            }
        });
        index_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(index_indicator, index_viewpager);
    }
    @Override
    protected int getLayoutId() {
        return  R.layout.index_main_lay;
    }

    @Override
    public void onClick(View v) {
        // Before opening the search screen, the search path sets Constantce.listType to 0. The
        // message path only requests the count. Navigation happens in getIndexMsg once a "0000"
        // response arrives.
        switch (v.getId()){
            case R.id.et_mainsearch:
                Constantce.listType=0;
                Intent intent =new Intent();
                intent.setClass(mActivity,SearchMainActivity.class);
                startActivity(intent);
                break;
            case  R.id.rl_xiaoxi:
               isMsgClick=true;
               getIndexMsg();
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this fragment into EventBus delivery for onEventReceived.
        return true;
    }
    /**
     * Delivered on the main thread. Code 7 reloads the home data as a refresh and, when
     * Constantce.isLogined is true, also reloads the message count. Other codes are ignored.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN )
    public void onEventReceived(Event event) {
        if(event.getCode()==7){
            isRefresh = true;
            getIndexJxData();
            if (Constantce.isLogined){
                getIndexMsg();
            }
        }
    }
}
