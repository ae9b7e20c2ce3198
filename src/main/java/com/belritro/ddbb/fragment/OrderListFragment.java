/*
 * Shows a paged, pull-to-refresh list of the user's orders, fetching published or served orders
 * depending on the type argument. getOrderList picks the API call by type; each fetch runs in the
 * background, stores the page count in maxPage and hands the page to setAdapter on the UI thread.
 * A null adapter means a fresh list: onResume and onRefresh clear it and reset pageIndex to 1,
 * while onLoadMore bumps pageIndex so the next page is appended.
 */
package com.belritro.ddbb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.corelibrary.widget.recyleview.implement.OnRecyclerItemListener;
import com.belritro.ddbb.R;
import com.belritro.ddbb.activity.OrderDetailActivity_;
import com.belritro.ddbb.adapter.UserIssueAdapter;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseListEntity;
import com.belritro.ddbb.entity.UserIssueBean;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_orderlist)
public class OrderListFragment extends BaseFragment implements RefreshRecyclerView.SwipeRefreshListener {
    /**
     * getOrderList compares type only with TYPE_PUBLISH, so any other value fetches served orders.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_ROBED = 1;
    @ViewById(R.id.act_userorder_recyleview)
    RefreshRecyclerView mRefreshRecyclerView;
    @FragmentArg("type")
    int type;

    /**
     * 1-based page to request next; reset to 1 on resume and refresh, incremented only in
     * onLoadMore.
     */
    int pageIndex = 1;
    UserIssueAdapter adapter;
    private List<UserIssueBean> mEntityList;
    /**
     * Total page count from the last reply; when it equals pageIndex during an append, load-more
     * is turned off.
     */
    int maxPage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @AfterViews
    void afterView() {
        mRefreshRecyclerView.getRecyclerView().setHasFixedSize(true);
        mRefreshRecyclerView.showRefreshing(true);
        mRefreshRecyclerView.setSwipeRefreshListener(this);
    }

    @Background
    protected void getPublishOrderList() {
        BaseListEntity<UserIssueBean> listEntity = AppApi.getsInstance(mBaseActivity).getIssueList(app.getmUserinfo().getAccess_token(), pageIndex);
        mEntityList = listEntity.getList();
        maxPage = listEntity.getPage();
        if (mEntityList != null) {
            if (mEntityList.size() == 0) {
                baseUtil.showSnackBar(mBaseActivity, "暂时没有新的数据");
            }
            setAdapter(mEntityList, mRefreshRecyclerView);
        }
    }

    @Background
    protected void getServerOrder() {
        BaseListEntity<UserIssueBean> listEntity = AppApi.getsInstance(mBaseActivity).getServerList(app.getmUserinfo().getAccess_token(), pageIndex);
        mEntityList = listEntity.getList();
        maxPage = listEntity.getPage();
        if (mEntityList != null) {
            if (mEntityList.size() == 0) {
                baseUtil.showSnackBar(mBaseActivity, "暂无数据");
            }
            setAdapter(mEntityList, mRefreshRecyclerView);
        }
    }

    @UiThread
    protected void setAdapter(List<UserIssueBean> mEntityList, RefreshRecyclerView mRefreshRecyclerView) {
        // First page: load-more is enabled only for more than 10 items, so a first page of 8 shows
        // with no further paging.
        if (adapter == null) {
            //未设置前进行判断是否有下一页
            if (mEntityList.size() > 10) {
                mRefreshRecyclerView.setIsLoadMore(true);
            }
            adapter = new UserIssueAdapter(mEntityList, mBaseActivity);
            mRefreshRecyclerView.setAdapter(adapter);
            adapter.setOnItemListener(new MyRecyclerItemListener(mEntityList));
            mRefreshRecyclerView.setRefreshing(false);
        } else {
            // Append path: with maxPage 3, loading page 3 turns load-more off, so onLoadMore stops
            // before asking for page 4.
            if (maxPage == pageIndex) {
                mRefreshRecyclerView.setIsLoadMore(false);
            }
            List<UserIssueBean> list = adapter.getList();
            // The new page is added to the list the adapter already holds, then complete() ends
            // the load-more state.
            list.addAll(mEntityList);
            adapter.refreshList(list);
            mRefreshRecyclerView.complete();
        }
    }


    /**
     * Opens the order detail screen for the clicked row, passing the bean, its id as a string and
     * this fragment's type; rows are looked up in the list given at construction.
     */
    class MyRecyclerItemListener extends OnRecyclerItemListener {
        List<UserIssueBean> mEntityList;

        public MyRecyclerItemListener(List<UserIssueBean> mEntityList) {
            this.mEntityList = mEntityList;
        }

        @Override
        public void onItemClick(int position, int viewType, RecyclerView.ViewHolder holder, View v) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity_.class);
            UserIssueBean bean = mEntityList.get(position);
            // The status is set on the bean before it goes into the intent, so the detail screen
            // receives it with status 0.
            bean.setCurrentIdStatus(0);
            intent.putExtra("orderBean", bean);
            intent.putExtra("id", String.valueOf(bean.getId()));
            intent.putExtra("type", type);

            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the adapter makes the next setAdapter rebuild the list from the first page
        // instead of appending to it. Without this, every resume would add the fetched page again.
        adapter = null;
        pageIndex = 1;
        getOrderList();
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        adapter = null;
        getOrderList();
    }

    void getOrderList() {
        if (type == TYPE_PUBLISH) {
            getPublishOrderList();
        } else {
            getServerOrder();
        }
    }

    @Override
    public void onLoadMore() {
        // The page only advances while the view still allows load-more, which setAdapter switches
        // off on the last page.
        if (mRefreshRecyclerView.getCanLoadMore()) {
            pageIndex++;
            getOrderList();
        }
    }
}
