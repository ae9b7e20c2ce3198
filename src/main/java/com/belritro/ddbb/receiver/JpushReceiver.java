/*
 * Handles taps on push notifications by reading their JSON extras and opening a screen for the
 * order they name. A status of 1 opens the order detail screen with the order id and type; any
 * other status opens the grab-order screen with the order id.
 */
package com.belritro.ddbb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.belritro.ddbb.activity.OrderDetailActivity_;
import com.belritro.ddbb.activity.RobOrderActivity_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播接收器控台推送过来的消息
 */
public class JpushReceiver extends BroadcastReceiver {
    /**
     * Status value in the push extras that routes to the order detail screen.
     */
    private final int STATUS_ORDERDETAIL = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            Bundle bundle = intent.getExtras();
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject object = new JSONObject(extras);
                if (object.optInt("status") == STATUS_ORDERDETAIL) {
                    Intent detail = new Intent(context, OrderDetailActivity_.class);
                    detail.putExtra("id", object.optString("order_id"));
                    detail.putExtra("type", object.optInt("type"));
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity.
                    detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detail);
                } else {
                    Intent grab = new Intent(context, RobOrderActivity_.class);
                    grab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    grab.putExtra("oid", object.optString("order_id"));
                    context.startActivity(grab);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
