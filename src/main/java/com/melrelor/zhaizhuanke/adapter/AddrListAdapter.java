/*
 * Drives a RecyclerView of saved addresses followed by one footer row whose progress bar and text
 * show whether more pages are loading. Each address row shows receiver, mobile and a full address
 * built from the province, city and district JSON names plus the detail text, and wires edit,
 * delete, set-default and whole-row clicks. Clicks store their row index in deletePos or
 * setdefaultPos, and the network callbacks later read those fields to change addrListBeanList on
 * the UI thread. Those callbacks cast mContext to Activity, so the adapter must be built with an
 * Activity context.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.AddrListBean;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.selfgoods.SelfGoodsInfoInitActivity;
import com.melrelor.zhaizhuanke.widget.dialog.AddrDeleteDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class AddrListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Address rows use TYPE_CONTENT; the single trailing row uses TYPE_FOOTER, as decided by
     * getItemViewType.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * The same list object is handed out by getAddrListBeanList and edited in place by addData and
     * the network callbacks; getItemCount copes with null, but addData and row binding need it
     * non-null.
     */
    private List<AddrListBean> addrListBeanList;

    /**
     * setNoMoreData sets this flag, but a full footer bind overwrites it from the item count; only
     * the payload bind reads it unchanged.
     */
    private boolean isNoMoreData = false;

    /**
     * -1 until a delete click stores the row index that deleteAddr's success handler removes.
     */
    private int deletePos = -1;

    /**
     * Holds the row index chosen on a set-default click, for setDefault's success handler to move
     * that entry.
     */
    private int setdefaultPos = -1;

    public int getDeletePos() {
        return deletePos;
    }

    public List<AddrListBean> getAddrListBeanList(){
        return addrListBeanList;
    }

    public AddrListAdapter(Context mContext, List<AddrListBean> addrListBeanList){
        this.mContext = mContext;
        this.addrListBeanList = addrListBeanList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Keeps the given reference without copying it and redraws every row.
     */
    public void setData(List<AddrListBean> addrListBeanList){
        this.addrListBeanList = addrListBeanList;
        notifyDataSetChanged();
    }

    /**
     * No notify call here, so the footer shows the new value only after a payload rebind, which
     * keeps the flag instead of recomputing it.
     */
    public void setNoMoreData(boolean noMoreData) {
        isNoMoreData = noMoreData;

    }

    public boolean getIsNoMoreData(){
        return  isNoMoreData;
    }

    /**
     * New items land after the old ones, so the inserted range starts at the old size: with 10
     * existing and 5 added, size becomes 15 and the range is (10, 5).
     */
    public void addData(List<AddrListBean> list){
        int itemCount = list.size();
        addrListBeanList.addAll(list);
        notifyItemRangeInserted(addrListBeanList.size() - itemCount, itemCount);
    }


    /**
     * Optional; a row click with no listener set does nothing.
     */
    private OnRecyclerItemClickListener monItemClickListener;

    public void setMonItemClickListener(OnRecyclerItemClickListener monItemClickListener) {
        this.monItemClickListener = monItemClickListener;
    }

    public interface OnRecyclerItemClickListener {

        void onItemClick(int position, AddrListBean addrListBean);
    }

    /**
     * Footer rows inflate footer_lay and every other row inflates editgoodsaddr_item_lay.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.footer_lay, parent, false);
            return new AddrListAdapter.FooterViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.editgoodsaddr_item_lay, parent, false);
            return new AddrListAdapter.AddrViewHolder(view);
        }
    }


    /**
     * With payloads, only the footer text is refreshed from the current flag, and the holder is
     * cast to FooterViewHolder, so payload updates must target the footer position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            AddrListAdapter.FooterViewHolder fholder = (AddrListAdapter.FooterViewHolder) holder;
            if (isNoMoreData){
                fholder.progressBar.setVisibility(View.GONE);
                fholder.tv_loadmoretip.setText("没有更多数据了");
            }else{
                fholder.progressBar.setVisibility(View.VISIBLE);
                fholder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_FOOTER) {
            AddrListAdapter.FooterViewHolder fholder = (AddrListAdapter.FooterViewHolder) holder;
            // getItemCount includes the footer, so this means fewer than 9 addresses: 8 addresses
            // give a count of 9 and "no more data", while 9 give 10 and the loading text.
            if (getItemCount() < 10){
                //说明数据没1页
                isNoMoreData = true;
            }else{
                isNoMoreData  =  false;
            }
            if (isNoMoreData){
                fholder.progressBar.setVisibility(View.GONE);
                fholder.tv_loadmoretip.setText("没有更多数据了");
            }else{
                fholder.progressBar.setVisibility(View.VISIBLE);
                fholder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        } else {
            AddrListAdapter.AddrViewHolder aholder = (AddrListAdapter.AddrViewHolder) holder;
            aholder.tv_goodsName.setText(addrListBeanList.get(position).getReceiver());
            aholder.tv_goodsphone.setText(addrListBeanList.get(position).getMobile());

            // Each region field holds a JSON object string, and only its "name" value is shown.
            String provinceName = JSON.parseObject(addrListBeanList.get(position).getProvinceJson()).getString("name");
            String cityName = JSON.parseObject(addrListBeanList.get(position).getCityJson()).getString("name");
            String districtName = JSON.parseObject(addrListBeanList.get(position).getDistrictJson()).getString("name");
            String addrDetail = addrListBeanList.get(position).getContent();

            // The four parts are joined with no separators between them.
            aholder.tv_goodsaddr.setText(provinceName + cityName + districtName + addrDetail);

            // An isDefault of 1 shows the tag and the selected icon; any other value hides the tag
            // and shows the unselected icon.
            if (addrListBeanList.get(position).getIsDefault() == 1) {
                //默认地址
                aholder.tv_addrdefaultTag.setVisibility(View.VISIBLE);
                aholder.im_addrchoose.setImageResource(R.mipmap.im_addr_select);
            } else {
                aholder.tv_addrdefaultTag.setVisibility(View.GONE);
                aholder.im_addrchoose.setImageResource(R.mipmap.im_addr_unselect);
            }

            // Opens SelfGoodsInfoInitActivity in edit mode with the bean under "addrDate", so
            // AddrListBean must be Serializable or Parcelable for putExtra to accept it.
            aholder.ll_editaddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, SelfGoodsInfoInitActivity.class);
                    //传递一个addrType参数代表地址：新增地址和编辑地址
                    mIntent.putExtra("addrType", "editType");
                    // position is the value captured when this row was bound.
                    mIntent.putExtra("addrDate", addrListBeanList.get(position));
                    mContext.startActivity(mIntent);
                }
            });

            aholder.ll_deleteaddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the dialog opens, because deleteAddr's success handler removes
                    // whatever index this field holds.
                    deletePos = position;
                    AddrDeleteDialog addrDeleteDialog = new AddrDeleteDialog(mContext);
                    addrDeleteDialog.setAddrId(addrListBeanList.get(position).getId());
                    addrDeleteDialog.setAddrListAdapter(AddrListAdapter.this);

                    // Dialog text is receiver, mobile and the joined address, separated by single
                    // spaces.
                    addrDeleteDialog.setDeleteAddrContent(addrListBeanList.get(position).getReceiver() + " " + addrListBeanList.get(position).getMobile() + " " +
                            provinceName + cityName + districtName + addrDetail);
                    addrDeleteDialog.show();


                }
            });

            aholder.ll_choosedefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Must be set before the request, since the success callback reads it to find
                    // the entry to move.
                    setdefaultPos = position;
                    //设置默认地址
                    setDefault(addrListBeanList.get(position).getId());
                }
            });

            aholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monItemClickListener != null) {
                        monItemClickListener.onItemClick(position, addrListBeanList.get(position));
                    }
                }
            });

        }

    }


    /**
     * Posts {"id": addrId} as JSON and, on a "0000" reply, marks the chosen entry default and
     * moves it to the front on the UI thread; failures leave the list untouched.
     */
    private void setDefault(String addrId){

        String url = Constantce.testbaseUrl + "app/user/userAddress/defalutAddr";
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id",addrId);
        String strJson = JsonUtil.getJsonStr(hashMap);
        NetWorkManager.postHttpData(mContext, strJson, url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read once as a string; an IOException here is only printed and
                    // the list stays as it was.
                    String str = response.body().string();
                    Log.d("setDefault", str);
                    final BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")) {
                                //成功的话我们就要把list的数据也改掉
                                if (addrListBeanList.size() > 1){
                                    AddrListBean addrListBean = addrListBeanList.get(setdefaultPos);
                                    addrListBeanList.get(0).setIsDefault(0);
                                    addrListBean.setIsDefault(1);
                                    addrListBeanList.remove(setdefaultPos);
                                    addrListBeanList.add(0,addrListBean);
                                }else{
                                    // With a single entry there is nothing to reorder, so it is
                                    // just flagged default.
                                    addrListBeanList.get(0).setIsDefault(1);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing and changes no data.
            @Override
            public void onFail() {

            }
        });

    }


    /**
     * The request body is a JSON array built by string joining, e.g. id 42 becomes "[42]", with
     * the id written unquoted.
     */
    private void deleteAddr(String addrId){

        String url = Constantce.testbaseUrl + "app/user/userAddress/delAddr";
        HashMap<String,String> hashMap = new HashMap<>();
        String strJson = "[" + addrId + "]";
        NetWorkManager.postHttpData(mContext,strJson, url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String str = response.body().string();
                    Log.d("deleteAddr",str);
                    final BaseBean baseBean = JSON.parseObject(str,BaseBean.class);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")){
                                //删除成功
                                addrListBeanList.remove(deletePos);
                                // When the list empties, no redraw is done here; an Event built
                                // with 17 is posted through EventBusUtil instead.
                                if(addrListBeanList.size() > 0){
                                    notifyDataSetChanged();
                                }else{
                                    //要是地址一个都没有了就发一个事件出去
                                    EventBusUtil.sendEvent(new Event(17));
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
    public int getItemViewType(int position) {

        // The index just past the last address is the footer; every lower index is an address row.
        if (position == addrListBeanList.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer, so even an empty non-null list shows one row.
        return addrListBeanList == null ? 0 : addrListBeanList.size() + 1;
    }

    /**
     * Looks up the row's views once so binding only sets values and listeners.
     */
    public class AddrViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_goodsName;
        public TextView tv_goodsphone;  //手机号
        public TextView tv_addrdefaultTag; //是否是默认地址的标签
        public LinearLayout ll_editaddr;  //编辑按钮
        public LinearLayout ll_deleteaddr;  //删除按钮
        public TextView tv_goodsaddr;  //商品地址
        public LinearLayout ll_choosedefault; //选择默认的按钮父容器
        public ImageView im_addrchoose;  //默认图标

        public AddrViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_goodsName = itemView.findViewById(R.id.tv_goodsName);
            tv_goodsphone = itemView.findViewById(R.id.tv_goodsphone);
            tv_addrdefaultTag = itemView.findViewById(R.id.tv_addrdefaultTag);
            ll_editaddr = itemView.findViewById(R.id.ll_editaddr);
            ll_deleteaddr = itemView.findViewById(R.id.ll_deleteaddr);
            tv_goodsaddr = itemView.findViewById(R.id.tv_goodsaddr);
            ll_choosedefault = itemView.findViewById(R.id.ll_choosedefault);
            im_addrchoose = itemView.findViewById(R.id.im_addrchoose);

        }
    }

    /**
     * Footer views; this adapter binds only the progress bar and the tip text.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;  //进度圈
        public TextView tv_loadmoretip;  //进度条提示信息
        public LinearLayout ll_myteambottom; //进度圈的父容器
        public LinearLayout ll_footermain; //footer的父容器
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_loadmoretip = itemView.findViewById(R.id.tv_loadmoretip);
            ll_myteambottom = itemView.findViewById(R.id.ll_myteambottom);
            ll_footermain = itemView.findViewById(R.id.ll_footermain);
        }
    }
}
