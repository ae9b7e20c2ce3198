/*
 * Base for the app's fragments: it keeps the hosting activity from attach time, and
 * AndroidAnnotations injects the application and the shared BaseUtil into the generated subclass.
 */
package com.belritro.ddbb.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.belritro.ddbb.base.APP;
import com.belritro.ddbb.base.BaseActivity;
import com.belritro.ddbb.util.BaseUtil;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Fragment base: the hosting activity, the application and the shared helpers.
 */
@EFragment
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mBaseActivity;
    @App
    protected APP app;
    @Bean
    protected BaseUtil baseUtil;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to a BaseActivity; any other host
        // throws ClassCastException here.
        mBaseActivity = (BaseActivity) activity;
    }
}
