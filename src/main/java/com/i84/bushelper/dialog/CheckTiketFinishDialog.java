/*
 * Shows a blocking notice when checking ends. It gives the remaining run count and the next start
 * time, and shows a countdown on the confirm text. The listener is called either when the user
 * taps confirm or when the countdown reaches its end. onCreate binds the views, fills them while
 * starting the timer, and then wires the button. The dismiss override tears the timer down, so the
 * two paths to the listener do not both fire.
 */
package com.i84.bushelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.base.TimeCount;

public class CheckTiketFinishDialog extends Dialog {

    private Context context;
    private int surplusRunNum;
    private String nextStartTime;
    private TimeCount timeCount;


    private TextView tvSurplusRun;
    private TextView tvNextStartTime;
    private TextView tvConfirm;

    private ConfirmListener listener;
    private int countDownTime;


    /**
     * Leaves context, texts and listener unset; the five-argument constructor supplies what
     * onCreate reads.
     */
    public CheckTiketFinishDialog(Context context, int theme) {
        super(context, theme);
    }

    public CheckTiketFinishDialog(Context context, int surplusRunNum, String nextStartTime, int countDownTime, ConfirmListener listener) {
        super(context, R.style.Common_Dialog_style);
        this.context = context;
        this.surplusRunNum = surplusRunNum;
        this.nextStartTime = nextStartTime;
        this.countDownTime = countDownTime;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_finish);
        // The context must be an Activity, or this cast throws. When that Activity is finishing,
        // onCreate stops right after setContentView, so the views stay unbound and no timer is
        // created.
        if (((Activity) context).isFinishing()) {
            return;
        }
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        // Neither Back nor an outside touch closes this dialog, so only the confirm tap or the
        // timer can end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        tvSurplusRun = findViewById(R.id.tv_description1);
        tvNextStartTime = findViewById(R.id.tv_description2);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initData() {
        tvSurplusRun.setText(Html.fromHtml(context.getResources().getString(R.string.check_finish_desc1, surplusRunNum)));
        tvNextStartTime.setText(Html.fromHtml(context.getResources().getString(R.string.check_finish_des2,nextStartTime)));
        tvConfirm.setText(Html.fromHtml(context.getResources().getString(R.string.back_plan_list_after_minute, countDownTime)));
        // countDownTime is multiplied by 1000 and the interval is 1000, so 10 gives 10000.
        // onTimeTick divides by the same factor to show the remaining whole count.
        timeCount = new TimeCount(countDownTime * 1000, 1000L) {
            @Override
            public void onTimeFinish() {
                // This dismiss call cancels and clears timeCount before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.confirm();
                }
            }

            @Override
            public void onTimeTick(long millisUntilFinished) {
                super.onTimeTick(millisUntilFinished);
                // Only exact multiples of 1000 update the text: a tick at 4999 is skipped, while a
                // tick at 5000 shows 5.
                if (millisUntilFinished % 1000 == 0) {
                    long offset = millisUntilFinished / 1000;
                    // A value of 0 is never shown, so the last nonzero count stays on screen until
                    // onTimeFinish runs.
                    if (offset != 0) {
                        tvConfirm.setText(Html.fromHtml(context.getResources().getString(R.string.back_plan_list_after_minute, ((int) offset))));
                    }

                }
            }
        };
        timeCount.start();

    }

    private void initListener() {
        // Tapping confirm dismisses the dialog, which stops the countdown, and calls the listener
        // once.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.confirm();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is gone after a first dismiss, and never made when onCreate returned early.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }

    }

    public interface ConfirmListener {
        void confirm();
    }

}
