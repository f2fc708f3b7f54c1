/*
 * Builds the super-entry home screen. initData posts one request for the page data and parses the
 * reply into supBean. On the UI thread it then fills a four-column grid from the tm list and, when
 * categories exist, a ViewPager with one SupDaPaiFragment per category, linked to a MagicIndicator
 * tab strip. supBean is state shared between the network callback, initIndicator and the navigator
 * adapter, so initIndicator may only run once supBean holds a non-empty category list. Clicks open
 * either the commission lesson screen or the search screen.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.SupTopTabAdapter;
import com.melrelor.zhaizhuanke.adapter.ViewPagerAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SupBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.fragment.suppage.SupDaPaiFragment;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;
import com.melrelor.zhaizhuanke.view.searchpage.SearchMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Response;

public class SuperEnterFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_superentertop;
    private LinearLayout ll_nvzhuang, ll_super_muying, ll_super_meizhuang, ll_super_guoji, ll_super_baihuo, ll_super_shengxian, ll_super_yiyao, ll_super_bixuan, ll_super_fanli, ll_pinpaitips;
    private TextView tv_superenter_tag;
    private ImageView im_superenter_next;
    private ImageView im_supersearchtag;
    private TextView et_superenter, tv_superenterfanyong;
    private RelativeLayout rl_supersearch;
    private Button bt_superenter_search;
    private MagicIndicator indicator_superenter;
    private RecyclerView lv_suptmtb;
    private ViewPager vp_sup;
    /**
     * Pages for the category ViewPager, one per category entry; initIndicator appends to this list
     * and hands it to the adapter.
     */
    private List<Fragment> fmList = new ArrayList<Fragment>();
    private ViewPagerAdapter viewPagerAdapter;
    private SwipeRefreshLayout sw_superenter;
    /**
     * Parsed page data; stays null until a reply with non-null data arrives, and keeps its
     * previous value when a later reply carries no data.
     */
    private SupBean supBean;
    private SupTopTabAdapter supTopTabAdapter;

    /**
     * The bundle holds only an empty "name" string, so every instance starts with the same
     * arguments.
     */
    public static SuperEnterFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("name", "");
        SuperEnterFragment fragment = new SuperEnterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.super_enter_lay;
    }

    @Override
    protected void initView(View inflate) {
        sw_superenter = inflate.findViewById(R.id.sw_superenter);
        // Pull-to-refresh only clears the spinner; the page data is requested through initData and
        // not from this listener.
        sw_superenter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sw_superenter.setRefreshing(false);
            }
        });
        tv_superenter_tag = inflate.findViewById(R.id.tv_superenter_tag);
        im_superenter_next = inflate.findViewById(R.id.im_superenter_next);
        tv_superenterfanyong = inflate.findViewById(R.id.tv_superenterfanyong);
        im_supersearchtag = inflate.findViewById(R.id.im_supersearchtag);
        et_superenter = inflate.findViewById(R.id.et_superenter);
        rl_supersearch = inflate.findViewById(R.id.rl_supersearch);
        bt_superenter_search = inflate.findViewById(R.id.bt_superenter_search);
        rl_superentertop = inflate.findViewById(R.id.rl_superentertop);
        ll_nvzhuang = inflate.findViewById(R.id.ll_nvzhuang);
        ll_super_muying = inflate.findViewById(R.id.ll_super_muying);
        ll_super_meizhuang = inflate.findViewById(R.id.ll_super_meizhuang);
        ll_super_guoji = inflate.findViewById(R.id.ll_super_guoji);
        ll_super_baihuo = inflate.findViewById(R.id.ll_super_baihuo);
        ll_super_shengxian = inflate.findViewById(R.id.ll_super_shengxian);
        ll_super_yiyao = inflate.findViewById(R.id.ll_super_yiyao);
        ll_super_bixuan = inflate.findViewById(R.id.ll_super_bixuan);
        ll_super_fanli = inflate.findViewById(R.id.ll_super_fanli);
        ll_pinpaitips = inflate.findViewById(R.id.ll_pinpaitips);
        indicator_superenter = inflate.findViewById(R.id.indicator_superenter);
        lv_suptmtb = inflate.findViewById(R.id.lv_suptmtb);
        vp_sup = inflate.findViewById(R.id.vp_sup);
        et_superenter.setOnClickListener(this);
        tv_superenterfanyong.setOnClickListener(this);
        im_superenter_next.setOnClickListener(this);
        bt_superenter_search.setOnClickListener(this);
        ll_nvzhuang.setOnClickListener(this);
        ll_super_baihuo.setOnClickListener(this);
        ll_super_bixuan.setOnClickListener(this);
        ll_super_guoji.setOnClickListener(this);
        ll_super_meizhuang.setOnClickListener(this);
        ll_super_muying.setOnClickListener(this);
        ll_super_shengxian.setOnClickListener(this);
        ll_super_yiyao.setOnClickListener(this);
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void initData() {
        // The only trigger for the network load on this screen.
        getSupData();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        // The lesson and next-arrow views share one branch, and the search box and search button
        // share another; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.im_superenter_next:
            case R.id.tv_superenterfanyong:
                Intent intent = new Intent();
                intent.setClass(getActivity(), FanYongLessionActivity.class);
                intent.putExtra("lessionType", "fanyongLession");
                startActivity(intent);
                break;
            case R.id.et_superenter:
            case R.id.bt_superenter_search:
                // Writes the shared static listType before the search screen starts, so that
                // screen sees 0.
                Constantce.listType = 0;
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), SearchMainActivity.class);
                startActivity(intent2);
                break;

        }
    }

    private void initIndicator() {
        // Keeps every category page alive once created; with 5 categories the limit is 5, so
        // swiping never destroys a page.
        vp_sup.setOffscreenPageLimit(supBean.getCatList().size());
        // Uses the child fragment manager, so the pages belong to this fragment and its view.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        vp_sup.setAdapter(viewPagerAdapter);
        // Each page receives its category id in a "catId" argument; list order matches catList
        // order, so tab index i shows the page for catList.get(i).
        for (int i = 0; i < supBean.getCatList().size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("catId", supBean.getCatList().get(i).getId());
            SupDaPaiFragment frag = new SupDaPaiFragment();
            frag.setArguments(bundle);
            fmList.add(frag);
        }
        // The pages are handed over only after the loop has built all of them.
        viewPagerAdapter.setList(fmList);
        // An alpha of 00 makes the strip background fully transparent.
        indicator_superenter.setBackgroundColor(Color.parseColor("#00ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list even though initIndicator is only called with a
                // non-empty one.
                return supBean.getCatList() == null ? 0 : supBean.getCatList().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour fades between the normal and selected colours as the pager
                // scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(supBean.getCatList().get(index).getTitle());
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#876c41"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the tapped page without the
                        // smooth-scroll animation.
                        vp_sup.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#55390e"));
                // The line height is 2dp converted to pixels; at a density of 3.0 that is 6px.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                return indicator;
            }
        });
        indicator_superenter.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scroll and selection events, so swipes move the tab
        // highlight and tab taps move the pager.
        ViewPagerHelper.bind(indicator_superenter, vp_sup);
    }

    /**
     * 获取超级搜到首页的数据
     */
    private void getSupData() {
        // The reply is read and parsed on the callback's thread; all view changes are posted to
        // the UI thread below.
        NetWorkManager.postHttpData("", Constantce.testbaseUrl + "app/sup/supEntry/homePage", new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The body is read into a string once and then reused for both logging and
                    // parsing.
                    String json = response.body().string();
                    Log.d("getSupData", json);
                    BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
                    if (baseBean.getData() != null) {
                        // The data field is turned back into text and parsed a second time as
                        // SupBean.
                        supBean = JSON.parseObject(baseBean.getData().toString(), SupBean.class);
                    }
                    // getActivity() returns null once the fragment is detached, so a reply that
                    // comes after that is dropped above.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the refresh spinner in case a pull started while the request
                            // was in flight.
                            if (sw_superenter.isRefreshing()) {
                                sw_superenter.setRefreshing(false);
                            }
                            // Hides the grid section when there is no data or the tm list is
                            // empty; otherwise it shows the section and creates a fresh adapter
                            // for it.
                            if (supBean == null || supBean.getTmList() == null || supBean.getTmList().size() <= 0) {
                                ll_super_fanli.setVisibility(View.GONE);
                            } else {
                                ll_super_fanli.setVisibility(View.VISIBLE);
                                supTopTabAdapter = new SupTopTabAdapter(getActivity(), supBean.getTmList());
                                // A 4-column vertical grid, so 9 entries lay out as 3 rows of 4, 4
                                // and 1.
                                lv_suptmtb.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
                                lv_suptmtb.setAdapter(supTopTabAdapter);
                            }
                            // With no categories the pager and tab strip stay unset.
                            if (supBean == null || supBean.getCatList() == null || supBean.getCatList().size() <= 0) {

                            } else {
                                initIndicator();
                            }

                        }
                    });
                } catch (IOException | JSONException e) {
                    // A read or parse failure skips every view update, leaving the screen as it
                    // was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

}
