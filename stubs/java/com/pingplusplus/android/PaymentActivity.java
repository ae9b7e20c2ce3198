// A stand-in for the Ping++ payment SDK (com.pingplusplus.android.PaymentActivity), written for
// this project; not the vendor's code. Only the members the app calls. No payment is ever made.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Takes the charge under EXTRA_CHARGE and answers at once, unpaid: RESULT_OK with pay_result
 * "fail", error_msg and extra_msg.
 */
public class PaymentActivity extends Activity {
    private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        if (PingppLog.DEBUG) {
            Log.d("PING++", "charge = " + charge);
        }
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "支付服务不可用（替身）");
        result.putExtra("extra_msg", TextUtils.isEmpty(charge) ? "未收到charge" : "charge已收到,未发起支付");
        setResult(RESULT_OK, result);
        finish();
    }
}
