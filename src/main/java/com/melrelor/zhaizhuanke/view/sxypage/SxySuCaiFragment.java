/*
 * Hosts two material tabs, laxin and rebo, that swap child fragments inside fl_sucai. On first
 * data load it fetches the material home data once and stores it in the static sxySuCaiDataBean,
 * where other classes can read it. It then shows the laxin fragment. Tab clicks recolour the two
 * labels, switch the visible fragment, and record the choice in BusinessSchFragment's static
 * sxyType and sxySecond fields: 2 for laxin, 3 for rebo. Each child fragment is created and added
 * only once, then toggled with hide and show rather than replaced.
 */
package com.melrelor.zhaizhuanke.view.sxypage;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SxySuCaiDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.fragment.BusinessSchFragment;

import java.io.IOException;

import okhttp3.Response;

public class SxySuCaiFragment extends BaseFragment implements View.OnClickListener{

    private TextView tv_laxin;
    private TextView tv_rebo;
    private FrameLayout fl_sucai;
    /**
     * Both children stay null until their tab is first shown; hideFragment relies on these nulls
     * to skip fragments never added.
     */
    private Sxy_LaxinFragment sxy_laxinFragment=null;
    private Sxy_ReBoFragment sxy_reBoFragment=null;
    /**
     * Static, so it is shared by every instance and overwritten by each successful fetch; it stays
     * null until the first response with data arrives.
     */
    public static SxySuCaiDataBean sxySuCaiDataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.sxy_sucai_lay;
    }

    @Override
    protected void initView(View view) {
        tv_laxin=(TextView)view.findViewById(R.id.tv_laxin);
        tv_rebo=(TextView) view.findViewById(R.id.tv_rebo);
        fl_sucai=(FrameLayout) view.findViewById(R.id.fl_sucai);

        tv_laxin.setOnClickListener(this);
        tv_rebo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getSxySuCaiMainData();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_laxin:
                // The active tab gets the colour #B10000 and the other #333333; the rebo branch
                // mirrors this.
                tv_laxin.setTextColor(Color.parseColor("#B10000"));
                tv_rebo.setTextColor(Color.parseColor("#333333"));
                showLaxinFm();
                BusinessSchFragment.sxyType=2;
                BusinessSchFragment.sxySecond=2;
                break;
            case R.id.tv_rebo:
                tv_laxin.setTextColor(Color.parseColor("#333333"));
                tv_rebo.setTextColor(Color.parseColor("#B10000"));
                showReBoFm();
                BusinessSchFragment.sxyType=3;
                BusinessSchFragment.sxySecond=3;
                break;
        }
    }

    /*
    * 获取素材主页数据
    * */
    private void getSxySuCaiMainData() {
        String url= Constantce.testbaseUrl+"app/sxy/sxyMaterial/home";
        // Posts an empty body with the activity as context; the endpoint takes no parameters here.
        NetWorkManager.postHttpData(this.getActivity(), "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    String resultData=response.body().string();
                    Log.d("getSxySuCaiMainData",resultData);
                    BaseBean baseBean= JSON.parseObject(resultData,BaseBean.class);
                    // Any response whose data is non-null is accepted; the code field is not
                    // checked.
                    if(baseBean.getData()!=null){
                        sxySuCaiDataBean= JSON.parseObject(baseBean.getData().toString(),SxySuCaiDataBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Showing laxin only after the bean is stored means the fragment,
                                // when first created here, can already read sxySuCaiDataBean.
                                showLaxinFm();
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /*
    * 显示拉新页面
    * */
    private void showLaxinFm() {
        // Uses the activity's fragment manager, not a child manager, so the children are added to
        // the activity with fl_sucai as their container.
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        if(sxy_laxinFragment==null){
            sxy_laxinFragment=new Sxy_LaxinFragment();
            fragmentTransaction.add(R.id.fl_sucai,sxy_laxinFragment);
        }
        // Hiding both and then showing the target in the same transaction leaves only the target
        // visible. This includes a fragment just added above, because operations apply in order.
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(sxy_laxinFragment);
        // The first show comes from the network reply, which may arrive after the screen was
        // stopped.
        fragmentTransaction.commitAllowingStateLoss();
    }
    /*
    * 显示热播页面
    * */
    private void showReBoFm() {
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        if(sxy_reBoFragment==null){
            sxy_reBoFragment=new Sxy_ReBoFragment();
            fragmentTransaction.add(R.id.fl_sucai,sxy_reBoFragment);
        }
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(sxy_reBoFragment);
        fragmentTransaction.commit();
    }
    /*
    * 隐藏素材界面
    * */
    private void hideFragment(FragmentTransaction transaction) {
        if (sxy_laxinFragment != null) {
            transaction.hide(sxy_laxinFragment);
        }
        if (sxy_reBoFragment != null) {
            transaction.hide(sxy_reBoFragment);
        }
    }

    /**
     * Returns the shared static bean, so any instance returns the latest fetched data, or null
     * before the first successful fetch.
     */
    public SxySuCaiDataBean getSxySuCaiDataBean(){
        return sxySuCaiDataBean;
    }
}
