/*
 * A RecyclerView adapter for the goods in a single order, where each row shows an image, a name
 * and a date. When isShowDuiHuanMa is true, a type 0 good shows a link that opens its detail in
 * WebloadActivity, and a type 1 good shows its detail text with a copy button. When
 * isShowDuiHuanMa is false, the date and all of those extras are hidden. The branches set
 * visibility explicitly because holders are recycled between rows.
 */
package com.melrelor.zhaizhuanke.adapter.myorderadapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.MyPriOrderDetailBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.WebloadActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPriOrderDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyPriOrderDetailBean.GoodsListBean> goodsListBeanList = new ArrayList<>();
    /**
     * Defaults to showing the extras. The setter does not call notify, so a change only shows on
     * rows bound afterwards, unless the caller also calls setData or notifies the adapter.
     */
    private boolean isShowDuiHuanMa = true;

    public MyPriOrderDetailAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setShowDuiHuanMa(boolean showDuiHuanMa) {
        isShowDuiHuanMa = showDuiHuanMa;
    }

    /**
     * Keeps the given list object and redraws every row. The list must not be null, since
     * getItemCount calls size() on it.
     */
    public void setData(List<MyPriOrderDetailBean.GoodsListBean> data) {
        this.goodsListBeanList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is not checked.
        View view = mInflater.inflate(R.layout.mypriorderdetail_itemlay, parent, false);
        return new MyPriOrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyPriOrderDetailViewHolder arViewHolder = (MyPriOrderDetailViewHolder) holder;
        Glide.with(mContext).load(Constantce.picBase + goodsListBeanList.get(position)
                .getHeadImg()).into(arViewHolder.im_mypriorder);
        arViewHolder.mypriorder_title.setText(goodsListBeanList.get(position)
                .getName());

        // Logs the raw date value, and the same value is then turned into a string and formatted
        // for the label below.
        Log.d("itemBaozhiqi",""+goodsListBeanList.get(position).getIndate());
        // a 24-hour clock, as in the order list
        arViewHolder.tv_quantime.setText("保质期至" + TimeUtil.getStrTimenew("" +
                goodsListBeanList.get(position)
                .getIndate(),"yyyy-MM-dd HH:mm:ss"));
        // A recycled holder may have hidden the date while in the hidden mode, so it is made
        // visible again here.
        if (isShowDuiHuanMa) {
            arViewHolder.tv_quantime.setVisibility(View.VISIBLE);
            // type 0: detail is a link to open; type 1: detail is a code to copy
            if (goodsListBeanList.get(position)
                    .getType() == 0) {
                // For a link good, only the link view is visible. The tip, the copy button and the
                // code text are hidden.
                arViewHolder.tv_exchangetip.setVisibility(View.INVISIBLE);
                arViewHolder.tv_clicklink.setVisibility(View.VISIBLE);
                arViewHolder.tv_priordercopy.setVisibility(View.INVISIBLE);
                arViewHolder.tv_duihuanma.setVisibility(View.INVISIBLE);
                // Opens the good's detail as a web page, using the good's name as the screen
                // title.
                arViewHolder.tv_clicklink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("dihuanmaUrl", goodsListBeanList.get(position)
                                .getDetail());
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebloadActivity.class);
                        intent.putExtra("webTitle", goodsListBeanList.get(position)
                                .getName());
                        intent.putExtra("url", goodsListBeanList.get(position)
                                .getDetail());
                        mContext.startActivity(intent);
                    }
                });
            } else if (goodsListBeanList.get(position)
                    .getType() == 1) {
                arViewHolder.tv_exchangetip.setVisibility(View.VISIBLE);
                arViewHolder.tv_clicklink.setVisibility(View.INVISIBLE);
                arViewHolder.tv_priordercopy.setVisibility(View.VISIBLE);
                arViewHolder.tv_duihuanma.setVisibility(View.VISIBLE);
                // For a code good, the detail is shown as text and the copy button next to it is
                // visible.
                arViewHolder.tv_duihuanma.setText(goodsListBeanList.get(position)
                        .getDetail());
            }
        } else {
            // In the hidden mode all five views are made invisible, which keeps their space in the
            // layout.
            arViewHolder.tv_quantime.setVisibility(View.INVISIBLE);
            arViewHolder.tv_exchangetip.setVisibility(View.INVISIBLE);
            arViewHolder.tv_clicklink.setVisibility(View.INVISIBLE);
            arViewHolder.tv_priordercopy.setVisibility(View.INVISIBLE);
            arViewHolder.tv_duihuanma.setVisibility(View.INVISIBLE);
        }
        // This listener is attached in every mode and for every type. It copies the row's detail
        // through Utils.copyTextToSys and then confirms with a short toast.
        arViewHolder.tv_priordercopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dihuanma = goodsListBeanList.get(position)
                        .getDetail();
                Utils.copyTextToSys(mContext, dihuanma);
                Toast.makeText(mContext, "已复制兑换码到剪切板", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // No footer is used, so the count is exactly the number of goods.
        return goodsListBeanList.size();
    }

    /**
     * Holder for rows inflated from mypriorderdetail_itemlay. All seven views are looked up once
     * in the constructor.
     */
    public class MyPriOrderDetailViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_mypriorder;
        public TextView mypriorder_title;
        public TextView tv_quantime;
        public TextView tv_duihuanma;
        public TextView tv_clicklink;
        public TextView tv_priordercopy;
        public TextView tv_exchangetip;


        public MyPriOrderDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            mypriorder_title = itemView.findViewById(R.id.mypriorder_title);
            tv_quantime = itemView.findViewById(R.id.tv_quantime);
            tv_duihuanma = itemView.findViewById(R.id.tv_duihuanma);
            tv_clicklink = itemView.findViewById(R.id.tv_clicklink);
            tv_priordercopy = itemView.findViewById(R.id.tv_priordercopy);
            im_mypriorder = itemView.findViewById(R.id.im_mypriorder);
            tv_exchangetip = itemView.findViewById(R.id.tv_exchangetip);
        }
    }
}
