/*
 * Shows the user's income records in a paged, pull-to-refresh list. afterView shows the spinner,
 * registers the activity as the refresh listener and loads the first page in the background.
 * Results go to setAdapter on the UI thread, which builds the adapter on the first load and
 * appends later pages. A pull-down resets the page index and the adapter so the next result
 * replaces the list, while load-more advances pageIndex before fetching. Load-more is turned on
 * only when the first page holds more than 10 records, and turned off once pageIndex reaches the
 * server's page count.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritro.corelibrary.widget.loadingView.LoadingView;
import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.corelibrary.widget.recyleview.implement.OnRecyclerItemListener;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.AccountDetailAdapter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AccountDetailBean;
import com.belritro.ddbb.entity.AppApi;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_detail)
public class AccountDetailActivity extends BaseActivity implements RefreshRecyclerView.SwipeRefreshListener {


    @ViewById(R.id.loadView)
    LoadingView mLoadingView;

    @ViewById(R.id.act_account_detail_recyleview)
    RefreshRecyclerView mRefreshRecyclerView;

    private List<AccountDetailBean> mEntityList;

    AccountDetailAdapter adapter;

    /**
     * Page number sent to the server. It starts at 1 and onRefresh resets it to 1.
     */
    int pageIndex = 1;

    /**
     * Total page count from the last response. It is compared with pageIndex to stop loading more.
     */
    int maxPage ;

    @Override
    protected String getToolbarTitle() {
        return "收入明细";
    }



    public  static void jumpTothisActivity(BaseActivity activity){
        Intent intent =  new Intent(activity,AccountDetailActivity_.class);
        activity.startActivity(intent);
    }

    @AfterViews
    void afterView(){
        mRefreshRecyclerView.showRefreshing(true);
        // Off until the first page shows more than 10 records.
        mRefreshRecyclerView.setIsLoadMore(false);
        mRefreshRecyclerView.setSwipeRefreshListener(this);

        getAccountList(mEntityList,mRefreshRecyclerView,mLoadingView);
    }

    /**
     * Runs off the main thread. An empty list also shows a notice, and a null list changes
     * nothing.
     */
    @Background
    protected void getAccountList(List<AccountDetailBean> mEntityList, final RefreshRecyclerView mRefreshRecyclerView, final LoadingView loadingView) {
        // Network call made on the background thread. The returned list and page count feed
        // setAdapter.
        List<AccountDetailBean> list = AppApi.getsInstance(mContext).getAccountList(app.getmUserinfo().getAccess_token(), pageIndex).getList();
        maxPage = AppApi.getsInstance(mContext).getAccountList(app.getmUserinfo().getAccess_token(),pageIndex).getPage();
        if(list!=null) {
            if (list.size() == 0){
                baseUtil.showSnackBar(AccountDetailActivity.this, "暂无数据");
            }
            setAdapter(list,mRefreshRecyclerView,mLoadingView);
        }

    }

    @UiThread
    protected void setAdapter(final List<AccountDetailBean> mEntityList, final RefreshRecyclerView mRefreshRecyclerView, final LoadingView
                              loadingView) {
        // Stops the pull-down spinner for both first loads and appended pages.
        mRefreshRecyclerView.setRefreshing(false);
        if(adapter==null) {
            // Example: a first page of 11 records turns load-more on; 10 or fewer keeps it off.
            if(mEntityList.size()>10){
                mRefreshRecyclerView.setIsLoadMore(true);
            }
            adapter = new AccountDetailAdapter(mEntityList, mContext);
            mRefreshRecyclerView.setAdapter(adapter);
            adapter.setOnItemListener(new MyRecyclerItemListener(mEntityList));
            loadingView.showContentView(mRefreshRecyclerView);
        }else {
            // Example: with maxPage 3, the result for page 3 turns load-more off, so page 4 is
            // never requested.
            if (maxPage == pageIndex)
                mRefreshRecyclerView.setIsLoadMore(false);

            List<AccountDetailBean> list = adapter.getList();
            // Appends the new page to the adapter's own list before handing it back. complete()
            // then clears the loading flag.
            list.addAll(mEntityList);
            adapter.reflush(list);
            mRefreshRecyclerView.complete();
        }

    }

    @Override
    public void onLoadMore() {
        // Skips when load-more is off, so pageIndex doesn't advance past the last page.
        if(mRefreshRecyclerView.getCanLoadMore()) {
            pageIndex++;
            getAccountList(mEntityList, mRefreshRecyclerView, mLoadingView);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter makes setAdapter rebuild from page 1 instead of appending.
        pageIndex=1;
        adapter=null;
        getAccountList(mEntityList,mRefreshRecyclerView,mLoadingView);
    }
    /**
     * Keeps the list given at creation. Its click callback does nothing.
     */
    class  MyRecyclerItemListener extends OnRecyclerItemListener{
        List<AccountDetailBean> mEntityList;
        public MyRecyclerItemListener(List<AccountDetailBean> mEntityList) {
            this.mEntityList =mEntityList;
        }

        @Override
        public void onItemClick(int position, int viewID, RecyclerView.ViewHolder holder, View v) {

        }
    }

}
