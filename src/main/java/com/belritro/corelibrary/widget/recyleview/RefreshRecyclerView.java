/*
 * Wraps a RecyclerView in a SwipeRefreshLayout so that a pull-down calls the listener's onRefresh
 * and reaching the end of the list calls onLoadMore. The scroll listener records the last visible
 * position on every scroll. When scrolling stops on the adapter's last row, it sets isLoadingMore
 * and calls onLoadMore. It also enables pull-to-refresh only while the first item is fully shown
 * at the top. Adapters passed in are wrapped by AdapterWrapper, which appends one footer row while
 * load-more is on. Callers call complete() after a refresh or page load, which clears
 * isLoadingMore so that another load can start.
 */
package com.belritro.corelibrary.widget.recyleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belritro.corelibrary.R;
import com.belritro.corelibrary.util.UIUtil;

/**
 * 封装下拉刷新和上拉加载更多的RecyclerView
 * 功能：
 * 1、下拉刷新
 * 2、上拉加载更多
 *
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {


    private RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set by setAdapter. Its item count includes the footer row when hasFooter is true, and the
     * end-of-list check in the scroll listener relies on that.
     */
    private AdapterWrapper mInnerAdapter;

    //上下文
    private Context mContext;

    /**
     * Receives both onRefresh, registered through setOnRefreshListener, and onLoadMore. If it is
     * null, load-more still sets isLoadingMore but notifies no one, and the flag stays set until
     * complete() is called.
     */
    private SwipeRefreshListener mSwipeRefreshListener;

    //是否开启加载更多
    private boolean hasFooter = false;

    //是否正在加载更多
    private boolean isLoadingMore = false;

    //记录可以看到最后一个item的Position
    private int mLastVisibleItem = 0;


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both callbacks share mLastVisibleItem: onScrolled keeps it current, and onScrollStateChanged
     * reads it once scrolling settles.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Example: with 20 wrapped items and load-more on, the wrapper reports 21 rows. The
            // trigger then needs mLastVisibleItem == 20, meaning the footer row itself is visible
            // when scrolling stops.
            super.onScrollStateChanged(recyclerView, newState);
            /**
             * 当RecyclerView滑到底部且停止滑动的时候，触发加载更多
             */

            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !isRefreshing()//如果在刷新，或者在加载更多，则不会触发
                    && !isLoadingMore
                    && hasFooter //如果未开启上拉加载更多，则不会触发
                    && mLastVisibleItem + 1 == mInnerAdapter.getItemCount()) {//满足此条件，RecyclerView才会拉到底部
                // Set before the callback so that later idle events don't fire onLoadMore again.
                // Only complete() clears it.
                isLoadingMore = true;
                if (mSwipeRefreshListener != null) {
                    mSwipeRefreshListener.onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Stays 0 for any layout manager not handled below, which leaves pull-to-refresh
            // enabled.
            int firstVisibleItem = 0;

            if (mLayoutManager instanceof LinearLayoutManager) {
                /**
                 * 获取最后一个可见的ItemPosition
                 */
                mLastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                // Uses the first completely visible item, so refresh is enabled only once the top
                // row is fully shown. This is -1 when no item is fully visible, which disables
                // refresh.
                firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

            } else if (mLayoutManager instanceof GridLayoutManager) {

                mLastVisibleItem = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                firstVisibleItem = ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {

                // Holds one slot per span. Each column reports its own last visible position, and
                // the largest becomes the list's last visible item. Example: spans ending at 17
                // and 18 give 18.
                int[] lastPositions = new int[((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastPositions);
                mLastVisibleItem = findMax(lastPositions);

                // Reuses the same array for the first visible positions. Only the first span's
                // value decides whether refresh is enabled.
                int[] firstPositions = ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(lastPositions);
                firstVisibleItem = firstPositions[0];

            }

            // Pull-down works only at the top, so a downward swipe in mid-list scrolls the list
            // instead of starting a refresh.
            setEnabled(firstVisibleItem == 0);

        }
    };

    /**
     * Called from both constructors. Builds the inner RecyclerView with a LinearLayoutManager as
     * the default, attaches the scroll listener, and adds the view as the refresh layout's child
     * filling the parent.
     */
    private void init(Context context) {
        mContext = context;
        setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark);

        mRecyclerView = new RecyclerView(context);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        /**
         * 设置item增加、移除动画
         */
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnScrollListener(mScrollListener);

        mRecyclerView.setHasFixedSize(true);

        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 开启上拉加载更多
     */
    public void setIsLoadMore(boolean isLoadMore) {
        // Both the scroll trigger and the wrapper's item count read this flag, so turning it on
        // adds a footer row at the end. The adapter isn't notified here, so the change shows once
        // the adapter is next notified.
        hasFooter = isLoadMore;
    }




    /**
     * 是否可以支持上拉加载更多
     */
    public boolean getCanLoadMore(){
        return hasFooter;
    }

    public interface SwipeRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onLoadMore();
    }

    public void setSwipeRefreshListener(SwipeRefreshListener swipeRefreshListener) {
        mSwipeRefreshListener = swipeRefreshListener;
        // Also given to the SwipeRefreshLayout, so a pull-down calls onRefresh on this same
        // object.
        setOnRefreshListener(mSwipeRefreshListener);
    }

    public void setRecyclerLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Kept in the field because onScrolled chooses how to read visible positions from the
        // manager's type.
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call creates a new wrapper. The RecyclerView's item counts and view types all go
        // through the wrapper rather than the adapter given here.
        mInnerAdapter = new AdapterWrapper(mContext, adapter);
        mRecyclerView.setAdapter(mInnerAdapter);
    }


    /**
     * 设置item增加、移除动画
     */

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        mRecyclerView.setItemAnimator(itemAnimator);
    }


    public void showRefreshing(final boolean isRefreshing) {
        // Posted so it runs after the view has been laid out. When hiding, the spinner's end
        // offset moves off screen to -100dp; when showing, it moves to 50dp. The refreshing state
        // is set after that.
        post(new Runnable() {
            @Override
            public void run() {

                if(!isRefreshing){
                    setProgressViewOffset(false,0, UIUtil.dip2px(mContext,-100));
                }else{
                    setProgressViewOffset(false,0,UIUtil.dip2px(mContext, 50));
                }
                setRefreshing(isRefreshing);

            }
        });
    }

    /**
     * Ends both a refresh and a page load, then redraws through the wrapper so that new data or a
     * changed hasFooter shows.
     */
    public void complete() {
        setRefreshing(false);
        isLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setAdapter has been called.
     */
    public void notifyDataSetChanged(){
        if(mInnerAdapter!=null)
            mInnerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the largest entry. It starts from index 0, so the array needs at least one element.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * Adds one footer row after the wrapped adapter's rows when hasFooter is true and forwards
     * every other position unchanged, so positions 0 to n-1 match the wrapped adapter.
     */
    private class AdapterWrapper extends RecyclerView.Adapter {

        // Item rows keep the wrapped adapter's own view types; the footer's is kept out of their way.
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;

        private Context mContext;
        private RecyclerView.Adapter mAdapter;

        public AdapterWrapper(Context context, RecyclerView.Adapter wrappedAdapter) {
            mContext = context;
            mAdapter = wrappedAdapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;
            // Any type other than TYPE_FOOTER goes to the wrapped adapter. Only TYPE_FOOTER builds
            // the footer view.
            switch (viewType) {
                default: {
                    //item
                    holder = mAdapter.onCreateViewHolder(parent, viewType);
                }
                break;
                case TYPE_FOOTER: {
                    //底部
                    View footer = LayoutInflater.from(mContext).inflate(R.layout.lib_recyle_footview, null);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    footer.setLayoutParams(params);
                    holder = new FooterViewHolder(footer);
                }
                break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //当前位置如果是最后一个item的位置，则直接退出，不再执行以下代码
            if (hasFooter && position + 1 == getItemCount()) {
                // The footer has no data to bind. Example: with 20 items the footer is position
                // 20, while the wrapped adapter only has positions 0 to 19.
                return;
            }
            mAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Example: 20 wrapped items give 21 with the footer on and 20 with it off.
            return hasFooter ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same last-position test as onBindViewHolder, so the footer's type and its
            // skipped binding match.
            if (hasFooter && position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position);
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }

        }

    }

}
