/*
 * Clickable text span that opens PrivacyContentActivity from the Context given at construction,
 * passing the url in an extra keyed url.
 */
package com.i84.bushelper.view;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.i84.bushelper.activity.PrivacyContentActivity;

/**
 * 可点击的链接文字：在隐私协议页面打开url
 */
public class CustomUrlSpan extends ClickableSpan {

    private Context context;
    private String url;

    public CustomUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PrivacyContentActivity.class);
        // The key is a bare string that the target screen has to read under the same name.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
