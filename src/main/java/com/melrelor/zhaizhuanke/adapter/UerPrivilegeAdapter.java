/*
 * Shows privilege categories, each as a title above a four-column grid of its entries, by nesting
 * a second RecyclerView inside every row. setData replaces the list and redraws all rows.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.UserPrivilegeBean;

import java.util.ArrayList;
import java.util.List;

public class UerPrivilegeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<UserPrivilegeBean> userPrivilegeBeanList = new ArrayList<>();

    public UerPrivilegeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<UserPrivilegeBean> data) {
        userPrivilegeBeanList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item = mLayoutInflater.inflate(R.layout.user_privilege_item_lay, viewGroup, false);
        return new UserPrivilegeViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        UserPrivilegeViewHolder userPrivilegeViewHolder = (UserPrivilegeViewHolder) viewHolder;
        userPrivilegeViewHolder.tv_userprivilege_itemtag.setText(userPrivilegeBeanList.get(i).getCatTitle());
        // Each bind builds a fresh inner adapter and grid layout, so a recycled row never keeps
        // the previous category's entries.
        UserPrivilegeItemAdapter userPrivilegeItemAdapter = new UserPrivilegeItemAdapter(mContext);
        userPrivilegeViewHolder.lv_privilege.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        userPrivilegeViewHolder.lv_privilege.setAdapter(userPrivilegeItemAdapter);
        int size = userPrivilegeBeanList.size();
        if (size > 0) {
            // The inner adapter takes this category's entry list and handles the entries' cells
            // and taps itself.
            userPrivilegeItemAdapter.setData(userPrivilegeBeanList.get(i).getEntryList());
        }
    }

    @Override
    public int getItemCount() {
        return userPrivilegeBeanList.size();
    }

    public class UserPrivilegeViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_userprivilege_itemtag;
        public RecyclerView lv_privilege;

        public UserPrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_userprivilege_itemtag = (TextView) itemView.findViewById(R.id.tv_userprivilege_itemtag);
            lv_privilege = (RecyclerView) itemView.findViewById(R.id.lv_privilege);
        }
    }
}
