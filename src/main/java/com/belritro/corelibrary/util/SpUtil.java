package com.belritro.corelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. The static getString and putString need getInstance to have bound
 * the preferences first.
 */
public class SpUtil {
    private static final String SP_NAME = "corelibrary_sp";
    private static SpUtil spUtil;
    private static SharedPreferences mSp;

    private SpUtil() {
    }

    /**
     * Binds the preferences of the given context's application, the one running now.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (spUtil == null) {
            spUtil = new SpUtil();
        }
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return spUtil;
    }

    public static String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
