/*
 * STAND-IN for an outside helper library whose work the app's code does not show: it keeps the
 * activity and does nothing on init.
 */
package org.activity.helper;

import android.app.Activity;

public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // nothing to do: the real helper's behaviour is unknown
    }
}
