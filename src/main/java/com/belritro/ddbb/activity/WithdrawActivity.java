/*
 * Lets the user withdraw part of a balance passed in as the "money" extra. The balance is shown on
 * load, and on submit the typed amount is checked against it. A valid amount is sent in the
 * background, and the screen closes when the server answers.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_withdraw) public class WithdrawActivity extends BaseActivity {

  @ViewById(R.id.act_account_tv_money) TextView tv_money;
  @ViewById(R.id.act_withdraw_et_money) EditText editText;
  /**
   * Filled from the extra that jumpTothisActivity puts under "money"; it must parse as a double
   * for the submit check.
   */
  @Extra("money") String money;

  public static void jumpTothisActivity(BaseActivity activity, String money) {
    Intent intent = new Intent(activity, WithdrawActivity_.class);
    intent.putExtra("money", money);
    activity.startActivity(intent);
  }

  @Override protected String getToolbarTitle() {
    return "提现";
  }

  @AfterViews void afterView() {
    tv_money.setText(String.valueOf(money));
  }

  /**
   * Empty input, or a lone decimal point, shows a snackbar. Otherwise the entry and money are
   * compared as doubles, and an amount equal to money is allowed.
   */
  @Click(R.id.act_withdraw_btn_submit) void widthDrawSubmit() {
    // With money "100.00", input "100" passes as equal, "100.01" is rejected, and "5." parses to
    // 5.0.
    if (TextUtils.isEmpty(editText.getText()) || ".".equals(editText.getText().toString()))
      baseUtil.showSnackBar(mContext, "请输入金额");
    else if (Double.parseDouble(editText.getText().toString()) > Double.parseDouble(money)) {
      baseUtil.showSnackBar(mContext, "提现金额超限");
    } else {
      showProgressDialog();
      withDraw();
    }
  }

  @Background void withDraw() {
    BaseEntity entity = AppApi.getsInstance(mContext)
        .widthDraw(app.getmUserinfo().getAccess_token(), editText.getText().toString());
    if (entity != null) {
      finish();
    }
    dismissProgressDialog();
  }
}
