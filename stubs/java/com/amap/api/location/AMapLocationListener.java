// A stand-in for the AMap location SDK (com.amap.api.location), written for this project; not
// the vendor's code. Only the members the app calls. Fixes come from Android's LocationManager.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
