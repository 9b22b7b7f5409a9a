/*
 * Shows a centered prompt whose body text comes from dialog_pri_content, with the link phrase in
 * it turned into blue, clickable spans. It also has cancel and agree buttons, each of which
 * dismisses the dialog and reports through DialogParamClickListener. The listener constructor
 * chains to the theme constructor and then stores the context and listener. init reads both of
 * these once onCreate has set the layout.
 */
package com.i84.bushelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.view.CustomUrlSpan;

public class PrivacyDialog extends Dialog {

    private Context mContext;
    private DialogParamClickListener mDialogClickListener;

    public PrivacyDialog(Context context, DialogParamClickListener mDialogClickListener) {
        // Chains to the theme constructor, which only calls super; the fields are set afterwards,
        // before onCreate can run.
        this(context, R.style.Common_Dialog_style);
        this.mContext = context;
        this.mDialogClickListener = mDialogClickListener;

    }

    /**
     * 点击事件回调接口
     */
    public interface DialogParamClickListener {
        void doOnConfirm();

        void doOnCancel();
    }

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (d.widthPixels * 0.8); // 宽度
        // The sizes are 80% of the width and 70% of the height, truncated, so a 1080 by 1920
        // display gives 864 by 1344.
        params.height = (int) (d.heightPixels * 0.7); // 高度

        init();

    }

    private void init() {
        TextView mTxvContent = findViewById(R.id.txv_content1);
        String contentStr = mContext.getString(R.string.dialog_pri_content);

        // start is the first match of the link phrase and end is the last. With a single match the
        // two are equal, and both span pairs cover the same range. The phrase must occur in the
        // text, since a -1 index makes setSpan throw.
        int start = contentStr.indexOf(mContext.getString(R.string.privacy_onlick));
        int end = contentStr.lastIndexOf(mContext.getString(R.string.privacy_onlick));
        SpannableString spannableString = new SpannableString(contentStr);

        // The target is the service address with a fixed path appended, and both spans point to
        // this same address.
        String urlPrivacy = ApplicationHelper.getServiceAddr().concat(BaseConstant.PRICACY_URL);

        CustomUrlSpan urlSpan = new CustomUrlSpan(mContext, urlPrivacy);
        // Each span covers six characters from its match, whatever the actual length of the
        // phrase.
        spannableString.setSpan(urlSpan, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomUrlSpan urlSpan_two = new CustomUrlSpan(mContext, urlPrivacy);
        spannableString.setSpan(urlSpan_two, end, end + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorBlue)),
                start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorBlue)),
                end, end + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTxvContent.setText(spannableString);
        // LinkMovementMethod is what passes taps on to the click spans; without it the links
        // render but do not respond.
        mTxvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTxvContent.setHighlightColor(mContext.getResources().getColor(R.color.colorWhite));

        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback. Neither button checks the listener for null,
                // so it must be non-null.
                PrivacyDialog.this.dismiss();
                mDialogClickListener.doOnCancel();
            }
        });

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
                mDialogClickListener.doOnConfirm();
            }
        });
    }

}
