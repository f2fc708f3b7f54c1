/*
 * Shows chat messages where each row's layout holds both a customer-service bubble and the user's
 * own bubble, and msgDir decides which one is visible. For the user's messages the avatar is
 * loaded with Glide from Constantce.picBase plus the logged-in user's head image, with rounded
 * corners. setData swaps in a new list and addDatas appends to the current one; both redraw every
 * row.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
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
import com.melrelor.zhaizhuanke.bean.ChatDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.RoundCornersTransformation;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChatDataBean> chatDataBeanList;

    /**
     * Built once in the constructor with a 10dp radius converted to pixels, and reused for every
     * avatar load.
     */
    private RoundCornersTransformation roundCornersTransformation;

    public ChatAdapter(Context mContext, List<ChatDataBean> chatDataBeanList) {
        this.mContext = mContext;
        this.chatDataBeanList = chatDataBeanList;
        mInflater = LayoutInflater.from(this.mContext);
        roundCornersTransformation = new RoundCornersTransformation(mContext, ScreenUtils.dip2px(mContext,10), RoundCornersTransformation.CornerType.ALL);
    }

    public void setData(List<ChatDataBean> chatDataBeanList){
        this.chatDataBeanList = chatDataBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, which must be non-null, then redraws all rows rather
     * than only the new range.
     */
    public void addDatas(List<ChatDataBean> chatDataBeanList){
        this.chatDataBeanList.addAll(chatDataBeanList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View viewItem = mInflater.inflate(R.layout.chat_item_lay,viewGroup,false);
        return new ChatViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder chatViewHolder, int i) {
        //判断这个消息是来自客服？还是来自用户自己
        if (chatDataBeanList.get(i).getMsgDir() == 0){
            //客服消息
            chatViewHolder.rl_kefuitem.setVisibility(View.VISIBLE);
            // Holders are recycled, so the other bubble must be hidden explicitly; rows whose
            // msgDir is neither 0 nor 1 keep whatever visibility the holder last had.
            chatViewHolder.rl_mychatitem.setVisibility(View.GONE);

            chatViewHolder.tv_chatkefucontent.setText(chatDataBeanList.get(i).getContent());

        }else if(chatDataBeanList.get(i).getMsgDir() == 1){
            //用户自己的消息记录
            chatViewHolder.rl_kefuitem.setVisibility(View.GONE);
            chatViewHolder.rl_mychatitem.setVisibility(View.VISIBLE);
            chatViewHolder.tv_chatmycontent.setText(chatDataBeanList.get(i).getContent());

            // Reads Constantce.loginRespBean, which must be set before user messages are bound; a
            // failed load shows im_roundicon instead.
            Glide.with(mContext)
                    .load(Constantce.picBase + Constantce.loginRespBean.getHeadImg())
                    .asBitmap()
                    .transform(roundCornersTransformation)
                    .error(R.mipmap.im_roundicon)
                    .into(chatViewHolder.im_myhead);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows; there is no footer here.
        return chatDataBeanList == null ? 0 : chatDataBeanList.size();
    }

    /**
     * Finds both bubble containers and their contents once per holder.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout rl_kefuitem;  //客服消息父容器
        public RelativeLayout rl_mychatitem;  //自己聊天记录的父容器
        public TextView tv_chatkefucontent; //客服消息内容
        public TextView tv_chatmycontent;  //用户自己的聊天消息
        public ImageView im_myhead; //用户自己的头像

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_kefuitem = itemView.findViewById(R.id.rl_kefuitem);
            rl_mychatitem = itemView.findViewById(R.id.rl_mychatitem);
            tv_chatkefucontent = itemView.findViewById(R.id.tv_chatkefucontent);
            tv_chatmycontent = itemView.findViewById(R.id.tv_chatmycontent);
            im_myhead = itemView.findViewById(R.id.im_myhead);
        }
    }
}
