/*
 * The password generator section of the main screen. SectionFragment supplies the layout and shows
 * the title.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class PasswordGenFragment extends SectionFragment {

    public PasswordGenFragment() {
        super(R.string.nav_password_gen);
    }

    public static PasswordGenFragment newInstance() {
        return new PasswordGenFragment();
    }
}
