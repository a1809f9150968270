/*
 * The bin section of the main screen. SectionFragment shows its nav_bin title and nothing else.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class BinFragment extends SectionFragment {

    public BinFragment() {
        super(R.string.nav_bin);
    }

    public static BinFragment newInstance() {
        return new BinFragment();
    }
}
