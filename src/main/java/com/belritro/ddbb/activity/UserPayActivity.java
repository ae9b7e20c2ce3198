/*
 * Payment screen that only supplies its layout and toolbar title.
 */
package com.belritro.ddbb.activity;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_user_pay) public class UserPayActivity extends BaseActivity{
  @Override protected String getToolbarTitle() {
    return "支付";
  }
}
