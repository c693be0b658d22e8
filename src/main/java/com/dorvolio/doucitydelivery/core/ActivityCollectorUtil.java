package com.dorvolio.doucitydelivery.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that all of them can be closed at once (logout, session end).
 */
public class ActivityCollectorUtil {

    private static final ActivityCollectorUtil instance = new ActivityCollectorUtil();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollectorUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void finishAllActivity() {
        // Loops over a copy, so removeActivity calls made meanwhile cannot throw
        // ConcurrentModificationException in this loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Activities that were already finishing are skipped above but still dropped from the list
        // here.
        activities.clear();
    }
}
