/*
 * Runs the driver's startup and login sequence. On first install a privacy dialog must be
 * confirmed before anything else runs. Notification permission is then required, looping through
 * the system settings screen until it is enabled or the user cancels. Two unauthenticated requests
 * then run in order: getAppUrl stores a service name and port, and getAppVersion compares the
 * newest version with the installed one. A newer version shows an update dialog, otherwise stored
 * credentials trigger an automatic login. A manual login validates the fields and a
 * phone-permission flag first, and a successful login saves the credentials and push alias before
 * opening the operation plan screen.
 */
package com.i84.bushelper.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.i84.bushelper.JPush.TagAlias;
import com.i84.bushelper.R;
import com.i84.bushelper.base.BaseActivity;
import com.i84.bushelper.bean.AppVersionBean;
import com.i84.bushelper.bean.BaseResultBean;
import com.i84.bushelper.bean.LoginResultBean;
import com.i84.bushelper.bean.VersionInfoBean;
import com.i84.bushelper.dialog.DoubleButtonDialog;
import com.i84.bushelper.dialog.PrivacyDialog;
import com.i84.bushelper.dialog.VersionDialog;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.global.MyApplication;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.NavigationHelp;
import com.i84.bushelper.helper.NoDoubleClickListener;
import com.i84.bushelper.helper.NotificationsUtils;
import com.i84.bushelper.helper.PermissionHelper;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.helper.ProgressDialogHelper;
import com.i84.bushelper.helper.StringHelper;
import com.i84.bushelper.helper.ToastHelper;
import com.i84.bushelper.net.AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.lzy.okgo.model.HttpParams;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {
    private EditText etUserName, etPassword;
    private TextView tvLogin;
    /**
     * phone and password hold the latest manual input and are reused by
     * onRequestPermissionsResult. savePhone and savePassword are the stored credentials used for
     * pre-filling and automatic login.
     */
    private String phone, password,savePhone,savePassword;
    /**
     * Request code for the app-details settings screen; onActivityResult repeats the notification
     * check only for this code.
     */
    private static final int APP_SETTINGS_RC = 1;
    private Handler handler = new Handler();
    /**
     * Bundle keys under which the driver name and mobile are passed to OperationPlanActivity.
     */
    public static final String DRIVER_NAME = "driverName";
    public static final String DRIVER_MOBILE = "driverMobile";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        tvLogin = findViewById(R.id.tv_login);
    }

    @Override
    public void initData() {
        super.initData();
        // Both reads default to an empty string, so the fields are pre-filled only when both a
        // name and a password were saved earlier.
        savePhone = PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).getString(BaseConstant.Preferences.USER_NAME, "");
        savePassword = PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).getString(BaseConstant.Preferences.USER_PSW, "");
        if (!StringHelper.isEmpty(savePhone) && !StringHelper.isEmpty(savePassword)) {
            etUserName.setText(savePhone);
            etPassword.setText(savePassword);
        }
        // On first install nothing else starts until the privacy dialog is answered. Cancelling
        // closes the activity, and confirming clears the first-install flag before continuing.
        if (ApplicationHelper.isFirstInstall()) {
            PrivacyDialog privacyDialog = new PrivacyDialog(LoginActivity.this, new PrivacyDialog.DialogParamClickListener() {
                @Override
                public void doOnCancel() {
                    finish();
                }
                @Override
                public void doOnConfirm() {
                    ApplicationHelper.setFirstInstall(false);
                    normalProcessTask();
                }
            });
            privacyDialog.show();
        } else {
            normalProcessTask();
        }
    }
    /**
     * Gate before any network call. If either notification check fails, a dialog offers to close
     * the activity or open this app's system settings page. Otherwise the startup chain begins
     * with getAppUrl.
     */
    public void normalProcessTask() {
        //判断通知权限是否开启
        if (!NotificationsUtils.isNotificationEnabled(this) || !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            DoubleButtonDialog dialog = new DoubleButtonDialog(LoginActivity.this, "提示", "您未开启通知权限，会导致收不到系统消息，麻烦您前往设置中手动开启。", "取消", "确定", new DoubleButtonDialog.DoubleButtonListener() {
                @Override
                public void LeftButtonClick() {
                    finish();
                }

                @Override
                public void rightButtonClick() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, APP_SETTINGS_RC);
                }
            });
            dialog.show();

        } else {
            getAppUrl();
        }
    }

    /**
     * First step of the startup chain. It sends the installed version code, appType 1 and
     * projectId 8 to the no-auth endpoint. On success it stores the returned service name and
     * port, then calls getAppVersion.
     */
    private void getAppUrl() {
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_GET_LINK);
        params.put("code", ApplicationHelper.getAppVersionCode(this));
        params.put("appType", 1);
        params.put("projectId", 8);
        KCIBusCore_AppHttpRequest request = new KCIBusCore_AppHttpRequest();
        request.post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String response, Object... args) {
                // A response that arrives after the activity started finishing is dropped, so no
                // toast, dialog or chained request runs.
                if (isFinishing()) {
                    return;
                }
                BaseResultBean<VersionInfoBean> versionInfoBaseResultBean = BaseResultGsonHelper.fromResultObject(response, VersionInfoBean.class);
                if (StringHelper.isNull(versionInfoBaseResultBean)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (versionInfoBaseResultBean.isSuccess()) {
                    VersionInfoBean result = versionInfoBaseResultBean.get_result();
                    // Saved under IP_KEY and PORT_KEY in the user config preferences before
                    // getAppVersion builds its URL from ApplicationHelper.getServiceAddr().
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Url.IP_KEY, result.getServiceName());
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Url.PORT_KEY, result.getPort());
                    getAppVersion();
                } else {
                    ProgressDialogHelper.dismissProgressDialog();
                    final String _msg = versionInfoBaseResultBean.get_msg();
                    if (!StringHelper.isEmpty(_msg)) {
                        ToastHelper.showToast(_msg);
                    }
                }
            }

            @Override
            public void fail(Exception exception, Object... args) {
                // Any network failure ends the startup chain here, and the exception message is
                // shown as a toast.
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToast(exception.getMessage());
            }
        });
    }

    /**
     * Second step of the chain: compares the newest published version code with the installed one
     * and decides between the update dialog and automatic login.
     */
    private void getAppVersion() {
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_GET_NEWEST_VERSION);
        params.put("code", ApplicationHelper.getAppVersionCode(MyApplication.getContext()));
        params.put("appType", "1");
        params.put("projectId", "8");
        AppHttpRequest request = new AppHttpRequest();
        request.post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String response, Object... args) {
                if (isFinishing()) {
                    return;
                }
                if (StringHelper.isEmpty(response)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<AppVersionBean> appVersionResult = BaseResultGsonHelper.fromResultObject(response, AppVersionBean.class);
                if (StringHelper.isNull(appVersionResult)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (appVersionResult.isSuccess()) {
                    AppVersionBean appVersionBean = appVersionResult.get_result();
                    // Starts at 0, so if the package lookup fails, any published code above 0
                    // counts as newer and the update dialog is shown.
                    int versionCode = 0;
                    try {
                        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Example: published code 12 against installed 11 shows VersionDialog and
                    // stops the chain. Published 11 or lower falls through to automatic login.
                    if (appVersionBean.getCode() > versionCode) {
                        ProgressDialogHelper.dismissProgressDialog();
                        final VersionDialog versionDialog = new VersionDialog(LoginActivity.this, appVersionBean);
                        versionDialog.show();
                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        // Automatic login runs only when both stored credentials are non-empty;
                        // otherwise the user must tap login.
                        if (!StringHelper.isEmpty(savePhone) && !StringHelper.isEmpty(savePassword)) {
                            loginUser(savePhone, savePassword);
                        }
                    }

                } else {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(appVersionResult.get_msg());
                }
            }

            @Override
            public void fail(Exception exception, Object... args) {
                ToastHelper.showToast(exception.getMessage());
            }
        });
    }
    @Override
    public void initListener() {
        super.initListener();
        tvLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                phone = etUserName.getText().toString();
                password = etPassword.getText().toString();
                // Checks run in order: empty name, then empty password, then length. A 10-digit
                // entry such as 1380013800 shows phone_error, while an 11-digit one passes.
                if (StringHelper.isEmpty(phone)) {
                    ToastHelper.showToast(getString(R.string.input_user_name));
                } else if (StringHelper.isEmpty(password)) {
                    ToastHelper.showToast(getString(R.string.input_password));
                } else if (phone.length() != 11) {
                    ToastHelper.showToast(getString(R.string.phone_error));
                } else {
                    // Logs in directly only when KEY_PHONE_STATE in the default preferences is
                    // true. Otherwise permissions are requested, and the login continues in
                    // onRequestPermissionsResult.
                    if (!PreferenceHelper.getInstance().getBoolean(BaseConstant.Preferences.KEY_PHONE_STATE, false)) {
                        PermissionHelper.requestNeedPermission(LoginActivity.this);
                    } else {
                        loginUser(phone, password);
                    }
                }
            }
        });
    }

    /**
     * Retries the login with the last manual input whatever was granted, provided the click
     * handler's checks still hold; the permission and grant arrays are not inspected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (StringHelper.isNotEmpty(phone) && StringHelper.isNotEmpty(password) && phone.length() == 11) {
            loginUser(phone, password);
        }
    }
    /**
     * Shared by manual and automatic login. It shows a progress dialog, which every callback path
     * dismisses unless the activity is already finishing.
     */
    private void loginUser(final String phone, final String password) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("password", password);
        ProgressDialogHelper.showProgressDialog(this);
        KCIBusCore_AppHttpRequest request = new KCIBusCore_AppHttpRequest();
        request.post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_LOGIN, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String response, Object... args) {
                if (isFinishing()) {
                    return;
                }
                ProgressDialogHelper.dismissProgressDialog();
                if (StringHelper.isEmpty(response)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<LoginResultBean> loginResultBean = BaseResultGsonHelper.fromResultObject(response, LoginResultBean.class);

                if (StringHelper.isNull(loginResultBean)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (loginResultBean.isSuccess()) {
                    LoginResultBean result = loginResultBean.get_result();
                    // The display name falls back from real name to nickname to an empty string.
                    // For example, an empty realName with nickName "Wang" gives "Wang", and both
                    // empty give "".
                    String nickName = "";
                    if (!StringHelper.isEmpty(result.getNickName())) {
                        nickName = result.getNickName();
                    }
                    String driverName = nickName;
                    if (!StringHelper.isEmpty(result.getRealName())) {
                        driverName = result.getRealName();
                    }
                    // Credentials are saved only after a successful login, which is what later
                    // enables pre-filling in initData and automatic login in getAppVersion.
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Preferences.USER_NAME, phone);
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Preferences.USER_PSW, password);
                    // The alias is stored, handed to TagAlias, and push is resumed through JPush
                    // for this driver.
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Preferences.JPUSH_ALIAS, result.getAlias());
                    TagAlias.getInstance().setAlias(result.getAlias());
                    JPushInterface.resumePush(LoginActivity.this);
                    String mobile = result.getMobile();
                    Bundle bundle = new Bundle();
                    bundle.putString(DRIVER_NAME, driverName);
                    bundle.putString(DRIVER_MOBILE, mobile);
                    // Opens OperationPlanActivity with the driver name and mobile under
                    // DRIVER_NAME and DRIVER_MOBILE.
                    NavigationHelp.slideActivity(LoginActivity.this, OperationPlanActivity.class, bundle, false);
                } else {
                    final String _msg = loginResultBean.get_msg();
                    if (!StringHelper.isEmpty(_msg)) {
                        ToastHelper.showToast(_msg);
                    }
                }
            }

            @Override
            public void fail(Exception exception, Object... args) {
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToast(exception.getMessage());
            }
        });
    }

    @Override
    public void doBack(int keyCode, KeyEvent event) {
        // The back key closes the activity.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings repeats the notification check. The dialog reappears until
        // notifications are enabled or the user cancels, and only then does the chain continue
        // with getAppUrl.
        if (requestCode == APP_SETTINGS_RC) {
            if (!NotificationsUtils.isNotificationEnabled(this) || !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                DoubleButtonDialog dialog = new DoubleButtonDialog(LoginActivity.this, "提示", "您未开启通知权限，会导致收不到系统消息，麻烦您前往设置中手动开启。", "取消", "确定", new DoubleButtonDialog.DoubleButtonListener() {
                    @Override
                    public void LeftButtonClick() {
                        finish();
                    }

                    @Override
                    public void rightButtonClick() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, APP_SETTINGS_RC);
                    }
                });
                dialog.show();
            } else {
                getAppUrl();
            }
        }
    }
}
