/*
 * Lists the passenger health records for a line and a class given by the lineId and classesId
 * intent extras, and opens a web form for the record the user taps. getPassengerList posts both
 * ids to the service and puts the returned records into datas, the list the RecyclerView adapter
 * shows. initData runs the first load, and the refresh button repeats it. Tapping a row builds a
 * form URL from that row's healthId and the stored driver mobile, then opens it in
 * WebViewActivity.
 */
package com.i84.bushelper.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.i84.bushelper.R;
import com.i84.bushelper.adapter.PassengerRecordAdapter;
import com.i84.bushelper.base.BaseActivity;
import com.i84.bushelper.bean.BaseResultBean;
import com.i84.bushelper.bean.PassengerBean;
import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.helper.BaseResultGsonHelper;
import com.i84.bushelper.helper.NavigationHelp;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.helper.ProgressDialogHelper;
import com.i84.bushelper.helper.StringHelper;
import com.i84.bushelper.helper.ToastHelper;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

public class PassengerRecordListActivity extends BaseActivity {

    ImageView ivBack;
    LinearLayout llRefresh;
    RecyclerView rvPassenger;
    ArrayList<PassengerBean> datas;
    PassengerRecordAdapter adapter;
    /**
     * The empty defaults are replaced in initData by getStringExtra, which gives null when an
     * extra is absent.
     */
    String lineId="",classesId="";

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        llRefresh = findViewById(R.id.ll_refresh);
        rvPassenger = findViewById(R.id.rv_passenger);
    }

    @Override
    public void initData() {
        super.initData();
         lineId=getIntent().getStringExtra("lineId");
         classesId=getIntent().getStringExtra("classesId");

        datas=new ArrayList<>();
        adapter=new PassengerRecordAdapter(datas,PassengerRecordListActivity.this);
        rvPassenger.setLayoutManager(new LinearLayoutManager(PassengerRecordListActivity.this));
        rvPassenger.setAdapter(adapter);
        // initListener attaches the item click to adapter, so it relies on initData having already
        // created it.
        getPassengerList();

    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new PassengerRecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The query carries the tapped row's healthId, isUpdate=1, scanType=android and
                // source=1; driverMobile is taken from the stored user name preference. The parts
                // are joined as plain strings, with no URL encoding.
                String data = "healthId=" + datas.get(pos).getHealthId()
                        +"&isUpdate=1&scanType=android";
                data += "&source=1";
                String driverMobile = PreferenceHelper.getInstance(BaseConstant.Preferences.NAME_USER_CONFIG).getString(BaseConstant.Preferences.USER_NAME);
                data+="&driverMobile="+driverMobile;

                // The query string is appended straight after the service address and the form
                // path constant.
                String virusFormUrl = ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_VIRUSFORM + data;
                Bundle bundle = new Bundle();
                bundle.putString("url", virusFormUrl);
                NavigationHelp.slideActivity(PassengerRecordListActivity.this, WebViewActivity.class, bundle, false);
            }
        });
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPassengerList();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getPassengerList() {
        ProgressDialogHelper.showProgressDialog(PassengerRecordListActivity.this);
        HttpParams params = new HttpParams();
        params.put("action", BaseConstant.Action.ACTION_BG_HEALTH_LIST);
        params.put("lineId", lineId);
        params.put("classesId", classesId);

        new KCIBusCore_AppHttpRequest().post(PassengerRecordListActivity.this, ApplicationHelper.getServiceAddr() + BaseConstant.Url.URL_NOAUTH, params, new KCIBusCore_Request.RequestImpl() {
            @Override
            public void success(String result, Object... objects) {
                // When the screen is finishing, the callback returns before the progress dialog is
                // dismissed.
                if (isFinishing()) return;
                ProgressDialogHelper.dismissProgressDialog();
                if (StringHelper.isEmpty(result)) {
                    ToastHelper.showToast(getString(R.string.msg_empty_error));
                    return;
                }

                // fromResultArray parses _result as a list of PassengerBean; because bean is a raw
                // BaseResultBean, get_result must be cast below.
                BaseResultBean bean = BaseResultGsonHelper.fromResultArray(result, PassengerBean.class);
                // An unparsable response ends the load with no message to the user.
                if (StringHelper.isNull(bean)) {
                    return;
                }

                if (bean.isSuccess()) {
                    ArrayList<PassengerBean> listData = (ArrayList<PassengerBean>) bean.get_result();

                    // An empty result keeps the rows already shown and only shows the no-passenger
                    // toast.
                    if (listData==null||listData.isEmpty()||listData.size()==0) {
                        ToastHelper.showToast(getString(R.string.noPassenger));
                        return;
                    } else {
                        // Rows are replaced inside the same list the adapter holds, so
                        // notifyDataSetChanged is enough to redraw them.
                        if (!datas.isEmpty()){
                            datas.clear();
                        }
                        datas.addAll(listData);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String message = bean.get_msg();
                    if (StringHelper.isNotEmpty(message)) {
                        ToastHelper.showToast(message);
                    }
                }
            }

            @Override
            public void fail(Exception e, Object... objects) {
                // A failed request only closes the progress dialog and shows no message.
                if (isFinishing()) return;
                ProgressDialogHelper.dismissProgressDialog();
            }
        });

    }

    @Override
    public void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_passenger_record_list;
    }
}
