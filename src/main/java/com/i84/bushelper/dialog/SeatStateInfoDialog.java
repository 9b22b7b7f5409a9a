/*
 * Shows a fixed, non-cancellable popup describing one seat: its number, booking phone, boarding
 * station, a status label chosen from the seat status code, and the passenger name and ID number
 * only when they are present. The constructor stores the context and seat data. onCreate inflates
 * the layout, then looks up the views, binds the data and sets the listener, in that order. The
 * confirm view simply dismisses the dialog.
 */
package com.i84.bushelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.bean.SeatStateInfo;
import com.i84.bushelper.helper.StringHelper;

public class SeatStateInfoDialog extends Dialog {

    /**
     * onCreate casts this to Activity, so it must be an Activity. Only the SeatStateInfo
     * constructor sets it and the seat data.
     */
    private Context context;
    private SeatStateInfo seatStateInfo;
    private TextView tvSeat;
    private TextView tvState;
    private TextView tvPersonPhone;
    private TextView tvPassengerName;
    private TextView tvIdCard;
    private TextView tvUpStationName;
    private TextView tvConfirm;

    public SeatStateInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public SeatStateInfoDialog(Context context, SeatStateInfo stateInfo) {
        super(context, R.style.Common_Dialog_style);
        this.context = context;
        seatStateInfo = stateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_seat_info);

        // If the owning activity is already finishing, onCreate returns after inflating the layout
        // but before view lookup, binding and the cancel flags, so the views and confirm listener
        // stay unset.
        if (((Activity) context).isFinishing()) {
            return;
        }

        getWindow().setGravity(Gravity.CENTER);
        // Both the back key and outside taps are ignored, so the confirm view is the only way the
        // user closes the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        initViews();
        initData();
        initListener();
    }


    private void initViews() {
        tvSeat = findViewById(R.id.tv_seat);
        tvState = findViewById(R.id.tv_state);
        tvPersonPhone = findViewById(R.id.tv_phone);
        tvPassengerName = findViewById(R.id.tv_passenger_name);
        tvIdCard = findViewById(R.id.tv_id_card);
        tvUpStationName = findViewById(R.id.tv_upstation_name);
        tvConfirm = findViewById(R.id.tv_ok);
    }


    private void initData() {
        // Html.fromHtml lets the string resource carry markup around the formatted seat number.
        // The phone and boarding station lines use the same pattern.
        tvSeat.setText(Html.fromHtml(context.getString(R.string.seat_nos, seatStateInfo.getSeatNo())));
        tvPersonPhone.setText(Html.fromHtml(context.getString(R.string.schedule_person_phone, seatStateInfo.getMobile())));

        // The name and ID rows are collapsed with GONE rather than left blank, so an absent value
        // takes up no space in the layout.
        if (!StringHelper.isEmpty(seatStateInfo.getPsgName())) {
            tvPassengerName.setVisibility(View.VISIBLE);
            tvPassengerName.setText(seatStateInfo.getPsgName());
        } else {
            tvPassengerName.setVisibility(View.GONE);
        }

        if (!StringHelper.isEmpty(seatStateInfo.getPsgIdno())) {
            tvIdCard.setVisibility(View.VISIBLE);
            tvIdCard.setText(seatStateInfo.getPsgIdno());
        } else {
            tvIdCard.setVisibility(View.GONE);
        }

        tvUpStationName.setText(Html.fromHtml(context.getString(R.string.up_station_name, seatStateInfo.getUpStationName())));

        // 1: obligation, 2: scheduled, 3: checked, otherwise empty
        switch (seatStateInfo.getSeatStatus()) {
            case 1:
                tvState.setText(context.getString(R.string.state_obligation));
                break;
            case 2:
                tvState.setText(context.getString(R.string.state_schedule));
                break;
            case 3:
                tvState.setText(context.getString(R.string.state_has_check));
                break;
            default:
                tvState.setText(context.getString(R.string.state_empty));
                break;
        }

    }


    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
