/*
 * Loads one page of entries for the category passed in the "catId" argument and shows them in a
 * five-column grid. `initData` reads the argument and calls `getPinPaiData`, which posts the
 * paging parameters as JSON. The callback parses the reply off the main thread and then switches
 * to the UI thread. There, code "400101" opens the login screen and code "0000" turns the data
 * array into `SelectionsBean` items. The adapter and layout manager are only created once a "0000"
 * reply arrives, and `page` is never changed here, so only the first ten entries are ever
 * requested.
 */
package com.melrelor.zhaizhuanke.view.fragment.suppage;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.SupDapaiAdapter;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SupBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class SupDaPaiFragment extends BaseFragment {
    private RecyclerView lv_supitempage;
    private int catId;
    private int page=1;
    private List<SupBean.SelectionsBean> selectionsBeanList;
    private SupDapaiAdapter supDapaiAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.sup_dapai_itempage_lay;
    }

    @Override
    protected void initView(View view) {

        lv_supitempage= (RecyclerView) view.findViewById(R.id.lv_supitempage);
        // With nested scrolling off, this list does not pass its scroll deltas to a
        // nested-scrolling parent.
        lv_supitempage.setNestedScrollingEnabled(false);

    }

    @Override
    protected void initData() {

       // Requires arguments to have been set before `initData` runs; a missing key gives -1, and
       // that value is still sent as `catId`.
       catId =getArguments().getInt("catId",-1);
        getPinPaiData();
    }

    private void getPinPaiData() {
        Log.d("getPinPaiDataId",""+catId);
        // Both the path and the base URL are fixed, and only the body varies between categories.
        String urlpath= Constantce.testbaseUrl+"app/sup/supEntry/entryByPage";
        HashMap<String, Object> entryMaps = new HashMap<>();
        entryMaps.put("pageNo",page);
        entryMaps.put("pageSize", 10);
        entryMaps.put("catId",catId);
        // The body is the map serialized to JSON, for example
        // {"pageNo":1,"pageSize":10,"catId":5}, in whatever key order the HashMap yields.
        NetWorkManager.postHttpData(getActivity(),JsonUtil.getJsonStr(entryMaps), urlpath,
                new NetCallBack() {
                    @Override
                    public void onSucess(Response response) {
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            // Runs on the callback's thread; OkHttp's `string()` consumes the
                            // body, so it is read once and kept in a final local for the UI
                            // runnable.
                            final String retutnStr=response.body().string();
                            Log.d("getPinPaiDataContent",retutnStr);
                            final BaseBean baseBean= JSON.parseObject(retutnStr, BaseBean.class);
                            // Starting an activity and touching the RecyclerView must happen on
                            // the main thread, so all handling of the parsed reply is posted
                            // there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Any code other than "400101" or "0000" is silently ignored
                                    // and the grid stays empty.
                                    if (baseBean.getCode().equals("400101")){
                                        Intent intent=new Intent();
                                        intent.setClass(getActivity(), LoginActivity.class);
                                        startActivity(intent);

                                    }else if (baseBean.getCode().equals("0000")){
                                        // `getData()` is turned back into text and reparsed, so
                                        // the data field must hold a JSON array; a null result
                                        // skips the whole update.
                                        JSONArray jsonArray=JSON.parseArray(baseBean.getData().toString());
                                        if (jsonArray!=null){

                                            selectionsBeanList= JSON.parseArray(jsonArray.toJSONString(), SupBean.SelectionsBean.class);
                                            supDapaiAdapter=new SupDapaiAdapter(getActivity(), selectionsBeanList);
                                            // The layout manager is replaced on every successful
                                            // reply, with five spans per vertical row.
                                            lv_supitempage.setLayoutManager(new GridLayoutManager(getActivity(),5, GridLayoutManager.VERTICAL,false));
                                            lv_supitempage.setAdapter(supDapaiAdapter);
                                        }

                                    }
                                }
                            });
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures do nothing, so the grid stays empty with no message.
                    @Override
                    public void onFail() {

                    }
                });
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void refreshData() {

    }
}
