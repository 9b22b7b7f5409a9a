/*
 * Turns a JPush custom-message broadcast into a JpushMessageEvent on the default EventBus. The
 * message extra is JSON text such as
 * {"type":1,"checkNum":3,"childTicketNum":1,"seatNos":"1A,1B,1C",...}. GsonHelper parses it, and
 * its five fields are copied into the event.
 */
package com.i84.bushelper.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.i84.bushelper.bean.JpushMessageBean;
import com.i84.bushelper.bean.JpushMessageEvent;
import com.i84.bushelper.helper.GsonHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收极光自定义消息，转为JpushMessageEvent发给验票页面
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        JpushMessageBean bean = GsonHelper.fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), JpushMessageBean.class);
        // A null parse result ends here, so no event is posted.
        if (bean == null) {
            return;
        }
        EventBus.getDefault().post(new JpushMessageEvent(bean.getType(), bean.getMobile(), bean.getCheckNum(),
                bean.getChildTicketNum(), bean.getSeatNos()));
    }
}
