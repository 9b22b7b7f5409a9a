/*
 * Base screen that runs fixed setup hooks in onCreate, sends the back key to a subclass callback,
 * and closes the soft keyboard when a touch lands outside the focused EditText or when the screen
 * resumes. The hooks run once, in the order getLayoutId, initView, initData, initListener, so
 * views found in initView exist when the later two run. initData and initListener do nothing
 * unless overridden.
 */
package com.i84.bushelper.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.i84.bushelper.R;

public abstract class BaseActivity extends FragmentActivity {

    public Window window;
    public View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets on this activity is in place before the
        // layout is inflated.
        DensityUtils.setDefault(this);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }


    public abstract int getLayoutId();


    public abstract void initView();

    public void initData() {
    }

    public void initListener() {
    }

    public abstract void doBack(int keyCode, KeyEvent event);


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press goes to doBack and is consumed. Auto-repeat
        // events from a held key, and every other key, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doBack(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tested only on ACTION_DOWN, so once per gesture. The event is still passed to super, so
        // the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its box; a
     * null or non-EditText focus returns false. The bounds are strict, so a touch exactly on an
     * edge counts as outside. Example: an EditText at (100, 200) sized 300 by 50 spans x 100–400
     * and y 200–250, so a touch at (50, 220) hides the keyboard and one at (150, 220) does not.
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token, as for a view not attached to a window, skips the call. HIDE_NOT_ALWAYS leaves
     * open a keyboard that was shown with SHOW_FORCED.
     */
    private void HideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initWindow() {
        window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawableResource(R.drawable.title_commen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
            view = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            view.setLayoutParams(lp);
            mContentView.addView(view);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setBackgroundResource(R.drawable.title_commen);
        }

    }

    //获取状态栏的高度
    private int getStatusHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags of 0 hide the keyboard however it was shown. With no focused view there is no
        // window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
