/*
 * Shows one order's details and the action buttons that fit its status and the viewer's role. On
 * every onResume, getDetail fetches the order on a background thread. It uses the "id" extra when
 * that is non-empty and otherwise the id of the "orderBean" extra, stores the result in
 * userIssueBean and passes it to setData on the UI thread. setData fills the text views, rebuilds
 * the photo strip and calls initBottomLayout. The confirm button's handler reads userIssueBean's
 * status to pick a server call, the review screen or the pay screen; each server call ends by
 * calling getDetail again so the screen shows the new status.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.UserIssueBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity{



    /**
     * 保存最新获取的订单详情
     */
    UserIssueBean userIssueBean;
    @ViewById(R.id.act_order_detail_adress)
    TextView tv_adress;
    @ViewById(R.id.act_order_detail_contact)
    TextView tv_contact;
    @ViewById(R.id.act_order_detail_desc)
    TextView tv_desc;
    @ViewById(R.id.act_order_detail_num)
    TextView tv_num;
    @ViewById(R.id.act_order_detail_price)
    TextView tv_price;
    @ViewById(R.id.act_order_detail_servetime)
    TextView tv_serveTime;
    @ViewById(R.id.act_order_detail_phone)
    TextView tv_phone;
    @ViewById(R.id.act_order_detail_time)
    TextView tv_time;
    @ViewById(R.id.act_confirm_select_person)
    Button btn_confirm;
    @ViewById(R.id.act_orderdetail_iv_icon)
    ImageView avater;
    @ViewById(R.id.score1)
    TextView score_limao;
    @ViewById(R.id.score2)
    TextView score_jishu;
    @ViewById(R.id.score3)
    TextView score_zhunshi;
    @ViewById(R.id.id_rel_robmsg)
    RelativeLayout rl_rob_person;
    @ViewById(R.id.act_orderdetail_tv_ordername)
    TextView tv_name;
    @ViewById(R.id.act_orderdetail_tv_order_quantity)
    TextView tv_server_num;
    @ViewById(R.id.act_again_order)
    Button btn_publish_order_again;
    @ViewById(R.id.ll_pics)
    LinearLayout ll_pics;//显示照片的容器

    @Extra("orderBean")
    UserIssueBean orderBean;//跳到这个界面时传递的订单对象
    @Extra("type")
    int type;// 0代表是发布者跳转过来，1代表服务者跳到这个页面，2代表客户的的订单
    @Extra("id")
    String order_id;//带过来的订单的id

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.order_detail);
    }

    @AfterViews
    void afterViews(){
        // The dialog shown here is dismissed by getDetail, which onResume starts after the views
        // are bound.
        showProgressDialog();
    }

    @UiThread
    void setData(UserIssueBean bean){
        tv_adress.setText(getString(R.string.serve_address,bean.getAddress()));
        tv_desc.setText(getString(R.string.order_need,bean.getDesc()));
        tv_num.setText(getString(R.string.order_number,bean.getOrder_num()));
        tv_price.setText(getString(R.string.serve_price,bean.getServer_price()));
        tv_serveTime.setText(getString(R.string.serve_time,bean.getServer_time()));
        tv_phone.setText(getString(R.string.order_phone,bean.getPhone()));
        tv_time.setText(getString(R.string.release_time,bean.getPublish_time()));
        tv_contact.setText(getString(R.string.order_contact,bean.getUsername()));
        // setData runs after every fetch (each resume and each confirm), so clearing first stops
        // the photos from being appended again each time.
        if (ll_pics.getChildCount()>0)ll_pics.removeAllViews();

        if (bean.getImage()!=null && bean.getImage().size()>0){
            for (String imagePath: bean.getImage()) {
                // Sizes are raw pixels: each thumbnail is a 200x200 box with 10px padding, and
                // FIT_XY stretches the image to fill it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setPadding(10,10,10,10);
                image.setMaxHeight(200);
                // Each image path is relative; it is prefixed with Constant.HOSTURL, and the same
                // full URL is handed to PhotoViewActivity on tap.
                ImageLoader.getInstance(mContext).loadImage(mContext,image,Constant.HOSTURL+imagePath,R.mipmap.ic_launcher,200,200);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailActivity.this.mContext,PhotoViewActivity.class);
                        intent.putExtra("url",Constant.HOSTURL+imagePath);
                        startActivity(intent);
                    }
                });
                ll_pics.addView(image,params);
            }
        }

        //初始化底部按钮
        initBottomLayout(bean);
    }

    void initBottomLayout(UserIssueBean bean){
        // For status 5 or 6 this early hide is the only thing that hides the confirm button in the
        // customer branch, because none of its cases match those statuses.
        if (bean.getStatus()==5 || bean.getStatus()==6){//状态为5或6时直接隐藏下面的按钮
            btn_confirm.setVisibility(View.GONE);
            btn_publish_order_again.setVisibility(View.GONE);
        }

        // Server view: status 2 shows the completion button; statuses 1, 5 and 6 hide phone and
        // address; other statuses leave them visible.
        if (type==1){//是服务者的角度
            btn_publish_order_again.setVisibility(View.GONE);
            tv_phone.setVisibility(View.VISIBLE);
            tv_adress.setVisibility(View.VISIBLE);
            if (bean.getStatus()==2){
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("确认服务完成");
            }else {
                /*隐藏电话号码和地址*/
                if (bean.getStatus()==5 || bean.getStatus()==6 || bean.getStatus()==1){
                    tv_phone.setVisibility(View.GONE);
                    tv_adress.setVisibility(View.GONE);
                }
                btn_confirm.setVisibility(View.GONE);
            }

        }else {//是客户的角度,0为发布者角度
            // Republish is hidden first and shown again only for status 1 or 0. Status 0 does not
            // touch btn_confirm, so it keeps whatever visibility it already had.
            btn_publish_order_again.setVisibility(View.GONE);//客户端屏蔽掉这个按钮
            if (bean.getStatus()==3){
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("去付款");
            }else if (bean.getStatus()==2){
                btn_confirm.setVisibility(View.GONE);
            } else if (bean.getStatus()==4){
                btn_confirm.setText("去评论");
                btn_confirm.setVisibility(View.VISIBLE);
            } else if (bean.getStatus()==1){
                btn_confirm.setText("确认此人为我服务");
                btn_confirm.setVisibility(View.VISIBLE);
                btn_publish_order_again.setVisibility(View.VISIBLE);
            }
            else if (bean.getStatus()==0){
                /* 显示重新发布按钮 */
                btn_publish_order_again.setVisibility(View.VISIBLE);
            }

        }

        // The server panel is filled only when the order has a server user, and it is made visible
        // only for type 0.
        if (bean.getServer_user()!= null) showServerMsg(bean);
    }

    @Click(R.id.act_confirm_select_person)
    void confirmBtnClick(){
        // The dispatch matches the labels set in initBottomLayout: 2 runs confirmServerComplete, 4
        // opens the review screen, 1 runs confirmServer, and 3 opens payment. For example, status
        // 3 shows "去付款", and a tap starts PayActivity_ with the current bean.
        if (userIssueBean.getStatus()==2) {
            showProgressDialog();
            confirmServerComplete();//客户确认服务完成
        }
        else if (userIssueBean.getStatus()==4) ServiceRemarkActivity.jumpTothisActivity(mContext,String.valueOf(userIssueBean.getId()),userIssueBean.getServer_user());//跳到服务结束的评价
        else if (userIssueBean.getStatus()==1) {
            showProgressDialog();
            confirmServer(userIssueBean);//点击"确认此人为我服务"
        }
        else if (userIssueBean.getStatus()==3) goToPay(userIssueBean);//点击去付款
    }

    @Background
    void confirmServerComplete(){
        BaseEntity entity = AppApi.getsInstance(mContext).confirmServerComplete(app.getmUserinfo().getAccess_token(),String.valueOf(userIssueBean.getId()));
        // A non-null entity counts as success. getDetail runs either way, which refreshes the
        // status and dismisses the dialog shown by the click.
        if (entity!=null) baseUtil.showSnackBar(mContext,"确认成功");
        getDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means that returning from the pay or review screen shows the
        // updated status and buttons.
        getDetail();
    }

    @UiThread
    void hideConfirmButton(){
        btn_confirm.setVisibility(View.GONE);
    }

    /**
     * 跳到支付页面
     * @param userIssueBean
     */
    void goToPay(UserIssueBean userIssueBean){
        Intent intent = new Intent(mContext,PayActivity_.class);
        // The "bean" key matches PayActivity's @Extra("bean").
        intent.putExtra("bean",userIssueBean);
        startActivity(intent);
    }

    /**
     * 确认成功时提示用户
     * @param bean
     */
    @Background
    void confirmServer(UserIssueBean bean){
        // Unlike confirmServerComplete, this call passes the order id as an int rather than a
        // string.
        BaseEntity entity = AppApi.getsInstance(getApplicationContext()).confirmServer(app.getmUserinfo().getAccess_token(),bean.getId());
        if (entity!=null) baseUtil.showSnackBar(mContext,"确认成功");
        getDetail();
    }

    void showServerMsg(UserIssueBean bean){
        /**如果这个时候,是我发布了这个订单就需要显示服务者的信息*/
        if (type==0) rl_rob_person.setVisibility(View.VISIBLE);
        // Name and phone are joined by two spaces, so "A" and "123" show as "A  123".
        tv_name.setText(bean.getServer_user().getUsername()+"  "+bean.getServer_user().getPhone());
        tv_server_num.setText(getString(R.string.order_quantity,bean.getServer_user().getOrder_num()));
        score_limao.setText(getString(R.string.politeness,bean.getServer_user().getPolite_score()));
        score_jishu.setText(getString(R.string.technology,bean.getServer_user().getTechnology_score()));
        score_zhunshi.setText(getString(R.string.punctuality,bean.getServer_user().getTime_score()));
        // The server's picture URL is used as given, without the Constant.HOSTURL prefix that the
        // order photos get.
        ImageLoader.getInstance(mContext).loadImage(mContext,avater,bean.getServer_user().getPicture(),R.mipmap.ic_launcher,200,200);
    }

    @Background
    void getDetail(){
        UserIssueBean bean;
        // order_id takes priority here: an empty order_id falls back to orderBean's id, and a
        // non-empty one is parsed.
        if (TextUtils.isEmpty(order_id)) bean = AppApi.getsInstance(getApplicationContext()).getOrderDetail(app.getmUserinfo().getAccess_token(),orderBean.getId());
        else bean = AppApi.getsInstance(getApplicationContext()).getOrderDetail(app.getmUserinfo().getAccess_token(),Integer.parseInt(order_id));
        // The field is assigned before setData receives the same object, so the click handlers act
        // on the data that was last displayed.
        if (bean!=null) setData(userIssueBean = bean);
        // The dialog is dismissed even when the fetch returns null. In that case the screen and
        // userIssueBean keep their previous content, so the buttons still act on it.
        dismissProgressDialog();
    }

    @Click(R.id.act_again_order)
    void clickPublishAgain(){
        publishAgianAtBackgourd();
    }

    @Background
    void publishAgianAtBackgourd(){
        BaseEntity entity;
        showProgressDialog();
        // The id comes from orderBean when it is present and otherwise is parsed from order_id,
        // which is the reverse of getDetail's priority.
        entity = AppApi.getsInstance(mContext).publishOrder(app.getmUserinfo().getAccess_token(),orderBean==null?Integer.parseInt(order_id):orderBean.getId());
        // A non-null reply closes this screen; on failure the screen stays open and only the
        // dialog is dismissed.
        if (entity!=null) finish();//跳转回去
        dismissProgressDialog();
    }

    class MyOnclickListener implements View.OnClickListener{
        UserIssueBean bean;
        public MyOnclickListener(UserIssueBean bean){
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
