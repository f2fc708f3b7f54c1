/*
 * Runs the first-launch guide: a paged set of full-screen images with one indicator dot per page
 * and a button that appears on the last page. On create, initData checks the firstLoad preferences
 * and goes straight to MainActivityNew if the guide was already completed; otherwise
 * WelcomePresenter is asked for the image list and reports back through setImgList or
 * onInitImgFail. Remote images are loaded with Glide from Constantce.picBase plus each item's
 * path, and a failure falls back to four bundled images. Leaving the guide, by the button or by
 * tapping the last remote image, stores isFirstLoad as true and opens MainActivityNew, so later
 * launches skip the guide.
 */
package com.melrelor.zhaizhuanke.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.LoaddingBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.contract.WelcomeContract;
import com.melrelor.zhaizhuanke.presenter.WelcomePresenter;
import com.melrelor.zhaizhuanke.utils.HttpClient;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.widget.DotLayout;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class WelcomeActivity extends BaseActivity implements WelcomeContract.View, View.OnClickListener {
    private final static String TAG = "WelcomeActivity";
    /**
     * Pages currently shown; replaced on each setImgList call and read by onPageSelected to find
     * the last page.
     */
    private List<View> viewList;
    private ViewPager viewPage;
    private DotLayout dot_lay;
    private LinearLayout ll_dotlay;
    private Button bt_goMain;
    private WelcomePresenter welcomePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, true, true);
        initView();
        initData();
    }

    @Override
    public void setImgList(final List<LoaddingBean> imgList) {
        Log.d(TAG, "setImgList");
        // Posts to the UI thread because views are created and attached here, which lets the
        // caller invoke this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // Only null takes the fallback; an empty non-null list takes the other branch and
                // yields an adapter with zero pages.
                if (imgList == null) {
                    // fall back to the bundled guide pages
                    viewList = new ArrayList<>();
                    // Exactly four pages, with count picking the matching bundled image; this
                    // branch adds no dots and no click handler, so only bt_goMain leads on.
                    while (count < 4) {
                        ImageView imageView = new ImageView(WelcomeActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (count == 0) {
                            imageView.setImageResource(R.mipmap.loadpage1);
                        } else if (count == 1) {
                            imageView.setImageResource(R.mipmap.loadpage2);
                        } else if (count == 2) {
                            imageView.setImageResource(R.mipmap.loadpage3);
                        } else if (count == 3) {
                            imageView.setImageResource(R.mipmap.loadpage4);
                        }
                        imageView.setLayoutParams(layoutParams);
                        viewList.add(imageView);
                        count++;
                    }
                    WelcomePageAdapter welcomePageAdapter = new WelcomePageAdapter(viewList);
                    viewPage.setAdapter(welcomePageAdapter);
                } else {
                    Log.d("setImgList", "888");
                    viewList = new ArrayList<>();
                    while (count < imgList.size()) {
                        ImageView imageView = new ImageView(WelcomeActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The image URL is picBase concatenated directly with the item's pic
                        // value, with no separator added.
                        Glide.with(WelcomeActivity.this).load(Constantce.picBase + imgList.get(count).getPic()).into(imageView);

                        ImageView dotView = new ImageView(WelcomeActivity.this);
                        // Each dot is a 10 dp square with a 10 dp right margin; for three images
                        // the row gets dots 0 to 2, the same indexes setCurDot receives as page
                        // positions.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getDpNum(WelcomeActivity.this, 10), ScreenUtils.getDpNum(WelcomeActivity.this, 10));
                        lp.rightMargin = ScreenUtils.getDpNum(WelcomeActivity.this, 10);
                        dotView.setLayoutParams(lp);
                        dotView.setBackgroundResource(R.drawable.dot_bg);
                        ll_dotlay.addView(dotView);

                        // Only the last image gets a click handler, giving a second way out
                        // besides bt_goMain.
                        if (count == imgList.size() - 1) {

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferences preferences = getSharedPreferences("firstLoad", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("isFirstLoad", true);
                                    // commit writes synchronously, so the flag is stored before
                                    // the activity finishes.
                                    editor.commit();
                                    Intent intent = new Intent();
                                    intent.setClass(WelcomeActivity.this, MainActivityNew.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        viewList.add(imageView);
                        count++;
                    }
                    WelcomePageAdapter welcomePageAdapter = new WelcomePageAdapter(viewList);
                    viewPage.setAdapter(welcomePageAdapter);
                    // The page listener reports only changes, so the dot for page 0 is colored
                    // here.
                    setCurDot(0);
                }
            }
        });
    }

    @Override
    public void onInitImgFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WelcomeActivity.this, "服务器出错,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        // Falls back to the bundled pages; setImgList posts its own UI work, so calling it here
        // needs no extra runOnUiThread.
        setImgList(null);
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("firstLoad", Context.MODE_PRIVATE);
        // The value is true only after the guide was left, so the default of false on a fresh
        // install shows the guide.
        if (preferences.getBoolean("isFirstLoad", false)) {
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, MainActivityNew.class);
            startActivity(intent);
            finish();
        } else {
            welcomePresenter = new WelcomePresenter(this);
            welcomePresenter.getImgList();
        }
    }

    private void getLoadData() {
        HttpClient.getInstance(this).post("http://192.168.11.55:8080/ZzkApp/app/adv/advContent/guidePic", null, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                Log.d("getLoadData", response.body().string());
            }

            @Override
            public void failed(IOException e) {
                Log.d("getLoadDataErr", e.getMessage());
            }
        });
    }

    private void initView() {
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        dot_lay = (DotLayout) findViewById(R.id.dot_lay);
        ll_dotlay = (LinearLayout) findViewById(R.id.ll_dotlay);
        bt_goMain = (Button) findViewById(R.id.bt_goMain);
        bt_goMain.setOnClickListener(this);

        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four pages, selecting position 3 shows the button and selecting any other
                // position hides it again.
                if (position == viewList.size() - 1) {
                    bt_goMain.setVisibility(View.VISIBLE);
                } else {
                    bt_goMain.setVisibility(View.GONE);
                }
                setCurDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Colors the dot at index gold (#E1B672) and all others white; with no dots, as in the bundled
     * fallback, nothing happens, and an index beyond the dot count leaves every dot white.
     */
    public void setCurDot(int index) {
        Log.d("ChildCount", ll_dotlay.getChildCount() + "");
        int childCount = ll_dotlay.getChildCount();
        // Casting the background to GradientDrawable requires dot_bg to be a shape drawable; any
        // other drawable type would throw.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // mutate so each dot keeps its own color instead of the shared resource state
                if (i == index) {
                    ((GradientDrawable) ll_dotlay.getChildAt(i).getBackground().mutate()).setColor(Color.parseColor("#E1B672"));
                } else {
                    ((GradientDrawable) ll_dotlay.getChildAt(i).getBackground().mutate()).setColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_goMain:
                // Same exit as tapping the last remote image: mark the guide done with a
                // synchronous commit, then open the main screen and close this one.
                SharedPreferences preferences = getSharedPreferences("firstLoad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstLoad", true);
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, MainActivityNew.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Serves pre-built views: each page's key object is the view itself, so isViewFromObject
     * compares identity, and pages removed by destroyItem stay in the list and are re-added when
     * the user scrolls back.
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

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = viewList.get(position);
            // A view can sit in the container only once, so destroyItem must have removed it
            // before this adds it again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewList.get(position));
        }
    }
}
