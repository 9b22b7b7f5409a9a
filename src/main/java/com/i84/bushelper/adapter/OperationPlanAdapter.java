/*
 * List adapter for the run plan, one row per RunListBean, showing start and end time, line name,
 * car number and departure time. getView inflates item_operation_plan only when no row is offered
 * for reuse and caches its five text views in a ViewHolder tag. Car number and departure time are
 * put into string resources and parsed as HTML; the other three fields are shown as plain text.
 */
package com.i84.bushelper.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.bean.OperationPlanResultBean;

import java.util.ArrayList;

public class OperationPlanAdapter extends BaseAdapter {

    private ArrayList<OperationPlanResultBean.RunListBean> datas;
    private Context context;

    public OperationPlanAdapter(ArrayList<OperationPlanResultBean.RunListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows; getItem and getView still assume the list is non-null,
        // since the list view only asks for positions below this count.
        return null != datas ? datas.size() : 0;
    }

    /**
     * Returns the bean type directly, so callers can read an item without casting.
     */
    @Override
    public OperationPlanResultBean.RunListBean getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The five text views are looked up once per inflated row and kept in the holder for
        // reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_operation_plan, viewGroup, false);
            holder.tvStartTime = view.findViewById(R.id.tv_start_time);
            holder.tvEndTime = view.findViewById(R.id.tv_end_time);
            holder.tvLineName = view.findViewById(R.id.tv_line_name);
            holder.tvCarNo = view.findViewById(R.id.tv_bus_no);
            holder.tvDepartTime = view.findViewById(R.id.tv_class_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OperationPlanResultBean.RunListBean runBean = datas.get(i);

        holder.tvStartTime.setText(runBean.getStartTime());
        holder.tvEndTime.setText(runBean.getEndTime());
        holder.tvLineName.setText(runBean.getLineName());
        // text_bus_no and text_class_time each take one argument, and the formatted result is
        // parsed as HTML so markup in the resource is applied.
        holder.tvCarNo.setText(Html.fromHtml(context.getResources().getString(R.string.text_bus_no, runBean.getCarNo())));
        holder.tvDepartTime.setText(Html.fromHtml(context.getResources().getString(R.string.text_class_time, runBean.getDepartTime())));

        return view;
    }

    static class ViewHolder {
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvLineName;
        TextView tvCarNo;
        TextView tvDepartTime;
    }
}
