/*
 * Drives a RecyclerView of member search results, one row per MyTeamItemBean, followed by one
 * footer row. The footer sits at the position equal to the list size; getItemViewType picks it out
 * there, and onCreateViewHolder and both onBindViewHolder overloads branch on that type. Member
 * rows get a Glide-loaded rounded avatar, name, inviter, fan count and level label, and a tap
 * opens a MyTeamInfoDialog for that member. The footer state comes from the isLessthanTen and
 * isNoMoreData flags, which callers set and then refresh by rebinding the footer.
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

public class MyTeamSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored as given, without a copy; addData appends into this same list object.
     */
    private List<MyTeamItemBean> myTeamItemBeanList;
    /**
     * Created once and applied to every avatar, rounding all corners by the radius that
     * ScreenUtils.getDpNum yields for 10.
     */
    private RoundCornersTransformation roundCornersTransformation;
    /**
     * Type ids compared against getItemViewType: 0 is a member row and 1 is the footer.
     */
    private static final int TYPE_CONTENT = 0;

    private static final int TYPE_FOOTER = 1;
    /**
     * Chooses between the end-of-list text and the loading spinner, but only while isLessthanTen
     * is false.
     */
    private  boolean isNoMoreData = false;
    /**
     * Takes priority in footer binding: when true, ll_myteambottom is shown and ll_footermain is
     * hidden.
     */
    private boolean isLessthanTen = false;


    public MyTeamSearchAdapter(Context context, List<MyTeamItemBean> myTeamItemBeanList){
        this.mContext= context;
        this.myTeamItemBeanList = myTeamItemBeanList;
        mInflater = LayoutInflater.from(mContext);
        roundCornersTransformation = new RoundCornersTransformation(mContext,
                ScreenUtils.getDpNum(mContext,10), RoundCornersTransformation.CornerType.ALL);
    }

    /**
     * Stores the flag without notifying; the footer only changes on its next bind.
     */
    public void setLessthanTen(boolean isLessthanTen){
        this.isLessthanTen = isLessthanTen;
    }

    public boolean getIsLessThanten(){
        return isLessthanTen;
    }

    /**
     * Appends and redraws everything; the current list must be non-null or addAll throws
     * NullPointerException.
     */
    public void addData(List<MyTeamItemBean> data){
        myTeamItemBeanList.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Replaces the list reference; passing null empties the view, since getItemCount then returns
     * 0.
     */
    public void setData(List<MyTeamItemBean> myTeamItemBeanList){
        this.myTeamItemBeanList = myTeamItemBeanList;
        notifyDataSetChanged();
    }

    /**
     * Only records the flag; a rebind of the footer is needed for it to show.
     */
    public void setNoMoreData(boolean isNoMoreData){
        this.isNoMoreData = isNoMoreData;
    }

    public boolean getNoMoreData(){
        return isNoMoreData;
    }

    public class MyTeamSearchViewHolder extends RecyclerView.ViewHolder{
        public ImageView im_memberhead;
        public TextView tv_membername;
        public TextView tv_fans_num;

        public TextView tv_myteam_invider;

        public TextView tv_myteamuserlevel;


        /**
         * Caches the member row's views once per holder instead of on every bind.
         */
        public MyTeamSearchViewHolder(@NonNull View itemView) {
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
         * The footer views are found once here; binding toggles the two LinearLayouts so that only
         * one is visible.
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
        // For 4 results, position 4 gets footer_lay and positions 0 to 3 get my_team_item_lay.
        if(viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.footer_lay, parent, false);
            return new FooterViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.my_team_item_lay,parent,false);
        return new MyTeamSearchViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Position size() is one past the last member, so it is the footer. With 0 results,
        // position 0 is the footer, so an empty search still shows a footer row.
        if(position == myTeamItemBeanList.size()){
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty one is handled as a footer-only
        // refresh, so payloads must be sent only for the footer position; any other holder fails
        // the cast.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }else{
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if(isLessthanTen){
                footerViewHolder.ll_myteambottom.setVisibility(View.VISIBLE);
                footerViewHolder.ll_footermain.setVisibility(View.GONE);
            }else{
                footerViewHolder.ll_myteambottom.setVisibility(View.GONE);
                footerViewHolder.ll_footermain.setVisibility(View.VISIBLE);
                //是否已经没有更多数据了。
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
        // The full footer bind repeats the payload logic: isLessthanTen wins, and otherwise
        // isNoMoreData picks the spinner or the end-of-list text.
        if (getItemViewType(position) == TYPE_FOOTER) {
            //底部FootView的逻辑处理
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if(isLessthanTen){
                footerViewHolder.ll_myteambottom.setVisibility(View.VISIBLE);
                footerViewHolder.ll_footermain.setVisibility(View.GONE);
            }else{
                footerViewHolder.ll_myteambottom.setVisibility(View.GONE);
                footerViewHolder.ll_footermain.setVisibility(View.VISIBLE);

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
            MyTeamSearchViewHolder myTeamSearchViewHolder = (MyTeamSearchViewHolder)holder;

            // The avatar URL is Constantce.picBase followed by getHeadImg(); a failed load falls
            // back to the app icon mipmap.
            Glide.with(mContext).load(Constantce.picBase+myTeamItemBeanList.get(position).getHeadImg()).asBitmap().transform(
                    roundCornersTransformation).error(R.mipmap.im_appicon).into(myTeamSearchViewHolder.im_memberhead);

            myTeamSearchViewHolder.tv_membername.setText(myTeamItemBeanList.get(position).getNickname());
            myTeamSearchViewHolder.tv_myteam_invider.setText("邀请人："+myTeamItemBeanList.get(position).getPUserNickname());
            // The fan count is the teammate count joined to the label text.
            myTeamSearchViewHolder.tv_fans_num.setText("粉丝数："+myTeamItemBeanList.get(position).getTeammateCount());
            // Only VIP levels 0 and 1 have a label here; other levels leave the text unchanged.
            if(myTeamItemBeanList.get(position).getVipLevel() == 0){
                myTeamSearchViewHolder.tv_myteamuserlevel.setText("驴宝宝");
            }else if(myTeamItemBeanList.get(position).getVipLevel() == 1){
                myTeamSearchViewHolder.tv_myteamuserlevel.setText("驴掌柜");
            }

            // Replaces any earlier listener on this row; the position used inside is the one given
            // to this bind call.
            myTeamSearchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyTeamInfoDialog dialog = new MyTeamInfoDialog(mContext);
                    dialog.setMyTeamItemBean(myTeamItemBeanList.get(position));
                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows; otherwise the list size plus one footer, so 7 results give 8
        // rows.
        return myTeamItemBeanList == null ? 0 : myTeamItemBeanList.size()+1;
    }
}
