/*
 * STAND-IN for the maker's ad service: creates the placeholder banner; no network, no ad unit.
 */
package com.lordavia.common.ads;

import android.app.Activity;

import com.lordavia.ads.core.AdBanner;
import com.lordavia.ads.core.AdConfig;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdBanner createBanner(Activity activity, AdConfig.AdSize size, String adUnitId) {
        return new AdBanner(activity, size);
    }
}
