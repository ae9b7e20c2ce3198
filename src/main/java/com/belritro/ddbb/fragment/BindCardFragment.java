/*
 * Shows a bound bank card passed in as the fragment argument and lets the user unbind it.
 * afterView copies the card's bank id into mID and fills the text views; the unbind click runs
 * unBindCard in the background, which sends the access token and that id and, on a non-null reply,
 * sets RESULT_OK and finishes the host activity.
 */
package com.belritro.ddbb.fragment;

import android.app.Activity;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.UserAccountBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.view_cardbinded)
public class BindCardFragment extends BaseFragment {
    @ViewById(R.id.act_bind_bankname)
    TextView cardname;
    @ViewById(R.id.act_bind_banknum)
    TextView cardNum;
    @ViewById(R.id.act_bind_owner)
    TextView cardOwner;
    @FragmentArg("bean")
    UserAccountBean bean;
    /**
     * Bank id of the shown card, set in afterView and read by unBindCard, so the views must be
     * bound before an unbind click.
     */
    int mID;

    @Click(R.id.act_unbind)
    void submitClick() {
        unBindCard();
    }

    @AfterViews
    void afterView() {
        mID = bean.getBank_id();
        cardname.setText(bean.getBank_fullname());
        cardNum.setText(bean.getBank_number());
        // The card is bound by its signed-in owner, so the owner is the user.
        cardOwner.setText(app.getmUserinfo().getDetail().getUsername());
    }

    @Background
    void unBindCard() {
        mBaseActivity.showProgressDialog();
        BaseEntity entity = AppApi.getsInstance(mBaseActivity).unBindBank(app.getmUserinfo().getAccess_token(), mID);
        // A null reply leaves the activity open; only the progress dialog is dismissed.
        if (entity != null) {
            baseUtil.showSnackBar(mBaseActivity, "解绑成功");
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
        }
        mBaseActivity.dismissProgressDialog();
    }
}
