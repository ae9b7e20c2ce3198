/*
 * Lists orders that have not been grabbed yet, using the user's stored coordinates, with
 * pull-to-refresh and load-more paging. afterView shows the spinner, registers this activity as
 * the swipe listener and requests the first page. request reads the latitude and longitude saved
 * under SpKeys and fetches server page pageIndex + 1 in the background. setAdapter then either
 * rebuilds the list or appends to it on the UI thread. onRefresh resets pageIndex to 0, and
 * onLoadMore raises it before each request.
 */
package com.belritro.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belritro.corelibrary.util.SpUtil;
import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.RobOrderListAdapter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.constant.SpKeys;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.RobOrderBean;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rob_orderlist)
public class RobOrderListActivity extends BaseActivity implements RefreshRecyclerView.SwipeRefreshListener {

    @ViewById(R.id.order_list)
    RefreshRecyclerView mRecyclerView;

    /**
     * Zero-based index of the page being requested. It starts at 0, so the first request asks the
     * server for page 1.
     */
    int pageIndex;

    RobOrderListAdapter adapter;
    /**
     * The list given to the adapter on page 0. Later pages are added to it.
     */
    List<RobOrderBean> mList;

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.rob_order_list);
    }

    @AfterViews
    void afterView() {
        mRecyclerView.showRefreshing(true);
        mRecyclerView.setSwipeRefreshListener(this);
        request();
    }

    public static void jumpTothisActivity(Context context) {
        Intent intent = new Intent(context, RobOrderListActivity_.class);
        context.startActivity(intent);
    }

    @Background
    void request() {
        // The request is made only when both stored coordinates are non-empty. Otherwise a
        // snackbar asks for location permission, the spinner stops and setAdapter is not called.
        if (!TextUtils.isEmpty(SpUtil.getString(SpKeys.LAT, "")) && !TextUtils.isEmpty(SpUtil.getString(SpKeys.LNG, ""))) {
            // The server numbers its pages from 1.
            setAdapter(AppApi.getsInstance(getApplicationContext()).getUnRobOrderList(app.getmUserinfo().getAccess_token()
                    ,SpUtil.getString(SpKeys.LNG, "")
                    ,SpUtil.getString(SpKeys.LAT, "")
                    ,pageIndex + 1).getList());
        } else {
            baseUtil.showSnackBar(this,"无法获取定位数据，请检查您的定位权限是否打开");
            mRecyclerView.showRefreshing(false);
        }

    }

    @UiThread
    void setAdapter(List<RobOrderBean> list) {
        // Page 0 builds a fresh adapter. Later pages are appended to its list.
        if (pageIndex == 0) {
            mList = list;
            adapter = new RobOrderListAdapter(mList, this, app,baseUtil);
            mRecyclerView.setAdapter(adapter);
            // Load-more is turned on only when the first page has more than 3 items. For example,
            // 4 items turn it on and 3 leave it off.
            if (adapter.getItemCount() > 3) {
                mRecyclerView.setIsLoadMore(true);
            } else {
                mRecyclerView.setIsLoadMore(false);
            }
        } else {
            mList.addAll(list);
            mRecyclerView.complete();
        }

        mRecyclerView.showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // After the first page pageIndex goes from 0 to 1, so request asks for server page 2.
        pageIndex += 1;
        request();
    }

    @Override
    public void onRefresh() {
        // Going back to 0 makes setAdapter build a new adapter instead of appending.
        pageIndex = 0;
        request();
    }

}
