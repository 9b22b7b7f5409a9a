/*
 * Shows a centred, non-cancellable message dialog with a title, body text and one button, all
 * supplied to the constructor. When the button is pressed, the dialog closes itself and then
 * reports the press to an optional SingleButtonListener.
 */
package com.i84.bushelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.i84.bushelper.R;

public class SingleButtonDialog extends Dialog {


    private String title;
    private String content;
    private String buttonText;
    private Context context;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvButton;
    private SingleButtonListener listener;


    public SingleButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor sets the texts and the listener. The theme-only constructor leaves
     * them unset.
     */
    public SingleButtonDialog(Context context, String title, String content, String buttonText,
                              SingleButtonListener listener) {
        super(context, R.style.Common_Dialog_style);
        this.context = context;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button);

        getWindow().setGravity(Gravity.CENTER);
        // With both cancel paths off, the button is the only way the user can close the dialog, so
        // the listener sees every close the user makes.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvButton = findViewById(R.id.tv_button_text);

    }

    private void initData() {
        tvTitle.setText(title);
        tvContent.setText(content);
        tvButton.setText(buttonText);
    }


    private void initListener() {
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the callback can open another dialog without
                // this one still showing. A null listener just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }


    public interface SingleButtonListener {
        void onClick();
    }

}
