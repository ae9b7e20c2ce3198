/*
 * Runs a sticky service that tracks the device with the AMap location client and reports each good
 * fix while a user is logged in. onCreate starts a client polling every second; the first fix with
 * positive coordinates stretches the interval to a minute by destroying that client and rebuilding
 * it through initLoaction. Each such fix is saved to shared preferences under the LNG and LAT keys
 * and uploaded with the access token in the background, while a bad fix or error code shows a
 * snackbar on the top activity.
 */
package com.belritro.ddbb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belritro.corelibrary.util.BaseActivityManager;
import com.belritro.corelibrary.util.SpUtil;
import com.belritro.ddbb.base.APP;
import com.belritro.ddbb.constant.SpKeys;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.util.BaseUtil;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class LocationService extends Service {
    @App
    APP app;
    @Bean
    BaseUtil baseUtil;
    /**
     * Polling interval in milliseconds; 1000 marks the start-up mode, and the listener switches it
     * to 60000 once, since the check fails after that.
     */
    long space = 1000L;

    AMapLocationClientOption mLocationOption;
    AMapLocationClient mLocationClient = null;

    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Fixes arriving while logged out are dropped, with no storing, upload or message.
            if (app.isLogin()) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        double lat = amapLocation.getLatitude();//获取纬度
                        double lng = amapLocation.getLongitude();//获取经度
                        // Only positive latitude and longitude count as a valid fix for storing,
                        // uploading and switching the interval.
                        if (lat > 0 && lng > 0) {
                            // 首次定位成功后改为每分钟定位一次
                            if (space == 1000L) {
                                space = 60 * 1000L;
                                // The old client is stopped and destroyed before initLoaction
                                // builds a new one with the new interval, so only one client keeps
                                // polling.
                                mLocationClient.stopLocation();
                                mLocationClient.onDestroy();
                                initLoaction();
                            }

                            SpUtil.putString(SpKeys.LNG, String.valueOf(lng));
                            SpUtil.putString(SpKeys.LAT, String.valueOf(lat));
                            runOnBackground(lat, lng);
                        } else {
                            baseUtil.showSnackBar(BaseActivityManager.getInstance().getTopActivity(), "定位失败,请重启APP再尝试");
                        }

                    } else {
                        //定位失败
                        baseUtil.showSnackBar(BaseActivityManager.getInstance().getTopActivity(), "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initLoaction();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, and onCreate then
        // starts tracking again.
        return START_STICKY;
    }

    void initLoaction() {
        // Each call builds a new option and client from the current space value, replacing the
        // client held in the field.
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false); //设置是否允许模拟位置
        mLocationOption.setInterval(space);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(mLocationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.onDestroy();
    }

    /**
     * The upload runs off the main thread and its reply is ignored.
     */
    @Background
    void runOnBackground(double lat, double lng) {
        AppApi.getsInstance(getApplicationContext()).upLoadLocation(app.getmUserinfo().getAccess_token(), lat, lng);
    }
}
