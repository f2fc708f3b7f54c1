/*
 * Pages a caller-supplied list of ready-made views in a ViewPager, one view per page.
 * instantiateItem adds the page's view to the container and returns that same view as the page
 * key, which is why isViewFromObject compares by identity. destroyItem removes the view again.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//分享viewpager的view adapter
public class ShareViewAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> viewList;
    private String url="https://blog.example/article/details/77649477";
    private boolean isInitViewList=false;

    public ShareViewAdapter(List<View> viewList,Context mContext){
        this.mContext=mContext;
        this.viewList=viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    /**
     * Returns the list passed to the constructor, not a copy.
     */
    public List<View> getViewList(){
        return viewList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("instantiateItem",""+position);
        ((ViewPager)container ).addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

}
