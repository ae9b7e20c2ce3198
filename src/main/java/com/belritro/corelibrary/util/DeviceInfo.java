package com.belritro.corelibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Records the device's display metrics once, at application start.
 */
public class DeviceInfo {
    private static DisplayMetrics sDisplayMetrics;

    public static void initialize(Context context) {
        sDisplayMetrics = context.getResources().getDisplayMetrics();
    }
}
