// Stand-in for the ExitApp helper: remembers the started activities so the app can finish them all at once.
package com.winjing.exitactivity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExitApp {

    private static ExitApp instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    private ExitApp() {
    }

    public static synchronized ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    /** Adds the activity, dropping those already finished. */
    public void addActivity2List(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    public void exitApplication() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
