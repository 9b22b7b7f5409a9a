/*
 * Shows a centered prompt that cannot be cancelled, with a title, a body and two buttons, all of
 * whose texts come from the constructor. onCreate binds the views, fills them and wires the
 * buttons. Each button dismisses the dialog and reports which side was tapped through
 * DoubleButtonListener.
 */
package com.i84.bushelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.i84.bushelper.R;

public class DoubleButtonDialog extends Dialog {

    private Context  context;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLeftButton;
    private TextView tvRightButton;

    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    private DoubleButtonListener listener;


    /**
     * Leaves context, texts and listener unset; only the six-argument constructor supplies what
     * onCreate reads.
     */
    public DoubleButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public DoubleButtonDialog(Context context, String title, String content, String leftButtonText, String rightButtonText, DoubleButtonListener listener) {
        super(context, R.style.Common_Dialog_style);
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double_button);
        // The context must be an Activity, or this cast throws. A finishing Activity makes
        // onCreate return with the views unbound and no click handlers attached.
        if (((Activity) context).isFinishing()) {
            return;
        }
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initListener();

    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvLeftButton = findViewById(R.id.left_button);
        tvRightButton = findViewById(R.id.right_button);
    }

    private void initData() {
        // Each text is set exactly as given; a null string leaves that view empty.
        tvTitle.setText(title);
        tvContent.setText(content);
        tvLeftButton.setText(leftButtonText);
        tvRightButton.setText(rightButtonText);
    }

    private void initListener() {
        tvLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button acts only when a listener exists. With no listener, a tap
                // neither dismisses the dialog nor calls back.
                if (listener != null) {
                    dismiss();
                    listener.LeftButtonClick();
                }
            }
        });
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path has no null check, so the listener must be set for the right button to
                // work.
                dismiss();
                listener.rightButtonClick();

            }
        });
    }


    public interface DoubleButtonListener {
        void rightButtonClick();

        void LeftButtonClick();
    }
}
