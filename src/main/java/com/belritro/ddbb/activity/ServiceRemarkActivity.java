/*
 * Lets the user rate a finished service with three rating bars and a written comment. The
 * UserServer extra supplies the avatar, name and phone shown when the screen opens, and the order
 * id is sent along with the review. One listener keeps score1 to score3 in step with the bars.
 * submit rejects an empty comment. Otherwise it shows progress and runs sumitToComment in the
 * background, which posts the review and then closes the screen.
 */
package com.belritro.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.UserServer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 服务评价
 */
@EActivity(R.layout.activity_service_remark)
public class ServiceRemarkActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

    @Extra("id")
    String orderid;
    @Extra("bean")
    UserServer userServer;
    @ViewById(R.id.act_remark_iv_icon)
    ImageView mAvater;
    @ViewById(R.id.act_remark_tv_name)
    TextView mName;
    @ViewById(R.id.act_remark_phone)
    TextView mPhone;
    @ViewById(R.id.rating1)
    RatingBar r1;
    @ViewById(R.id.rating2)
    RatingBar r2;
    @ViewById(R.id.rating3)
    RatingBar r3;
    @ViewById(R.id.comment_text)
    EditText mComment;

    /**
     * Each score stays 0 until its bar is changed. The float rating is cut to an int, so 3.5
     * becomes 3.
     */
    int score1;
    int score2;
    int score3;

    public static void jumpTothisActivity(Context context, String id, UserServer bean) {
        Intent intent = new Intent(context, ServiceRemarkActivity_.class);
        intent.putExtra("id", id);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "服务评价";
    }

    @AfterViews
    void afterViews() {
        r1.setOnRatingBarChangeListener(this);
        r2.setOnRatingBarChangeListener(this);
        r3.setOnRatingBarChangeListener(this);
        // The avatar is loaded from the picture URL in the UserServer extra.
        ImageLoader.getInstance(this).loadImage(mContext, mAvater, userServer.getPicture());
        mName.setText(userServer.getUsername());
        mPhone.setText(userServer.getPhone());
    }

    @Click(R.id.act_remark_btn_submit)
    void submit() {
        // Only a zero-length comment is rejected; text made only of spaces gets through.
        if (mComment.getText().length() == 0)
            baseUtil.showSnackBar(mContext, "评论内容不能为空");
        else {
            showProgressDialog();
            showProgressDialog();
            sumitToComment();
        }
    }

    @Background
    void sumitToComment() {
        BaseEntity en = AppApi.getsInstance(mContext).comment(app.getmUserinfo().getAccess_token(), mComment.getText().toString(), score1, score2, score3, String.valueOf(orderid));
        // Only a non-null response shows the success snackbar. A null response shows nothing.
        if (en != null) {
            baseUtil.showSnackBar(mContext, "评论成功");
        }
        dismissProgressDialog();
        // The screen closes whether or not the post succeeded.
        finish();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // The bars are told apart by identity. Any bar other than r1 or r2 sets score3.
        if (ratingBar == r1) {
            score1 = (int) rating;
        } else if (ratingBar == r2) {
            score2 = (int) rating;
        } else {
            score3 = (int) rating;
        }


    }

}
