package com.ja.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The open SDK screens and the game activity, oldest first.
 */
public class ActivityStack {

    public static ActivityStack instance;
    public final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes and removes every activity except those of this class (the game's), which stay. */
    public synchronized void removeActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() != cls) {
                activities.remove(i);
                activity.finish();
            }
        }
    }

    /** Finishes and removes every activity of this class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                activities.remove(i);
                activity.finish();
            }
        }
    }

    public synchronized boolean containsActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity on the stack. */
    public synchronized void exitAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
    }

    /** True when the newest activity on the stack is this one (by local class name). */
    public synchronized boolean isTopActivity(Activity activity, String localClassName) {
        if (activities.isEmpty()) {
            return false;
        }
        Activity top = activities.get(activities.size() - 1);
        return top == activity && TextUtils.equals(top.getLocalClassName(), localClassName);
    }
}
