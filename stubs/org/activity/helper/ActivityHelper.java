/*
 * STAND-IN for an outside helper library whose work the app's code does not show: it takes the
 * activity and does nothing on init.
 */
package org.activity.helper;

import android.app.Activity;

public class ActivityHelper {

    public ActivityHelper(Activity activity) {
    }

    public void init() {
        // nothing to do: the real helper's behaviour is unknown
    }
}
