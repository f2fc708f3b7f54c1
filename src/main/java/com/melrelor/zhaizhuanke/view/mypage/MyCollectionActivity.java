/*
 * Lists the user's collected goods from the server and lets the user remove several of them at
 * once. Edit mode and selection live in public static fields, which MyCollectionActivity keeps and
 * clears, and which the adapter's rows can reach. getCollectionData builds the list: the first
 * load creates the adapter, and a pull-to-refresh swaps its data. cancelCollect sends the chosen
 * item IDs to the server. On success it either empties the list, when all were chosen, or removes
 * the chosen positions from the adapter's own list. EventBus events 12 and 13 switch the
 * choose-all icon. onDestroy resets the static state, because that state outlives the activity.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.MyCollectionAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.TbTmDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click handler for the back, edit, delete and choose-all controls registered in
 * initView.
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
          /**
           * True while edit mode shows the delete bar; it is static, so onDestroy must reset it or
           * the next opening would start in edit mode.
           */
          public static boolean isCollectEdit=false;
          /**
           * Item IDs, parsed to Long, sent to the server as "itemIds" when a collection is
           * cancelled.
           */
          public static Set<Long> itemIdList=new HashSet<>();
          /**
           * Adapter positions of the picked rows, removed locally after a partial cancel; choose-all
           * fills it with every position.
           */
          public static Set<Integer> posSelectList =new HashSet<Integer>();
          /**
           * Set by the choose-all row and by events 12/13; when true, a successful cancel clears
           * the whole list instead of removing positions.
           */
          public static boolean isAllChoose=false;
          private ImageView im_back,im_mycollectselect;
          private TextView tv_title,tv_edit;
          private RelativeLayout rl_title_bar,rl_emptycollect;
          private RecyclerView lv_mycollection;
          private SwipeRefreshLayout sw_mycollection;
          private LinearLayout ll_mycollectedit,ll_chooseall_colection;
          private Button bt_deletecollection;
          /**
           * Reset to 1 on refresh and never changed after that, so each request asks for the first
           * page of 20.
           */
          private int page=1;
          /**
           * Marks the current request as a pull-to-refresh, so the response updates the existing
           * adapter and stops the spinner instead of building a new adapter.
           */
          private boolean isPull=false;
          private MyCollectionAdapter myCollectionAdapter;
          private List<TbTmDataBean> tbTmDataBeanList;
          /**
           * Gates the edit button; it is set when a list with rows arrives and cleared when an
           * empty one arrives or cancelling empties the list.
           */
          private boolean hasDatas=false;
     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.mycollection_lay);
          StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
          StatusUtil.setSystemStatus(this, false, true);
          initView();
          getCollectionData();
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()){
               case R.id.im_back:
                    finish();
                    break;
               case R.id.tv_edit:
                    if(hasDatas){
                         // Leaving edit mode drops every selection and the choose-all flag, so a
                         // later edit session starts with nothing chosen.
                         if(isCollectEdit){
                              itemIdList.clear();
                              posSelectList.clear();
                              im_mycollectselect.setImageResource(R.mipmap.im_unselect);
                              tv_edit.setText("编辑");
                              ll_mycollectedit.setVisibility(View.GONE);
                              isCollectEdit=false;
                              isAllChoose=false;
                         }else{
                              tv_edit.setText("完成");
                              ll_mycollectedit.setVisibility(View.VISIBLE);
                              isCollectEdit=true;
                         }
                         // Rebinds every row so they pick up the changed static edit state.
                         myCollectionAdapter.notifyDataSetChanged();
                    }else{
                         Toast.makeText(MyCollectionActivity.this, "没有数据可编辑", Toast.LENGTH_SHORT).show();
                    }
                    break;
               case R.id.bt_deletecollection:
                    // The server call is made only with at least one chosen ID; otherwise a toast
                    // asks the user to choose goods.
                    if (itemIdList.size()>0){
                         cancelCollect();
                    }else {
                         Toast.makeText(MyCollectionActivity.this, "取消收藏,请选择商品", Toast.LENGTH_SHORT).show();
                    }
                    break;
               case R.id.ll_chooseall_colection:
                    // Un-choosing all clears both sets; the rows are refreshed before the sets are
                    // cleared, but both calls run on the main thread.
                    if (isAllChoose) {
                         isAllChoose = false;
                         myCollectionAdapter.notifyDataSetChanged();
                         itemIdList.clear();
                         posSelectList.clear();
                         im_mycollectselect.setImageResource(R.mipmap.im_unselect);
                    } else {
                         isAllChoose = true;
                         im_mycollectselect.setImageResource(R.mipmap.im_selected);
                         itemIdList.clear();
                         posSelectList.clear();
                         // Every item currently in the adapter has its ID and position added; for
                         // example, three rows with IDs "5", "8" and "9" give itemIdList {5, 8, 9}.
                         for (int i = 0; i < myCollectionAdapter.getTbTmDataBeanList().size(); i++) {
                              itemIdList.add(Long.parseLong(myCollectionAdapter.getTbTmDataBeanList().get(i).getItemId()));
                              posSelectList.add(i);
                         }
                         myCollectionAdapter.notifyDataSetChanged();
                    }
                    break;
          }
     }

     private void initView() {
          rl_emptycollect=findViewById(R.id.rl_emptycollect);
          im_back=findViewById(R.id.im_back);
          tv_title=findViewById(R.id.tv_title);
          tv_edit=findViewById(R.id.tv_edit);
          rl_title_bar=findViewById(R.id.rl_title_bar);
          lv_mycollection=findViewById(R.id.lv_mycollection);
          sw_mycollection=findViewById(R.id.sw_mycollection);
          ll_mycollectedit=findViewById(R.id.ll_mycollectedit);
          ll_chooseall_colection=findViewById(R.id.ll_chooseall_colection);
          im_mycollectselect=findViewById(R.id.im_mycollectselect);
          bt_deletecollection=findViewById(R.id.bt_deletecollection);
          bt_deletecollection.setOnClickListener(this);
          ll_chooseall_colection.setOnClickListener(this);
          im_back.setOnClickListener(this);
          tv_edit.setOnClickListener(this);
          // A pull restarts from page 1 and flags isPull so the response updates the adapter in
          // place.
          sw_mycollection.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
               @Override
               public void onRefresh() {
                    page=1;
                    isPull=true;
                    getCollectionData();
               }
          });
     }
     private void getCollectionData(){
          // The list is shown optimistically; the response handler switches to the empty view when
          // nothing comes back.
          lv_mycollection.setVisibility(View.VISIBLE);
          rl_emptycollect.setVisibility(View.GONE);
          String url= Constantce.testbaseUrl+ "app/user/userCollection/tbGoodsList";
          Map<String,Object> map=new HashMap<>();
          // Asks for collection type 1 at the current page, with pages of 20.
          map.put("collectType",1);
          map.put("pageNo",page);
          map.put("pageSize",20);
          NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
               @Override
               public void onSucess(Response response) {
                    try {
                         String responseStr=response.body().string();
                         Log.d("getCollectionData",responseStr);
                         BaseBean baseBean= JSON.parseObject(responseStr,BaseBean.class);
                         runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                   // Non-"0000" codes other than "400101" are ignored, and in that
                                   // case the refresh spinner is not stopped here.
                                   if (baseBean.getCode().equals("0000")) {
                                         // Null data means the collection is empty, so the empty
                                         // view is shown and any refresh spinner stopped.
                                         if(baseBean.getData()!=null){
                                              JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                              if(jsonArray!=null){
                                                   hasDatas=jsonArray.size()>0;
                                                   // The data array is serialised again and bound to
                                                   // TbTmDataBean, replacing the field's previous list.
                                                   tbTmDataBeanList = JSON.parseArray(jsonArray.toJSONString(),TbTmDataBean.class);
                                                   if(isPull){
                                                        isPull=false;
                                                        sw_mycollection.setRefreshing(false);
                                                        if(tbTmDataBeanList!=null&&tbTmDataBeanList.size()>0){
                                                             if(myCollectionAdapter!=null){
                                                                  // On refresh the adapter gets the new list, or is
                                                                  // built when the first load was empty.
                                                                  myCollectionAdapter.setData(tbTmDataBeanList);
                                                             }else{
                                                                  initAdapter();
                                                             }
                                                        }else{
                                                             lv_mycollection.setVisibility(View.GONE);
                                                             rl_emptycollect.setVisibility(View.VISIBLE);
                                                        }
                                                   }else{
                                                        if(tbTmDataBeanList!=null&&tbTmDataBeanList.size()>0){
                                                             // On the first load, the adapter is created around
                                                             // tbTmDataBeanList, and only when the list has rows.
                                                             initAdapter();
                                                        }else{
                                                             lv_mycollection.setVisibility(View.GONE);
                                                             rl_emptycollect.setVisibility(View.VISIBLE);
                                                        }
                                                   }
                                              }
                                         }else{
                                              hasDatas=false;
                                              if(isPull){
                                                   isPull=false;
                                                   sw_mycollection.setRefreshing(false);
                                              }
                                              lv_mycollection.setVisibility(View.GONE);
                                              rl_emptycollect.setVisibility(View.VISIBLE);
                                         }
                                   } else if (baseBean.getCode().equals("400101")) {
                                        Intent intent = new Intent();
                                        intent.setClass(MyCollectionActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                   }
                              }
                         });
                    } catch (IOException e) {
                         e.printStackTrace();
                         onFail();
                    }
               }
               @Override
               public void onFail() {
                    runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              if(isPull){
                                   isPull=false;
                                   sw_mycollection.setRefreshing(false);
                              }
                         }
                    });
               }
          });
     }
     /**
      * Tells the server to drop every ID in itemIdList, then mirrors the removal in the adapter's
      * list.
      */
     private void cancelCollect(){
          String url = Constantce.testbaseUrl + "app/user/userCollection/cancelCollectTbGoods";
          Map<String,Object> map=new HashMap<>();
          map.put("itemIds", itemIdList);
          NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(map), url, new NetCallBack() {
               @Override
               public void onSucess(Response response) {
                    try {
                         String responseStr = response.body().string();
                         Log.d("cancelCollect", responseStr);
                         BaseBean baseBean = JSON.parseObject(responseStr, BaseBean.class);
                         runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                   // The adapter's list is changed directly, so removing rows here
                                   // also changes what the adapter shows.
                                   if (baseBean.getCode().equals("0000")) {
                                        List<TbTmDataBean>tbTmDataBeans=myCollectionAdapter.getTbTmDataBeanList();
                                        // With everything chosen the whole list is cleared here and
                                        // edit mode is ended.
                                        if(isAllChoose){
                                             tbTmDataBeans.clear();
                                             hasDatas=false;
                                             lv_mycollection.setVisibility(View.GONE);
                                             rl_emptycollect.setVisibility(View.VISIBLE);
                                             itemIdList.clear();
                                             posSelectList.clear();
                                             im_mycollectselect.setImageResource(R.mipmap.im_unselect);
                                             tv_edit.setText("编辑");
                                             ll_mycollectedit.setVisibility(View.GONE);
                                             isCollectEdit=false;
                                             isAllChoose=false;
                                             myCollectionAdapter.setData(tbTmDataBeans);
                                        }else{
                                             // remove from the highest position down so earlier removals don't shift later ones
                                             List<Integer> removePositions = new ArrayList<>(posSelectList);
                                             // For example, chosen positions {1, 3} are removed as
                                             // 3 then 1; with the order reversed, removing 1 first
                                             // would move the old row 3 to index 2.
                                             Collections.sort(removePositions, Collections.reverseOrder());
                                             Iterator<Integer>iterator= removePositions.iterator();
                                             while(iterator.hasNext()) {
                                                  // Unboxing to int makes remove pick the index
                                                  // overload, List.remove(int), rather than
                                                  // remove(Object).
                                                  int removePos = iterator.next();
                                                  Log.d("removePos", removePos + "");
                                                  tbTmDataBeans.remove(removePos);
                                                  myCollectionAdapter.notifyItemRemoved(removePos);
                                                  // Every remaining row is rebound, so rows shifted by
                                                  // the removal get their new positions.
                                                  myCollectionAdapter.notifyItemRangeChanged(0, tbTmDataBeans.size());
                                             }
                                             // Both selection sets are emptied after the local
                                             // removal, so a second delete press needs new
                                             // choices.
                                             posSelectList.clear();
                                             itemIdList.clear();
                                             // A non-empty list stays in edit mode; an emptied
                                             // list returns the screen to its empty, non-edit
                                             // state.
                                             if(myCollectionAdapter.getItemCount()!=0){

                                             }else{
                                                  hasDatas=false;
                                                  hasDatas=false;
                                                  lv_mycollection.setVisibility(View.GONE);
                                                  rl_emptycollect.setVisibility(View.VISIBLE);
                                                  im_mycollectselect.setImageResource(R.mipmap.im_unselect);
                                                  tv_edit.setText("编辑");
                                                  ll_mycollectedit.setVisibility(View.GONE);
                                                  isCollectEdit=false;
                                                  isAllChoose=false;
                                             }
                                        }
                                   } else if (baseBean.getCode().equals("400101")) {
                                        Intent intent = new Intent();
                                        intent.setClass(MyCollectionActivity.this, LoginActivity.class);
                                        startActivity(intent);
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
     /**
      * Builds the adapter around tbTmDataBeanList, from the first load that has rows.
      */
     private void initAdapter(){
          myCollectionAdapter=new MyCollectionAdapter(this,tbTmDataBeanList);
          lv_mycollection.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
          lv_mycollection.setAdapter(myCollectionAdapter);
          myCollectionAdapter.notifyDataSetChanged();
     }
     @Override
     protected boolean isRegisterEventBus() {
          // Returning true has BaseActivity register this activity, so onEventReceived gets
          // events.
          return true;
     }

     /**
      * Runs on the main thread; code 12 marks everything chosen and code 13 clears that mark,
      * changing only the flag and icon.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onEventReceived(Event event) {
          if(event.getCode()==12){
               isAllChoose=true;
               im_mycollectselect.setImageResource(R.mipmap.im_selected);
          }else if(event.getCode()==13){
               isAllChoose=false;
               im_mycollectselect.setImageResource(R.mipmap.im_unselect);
          }
     }
     @Override
     protected void onDestroy() {
          // The static selection and edit state is reset here because it belongs to the class, not
          // to this instance.
          itemIdList.clear();
          posSelectList.clear();
          tv_edit.setText("编辑");
          ll_mycollectedit.setVisibility(View.GONE);
          isCollectEdit=false;
          isAllChoose=false;
          if(myCollectionAdapter!=null){
               myCollectionAdapter.notifyDataSetChanged();
          }
          super.onDestroy();
     }
}
