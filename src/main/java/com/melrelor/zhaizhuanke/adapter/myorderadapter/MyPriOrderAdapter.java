/*
 * A RecyclerView adapter for an order list that always ends with one footer row showing load-more
 * status. Callers replace the rows with setData or append a page with addData, and each call
 * redraws the whole list. The footer sits at the position equal to the list size, so the item
 * count is the size plus one. Its text comes from isNoMoreData, which the caller sets and which
 * footer binding also forces to true when fewer than ten orders are held. Clicking an order row
 * opens the detail screen with that order's number.
 */
package com.melrelor.zhaizhuanke.adapter.myorderadapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.MyPriOrderListBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.view.mypage.MyPrivilegeOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPriOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * View type ids: getItemViewType returns them and onCreateViewHolder branches on them to
     * inflate either the footer or an order row.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_CONTENT = 0;
    public boolean getIsNoMoreData() {
        return isNoMoreData;
    }

    /**
     * The caller sets this through setIsNomoreData. A full footer bind also sets it to true when
     * the list holds fewer than ten orders, and nothing here clears it again except the setter.
     */
    private boolean isNoMoreData = false;
    private boolean isLessThanTen = false;

    public void setIsNomoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    /**
     * Starts empty, so before any data arrives getItemCount returns 1 and only the footer is
     * shown.
     */
    private List<MyPriOrderListBean> myPriOrderListBeanList = new ArrayList<>();

    public MyPriOrderAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list object itself rather than a copy, so a later addData appends into the
     * caller's list. The list must not be null, since getItemCount calls size() on it.
     */
    public void setData(List<MyPriOrderListBean> dataList) {
        myPriOrderListBeanList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends a page and redraws every row, the footer included, so the footer bind checks the
     * under-ten rule again against the new total.
     */
    public void addData(List<MyPriOrderListBean> dataList) {
        myPriOrderListBeanList.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = mLayoutInflater.inflate(R.layout.footer_lay, parent, false);
            return new FooterViewHolder(view);
        }
        View view = mLayoutInflater.inflate(R.layout.myprivilegeorder_item_lay, parent, false);
        return new MyPriOrderViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // one extra row for the load-more footer
        return myPriOrderListBeanList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the only position equal to the list size. Every smaller position is an
        // order row.
        if (position == myPriOrderListBeanList.size())
            return TYPE_FOOTER;
        return TYPE_CONTENT;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this falls back to a full bind. Any non-empty payload is treated as a
        // footer refresh and the holder is cast to FooterViewHolder, so payload notifications must
        // target the footer position, which is the list size.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            // Unlike the full bind, this path applies only the current flag and skips the
            // under-ten check.
            if (isNoMoreData) {
                footHolder.tv_loadmoretip.setText("没有更多数据了");
                footHolder.progressBar.setVisibility(View.GONE);
            } else {
                footHolder.progressBar.setVisibility(View.VISIBLE);
                footHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // Example: with 7 orders the flag becomes true and the footer shows the end message.
            // With 10 or more orders the flag keeps whatever value the caller last set.
            if (myPriOrderListBeanList.size()<10){
                isNoMoreData = true;
            }
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (isNoMoreData) {
                footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
                footerViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }

        } else if (holder instanceof MyPriOrderViewHolder) {
            MyPriOrderViewHolder contentHolder = (MyPriOrderViewHolder) holder;
            // The image address is Constantce.picBase with the order's head image path appended.
            Glide.with(mContext)
                    .load(Constantce.picBase + myPriOrderListBeanList.get(position).getHeadImg())
                    .into(contentHolder.im_priordermain);
            contentHolder.tv_mypriordernum.setText("订单号: " + myPriOrderListBeanList.get(position)
                    .getOrderSn());
            contentHolder.tv_mypriordertitle.setText(myPriOrderListBeanList.get(position)
                    .getName());
            contentHolder.tv_originalprice.setText("价格: ￥" + myPriOrderListBeanList.get(position).getRetailPrice());
            contentHolder.tv_ordernum.setText("数量: x" + myPriOrderListBeanList.get(position).getCount());
            contentHolder.tv_totalprice.setText("总计: ￥" + myPriOrderListBeanList.get(position)
                    .getActualPrice());
            // The order time is turned into a string and passed to TimeUtil with a 24-hour
            // pattern, then shown after the fixed prefix.
            contentHolder.tv_mypriquantime.setText("有效期至" + TimeUtil.getStrTimenew("" +
                    myPriOrderListBeanList.get(position)
                    .getOrderTime(),"yyyy-MM-dd HH:mm:ss"));
            // The click handler reads the order at the position captured when this row was bound.
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyPrivilegeOrderDetailActivity.class);
                    // The detail activity reads the order number under the key "orderSn".
                    intent.putExtra("orderSn", myPriOrderListBeanList.get(position)
                            .getOrderSn());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holder for order rows inflated from myprivilegeorder_item_lay. Its views are looked up once
     * in the constructor.
     */
    public class MyPriOrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_priordermain;
        public ImageView im_mypriordertip;
        public TextView tv_mypriordertitle;
        public TextView tv_mypriquantime;
        public TextView tv_mypriordernum;
        public TextView tv_originalprice;
        public TextView tv_ordernum;
        public TextView tv_totalprice;

        public MyPriOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            im_priordermain = itemView.findViewById(R.id.im_priordermain);
            im_mypriordertip = itemView.findViewById(R.id.im_mypriordertip);
            tv_mypriordertitle = itemView.findViewById(R.id.tv_mypriordertitle);
            tv_mypriquantime = itemView.findViewById(R.id.tv_mypriquantime);
            tv_mypriordernum = itemView.findViewById(R.id.tv_mypriordernum);
            tv_originalprice = itemView.findViewById(R.id.tv_originalprice);
            tv_ordernum = itemView.findViewById(R.id.tv_ordernum);
            tv_totalprice = itemView.findViewById(R.id.tv_totalprice);

        }
    }


    /**
     * Holder for the footer row. Binding switches it between a visible progress bar with a loading
     * message and a hidden bar with an end-of-data message.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public TextView tv_loadmoretip;
        public LinearLayout ll_orderbottom;
        public LinearLayout ll_footermain;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_loadmoretip = itemView.findViewById(R.id.tv_loadmoretip);
            ll_orderbottom = itemView.findViewById(R.id.ll_orderbottom);
            ll_footermain = itemView.findViewById(R.id.ll_footermain);
        }
    }
}
