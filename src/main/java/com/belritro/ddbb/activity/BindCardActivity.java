/*
 * Hosts one of two card fragments, chosen by the bind extra. True shows BindCardFragment_ with the
 * passed card bean under the argument key "bean"; false shows UnBindedCardFragment_. Callers start
 * it through jumpTothisActivity, which sets both extras and uses startActivityForResult with
 * request code 0.
 */
package com.belritro.ddbb.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.entity.UserAccountBean;
import com.belritro.ddbb.fragment.BindCardFragment_;
import com.belritro.ddbb.fragment.UnBindedCardFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_bindcard)
public class BindCardActivity extends BaseActivity {
    @Override
    protected String getToolbarTitle() {
        return "绑定银行卡";
    }
    BindCardFragment_ bindCardFragment;
    UnBindedCardFragment_ unbindCardFragment;
    @Extra("bind")
    boolean isBind;
    @Extra("userCardBean")
    UserAccountBean cardBean;
     public static void  jumpTothisActivity(BaseActivity activity, UserAccountBean bean, boolean isBind ){
         Intent intent = new Intent(activity,BindCardActivity_.class);
         intent.putExtra("userCardBean",bean);
         intent.putExtra("bind",isBind);
         activity.startActivityForResult(intent,0);
     }

    @AfterViews
    void afterViews(){
        unbindCardFragment = new UnBindedCardFragment_();
        bindCardFragment = new BindCardFragment_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", cardBean);
        // Only the bind fragment receives the bean. Both fragments are created on every call, but
        // only one is added.
        bindCardFragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // replace removes whatever the container held before adding the chosen fragment, so one
        // card fragment is shown.
        if(isBind )
            transaction.replace(R.id.act_bindcard_fl, bindCardFragment);

        else
            transaction.replace(R.id.act_bindcard_fl, unbindCardFragment);

        transaction.commit();
    }
}
