/*
 * Shows new-user tutorial articles as a flat RecyclerView list with no footer, one row per
 * ArtListBean with its title and list image. Tapping a row starts FanYongLessionActivity, passing
 * the article's content in the HtmlData extra along with fixed lessionType and webTitle values.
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
import com.melrelor.zhaizhuanke.bean.LessionDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;

import java.util.List;

public class NewUserLessionAdapter extends RecyclerView.Adapter<NewUserLessionAdapter.NewUserLessionViewHolder>{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; no method here replaces it, so updates must go into this list and be
     * notified from outside.
     */
    private List<LessionDataBean.ArtListBean> artListBeanList;

    public NewUserLessionAdapter(Context context,List<LessionDataBean.ArtListBean> artListBeanList){
        this.mContext = context;
        this.artListBeanList = artListBeanList;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public NewUserLessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.newuser_lession_item_lay,parent,false);
        return new NewUserLessionViewHolder(view);
    }
    public class NewUserLessionViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rl_newuserless;
        public TextView tv_newuserlessiontitle;
        public ImageView im_newuserlession;
        public NewUserLessionViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_newuserless = itemView.findViewById(R.id.rl_newuserless);
            tv_newuserlessiontitle = itemView.findViewById(R.id.tv_newuserlessiontitle);
            im_newuserlession = itemView.findViewById(R.id.im_newuserlession);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NewUserLessionViewHolder holder, int position) {
        holder.tv_newuserlessiontitle.setText(artListBeanList.get(position).getTitle());
        // The image URL is Constantce.picBase joined to getListImg(), loaded with no transform or
        // error placeholder.
        Glide.with(mContext).load(Constantce.picBase+artListBeanList.get(position).getListImg()).into(holder.im_newuserlession);
        // Only the rl_newuserless area is clickable. Each bind replaces the listener, and it uses
        // the position from that bind.
        holder.rl_newuserless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext,FanYongLessionActivity.class);
                // The receiving activity must read these same key strings; the article's content
                // travels in the HtmlData extra.
                intent.putExtra("lessionType","newUserLession");
                intent.putExtra("webTitle","新手教程");
                intent.putExtra("HtmlData",artListBeanList.get(position).getContent());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // There is no footer, so the count is just the list size, or 0 when the list is null.
        return artListBeanList == null ? 0 : artListBeanList.size();
    }
}
