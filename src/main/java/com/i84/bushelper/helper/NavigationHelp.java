/*
 * Starts activities with a Bundle of extras and an enter and exit animation pair, optionally for a
 * result or finishing the caller. Also finishes an activity with a result and opens the phone
 * dialer. The slide methods supply push_left_in and push_left_out and delegate to startActivity or
 * startActivityForResult. Every start path replaces a bundle that StringHelper.isNull rejects with
 * an empty one before calling putExtras.
 */
package com.i84.bushelper.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.i84.bushelper.R;

/**
 * (页面导航辅助类)
 *
 */
public class NavigationHelp {

    /**
     * 跳转界面使用侧滑切换
     *
     * @param cls 几界面的Class对象
     */
    public static final void slideActivity(Activity context, Class<?> cls, Bundle bundle, boolean isFinish) {
        bundle = StringHelper.isNull(bundle) ? new Bundle() : bundle;
        startActivity(context, cls, bundle, isFinish, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 跳转界面使用侧滑切换
     *
     * @param cls         几界面的Class对象
     * @param requestCode 需要Result结果的Code
     */
    public static final void slideActivityForResult(Activity context, Class<?> cls, Bundle bundle, int requestCode) {
        bundle = StringHelper.isNull(bundle) ? new Bundle() : bundle;
        startActivityForResult(context, cls, bundle, requestCode, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * @param cls         几界面的
     * @param requestCode 需要Result结果的Code
     */
    public static final void startActivityForResult(Activity context, Class<?> cls, Bundle bundle, int requestCode, int inAnim, int outAnim) {
        //跳转到相应的finish界面
        Intent intent = new Intent(context, cls);
        //传递过来的
        bundle = StringHelper.isNull(bundle) ? new Bundle() : bundle;
        //带值过去，进行跳转
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        // The animations are applied right after the start call, so they affect this transition.
        context.overridePendingTransition(inAnim, outAnim);
    }

    /**
     * @param cls      几界面的Class对象
     * @param isFinish 是否关闭父Activity
     * @param inAnim   跳入动画
     * @param outAnim  跳出动画
     */
    public static final void startActivity(Activity context, Class<?> cls, Bundle bundle, boolean isFinish, int inAnim, int outAnim) {
        Intent intent = new Intent(context, cls);
        bundle = StringHelper.isNull(bundle) ? new Bundle() : bundle;
        intent.putExtras(bundle);
        context.startActivity(intent);

        // With isFinish true, the caller leaves the back stack, so pressing Back on the new screen
        // skips it.
        if (isFinish) {
            context.finish();
        }

        context.overridePendingTransition(inAnim, outAnim);
    }

    /**
     * @param isResult 是否需要传递回收信息
     */
    public static final void finish(Activity context, int resultCode, Intent isResult) {
        // A null intent uses setResult(resultCode), so the caller receives the code with no data.
        if (StringHelper.isNull(isResult)) {
            context.setResult(resultCode);
        } else {
            context.setResult(resultCode, isResult);
        }
        context.finish();
    }

    public static void goCallPhone(Context context,String phoneNum){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        intent.setData(Uri.parse("tel:" + phoneNum));
        // FLAG_ACTIVITY_NEW_TASK allows this to start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
