/*
 * Lets the user pick their work types from a server list and save the checked ones. afterView
 * starts getWorkType in the background, and setAdapter then builds the adapter on the UI thread
 * and swaps the loading view for the list. Checkbox changes reach the adapter and the
 * onItemCheckedChaged callback. Any menu item sends adapter.getChecked() in the background and
 * closes the screen when the server answers.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belritro.corelibrary.widget.loadingView.LoadingView;
import com.belritro.corelibrary.widget.recyleview.RefreshRecyclerView;
import com.belritro.corelibrary.widget.recyleview.implement.OnRecyclerItemListener;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.UserWorkAdapter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.WorkNameBean;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_work) public class UserWorkActivity extends BaseActivity {
  @ViewById(R.id.act_user_work_recyleview) RefreshRecyclerView mRefreshRecyclerView;//显示工种的列表
  UserWorkAdapter adapter;
  @ViewById(R.id.loadView) LoadingView mLoadingView;
  private List<WorkNameBean> mEntityList;
  /**
   * Kept in step by onItemCheckedChaged; the save reads adapter.getChecked(), not this list.
   */
  private List<String> idsList;

  /**
   * 进行刷新控件的初始化
   */
  @AfterViews void afterView() {
    idsList = new ArrayList<>();
    mRefreshRecyclerView.showRefreshing(false);//刷新
    mRefreshRecyclerView.setIsLoadMore(false);//不加载
    // getWorkType fetches the list itself; the fetched list reaches setAdapter as its argument.
    getWorkType(mEntityList, mRefreshRecyclerView, mLoadingView);
  }

  @Background protected void getWorkType(List<WorkNameBean> mEntityList,
      RefreshRecyclerView mRefreshRecyclerView, LoadingView loadingView) {
    // A null response leaves the loading view showing and adapter null, so the menu save returns
    // early.
    List<WorkNameBean> bean = AppApi.getsInstance(mContext).getWorkList(app.getmUserinfo().getAccess_token());
    if (bean != null) {
      setAdapter(bean, mRefreshRecyclerView, loadingView);
    }
  }

  @UiThread protected void setAdapter(List<WorkNameBean> mEntityList,
      RefreshRecyclerView mRefreshRecyclerView, LoadingView loadingView) {
    adapter = new UserWorkAdapter(mEntityList, mContext, onItemCheckedChaged);
    mRefreshRecyclerView.setAdapter(adapter);
    adapter.setOnItemListener(new MyRecyclerItemListener(mEntityList));
    loadingView.showContentView(mRefreshRecyclerView);
  }

  UserWorkAdapter.OnItemCheckedChaged onItemCheckedChaged =
      new UserWorkAdapter.OnItemCheckedChaged() {
        @Override public void onCheckedChaged(String id, boolean isChecked) {
          // remove takes out only the first matching id, so an id added twice keeps one copy after
          // unchecking.
          if (isChecked) idsList.add(id);
          else idsList.remove(id);
        }
      };

  class MyRecyclerItemListener extends OnRecyclerItemListener {
    List<WorkNameBean> mEntityList;

    public MyRecyclerItemListener(List<WorkNameBean> mEntityList) {
      this.mEntityList = mEntityList;
    }

    @Override public void onItemClick(int position, int viewType, RecyclerView.ViewHolder holder,
        View v) {
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  /**
   * Every menu item, whatever its id, triggers the save, once the list has loaded.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Guards against saving before the list has loaded, because the save reads the adapter's
    // checked items.
    if (adapter == null) return true;
    showProgressDialog();
    updateWorkerMsgAtBackground();
    return true;
  }

  @Background void updateWorkerMsgAtBackground() {
    BaseEntity bean = AppApi.getsInstance(mContext)
        .updateWorkerMsg(app.getmUserinfo().getAccess_token(), adapter.getChecked());
    // The screen closes only on a non-null response; the progress dialog is dismissed in both
    // cases.
    if (bean != null) {
      finish();
    }
    dismissProgressDialog();
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // Swaps the icon of action_search each time the menu is prepared.
    menu.findItem(R.id.action_search).setIcon(R.mipmap.ic_footprintchecked);
    return true;
  }

  public static void jumpTothisActivity(BaseActivity activity) {
    Intent intent = new Intent(activity, UserWorkActivity_.class);
    activity.startActivity(intent);
  }

  @Override protected String getToolbarTitle() {
    return "工种";
  }
}
