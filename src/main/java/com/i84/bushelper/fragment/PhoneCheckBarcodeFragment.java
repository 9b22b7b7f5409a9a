/*
 * Shows the boarding check view for one bus run: the car number, a QR code drawn from the run's QR
 * code URL, totals for checked, unchecked, unpaid and vacant seats, and a per-station list. The
 * run arrives in the fragment arguments; initAllMemberViews reads it, binds the adapter, draws the
 * code once and fires the first request, which shows a progress dialog and then re-requests every
 * 30 seconds after each successful reply. Push events delivered through EventBus trigger an extra
 * quiet refresh that does not start another timer. The isLoading flag lets only one request be in
 * flight at a time.
 */
package com.i84.bushelper.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.activity.OperationPlanActivity;
import com.i84.bushelper.adapter.StationCheckAdapter;
import com.i84.bushelper.base.BaseFragment;
import com.i84.bushelper.bean.BaseResultBean;
import com.i84.bushelper.bean.CheckStatusMapBean;
import com.i84.bushelper.bean.JpushMessageEvent;
import com.i84.bushelper.bean.RunCheckBean;
import com.i84.bushelper.bean.StationCheckResultBean;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.ProgressDialogHelper;
import com.i84.bushelper.helper.QRCodeUtil;
import com.i84.bushelper.helper.StringHelper;
import com.i84.bushelper.helper.ToastHelper;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneCheckBarcodeFragment extends BaseFragment {

    private TextView tvBusNo;
    private ImageView ivBarCode;
    private TextView tvHasCheck;
    private TextView tvNotCheck;
    private TextView tvNotPay;
    private TextView tvIdelSeat;
    private ListView mListView;
    /**
     * Read from the arguments in initAllMemberViews and used for the car number, the QR code and
     * the request ids. Without arguments it stays null.
     */
    private RunCheckBean runCheckBean;

    private StationCheckAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place and the adapter is
     * notified, rather than being given a new list.
     */
    private ArrayList<StationCheckResultBean.StationListBean> datas;
    private Bitmap bitmap;
    /**
     * Set before each request and cleared in both success and fail, so a call made during a
     * request is dropped rather than queued.
     */
    private boolean isLoading = false;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment. It
     * carries the 30000 ms (30 * 1000L) poll.
     */
    private Handler handler = new Handler();

    /**
     * The run is stored under OperationPlanActivity.RUNIN and read back in initAllMemberViews.
     */
    public static PhoneCheckBarcodeFragment getInstance(RunCheckBean runCheckBean) {
        PhoneCheckBarcodeFragment fragment = new PhoneCheckBarcodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(OperationPlanActivity.RUNIN, runCheckBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        tvBusNo = mRootView.findViewById(R.id.tv_bus_no);
        ivBarCode = mRootView.findViewById(R.id.iv_bar_code);
        tvHasCheck = mRootView.findViewById(R.id.tv_has_check);
        tvNotCheck = mRootView.findViewById(R.id.tv_not_check);
        tvNotPay = mRootView.findViewById(R.id.tv_not_pay);
        tvIdelSeat = mRootView.findViewById(R.id.tv_idel_seat);
        mListView = mRootView.findViewById(R.id.list_view);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_phone_check_barcode;
    }


    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        super.initAllMemberViews(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            runCheckBean = (RunCheckBean) getArguments().getSerializable(OperationPlanActivity.RUNIN);
        }

        datas = new ArrayList<>();
        if (adapter == null) {
            adapter = new StationCheckAdapter(datas, mActivity);
        }
        mListView.setAdapter(adapter);

        // The first load shows the progress dialog and turns the periodic refresh on.
        getStationCheckData(true, true);

        tvBusNo.setText(runCheckBean.getRunInfo().getCarNo());

        String qrCode = runCheckBean.getRunInfo().getQrCodeUrl();
        // The bitmap is kept in a field, so the 480 x 480 QR image is generated only while the
        // field is still null, not on every call.
        if (bitmap == null) {
            bitmap = QRCodeUtil.createQRCodeBitmap(qrCode, 480, 480);
            ivBarCode.setImageBitmap(bitmap);
        }
    }



    /**
     * 收到推送消息后刷新站点检票数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(JpushMessageEvent event) {
        // Quiet refresh with no progress dialog. Timing is false, so a push never adds a second 30
        // s loop beside the one already running.
        getStationCheckData(false, false);
    }


    /**
     * 站点检票数据获取
     */
    public void getStationCheckData(boolean isShowDialog, final boolean isTiming) {
        // Once the host activity is finishing, skips everything, including clearing the list.
        if (mActivity.isFinishing()) {
            return;
        }

        // The list is emptied before the isLoading check. A call made while a request is pending
        // therefore blanks the rows and returns, and the pending reply fills them again.
        if (datas != null && !datas.isEmpty()) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_CLASSES_STATION_CHECK);
        params.put("lineId", runCheckBean.getRunInfo().getLineId());
        params.put("classesId", runCheckBean.getRunInfo().getClassesId());

        if (isShowDialog)
            ProgressDialogHelper.showProgressDialog(mActivity);

        KCIBusCore_AppHttpRequest httpRequest = new KCIBusCore_AppHttpRequest();
        httpRequest.post(mActivity, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String results, Object... objects) {
                isLoading = false;
                // isLoading is reset before the activity check, so a reply that arrives after the
                // screen has closed still frees the flag.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (StringHelper.isEmpty(results)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<StationCheckResultBean> baseResultBean = BaseResultGsonHelper.fromResultObject(results, StationCheckResultBean.class);
                if (StringHelper.isNull(baseResultBean)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (baseResultBean.isSuccess()) {
                    ProgressDialogHelper.dismissProgressDialog();
                    StationCheckResultBean resultBean = baseResultBean.get_result();
                    CheckStatusMapBean checkStatusMapBean = resultBean.getCheckStatusMap();
                    tvHasCheck.setText(Html.fromHtml(getString(R.string.total_has_check, checkStatusMapBean.getCheckedNum())));
                    tvNotCheck.setText(Html.fromHtml(getString(R.string.total_not_check, checkStatusMapBean.getNotCheckedNum())));
                    tvNotPay.setText(Html.fromHtml(getString(R.string.total_not_pay, checkStatusMapBean.getNotPayNum())));
                    tvIdelSeat.setText(Html.fromHtml(getString(R.string.total_idel_seat, checkStatusMapBean.getVacancyNum())));

                    // The cast expects the bean to return an ArrayList. An empty or null station
                    // list leaves the just-cleared rows empty, while the totals above are still
                    // updated.
                    ArrayList<StationCheckResultBean.StationListBean> stationListBeans = (ArrayList<StationCheckResultBean.StationListBean>) resultBean.getStationList();
                    if (stationListBeans != null && !stationListBeans.isEmpty()) {
                        datas.addAll(stationListBeans);
                        adapter.notifyDataSetChanged();
                    }
                    //延时循环30秒请求
                    if (isTiming) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getStationCheckData(false, true);
                            }
                        }, 30 * 1000L);
                    }

                } else {
                    ProgressDialogHelper.dismissProgressDialog();
                    String msg = baseResultBean.get_msg();
                    if (!StringHelper.isEmpty(msg)) {
                        ToastHelper.showToast(msg);
                    }
                }
            }

            // Clears the flag and the dialog and shows the exception message as a toast. No retry
            // is scheduled, so a timed loop ends here.
            @Override
            public void fail(Exception e, Object... objects) {
                isLoading = false;
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToast(e.getMessage());
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initAllMemberViews, so EventBus no longer delivers push
        // events to this fragment, and the pending 30 s poll is dropped.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
}
