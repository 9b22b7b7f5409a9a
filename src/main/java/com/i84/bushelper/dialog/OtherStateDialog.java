/*
 * Shows a brief status notice at the top right whose look depends on an int type chosen at
 * construction. onCreate binds the views, then initData picks a background, an image, the texts
 * and a phone line for that type. showDialog shows the dialog and posts its own dismissal. A type
 * outside the handled values matches no branch, so the views keep their layout defaults.
 */
package com.i84.bushelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i84.bushelper.R;

public class OtherStateDialog extends Dialog {

    private TextView  tvContent;
    private TextView  tvScanPhone;
    private TextView  tvDescription;
    private ImageView ivState;
    private RelativeLayout rlContainer;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, and the
     * delayed dismiss runs there.
     */
    private Handler handler = new Handler();
    private Context context;
    private int type;
    private String phone;


    /**
     * Leaves type at 0, which matches no branch in initData, and leaves context unset.
     */
    public OtherStateDialog(Context context, int theme) {
        super(context, theme);
    }

    public OtherStateDialog(Context context,  int type, String phone) {
        super(context, R.style.Common_Dialog_style);
        this.context = context;
        this.type = type;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_other_state);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);

        setCancelable(false);
        // Turning on outside-touch cancel makes the dialog cancelable again, which overrides the
        // setCancelable(false) above.
        setCanceledOnTouchOutside(true);

        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = d.widthPixels; // 宽度
        params.height = d.heightPixels; // 高度

        params.windowAnimations = R.style.style_dialog_anim; // 添加动画

        // initViews must run first, because every branch in initData writes into the views it
        // binds.
        initViews();
        initData();

    }

    // type: 2 buying ticket, 3 failed to buy, 4 sold out, 5 not on sale
    private void initData() {
        // Type 2 alone uses the red background. It hides the description with INVISIBLE, so the
        // space for it stays reserved, and it formats the phone into scan_phone rather than
        // check_ticket_phone.
        if (type == 2) {
            rlContainer.setBackgroundResource(R.drawable.shape_left_red_redius);
            ivState.setImageResource(R.drawable.ticket_buying);
            tvDescription.setVisibility(View.INVISIBLE);
            tvContent.setText(context.getString(R.string.buy_ticket));
            tvScanPhone.setText(Html.fromHtml(context.getString(R.string.scan_phone, phone)));
        } else if (type == 3) {
            rlContainer.setBackgroundResource(R.drawable.shape_left_radius_grey);
            ivState.setImageResource(R.drawable.ticket_sell_out);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(context.getString(R.string.text_fail_buy));
            tvContent.setText(context.getString(R.string.text_fail_buy));
            tvScanPhone.setText(Html.fromHtml(context.getString(R.string.check_ticket_phone, phone)));
        } else if (type == 4) {
            rlContainer.setBackgroundResource(R.drawable.shape_left_radius_grey);
            ivState.setImageResource(R.drawable.ticket_sell_out);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(context.getString(R.string.text_has_sell_complete));
            tvContent.setText(context.getString(R.string.text_fail_buy));
            tvScanPhone.setText(Html.fromHtml(context.getString(R.string.check_ticket_phone, phone)));
        } else if (type == 5) {
            rlContainer.setBackgroundResource(R.drawable.shape_left_radius_grey);
            ivState.setImageResource(R.drawable.ticket_sell_out);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(context.getString(R.string.text_sell_no));
            tvContent.setText(context.getString(R.string.text_fail_buy));
            tvScanPhone.setText(Html.fromHtml(context.getString(R.string.check_ticket_phone, phone)));
        }
    }

    private void initViews() {
        rlContainer=findViewById(R.id.rl_container);
        ivState = findViewById(R.id.iv_ticket_state);
        tvContent = findViewById(R.id.tv_content);
        tvScanPhone = findViewById(R.id.tv_scan_phone);
        tvDescription = findViewById(R.id.tv_desc);
    }


    /**
     * Dismisses the dialog 300 ms after show. Each call posts its own delayed dismiss.
     */
    public void showDialog() {
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
    }
}
