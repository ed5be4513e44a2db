/*
 * Serves fragments from a fixed list to a ViewPager, where page i is scenes.get(i).
 */
package com.lordavia.focusontime.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordavia.focusontime.fragment.SceneFragment;

import java.util.List;

/** The focus screen's pages: one scene each. */
public class FocusPagerAdapter extends FragmentPagerAdapter {
    private final List<SceneFragment> scenes;

    public FocusPagerAdapter(FragmentManager fm, List<SceneFragment> scenes) {
        super(fm);
        this.scenes = scenes;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position yet, so the listed instance is the one shown.
        return scenes.get(position);
    }

    @Override
    public int getCount() {
        return scenes.size();
    }
}
