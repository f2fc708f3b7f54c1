/*
 * Shows a set of images full screen, one per swipeable page, starting at a chosen page. The caller
 * passes a JSON array of image paths in the "imgsUrl" extra and a start index in "pageNum".
 * onCreate builds one full-size ImageView per path, loaded by Glide from Constantce.picBase plus
 * the path, and stores them all in viewList. WelcomePageAdapter hands these prebuilt views to the
 * ViewPager. Tapping any image finishes the activity.
 */
package com.melrelor.zhaizhuanke.view.sxypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.constants.Constantce;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 展示sucai图片
* */
public class ImageShowActivity extends Activity {

    ViewPager img_flip;
    /**
     * Filled once in onCreate; the adapter keeps this same list, so its page count equals the
     * number of paths parsed.
     */
    List<View> viewList=new ArrayList<>();
    int pageNum=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_show_lay);
        int color = Color.parseColor("#ffffff");
        int alpha=0;

        // Passes alpha 0 with white to StatusUtil before the pager is built.
        StatusUtil.setUseStatusBarColor(this,alpha,color);
        //设置状态栏的字体颜色
        StatusUtil.setSystemStatus(this,true,true);
        Intent intent=getIntent();
        String jsonStr = intent.getStringExtra("imgsUrl");
        pageNum=intent.getIntExtra("pageNum",0);
        JSONArray imgArr=JSON.parseArray(jsonStr);
        img_flip=(ViewPager)findViewById(R.id.img_flip);
        // When parsing yields null or an empty array, no views are built and the pager has zero
        // pages.
        if(imgArr!=null && imgArr.size()>0){
            for(int i=0;i<imgArr.size();i++){
                ImageView imageView=new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(this).load(Constantce.picBase+imgArr.get(i).toString()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                viewList.add(imageView);
            }
        }
        WelcomePageAdapter welcomePageAdapter=new WelcomePageAdapter(viewList);
        img_flip.setAdapter(welcomePageAdapter);
        // The index is zero-based, so pageNum 2 with five paths opens on the third image.
        img_flip.setCurrentItem(pageNum);

    }

    /**
     * Serves the views built in onCreate by position instead of creating views, so each page's
     * ImageView is reused across swipes.
     */
    class WelcomePageAdapter extends PagerAdapter {
        private List<View> viewList;

        public WelcomePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A View can have only one parent, so this works only because destroyItem detached the
            // view before the pager asks for it again.
            View view = viewList.get(position);
            container.addView(view);
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
