/*
 * Robolectric tests for the app's helper classes: parsing of result JSON into typed beans, screen
 * navigation and dialing, permission requests, the click throttle, keyboard and back-key handling
 * on a base screen, and the countdown timer. Most tests build a bare Activity with Robolectric,
 * call the helper on it, then read the outcome back through shadows rather than through the
 * helper. The keyboard test launches the real login screen through the shared base class, and it
 * must clear the first-install flag before that launch. The timer test advances the main looper by
 * hand, so its assertions depend on how far the clock has been moved.
 */
package com.i84.bushelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.i84.bushelper.activity.LoginActivity;
import com.i84.bushelper.activity.PrivacyContentActivity;
import com.i84.bushelper.base.TimeCount;
import com.i84.bushelper.bean.BaseResultBean;
import com.i84.bushelper.bean.LoginResultBean;
import com.i84.bushelper.bean.PassengerBean;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.NavigationHelp;
import com.i84.bushelper.helper.NoDoubleClickListener;
import com.i84.bushelper.helper.PermissionHelper;
import com.i84.bushelper.helper.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OtherHelpersTest extends AppTestBase {

    @Test
    public void resultParsingTypesThePayloadAndRejectsBrokenJson() {
        // Both parsers read the same envelope of _code, _msg and _result. fromResultObject types
        // _result as one bean and fromResultArray as a list of the given class. _code 99999 counts
        // as success and 10001 does not.
        BaseResultBean<LoginResultBean> login = BaseResultGsonHelper.fromResultObject(
                "{\"_code\":\"99999\",\"_msg\":\"ok\",\"_result\":{\"realName\":\"王建国\",\"alias\":\"a1\"}}", LoginResultBean.class);
        assertTrue(login.isSuccess());
        assertEquals("王建国", login.get_result().getRealName());
        BaseResultBean<List<PassengerBean>> list = BaseResultGsonHelper.fromResultArray(
                "{\"_code\":\"10001\",\"_msg\":\"no\",\"_result\":[{\"healthId\":\"H1\"},{\"healthId\":\"H2\"}]}", PassengerBean.class);
        assertFalse(list.isSuccess());
        assertEquals("H2", list.get_result().get(1).getHealthId());
        // A truncated string must come back as null rather than throw.
        assertNull(BaseResultGsonHelper.fromResultObject("{\"_code\":", LoginResultBean.class));
    }

    @Test
    public void navigationStartsScreensWithExtrasAndResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1/h5/rule/");
        // With the last argument true, the calling screen is expected to be finishing afterwards,
        // and the url extra must arrive unchanged in the started Intent.
        NavigationHelp.slideActivity(activity, PrivacyContentActivity.class, bundle, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/h5/rule/", started.getStringExtra("url"));
        assertTrue(activity.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A null bundle must be accepted, and request code 7 must reach the started-for-result
        // record.
        NavigationHelp.slideActivityForResult(other, PrivacyContentActivity.class, null, 7);
        assertEquals(7, shadowOf(other).getNextStartedActivityForResult().requestCode);
        // The number is expected as a tel: URI in the started Intent's data.
        NavigationHelp.goCallPhone(other, "13800138000");
        assertEquals("tel:13800138000", shadowOf(other).getNextStartedActivity().getDataString());
        // The result code and the Intent must both reach the activity, which the shadow reads
        // back.
        NavigationHelp.finish(other, Activity.RESULT_OK, new Intent().putExtra("done", true));
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertTrue(shadowOf(other).getResultIntent().getBooleanExtra("done", false));
    }

    @Test
    public void permissionRequestsAskAndRecordThatTheyAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first request asks READ_PHONE_STATE under FIRST_REQUEST_CODE and must also set
        // key_first in the default preferences, so the app can tell this question was already
        // asked.
        PermissionHelper.requestNeedPermission(activity);
        assertEquals(PermissionHelper.FIRST_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(PreferenceHelper.getInstance().getBoolean("key_first", false));

        PermissionHelper.getPermissionCamera(activity);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // After requestLocation, a further camera request must not become the last recorded one:
        // the last request code stays LOCATION_CODE.
        PermissionHelper.requestLocation(activity);
        PermissionHelper.getPermissionCamera(activity);
        assertEquals(PermissionHelper.LOCATION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aSecondClickWithinHalfASecondIsDropped() throws Exception {
        List<View> clicks = new ArrayList<>();
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clicks.add(v);
            }
        };
        // A View needs a Context, and the Robolectric application serves.
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        // Back to back, well inside half a second, so only the first click reaches
        // onNoDoubleClick.
        listener.onClick(view);
        assertEquals(1, clicks.size());
        // 510 ms just clears the half-second window, so the third click counts again. This is a
        // real sleep because the looper is not what the listener waits on here.
        Thread.sleep(510);
        listener.onClick(view);
        assertEquals(2, clicks.size());
    }

    @Test
    public void baseScreensHideTheKeyboardOnTouchOutsideAndHandTheBackKeyToDoBack() {
        // Cleared so the launch skips the privacy consent dialog that a first install shows.
        ApplicationHelper.setFirstInstall(false);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText phone = login.findViewById(R.id.et_user_name);
        phone.requestFocus();
        shadowOf(login).setCurrentFocus(phone); // Robolectric answers getCurrentFocus from this
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone, 0);
        int[] at = new int[2];
        phone.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A touch 5 px inside the field's top-left corner lands on the focused field, so the
        // keyboard must stay up.
        login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // One field height further down puts the touch just below the field, and a touch outside
        // the focused input must hide the keyboard.
        login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + phone.getHeight() + 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // A repeat count of 1 makes this a held back key, which is expected not to finish the
        // screen.
        KeyEvent held = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, held);
        assertFalse(login.isFinishing());
        // A fresh press with repeat count 0 must be consumed (true) and must finish the login
        // screen.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void timeCountTicksAndFinishes() {
        List<Long> ticks = new ArrayList<>();
        boolean[] finished = new boolean[1];
        // 3000 ms in all with a 1000 ms interval.
        new TimeCount(3000, 1000) {
            @Override
            public void onTimeFinish() {
                finished[0] = true;
            }

            @Override
            public void onTimeTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }
        }.start();
        // The looper is moved by hand. At 2500 ms the finish callback has not run, and the first
        // tick already reported the full 3000 ms, so a tick fires at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(finished[0]);
        assertEquals(3000L, (long) ticks.get(0));
        // Another 600 ms makes 3100 ms, past the 3000 ms total, so onTimeFinish must have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(finished[0]);
    }
}
