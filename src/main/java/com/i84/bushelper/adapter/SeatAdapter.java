/*
 * Grid adapter that draws one cell per SeatStateInfo, using the phone or iPad cell layout chosen
 * once at construction. Invalid cells and aisle cells stay invisible but keep their slot, so the
 * seats keep their positions in the grid. Each visible seat shows its seat number, and its
 * background and text colour are picked from the seat status, with passenger type deciding the
 * case for status 3.
 */
package com.i84.bushelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.bean.SeatStateInfo;

import java.util.ArrayList;

public class SeatAdapter extends BaseAdapter {

    private ArrayList<SeatStateInfo> totalSeats;
    private Context context;
    /**
     * Chooses item_ipad_seat when true and item_phone_seat when false; it is fixed for the
     * adapter's lifetime, so all inflated cells share one layout.
     */
    private boolean isIpad;

    public SeatAdapter(ArrayList<SeatStateInfo> totalSeats, Context context, boolean isIpad) {
        this.totalSeats = totalSeats;
        this.context = context;
        this.isIpad = isIpad;
    }

    @Override
    public int getCount() {
        return totalSeats.size();
    }

    @Override
    public Object getItem(int i) {
        return totalSeats.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            if (!isIpad) {
                view = LayoutInflater.from(context).inflate(R.layout.item_phone_seat, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_ipad_seat, viewGroup, false);
            }
            holder.tvSeat = view.findViewById(R.id.tv_seat);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SeatStateInfo seatInfo = totalSeats.get(i);
        // INVISIBLE rather than GONE keeps the hidden cell's space, so the seats after an aisle or
        // invalid spot do not shift left.
        if (!seatInfo.isInvalid() && !seatInfo.isPassagerWay()) {
            holder.tvSeat.setVisibility(View.VISIBLE);
        } else {
            holder.tvSeat.setVisibility(View.INVISIBLE);
        }

        // Idle colours are set first as the default, so a recycled cell never keeps the previous
        // seat's look before the status branch overrides it.
        holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorGrey));
        holder.tvSeat.setBackgroundResource(R.drawable.seat_idle);
        holder.tvSeat.setText(totalSeats.get(i).getSeatNo());

        // Status 1 gives seat_not_pay, 2 gives seat_not_check, 3 gives child_seat for passenger
        // type 1 and seat_has_check otherwise, 5 gives seat_force, all with white text; any other
        // value, for example 0 or 4, falls back to seat_idle with grey text.
        if (seatInfo.getSeatStatus() == 1) {
            holder.tvSeat.setBackgroundResource(R.drawable.seat_not_pay);
            holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else if (seatInfo.getSeatStatus() == 2) {
            holder.tvSeat.setBackgroundResource(R.drawable.seat_not_check);
            holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else if (seatInfo.getSeatStatus() == 3) {
            //儿童座位
            if (seatInfo.getPsgType() == 1) {
                holder.tvSeat.setBackgroundResource(R.drawable.child_seat);
                holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {    //成人座位
                holder.tvSeat.setBackgroundResource(R.drawable.seat_has_check);
                holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorWhite));
            }
        } else if (seatInfo.getSeatStatus() == 5) {
            holder.tvSeat.setBackgroundResource(R.drawable.seat_force);
            holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.tvSeat.setBackgroundResource(R.drawable.seat_idle);
            holder.tvSeat.setTextColor(context.getResources().getColor(R.color.colorGrey));
        }

        return view;
    }

    static class ViewHolder {
        TextView tvSeat;
    }
}
