/*
 * Shows a web page inside a ProgressWebView that is built in code and placed in flContainer,
 * loading the URL passed in the intent extra "url" and exposing this activity to the page's
 * scripts under ALIAS. initData relies on the web view and back icon that initView sets up, so
 * initView has to run first. The back icon, the hardware back key (doBack) and the script call
 * actionFromJs all follow one rule: step back in the web history if possible, otherwise close the
 * activity. The lifecycle callbacks pass pause and resume to the web view and tear it down in
 * onDestroy.
 */
package com.i84.bushelper.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.i84.bushelper.R;
import com.i84.bushelper.base.BaseActivity;
import com.i84.bushelper.view.ProgressWebView;

public class WebViewActivity extends BaseActivity {

    public static final String ALIAS = "busCheckTicket";
    ImageView ivBack;
    FrameLayout flContainer;
    ProgressWebView bridgeWebView;
    String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        flContainer = findViewById(R.id.flContainer);
        ivBack = findViewById(R.id.iv_back);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        // The web view uses the activity as its context and gets match-parent params, so it fills
        // the whole container.
        bridgeWebView = new ProgressWebView(this);
        bridgeWebView.setLayoutParams(params);
        flContainer.addView(bridgeWebView);
    }

    @Override
    public void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        Log.v("log", "url=" + url);
        bridgeWebView.loadUrl(url);

        // Page scripts reach this activity through a global object named by ALIAS; only methods
        // marked @JavascriptInterface, here actionFromJs, can be called from the page.
        bridgeWebView.addJavascriptInterface(this, ALIAS);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bridgeWebView.canGoBack()) {
                    bridgeWebView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        bridgeWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bridgeWebView.onPause();
    }

    @Override
    public void doBack(int keyCode, KeyEvent event) {
        if (bridgeWebView.canGoBack()) {
            bridgeWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The call arrives on a WebView background thread, so the history check and finish are posted
     * to the UI thread, where WebView methods must run.
     */
    @JavascriptInterface
    public void actionFromJs() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bridgeWebView.canGoBack()) {
                    bridgeWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check plus clearing the field below makes the teardown run at most once; a
        // blank page is loaded and history cleared before the view is detached from its container
        // and destroyed.
        if (bridgeWebView != null) {
            bridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            bridgeWebView.clearHistory();
            flContainer.removeView(bridgeWebView);
            bridgeWebView.destroy();
            bridgeWebView = null;
        }
        super.onDestroy();
    }
}
