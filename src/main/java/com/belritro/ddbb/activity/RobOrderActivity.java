/*
 * Shows one order that can still be grabbed and lets the user grab it. afterViews hides the unused
 * parts of the layout and starts a background fetch of the order by order_id. A non-null result is
 * handed to setRobmsg on the UI thread, which fills the text views and adds one clickable
 * thumbnail per image path. The button runs submitAtBackground, which sends the grab and shows a
 * snackbar whose action either calls UserOrderActivity.jumpTothisActivity or closes this screen.
 * Both background calls show the progress dialog first and dismiss it at the end.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.RobOrderBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 订单详情
 */
@EActivity(R.layout.activity_order_detail)
public class RobOrderActivity extends BaseActivity {

    /**
     * Order id from the "oid" extra; the detail request and the grab below are made with it.
     */
    @Extra("oid")
    String order_id;
    @ViewById(R.id.act_order_detail_adress)
    TextView tv_adress;
    @ViewById(R.id.act_order_detail_num)
    TextView tv_num;
    @ViewById(R.id.act_order_detail_contact)
    TextView tv_contact;
    @ViewById(R.id.act_order_detail_phone)
    TextView tv_phone;
    @ViewById(R.id.act_order_detail_price)
    TextView tv_price;
    @ViewById(R.id.act_again_order)
    Button btnRob;
    @ViewById(R.id.act_order_detail_time)
    TextView tv_time;
    @ViewById(R.id.act_order_detail_servetime)
    TextView tv_serveTime;
    @ViewById(R.id.act_order_detail_desc)
    TextView tv_desc;
    @ViewById(R.id.ll_pics)
    LinearLayout ll_pics;


    /**
     * Set only when setRobmsg runs with a non-null result. The grab doesn't wait for it, since it
     * sends order_id.
     */
    RobOrderBean bean;

    @Override
    protected String getToolbarTitle() {
        return "抢单";
    }

    @AfterViews
    void afterViews() {
        // The id_rel_robmsg section is hidden on this screen, and the act_again_order button is
        // relabelled and used as the grab button.
        findViewById(R.id.id_rel_robmsg).setVisibility(View.GONE);
        btnRob.setText("抢单");
        btnRob.setVisibility(View.VISIBLE);

        getRobmsg();
        // The phone stays hidden, since setRobmsg never shows it again; setRobmsg also hides the
        // contact and time rows.
        tv_phone.setVisibility(View.GONE);

    }

    @Click(R.id.act_again_order)
    void submitRob() {
        submitAtBackground();
    }

    @Background
    void getRobmsg() {
        showProgressDialog();
        // Runs off the UI thread. The local bean is separate from the field, which only setRobmsg
        // assigns. A null result leaves the views as the layout defines them.
        RobOrderBean bean = AppApi.getsInstance(mContext).getRobOrderMsg(app.getmUserinfo().getAccess_token(), order_id);
        if (bean != null)
            setRobmsg(bean);

        // Dismissal happens whether or not a result came back.
        dismissProgressDialog();

    }

    @UiThread
    void setRobmsg(RobOrderBean bean) {
        this.bean = bean;
        // Each row is a formatted string resource with one order value put into it.
        tv_desc.setText(getString(R.string.order_need, bean.getDesc()));
        tv_adress.setText(getString(R.string.serve_address, bean.getServer_address()));
        tv_num.setText(getString(R.string.order_number, bean.getOrder_num()));
        tv_price.setText(getString(R.string.serve_price, bean.getServer_price()));
        tv_serveTime.setText(getString(R.string.serve_time, bean.getServer_time()));

        tv_contact.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        // A null or empty image list adds no thumbnails.
        if (bean.getImage() != null && bean.getImage().size() > 0) {

            // One params object serves every thumbnail: 150 by 150 with a margin of 10 on each
            // side, so each thumbnail takes 170 along the row. The values are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
            params.setMargins(10, 10, 10, 10);
            // str is final so that each click listener opens the full URL of its own image.
            for (final String str : bean.getImage()) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The stored path is appended to Constant.HOSTURL. The launcher icon is the
                // placeholder, and 200, 200 are the sizes passed to the loader.
                ImageLoader.getInstance(mContext).loadImage(mContext, iv, Constant.HOSTURL + str, R.mipmap.ic_launcher, 200, 200);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        // PhotoViewActivity receives the full image URL under the "url" key.
                        intent.putExtra("url", Constant.HOSTURL + str);
                        startActivity(intent);

                    }
                });
                ll_pics.addView(iv, params);
            }
        }


    }

    @Background
    void submitAtBackground() {
        showProgressDialog();
        // Any non-null response counts as a successful grab; its content is not checked.
        BaseEntity en = AppApi.getsInstance(mContext).robOrdeer(app.getmUserinfo().getAccess_token(), order_id);
        if (en != null) {
            baseUtil.showSnackBar(mContext, "恭喜抢单成功", "点击去查看详情", toDetailListener);
        } else {
            baseUtil.showSnackBar(mContext, "抢单失败,您的单子被别人抢走啦！", "关闭页面", onClickListener);
        }

        dismissProgressDialog();


    }

    /**
     * Used as the action of the failure snackbar; it closes this screen.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RobOrderActivity.this.finish();
        }
    };

    /**
     * Used as the action of the success snackbar.
     */
    View.OnClickListener toDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserOrderActivity.jumpTothisActivity(mContext);
        }
    };
}
