/*
 * Runs the tablet ticket-checking screen for one bus run passed in through the intent. The screen
 * shows the line, departure time, car number and a QR code built from the run's URL, and draws a
 * seat grid from the server's seat plan. After the plan request succeeds, getCheckTicketDatas and
 * getStationCheckData run as a chain that reloads seat states, summary counts and per-station
 * figures, then reschedules itself through the handler. isLoading is shared by both methods so
 * that a new reload is not sent while one is in flight. Push messages arriving over EventBus speak
 * a status, show a dialog and trigger an extra reload. A countdown started in initData ends in a
 * finish dialog whose confirmation calls updateRunRecord, which closes the screen when the server
 * reports the run record updated.
 */
package com.i84.bushelper.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.adapter.IpadCheckStationAdapter;
import com.i84.bushelper.adapter.SeatAdapter;
import com.i84.bushelper.base.BaseActivity;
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
import com.i84.bushelper.bean.StationCheckResultBean;
import com.i84.bushelper.dialog.CheckSuccessDialog;
import com.i84.bushelper.dialog.CheckTiketFinishDialog;
import com.i84.bushelper.dialog.OtherStateDialog;
import com.i84.bushelper.dialog.SeatStateInfoDialog;
import com.i84.bushelper.dialog.SingleButtonDialog;
import com.i84.bushelper.fragment.PhoneCheckSeatFragment;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.NavigationHelp;
import com.i84.bushelper.helper.NoDoubleClickListener;
import com.i84.bushelper.helper.ProgressDialogHelper;
import com.i84.bushelper.helper.QRCodeUtil;
import com.i84.bushelper.helper.StringHelper;
import com.i84.bushelper.helper.TTSUtils;
import com.i84.bushelper.helper.ToastHelper;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IpadCheckTicketActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llRefresh;
    private ImageView ivBack;
    private TextView tvLineName;
    private TextView tvBusClass;
    private ImageView ivRefresh;
    private TextView tvHasCheck;
    private TextView tvNotCheck;
    private TextView tvNotPay;
    private TextView tvIdelSeat;
    private GridView gvSeats;
    private TextView tvBusNo;
    private ImageView ivBarCode;
    /**
     * Run read from the intent in initData; its run info supplies the line and class ids for every
     * request, the header labels and the record id used by updateRunRecord.
     */
    private RunCheckBean runCheckBean;
    /**
     * Set when getCheckTicketDatas sends its request and cleared by the seat or station callbacks;
     * while it is set, further reload calls are dropped.
     */
    private boolean isLoading = false;
    /**
     * QR image built in initData at 480 by 480 pixels from the run's QR URL and shown in
     * ivBarCode.
     */
    private Bitmap bitmap;
    private SeatAdapter seatAdapter;
    private ListView mListView;
    private IpadCheckStationAdapter stationCheckAdapter;
    /**
     * Station rows shown by stationCheckAdapter; the list is cleared and refilled in place, and
     * the adapter is notified after each change.
     */
    private ArrayList<StationCheckResultBean.StationListBean> datas;
    /**
     * Created together with the activity, so the poll runnables it posts run on the main thread
     * and may update views.
     */
    private Handler handler = new Handler();
    /**
     * Countdown tick in milliseconds, passed to TimeCount.
     */
    private int INTERVAL_TIME = 1000;
    /**
     * Overwritten from the intent in initData; only the value "2" hides the passenger record link.
     */
    private String psgCheckStatus = "2";
    private TextView tvPassengerRecord;
    /**
     * Column letters in display order: the seatAttr 1 group, then the seatAttr 3 group, then the
     * seatAttr 2 group, each group ordered by LetterByStrucSort.
     */
    private ArrayList<String> columnNames;
    /**
     * Row strucNo values from numberCoord, ordered by NumberByStrucSort; each one becomes one line
     * of the grid.
     */
    private ArrayList<String> rowNames;
    /**
     * Every row name joined with every column letter, row by row, so index r times the column
     * count plus c is row r, column c; rows 1 and 2 with letters A, C, B give 1A, 1C, 1B, 2A, 2C,
     * 2B.
     */
    private ArrayList<String> totalSeatNos;
    /**
     * Seat numbers in the seatAttr 3 columns of every row except the last; matching grid cells are
     * flagged as passage way.
     */
    private ArrayList<String> unAvaliableSeats;
    /**
     * Seat numbers the server lists as invalid; they are matched by exact string against the built
     * seat numbers.
     */
    private ArrayList<String> invalidSeats;
    /**
     * List given to the grid adapter; emptied at the start of each reload and refilled from
     * lastSeatStateInfos, and seat taps index into it by grid position.
     */
    private ArrayList<SeatStateInfo> seatStateInfos;
    /**
     * Maps each built seat number to its index in seatStateInfos, which is also its index in
     * lastSeatStateInfos because both are filled in the same order; if a seat number repeats, the
     * later index wins.
     */
    private HashMap<String, Integer> hashMap;
    /**
     * Holds the same SeatStateInfo objects the layout created in getSeats; status replies update
     * these objects, and they are added back into seatStateInfos after each clear.
     */
    private ArrayList<SeatStateInfo> lastSeatStateInfos;
    /**
     * Countdown created and started in initData, cancelled and released in onDestroy.
     */
    private TimeCount timeCount;

    /**
     * Looks up the views; the transparent selectors stop the grid and the station list from
     * drawing a highlight behind a tapped item.
     */
    @Override
    public void initView() {
        llRefresh = findViewById(R.id.ll_refresh);
        ivBack = findViewById(R.id.iv_back);
        tvLineName = findViewById(R.id.tv_line_name);
        tvBusClass = findViewById(R.id.tv_bus_class);
        ivRefresh = findViewById(R.id.iv_refresh);
        tvHasCheck = findViewById(R.id.tv_has_check);
        tvNotCheck = findViewById(R.id.tv_not_check);
        tvNotPay = findViewById(R.id.tv_not_pay);
        tvIdelSeat = findViewById(R.id.tv_idel_seat);
        gvSeats = findViewById(R.id.gv_seat);
        tvBusNo = findViewById(R.id.tv_bus_no);
        ivBarCode = findViewById(R.id.iv_bar_code);
        mListView = findViewById(R.id.station_list);
        tvPassengerRecord = findViewById(R.id.tv_passenger_record);
        gvSeats.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Reads the run and the check-status flag from the intent, fills the header, starts the
     * countdown and requests the seat plan, whose success starts polling. Registering on EventBus
     * here is matched by the unregister call in onDestroy.
     */
    @Override
    public void initData() {
        super.initData();
        //注册消息总线
        EventBus.getDefault().register(this);
        // A missing extra gives null, which does not equal "2", so in that case the passenger
        // record link is shown.
        psgCheckStatus = getIntent().getStringExtra("psgCheckStatus");
        if ("2".equals(psgCheckStatus)) {
            tvPassengerRecord.setVisibility(View.GONE);
        } else {
            tvPassengerRecord.setVisibility(View.VISIBLE);
        }
        // The run is required from here on: every header label and later request reads its run
        // info.
        runCheckBean = (RunCheckBean) getIntent().getSerializableExtra(OperationPlanActivity.RUNIN);
        columnNames = new ArrayList<>();
        rowNames = new ArrayList<>();
        totalSeatNos = new ArrayList<>();
        unAvaliableSeats = new ArrayList<>();
        invalidSeats = new ArrayList<>();
        seatStateInfos = new ArrayList<>();
        hashMap = new HashMap<>();
        lastSeatStateInfos = new ArrayList<>();
        datas = new ArrayList<>();
        if (stationCheckAdapter == null) {
            stationCheckAdapter = new IpadCheckStationAdapter(datas, this);
        }
        mListView.setAdapter(stationCheckAdapter);
        tvLineName.setText(runCheckBean.getRunInfo().getLineName());
        tvBusClass.setText(Html.fromHtml(getString(R.string.text_class_time, runCheckBean.getRunInfo().getDepartTime())));
        tvBusNo.setText(runCheckBean.getRunInfo().getCarNo());
        String qrCodeUrl = runCheckBean.getRunInfo().getQrCodeUrl();
        if (bitmap == null) {
            bitmap = QRCodeUtil.createQRCodeBitmap(qrCodeUrl, 480, 480);
            ivBarCode.setImageBitmap(bitmap);
        }
        //总时间=停验时长*1000
        int total = runCheckBean.getRunInfo().getStopRunDiff() * 1000;
        // Read once when the screen opens, so the finish dialog uses this count even if the run's
        // data changes afterwards.
        int surplusRunNum = runCheckBean.getSurplusRunNum();
        // The countdown length is stopRunDiff seconds in milliseconds; stopRunDiff 600 gives
        // 600000 ms with a tick every 1000 ms, and only onTimeFinish is overridden here.
        timeCount = new TimeCount(total, INTERVAL_TIME) {
            @Override
            public void onTimeFinish() {
                // Shows no dialog if the screen is already closing when the time runs out.
                if (IpadCheckTicketActivity.this.isFinishing()) {
                    return;
                }
                // With runs left, the dialog shows their count and the next run's start time; with
                // none, a single-button dialog offers a return to the plan list. Both
                // confirmations call updateRunRecord, and the screen closes only if that request
                // reports the record updated.
                if (surplusRunNum > 0) {
                    String startTime = runCheckBean.getNextRunInfo().getStartTime();
                    CheckTiketFinishDialog.ConfirmListener confirmListener = new CheckTiketFinishDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            updateRunRecord();
                        }
                    };
                    new CheckTiketFinishDialog(IpadCheckTicketActivity.this, surplusRunNum, startTime, 5, confirmListener).show();
                } else {
                    String finishTitle = getString(R.string.check_finish);
                    String finishMessage = getString(R.string.check_finish_no_plan);
                    String backText = getString(R.string.back_plan_list);
                    SingleButtonDialog.SingleButtonListener singleButtonListener = new SingleButtonDialog.SingleButtonListener() {
                        @Override
                        public void onClick() {
                            updateRunRecord();
                        }
                    };
                    new SingleButtonDialog(IpadCheckTicketActivity.this, finishTitle, finishMessage, backText, singleButtonListener).show();
                }
            }
        };
        timeCount.start();
        //获取座位布局图
        getSeats();
    }

    /**
     * The back arrow and refresh area go through onClick, while seat taps and the passenger record
     * link get their own listeners.
     */
    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        llRefresh.setOnClickListener(this);

        gvSeats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes seatStateInfos, the list given to the grid adapter; a tap that
                // arrives while a reload has emptied that list has no entry to read. Seats with
                // status 1, 2 or 3 open a detail dialog, and taps on any other status open
                // nothing.
                SeatStateInfo seatStateInfo = seatStateInfos.get(position);
                if (seatStateInfo.getSeatStatus() == 1 || seatStateInfo.getSeatStatus() == 2 || seatStateInfo.getSeatStatus() == 3) {
                    SeatStateInfoDialog dialog = new SeatStateInfoDialog(IpadCheckTicketActivity.this, seatStateInfo);
                    dialog.show();
                }
            }
        });
        tvPassengerRecord.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Passes this run's line and class ids to the passenger record list.
                Bundle bundle = new Bundle();
                bundle.putString("lineId", runCheckBean.getRunInfo().getLineId());
                bundle.putString("classesId", runCheckBean.getRunInfo().getClassesId());
                NavigationHelp.slideActivity(IpadCheckTicketActivity.this, PassengerRecordListActivity.class, bundle, false);
            }
        });
    }

    /**
     * 处理各层发过来的消息总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(JpushMessageEvent jpushMessageEvent) {
        // Events are delivered on the main thread, so dialogs and speech start directly from here.
        // Types 2 to 5 each speak a fixed status and hand msgType and the phone number to
        // OtherStateDialog; a type outside 1 to 5 speaks nothing, shows nothing and triggers no
        // reload.
        int msgType = jpushMessageEvent.msgType;
        switch (msgType) {
            case 1:
                //验票成功
                int ticketCount = jpushMessageEvent.ticketCount; //总票数
                int childTicketNum = jpushMessageEvent.childTicketNum; //儿童票数量
                String seats = jpushMessageEvent.seats; //座位号
                String phone = jpushMessageEvent.phone; //手机号
                String content = "";
                // The adult count is derived, not sent: ticketCount 3 with childTicketNum 1 speaks
                // 2 adult and 1 child ticket, and with no child tickets the whole ticketCount is
                // spoken as adult tickets.
                if (childTicketNum > 0) {
                    int adultTicketNum = ticketCount - childTicketNum; //成人票数量
                    content = "验票成功成人票" + adultTicketNum + "张儿童票" + childTicketNum + "张,请入座";
                } else {
                    content = "验票成功成人票" + ticketCount + "张，请入座";
                }
                TTSUtils.getInstance().speak(content);
                // The success dialog gets the total ticket count, the seat string and the phone
                // number as sent in the event.
                new CheckSuccessDialog(IpadCheckTicketActivity.this, ticketCount, seats, phone).showDialog();
                break;
            case 2:
                //购票中
                phone = jpushMessageEvent.phone; //手机号
                String title = "购票中";
                TTSUtils.getInstance().speak(title);
                new OtherStateDialog(IpadCheckTicketActivity.this, msgType, phone).showDialog();
                break;
            case 3:
                //购票失败
                phone = jpushMessageEvent.phone; //手机号
                String msg = "购票失败";
                TTSUtils.getInstance().speak(msg);
                new OtherStateDialog(IpadCheckTicketActivity.this, msgType, phone).showDialog();
                break;
            case 4:
                //购票失败
                phone = jpushMessageEvent.phone; //手机号
                msg = "购票失败";
                TTSUtils.getInstance().speak(msg);
                new OtherStateDialog(IpadCheckTicketActivity.this, msgType, phone).showDialog();
                break;
            case 5:
                //购票失败
                phone = jpushMessageEvent.phone; //手机号
                msg = "购票失败";
                TTSUtils.getInstance().speak(msg);
                new OtherStateDialog(IpadCheckTicketActivity.this, msgType, phone).showDialog();
                break;
        }
        // These reloads pass isTiming false, so they never schedule a poll, and one that arrives
        // while a load is in flight is dropped without a retry.
        if (msgType == 1 || msgType == 2) {
            //验票成功和购票中刷新数量数据
            getCheckTicketDatas(false);
        }
    }

    /**
     * Posts the run's recordId with the update action behind a progress dialog; both finish
     * dialogs of the countdown call it. An empty body or a reply that fails to parse as JSON
     * dismisses the dialog and leaves the screen open as well.
     */
    public void updateRunRecord() {
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_UPDATE_RUN_RECORD);
        params.put("recordId", runCheckBean.getRunInfo().getRecordId());

        ProgressDialogHelper.showProgressDialog(this);
        new KCIBusCore_AppHttpRequest().post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params,
                new KCIBusCore_Request.RequestImpl() {
                    @Override
                    public void success(String result, Object... args) {
                        if (IpadCheckTicketActivity.this.isFinishing()) {
                            return;
                        }
                        if (StringHelper.isEmpty(result)) {
                            ProgressDialogHelper.dismissProgressDialog();
                            ToastHelper.showToast(getString(R.string.msg_empty_error));
                            return;
                        }
                        JSONObject json = null;
                        try {
                            // This reply is read directly from JSONObject fields _code, _result
                            // and _msg rather than through BaseResultGsonHelper.
                            json = new JSONObject(result);
                            String code = json.optString("_code");
                            if (BaseConstant.SUCCESS_CODE.equals(code)) {
                                JSONObject _result = json.optJSONObject("_result");
                                int updateStatus = _result.optInt("updateStatus");
                                ProgressDialogHelper.dismissProgressDialog();
                                // The activity finishes only when the "99999" code comes with
                                // updateStatus 1. Any other result keeps the screen open, and the
                                // message of another code is shown when the server sends one.
                                if (updateStatus == 1) {
                                    //发车记录已更新
                                    finish();
                                }
                            } else {
                                ProgressDialogHelper.dismissProgressDialog();
                                String msg = json.optString("_msg");
                                if (!StringHelper.isEmpty(msg)) {
                                    ToastHelper.showToast(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogHelper.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void fail(Exception ex, Object... args) {
                        // A network failure dismisses the progress dialog and shows the exception
                        // message; the screen stays open and the record is not retried.
                        ProgressDialogHelper.dismissProgressDialog();
                        ToastHelper.showToast(ex.getMessage());
                    }
                });
    }

    //获取座位信息
    private void getSeats() {
        // Requests the seat plan for this line and class and turns it into the grid model:
        // seatStateInfos, the seat-number index in hashMap and lastSeatStateInfos. No progress
        // dialog is shown. Polling starts only from the success branch, so after an empty,
        // unparsable or error reply, or a failure, the grid stays empty and no poll is ever
        // scheduled; later manual refreshes and push events still request counts but do not start
        // polling.
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_CAR_SEAT_PLAN);
        params.put("lineId", runCheckBean.getRunInfo().getLineId());
        params.put("classesId", runCheckBean.getRunInfo().getClassesId());
        new KCIBusCore_AppHttpRequest().post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... args) {
                if (IpadCheckTicketActivity.this == null || IpadCheckTicketActivity.this.isFinishing()) {
                    return;
                }
                if (StringHelper.isEmpty(result)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<SeatResultBean> baseResultBean = BaseResultGsonHelper.fromResultObject(result, SeatResultBean.class);
                if (StringHelper.isNull(baseResultBean)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (baseResultBean.isSuccess()) {
                    SeatResultBean seatResultBean = baseResultBean.get_result();
                    // seatLeft and seatRight come from the plan's car model and fix only the
                    // grid's column count, not the seat numbers.
                    int seatLeft = seatResultBean.getCarModels().getSeatLeft();
                    int seatRight = seatResultBean.getCarModels().getSeatRight();
                    // One column is added beyond the left and right seat counts, e.g. seatLeft 2
                    // and seatRight 2 give 5 columns. Each grid row is one numeric strucNo
                    // followed by every column letter, so the number of letters must equal this count
                    // for seats to line up.
                    int totalColumn = seatLeft + seatRight + 1;
                    gvSeats.setNumColumns(totalColumn);

                    // Rows are sorted before use, and each strucNo becomes one grid row in that
                    // order; a missing or empty numberCoord leaves no rows and therefore no seats.
                    ArrayList<SeatResultBean.NumberCoordBean> numberCoordBeans = (ArrayList<SeatResultBean.NumberCoordBean>) seatResultBean.getNumberCoord();
                    if (numberCoordBeans != null && !numberCoordBeans.isEmpty()) {
                        Collections.sort(numberCoordBeans, new NumberByStrucSort());
                        for (int i = 0; i < numberCoordBeans.size(); i++) {
                            SeatResultBean.NumberCoordBean numberCoordBean = numberCoordBeans.get(i);
                            rowNames.add(numberCoordBean.getStrucNo());
                        }
                    }

                    ArrayList<SeatResultBean.LetterCoordBean> letterCoordBeans = (ArrayList<SeatResultBean.LetterCoordBean>) seatResultBean.getLetterCoord();
                    ArrayList<SeatResultBean.LetterCoordBean> aDatas = new ArrayList<>();
                    ArrayList<SeatResultBean.LetterCoordBean> cDatas = new ArrayList<>();
                    ArrayList<SeatResultBean.LetterCoordBean> bDatas = new ArrayList<>();
                    // If letterCoord is missing or empty, nothing in this block runs: no seats are
                    // built, hashMap stays empty and the adapter gets an empty list, though
                    // polling still starts.
                    if (letterCoordBeans != null && !letterCoordBeans.isEmpty()) {
                        for (int i = 0; i < letterCoordBeans.size(); i++) {
                            SeatResultBean.LetterCoordBean letterCoordBean = letterCoordBeans.get(i);
                            // Letters are split by seatAttr 1, 3 and 2; a letter with any other
                            // seatAttr gets no column. A bean already in its group, as judged by
                            // the bean's equals, is not added twice.
                            if (letterCoordBean.getSeatAttr() == 1) {
                                if (!aDatas.contains(letterCoordBean)) {
                                    aDatas.add(letterCoordBean);
                                }
                            } else if (letterCoordBean.getSeatAttr() == 3) {
                                if (!cDatas.contains(letterCoordBean)) {
                                    cDatas.add(letterCoordBean);
                                }
                            } else if (letterCoordBean.getSeatAttr() == 2) {
                                if (!bDatas.contains(letterCoordBean)) {
                                    bDatas.add(letterCoordBean);
                                }
                            }
                        }
                        if (!aDatas.isEmpty() && aDatas.size() > 1) {
                            Collections.sort(aDatas, new LetterByStrucSort());
                        }
                        if (!cDatas.isEmpty() && cDatas.size() > 1) {
                            Collections.sort(cDatas, new LetterByStrucSort());
                        }
                        if (!bDatas.isEmpty() && bDatas.size() > 1) {
                            Collections.sort(bDatas, new LetterByStrucSort());
                        }
                        // The group order here decides the column order: with A and B as seatAttr
                        // 1, C as seatAttr 3 and D as seatAttr 2 the columns read A, B, C, D.
                        for (int i = 0; i < aDatas.size(); i++) {
                            columnNames.add(aDatas.get(i).getStrucNo());
                        }
                        for (int i = 0; i < cDatas.size(); i++) {
                            columnNames.add(cDatas.get(i).getStrucNo());
                        }
                        for (int i = 0; i < bDatas.size(); i++) {
                            columnNames.add(bDatas.get(i).getStrucNo());
                        }

                        //所有座位
                        for (int i = 0; i < rowNames.size(); i++) {
                            for (int j = 0; j < columnNames.size(); j++) {
                                // A seat number is the row strucNo followed by the column strucNo,
                                // so row 3 and column C give 3C.
                                String totalSeatNo = rowNames.get(i).concat(columnNames.get(j));
                                totalSeatNos.add(totalSeatNo);
                            }
                        }
                        //不可用座位
                        for (int i = 0; i < rowNames.size() - 1; i++) {
                            // Stopping at rowNames.size() - 1 leaves out the last row: with rows 1
                            // to 4 and one seatAttr 3 letter C, seats 1C, 2C and 3C are flagged
                            // while 4C stays a normal seat; with no rows the loop does not run.
                            for (int j = 0; j < cDatas.size(); j++) {
                                String invalidSeatNo = rowNames.get(i).concat(cDatas.get(j).getStrucNo());
                                unAvaliableSeats.add(invalidSeatNo);
                            }
                        }
                        //作废座位
                        ArrayList<SeatResultBean.InvalidSeatNoListBean> invalidSeatNoList = (ArrayList<SeatResultBean.InvalidSeatNoListBean>) seatResultBean.getInvalidSeatNoList();
                        // An invalid seat number that is not in the built grid stays in the list
                        // but never marks a cell.
                        if (invalidSeatNoList != null && !invalidSeatNoList.isEmpty()) {
                            for (int i = 0; i < invalidSeatNoList.size(); i++) {
                                SeatResultBean.InvalidSeatNoListBean invalidSeatNoListBean = invalidSeatNoList.get(i);
                                String seat = invalidSeatNoListBean.getInvalidSeatNo();
                                invalidSeats.add(seat);
                            }
                        }

                        // A seat can be both passage way and invalid, since the two flags are set
                        // independently.
                        for (int i = 0; i < totalSeatNos.size(); i++) {
                            SeatStateInfo seatStateInfo = new SeatStateInfo();
                            seatStateInfo.setSeatNo(totalSeatNos.get(i));
                            if (unAvaliableSeats.contains(seatStateInfo.getSeatNo())) {
                                seatStateInfo.setPassagerWay(true);
                            }
                            if (invalidSeats.contains(seatStateInfo.getSeatNo())) {
                                seatStateInfo.setInvalid(true);
                            }
                            seatStateInfos.add(seatStateInfo);
                        }
                        // The index is built after the list is complete, so each value is the
                        // seat's final grid position.
                        for (int i = 0; i < seatStateInfos.size(); i++) {
                            hashMap.put(seatStateInfos.get(i).getSeatNo(), i);
                        }
                    }
                    // The adapter and lastSeatStateInfos are filled only when seatAdapter is still
                    // null, so lastSeatStateInfos receives the very objects the grid shows and
                    // hashMap indexes both lists.
                    if (seatAdapter == null) {
                        seatAdapter = new SeatAdapter(seatStateInfos, IpadCheckTicketActivity.this,
                                true);
                        lastSeatStateInfos.addAll(seatStateInfos);
                    }
                    gvSeats.setAdapter(seatAdapter);
                    // true marks this first load as part of the timed chain, which keeps
                    // rescheduling itself after each successful cycle.
                    getCheckTicketDatas(true);
                } else {
                    // An error reply shows _msg when it is not empty and leaves the grid without
                    // an adapter.
                    String msg = baseResultBean.get_msg();
                    if (!StringHelper.isEmpty(msg)) {
                        ToastHelper.showToast(msg);
                    }
                }
            }

            @Override
            public void fail(Exception ex, Object... args) {
                ToastHelper.showToast(ex.getMessage());
            }
        });
    }

    /**
     * Reloads seat states and the four counts, then hands on to getStationCheckData, which
     * completes the cycle. isTiming true marks a call from the polling chain, and only such calls
     * reschedule. A call made after the screen starts finishing does nothing, which also ends the
     * chain.
     */
    private void getCheckTicketDatas(boolean isTiming) {
        if (IpadCheckTicketActivity.this.isFinishing()) {
            return;
        }
        // A call made while another load is in flight is dropped, not queued. isLoading stays set
        // through getStationCheckData and is cleared only in its callbacks, so a timed call
        // dropped here tries again DELAYTIME later.
        if (isLoading) {
            if (isTiming) {
                schedulePoll();
            }
            return;
        }
        // The grid is emptied before the request is sent and refilled when the reply or the
        // failure comes back. seatStateInfos is non-empty only after getSeats has created
        // seatAdapter.
        if (seatStateInfos != null && !seatStateInfos.isEmpty()) {
            seatStateInfos.clear();
            seatAdapter.notifyDataSetChanged();
        }
        // Set before sending; the seat callback clears it on every early return and on failure,
        // and otherwise leaves it set for getStationCheckData to clear.
        isLoading = true;
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_CAR_SEAT_CHECK);
        params.put("lineId", runCheckBean.getRunInfo().getLineId());
        params.put("classesId", runCheckBean.getRunInfo().getClassesId());

        // The progress dialog shown here stays up across both requests and is dismissed by the
        // station callback on a successful cycle.
        ProgressDialogHelper.showProgressDialog(this);
        new KCIBusCore_AppHttpRequest().post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... args) {
                // When the screen is finishing, isLoading is cleared but the grid is left empty.
                if (IpadCheckTicketActivity.this.isFinishing()) {
                    isLoading = false;
                    return;
                }
                // lastSeatStateInfos holds the layout's SeatStateInfo objects, which a successful
                // reply updates below. seatAdapter is null until the seat layout has loaded.
                seatStateInfos.addAll(lastSeatStateInfos);
                if (seatAdapter != null) {
                    seatAdapter.notifyDataSetChanged();
                }
                // The grid has already been refilled above, so an empty or unparsable body still
                // leaves the last known seats visible.
                if (StringHelper.isEmpty(result)) {
                    isLoading = false;
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<SeatCheckBean> baseResultBean = BaseResultGsonHelper.fromResultObject(result, SeatCheckBean.class);
                if (StringHelper.isNull(baseResultBean)) {
                    isLoading = false;
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                // Counts written here are replaced a moment later by the station reply's counts
                // when that request succeeds.
                if (baseResultBean.isSuccess()) {
                    SeatCheckBean seatCheckBean = baseResultBean.get_result();
                    CheckStatusMapBean checkStatusMapBean = seatCheckBean.getCheckStatusMap();
                    tvHasCheck.setText(Html.fromHtml(getString(R.string.total_has_check, checkStatusMapBean.getCheckedNum())));
                    tvNotCheck.setText(Html.fromHtml(getString(R.string.total_not_check, checkStatusMapBean.getNotCheckedNum())));
                    tvNotPay.setText(Html.fromHtml(getString(R.string.total_not_pay, checkStatusMapBean.getNotPayNum())));
                    tvIdelSeat.setText(Html.fromHtml(getString(R.string.total_idel_seat, checkStatusMapBean.getVacancyNum())));
                    ArrayList<SeatStateInfo> datas = (ArrayList<SeatStateInfo>) seatCheckBean.getSeatNoList();
                    // If the seat list is empty or missing, the seats keep their last state.
                    if (datas != null && !datas.isEmpty()) {
                        for (int i = 0; i < datas.size(); i++) {
                            String seatNo = datas.get(i).getSeatNo();
                            // Seat numbers missing from hashMap are ignored. A matched seat gets
                            // mobile, status, id number, name, boarding station and passenger type
                            // from the reply; because seatStateInfos was refilled with the same
                            // objects, the notify below shows these changes.
                            if (hashMap.containsKey(seatNo)) {
                                int k = hashMap.get(seatNo);
                                lastSeatStateInfos.get(k).setMobile(datas.get(i).getMobile());
                                lastSeatStateInfos.get(k).setSeatStatus(datas.get(i).getSeatStatus());
                                lastSeatStateInfos.get(k).setPsgIdno(datas.get(i).getPsgIdno());
                                lastSeatStateInfos.get(k).setPsgName(datas.get(i).getPsgName());
                                lastSeatStateInfos.get(k).setUpStationName(datas.get(i).getUpStationName());
                                lastSeatStateInfos.get(k).setPsgType(datas.get(i).getPsgType());
                            }
                        }
                    }
                    if (seatAdapter != null) {
                        seatAdapter.notifyDataSetChanged();
                    }
                    // isLoading stays true into the station request, whose callbacks clear it.
                    getStationCheckData(isTiming);
                } else {
                    // An error reply ends the cycle here: no station request is made and no poll
                    // is scheduled, so a timed chain stops.
                    isLoading = false;
                    ProgressDialogHelper.dismissProgressDialog();
                    String msg = baseResultBean.get_msg();
                    if (!StringHelper.isEmpty(msg)) {
                        ToastHelper.showToast(msg);
                    }
                }
            }

            @Override
            public void fail(Exception ex, Object... args) {
                // On failure the grid is refilled with the last states; no station request is made
                // and nothing is rescheduled, so timed polling stops here.
                isLoading = false;
                ProgressDialogHelper.dismissProgressDialog();
                seatStateInfos.addAll(lastSeatStateInfos);
                if (seatAdapter != null) {
                    seatAdapter.notifyDataSetChanged();
                }
                ToastHelper.showToast(ex.getMessage());
            }
        });
    }

    /**
     * DELAYTIME后再次获取座位和车站验票信息，并继续轮询
     */
    private void schedulePoll() {
        // Each call posts one delayed reload with isTiming true; a reload that runs after the
        // screen starts finishing returns at once and posts nothing further.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCheckTicketDatas(true);
            }
        }, PhoneCheckSeatFragment.DELAYTIME);
    }

    /**
     * Reloads per-station figures and the four counts for this line and class; it is reached only
     * from a successful seat-status reply, while isLoading is still set. The station list is
     * emptied before sending and refilled only on success, so an error or failure leaves it empty.
     */
    private void getStationCheckData(boolean isTiming) {
        if (IpadCheckTicketActivity.this.isFinishing()) {
            return;
        }

        if (datas != null && !datas.isEmpty()) {
            datas.clear();
            stationCheckAdapter.notifyDataSetChanged();
        }

        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_CLASSES_STATION_CHECK);
        params.put("lineId", runCheckBean.getRunInfo().getLineId());
        params.put("classesId", runCheckBean.getRunInfo().getClassesId());
        new KCIBusCore_AppHttpRequest().post(this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... args) {
                // Cleared first, so even a finishing screen or a bad reply lets the next reload
                // through.
                isLoading = false;
                if (IpadCheckTicketActivity.this.isFinishing()) {
                    return;
                }
                // An empty or unparsable body dismisses the progress dialog and schedules nothing,
                // ending a timed chain.
                if (StringHelper.isEmpty(result)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                BaseResultBean<StationCheckResultBean> baseResultBean = BaseResultGsonHelper.fromResultObject(result, StationCheckResultBean.class);
                if (StringHelper.isNull(baseResultBean)) {
                    ProgressDialogHelper.dismissProgressDialog();
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }
                if (baseResultBean.isSuccess()) {
                    ProgressDialogHelper.dismissProgressDialog();
                    StationCheckResultBean stationCheckResultBean = baseResultBean.get_result();
                    CheckStatusMapBean checkStatusMapBean = stationCheckResultBean.getCheckStatusMap();
                    tvHasCheck.setText(Html.fromHtml(getString(R.string.total_has_check, checkStatusMapBean.getCheckedNum())));
                    tvNotCheck.setText(Html.fromHtml(getString(R.string.total_not_check, checkStatusMapBean.getNotCheckedNum())));
                    tvNotPay.setText(Html.fromHtml(getString(R.string.total_not_pay, checkStatusMapBean.getNotPayNum())));
                    tvIdelSeat.setText(Html.fromHtml(getString(R.string.total_idel_seat, checkStatusMapBean.getVacancyNum())));
                    ArrayList<StationCheckResultBean.StationListBean> stationListBeans = (ArrayList<StationCheckResultBean.StationListBean>) stationCheckResultBean.getStationList();
                    // A missing or empty station list leaves the list empty while the counts above
                    // are still updated.
                    if (stationListBeans != null && !stationListBeans.isEmpty()) {
                        datas.addAll(stationListBeans);
                        stationCheckAdapter.notifyDataSetChanged();
                    }
                    // The next poll is scheduled DELAYTIME after a successful station load only. An
                    // error response or failure ends the polling chain, and calls with isTiming
                    // false never start a second one.
                    if (isTiming) {
                        //开启轮询
                        schedulePoll();
                    }
                } else {
                    // An error reply shows _msg when present and schedules nothing, so timed
                    // polling stops after it.
                    ProgressDialogHelper.dismissProgressDialog();
                    String msg = baseResultBean.get_msg();
                    if (!StringHelper.isEmpty(msg)) {
                        ToastHelper.showToast(msg);
                    }
                }
            }

            @Override
            public void fail(Exception ex, Object... args) {
                // A failure clears isLoading and shows the exception message but schedules
                // nothing, ending timed polling.
                isLoading = false;
                ProgressDialogHelper.dismissProgressDialog();
                ToastHelper.showToast(ex.getMessage());
            }
        });
    }

    /**
     * Closes the screen at once, without calling updateRunRecord.
     */
    @Override
    public void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    /**
     * The refresh area, not the refresh icon, carries the listener; its reload is untimed, so it
     * never starts or restarts polling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_refresh:
                getCheckTicketDatas(false);
                break;
        }
    }

    /**
     * Unregisters from EventBus to pair with the registration in initData, then cancels the
     * countdown and drops its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
        timeCount.cancel();
        timeCount = null;
    }


    /**
     * Supplies the layout that initView searches for its views.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_ipad_check;
    }
}
