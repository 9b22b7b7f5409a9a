/*
 * Shows the ticket-checking screen for one run. It reads the run passed in the intent, shows its
 * line name and departure time, and hosts two pages in a ViewPager: seat checking at index 0 and
 * barcode checking at index 1. Both pages get the same RunCheckBean. currentPosition tracks the
 * visible page, and both a page switch and the refresh button reload data for that page only. They
 * reach the page by casting the fragment list by index, so the list order must match those
 * indexes.
 */
package com.i84.bushelper.activity;

import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.adapter.CheckTicketViewPagerAdapter;
import com.i84.bushelper.base.BaseActivity;
import com.i84.bushelper.base.BaseFragment;
import com.i84.bushelper.bean.RunCheckBean;
import com.i84.bushelper.bean.RunInfoBean;
import com.i84.bushelper.fragment.PhoneCheckBarcodeFragment;
import com.i84.bushelper.fragment.PhoneCheckSeatFragment;

import java.util.ArrayList;

/**
 * 验票
 */
public class CheckTicketActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvLineName, tvBusClass;
    private LinearLayout llRefresh;
    private ViewPager viewPager;
    private PhoneCheckSeatFragment phoneCheckSeatFragment;
    private PhoneCheckBarcodeFragment phoneCheckBarcodeFragment;
    private ArrayList<BaseFragment> fragments;
    /**
     * Index of the visible page. It starts at 0 because the ViewPager opens on its first page, and
     * only onPageSelected changes it.
     */
    private int currentPosition = 0;
    private RunCheckBean runCheckBean;
    /**
     * The default "2" is overwritten in initData by the intent extra, which yields null when the
     * extra is absent.
     */
    public String psgCheckStatus = "2";

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_ticket;
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvLineName = findViewById(R.id.tv_line_name);
        tvBusClass = findViewById(R.id.tv_bus_class);
        viewPager = findViewById(R.id.view_pager);
        llRefresh = findViewById(R.id.ll_refresh);
    }

    @Override
    public void initData() {
        super.initData();
        psgCheckStatus = getIntent().getStringExtra("psgCheckStatus");
        // The run is read from the extras under OperationPlanActivity.RUNIN, and the header fields
        // below come from its RunInfoBean.
        runCheckBean = (RunCheckBean) getIntent().getExtras().getSerializable(OperationPlanActivity.RUNIN);
        RunInfoBean runInfo = runCheckBean.getRunInfo();
        tvLineName.setText(runInfo.getLineName());
        // Html.fromHtml lets the formatted string resource carry markup around the departure time.
        tvBusClass.setText(Html.fromHtml(getString(R.string.text_class_time, runInfo.getDepartTime())));
        phoneCheckSeatFragment = PhoneCheckSeatFragment.getInstance(runCheckBean);
        phoneCheckBarcodeFragment = PhoneCheckBarcodeFragment.getInstance(runCheckBean);
        fragments = new ArrayList<>();
        // Order matters: onPageSelected and onClick cast index 0 to PhoneCheckSeatFragment and
        // index 1 to PhoneCheckBarcodeFragment.
        fragments.add(phoneCheckSeatFragment);
        fragments.add(phoneCheckBarcodeFragment);
        // The limit equals the page count (2), so neither fragment is torn down while the other
        // page is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        CheckTicketViewPagerAdapter viewPagerAdapter = new CheckTicketViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        llRefresh.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Each page switch reloads the newly shown page with flags (true, false), the same
                // call the refresh button makes.
                if (currentPosition == 0) {
                    ((PhoneCheckSeatFragment)fragments.get(0)).getCheckTicketDatas(true, false);
                } else if (currentPosition == 1) {
                    ((PhoneCheckBarcodeFragment)fragments.get(1)).getStationCheckData(true, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_refresh:
                // Refresh reloads only the page at currentPosition, and any other index does
                // nothing.
                if (currentPosition == 0) {
                    ((PhoneCheckSeatFragment)fragments.get(0)).getCheckTicketDatas(true, false);
                } else if (currentPosition == 1) {
                    ((PhoneCheckBarcodeFragment)fragments.get(1)).getStationCheckData(true, false);
                }
                break;
        }
    }
}
