/*
 * Feeds a RecyclerView with one row per team member plus a single trailing footer row.
 * getItemViewType marks the position equal to the list size as the footer, and getItemCount adds
 * that extra slot; onCreateViewHolder and onBindViewHolder branch on the same type. Member rows
 * load a rounded avatar through Glide, fill in name, inviter, fan count and level text, and open a
 * MyTeamInfoDialog on tap. The footer's look comes from two flags set from outside, isLessthanTen
 * and isNoMoreData. They are read only when the footer is bound, so a caller changes a flag and
 * then asks for a rebind.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.MyTeamItemBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.RoundCornersTransformation;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.widget.dialog.MyTeamInfoDialog;

import java.util.List;

public class MyTeamItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The view type ids returned by getItemViewType; content rows are 0 and the single footer is
     * 1.
     */
    private static final int TYPE_CONTENT = 0;

    private static final int TYPE_FOOTER = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list passed in is kept by reference, not copied, so addData also grows the caller's own
     * list.
     */
    private List<MyTeamItemBean> myTeamItemBeanList;
    /**
     * Built once in the constructor and reused for every avatar load, so all rows share one corner
     * setting.
     */
    private RoundCornersTransformation roundCornersTransformation;
    /**
     * Only matters while isLessthanTen is false: true hides the progress bar and shows the
     * end-of-list text; false shows the spinner and the loading text.
     */
    private boolean isNoMoreData = false;
    /**
     * Checked before isNoMoreData when the footer is bound: true hides ll_footermain and shows
     * ll_myteambottom, whatever isNoMoreData holds.
     */
    private boolean isLessthanTen = false;

    /**
     * Needs a non-null list, because addAll on null throws NullPointerException; it redraws every
     * row, footer included.
     */
    public void addData(List<MyTeamItemBean> data){
        myTeamItemBeanList.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Swaps the list reference; null is accepted and makes getItemCount return 0, but a later
     * addData would then throw.
     */
    public void setData(List<MyTeamItemBean> myTeamItemBeanList){
        this.myTeamItemBeanList = myTeamItemBeanList;
        notifyDataSetChanged();
    }


    /**
     * Only stores the flag; nothing is redrawn until the footer is bound again, for example
     * through a payload update.
     */
    public void setNoMoreData(boolean isNoMoreData){
        this.isNoMoreData = isNoMoreData;
    }

    public boolean getNoMoreData(){
        return isNoMoreData;
    }

    public void setLessthanTen(boolean isLessthanTen){
        this.isLessthanTen = isLessthanTen;
    }

    public boolean getIsLessThanten(){
        return isLessthanTen;
    }


    public MyTeamItemAdapter(Context context, List<MyTeamItemBean> myTeamItemBeanList){
        this.mContext = context;
        this.myTeamItemBeanList = myTeamItemBeanList;
        mInflater = LayoutInflater.from(mContext);
        // The corner radius is whatever ScreenUtils.getDpNum returns for 10, and it applies to all
        // four corners.
        roundCornersTransformation = new RoundCornersTransformation(mContext,
                ScreenUtils.getDpNum(mContext,10), RoundCornersTransformation.CornerType.ALL);
    }



    public class MyTeamItemViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_membername;
        public ImageView im_memberhead;
        public TextView tv_fans_num;
        public TextView tv_myteam_invider;
        public TextView tv_myteamuserlevel;

        /**
         * Looks up the five member views once, so binding does no findViewById calls.
         */
        public MyTeamItemViewHolder(@NonNull View itemView) {
            super(itemView);
            im_memberhead = itemView.findViewById(R.id.im_memberhead);
            tv_membername = itemView.findViewById(R.id.tv_membername);
            tv_fans_num = itemView.findViewById(R.id.tv_fans_num);
            tv_myteam_invider = itemView.findViewById(R.id.tv_myteam_invider);
            tv_myteamuserlevel = itemView.findViewById(R.id.tv_myteamuserlevel);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;
        public TextView tv_loadmoretip;

        public LinearLayout ll_myteambottom;
        public LinearLayout ll_footermain;
        /**
         * The bind code treats ll_footermain and ll_myteambottom as alternatives: exactly one of
         * them is made visible.
         */
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_loadmoretip = itemView.findViewById(R.id.tv_loadmoretip);
            ll_myteambottom = itemView.findViewById(R.id.ll_myteambottom);
            ll_footermain = itemView.findViewById(R.id.ll_footermain);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, with 5 members, position 5 reports TYPE_FOOTER and inflates footer_lay,
        // while positions 0 to 4 inflate my_team_item_lay.
        if(viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.footer_lay, parent, false);
            return new FooterViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.my_team_item_lay,parent,false);
        return new MyTeamItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 members, positions 0 to 9 are content and 10 is the footer; with an empty list,
        // position 0 is the footer. RecyclerView only calls this when getItemCount is above 0, so
        // the list is non-null here.
        if(position == myTeamItemBeanList.size()){
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this falls back to a full bind. Any payload is taken as a footer-only
        // refresh, so a payload must only be sent for the footer position; on a member row the
        // cast throws ClassCastException.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if(isLessthanTen){
                footerViewHolder.ll_footermain.setVisibility(View.GONE);
                footerViewHolder.ll_myteambottom.setVisibility(View.VISIBLE);
            }else{
                footerViewHolder.ll_footermain.setVisibility(View.VISIBLE);
                footerViewHolder.ll_myteambottom.setVisibility(View.GONE);
                if (isNoMoreData) {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
                } else {
                    //显示正在加载更多..
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A full bind uses the same flag order as the payload path: isLessthanTen first, then
        // isNoMoreData.
        if (getItemViewType(position) == TYPE_FOOTER) {
            //底部FootView的逻辑处理
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if(isLessthanTen){
                footerViewHolder.ll_footermain.setVisibility(View.GONE);
                footerViewHolder.ll_myteambottom.setVisibility(View.VISIBLE);

            }else{
                footerViewHolder.ll_footermain.setVisibility(View.VISIBLE);
                footerViewHolder.ll_myteambottom.setVisibility(View.GONE);
                if (isNoMoreData) {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
                } else {
                    //显示正在加载更多..
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
                }
            }

        } else {

            MyTeamItemViewHolder myTeamItemViewHolder = (MyTeamItemViewHolder)holder;

            // The URL is Constantce.picBase joined directly to getHeadImg(). If loading fails, the
            // app icon is shown instead.
            Glide.with(mContext).load(Constantce.picBase+myTeamItemBeanList.get(position).getHeadImg()).asBitmap().transform(
                    roundCornersTransformation).error(R.mipmap.im_appicon).into(myTeamItemViewHolder.im_memberhead);

            myTeamItemViewHolder.tv_membername.setText(myTeamItemBeanList.get(position).getNickname());
            myTeamItemViewHolder.tv_myteam_invider.setText("邀请人："+myTeamItemBeanList.get(position).getPUserNickname());
            myTeamItemViewHolder.tv_fans_num.setText("粉丝数："+myTeamItemBeanList.get(position).getTeammateCount());
            // Levels 0 and 1 each map to a fixed label; no other value sets this text.
            if(myTeamItemBeanList.get(position).getVipLevel() == 0){
                myTeamItemViewHolder.tv_myteamuserlevel.setText("驴宝宝");
            }else if(myTeamItemBeanList.get(position).getVipLevel() == 1){
                myTeamItemViewHolder.tv_myteamuserlevel.setText("驴掌柜");
            }
            // Each bind sets a fresh listener in place of the old one. It reads the list at the
            // position captured when the row was bound.
            myTeamItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyTeamInfoDialog dialog = new MyTeamInfoDialog(mContext);
                    // Lets a tap outside the dialog close it.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMyTeamItemBean(myTeamItemBeanList.get(position));
                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, so not even the footer is shown; otherwise the count is one more
        // than the list size, for example 3 members give 4 rows.
        return myTeamItemBeanList == null ? 0 : myTeamItemBeanList.size()+1;
    }
}
