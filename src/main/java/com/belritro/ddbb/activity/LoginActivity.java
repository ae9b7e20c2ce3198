/*
 * Phone-number and SMS-code login screen built with AndroidAnnotations. Typing in the phone field
 * re-evaluates whether the countdown code button may be pressed. Pressing that button requests a
 * code in the background, and the button's finish callback re-runs the same check. The login
 * button validates both fields, shows a progress dialog and signs in on a background thread. On
 * success it stores the user and push tags, then either opens the activity class passed as the
 * "cls" extra or returns RESULT_OK, depending on which static jump helper the caller used.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;

import com.belritro.corelibrary.widget.TimerButton;
import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UserInfoBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements TimerButton.OnTimerListener {

    @ViewById(R.id.act_login_et_phone)
    EditText    mEtPhone;
    @ViewById(R.id.act_login_et_code)
    EditText    mEtAuthCode;
    @ViewById(R.id.act_login_tb_code)
    TimerButton mTvAuthCode;
    @ViewById(R.id.act_login_btn_submit)
    Button      mBtnLogin;

    @Extra("cls")
    Class cls;

    /**
     * The colours set here are provisional: buttonEnableCheck runs last and overwrites both the
     * enabled state and the colour, and it also checks whether a countdown is still running.
     */
    TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mContext.validateMobile(s.toString())) {
                mTvAuthCode.setEnabled(true);
                mTvAuthCode.setTextColor(getResources().getColor(R.color.house_detail_line_grey));
            } else {
                mTvAuthCode.setTextColor(getResources().getColor(R.color.get_code_blue));
                mTvAuthCode.setEnabled(false);
            }
            buttonEnableCheck();
        }
    };

    @AfterViews
    void afterView() {
        mEtPhone.addTextChangedListener(mPhoneTextWatcher);
        mTvAuthCode.setOnTimerListener(this);
    }

    @Click(R.id.act_login_btn_submit)
    void clickToLogin() {
        if (verifyConditions()) {
            showProgressDialog();
            Login();
        }
    }

    @Background
    void Login() {
        // Runs off the UI thread because the login call blocks; a null result means failure and
        // only dismisses the dialog, leaving the user on this screen to retry.
        UserInfoBean userbean = AppApi.getsInstance(mContext).login(mEtPhone.getText().toString(), mEtAuthCode.getText()
                .toString());
        if (userbean != null) {
            app.setmUserinfo(userbean);
            baseUtil.showToast(mContext, "登录成功！", Gravity.CENTER);
            app.setJpushTags(userbean);

            // With a target class the login screen is not finished, so it stays beneath the new
            // activity; without one it reports RESULT_OK for callers that used the requestCode
            // helper.
            if (cls != null) {
                Intent intent = new Intent(mContext, cls);
                startActivity(intent);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        dismissProgressDialog();
    }

    @Background
    void getCode() {
        AppApi.getsInstance(mContext).getAuthCode(mEtPhone.getText().toString());
    }

    /**
     * Checks run in order and only the first failure is shown, e.g. an empty phone with a filled
     * code reports the missing phone only. The format check uses isChinesePhoneNumber, whereas the
     * code button uses validateMobile.
     */
    private boolean verifyConditions() {
        boolean isValid = false;
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            baseUtil.showSnackBar(this, "请填写手机号码！");
        } else if (TextUtils.isEmpty(mEtAuthCode.getText())) {
            baseUtil.showSnackBar(this, "请填写验证码！");
        } else if (!TextUtils.isEmpty(mEtPhone.getText()) && !BaseActivity.isChinesePhoneNumber(mEtPhone.getText()
                .toString())) {
            baseUtil.showSnackBar(this, "请输入正确的手机号码!");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onTiming(int remainTime) {

    }

    @Override
    public void onFinish() {
        // Re-enables the code button when the countdown ends, provided the phone number is still
        // valid.
        buttonEnableCheck();
    }

    void buttonEnableCheck() {
        if (mTvAuthCode.isCanStart() && mContext.validateMobile(mEtPhone.getText().toString())) {
            mTvAuthCode.setEnabled(true);
            mTvAuthCode.setTextColor(getResources().getColor(R.color.get_code_blue));
        } else {
            mTvAuthCode.setEnabled(false);
            mTvAuthCode.setTextColor(getResources().getColor(R.color.house_detail_line_grey));
        }
    }

    @Override
    public void onClick() {
        getCode();
    }

    @Override
    protected String getToolbarTitle() {
        return "登录";
    }

    public static void jumpTothisActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginActivity_.class);
        activity.startActivity(intent);
    }

    public static void jumpTothisActivity(BaseActivity activity, Class<?> cls) {
        Intent intent = new Intent(activity, LoginActivity_.class);
        intent.putExtra("cls", cls);
        activity.startActivity(intent);
    }

    public static void jumpTothisActivity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity_.class);
        activity.startActivityForResult(intent, requestCode);
    }


}
