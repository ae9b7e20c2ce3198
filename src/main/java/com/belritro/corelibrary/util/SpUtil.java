package com.belritro.corelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. getInstance binds the preferences once; the static getString and
 * putString need that to have happened first.
 */
public class SpUtil {
    private static final String SP_NAME = "corelibrary_sp";
    private static SpUtil spUtil;
    private static SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance(Context context) {
        if (spUtil == null) {
            spUtil = new SpUtil(context);
        }
        return spUtil;
    }

    public static String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
