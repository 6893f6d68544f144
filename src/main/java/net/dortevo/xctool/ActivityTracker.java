/*
 * Follows activity lifecycle callbacks to hold the resumed activity in current, or null while none
 * is resumed.
 */
package net.dortevo.xctool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps the activity in the foreground, if any, for the application. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final XCApplication app;
    public Activity current;

    public ActivityTracker(XCApplication app) {
        this.app = app;
    }

    @Override public void onActivityResumed(Activity activity) { current = activity; }
    /**
     * Clears only when the paused activity is still current, so a late pause of an older activity
     * never wipes out one that has since resumed.
     */
    @Override public void onActivityPaused(Activity activity) { if (current == activity) current = null; }
    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
