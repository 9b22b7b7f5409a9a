/*
 * Shows in a progress web view the page whose address comes in the "url" extra, always under the
 * privacy-policy title. Both the back arrow and the back key close the screen.
 */
package com.i84.bushelper.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.base.BaseActivity;
import com.i84.bushelper.view.ProgressWebView;

/*
 * @Description: 隐私，用户协议界面
 */
public class PrivacyContentActivity extends BaseActivity {

    ProgressWebView mWebView;
    ImageView ivBack;
    TextView tvTitle;


    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_content;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.web_content);
        ivBack = findViewById(R.id.img_back);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with a "url" entry; the title stays the same
        // whatever page is loaded.
        String url = bundle.getString("url");
        tvTitle.setText(getString(R.string.txv_privacy_zhengce));
        mWebView.loadUrl(url);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void doBack(int keyCode, KeyEvent event) {
        finish();
    }

}
