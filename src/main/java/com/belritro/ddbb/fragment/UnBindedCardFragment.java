/*
 * Collects a bank name and card number and binds the card to the signed-in user. The confirm click
 * shows the progress dialog, then either reports incomplete input and dismisses it or hands off to
 * bindCard in the background, which sends the token, card number and bank name and, on a non-null
 * reply, sets RESULT_OK and finishes the host activity.
 */
package com.belritro.ddbb.fragment;

import android.app.Activity;
import android.widget.EditText;

import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.BaseEntity;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.view_unbindcard)
public class UnBindedCardFragment extends BaseFragment {

    @ViewById(R.id.act_et_cardname)
    EditText mEtBank;
    @ViewById(R.id.act_et_cardnum)
    EditText mEtCardNum;


    @Click(R.id.act_confirm_withdraw)
    void sumitToBindCard() {
        mBaseActivity.showProgressDialog();
        // Only emptiness is checked; any non-empty text is sent as typed.
        if (mEtBank.getText().length() == 0 || mEtCardNum.getText().length() == 0) {
            baseUtil.showSnackBar(mBaseActivity, "信息填写不完整");
            mBaseActivity.dismissProgressDialog();
        } else {
            bindCard();
        }
    }

    @Background
    void bindCard() {
       BaseEntity entity= AppApi.getsInstance(mBaseActivity).bindUserCard(app.getmUserinfo().getAccess_token(), mEtCardNum.getText().toString(),mEtBank.getText().toString());
        if(entity!=null){
            baseUtil.showSnackBar(mBaseActivity, "添加成功");
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
        }
        mBaseActivity.dismissProgressDialog();
    }

}
