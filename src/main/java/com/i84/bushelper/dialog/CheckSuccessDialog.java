/*
 * Shows a brief notice at the top right after tickets are checked. The constructor stores the
 * count, the seat numbers and a phone number. onCreate binds the views and fills them, and
 * showDialog shows the dialog and schedules its own dismissal. The count appears twice: once as a
 * bare number and once inside a formatted HTML string.
 */
package com.i84.bushelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.i84.bushelper.R;

public class CheckSuccessDialog extends Dialog {

    private TextView  tvTicketCount;
    private TextView  tvCheckSuccess;
    private TextView  tvSeatNos;
    private TextView  tvTicketPhone;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * delayed dismiss runs on that thread.
     */
    private Handler handler = new Handler();
    private Context context;
    private String seatNos;
    private int checkSuccessNumber;
    private String phone;


    /**
     * Leaves context and all texts unset; only the four-argument constructor supplies what
     * initData reads.
     */
    public CheckSuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    public CheckSuccessDialog(Context context, int checkSuccessNumber, String seatNos, String phone) {
        super(context, R.style.Common_Dialog_style);
        this.context = context;
        this.seatNos = seatNos;
        this.checkSuccessNumber = checkSuccessNumber;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_success);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);

        setCancelable(false);
        // Dialog makes itself cancelable again when outside-touch cancel is turned on, so this
        // call undoes the setCancelable(false) above.
        setCanceledOnTouchOutside(true);

        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = d.widthPixels; // 宽度
        params.height = d.heightPixels; // 高度

        params.windowAnimations = R.style.style_dialog_anim; // 添加动画

        // initViews must run before initData, because initData writes into the views that
        // initViews looks up.
        initViews();
        initData();

    }

    private void initData() {
        tvTicketCount.setText(String.valueOf(checkSuccessNumber));
        // The count fills a placeholder in the string resource, and the result is parsed as HTML,
        // so markup in the resource styles the text.
        tvCheckSuccess.setText(Html.fromHtml(context.getString(R.string.check_ticket_success, checkSuccessNumber)));
        tvSeatNos.setText(Html.fromHtml(context.getString(R.string.seat_nos, seatNos)));
        tvTicketPhone.setText(Html.fromHtml(context.getString(R.string.check_ticket_phone, phone)));


    }

    private void initViews() {
        tvTicketCount=findViewById(R.id.tv_ticket_count);
        tvCheckSuccess=findViewById(R.id.tv_check_success);
        tvSeatNos=findViewById(R.id.tv_seat_nos);
        tvTicketPhone=findViewById(R.id.tv_ticket_phone);
    }


    /**
     * Shows the dialog, then posts a dismiss to run 3 * 100 = 300 ms later. Calling show()
     * directly skips this auto-dismiss.
     */
    public void showDialog() {
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3 * 100);
    }

}
