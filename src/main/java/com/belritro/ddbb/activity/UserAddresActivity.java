/*
 * Loads the address list on a background thread and hands it to the UI thread, which builds a
 * fresh adapter each time. A confirmed delete also runs in the background and then repeats the
 * load. Every call takes the access token from the signed-in user's info.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritro.corelibrary.widget.recyleview.implement.OnRecyclerItemListener;
import com.belritro.ddbb.R;
import com.belritro.ddbb.adapter.UserAddresAdapter;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.PersonArdessBean;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的地址: lists the user's addresses, adds one through AddAddresActivity and deletes one after a
 * long click and a confirmation. The list is read again after each change.
 */
@EActivity(R.layout.activity_user_addres)
public class UserAddresActivity extends BaseActivity {

    @ViewById(R.id.act_user_addres_rv)
    RecyclerView mRecyclerView;

    public static void jumpTothisActivity(BaseActivity activity) {
        // UserAddresActivity_ is the subclass AndroidAnnotations generates for @EActivity; it sets
        // the layout and injects the views, so it is the class to start.
        Intent intent = new Intent(activity, UserAddresActivity_.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "我的地址";
    }

    @AfterViews
    void afterView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getAddressList();
    }

    @Background
    void getAddressList() {
        // @Background runs this off the UI thread, so the blocking network call does not freeze
        // the screen.
        List<PersonArdessBean> list = AppApi.getsInstance(mContext).getAddressList(app.getmUserinfo().getAccess_token());
        // A null list leaves the shown one as it is.
        if (list != null) {
            setAdapter(list);
        }
    }

    @UiThread
    void setAdapter(final List<PersonArdessBean> list) {
        // A new adapter replaces the old one on each load, so click positions always index this
        // list.
        UserAddresAdapter adapter = new UserAddresAdapter(list, mContext);
        adapter.setOnItemListener(new OnRecyclerItemListener() {
            @Override
            public void onItemClick(int position, int viewID, RecyclerView.ViewHolder holder, View v) {
            }

            @Override
            public void onItemLongClick(int position, int viewID, RecyclerView.ViewHolder holder, View v) {
                // The position is the holder's adapter position, which indexes the same list this
                // adapter was built from.
                confirmDelete(list.get(position));
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    void confirmDelete(final PersonArdessBean bean) {
        // Shows the address as the message; only the 删除 button leads to deletion, and cancel has
        // no action.
        showDialog(this, "删除地址", bean.getAddress(), "删除", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(bean.getId());
            }
        }, null, true);
    }

    @Background
    void deleteAddress(int id) {
        // The id is sent as a string; a null result leaves the list unchanged and shows no
        // message.
        BaseEntity entity = AppApi.getsInstance(mContext).deleteUserAddress(app.getmUserinfo().getAccess_token(), String.valueOf(id));
        if (entity != null) {
            baseUtil.showSnackBar(this, "地址已删除");
            // Reloads from the server rather than removing the row locally, so the list matches
            // what the server holds.
            getAddressList();
        }
    }

    @Click(R.id.act_user_addres_btn_add)
    void clickToAdd() {
        AddAddresActivity.jumpTothisActivity(this);
    }

    /**
     * AddAddresActivity answers RESULT_OK only once the address is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any other result, such as a back press, leaves the list as it is.
            getAddressList();
        }
    }
}
