/*
 * Fills a strip of top entries in a RecyclerView. Each item shows a circular logo and a subtitle,
 * and tapping it opens WebloadActivity on that entry's url with a fixed page title. The list comes
 * from the constructor and is read on every bind and tap; null gives zero items.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.SupBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import java.util.List;

public class SupTopTabAdapter extends RecyclerView.Adapter<SupTopTabAdapter.SupTopViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SupBean.TmListBean> tmListBeanList;

    public SupTopTabAdapter(Context mContext, List<SupBean.TmListBean> tmListBeanList){
        this.mContext=mContext;
        this.tmListBeanList=tmListBeanList;
        this.mInflater= LayoutInflater.from(this.mContext);
    }


    @NonNull
    @Override
    public SupTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.sup_toptab_item_lay,parent,false);
        return new SupTopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupTopViewHolder holder, final int position) {
        // The full image address is Constantce.picBase followed by the entry's logo path, and
        // GlideCircleTransform crops the image to a circle.
        Glide.with(mContext).load(Constantce.picBase+tmListBeanList.get(position).getLogo())
                .transform(new GlideCircleTransform(mContext)).into(holder.im_suptoptab);
        holder.tv_suptoptabtips.setText(tmListBeanList.get(position).getSubtitle());
        // The listener is replaced on every bind, so a recycled item opens the entry of the
        // position it was last bound to.
        holder.ll_nvzhuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext,WebloadActivity.class);
                // The url is fetched when the item is tapped, using the position captured at bind
                // time.
                intent.putExtra("url",tmListBeanList.get(position).getUrl());
                intent.putExtra("webTitle","超级入口");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return tmListBeanList==null?0:tmListBeanList.size();
    }

    /**
     * Caches the clickable layout, the logo and the subtitle of one top entry.
     */
    public class  SupTopViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_nvzhuang;
        public ImageView im_suptoptab;
        public TextView tv_suptoptabtips;
        public SupTopViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_nvzhuang=(LinearLayout)itemView.findViewById(R.id.ll_nvzhuang);
            im_suptoptab=(ImageView)itemView.findViewById(R.id.im_suptoptab);
            tv_suptoptabtips=(TextView)itemView.findViewById(R.id.tv_suptoptabtips);
        }
    }

}
