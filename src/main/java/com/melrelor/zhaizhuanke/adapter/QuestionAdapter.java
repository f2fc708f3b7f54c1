/*
 * Shows question categories, each as a row with its name above a stack of clickable article titles
 * that is built in code. onBindViewHolder clears the row's container, then adds a centered
 * TextView 60dp tall for every article in the category. Every title except the last is followed by
 * a 1px divider. Tapping a title opens FanYongLessionActivity with that article's HTML content and
 * a fixed page title and type. The category list comes from the constructor and is read on every
 * bind and click; null gives no rows.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.QuestionDataBean;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<QuestionDataBean.ChildsBean> childsBeanList;

    public QuestionAdapter(Context mContext, List<QuestionDataBean.ChildsBean> childsBeanList){
        this.mContext=mContext;
        this.childsBeanList=childsBeanList;
        this.mInflater= LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= mInflater.inflate(R.layout.quest_itemnew_lay,parent,false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        holder.tv_questTag.setText(childsBeanList.get(position).getName());
        // Each category needs a non-null article list. An empty one leaves the container with no
        // titles.
        int childrenNum=childsBeanList.get(position).getArtList().size();

        // A recycled holder still holds the titles of the row it showed before.
        holder.ll_questchild.removeAllViews();
        for (int i=0;i<childrenNum;i++){
            // The click listener is an anonymous class and cannot capture the changing loop
            // variable i, so the index is copied into a final local.
            final int childPos=i;
            // The last title is built the same way as the others but gets no divider after it. For
            // example, three articles give title, divider, title, divider, title.
            if (i==childrenNum-1){
                // The height is 60dp converted to pixels by ScreenUtils, and the horizontal
                // padding is 13dp on each side.
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDpNum(mContext,60));
                TextView textView=new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(ScreenUtils.getDpNum(mContext,13),0,ScreenUtils.getDpNum(mContext,13),0);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(Color.parseColor("#333333"));
                // setTextSize with a single argument uses scaled sp units, so this sets 11sp.
                textView.setTextSize(11);
                textView.setText(childsBeanList.get(position).getArtList().get(i).getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(mContext,FanYongLessionActivity.class);
                        intent.putExtra("lessionType","questionPage");
                        intent.putExtra("webTitle","常见问题");
                        // The content is looked up in the list when the title is tapped, not
                        // copied at bind time.
                        intent.putExtra("HtmlData",childsBeanList.get(position).getArtList().get(childPos).getContent());
                        mContext.startActivity(intent);
                    }
                });
                holder.ll_questchild.addView(textView);
            }else {
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDpNum(mContext,60));
                TextView textView=new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(ScreenUtils.getDpNum(mContext,13),0,ScreenUtils.getDpNum(mContext,13),0);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(11);
                textView.setText(childsBeanList.get(position).getArtList().get(i).getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(mContext,FanYongLessionActivity.class);
                        intent.putExtra("lessionType","questionPage");
                        intent.putExtra("webTitle","常见问题");
                        intent.putExtra("HtmlData",childsBeanList.get(position).getArtList().get(childPos).getContent());
                        mContext.startActivity(intent);
                    }
                });
                holder.ll_questchild.addView(textView);


                // The divider is a 1px line across the width that stops 16dp short of the right
                // edge.
                View view=new View(mContext);
                LinearLayout.LayoutParams viewlayoutparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                viewlayoutparams.rightMargin=ScreenUtils.getDpNum(mContext,16);
                view.setLayoutParams(viewlayoutparams);
                view.setBackgroundColor(Color.parseColor("#f4f4f4"));
                holder.ll_questchild.addView(view);
            }


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return childsBeanList==null?0:childsBeanList.size();
    }

    /**
     * Holds the header image, the category name and the container that receives the generated
     * titles.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_headtag;
        public TextView tv_questTag;
        public LinearLayout ll_questchild;
        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            im_headtag=(ImageView)itemView.findViewById(R.id.im_headtag);
            tv_questTag=(TextView)itemView.findViewById(R.id.tv_questTag);
            ll_questchild=(LinearLayout)itemView.findViewById(R.id.ll_questchild);
        }
    }
}
