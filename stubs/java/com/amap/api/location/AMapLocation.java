// A stand-in for the AMap location SDK (com.amap.api.location), written for this project; not
// the vendor's code. Only the members the app calls. Fixes come from Android's LocationManager.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * A fix (error code 0, copied from an Android Location) or a failure (another code and its info,
 * latitude and longitude 0).
 */
public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_PERMISSION = 12;
    static final int ERROR_NO_GPS = 13;
    private static final int LOCATION_TYPE_GPS = 1;

    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location location) {
        super(location);
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a GPS fix, 0 otherwise. */
    public int getLocationType() {
        return errorCode == LOCATION_SUCCESS && LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : 0;
    }
}
