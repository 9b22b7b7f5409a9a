/*
 * RecyclerView adapter for passenger records, one row per PassengerBean, showing the time part of
 * the report time, seat number, name and mobile number. Holders look up their four text views once
 * in the constructor, and onBindViewHolder fills them for each position. Taps on a row go through
 * NoDoubleClickListener and then to the optional ItemClickListener with that position.
 */
package com.i84.bushelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.bean.PassengerBean;
import com.i84.bushelper.helper.NoDoubleClickListener;
import com.i84.bushelper.helper.StringHelper;

import java.util.ArrayList;

public class PassengerRecordAdapter extends RecyclerView.Adapter<PassengerRecordAdapter.PassengerViewHolder> {

    Context context;
    ArrayList<PassengerBean> datas;

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public PassengerRecordAdapter(ArrayList<PassengerBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_passenger, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, final int position) {
        PassengerBean passengerBean = datas.get(position);
        String recordTime = passengerBean.getReportTime();
        // The report time is split on spaces and the second piece is shown, so "A B" shows "B"; a
        // non-empty value must therefore contain a space, or times[1] is out of range.
        if (StringHelper.isNotEmpty(recordTime)) {
            String[] times = recordTime.split(" ");
            holder.tvRecordTime.setText(times[1]);
        } else {
            // Cleared explicitly so a recycled holder does not keep the previous passenger's time.
            holder.tvRecordTime.setText("");
        }

        holder.tvSeatNo.setText(passengerBean.getSeatNo());
        holder.tvRecordName.setText(passengerBean.getPsgName());
        holder.tvRecordAccount.setText(passengerBean.getUserMobile());

        // A new listener is attached on every bind; it captures the position as it was when bound,
        // so the position reported reflects the data at that time.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // datas must not be null: the count and the bind both dereference it directly.
        return datas.size();
    }

    class PassengerViewHolder extends RecyclerView.ViewHolder {

        TextView tvRecordTime;
        TextView tvSeatNo;
        TextView tvRecordName;
        TextView tvRecordAccount;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            tvRecordTime = itemView.findViewById(R.id.tv_recordTime);
            tvSeatNo = itemView.findViewById(R.id.tv_seatNo);
            tvRecordName = itemView.findViewById(R.id.tv_recordName);
            tvRecordAccount = itemView.findViewById(R.id.tv_recordAccount);
        }
    }
}
