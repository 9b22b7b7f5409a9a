/*
 * Base fragment that inflates a subclass layout and runs setup hooks across the lifecycle:
 * initView in onCreateView once the root view exists, then initAllMemberViews and initListener in
 * onActivityCreated. mActivity is cached in onCreate, which runs before onCreateView, so the
 * inflater can use it.
 */
package com.i84.bushelper.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public Activity mActivity;
    public View mRootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //组件初始化
        mActivity = getActivity();
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself. Passing the container still gives the root its layout params.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始化各控件
        mRootView = LayoutInflater.from(mActivity).inflate(
                getContentViewId(), container, false);
        initView(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAllMemberViews(savedInstanceState);
        initListener(); // 初始化所有事件监听器
    }

    /**
     * 获取根布局的layout ID
     */
    public abstract int getContentViewId();

    /**
     * 初始化控件
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化事件
     */
    public void initListener() {
    }

    /**
     * 初始化所有View控件的引用
     */
    public void initAllMemberViews(Bundle savedInstanceState) {

    }

}
