// A stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), written for this
// project; not the vendor's code. Only the members the app calls. No network: the alias is kept
// in the SharedPreferences file "jpush" under "alias".
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    /** Key of the JSON extras in a notification-opened intent. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String TAG = "JPush";
    private static boolean debug;

    /** Result of setAlias: code 0 is success. */
    public interface TagAliasCallback {
        void gotResult(int code, String alias, Set<String> tags);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init " + context.getPackageName() + ", alias " + alias(context));
        }
    }

    /** Stores the alias; callback may be null. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (debug) {
            Log.d(TAG, "alias " + alias);
        }
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    private static String alias(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }
}
