/*
 * Shows a ranking list in which each row has its place number, a nickname and a stat value taken
 * from MyPaibangRespBean.ListBean entries, in the order the list holds them.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.MyPaibangRespBean;

import java.util.List;

public class MyPaiBangAdapter extends RecyclerView.Adapter<MyPaiBangAdapter.MyPaiBangViewHolder> {
    private Context mContext;
    /**
     * Held by reference: setDatas replaces it and addDatas appends into it in place, so addDatas
     * needs a non-null, growable list and also changes the caller's list.
     */
    private List<MyPaibangRespBean.ListBean> myPaibangRespBeanList;
    private LayoutInflater mInflater;

    public MyPaiBangAdapter(Context mContext, List<MyPaibangRespBean.ListBean> myPaibangRespBeanList) {
        this.mContext = mContext;
        this.myPaibangRespBeanList = myPaibangRespBeanList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public void setDatas(List<MyPaibangRespBean.ListBean> myPaibangRespBeanList) {
        this.myPaibangRespBeanList = myPaibangRespBeanList;
        notifyDataSetChanged();
    }

    public void addDatas(List<MyPaibangRespBean.ListBean> myPaibangRespBeanList) {
        this.myPaibangRespBeanList.addAll(myPaibangRespBeanList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyPaiBangViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.mypaibang_item_lay, viewGroup, false);
        return new MyPaiBangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPaiBangViewHolder myPaiBangViewHolder, int i) {
        // The rank shown is the adapter position plus one, so position 0 reads "1." and position 9
        // reads "10."; the order comes from the list as given, with no sorting here.
        myPaiBangViewHolder.tv_pb_sort.setText((i + 1) + ".");
        myPaiBangViewHolder.tv_pb_num.setText(myPaibangRespBeanList.get(i).getStatData());
        myPaiBangViewHolder.tv_pb_name.setText(myPaibangRespBeanList.get(i).getNickname());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing, so the adapter can exist before data is
        // loaded.
        return myPaibangRespBeanList == null ? 0 : myPaibangRespBeanList.size();
    }

    public class MyPaiBangViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_pb_sort;
        public TextView tv_pb_name;
        public TextView tv_pb_num;

        public MyPaiBangViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_pb_sort = (TextView) itemView.findViewById(R.id.tv_pb_sort);
            tv_pb_num = (TextView) itemView.findViewById(R.id.tv_pb_num);
            tv_pb_name = (TextView) itemView.findViewById(R.id.tv_pb_name);
        }
    }
}
