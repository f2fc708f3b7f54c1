/*
 * Caches the views of one product row in the home list: a head image, the product name, a price, a
 * combined sales text, the earning and coupon numbers, a row layout and a second image. The
 * constructor delegates to initView after super has set itemView. Each lookup is done once, so
 * later binding avoids searching the view tree.
 */
package com.melrelor.zhaizhuanke.adapter.holder.indexholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class IndexSectionBodyHolder extends RecyclerView.ViewHolder {
    public ImageView im_collection_head;
    public TextView tv_productname;
    public TextView tv_quanhouprice;
    public TextView tv_saleandtype;
    public TextView tv_zhuan_num;
    public TextView tv_quan_num;

    public RelativeLayout rl_proitem;
    public ImageView im_mycollection_next;
    public IndexSectionBodyHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Each field name matches its view id, so renaming an id in the layout means changing the
     * matching line here.
     */
    private void initView(){
        im_collection_head = (ImageView) itemView.findViewById(R.id.im_collection_head);
        tv_productname = (TextView) itemView.findViewById(R.id.tv_productname);
        tv_quanhouprice = (TextView) itemView.findViewById(R.id.tv_quanhouprice);
        tv_saleandtype = (TextView) itemView.findViewById(R.id.tv_saleandtype);
        tv_zhuan_num = (TextView) itemView.findViewById(R.id.tv_zhuan_num);
        tv_quan_num = (TextView) itemView.findViewById(R.id.tv_quan_num);

        rl_proitem = (RelativeLayout) itemView.findViewById(R.id.rl_proitem);
        im_mycollection_next = (ImageView) itemView.findViewById(R.id.im_mycollection_next);
    }
}
