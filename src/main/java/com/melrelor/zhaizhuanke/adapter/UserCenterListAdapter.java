/*
 * Shows a list of package images with rounded corners; tapping an image opens
 * SelfGoodsDetailsActivity with that package's id as goodsId. setData swaps the list and redraws
 * every row, while addData appends into the current list and notifies only the new range. The one
 * corner transform is built in the constructor and shared by all image loads.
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

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.UserCenterDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.view.selfgoods.SelfGoodsDetailsActivity;

import java.util.List;

public class UserCenterListAdapter extends RecyclerView.Adapter<UserCenterListAdapter.UserCenterViewHolder> {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Assigned, not copied, so addData also grows the list the caller passed in.
     */
    private List<UserCenterDataBean.VipPackageListBean> userCenterListBeanData;
    private CornerTransform transformation;

    public UserCenterListAdapter(Context context, List<UserCenterDataBean.VipPackageListBean> listViewBeanList) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.userCenterListBeanData = listViewBeanList;
        // The radius is 10dp converted to pixels for this device's screen density.
        transformation = new CornerTransform(mContext, ScreenUtils.dip2px(mContext, 10.0F));
        transformation.setExceptCorner(false, false, false, false);
    }

    public void setData(List<UserCenterDataBean.VipPackageListBean> listViewBeanList) {
        this.userCenterListBeanData = listViewBeanList;
        notifyDataSetChanged();
    }

    public void addData(List<UserCenterDataBean.VipPackageListBean> listViewBeanList) {
        int addCount = listViewBeanList.size();
        userCenterListBeanData.addAll(listViewBeanList);
        // The inserted range starts at the old size: 6 items plus 4 new gives size 10, so
        // positions 6 to 9 are announced.
        notifyItemRangeInserted(userCenterListBeanData.size() - addCount, addCount);
    }

    @NonNull
    @Override
    public UserCenterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = layoutInflater.inflate(R.layout.usercenter_item_lay, parent, false);
        return new UserCenterViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull UserCenterViewHolder holder, final int position) {
        // adv_img is appended to Constantce.picBase to form the address Glide loads as a bitmap.
        Glide.with(mContext).load(Constantce.picBase + userCenterListBeanData.get(position).getAdv_img()).asBitmap().transform(transformation).into(holder.im_usercenter_goods);
        holder.im_usercenter_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selfGoodsDetailsIntent = new Intent();
                selfGoodsDetailsIntent.setClass(mContext, SelfGoodsDetailsActivity.class);
                // position is captured when the row is bound; appended rows do not shift it.
                selfGoodsDetailsIntent.putExtra("goodsId", userCenterListBeanData.get(position).getId());
                mContext.startActivity(selfGoodsDetailsIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userCenterListBeanData.size();
    }

    public class UserCenterViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_usercenter_goods;

        public UserCenterViewHolder(@NonNull View itemView) {
            super(itemView);
            im_usercenter_goods = (ImageView) itemView.findViewById(R.id.im_usercenter_goods);
        }
    }
}
