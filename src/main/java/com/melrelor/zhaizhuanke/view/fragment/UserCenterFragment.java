/*
 * Shows the user-centre page: the header name, the avatar and a list of VIP packages fetched from
 * the server. Page visibility from setUserVisibleHint and the static login flag in Constantce
 * together decide the action. A logged-in user gets a fresh request, and a logged-out one gets the
 * default header plus a jump to the login screen. The response callback writes the VIP level and
 * head image back into the shared Constantce.loginRespBean and swaps the adapter's data. Header
 * taps route to the account screen or to login according to the same flag.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.UserCenterListAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.UserCenterDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.view.usercenter.UserCenterPermissActivity;
import com.melrelor.zhaizhuanke.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    TextView tv_usercentername;
    ImageView im_usercentercontent, im_head1;
    CircleImageView im_usercenterhead;
    RecyclerView lv_usercentergoods;
    private UserCenterListAdapter userCenterListAdapter;
    /**
     * Backing list for the adapter; it is replaced with the server's list only when that list is
     * non-empty.
     */
    private List<UserCenterDataBean.VipPackageListBean> userCenterListBeanData = new ArrayList<>();

    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("name", "");
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mirrors the latest visibility hint, so onResume reloads only when this page is the one being
     * shown.
     */
    private boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (Constantce.isLogined) {
                getUserCenterData();
            } else if (tv_usercentername != null) {
                tv_usercentername.setText("未登录");
                im_usercenterhead.setImageResource(R.mipmap.im_roundicon);

                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // Every time this page is shown while logged out, once its views exist, it resets
                // the header and opens the login screen.
                startActivity(intent);
            }
        } else {
            isVisible = false;
        }

        // The state is recorded before the superclass is told, so the field is current when the
        // base class reacts.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constantce.isLogined) {
            if (isVisible) {
                getUserCenterData();
            }
        } else {
            tv_usercentername.setText("未登录");
            im_usercenterhead.setImageResource(R.mipmap.im_roundicon);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_fg_lay;
    }

    @Override
    protected void initView(View inflate) {
        lv_usercentergoods = inflate.findViewById(R.id.lv_usercentergoods);
        im_head1 = inflate.findViewById(R.id.im_head1);
        im_head1.setOnClickListener(this);
        im_usercenterhead = inflate.findViewById(R.id.im_usercenterhead);
        tv_usercentername = inflate.findViewById(R.id.tv_usercentername);
        im_usercentercontent = inflate.findViewById(R.id.im_usercentercontent);
        im_usercentercontent.setOnClickListener(this);
        im_usercenterhead.setOnClickListener(this);
        tv_usercentername.setOnClickListener(this);
        im_head1.setOnClickListener(this);
        userCenterListAdapter = new UserCenterListAdapter(getActivity(), userCenterListBeanData);
        lv_usercentergoods.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_usercentergoods.setAdapter(userCenterListAdapter);
        // This first load runs whatever the login state is, as soon as the views are bound.
        getUserCenterData();
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void initData() {
        Log.d("UserCenterFragment", "666");
    }

    @Override
    protected void refreshData() {

    }

    private void getUserCenterData() {
        String url = Constantce.testbaseUrl + "app/home/vipHomePage";
        // Unlike the other screen, this request passes the activity to postHttpData.
        NetWorkManager.postHttpData(getActivity(), "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    String jsonStr = response.body().string();
                    Log.d("getUserCenterData", jsonStr);
                    BaseBean baseBean = JSON.parseObject(jsonStr, BaseBean.class);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply without a code gets a short error toast and makes no view
                            // changes.
                            if (baseBean.getCode() == null) {
                                Toast.makeText(getActivity(), "服务器出错了，请稍后再试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the code "0000" is handled; any other code is ignored without
                            // feedback.
                            if (baseBean.getCode().equals("0000")) {
                                if (baseBean.getData() != null) {
                                    UserCenterDataBean userCenterDataBean = JSON.parseObject(baseBean.getData().toString(), UserCenterDataBean.class);
                                    // Only levels 0 and 1 change the name text and the stored
                                    // level; any other level leaves both as they were.
                                    if (userCenterDataBean.getVipLevel() == 0) {
                                        Constantce.loginRespBean.setVipLevel(0);
                                        tv_usercentername.setText("驴宝宝");
                                    } else if (userCenterDataBean.getVipLevel() == 1) {
                                        tv_usercentername.setText("驴掌柜");
                                        Constantce.loginRespBean.setVipLevel(1);
                                    }
                                    // The relative image path is joined to Constantce.picBase,
                                    // shown as a circle, and replaced by the default round icon if
                                    // loading fails.
                                    Constantce.loginRespBean.setHeadImg(userCenterDataBean.getHeadImg());
                                    Glide.with(getActivity()).load(Constantce.picBase + userCenterDataBean.getHeadImg()).transform(new GlideCircleTransform(getActivity())).error(R.mipmap.im_roundicon).into(im_usercenterhead);
                                    if (userCenterDataBean != null) {
                                        // An empty package list keeps the rows already shown and
                                        // does not clear them.
                                        if (userCenterDataBean.getVipPackageList().size() > 0) {
                                            userCenterListBeanData = userCenterDataBean.getVipPackageList();
                                            userCenterListAdapter.setData(userCenterListBeanData);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The content image opens a fixed web page in WebloadActivity; the avatar, the second head
        // image and the name all share the login check below.
        switch (v.getId()) {
            case R.id.im_usercentercontent:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WebloadActivity.class);
                intent1.putExtra("url", "https://render.alipay.com/p/s/i/?scheme=alipays%3A%2F%2Fplatformapi%2Fstartapp%3FappId%3D20000042%26publicBizType%3DLIFE_APP%26publicId%3D2016041501301055%26sourceId%3DsettingShare");
                startActivity(intent1);
                break;
            case R.id.im_head1:
            case R.id.im_usercenterhead:
            case R.id.tv_usercentername:
                // Logged-in users go to the account screen, and everyone else is sent to login.
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserCenterPermissActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }
}
