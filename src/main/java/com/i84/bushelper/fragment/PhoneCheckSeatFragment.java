/*
 * Shows the seat map for one bus run during phone ticket checking and keeps it current.
 * initAllMemberViews reads the run from the fragment arguments, starts a countdown that ends the
 * run, and calls getSeats. getSeats builds the grid layout once, then calls getCheckTicketDatas,
 * which overlays each seat's passenger state and re-posts itself through the Handler every
 * DELAYTIME milliseconds. Push events received over EventBus speak a message, show a dialog and
 * may trigger an extra one-off refresh. onDestroy unregisters from EventBus, removes pending polls
 * and cancels the countdown.
 */
package com.i84.bushelper.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.activity.CheckTicketActivity;
import com.i84.bushelper.activity.OperationPlanActivity;
import com.i84.bushelper.activity.PassengerRecordListActivity;
import com.i84.bushelper.adapter.SeatAdapter;
import com.i84.bushelper.base.BaseFragment;
import com.i84.bushelper.base.TimeCount;
import com.i84.bushelper.bean.BaseResultBean;
import com.i84.bushelper.bean.CheckStatusMapBean;
import com.i84.bushelper.bean.JpushMessageEvent;
import com.i84.bushelper.bean.LetterByStrucSort;
import com.i84.bushelper.bean.NumberByStrucSort;
import com.i84.bushelper.bean.RunCheckBean;
import com.i84.bushelper.bean.SeatCheckBean;
import com.i84.bushelper.bean.SeatResultBean;
import com.i84.bushelper.bean.SeatStateInfo;
import com.i84.bushelper.dialog.CheckSuccessDialog;
import com.i84.bushelper.dialog.CheckTiketFinishDialog;
import com.i84.bushelper.dialog.OtherStateDialog;
import com.i84.bushelper.dialog.SeatStateInfoDialog;
import com.i84.bushelper.dialog.SingleButtonDialog;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.NavigationHelp;
import com.i84.bushelper.helper.NoDoubleClickListener;
import com.i84.bushelper.helper.ProgressDialogHelper;
import com.i84.bushelper.helper.StringHelper;
import com.i84.bushelper.helper.TTSUtils;
import com.i84.bushelper.helper.ToastHelper;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：
 * 手机验票座位页面
 */
public class PhoneCheckSeatFragment extends BaseFragment {
    /**
     * 刷新数据时长
     */
    public static final int DELAYTIME = 30000;
    /**
     * 座位表格
     */
    private GridView gvSeats;
    /**
     * 已上客文本
     */
    private TextView tvHasCheck;
    /**
     * 未上客文本
     */
    private TextView tvNotCheck;
    /**
     * 未付款文本
     */
    private TextView tvNotPay;
    /**
     * 空闲座位数文本
     */
    private TextView tvIdelSeat;
    /**
     * 乘客记录
     */
    private TextView tvPassengerRecord;
    /**
     * 列标题
     */
    private ArrayList<String> columnNames;
    /**
     * 行标题
     */
    private ArrayList<String> rowNames;
    /**
     * 座位号
     */
    private ArrayList<String> totalSeatNos;
    /**
     * 不可用座位
     */
    private ArrayList<String> unAvaliableSeats;
    /**
     * 无效的座位
     */
    private ArrayList<String> invalidSeats;
    /**
     * 座位状态
     */
    private ArrayList<SeatStateInfo> seatStateInfos;
    /**
     * 座位适配器
     */
    private SeatAdapter adapter;
    /**
     * 是否处于请求数据状态
     */
    private boolean isLoading;
    /**
     * 车次信息
     */
    private RunCheckBean runCheckBean;
    /**
     * 座位号与其在座位列表中位置的映射
     */
    private HashMap<String, Integer> hashMap;
    /**
     * 保存上一次获得的座位状态结果
     */
    private ArrayList<SeatStateInfo> lastSeatStateInfos;
    /**
     * Posts the delayed poll runnables and uses the looper of the thread that constructs the
     * fragment. onDestroy removes everything pending on it, which is what stops the poll loop.
     */
    private Handler handler = new Handler();
    /**
     * 倒计时
     */
    private TimeCount timeCount;
    /**
     * 倒计时间隔
     */
    private int INTERVAL_TIME = 1000;

    /**
     * Layout inflated into mRootView, which initView searches for the seat grid and the four
     * counter texts.
     */
    @Override
    public int getContentViewId() {
        return R.layout.fragment_phone_check_seat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gvSeats = mRootView.findViewById(R.id.gv_seat);
        tvHasCheck = mRootView.findViewById(R.id.tv_has_check);
        tvNotCheck = mRootView.findViewById(R.id.tv_not_check);
        tvNotPay = mRootView.findViewById(R.id.tv_not_pay);
        tvIdelSeat = mRootView.findViewById(R.id.tv_idel_seat);
        tvPassengerRecord = mRootView.findViewById(R.id.tv_passenger_record);
        // A transparent selector stops the GridView from drawing its default pressed highlight
        // over the seat cells.
        gvSeats.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // The base implementation runs first. EventBus registration here pairs with the unregister
        // call in onDestroy.
        super.initAllMemberViews(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        // The run is expected in the arguments under OperationPlanActivity.RUNIN, as getInstance
        // stores it. Every request below reads its line, class and record ids from runCheckBean.
        if (getArguments() != null) {
            runCheckBean = (RunCheckBean) getArguments().getSerializable(OperationPlanActivity.RUNIN);
        }
        // The hosting activity must be a CheckTicketActivity for this cast. The passenger record
        // link is hidden only when its psgCheckStatus equals "2".
        if ("2".equals(((CheckTicketActivity) mActivity).psgCheckStatus)) {
            tvPassengerRecord.setVisibility(View.GONE);
        } else {
            tvPassengerRecord.setVisibility(View.VISIBLE);
        }
        // The countdown length is taken in seconds and converted to milliseconds; for example, a
        // stopRunDiff of 90 gives 90000.
        int stopRunDiff = runCheckBean.getRunInfo().getStopRunDiff() * 1000;
        // Captured once at setup, so the finish dialog uses the remaining-run count as it was when
        // the timer was created.
        final int surplusRunNum = runCheckBean.getSurplusRunNum();
        timeCount = new TimeCount(stopRunDiff, INTERVAL_TIME) {
            @Override
            public void onTimeFinish() {
                // The countdown can end after the activity has started finishing, and then no
                // dialog is shown.
                if (mActivity.isFinishing()) {
                    return;
                }
                // When further runs remain, the dialog shows their count and the next run's start
                // time. Otherwise a single-button dialog returns to the plan list. Both confirm
                // paths end the current run through updateRunRecord.
                if (surplusRunNum > 0) {
                    new CheckTiketFinishDialog(mActivity, surplusRunNum, runCheckBean.getNextRunInfo().getStartTime(), 5, new CheckTiketFinishDialog
                            .ConfirmListener() {
                        @Override
                        public void confirm() {
                            updateRunRecord();
                        }
                    }).show();
                } else {
                    new SingleButtonDialog(mActivity, mActivity.getString(R.string.check_finish), mActivity.getString(R.string.check_finish_no_plan),
                            mActivity.getString(R.string.back_plan_list), new SingleButtonDialog.SingleButtonListener() {
                        @Override
                        public void onClick() {
                            updateRunRecord();
                        }
                    }).show();
                }
            }
        };
        // The countdown starts before the seat layout has loaded and runs independently of the
        // seat requests.
        timeCount.start();
        // These collections are created before getSeats, because its callback appends to them and
        // later requests reuse them.
        columnNames = new ArrayList<>();
        rowNames = new ArrayList<>();
        totalSeatNos = new ArrayList<>();
        unAvaliableSeats = new ArrayList<>();
        invalidSeats = new ArrayList<>();
        seatStateInfos = new ArrayList<>();
        hashMap = new HashMap<>();
        lastSeatStateInfos = new ArrayList<>();
        getSeats();
    }

    /**
     * 结束本次车次
     */
    public void updateRunRecord() {
        // Ends the current run by posting its record id to the server. The activity closes only
        // when the reply has a success code and an updateStatus of 1.
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_UPDATE_RUN_RECORD);
        params.put("recordId", runCheckBean.getRunInfo().getRecordId());
        ProgressDialogHelper.showProgressDialog(mActivity);
        new KCIBusCore_AppHttpRequest().post(mActivity, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH,
                params, new KCIBusCore_Request.RequestImpl() {
                    @Override
                    public void success(String result, Object... objects) {
                        // If the activity is already finishing, the reply is ignored and the
                        // progress dialog is not dismissed here.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        // The progress dialog shown before the request is dismissed on each path,
                        // so it does not stay on screen.
                        if (StringHelper.isEmpty(result)) {
                            ProgressDialogHelper.dismissProgressDialog();
                            ToastHelper.showToast(getString(R.string.msg_empty_error));
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            String _code = object.optString("_code");
                            if (BaseConstant.SUCCESS_CODE.equals(_code)) {
                                JSONObject _result = object.optJSONObject("_result");
                                int updateStatus = _result.optInt("updateStatus");
                                ProgressDialogHelper.dismissProgressDialog();
                                // Any updateStatus other than 1 leaves the screen open and shows
                                // no message.
                                if (updateStatus == 1) {
                                    mActivity.finish();
                                }
                            } else {
                                ProgressDialogHelper.dismissProgressDialog();
                                // A server error message is shown only when it is non-empty;
                                // otherwise the failure passes silently.
                                String _msg = object.optString("_msg");
                                if (!StringHelper.isEmpty(_msg)) {
                                    ToastHelper.showToast(_msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON only dismisses the progress dialog,
                            // with no toast.
                            e.printStackTrace();
                            ProgressDialogHelper.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void fail(Exception e, Object... objects) {
                        // A network failure shows the exception message and leaves the run open,
                        // so the operator can confirm again only if a dialog is still on screen.
                        ProgressDialogHelper.dismissProgressDialog();
                        ToastHelper.showToast(e.getMessage());
                    }
                });

    }

    /**
     * 接收Jpush推送消息
     *
     * @param jpushMessageEvent jpushMessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(JpushMessageEvent jpushMessageEvent) {
        //验票
        int msgType = jpushMessageEvent.msgType;
        // Type 1 is a successful check. Types 2 to 5 each speak a fixed phrase and pass their own
        // type to OtherStateDialog, which is shown with the event's phone. Types 3, 4 and 5 speak
        // the same phrase. Any other type shows nothing.
        switch (msgType) {
            case 1:
                int childTicketNum = jpushMessageEvent.childTicketNum;
                String checkSuccessVoice = "";
                if (childTicketNum > 0) {
                    // Adult tickets are the total minus the child tickets. For example,
                    // ticketCount 3 with childTicketNum 1 gives 2 adult and 1 child in the spoken
                    // text.
                    int stdTicketNum = jpushMessageEvent.ticketCount - childTicketNum;
                    checkSuccessVoice = "验票成功成人票" + stdTicketNum + "张儿童票" + childTicketNum + "张,请入座";
                } else {
                    checkSuccessVoice = "验票成功成人票" + jpushMessageEvent.ticketCount + "张，请入座";
                }
                TTSUtils.getInstance().speak(checkSuccessVoice);
                new CheckSuccessDialog(mActivity, jpushMessageEvent.ticketCount, jpushMessageEvent.seats, jpushMessageEvent.phone).showDialog();
                break;
            case 2:
                TTSUtils.getInstance().speak("购票中");
                new OtherStateDialog(mActivity, msgType, jpushMessageEvent.phone).showDialog();
                break;
            case 3:
                TTSUtils.getInstance().speak("购票失败");
                new OtherStateDialog(mActivity, msgType, jpushMessageEvent.phone).showDialog();
                break;
            case 4:
                TTSUtils.getInstance().speak("购票失败");
                new OtherStateDialog(mActivity, msgType, jpushMessageEvent.phone).showDialog();
                break;
            case 5:
                TTSUtils.getInstance().speak("购票失败");
                new OtherStateDialog(mActivity, msgType, jpushMessageEvent.phone).showDialog();
                break;
        }
        // Only types 1 and 2 refresh the seats. The refresh shows no progress dialog and does not
        // start a second poll chain, since isTiming is false. If a poll is already running, this
        // refresh is dropped.
        if (msgType == 1 || msgType == 2) {
            getCheckTicketDatas(false, false);
        }
    }


    @Override
    public void initListener() {
        super.initListener();
        //点击座位弹出座位信息
        gvSeats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes seatStateInfos directly, which works because that
                // list is built row by row in the same order as the grid cells.
                SeatStateInfo seatStateInfo = seatStateInfos.get(position);
                // The detail dialog opens only for seat status 1, 2 or 3. Aisle cells, invalid
                // seats and seats with any other status do nothing on click.
                if (seatStateInfo.getSeatStatus() == 1 || seatStateInfo.getSeatStatus() == 2 || seatStateInfo.getSeatStatus() == 3) {
                    new SeatStateInfoDialog(mActivity, seatStateInfo).show();
                }
            }
        });
        //乘客记录点击
        tvPassengerRecord.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The record list is opened for the same line and class ids used by the seat
                // requests. NoDoubleClickListener filters out repeated quick taps.
                Bundle bundle = new Bundle();
                bundle.putString("lineId", runCheckBean.getRunInfo().getLineId());
                bundle.putString("classesId", runCheckBean.getRunInfo().getClassesId());
                NavigationHelp.slideActivity(mActivity, PassengerRecordListActivity.class, bundle, false);
            }
        });
    }


    /**
     * 获取座位信息
     */
    private void getSeats() {
        // Loads the vehicle layout once: rows, columns, aisle cells and invalid seats. It then
        // turns them into one SeatStateInfo per grid cell, in row-major order.
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_CAR_SEAT_PLAN);
        params.put("lineId", runCheckBean.getRunInfo().getLineId());
        params.put("classesId", runCheckBean.getRunInfo().getClassesId());
        new KCIBusCore_AppHttpRequest().post(mActivity, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH,
                params, new KCIBusCore_Request.RequestImpl() {
                    @Override
                    public void success(String result, Object... objects) {
                        // The callback may arrive after the screen has closed, so it stops early
                        // to avoid touching dead views.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        if (StringHelper.isEmpty(result)) {
                            ToastHelper.showToast(getString(R.string.msg_empty_error));
                            return;
                        }
                        // An unparsable reply becomes null, and it is reported like an empty one.
                        BaseResultBean<SeatResultBean> baseResultBean = BaseResultGsonHelper.fromResultObject(result, SeatResultBean.class);
                        if (StringHelper.isNull(baseResultBean)) {
                            ToastHelper.showToast(getString(R.string.msg_empty_error));
                            return;
                        }
                        if (baseResultBean.isSuccess()) {
                            SeatResultBean seatResultBean = baseResultBean.get_result();
                            //列数为左右座位数之和再加1
                            SeatResultBean.CarModelsBean carModels = seatResultBean.getCarModels();
                            // The extra column is the aisle. For example, 2 left and 2 right seats
                            // give 5 columns. The grid lines up only if this equals the number of
                            // letters collected into columnNames.
                            int totalColumn = carModels.getSeatLeft() + carModels.getSeatRight() + 1;
                            // Row-major filling of seatStateInfos only lines up visually because
                            // the grid wraps after exactly this many cells.
                            gvSeats.setNumColumns(totalColumn);
                            //获取行号并排序
                            ArrayList<SeatResultBean.NumberCoordBean> numberCoord = (ArrayList<SeatResultBean.NumberCoordBean>) seatResultBean.getNumberCoord();
                            if (numberCoord != null && !numberCoord.isEmpty()) {
                                // Rows are put in the order defined by NumberByStrucSort before
                                // they are used as row prefixes of the seat numbers.
                                Collections.sort(numberCoord, new NumberByStrucSort());
                                for (int i = 0; i < numberCoord.size(); i++) {
                                    String strucNo = numberCoord.get(i).getStrucNo();
                                    rowNames.add(strucNo);
                                }
                            }
                            //获取列号，按座位属性1、3、2的顺序排列
                            ArrayList<SeatResultBean.LetterCoordBean> letterCoord = (ArrayList<SeatResultBean.LetterCoordBean>) seatResultBean.getLetterCoord();
                            // Letters are split by seatAttr into three buckets, and contains()
                            // drops repeated entries according to LetterCoordBean equality.
                            // Letters with any other attribute value are left out of the grid
                            // entirely.
                            ArrayList<SeatResultBean.LetterCoordBean> attrs1 = new ArrayList<>();
                            ArrayList<SeatResultBean.LetterCoordBean> attrs3 = new ArrayList<>();
                            ArrayList<SeatResultBean.LetterCoordBean> attrs2 = new ArrayList<>();
                            if (letterCoord != null && !letterCoord.isEmpty()) {
                                for (int i = 0; i < letterCoord.size(); i++) {
                                    SeatResultBean.LetterCoordBean letterCoordBean = letterCoord.get(i);
                                    if (letterCoordBean.getSeatAttr() == 1) {
                                        if (!attrs1.contains(letterCoordBean)) {
                                            attrs1.add(letterCoordBean);
                                        }
                                    } else if (letterCoordBean.getSeatAttr() == 3) {
                                        if (!attrs3.contains(letterCoordBean)) {
                                            attrs3.add(letterCoordBean);
                                        }
                                    } else if (letterCoordBean.getSeatAttr() == 2) {
                                        if (!attrs2.contains(letterCoordBean)) {
                                            attrs2.add(letterCoordBean);
                                        }
                                    }
                                }
                                // Each bucket is sorted with LetterByStrucSort, and only when it
                                // holds more than one entry.
                                if (!attrs1.isEmpty() && attrs1.size() > 1) {
                                    Collections.sort(attrs1, new LetterByStrucSort());
                                }
                                if (!attrs3.isEmpty() && attrs3.size() > 1) {
                                    Collections.sort(attrs3, new LetterByStrucSort());
                                }
                                if (!attrs2.isEmpty() && attrs2.size() > 1) {
                                    Collections.sort(attrs2, new LetterByStrucSort());
                                }
                                // Columns are laid out as attribute 1, then 3, then 2, which puts
                                // the attribute-3 letters between the other two groups. For
                                // example, A,B with attr 1, X with attr 3 and C,D with attr 2 give
                                // the columns A B X C D.
                                for (int j = 0; j < attrs1.size(); j++) {
                                    SeatResultBean.LetterCoordBean letterCoordBean = attrs1.get(j);
                                    String strucNo = letterCoordBean.getStrucNo();
                                    columnNames.add(strucNo);
                                }
                                for (int j = 0; j < attrs3.size(); j++) {
                                    SeatResultBean.LetterCoordBean letterCoordBean = attrs3.get(j);
                                    String strucNo = letterCoordBean.getStrucNo();
                                    columnNames.add(strucNo);
                                }
                                for (int j = 0; j < attrs2.size(); j++) {
                                    SeatResultBean.LetterCoordBean letterCoordBean = attrs2.get(j);
                                    String strucNo = letterCoordBean.getStrucNo();
                                    columnNames.add(strucNo);
                                }
                                //完整座位号
                                for (int i = 0; i < rowNames.size(); i++) {
                                    for (int j = 0; j < columnNames.size(); j++) {
                                        totalSeatNos.add(rowNames.get(i).concat(columnNames.get(j)));
                                    }
                                }
                                //过道位置：除最后一行外，属性为3的列均为过道
                                for (int i = 0; i < rowNames.size() - 1; i++) {
                                    for (int j = 0; j < attrs3.size(); j++) {
                                        unAvaliableSeats.add(rowNames.get(i).concat(attrs3.get(j).getStrucNo()));
                                    }
                                }
                                //无效的座位号
                                ArrayList<SeatResultBean.InvalidSeatNoListBean> invalidSeatNoList = (ArrayList<SeatResultBean
                                        .InvalidSeatNoListBean>) seatResultBean.getInvalidSeatNoList();
                                // Invalid seat numbers from the server are matched later by exact
                                // string equality against the built seat numbers.
                                if (invalidSeatNoList != null && !invalidSeatNoList.isEmpty()) {
                                    for (int i = 0; i < invalidSeatNoList.size(); i++) {
                                        invalidSeats.add(invalidSeatNoList.get(i).getInvalidSeatNo());
                                    }
                                }
                                // One state object is created for every grid cell, and an aisle or
                                // invalid flag is set when its seat number appears in the matching
                                // list.
                                for (int j = 0; j < totalSeatNos.size(); j++) {
                                    SeatStateInfo seatStateInfo = new SeatStateInfo();
                                    seatStateInfo.setSeatNo(totalSeatNos.get(j));
                                    if (unAvaliableSeats.contains(seatStateInfo.getSeatNo())) {
                                        seatStateInfo.setPassagerWay(true);
                                    }
                                    if (invalidSeats.contains(seatStateInfo.getSeatNo())) {
                                        seatStateInfo.setInvalid(true);
                                    }
                                    seatStateInfos.add(seatStateInfo);
                                }
                                // Maps each seat number to its index so that check replies can
                                // update the right cell. A repeated seat number keeps only its
                                // last index.
                                for (int k = 0; k < seatStateInfos.size(); k++) {
                                    hashMap.put(seatStateInfos.get(k).getSeatNo(), k);
                                }
                            }
                            // getSeats runs once per fragment from initAllMemberViews, so the
                            // adapter is created here once around seatStateInfos.
                            if (adapter == null) {
                                adapter = new SeatAdapter(seatStateInfos, mActivity, false);
                            }
                            // These are the same object references, kept because
                            // getCheckTicketDatas empties seatStateInfos before each request and
                            // refills it from this list.
                            lastSeatStateInfos.addAll(seatStateInfos);
                            gvSeats.setAdapter(adapter);
                            // The first check request shows the progress dialog and starts the
                            // repeating poll. It runs even when no letters arrived and the grid is
                            // empty.
                            getCheckTicketDatas(true, true);
                        } else {
                            // On a server-side failure no check request is made, so the grid stays
                            // empty and no polling starts.
                            String message = baseResultBean.get_msg();
                            if (!StringHelper.isEmpty(message)) {
                                ToastHelper.showToast(message);
                            }
                        }
                    }

                    @Override
                    public void fail(Exception e, Object... objects) {
                        // A network failure only shows a toast. The layout is not retried and
                        // polling never starts.
                        ToastHelper.showToast(e.getMessage());
                    }
                });
    }

    /**
     * 获取座位验票信息
     *
     * @param isClear  是否显示加载框
     * @param isTiming 是否循环取
     */
    public void getCheckTicketDatas(final boolean isClear, final boolean isTiming) {
        // Fetches each seat's passenger state and the four totals, and writes them into the layout
        // objects built by getSeats. isTiming controls whether a further poll is scheduled.
        if (mActivity.isFinishing()) {
            return;
        }
        // Overlapping requests are dropped rather than queued. A push-triggered refresh that
        // arrives during a poll is therefore skipped, and a poll that arrives during a refresh
        // tries again DELAYTIME later, so the loop goes on. The flag is cleared on success and on
        // fail, but not when the activity is finishing.
        if (isLoading) {
            if (isTiming) {
                schedulePoll();
            }
            return;
        }
        // The grid is emptied while the request runs and is refilled when the reply or the
        // failure comes back.
        if (seatStateInfos != null && !seatStateInfos.isEmpty()) {
            seatStateInfos.clear();
            adapter.notifyDataSetChanged();
        }
        // Set before the request is sent, so any call that arrives while this request is in flight
        // takes the early return above.
        isLoading = true;
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_CAR_SEAT_CHECK);
        params.put("lineId", runCheckBean.getRunInfo().getLineId());
        params.put("classesId", runCheckBean.getRunInfo().getClassesId());
        if (isClear) {
            // Only the first load shows the progress dialog; timed polls and push refreshes run
            // without it.
            ProgressDialogHelper.showProgressDialog(mActivity);
        }
        new KCIBusCore_AppHttpRequest().post(mActivity, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH,
                params, new KCIBusCore_Request.RequestImpl() {
                    @Override
                    public void success(String result, Object... objects) {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        // The flag is reset before the reply is parsed, so an empty or unparsable
                        // reply still allows later requests.
                        isLoading = false;
                        ProgressDialogHelper.dismissProgressDialog();
                        // lastSeatStateInfos holds the same SeatStateInfo objects as the layout
                        // built in getSeats, so it keeps the aisle and invalid flags and the latest
                        // passenger data. Refilling seatStateInfos from it restores the whole grid
                        // in its original order after the clear made before the request, and a
                        // successful reply then updates those objects. adapter is null until the
                        // seat layout has loaded.
                        seatStateInfos.addAll(lastSeatStateInfos);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The next poll is scheduled on every reply, DELAYTIME after it arrives
                        // rather than after the request was sent. A failure stops the loop.
                        if (isTiming) {
                            schedulePoll();
                        }
                        if (StringHelper.isEmpty(result)) {
                            ToastHelper.showToast(getString(R.string.msg_empty_error));
                            return;
                        }
                        BaseResultBean<SeatCheckBean> baseResultBean = BaseResultGsonHelper.fromResultObject(result, SeatCheckBean.class);
                        if (StringHelper.isNull(baseResultBean)) {
                            ToastHelper.showToast(getString(R.string.msg_empty_error));
                            return;
                        }
                        if (baseResultBean.isSuccess()) {
                            SeatCheckBean seatCheckBean = baseResultBean.get_result();
                            //乘客座位上客状态统计
                            CheckStatusMapBean checkStatusMapBean = seatCheckBean.getCheckStatusMap();
                            // The four totals come from checkStatusMap, are formatted into string
                            // resources and rendered as HTML. They change only on a successful
                            // reply.
                            tvHasCheck.setText(Html.fromHtml(getString(R.string.total_has_check, checkStatusMapBean.getCheckedNum())));
                            tvNotCheck.setText(Html.fromHtml(getString(R.string.total_not_check, checkStatusMapBean.getNotCheckedNum())));
                            tvNotPay.setText(Html.fromHtml(getString(R.string.total_not_pay, checkStatusMapBean.getNotPayNum())));
                            tvIdelSeat.setText(Html.fromHtml(getString(R.string.total_idel_seat, checkStatusMapBean.getVacancyNum())));
                            //获取每一个座位信息
                            List<SeatStateInfo> seatNoList = seatCheckBean.getSeatNoList();
                            // Each returned seat is found through hashMap. Seats missing from the
                            // layout are ignored, and only the six passenger fields are copied, so
                            // the aisle and invalid flags are kept. Seats absent from this reply
                            // keep the values from earlier replies.
                            if (seatNoList != null && !seatNoList.isEmpty()) {
                                for (int i = 0; i < seatNoList.size(); i++) {
                                    SeatStateInfo seatStateInfo = seatNoList.get(i);
                                    String seatNo = seatStateInfo.getSeatNo();
                                    if (hashMap.containsKey(seatNo)) {
                                        int position = hashMap.get(seatNo);
                                        lastSeatStateInfos.get(position).setMobile(seatNoList.get(i).getMobile());
                                        lastSeatStateInfos.get(position).setSeatStatus(seatNoList.get(i).getSeatStatus());
                                        lastSeatStateInfos.get(position).setPsgIdno(seatNoList.get(i).getPsgIdno());
                                        lastSeatStateInfos.get(position).setPsgName(seatNoList.get(i).getPsgName());
                                        lastSeatStateInfos.get(position).setUpStationName(seatNoList.get(i).getUpStationName());
                                        lastSeatStateInfos.get(position).setPsgType(seatNoList.get(i).getPsgType());
                                    }
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A server-side failure keeps the previous seat data and totals, and
                            // shows the message only when it is non-empty.
                            String message = baseResultBean.get_msg();
                            if (!StringHelper.isEmpty(message)) {
                                ToastHelper.showToast(message);
                            }
                        }
                    }

                    @Override
                    public void fail(Exception e, Object... objects) {
                        // A failure refills the grid from lastSeatStateInfos and shows the error.
                        // No next poll is scheduled, so timed refreshing stops here.
                        isLoading = false;
                        ProgressDialogHelper.dismissProgressDialog();
                        seatStateInfos.addAll(lastSeatStateInfos);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ToastHelper.showToast(e.getMessage());
                    }
                });
    }

    /**
     * DELAYTIME后再次获取座位验票信息，并继续轮询
     */
    private void schedulePoll() {
        // Queues one more timed fetch on the fragment's Handler. onDestroy removes it if it is
        // still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timed polls show no progress dialog and pass isTiming true, so each successful
                // reply queues the next one.
                getCheckTicketDatas(false, true);
            }
        }, DELAYTIME);
    }

    /**
     * Creates the fragment with the run stored as a Serializable argument, which
     * initAllMemberViews reads back.
     */
    public static PhoneCheckSeatFragment getInstance(RunCheckBean runCheckBean) {
        PhoneCheckSeatFragment phoneCheckSeatFragment = new PhoneCheckSeatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(OperationPlanActivity.RUNIN, runCheckBean);
        phoneCheckSeatFragment.setArguments(bundle);
        return phoneCheckSeatFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further push events from reaching this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        //停止定时刷新
        handler.removeCallbacksAndMessages(null);
        // Cancelling the countdown prevents onTimeFinish from showing the finish dialogs after the
        // fragment is gone.
        timeCount.cancel();
        timeCount = null;
    }

}
