/*
 * Lets the user pay for the order passed in as the "bean" extra. A button click runs getPayMsg on
 * a background thread with the channel string ("wx" or "alipay"). The "data" field of the server's
 * reply is then passed, on the UI thread, to Ping++'s PaymentActivity as the charge, started for
 * result with REQUEST_CODE_PAYMENT. onActivityResult reads "pay_result" and either closes this
 * screen on "success" or shows the returned error message.
 */
package com.belritro.ddbb.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UserIssueBean;
import com.orhanobut.logger.Logger;
import com.pingplusplus.android.PaymentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_pay)
public class PayActivity extends BaseActivity{

    @ViewById(R.id.act_order_detail_desc)
    TextView tv_desc;
    @ViewById(R.id.act_order_detail_contact)
    TextView tv_contact;
    @ViewById(R.id.act_order_detail_num)
    TextView tv_num;
    @ViewById(R.id.act_order_detail_price)
    TextView tv_price;
    @ViewById(R.id.act_order_detail_servetime)
    TextView tv_serveTime;
    @ViewById(R.id.act_pay_btn_wechatpay)
    Button btn_wechat;
    @ViewById(R.id.act_pay_btn_alipay)
    Button btn_alipay;
    @Extra("bean")
    UserIssueBean bean;
    private final String TYPE_WX = "wx";
    private final String TYPE_ALIPAY = "alipay";
    /**  是否支付成功的回调码  */
    private final int REQUEST_CODE_PAYMENT = 343;

    @Override
    protected String getToolbarTitle() {
        return "支付";
    }

    @AfterViews
    void afterViews(){
        setInformation();
    }

    void setInformation(){
        tv_desc.setText(getString(R.string.order_need,bean.getDesc()));
        // The contact line uses service_contact, not the order_contact string that the detail
        // screen uses for the same username.
        tv_contact.setText(getString(R.string.service_contact,bean.getUsername()));
        tv_num.setText(getString(R.string.order_number,bean.getOrder_num()));
        tv_price.setText(getString(R.string.serve_price,bean.getServer_price()));
        tv_serveTime.setText(getString(R.string.serve_time,bean.getServer_time()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 支付页面返回处理 */ if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_CODE_PAYMENT) {
            /* 处理返回值 成功时为 "success"  */String result = data.getExtras().getString("pay_result");
            // Any value other than "success" takes the error path, which shows "error_msg" and
            // logs it together with "extra_msg".
            if (result.equals("success")) {
                baseUtil.showSnackBar(mContext,"支付成功");
                finish();
            } else {
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外的错误信息
                Logger.v("errorMsg = "+errorMsg+"extraMsg="+extraMsg);
                baseUtil.showSnackBar(mContext,errorMsg);
            }
        }
    }

    @Background
    void getPayMsg(String type){
        String result = AppApi.getsInstance(mContext).getPayMsg(app.getmUserinfo().getAccess_token(),String.valueOf(bean.getId()),type);
        // A null reply means the fetch failed; no message is shown and the payment screen is not
        // opened.
        if (result!=null) goToPayMent(result);
    }

    @UiThread
    void goToPayMent(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string when "data" is missing, so a reply without it
            // still opens PaymentActivity.
            String str = jsonObject.optString("data");
            Logger.v("test = "+str);
            // 跳转ping++
            Intent intent = new Intent(mContext,PaymentActivity.class);
            // This is the extra key PaymentActivity reads the charge from.
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",str);
            startActivityForResult(intent,REQUEST_CODE_PAYMENT);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("JSONException="+e.toString());
            // Malformed JSON shows a failure message instead of opening the payment screen.
            baseUtil.showSnackBar(mContext,"支付失败");
        }
    }

    @Click(R.id.act_pay_btn_wechatpay)
    void wxPay(){
        getPayMsg(TYPE_WX);
    }

    @Click(R.id.act_pay_btn_alipay)
    void aliPay(){
        getPayMsg(TYPE_ALIPAY);
    }
}
