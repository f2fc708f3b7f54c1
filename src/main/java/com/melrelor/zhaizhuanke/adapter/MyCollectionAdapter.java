/*
 * Binds each collected product into a row with a rounded picture, title, after-coupon price,
 * coupon amount, commission and volume with shop kind. Selection state lives outside the adapter:
 * every bind reads MyCollectionActivity's static isCollectEdit, isAllChoose and posSelectList, and
 * every tap in edit mode writes posSelectList and itemIdList and then posts event 12 or 13 through
 * EventBusUtil. These flags are read only in onBindViewHolder, so a change to them shows only
 * after the rows are rebound, for example by notifyDataSetChanged.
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
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.TbTmDataBean;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.GlideRoundTransform;
import com.melrelor.zhaizhuanke.utils.RoundCornersTransformation;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyCollectionActivity;

import java.util.List;

/**
 * Lists collected products; in edit mode a tap marks the row selected and records it in the static
 * selection lists of MyCollectionActivity, or unmarks a selected one, otherwise it opens the
 * product detail page.
 */
public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.MyCollectionViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied: setData swaps it, addData appends to it, and
     * getTbTmDataBeanList hands out this same list, so outside changes show up after the next
     * rebind.
     */
    private List<TbTmDataBean> tbTmDataBeanList;
    private LayoutInflater mInflater;
    private RoundCornersTransformation roundCornersTransformation;
    private GlideRoundTransform glideRoundTransform;

    public MyCollectionAdapter(Context mContext, List<TbTmDataBean> tbTmDataBeanList) {
        this.mContext = mContext;
        this.tbTmDataBeanList = tbTmDataBeanList;
        mInflater = LayoutInflater.from(mContext);
        roundCornersTransformation = new RoundCornersTransformation(mContext, ScreenUtils.getDpNum(mContext, 10), RoundCornersTransformation.CornerType.ALL);
        // Rounding transform built with a radius argument of 10 and reused for every product
        // picture in onBindViewHolder, instead of being created on each bind.
        glideRoundTransform = new GlideRoundTransform(mContext, 10);
    }

    public void setData(List<TbTmDataBean> tbTmDataBeanList) {
        this.tbTmDataBeanList = tbTmDataBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list currently held, so the list given to the constructor or setData
     * must be non-null and growable; the whole list is then rebound.
     */
    public void addData(List<TbTmDataBean> tbTmDataBeanList) {
        this.tbTmDataBeanList.addAll(tbTmDataBeanList);
        notifyDataSetChanged();
    }

    public List<TbTmDataBean> getTbTmDataBeanList() {
        return tbTmDataBeanList;
    }

    @NonNull
    @Override
    public MyCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View viewMyCollect = mInflater.inflate(R.layout.mycollection_item_lay, viewGroup, false);
        return new MyCollectionViewHolder(viewMyCollect);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyCollectionViewHolder myCollectionViewHolder, final int i) {
        // Hides the divider under the final row only, e.g. with 5 items position 4 gets INVISIBLE,
        // which keeps its space so the row height stays the same; every other position resets it
        // to VISIBLE because holders are recycled.
        if (i == (tbTmDataBeanList.size() - 1)) {
            myCollectionViewHolder.mycollect_viewbottom.setVisibility(View.INVISIBLE);
        } else {
            myCollectionViewHolder.mycollect_viewbottom.setVisibility(View.VISIBLE);
        }

        // asBitmap makes Glide decode a Bitmap so the bitmap transform can round the picture
        // corners before it is put into the image view.
        Glide.with(mContext)
                .load(tbTmDataBeanList.get(i).getPictUrl())
                .asBitmap()
                .transform(glideRoundTransform)
                .into(myCollectionViewHolder.im_collection_head);
        myCollectionViewHolder.tv_productname.setText(tbTmDataBeanList.get(i).getTitle());
        myCollectionViewHolder.tv_quanhouprice.setText("￥" + tbTmDataBeanList.get(i).getAftCouponPrice());
        myCollectionViewHolder.tv_quan_num.setText("￥" + tbTmDataBeanList.get(i).getCouponAmount());
        // Commission goes through Utils.doubleToString before the currency sign is prefixed, while
        // price and coupon values are concatenated as they are.
        myCollectionViewHolder.tv_zhuan_num.setText("￥" + Utils.doubleToString(tbTmDataBeanList.get(i).getCommission()));
        // userType 0 labels the volume as Taobao and 1 as Tmall; any other value skips setText, so
        // the view keeps whatever text it last held.
        if (tbTmDataBeanList.get(i).getUserType() == 0) {
            myCollectionViewHolder.tv_saleandtype.setText(tbTmDataBeanList.get(i).getVolume() + "/淘宝");
        } else if (tbTmDataBeanList.get(i).getUserType() == 1) {
            myCollectionViewHolder.tv_saleandtype.setText(tbTmDataBeanList.get(i).getVolume() + "/天猫");
        }
        // The chooser icon shows only in edit mode; GONE rather than INVISIBLE lets the rest of
        // the row take its space outside edit mode.
        if (MyCollectionActivity.isCollectEdit) {
            myCollectionViewHolder.im_collectChoose.setVisibility(View.VISIBLE);
        } else {
            myCollectionViewHolder.im_collectChoose.setVisibility(View.GONE);
        }
        // A row shows selected when all are chosen or its position was picked.
        if (MyCollectionActivity.isAllChoose || MyCollectionActivity.posSelectList.contains(i)) {
            myCollectionViewHolder.im_collectChoose.setImageResource(R.mipmap.im_selected);
        } else {
            myCollectionViewHolder.im_collectChoose.setImageResource(R.mipmap.im_unselect);
        }
        // A new listener is set on each bind and captures this bind's position i, so a tap acts on
        // the position the row had when it was last bound.
        myCollectionViewHolder.rl_proitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyCollectionActivity.isCollectEdit) {  //如果处于编辑状态
                    // A tap on a picked row unpicks it; getItemId must hold a decimal long or
                    // parseLong throws.
                    if (MyCollectionActivity.posSelectList.contains(i)) {
                        myCollectionViewHolder.im_collectChoose.setImageResource(R.mipmap.im_unselect);
                        MyCollectionActivity.itemIdList.remove(Long.parseLong(tbTmDataBeanList.get(i).getItemId()));
                        MyCollectionActivity.posSelectList.remove(i);
                    } else {
                        myCollectionViewHolder.im_collectChoose.setImageResource(R.mipmap.im_selected);
                        // Picking records the parsed item id and the position in the activity's
                        // static lists; onBindViewHolder reads posSelectList back to draw the
                        // selected icon.
                        MyCollectionActivity.itemIdList.add(Long.parseLong(tbTmDataBeanList.get(i).getItemId()));
                        MyCollectionActivity.posSelectList.add(i);
                    }
                    // Event 12 is sent when the count of picked ids equals the list size, event 13
                    // otherwise.
                    if (null != MyCollectionActivity.itemIdList && MyCollectionActivity.itemIdList.size() == tbTmDataBeanList.size()) {
                        EventBusUtil.sendEvent(new Event(12));
                    } else {
                        EventBusUtil.sendEvent(new Event(13));
                    }

                } else {  //如果处于非编辑状态
                    // Outside edit mode a tap opens ProductDetailActivity with the item id string
                    // under the extra key "itemId"; the intent has no new-task flag, so mContext
                    // needs to be an Activity.
                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductDetailActivity.class);
                    intent.putExtra("itemId", tbTmDataBeanList.get(i).getItemId());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return tbTmDataBeanList == null ? 0 : tbTmDataBeanList.size();
    }


    /**
     * Looks up the row's views once when the layout is inflated, so each bind only sets values on
     * the cached references.
     */
    public class MyCollectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_collection_head;
        public TextView tv_productname;
        public TextView tv_quanhouprice;
        public TextView tv_saleandtype;
        public TextView tv_zhuan_num;
        public TextView tv_quan_num;
        public RelativeLayout rl_proitem;
        public ImageView im_collectChoose;
        public View mycollect_viewbottom;

        public MyCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            im_collection_head = (ImageView) itemView.findViewById(R.id.im_collection_head);
            tv_productname = (TextView) itemView.findViewById(R.id.tv_productname);
            tv_quanhouprice = (TextView) itemView.findViewById(R.id.tv_quanhouprice);
            tv_saleandtype = (TextView) itemView.findViewById(R.id.tv_saleandtype);
            tv_zhuan_num = (TextView) itemView.findViewById(R.id.tv_zhuan_num);
            tv_quan_num = (TextView) itemView.findViewById(R.id.tv_quan_num);
            rl_proitem = (RelativeLayout) itemView.findViewById(R.id.rl_proitem);
            im_collectChoose = (ImageView) itemView.findViewById(R.id.im_collectChoose);
            mycollect_viewbottom = itemView.findViewById(R.id.mycollect_viewbottom);
        }
    }
}
