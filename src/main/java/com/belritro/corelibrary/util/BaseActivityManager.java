package com.belritro.corelibrary.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities: each one adds itself when created and removes itself when
 * destroyed, so the top is the one created last and still alive.
 */
public class BaseActivityManager {
    private static BaseActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private BaseActivityManager() {
    }

    public static synchronized BaseActivityManager getInstance() {
        if (instance == null) {
            instance = new BaseActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every activity in the stack and empties it.
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Null when no activity is open.
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public int getActivityStackSize() {
        return activityStack.size();
    }
}
