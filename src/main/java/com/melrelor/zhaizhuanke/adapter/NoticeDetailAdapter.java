/*
 * Feeds a RecyclerView with notice rows followed by one extra footer row that reports the
 * load-more state. Callers either replace the whole list with setNoticeDetailBeanList or append a
 * page with addNoticeList, and both redraw every row. getItemCount adds one slot for the footer,
 * and getItemViewType marks the position equal to the list size as that footer, so
 * onCreateViewHolder and both onBindViewHolder overloads choose the holder by that type. The
 * footer's look comes from two flags: isLessThanTen swaps in the bottom block, and otherwise
 * isNoMoreData switches between a spinner with a loading message and a no-more-data message.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.NoticeDetailBean;
import com.melrelor.zhaizhuanke.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list rather than null, so getItemCount, clearData and addNoticeList all
     * work before any data has been set.
     */
    private List<NoticeDetailBean> noticeDetailBeanList=new ArrayList<>();
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Read only while the footer is bound, so a change made through setIsNoMoreData shows once the
     * footer is rebound, for example by the notify in addNoticeList.
     */
    private boolean isNoMoreData=false;

    /**
     * Checked before isNoMoreData in both bind paths: when true, the load-more row is hidden and
     * ll_orderbottom is shown instead.
     */
    private boolean isLessThanTen=false;

    public NoticeDetailAdapter(Context mContext){
        this.mContext=mContext;
        this.mInflater= LayoutInflater.from(this.mContext);
    }

    /**
     * 清除数据
     */
    public void clearData(){
        // No notify call is made here, so the RecyclerView keeps showing its old rows until the
        // next setNoticeDetailBeanList or addNoticeList.
        noticeDetailBeanList.clear();

    }

    /**
     * 设置底部显示信息
     */
    public void setIsNoMoreData(boolean noMoreData){
        isNoMoreData=noMoreData;
    }

    /**
     * 获取是否显示底部信息
     */
    public boolean getIsNoMoreData(){
        return isNoMoreData;
    }

    /**
     * 设置初始数据
     */
    public void setNoticeDetailBeanList(List<NoticeDetailBean> noticeDetailBeanList) {
        // Keeps the caller's list object itself, so later addNoticeList calls append into that
        // same object.
        this.noticeDetailBeanList = noticeDetailBeanList;
        notifyDataSetChanged();
    }

    /**
     * 设置加载更多的数据
     */
    public void addNoticeList(List<NoticeDetailBean> newnoticeDetailBeanList){
        noticeDetailBeanList.addAll(newnoticeDetailBeanList);
        // A full refresh also rebinds the footer, which picks up any change to isNoMoreData made
        // before this call.
        notifyDataSetChanged();
    }


    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        /*根据type对应的不同的ViewHolder*/
        if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.footer_lay, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.notice_detail_item_lay, parent, false);
            viewHolder = new NoticeDetailViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Any non-empty payload is handled as a
        // footer-only update, so payloads must only be sent for the footer position, where the
        // holder really is a FooterViewHolder.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if (isLessThanTen){
                footerHolder.ll_footermain.setVisibility(View.GONE);
                footerHolder.ll_orderbottom.setVisibility(View.VISIBLE);
            }else {
                footerHolder.ll_footermain.setVisibility(View.VISIBLE);
                footerHolder.ll_orderbottom.setVisibility(View.GONE);
                if (isNoMoreData){
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tv_loadmoretip.setText("没有更多数据了");
                }else {
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tv_loadmoretip.setText("正在加载更多数据...");
                }
            }
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if (isLessThanTen){
                footerHolder.ll_footermain.setVisibility(View.GONE);
                footerHolder.ll_orderbottom.setVisibility(View.VISIBLE);
            }else {
                footerHolder.ll_footermain.setVisibility(View.VISIBLE);
                footerHolder.ll_orderbottom.setVisibility(View.GONE);
                if (isNoMoreData){
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tv_loadmoretip.setText("没有更多数据了");
                }else {
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tv_loadmoretip.setText("正在加载更多数据...");
                }
            }

        } else {
            NoticeDetailViewHolder noticeDetailViewHolder=(NoticeDetailViewHolder)holder;
            // Example: with three notices, positions 0 to 2 reach this branch and position 3 is
            // the footer, so get(position) stays within range.
            if (noticeDetailBeanList.size()>0){
                noticeDetailViewHolder.tv_noticecontent.setText(noticeDetailBeanList.get(position).getContent());
                // createTime is turned into a string, and TimeUtil then formats it as month/day
                // hour:minute.
                noticeDetailViewHolder.tv_noticedetailtime.setText(TimeUtil.getStrTimenew(String.valueOf(noticeDetailBeanList.get(position).getCreateTime()),"MM/dd HH:mm"));
            }


        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of notices, for the footer. An empty list still gives one row,
        // the footer alone.
        return noticeDetailBeanList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        //判断是否是最后一条
        if (position == noticeDetailBeanList.size()) {
            // The position equal to the size is the slot just past the last notice; for example, a
            // size of 10 makes position 10 the footer.
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    /**
     * Caches the time and content TextViews of one notice row so binding does not look them up
     * again.
     */
    public  class NoticeDetailViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_noticedetailtime,tv_noticecontent;
        public NoticeDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_noticedetailtime=(TextView)itemView.findViewById(R.id.tv_noticedetailtime);
            tv_noticecontent=(TextView)itemView.findViewById(R.id.tv_noticecontent);
        }
    }

    /**
     * Caches the footer widgets: the spinner and tip text of the load-more row, plus the two
     * LinearLayouts that the flags show or hide.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView tv_loadmoretip;
        public LinearLayout ll_orderbottom,ll_footermain;
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
            tv_loadmoretip=(TextView)itemView.findViewById(R.id.tv_loadmoretip);
            ll_orderbottom=(LinearLayout)itemView.findViewById(R.id.ll_orderbottom);
            ll_footermain=(LinearLayout)itemView.findViewById(R.id.ll_footermain);
        }
    }
}
