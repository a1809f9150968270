/*
 * The settings section of the main screen, showing only its title. newLaunchInstance returns the
 * same plain fragment as newInstance.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class SettingsFragment extends SectionFragment {

    public SettingsFragment() {
        super(R.string.nav_settings);
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    public static SettingsFragment newLaunchInstance() {
        return newInstance();
    }
}
