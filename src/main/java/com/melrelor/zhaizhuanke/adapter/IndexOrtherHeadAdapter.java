/*
 * Fills the child-category grid shown in IndexOrtherAdapter's section header: each cell loads a
 * logo and shows the child's name. Tapping a cell stores that child's id in the static
 * IndexOrtherFragment.tbCatId and then posts event 11, so the id is already set when the event
 * goes out.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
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
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.IndexBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.view.fragment.indexpage.IndexOrtherFragment;

import java.util.List;

public class IndexOrtherHeadAdapter extends RecyclerView.Adapter<IndexOrtherHeadAdapter.IndexOrtherHeadHolder> {
    private Context mContext;
    private List<IndexBean.DataBean.CatListBean.ChildsBean> childsBeanList;
    private LayoutInflater mInflater;
    public IndexOrtherHeadAdapter(Context mContext, List<IndexBean.DataBean.CatListBean.ChildsBean> childsBeanList) {
        this.mContext=mContext;
        this.childsBeanList=childsBeanList;
        mInflater= LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public IndexOrtherHeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.indexorther_headitem_lay,parent,false);
        return new IndexOrtherHeadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final IndexOrtherHeadHolder holder, final int position) {
        // The logo URL is Constantce.picBase followed by the child's logo value.
        Glide.with(mContext).load(Constantce.picBase+childsBeanList.get(position).getLogo()).into(holder.im_indextab);
        holder.tv_indextab.setText(childsBeanList.get(position).getName());
        holder.rl_index_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tbCatId is written before event 11 is sent, so a handler reading the static
                // field gets the tapped child's id; position is the one captured at bind time.
                IndexOrtherFragment.tbCatId=childsBeanList.get(position).getId();
                EventBusUtil.sendEvent(new Event<>(11));
                Log.d("IndexOrtherHead",position+"00");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null child list yields an empty grid rather than an exception.
        return childsBeanList==null ? 0 :childsBeanList.size();
    }

    public class IndexOrtherHeadHolder extends RecyclerView.ViewHolder {
         public RelativeLayout rl_index_tab;//条目的总布局
         public ImageView im_indextab;//条目的图片
         public TextView tv_indextab;//条目的名称

        public IndexOrtherHeadHolder(@NonNull View itemView) {
            super(itemView);
            rl_index_tab=itemView.findViewById(R.id.rl_index_tab);
            im_indextab=itemView.findViewById(R.id.im_indextab);
            tv_indextab=itemView.findViewById(R.id.tv_indextab);
        }
    }
}
