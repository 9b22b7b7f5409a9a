/*
 * Shows the driver's plans for today as a paged pull-to-refresh list, and lets the driver start
 * ticket checking or log out. Each onResume reloads from the first page through getData. getData
 * posts start and limit paging values to the service and appends the returned rows to datas, the
 * list the adapter shows. Footer pulls move start forward by limit while isNextData says more
 * pages remain. The check-ticket button calls getAvaliablePlan, which asks the service whether a
 * plan can run now, then shows a dialog or opens the phone or tablet ticket-check screen with the
 * psgCheckStatus kept from the last list load. isLoading and isCheckLoading stop a second list or
 * check request from starting while one is pending.
 */
package com.i84.bushelper.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.i84.bushelper.JPush.TagAlias;
import com.i84.bushelper.R;
import com.i84.bushelper.adapter.OperationPlanAdapter;
import com.i84.bushelper.base.BaseActivity;
import com.i84.bushelper.bean.BaseResultBean;
import com.i84.bushelper.bean.OperationPlanResultBean;
import com.i84.bushelper.bean.RunCheckBean;
import com.i84.bushelper.dialog.SingleButtonDialog;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.NavigationHelp;
import com.i84.bushelper.helper.NoDoubleClickListener;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.helper.ProgressDialogHelper;
import com.i84.bushelper.helper.StringHelper;
import com.i84.bushelper.helper.ToastHelper;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.i84.bushelper.view.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 司机运营计划
 */

public class OperationPlanActivity extends BaseActivity {

    private ImageView ivRefresh;
    private TextView tvDriverName, tvExitLogin, tvPlansTotal, tvCheckTicket;
    private PullToRefreshListView mListView;
    private OperationPlanAdapter adapter;
    private ArrayList<OperationPlanResultBean.RunListBean> datas;

    /**
     * start is the row offset of the page being asked for and limit is the page size, so start
     * moves in steps of limit, for example 0, 10, 20.
     */
    private int start = 0, limit = 10;
    /**
     * isNextData turns false once a page comes back shorter than limit or empty, after which
     * footer pulls only show a no-next-page toast.
     */
    private boolean isLoading = false, isNextData = true, isCheckLoading = false;

    private String driverMobile, driverName;
    private MyNoDoubleClickListener noDoubleClickListener;
    private Handler handler = new Handler();
    private RelativeLayout rlNoPlan;
    private LinearLayout llHasPlan;
    /**
     * Bundle key under which the RunCheckBean is handed to the ticket-check screen.
     */
    public static final String RUNIN = "runInfo";

    // 乘客组检票状态
    private String psgCheckStatus = "2";

    @Override
    public int getLayoutId() {
        return R.layout.activity_operation_plan;
    }

    @Override
    public void initView() {
        ivRefresh = findViewById(R.id.iv_refresh);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvExitLogin = findViewById(R.id.tv_exit_login);
        tvPlansTotal = findViewById(R.id.tv_plans_total);
        mListView = findViewById(R.id.list_view);
        tvCheckTicket = findViewById(R.id.tv_check_ticket);
        llHasPlan = findViewById(R.id.ll_has_plan);
        rlNoPlan = findViewById(R.id.rl_no_plan);
    }

    @Override
    public void initData() {
        super.initData();
        // Both values are read from the launching intent's extras and fall back to an empty string
        // when absent; driverMobile is sent with every list and check request.
        driverName = getIntent().getExtras().getString(LoginActivity.DRIVER_NAME, "");
        driverMobile = getIntent().getExtras().getString(LoginActivity.DRIVER_MOBILE, "");
        tvDriverName.setText(Html.fromHtml(getResources().getString(R.string.text_driver_name, driverName)));
        noDoubleClickListener = new MyNoDoubleClickListener();
        datas = new ArrayList<>();
        // BOTH turns on the header pull, which refreshes, and the footer pull, which loads the
        // next page; onRefresh below tells them apart.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter holds the same datas list, so getData changes rows by changing datas and
        // calling notifyDataSetChanged rather than setting a new list.
        if (adapter == null) {
            adapter = new OperationPlanAdapter(datas, OperationPlanActivity.this);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page one every time the screen comes back also refreshes the total count
        // and psgCheckStatus.
        getData(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivRefresh.setOnClickListener(noDoubleClickListener);
        tvExitLogin.setOnClickListener(noDoubleClickListener);
        tvCheckTicket.setOnClickListener(noDoubleClickListener);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if (refreshView.isHeaderShown()) {
                    // A header pull resets isNextData so that paging can resume after an earlier
                    // last page.
                    isNextData = true;
                    getData(true);
                    //上滑加载
                } else if (refreshView.isFooterShown()) {
                    if (isNextData) {
                        getData(false);
                    } else {
                        // With no more pages no request is sent; the footer indicator is released
                        // after 500 ms together with a toast.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                                ToastHelper.showToast(getString(R.string.no_next_page));
                            }
                        }, 500);
                    }
                }
            }
        });

    }

    @Override
    public void doBack(int keyCode, KeyEvent event) {
        // The back key closes the screen without logging out.
        finish();
    }

    /*
     * @Description:  司机退出登录请求，并退出极光推送
     */
    private void logoutUser(String username, String password) {
        ProgressDialogHelper.showProgressDialog(this);
        new KCIBusCore_AppHttpRequest().get(OperationPlanActivity.this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_LOGOUT, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... objects) {
                ProgressDialogHelper.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Push is stopped, the alias cleared and the stored user name and password
                    // blanked whenever the response parses as JSON, whatever its _code; only a
                    // success code also closes the screen.
                    String code = jsonObject.optString("_code");
                    JPushInterface.stopPush(OperationPlanActivity.this);
                    TagAlias.getInstance().setAlias(null);
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Preferences.USER_NAME, "");
                    PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).putString(BaseConstant.Preferences.USER_PSW, "");
                    if (BaseConstant.SUCCESS_CODE.equals(code)) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception e, Object... objects) {
                ProgressDialogHelper.dismissProgressDialog();
                // On failure the stored credentials and push state are left as they were.
                ToastHelper.showToast(e.getMessage());
            }
        });
    }

    /**
     * 获取当前是否有可用计划
     */
    private void getAvaliablePlan() {
        // A repeat tap while a check is pending returns without a request; both callbacks clear
        // the flag again.
        if (isCheckLoading) {
            return;
        }
        isCheckLoading = true;
        HttpParams httpParams = new HttpParams();
        httpParams.put("action", BaseConstant.Action.ACTION_BG_RUN_CHECK);
        httpParams.put("driverMobile", driverMobile);
        ProgressDialogHelper.showProgressDialog(this);
        new KCIBusCore_AppHttpRequest().post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, httpParams, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... objects) {
                ProgressDialogHelper.dismissProgressDialog();
                isCheckLoading = false;

                if (isFinishing()) {
                    return;
                }
                if (StringHelper.isEmpty(result)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<RunCheckBean> bean = BaseResultGsonHelper.fromResultObject(result, RunCheckBean.class);
                if (StringHelper.isNull(bean)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (bean.isSuccess()) {
                    RunCheckBean runCheckBean = bean.get_result();
                    // Any checkType other than 1, 2 or 3 leaves the screen unchanged and shows no
                    // message.
                    int checkType = runCheckBean.getCheckType();
                    // 固定计划未到
                    if (checkType == 2) {
                        String titile = getString(R.string.time_not_come);
                        // fromHtml(...).toString() drops the markup from the formatted string, so
                        // the dialog gets plain text, and the contact-admin tip is appended to it.
                        String message = Html.fromHtml(getString(R.string.plan_not_start, runCheckBean.getCurrentTime(), runCheckBean.getNextRunInfo().getStartTime())).toString().concat(getString(R.string.contact_admin_tip));
                        SingleButtonDialog singleButtonDialog = new SingleButtonDialog(OperationPlanActivity.this, titile, message, getString(R.string.text_confirm), new SingleButtonDialog.SingleButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                        singleButtonDialog.show();
                        // 今日无计划
                    } else if (checkType == 3) {
                        String message = Html.fromHtml(getString(R.string.today_no_plan, runCheckBean.getCurrentTime())).toString().concat(getString(R.string.contact_admin_tip));
                        SingleButtonDialog singleButtonDialog = new SingleButtonDialog(OperationPlanActivity.this, getString(R.string.text_no_plane), message, getString(R.string.text_confirm), new SingleButtonDialog.SingleButtonListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                        singleButtonDialog.show();
                        // 固定计划成功
                    } else if (checkType == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(RUNIN, runCheckBean);
                        // psgCheckStatus is the value from the last list load that returned rows,
                        // or "2" if none has.
                        bundle.putString("psgCheckStatus", psgCheckStatus);
                        // isPad sends large-screen devices to the tablet ticket-check screen and
                        // others to the phone one.
                        if (isPad(OperationPlanActivity.this)) {
                            NavigationHelp.slideActivity(OperationPlanActivity.this, IpadCheckTicketActivity.class, bundle, false);
                        } else {
                            NavigationHelp.slideActivity(OperationPlanActivity.this, CheckTicketActivity.class, bundle, false);
                        }
                    }
                } else {
                    // A server-side failure shows its _msg only when the message is non-empty.
                    String message = bean.get_msg();
                    if (!StringHelper.isEmpty(message)) {
                        ToastHelper.showToast(message);
                    }
                }
            }

            @Override
            public void fail(Exception e, Object... objects) {
                isCheckLoading = false;
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToast(e.getMessage());
            }
        });

    }

    class MyNoDoubleClickListener extends NoDoubleClickListener {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_refresh:
                    getData(true);
                    break;
                case R.id.tv_exit_login:
                    // The stored credentials are read here and handed to logoutUser.
                    String username = PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).getString(BaseConstant.Preferences.USER_NAME);
                    String password = PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).getString(BaseConstant.Preferences.USER_PSW);
                    logoutUser(username, password);
                    break;
                case R.id.tv_check_ticket:
                    getAvaliablePlan();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads one page of plans: with isRefresh true it empties the list and asks from offset 0, and
     * with false it asks for the page after the last one. For example, after pages at 0 and 10 a
     * footer pull asks for start 20; if that fails, start goes back to 10 so the next pull asks
     * for 20 again.
     */
    public void getData(boolean isRefresh) {
        if (isFinishing()) {
            return;
        }
        if (isRefresh) {
            // The rows are cleared and the adapter told before the request, so the list empties at
            // once.
            if (datas != null && !datas.isEmpty()) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            start = 0;
        } else {
            start += limit;
        }
        // A request is already in flight, so only the pull indicator is released, and a next page
        // is asked for again by the next pull.
        if (isLoading) {
            if (!isRefresh) {
                // The step just added is taken back so that start still points at the last page
                // loaded.
                start -= limit;
            }
            mListView.onRefreshComplete();
            return;
        }
        // Set before the request and cleared again in success and in fail.
        isLoading = true;
        ProgressDialogHelper.showProgressDialog(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("action", BaseConstant.Action.ACTION_BG_TODAY_RUN);
        httpParams.put("driverMobile", driverMobile);
        httpParams.put("start", start);
        httpParams.put("limit", limit);
        ProgressDialogHelper.showProgressDialog(this);
        new KCIBusCore_AppHttpRequest().post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, httpParams, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... objects) {
                if (isFinishing()) {
                    return;
                }
                isLoading = false;
                if (StringHelper.isEmpty(result)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<OperationPlanResultBean> bean = BaseResultGsonHelper.fromResultObject(result, OperationPlanResultBean.class);
                if (StringHelper.isNull(bean)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (bean.isSuccess()) {
                    OperationPlanResultBean operationPlanResultBean = bean.get_result();
                    // A runNum below 1 hides the plan layout and shows the no-plan panel, whatever
                    // rows datas already holds.
                    if (operationPlanResultBean.getRunNum() < 1) {
                        ProgressDialogHelper.dismissProgressDialog();
                        mListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        llHasPlan.setVisibility(View.GONE);
                        rlNoPlan.setVisibility(View.VISIBLE);
                        return;
                    }
                    ArrayList<OperationPlanResultBean.RunListBean> listData = (ArrayList<OperationPlanResultBean.RunListBean>) operationPlanResultBean.getRunList();
                    // An empty next page ends the paging and keeps the rows already loaded.
                    if (listData == null || listData.isEmpty()) {
                        isNextData = false;
                        ProgressDialogHelper.dismissProgressDialog();
                        mListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        llHasPlan.setVisibility(datas.isEmpty() ? View.GONE : View.VISIBLE);
                        rlNoPlan.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                        return;
                    }
                    // A page shorter than limit is the last one: with limit 10, a page of 7 rows
                    // sets isNextData false, while exactly 10 rows lets the next pull ask for
                    // more.
                    if (listData.size() < limit) {
                        isNextData = false;
                    } else {
                        isNextData = true;
                    }
                    ProgressDialogHelper.dismissProgressDialog();
                    datas.addAll(listData);
                    mListView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    // The total shown is the server's runNum, not datas.size(), so it counts every
                    // plan even when only the first page is loaded.
                    tvPlansTotal.setText(Html.fromHtml(getResources().getString(R.string.text_plans_total, operationPlanResultBean.getRunNum())));
                    // listData is non-empty at this point, so after addAll datas is non-empty and
                    // this first branch is the one that runs.
                    if (!datas.isEmpty() && datas.size() >= 1) {
                        llHasPlan.setVisibility(View.VISIBLE);
                        rlNoPlan.setVisibility(View.GONE);
                    } else {
                        llHasPlan.setVisibility(View.GONE);
                        rlNoPlan.setVisibility(View.VISIBLE);
                    }
                    // Saved for the next ticket-check launch, where getAvaliablePlan passes it on
                    // in the bundle.
                    psgCheckStatus = operationPlanResultBean.getPsgCheckStatus();
                } else {
                    // A server-side failure shows the no-plan panel and a toast only when _msg is
                    // non-empty.
                    ProgressDialogHelper.dismissProgressDialog();
                    llHasPlan.setVisibility(View.GONE);
                    rlNoPlan.setVisibility(View.VISIBLE);
                    String message = bean.get_msg();
                    if (!StringHelper.isEmpty(message)) {
                        ToastHelper.showToast(message);
                    }
                }
            }

            @Override
            public void fail(Exception e, Object... objects) {
                if (isFinishing()) {
                    return;
                }
                ProgressDialogHelper.dismissProgressDialog();
                // Cleared so that the next pull or tap can retry, from the page that failed.
                isLoading = false;
                if (!isRefresh) {
                    start -= limit;
                }
                mListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                ToastHelper.showToast(e.getMessage());
            }
        });

    }

    /**
     * 判断是否是pad
     */
    public static boolean isPad(Context context) {
        // Masks the screen-size bits of screenLayout and compares them with LARGE, so large and
        // xlarge screens count as a pad, while small and normal ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
