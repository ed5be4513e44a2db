/*
 * Shows the app's name and its installed version name in the settings layout.
 */
package com.lordavia.common.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lordavia.focusontime.pro.R;

/**
 * Settings: the app's name and version; back returns. This build has no remove-ads control.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        String version;
        try {
            // Reads this package's versionName from the package manager.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is handled by passing an empty version into the
            // R.string.version text.
            version = "";
        }
        ((TextView) findViewById(R.id.setting_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.setting_version)).setText(getString(R.string.version, version));
    }
}
