// Stand-in for Tencent MTA analytics: counts page views (activity resumes), logged in debug mode.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class StatService {
    private static int pageViews;

    public static void registerActivityLifecycleCallbacks(Application application) {
        // Only counts resumes in memory and logs them in debug mode, whereas Tencent MTA reports
        // page views to its servers.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                pageViews++;
                if (StatConfig.isDebugEnable()) Log.d("MtaSDK", "page " + activity.getClass().getSimpleName() + " #" + pageViews);
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
