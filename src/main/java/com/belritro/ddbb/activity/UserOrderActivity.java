/*
 * Shows the user's orders on two tabs, published and served, each backed by its own
 * OrderListFragment_ instance. The instances are built in afterView with a "type" argument. The
 * buttons swap them into the container and restyle each other. status records the visible tab, and
 * any event posted on the default EventBus reloads that tab while the activity is registered.
 */
package com.belritro.ddbb.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.fragment.OrderListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_user_order) public class UserOrderActivity extends BaseActivity {
  @ViewById(R.id.act_order_btn_issue) TextView mBtnIssue;//发布
  @ViewById(R.id.act_order_btn_serve) TextView mBtnServe;//服务
  /**
   * 0 selects the published tab and 1 the served tab; the default 0 matches the fragment loaded
   * first in afterView.
   */
  int status;

  OrderListFragment_ fragment_publish;
  OrderListFragment_ fragment_server;
  FragmentTransaction transaction;
  Bundle bundle_publish;
  Bundle bundle_server;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so onUserEvent receives events for the
    // activity's whole lifetime.
    EventBus.getDefault().register(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Subscribing to Object matches every posted event. Each one reloads the tab that status
   * selects, so status and the button styles stay in step.
   */
  @Subscribe public void onUserEvent(Object obj) {
    loadFragment(status == 0 ? fragment_publish : fragment_server);
  }

  @AfterViews void afterView() {
    bundle_publish = new Bundle();
    bundle_server = new Bundle();
    // Each instance gets a different "type" value (0 or 1); only the fragment reads it.
    bundle_publish.putInt("type", 0);
    bundle_server.putInt("type", 1);
    fragment_publish = new OrderListFragment_();
    fragment_server = new OrderListFragment_();
    fragment_publish.setArguments(bundle_publish);
    fragment_server.setArguments(bundle_server);
    loadFragment(fragment_publish);
  }

  /**
   * replace swaps in one of the two fragment instances created in afterView. Those instances are
   * reused on every switch. State loss is allowed, since an event may come while the screen is
   * stopped.
   */
  void loadFragment(Fragment fragmentShow) {
    transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.act_user_order_fl, fragmentShow);
    transaction.commitAllowingStateLoss();
  }

  @Click(R.id.act_order_btn_issue) void clickToUserIssue() {
    // Tapping the tab that is already active does nothing; otherwise status, both button styles
    // and the shown fragment change together.
    if (status == 1) {
      status = 0;
      mBtnIssue.setBackgroundResource(R.drawable.shape_order_issue_bg);
      mBtnIssue.setTextColor(getResources().getColor(R.color.white));
      mBtnServe.setBackgroundResource(R.drawable.shape_order_serve_bg);
      mBtnServe.setTextColor(getResources().getColor(R.color.center_red));
      loadFragment(fragment_publish);
    }
  }

  @Click(R.id.act_order_btn_serve) void clickToUserServe() {
    // Mirror of clickToUserIssue: it only acts when the published tab is active.
    if (status == 0) {
      status = 1;
      mBtnIssue.setBackgroundResource(R.drawable.shape_order_serve_btn_bg);
      mBtnIssue.setTextColor(getResources().getColor(R.color.center_red));
      mBtnServe.setBackgroundResource(R.drawable.shape_order_issue_btn_bg);
      mBtnServe.setTextColor(getResources().getColor(R.color.white));
      loadFragment(fragment_server);
    }
  }

  public static void jumpTothisActivity(BaseActivity activity) {
    Intent intent = new Intent(activity, UserOrderActivity_.class);
    activity.startActivity(intent);
  }

  @Override protected String getToolbarTitle() {
    return "订单";
  }
}
