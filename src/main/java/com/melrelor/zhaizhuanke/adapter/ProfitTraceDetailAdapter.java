/*
 * Binds a list of profit withdrawal records to RecyclerView rows, using one layout for every
 * record. Each row shows the received sum, the account, the service charge in yuan and the
 * formatted creation time. A status label takes its text and color from the record's numeric
 * status. The list is given once in the constructor and read on every bind; a null list shows as
 * zero rows.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.ProfitDetailBean;
import com.melrelor.zhaizhuanke.utils.TimeUtil;

import java.util.List;

public class ProfitTraceDetailAdapter extends RecyclerView.Adapter<ProfitTraceDetailAdapter.TraceDetailViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * There is no setter, so new data reaches the adapter only through this same list object.
     */
    private List<ProfitDetailBean.ListBean> listRespBeanList;

    public ProfitTraceDetailAdapter(Context mContext, List<ProfitDetailBean.ListBean> listRespBeanList) {
        this.mContext=mContext;
        this.listRespBeanList=listRespBeanList;
        this.mInflater= LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public TraceDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= mInflater.inflate(R.layout.profit_tracedetail_itemlay,parent,false);
        return new TraceDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TraceDetailViewHolder holder, int position) {
        // Concatenating with an empty string turns the sum into text before it is set.
        holder.tv_tixianNum.setText(""+listRespBeanList.get(position).getReceiveSum());
        holder.tv_tixiantips.setText(listRespBeanList.get(position).getAccount());
        holder.tv_traceservicerate.setText("手续费:"+listRespBeanList.get(position).getServiceCharge()+"元");
        // createTime is made into a string first, and TimeUtil formats it from there.
        holder.tv_tracedetailtime.setText(TimeUtil.getStrTime(""+listRespBeanList.get(position).getCreateTime()));

        // Each of statuses 0, 1, 2 and 9 sets its own label and color: pending review, approved,
        // rejected, and credited. Approved and credited share the same color.
        if (listRespBeanList.get(position).getStatus()==0){
            holder.tv_tracestatus.setTextColor(Color.parseColor("#e1b672"));
            holder.tv_tracestatus.setText("待审核");

        }

        if (listRespBeanList.get(position).getStatus()==1){
            holder.tv_tracestatus.setTextColor(Color.parseColor("#00840c"));
            holder.tv_tracestatus.setText("审核通过");

        }

        if (listRespBeanList.get(position).getStatus()==2){
            holder.tv_tracestatus.setTextColor(Color.parseColor("#b10000"));
            holder.tv_tracestatus.setText("审核不通过");

        }

        if (listRespBeanList.get(position).getStatus()==9){
            holder.tv_tracestatus.setTextColor(Color.parseColor("#00840c"));
            holder.tv_tracestatus.setText("到账");

        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return listRespBeanList==null?0:listRespBeanList.size();
    }

    /**
     * Holds the five TextViews of one record row, looked up once when the holder is created.
     */
    public class TraceDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_tracestatus,tv_tixiantips,tv_tracedetailtime,tv_traceservicerate,tv_tixianNum;
        public TraceDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tracestatus=(TextView)itemView.findViewById(R.id.tv_tracestatus);
            tv_tixiantips=(TextView)itemView.findViewById(R.id.tv_tixiantips);
            tv_tracedetailtime=(TextView)itemView.findViewById(R.id.tv_tracedetailtime);
            tv_traceservicerate=(TextView)itemView.findViewById(R.id.tv_traceservicerate);
            tv_tixianNum=(TextView)itemView.findViewById(R.id.tv_tixianNum);

        }
    }
}
