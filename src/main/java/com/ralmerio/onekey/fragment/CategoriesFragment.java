/*
 * The categories section of the main screen. All it shows is its title, set by SectionFragment.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class CategoriesFragment extends SectionFragment {

    public CategoriesFragment() {
        super(R.string.nav_categories);
    }

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }
}
