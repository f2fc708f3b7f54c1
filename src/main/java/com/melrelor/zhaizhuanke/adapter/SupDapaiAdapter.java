/*
 * Lists brand entries in a RecyclerView. Each row shows a circular logo loaded with Glide, a title
 * and a subtitle. Tapping a row opens WebloadActivity on that entry's url with a fixed page title.
 * The list comes from the constructor and is read on every bind and every tap; null gives zero
 * rows.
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
import com.melrelor.zhaizhuanke.bean.SupBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import java.util.List;

public class SupDapaiAdapter extends RecyclerView.Adapter<SupDapaiAdapter.SupDaPaiViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SupBean.SelectionsBean> selectionsBeanList;

    public SupDapaiAdapter(Context mContext, List<SupBean.SelectionsBean> selectionsBeanList){
        this.mContext=mContext;
        this.selectionsBeanList=selectionsBeanList;
        this.mInflater= LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public SupDaPaiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.superenter_dapai_itemlay,parent,false);
        return new SupDaPaiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupDaPaiViewHolder holder, final int position) {
        // The logo path is appended to Constantce.picBase to form the full address, and
        // GlideCircleTransform crops the image to a circle before it goes into the ImageView.
        Glide.with(mContext).load(Constantce.picBase+selectionsBeanList.get(position).getLogo())
                .transform(new GlideCircleTransform(mContext)).into(holder.im_itemdapai);//加载圆形图片

        holder.tv_pinpainame.setText(selectionsBeanList.get(position).getTitle());
        holder.tv_superitemfanli.setText(selectionsBeanList.get(position).getSubtitle());
        // Each bind sets a new listener in place of the previous one, so a recycled row opens the
        // entry of the position it was last bound to.
        holder.rl_supdapaiitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,WebloadActivity.class);
                // The url is read when the row is tapped, using the position captured at bind
                // time.
                intent.putExtra("url",selectionsBeanList.get(position).getUrl());
                intent.putExtra("webTitle","超级入口");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return selectionsBeanList==null?0:selectionsBeanList.size();
    }

    /**
     * Caches the logo, the two texts and the clickable root layout of one brand row.
     */
    public class SupDaPaiViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_itemdapai;
        public TextView tv_pinpainame,tv_superitemfanli;
        public RelativeLayout rl_supdapaiitem;
        public SupDaPaiViewHolder(@NonNull View itemView) {
            super(itemView);
            im_itemdapai=(ImageView)itemView.findViewById(R.id.im_itemdapai);
            tv_pinpainame=(TextView)itemView.findViewById(R.id.tv_pinpainame);
            tv_superitemfanli=(TextView)itemView.findViewById(R.id.tv_superitemfanli);
            rl_supdapaiitem=(RelativeLayout)itemView.findViewById(R.id.rl_supdapaiitem);
        }
    }
}
