/*
 * Gives every screen one private preference file and a way to hide its remove-ads control.
 */
package com.lordavia.common.act;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lordavia.focusontime.pro.R;

/**
 * Base of the app's screens: the shared preferences and the remove-ads control.
 */
public class BaseActivity extends AppCompatActivity {

    /** The preferences that hold the ad state (KEY_IS_BUY_REMOVE_AD, KEY_NO_AD_EXPIRE). */
    public SharedPreferences getAppPreferences() {
        // Every screen uses the same name and mode, so they all read and write one file.
        return getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
    }

    /** This (pro) build offers no ad removal, so a screen's remove-ads control stays hidden. */
    public void initRemoveAdButton() {
        // The control is looked up in the current content view, so this must run after
        // setContentView. Screens without the control pass the null check.
        View removeAd = findViewById(R.id.action_ad);
        if (removeAd != null) {
            removeAd.setVisibility(View.GONE);
        }
    }
}
