package com.belritro.ddbb.service;

import android.content.Context;

import com.belritro.ddbb.base.APP_;
import com.belritro.ddbb.util.BaseUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class LocationService_ extends LocationService
{

    /**
     * Must run before super.onCreate, because that starts location updates and the listener uses
     * app and baseUtil.
     */
    private void init_() {
        app = APP_.getInstance();
        baseUtil = BaseUtil_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    public static LocationService_.IntentBuilder_ intent(Context context) {
        return new LocationService_.IntentBuilder_(context);
    }

    @Override
    public void runOnBackground(final double lat, final double lng) {
        // Moves the upload off the calling thread onto BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LocationService_.super.runOnBackground(lat, lng);
                } catch (Throwable e) {
                    // Failures on the worker thread go to the default uncaught handler instead of
                    // being lost silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds intents that target this generated subclass, so its injection runs.
     */
    public static class IntentBuilder_
        extends ServiceIntentBuilder<LocationService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LocationService_.class);
        }

    }

}
