/*
 * Home screen. It starts the location service once the views are built and refreshes push tags on
 * every resume for a user whose uid is positive. Each of its three entries goes to the login
 * screen when nobody is logged in, and otherwise to the order list, order placement or user centre
 * screen.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.service.LocationService_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_main);
    }

    @Click(R.id.act_main_img_info)
    void bgClick() {
        BrowserActivity.jumpToThisActivity(mContext, "http://www.company.example");
    }

    @AfterViews
    void afterView() {
       startService(new Intent(this, LocationService_.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume re-sends the tags each time the screen returns to the foreground,
        // e.g. right after LoginActivity finishes on a successful login.
        if (app.getmUserinfo().getUid() > 0) {
            app.setJpushTags(app.getmUserinfo());
        }
    }

    @Click(R.id.act_main_ll_help)
    void clickToHelp() {
        if (!app.isLogin()) {
            LoginActivity.jumpTothisActivity(this);
        } else {
            RobOrderListActivity.jumpTothisActivity(this);
        }
    }

    @Click(R.id.act_main_ll_earn)
    void clickToEarn() {
        if (!app.isLogin()) {
            LoginActivity.jumpTothisActivity(this);
        } else {
            PlaceOrderActivity.jumpTothisActivity(this);
        }
    }

    @Click(R.id.act_main_ll_centre)
    void clickToUserCenter() {
        if (!app.isLogin()) {
            LoginActivity.jumpTothisActivity(this);
        } else {
            UserCenterActivity.jumpTothisActivity(this);
        }
    }

}
