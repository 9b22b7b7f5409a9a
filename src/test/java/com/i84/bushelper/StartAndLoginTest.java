/*
 * Robolectric tests that walk LoginActivity's start and sign-in path: first-launch privacy
 * consent, the notification-settings prompt, the version check, automatic sign-in with saved
 * credentials, and the manual sign-in form. Each test sets the first-install flag, the user_config
 * preferences or the shared test data before launching, because the screen reads them while it
 * starts. Network answers arrive asynchronously, so the tests poll with waitFor, or follow the
 * started Intent, rather than asserting right after a click. signIn fills both fields and waits
 * past the click throttle before pressing login, so one test can call it repeatedly.
 */
package com.i84.bushelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.i84.bushelper.activity.LoginActivity;
import com.i84.bushelper.activity.OperationPlanActivity;
import com.i84.bushelper.activity.PrivacyContentActivity;
import com.i84.bushelper.dialog.DoubleButtonDialog;
import com.i84.bushelper.dialog.PrivacyDialog;
import com.i84.bushelper.dialog.VersionDialog;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.PermissionHelper;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.view.CustomUrlSpan;
import com.i84.bushelper.view.ProgressWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    /**
     * The mobile number used as the sign-in name and as the saved user name, and expected after
     * driver_ in the push alias.
     */
    private static final String DRIVER = "13800138000";

    private LoginActivity launchLogin() {
        return launch(LoginActivity.class, new Intent());
    }

    /**
     * Both fields are set before the click, so each call can try one bad case: an empty phone, an
     * empty password or a short number.
     */
    private void signIn(LoginActivity login, String phone, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        Thread.sleep(510); // NoDoubleClickListener drops a click within 500 ms of the last one
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void firstLaunchAsksPrivacyConsentAndItsLinksOpenThePolicy() {
        // The first-install flag is left set here, so the consent dialog must already be showing.
        LoginActivity login = launchLogin();
        PrivacyDialog dialog = shownDialog(PrivacyDialog.class);
        assertNotNull(dialog);
        TextView content = dialog.findViewById(R.id.txv_content1);
        // The consent text must carry exactly two CustomUrlSpan links. Clicking the second must
        // open the privacy content screen loading baseUrl plus /h5/rule/.
        CustomUrlSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), CustomUrlSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        PrivacyContentActivity policy = follow(login, PrivacyContentActivity.class);
        ProgressWebView web = policy.findViewById(R.id.web_content);
        assertEquals(baseUrl + "/h5/rule/", shadowOf(web).getLastLoadedUrl());

        // Agreeing clears the first-install flag and keeps the login screen open. The start then
        // goes on and stores a port, which arrives asynchronously, so the test polls until the
        // port is no longer the empty string.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(ApplicationHelper.isFirstInstall());
        assertFalse(login.isFinishing());
        waitFor(() -> !"".equals(PreferenceHelper.getInstance("user_config").getString("port")));

        // After consent a new launch shows no new consent dialog, so the last one shown is still
        // the first instance.
        launchLogin();
        assertSame(dialog, shownDialog(PrivacyDialog.class));
    }

    @Test
    public void cancellingPrivacyConsentClosesTheApp() {
        LoginActivity login = launchLogin();
        // Cancelling must finish the screen and leave the first-install flag set, so the next
        // start asks again.
        shownDialog(PrivacyDialog.class).findViewById(R.id.btn_cancle).performClick();
        assertTrue(login.isFinishing());
        assertTrue(ApplicationHelper.isFirstInstall());
    }

    @Test
    public void notificationsOffOffersTheSettingsPageOrClosing() {
        ApplicationHelper.setFirstInstall(false);
        // Saved credentials are put in place so that, once notifications are on, the start can
        // continue to automatic sign-in.
        PreferenceHelper.getInstance("user_config").putString("userName", DRIVER);
        PreferenceHelper.getInstance("user_config").putString("userPassword", "123456");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the start must show a two-button dialog instead of signing in.
        shadowOf(manager).setNotificationsEnabled(false);
        LoginActivity login = launchLogin();
        DoubleButtonDialog dialog = shownDialog(DoubleButtonDialog.class);
        // The right button opens this app's details page in system settings, named by the package
        // URI.
        dialog.findViewById(R.id.right_button).performClick();
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:com.i84.bushelper"), settings.getData());

        // A second screen instance tests the left button, which must finish that screen.
        LoginActivity other = launchLogin();
        shownDialog(DoubleButtonDialog.class).findViewById(R.id.left_button).performClick();
        assertTrue(other.isFinishing());

        // Back from the settings with notifications on, the start goes on to the saved sign-in.
        shadowOf(manager).setNotificationsEnabled(true);
        // The result goes to the first screen, which made the settings request, and that screen
        // must then start OperationPlanActivity.
        shadowOf(login).receiveResult(settings, Activity.RESULT_CANCELED, null);
        startedIntent(login, OperationPlanActivity.class);
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        ApplicationHelper.setFirstInstall(false);
        // Code 2 in the test data is meant to be newer than the installed app. With updateType 1,
        // the dialog is expected to hide its cancel button.
        data.getAsJsonObject("version").addProperty("code", 2);
        data.getAsJsonObject("version").addProperty("updateType", 1);
        LoginActivity login = launchLogin();
        // The version answer arrives asynchronously, so the test polls for the dialog.
        waitFor(() -> shownDialog(VersionDialog.class) != null);
        VersionDialog dialog = shownDialog(VersionDialog.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancel).getVisibility());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("更新内容：修复已知问题"));
        // Confirming must open the download link with ACTION_VIEW.
        dialog.findViewById(R.id.bt_confirm).performClick();
        Intent download = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/bushelper-1.0.0.apk", download.getDataString());
    }

    @Test
    public void linkIsStoredAndSavedCredentialsSignInWhenTheVersionIsCurrent() {
        ApplicationHelper.setFirstInstall(false);
        PreferenceHelper config = PreferenceHelper.getInstance("user_config");
        config.putString("userName", DRIVER);
        config.putString("userPassword", "123456");
        // Example: a stored port 8080 is rewritten as 08080. After launch the value must read 8080
        // again, which shows the start's link request stored a fresh port.
        String port = config.getString("port");
        config.putString("port", "0" + port); // the same port written otherwise: bg_get_link's answer replaces it
        LoginActivity login = launchLogin();
        Intent plans = startedIntent(login, OperationPlanActivity.class);
        assertEquals(port, config.getString("port"));
        // With the version current, no update dialog appears, and the saved credentials lead
        // straight to the plan screen with the driver's real name.
        assertNull(shownDialog(VersionDialog.class));
        assertEquals("王建国", plans.getStringExtra(LoginActivity.DRIVER_NAME));
    }

    @Test
    public void signInChecksItsInputThenAsksPermissionsAndOpensTodaysPlans() throws Exception {
        ApplicationHelper.setFirstInstall(false);
        LoginActivity login = launchLogin();
        // Each bad input must show its own toast: an empty phone, then an empty password, then a
        // 10-digit number.
        signIn(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        signIn(login, DRIVER, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        signIn(login, "1380013800", "123456");
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        // None of the three rejected inputs may reach the permission request.
        assertNull(shadowOf(login).getLastRequestedPermission());

        signIn(login, DRIVER, "123456");
        // Valid input asks for permissions first. Granting READ_PHONE_STATE below lets the sign-in
        // go on.
        assertEquals(PermissionHelper.FIRST_REQUEST_CODE, shadowOf(login).getLastRequestedPermission().requestCode);
        login.onRequestPermissionsResult(PermissionHelper.FIRST_REQUEST_CODE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Success must open the plan screen with the driver's name and mobile as extras and save
        // both credentials. It must also set the push alias to driver_ plus the mobile, with push
        // running.
        OperationPlanActivity plans = follow(login, OperationPlanActivity.class);
        assertEquals("王建国", plans.getIntent().getStringExtra(LoginActivity.DRIVER_NAME));
        assertEquals(DRIVER, plans.getIntent().getStringExtra(LoginActivity.DRIVER_MOBILE));
        assertEquals(DRIVER, PreferenceHelper.getInstance("user_config").getString("userName"));
        assertEquals("123456", PreferenceHelper.getInstance("user_config").getString("userPassword"));
        assertEquals("driver_" + DRIVER, JPushInterface.getAlias(login));
        assertFalse(JPushInterface.isPushStopped(login));
    }

    @Test
    public void failedSignInShowsTheServersMessage() throws Exception {
        ApplicationHelper.setFirstInstall(false);
        LoginActivity login = launchLogin();
        signIn(login, DRIVER, "wrong");
        // Empty arrays mean nothing was granted, yet the sign-in must still reach the server,
        // whose failure message is awaited as a toast.
        login.onRequestPermissionsResult(PermissionHelper.FIRST_REQUEST_CODE, new String[0], new int[0]);
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in must not save the user name, and an unset key reads as the empty
        // string.
        assertEquals("", PreferenceHelper.getInstance("user_config").getString("userName"));
    }
}
