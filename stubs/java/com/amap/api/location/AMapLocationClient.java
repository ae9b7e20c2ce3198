// A stand-in for the AMap location SDK (com.amap.api.location), written for this project; not
// the vendor's code. Only the members the app calls. Fixes come from Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Requests GPS updates from LocationManager at the option's interval and hands each fix to the
 * listener as an AMapLocation with error code 0. A missing permission (code 12) or a missing or
 * disabled GPS provider (code 13) reaches the listener as an AMapLocation with that code and its
 * info. Everything is delivered on the main thread, so a listener set right after startLocation
 * still gets an error raised by it.
 */
public class AMapLocationClient {
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOption.isOnceLocation()) {
                stopLocation();
            }
            deliver(new AMapLocation(location));
        }

        @Override
        public void onProviderDisabled(String provider) {
            deliver(new AMapLocation(provider, AMapLocation.ERROR_NO_GPS, "GPS定位未开启"));
        }
    };

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** While started, the updates are requested again with the new option. */
    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
        if (mStarted) {
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mLocationManager.removeUpdates(mGpsListener);
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.getInterval(), 0,
                    mGpsListener, Looper.getMainLooper());
            mStarted = true;
        } catch (SecurityException e) {
            mStarted = false;
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, AMapLocation.ERROR_PERMISSION,
                    "缺少定位权限: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            mStarted = false;
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, AMapLocation.ERROR_NO_GPS,
                    "没有GPS定位服务: " + e.getMessage()));
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mGpsListener);
        mStarted = false;
    }

    /** Stops and drops the listener, so nothing more is delivered. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void deliver(final AMapLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }
}
