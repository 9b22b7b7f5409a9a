/*
 * List adapter that shows one row per station from item_station_check, with the station name and
 * an HTML-formatted "checked of reserved" count. Rows are reused through a ViewHolder kept in each
 * row's tag, so only new rows inflate the layout and look up their views. A row is red with white
 * text while checked is below reserved, and white with black text once the two counts are equal or
 * checked is higher.
 */
package com.i84.bushelper.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.bean.StationCheckResultBean;

import java.util.ArrayList;

public class StationCheckAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount, getItem and getView all dereference it directly.
     */
    private ArrayList<StationCheckResultBean.StationListBean> datas;
    private Context context;

    public StationCheckAdapter(ArrayList<StationCheckResultBean.StationListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row inflates the layout; a recycled row gets its cached views back from the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_station_check, viewGroup, false);
            holder.tvUpstationName = view.findViewById(R.id.tv_upstation_name);
            holder.tvSeatCount = view.findViewById(R.id.tv_seat_count);
            holder.itemBackground = view.findViewById(R.id.item_background);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StationCheckResultBean.StationListBean stationListBean = datas.get(i);
        holder.tvUpstationName.setText(stationListBean.getUpStationName());
        // The resource receives the checked count and then the reserved count, and the result is
        // parsed as HTML so markup in the string takes effect.
        holder.tvSeatCount.setText(Html.fromHtml(context.getResources().getString(R.string.station_check_count, stationListBean.getCheckNum(), stationListBean.getReserveNum())));

        // Every colour is set in both branches, because a recycled row would otherwise keep the
        // last row's colours. Example: checked 2, reserved 4 gives red; checked 4, reserved 4
        // gives white.
        if (stationListBean.getCheckNum() < stationListBean.getReserveNum()) {
            holder.itemBackground.setBackgroundResource(R.color.colorRed);
            holder.tvUpstationName.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.tvSeatCount.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.itemBackground.setBackgroundResource(R.color.colorWhite);
            holder.tvUpstationName.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tvSeatCount.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        return view;
    }

    static class ViewHolder {
        TextView tvUpstationName;
        TextView tvSeatCount;
        LinearLayout itemBackground;
    }
}
