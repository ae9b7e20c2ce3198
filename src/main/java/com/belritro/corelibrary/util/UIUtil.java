package com.belritro.corelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtil {

    /**
     * dp to pixels, rounded; negative values stay negative.
     */
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width of the activity's display in pixels.
     */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
