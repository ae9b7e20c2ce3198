/*
 * Shows orders that are open to be claimed and lets the user claim one from its row.
 * onBindViewHolder fills four text fields and wires the submit view. A click starts a background
 * thread that sends the claim request with the current user's access token and the order id. The
 * outcome is posted back to the UI thread, where a snackbar either offers a jump to the user's
 * order screen or closes the host activity. The host must be an Activity whose application object
 * is APP_, and it must be a BaseActivity for the jump to work.
 */
package com.belritro.ddbb.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritro.corelibrary.widget.recyleview.BaseRecyclerViewAdapter;
import com.belritro.ddbb.R;
import com.belritro.ddbb.activity.UserOrderActivity;
import com.belritro.ddbb.base.APP;
import com.belritro.ddbb.base.APP_;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.RobOrderBean;
import com.belritro.ddbb.util.BaseUtil;

import java.util.List;

public class RobOrderListAdapter extends BaseRecyclerViewAdapter<RobOrderListAdapter.Viewholder> {
    List<RobOrderBean> mList;
    Activity context;
    APP app;
    BaseUtil baseUtil;
    public RobOrderListAdapter(List<RobOrderBean> robOrderBeanList, Activity context, APP app,BaseUtil baseUtil){
        this.mList = robOrderBeanList;
        this.context = context;
        this.app = app;
        this.baseUtil = baseUtil;
    }

    @Override
    public Viewholder getViewHolder(View view) {
       return new Viewholder(view);
    }

    @Override
    public View getItemView(int type, ViewGroup parent) {
        // With a null root the layout's root params are dropped, so the next line sets
        // match-parent in both directions explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_roborder_list,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, int position) {
        // Declared final so that the click listener and the thread it starts can capture this
        // row's order.
        final RobOrderBean robOrderBean = mList.get(position);
        // TextUtils.isEmpty is true for both null and "", so a missing order number shows as blank
        // text, not as "null".
        viewholder.num.setText(TextUtils.isEmpty(robOrderBean.getOrder_num())?"":robOrderBean.getOrder_num());

        viewholder.desc.setText(TextUtils.isEmpty(robOrderBean.getDesc())?"":robOrderBean.getDesc());

        viewholder.price.setText(TextUtils.isEmpty(robOrderBean.getServer_price())?"":robOrderBean.getServer_price());

        viewholder.time.setText(TextUtils.isEmpty(robOrderBean.getPublish_time())?"":robOrderBean.getPublish_time());

        viewholder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request runs on a new thread because Android does not allow network access
                // on the main thread; each click starts another thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is read from the application object at click time, so it
                        // reflects whichever user info is current then.
                        APP_ app = (APP_) context.getApplicationContext();
                        BaseEntity baseEntity =  AppApi.getsInstance(context).robOrdeer(app.getmUserinfo().getAccess_token(),robOrderBean.getId());
                        // A non-null result counts as a successful claim; null is shown as the
                        // order having been taken by someone else.
                        if(baseEntity != null){

                            // Snackbars touch views, so both outcomes are posted back to the UI
                            // thread with runOnUiThread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseUtil.showSnackBar(context,"恭喜抢单成功","点击去查看详情",toDetailListener);
                                }
                            });
                        }else {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseUtil.showSnackBar(context,"抢单失败,您的单子被别人抢走啦！","关闭页面",onClickListener);

                                }
                            });
                        }



                    }
                }).start();
            }
        });

    }

    /**
     * Action for the failure snackbar: it finishes the activity hosting the list.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            context.finish();
        }
    };

    /**
     * Action for the success snackbar: it opens the user's order screen. The cast requires the
     * host to be a BaseActivity, or it throws ClassCastException.
     */
    View.OnClickListener toDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserOrderActivity.jumpTothisActivity((BaseActivity) context);
        }
    };
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the five row views once per inflated row; submit is the view that triggers the claim.
     */
    class Viewholder extends RecyclerView.ViewHolder{
        public TextView num;
        public TextView desc;
        public TextView price;
        public TextView time;
        public TextView submit;
        public Viewholder(View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.rob_list_num);
            desc = (TextView) itemView.findViewById(R.id.rob_list_desc);
            price = (TextView) itemView.findViewById(R.id.rob_list_price);
            time = (TextView) itemView.findViewById(R.id.rob_list_time);
            submit = (TextView) itemView.findViewById(R.id.rob_list_submit);
        }
    }
}
