/*
 * Shows a paged order list with one footer row after the last order, so positions 0 to size-1 are
 * orders and position size is the footer. The footer has two looks chosen by isLessThanTen: a
 * bottom panel for short lists, or a load-more strip whose spinner and text depend on
 * isNoMoreData. The caller sets those flags through their setters and then rebinds the footer,
 * either fully or through the payload overload, which redraws only the footer views and leaves the
 * order rows alone.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.app.Activity;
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
import com.melrelor.zhaizhuanke.bean.OrderDataBean;
import com.melrelor.zhaizhuanke.utils.TimeUtil;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: setDatas swaps it and addData appends to it in place, so addData needs a
     * non-null, growable list.
     */
    private List<OrderDataBean> orderDataBeanList;
    private LayoutInflater mInflater;
    private Activity activity;
    private boolean isNoMoreData = false;  //是否已经没有更多数据了
    private boolean isLessThanTen = false;  //列表数据是否少于10条

    //内容项与footer的 itemview 类型
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    public MyOrderAdapter(Activity activity, List<OrderDataBean> orderDataBeanList) {
        this.activity = activity;
        this.orderDataBeanList = orderDataBeanList;
        mInflater = LayoutInflater.from(this.activity);
    }

    /**
     * Only stores the flag; the footer shows it on its next bind, so the caller must notify the
     * footer position afterwards. The same holds for setIsNoMoreData.
     */
    public void setIsLessThanTen(boolean isLessThanTen) {
        this.isLessThanTen = isLessThanTen;
    }
    public void addData(List<OrderDataBean> dataBeanList) {
        this.orderDataBeanList.addAll(dataBeanList);
        notifyDataSetChanged();
    }

    public void setDatas(List<OrderDataBean> orderDataBeanList) {
        this.orderDataBeanList = orderDataBeanList;
        notifyDataSetChanged();
    }

    public void setIsNoMoreData(boolean isNoMore) {
        this.isNoMoreData = isNoMore;
    }

    public boolean getIsNoMoreData() {
        return isNoMoreData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //i就是 getItemViewType 返回的值 ，根据不同的类型 设置不同的布局
        if (i == TYPE_FOOTER) {
            View viewFooter = mInflater.inflate(R.layout.footer_lay, viewGroup, false);
            return new FooterViewHolder(viewFooter);
        } else {
            View viewMyorder = mInflater.inflate(R.layout.myorder_item_lay, viewGroup, false);
            return new MyOrderViewHolder(viewMyorder);
        }
    }

    //带payloads的 onBindViewHolder()和之前的，区别就在于：带payloads的可以局部刷新，只刷新你想更新的地方，
    //从而就提升了性能，支持使用bundle，那么你可以只更新一个值，那么没更新的值，就不会去闪动啦。
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which is what a plain notifyItemChanged or
        // notifyDataSetChanged produces.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position); // 执行全部绑定
        } else {
            // Any non-empty payload is treated as a footer refresh: the holder is cast without a
            // check, so payloads must only be sent for position orderDataBeanList.size(), or the
            // cast throws ClassCastException on an order row.
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if(isLessThanTen){  //如果列表里数据少于10条,直接显示更多内容
                footerHolder.ll_footermain.setVisibility(View.GONE);
                footerHolder.ll_orderbottom.setVisibility(View.VISIBLE);
            }else{  //如果列表还有多于10条的内容
                // This footer logic is the same as in the full bind below; a change to one branch
                // has to be made in both so the two paths show the same state.
                footerHolder.ll_footermain.setVisibility(View.VISIBLE);
                footerHolder.ll_orderbottom.setVisibility(View.GONE);

                if (isNoMoreData) {  //没有更多数据了
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tv_loadmoretip.setText("没有更多数据了");
                } else {
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tv_loadmoretip.setText("正在加载更多数据...");
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // getItemViewType decides by position alone, so this branch runs only for index
        // orderDataBeanList.size().
        if (getItemViewType(i) == TYPE_FOOTER) { //如果是最后一项的时候，设置footer的布局
            FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;

            if(isLessThanTen){  //如果列表里数据少于10条,直接显示更多内容
                footerHolder.ll_footermain.setVisibility(View.GONE);
                footerHolder.ll_orderbottom.setVisibility(View.VISIBLE);
            }else{  //如果列表还有多于10条的内容
                footerHolder.ll_footermain.setVisibility(View.VISIBLE);
                footerHolder.ll_orderbottom.setVisibility(View.GONE);

                if (isNoMoreData) {  //没有更多数据了
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tv_loadmoretip.setText("没有更多数据了");
                } else {
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tv_loadmoretip.setText("正在加载更多数据...");
                }
            }
        } else { //不是最后一项的时候，info获取的是对应position的数据
            MyOrderViewHolder myOrderViewHolder = (MyOrderViewHolder) viewHolder;
            // Only orderType 1 sets the channel text; for other values setText is skipped and the
            // recycled view keeps its earlier text.
            if (orderDataBeanList.get(i).getOrderType() == 1) {  //1-淘宝
                myOrderViewHolder.tv_orderchanel.setText("淘宝");
            }
            // createTime is turned into its decimal string and handed to TimeUtil.getStrTimenew
            // with the pattern yyyy/MM/dd HH:mm, then prefixed with the order-time label.
            myOrderViewHolder.tv_myorderTime.setText("下单时间： " + TimeUtil.getStrTimenew(String.valueOf(orderDataBeanList.get(i).getCreateTime()), "yyyy/MM/dd HH:mm"));
            // A null picture url becomes an empty string before loading; if the load fails, Glide
            // shows order_none_bg in the image view.
            Glide.with(activity).load(orderDataBeanList.get(i).getPictUrl() == null ? "" : orderDataBeanList.get(i).getPictUrl().toString())
                    .error(R.mipmap.order_none_bg).into(myOrderViewHolder.im_myorder_pro);
            myOrderViewHolder.tv_ordernum.setText("订单号： " + orderDataBeanList.get(i).getTradeId());
            // Paid and returned amounts are concatenated in their default string forms between the
            // labels, with no decimal formatting.
            myOrderViewHolder.tv_myorderpay.setText("付款" + orderDataBeanList.get(i).getAlipayTotalPrice() + "元");
            myOrderViewHolder.tv_myorderfan.setText("返还" + orderDataBeanList.get(i).getBuyCommission() + "元");

        }

    }


    @Override
    public int getItemCount() {
        //因为增加了footer，所以要实现onCreateViewHolder返回两个类型的viewHolder
        return orderDataBeanList == null ? 0 : orderDataBeanList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads orderDataBeanList.size() without a null check; RecyclerView only asks about
        // positions below getItemCount, which is 0 for a null list.
        if (position == orderDataBeanList.size()) {  //如果是列表的最后一项，就让它设置为 TYPE_FOOTER
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    private class MyOrderViewHolder extends RecyclerView.ViewHolder {  //订单列表项的ViewHolder
        private TextView tv_orderchanel;  //订单来源渠道
        private TextView tv_myorderTime;//订单时间
        private TextView tv_ordernum;
        private TextView tv_myorderpay;
        private TextView tv_myorderfan;
        private TextView tv_ordertips;//订单提示
        private ImageView im_myorder_pro;

        public MyOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_orderchanel = (TextView) itemView.findViewById(R.id.tv_orderchanel);
            tv_myorderTime = (TextView) itemView.findViewById(R.id.tv_myorderTime);
            tv_ordernum = (TextView) itemView.findViewById(R.id.tv_ordernum);
            tv_myorderpay = (TextView) itemView.findViewById(R.id.tv_myorderpay);
            tv_myorderfan = (TextView) itemView.findViewById(R.id.tv_myorderfan);
            tv_ordertips = (TextView) itemView.findViewById(R.id.tv_ordertips);
            im_myorder_pro = (ImageView) itemView.findViewById(R.id.im_myorder_pro);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder { //脚部的ViewHolder
        public ProgressBar progressBar;
        public TextView tv_loadmoretip;
        public LinearLayout ll_orderbottom;
        public LinearLayout ll_footermain;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            tv_loadmoretip = (TextView) itemView.findViewById(R.id.tv_loadmoretip);
            ll_orderbottom = (LinearLayout) itemView.findViewById(R.id.ll_orderbottom);
            ll_footermain = (LinearLayout) itemView.findViewById(R.id.ll_footermain);
        }
    }
}
