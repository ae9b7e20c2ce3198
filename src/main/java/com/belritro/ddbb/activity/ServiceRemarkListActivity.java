/*
 * Shows a paged list of reviews about the current user, with pull-to-refresh and load-more.
 * afterView starts the spinner, turns load-more off, keeps the ImageLoader and loads the first
 * page. getRemarkList fetches the list for pageIndex and the page count, stores the count in
 * maxPage, and passes a non-null list to setAdapter on the UI thread. setAdapter builds the
 * adapter when none exists, which happens on the first load and after a refresh. Otherwise it
 * appends the new items and turns load-more off once pageIndex reaches maxPage.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.corelibrary.widget.loadingView.LoadingView;
import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.corelibrary.widget.recyleview.implement.OnRecyclerItemListener;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.ServiceRemarkAdapter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.ServiceRmarkBean;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 服务评论列表
 */
@EActivity(R.layout.activity_service_remark_list)
public class ServiceRemarkListActivity extends BaseActivity implements RefreshRecyclerView.SwipeRefreshListener {

    @ViewById(R.id.loadView)
    LoadingView mLoadingView;
    @ViewById(R.id.act_remark_list_recyleview)
    RefreshRecyclerView mRefreshRecyclerView;


    ServiceRemarkAdapter adapter;
    private List<ServiceRmarkBean> mEntityList;
    private ImageLoader mImageLoader;

    /**
     * The first load and onRefresh request page 1.
     */
    int pageIndex = 1;
    /**
     * Page count from the server, compared with pageIndex when a page is appended.
     */
    int maxPage;

    @AfterViews
    void afterView() {
        mRefreshRecyclerView.showRefreshing(true);
        mRefreshRecyclerView.setIsLoadMore(false);
        mRefreshRecyclerView.setSwipeRefreshListener(this);
        mImageLoader = ImageLoader.getInstance(mContext);
        getRemarkList(mEntityList, mRefreshRecyclerView, mLoadingView);
    }

    @Background
    protected void getRemarkList(List<ServiceRmarkBean> entityList, RefreshRecyclerView rv, LoadingView loadingView) {

        List<ServiceRmarkBean> mEntityList = AppApi.getsInstance(mContext).getRmarkList(app.getmUserinfo().getAccess_token(), pageIndex).getList();
        maxPage = AppApi.getsInstance(mContext).getRmarkList(app.getmUserinfo().getAccess_token(), pageIndex).getPage();
        // A null list skips setAdapter completely.
        if (mEntityList != null) {
            // An empty list still reaches setAdapter, after the "no data" snackbar.
            if (mEntityList.size() == 0)
                baseUtil.showSnackBar(this, "暂无数据");
            setAdapter(mEntityList, mRefreshRecyclerView, mLoadingView);
        }

    }

    @UiThread
    protected void setAdapter(List<ServiceRmarkBean> mEntityList, RefreshRecyclerView mRefreshRecyclerView, LoadingView loadingView) {
        mRefreshRecyclerView.setRefreshing(false);
        if (adapter == null) {
            // Load-more is turned on only when the first page has more than 10 items. A page of
            // exactly 10 leaves it off.
            if (mEntityList.size() > 10) {
                mRefreshRecyclerView.setIsLoadMore(true);
            }
            adapter = new ServiceRemarkAdapter(mEntityList, mContext, mImageLoader);

            mRefreshRecyclerView.setAdapter(adapter);

            adapter.setOnItemListener(new MyRecyclerItemListener(mEntityList));
            loadingView.showContentView(mRefreshRecyclerView);
        } else {
            // This is an equality test. For example, with maxPage 3, the append for page 3 turns
            // load-more off.
            if (maxPage == pageIndex)
                mRefreshRecyclerView.setIsLoadMore(false);

            // New items are added to the adapter's own list, which is then passed back through
            // reflush.
            List<ServiceRmarkBean> list = adapter.getList();
            list.addAll(mEntityList);
            adapter.reflush(list);
            mRefreshRecyclerView.complete();

        }
    }

    class MyRecyclerItemListener extends OnRecyclerItemListener {

        List<ServiceRmarkBean> mEntityList;

        public MyRecyclerItemListener(List<ServiceRmarkBean> entityList) {
            this.mEntityList = entityList;
        }


        @Override
        public void onItemClick(int position, int viewType, RecyclerView.ViewHolder vh, View view) {


        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex only advances while load-more is enabled, so a turned-off list asks for no
        // more pages.
        if (mRefreshRecyclerView.getCanLoadMore()) {
            pageIndex++;
            getRemarkList(mEntityList, mRefreshRecyclerView, mLoadingView);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Clearing the adapter makes the next setAdapter build a fresh one, dropping the pages
        // appended earlier.
        adapter = null;
        getRemarkList(mEntityList, mRefreshRecyclerView, mLoadingView);
    }

    public static void jumpTothisActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, ServiceRemarkListActivity_.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "对我的评价";
    }
}
