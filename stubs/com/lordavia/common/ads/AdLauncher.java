/*
 * STAND-IN for the maker's remove-ads purchase (a billing service): it always answers unpaid,
 * says so, and stores nothing.
 */
package com.lordavia.common.ads;

import android.app.Activity;
import android.widget.Toast;

public final class AdLauncher {
    private static final AdLauncher INSTANCE = new AdLauncher();

    private AdLauncher() {
    }

    public static AdLauncher getInstance() {
        return INSTANCE;
    }

    /** Returns whether the purchase went through: never, here. */
    public boolean launch(Activity activity) {
        Toast.makeText(activity, "Purchase unavailable", Toast.LENGTH_SHORT).show();
        return false;
    }
}
