/*
 * Fetches a list of privilege entries from the server and shows it, asking again each time the
 * fragment becomes visible to the user. setUserVisibleHint records visibility and, on becoming
 * visible, getPrivilegeData posts to the thirdEntryList endpoint. The network callback parses the
 * reply into a BaseBean, then switches to the UI thread to show an error toast, open the login
 * screen, or hand the parsed list to the adapter. That adapter is created in initView, so the view
 * has to exist by the time a successful reply arrives. Tapping the car image opens the privilege
 * order list.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.UerPrivilegeAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.UserPrivilegeBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyPrivilegeOrderListActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class UserPrivilegeFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean isVisible=false;
    /**
     * Key under which newInstance stores an empty string in the arguments bundle.
     */
    private static final String ARG_NAME = "name";

    private RecyclerView lv_userprivilege;

    private UerPrivilegeAdapter uerPrivilegeAdapter;

    private List<UserPrivilegeBean> userPrivilegeBeanList=new ArrayList<>();

    private SwipeRefreshLayout sw_userprivilege;

    private TextView tv_userprivilege,tv_privilegetips;

    private ImageView im_privilegecar;

    private RelativeLayout rl_userprivilegetop;

    /**
     * Every switch to visible, including each return to this page, requests the list again; hiding
     * only clears the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        if (isVisibleToUser)
        {
            isVisible=true;
            getPrivilegeData();
        }
        else
        {
            isVisible=false;
        }
    }

    /**
     * Each call builds a new fragment whose arguments hold ARG_NAME mapped to an empty string.
     */
    public static UserPrivilegeFragment newInstance()
    {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NAME, "");
        UserPrivilegeFragment userPrivilegeFragment = new UserPrivilegeFragment();
        userPrivilegeFragment.setArguments(bundle);
        return userPrivilegeFragment;
    }

    @Override
    protected void initView(View view)
    {

        // Both status bar calls act on the whole host activity, not only on this fragment's views.
        StatusUtil.setUseStatusBarColor(getActivity(), 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(getActivity(), true, false);

        tv_userprivilege=view.findViewById(R.id.tv_userprivilege);
        tv_userprivilege.setOnClickListener(this);
        im_privilegecar=view.findViewById(R.id.im_privilegecar);
        im_privilegecar.setOnClickListener(this);
        tv_privilegetips=view.findViewById(R.id.tv_privilegetips);
        rl_userprivilegetop=view.findViewById(R.id.rl_userprivilegetop);

        lv_userprivilege=view.findViewById(R.id.lv_userprivilege);
        // With nested scrolling off, the list does not pass its scroll on to an enclosing
        // scrolling parent.
        lv_userprivilege.setNestedScrollingEnabled(false);
        sw_userprivilege=view.findViewById(R.id.sw_userprivilege);
        // A pull only hides the spinner at once; reloading happens through setUserVisibleHint, not
        // here.
        sw_userprivilege.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                sw_userprivilege.setRefreshing(false);
            }
        });
        // The adapter starts empty, and getPrivilegeData fills it through setData.
        uerPrivilegeAdapter=new UerPrivilegeAdapter(getActivity());
        lv_userprivilege.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_userprivilege.setAdapter(uerPrivilegeAdapter);

    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_privilege_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View view)
    {
        // Only the car image acts on a click; any other view using this listener reaches here and
        // nothing happens.
        if (view.getId()==R.id.im_privilegecar)
        {
            Intent intent=new Intent ();
            intent.setClass(getActivity(),MyPrivilegeOrderListActivity.class);
            startActivity(intent);
        }
    }



    private void getPrivilegeData()
    {
        // The request body is an empty string, and the endpoint is built on the shared base URL.
        String url = Constantce.testbaseUrl + "app/third/thirdEntry/thirdEntryList";
        NetWorkManager.postHttpData(getActivity(), "", url, new NetCallBack()
        {
            @Override
            public void onSucess(Response response)
            {
                // The reply can arrive after the fragment has left its activity; getActivity()
                // would then be null below.
                if (getActivity() == null)
                {
                    return;
                }
                try
                {
                    // The body is read in full and parsed before switching threads, so only the
                    // finished bean reaches the UI thread.
                    String text = response.body().string();
                    Log.d ( "getPrivilegeData",text);
                    final BaseBean baseBean = JSON.parseObject(text, BaseBean.class);
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            // The code field picks the outcome: null shows a server-error toast,
                            // "400101" opens LoginActivity, "0000" shows the data, and any other
                            // code leaves the screen unchanged.
                            if (baseBean.getCode() == null)
                            {
                                Toast.makeText(getActivity(), "服务器出错,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                            else if (baseBean.getCode().equals("400101"))
                            {
                                Intent intent=new Intent ();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                            else if ( baseBean.getCode().equals("0000") )
                            {
                                // The data is written back to a JSON string and parsed as a
                                // UserPrivilegeBean list; the field is replaced, not appended, so
                                // each reply shows the full list.
                                userPrivilegeBeanList=JSON.parseArray(baseBean.getData().toString(), UserPrivilegeBean.class);
                                uerPrivilegeAdapter.setData(userPrivilegeBeanList);
                            }

                        }
                    });
                }
                catch ( IOException | JSONException e )
                {
                    // Read or parse failures are only printed, and the list keeps what it showed
                    // before.
                    e.printStackTrace ();
                }
            }

            // Network failures show no message and leave the list as it was.
            @Override
            public void onFail()
            {

            }
        });
    }
}
