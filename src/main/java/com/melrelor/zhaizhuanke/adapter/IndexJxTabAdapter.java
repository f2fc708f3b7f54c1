/*
 * Binds the home page's entry grid, one cell per routerList entry, each showing its title and its
 * icon loaded from Constantce.picBase plus the icon path. What a tap does depends on the cell's
 * position, not its entry, except at position 2, where the entry's redirectType picks between a
 * web page and the share screen. Cells 2 and 3 check Constantce.isLogined at tap time and send a
 * logged-out user to LoginActivity instead; cells 0 and 1 never check.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.view.indexpage.FanYongActivity;
import com.melrelor.zhaizhuanke.view.mypage.ShareMainActivity;
import com.melrelor.zhaizhuanke.view.usercenter.SelfKeFuActivity;

import java.util.List;

public class IndexJxTabAdapter extends RecyclerView.Adapter<IndexJxTabAdapter.IndexJxTabViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<IndexBean.DataBean.RouterListBean> routerListBeanList;
    /**
     * Takes an Activity, so the plain intents started from taps need no new-task flag. The list is
     * held as given, and a null list means an empty grid.
     */
    public IndexJxTabAdapter(Activity context,List<IndexBean.DataBean.RouterListBean> routerListBeanList) {
        this.mContext=context;
        this.routerListBeanList=routerListBeanList;
        mLayoutInflater=LayoutInflater.from(mContext);
    }
    @NonNull
    @Override
    public IndexJxTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.indexjxtab_itemlay, parent, false);
        return new IndexJxTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexJxTabViewHolder holder, int position) {
        // The log call is given the icon as text, so a null icon logs "null" instead of failing.
        Log.d("TabImg",""+routerListBeanList.get(position).getIcon());
        Glide.with(mContext).load(Constantce.picBase+routerListBeanList.get(position).getIcon()).into(holder.im_indextab);
        holder.tv_indextab.setText(routerListBeanList.get(position).getTitle());
        holder.rl_index_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions 0 and 1 open the same list page with tbtmType tmTag or tbTag.
                // Positions past 3 do nothing on tap.
                if(position==0){
                    Intent intent=new Intent();
                    intent.setClass(mContext,FanYongActivity.class);
                    intent.putExtra("tbtmType","tmTag");
                    mContext.startActivity(intent);
                }else if(position==1){
                    Intent intent=new Intent();
                    intent.setClass(mContext,FanYongActivity.class);
                    intent.putExtra("tbtmType","tbTag");
                    mContext.startActivity(intent);
                }else if(position==2){
                    // Position 2 reads its own entry. redirectType 1 opens androidPath in the web
                    // page with subTitle as webTitle, 0 opens the share page or login, and other
                    // values do nothing.
                    if(routerListBeanList.get(2).getRedirectType()==1){//跳转到H5
                        Intent intent=new Intent();
                        intent.setClass(mContext,WebloadActivity.class);
                        intent.putExtra("url",routerListBeanList.get(position).getAndroidPath());
                        intent.putExtra("webTitle",routerListBeanList.get(position).getSubTitle());
                        mContext.startActivity(intent);
                    }else if(routerListBeanList.get(2).getRedirectType()==0){
                        if (Constantce.isLogined){
                            Intent intent=new Intent();
                            intent.setClass(mContext,ShareMainActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            Intent intent=new Intent();
                            intent.setClass(mContext,LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }else if(position==3){//客服中心
                    // Login state is read at tap time, so logging in after the grid was bound
                    // takes effect without a rebind.
                    if(Constantce.isLogined){
                        Intent intent=new Intent();
                        intent.setClass(mContext,SelfKeFuActivity.class);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(mContext,LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells; 8 entries fill two rows of the four-column grid the header
        // sets up.
        return routerListBeanList==null?0:routerListBeanList.size();
    }
    public  class IndexJxTabViewHolder extends RecyclerView.ViewHolder {
        ImageView im_indextab;
        TextView tv_indextab;
        RelativeLayout rl_index_tab;
        public IndexJxTabViewHolder(View itemView) {
            super(itemView);
            tv_indextab = itemView.findViewById(R.id.tv_indextab);
            im_indextab = itemView.findViewById(R.id.im_indextab);
            rl_index_tab=itemView.findViewById(R.id.rl_index_tab);
        }
    }
}
