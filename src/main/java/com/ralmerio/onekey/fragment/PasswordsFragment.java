/*
 * The saved-passwords section of the main screen, showing only its title. newStartInstance builds
 * the same fragment as newInstance.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class PasswordsFragment extends SectionFragment {

    public PasswordsFragment() {
        super(R.string.nav_my_passwords);
    }

    public static PasswordsFragment newInstance() {
        return new PasswordsFragment();
    }

    public static PasswordsFragment newStartInstance() {
        return newInstance();
    }
}
