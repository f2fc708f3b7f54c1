/*
 * Shows a category's privilege entries as title-and-logo cells and routes each tap. A tap first
 * checks Constantce.isLogined and sends signed-out users to LoginActivity. For signed-in users the
 * entry's directObj decides the target: urlType 1 opens a web page, and urlType 2 picks a screen
 * by comparing url with fixed codes. Data arrives through setData, which replaces the list and
 * redraws.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.UserPrivilegeBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.PrivilegeWebActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.BuyQuan365Activity;
import com.melrelor.zhaizhuanke.view.privilegepage.CridictCardListActivity;
import com.melrelor.zhaizhuanke.view.privilegepage.PayInActivity;

import java.util.ArrayList;
import java.util.List;

public class UserPrivilegeItemAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so the grid shows nothing until setData is called.
     */
    private List<UserPrivilegeBean.EntryListBean> entryListBeanList = new ArrayList<>();

    public UserPrivilegeItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<UserPrivilegeBean.EntryListBean> entryListBeans) {
        entryListBeanList = entryListBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = mInflater.inflate(R.layout.item_userprivilege_item_lay, parent, false);
        return new PrivilegeItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PrivilegeItemViewHolder privilegeItemViewHolder = (PrivilegeItemViewHolder) holder;
        privilegeItemViewHolder.tv_itemuserpri.setText(entryListBeanList.get(position).getTitle());
        // The logo value is appended to Constantce.picBase to form the address Glide loads.
        Glide.with(mContext).load(Constantce.picBase + entryListBeanList.get(position).getLogo()).into(privilegeItemViewHolder.im_itemuserpri);
        privilegeItemViewHolder.rl_privilegeitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read when the cell is tapped, not when it is bound, so signing in
                // takes effect without rebinding.
                if (!Constantce.isLogined) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(loginIntent);
                } else {
                    // Entries without directObj have no target, so a signed-in tap does nothing.
                    if (entryListBeanList.get(position).getDirectObj() == null) {
                        return;
                    }
                    //这里的urlType判断
                    //若是urlType是1：那么就跳转到网页
                    //若urlType是2：那么再次根据url判断：跳转到不同的页面
                    if (entryListBeanList.get(position).getDirectObj().getUrlType() == 1) {
                        // subTitle becomes webTitle and url is passed on; a null remark becomes an
                        // empty string, so privilegeTips is always a string.
                        Intent webIntent = new Intent();
                        webIntent.setClass(mContext, PrivilegeWebActivity.class);
                        webIntent.putExtra("webTitle", entryListBeanList.get(position).getSubTitle());
                        webIntent.putExtra("url", entryListBeanList.get(position).getDirectObj().getUrl());
                        webIntent.putExtra("privilegeTips", entryListBeanList.get(position).getDirectObj().getRemark() == null ? "" : entryListBeanList.get(position).getDirectObj().getRemark().toString());
                        mContext.startActivity(webIntent);
                    } else if (entryListBeanList.get(position).getDirectObj().getUrlType() == 2) {
                        //这里的urlType==2
                        //根据不同的url跳转到不同的分页面
                        if (entryListBeanList.get(position).getDirectObj().getUrl().equals("200201")) {
                            // Code "200201" also passes the remark text as privilegeTips and the
                            // directObj id as entryId.
                            Intent buyQuanInfoIntent = new Intent();
                            buyQuanInfoIntent.setClass(mContext, BuyQuan365Activity.class);
                            buyQuanInfoIntent.putExtra("privilegeTips", entryListBeanList.get(position).getDirectObj().getRemark() == null ? "" : entryListBeanList.get(position).getDirectObj().getRemark().toString());
                            buyQuanInfoIntent.putExtra("entryId", entryListBeanList.get(position).getDirectObj().getId());
                            mContext.startActivity(buyQuanInfoIntent);
                        } else if (entryListBeanList.get(position).getDirectObj().getUrl().equals("200202")) {
                            // Code "200202" opens its screen with no extras.
                            Intent orderInIntent = new Intent();
                            orderInIntent.setClass(mContext, PayInActivity.class);
                            mContext.startActivity(orderInIntent);
                        } else if (entryListBeanList.get(position).getDirectObj().getUrl().equals("200203")) {
                            // Code "200203" opens its screen with no extras; any other url, or a
                            // urlType other than 1 or 2, leaves the tap with no effect.
                            Intent cridictCardIntent = new Intent();
                            cridictCardIntent.setClass(mContext, CridictCardListActivity.class);
                            mContext.startActivity(cridictCardIntent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entryListBeanList.size();
    }

    /**
     * Holds the entry's title, its logo and the clickable container that receives the tap
     * listener.
     */
    public class PrivilegeItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_itemuserpri;
        public ImageView im_itemuserpri;
        public RelativeLayout rl_privilegeitem;

        public PrivilegeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_itemuserpri = (TextView) itemView.findViewById(R.id.tv_itemuserpri);
            im_itemuserpri = (ImageView) itemView.findViewById(R.id.im_itemuserpri);
            rl_privilegeitem = (RelativeLayout) itemView.findViewById(R.id.rl_privilegeitem);
        }
    }
}
