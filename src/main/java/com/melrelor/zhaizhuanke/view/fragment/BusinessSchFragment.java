/*
 * Hosts two pages in a ViewPager and keeps two tab labels, a public static page-type code and a
 * copy-permission flag in step with whichever page is shown. initView finds the views, attaches
 * the page listener and then builds the pager. Page swipes and tab clicks both write sxyType. The
 * page listener alone swaps the tab background images. The static fields are public so they can be
 * read without a reference to this fragment.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.ViewPagerAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.sxypage.SxyBaokuanFragment;
import com.melrelor.zhaizhuanke.view.sxypage.SxySuCaiFragment;

import java.util.ArrayList;
import java.util.List;

public class BusinessSchFragment extends BaseFragment implements View.OnClickListener{
    private ViewPager sxy_viewpager;
    private RelativeLayout rl_sxy_top;
    private TextView tv_sxybaokuan;
    private TextView tv_sxysucai;
    /**
     * Type code for the second page. onPageSelected and onClick copy it into sxyType, so changing
     * it before a switch changes what page 1 reports.
     */
    public static int sxySecond=2;
    public static int sxyItemId=-1;
    /**
     * Mirrors the latest visibility hint given to this fragment.
     */
    public static boolean isSxyVisible=false;
    /**
     * Holds 1 while page 0 is selected and sxySecond while page 1 is. It starts at 1 to match
     * setCurrentItem(0).
     */
    public static int sxyType=1;
    public  static  boolean  isShareClick =false;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fmList = new ArrayList<>();
    private TextView tv_faquantag;
    /**
     * Attaches an arguments Bundle whose "name" entry is an empty string. Nothing in this class
     * reads it.
     */
    public static BusinessSchFragment newInstance(){
        Bundle bundle = new Bundle();
        bundle.putString("name", "");
        BusinessSchFragment fragment = new BusinessSchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private boolean isVisible=false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible=true;
            Constantce.isCanCopyShow=false;
            isSxyVisible =true;
            Log.d("BusinessShow","666");
        } else {
            isVisible=false;
            Constantce.isCanCopyShow=true;
            isSxyVisible =false;
            Log.d("BusinessShow","888");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initView(View view) {
        sxy_viewpager=(ViewPager)view.findViewById(R.id.sxy_viewpager);
        tv_sxybaokuan=(TextView)view.findViewById(R.id.tv_sxybaokuan);
        tv_sxysucai=(TextView)view.findViewById(R.id.tv_sxysucai);
        sxy_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only this callback swaps the tab backgrounds, so a tab click reaches them
                // through setCurrentItem firing it.
                if (position==0){

                    sxyType=1;
                    tv_sxybaokuan.setBackgroundResource(R.mipmap.im_sxy_select);
                    tv_sxysucai.setBackgroundResource(R.mipmap.im_sxy_unselect);
                }else if (position==1){
                    sxyType=sxySecond;
                    tv_sxybaokuan.setBackgroundResource(R.mipmap.im_sxy_unselect);
                    tv_sxysucai.setBackgroundResource(R.mipmap.im_sxy_select);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initViewPager();
        tv_sxybaokuan.setOnClickListener(this);
        tv_sxysucai.setOnClickListener(this);
    }
    /**
     * The order of fmList fixes the index mapping both listeners rely on: index 0 is
     * SxyBaokuanFragment and index 1 is SxySuCaiFragment.
     */
    private void  initViewPager(){
        viewPagerAdapter = new ViewPagerAdapter(getFragmentManager());
        sxy_viewpager.setAdapter(viewPagerAdapter);
        SxyBaokuanFragment sxyBaokuanFragment = new SxyBaokuanFragment();
        fmList.add(sxyBaokuanFragment);
        SxySuCaiFragment sxySuCaiFragment = new SxySuCaiFragment();
        fmList.add(sxySuCaiFragment);
        viewPagerAdapter.setList(fmList);
        // A limit of 2 covers both pages, so neither is torn down while the other is shown.
        sxy_viewpager.setOffscreenPageLimit(2);
        sxy_viewpager.setCurrentItem(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // sxyType is set here as well because setCurrentItem on the page already selected does not
        // fire onPageSelected.
        switch (v.getId()){
            case R.id.tv_sxybaokuan:
                sxy_viewpager.setCurrentItem(0);
                sxyType=1;
                break;
            case R.id.tv_sxysucai:
                sxy_viewpager.setCurrentItem(1);
                sxyType=sxySecond;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.businesssch_fg_lay;
    }
}
