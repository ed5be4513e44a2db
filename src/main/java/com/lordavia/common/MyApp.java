/*
 * Holds the running application in a static field and reads boolean feature flags from its
 * manifest meta-data. onCreate stores the instance and then initialises BroadcastHelper, so both
 * the flags and the broadcasts work from the first screen on.
 */
package com.lordavia.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The application: reads the channel flags from the manifest's meta-data and hands its context
 * to BroadcastHelper.
 */
public class MyApp extends Application {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before readFlag can see it; until then every flag reads false.
        instance = this;
        BroadcastHelper.init(this);
    }

    /** A channel that takes its banner size from the dimension resources. */
    public static boolean isSpecialChannel() {
        return readFlag("special_channel");
    }

    /** A build that shows no ads at all. */
    public static boolean isAdFree() {
        return readFlag("ad_free");
    }

    // An absent flag, or no application yet, reads as false.
    private static boolean readFlag(String name) {
        if (instance == null) {
            return false;
        }
        try {
            // The meta-data is fetched anew on each call and nothing is cached.
            ApplicationInfo info = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            // With a default of false, a missing key reads as false: a manifest with only
            // special_channel makes isAdFree false.
            return info.metaData != null && info.metaData.getBoolean(name, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
