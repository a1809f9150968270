/*
 * The export and import section of the main screen, which shows only its title through
 * SectionFragment.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class ExportImportFragment extends SectionFragment {

    public ExportImportFragment() {
        super(R.string.nav_export_import);
    }

    public static ExportImportFragment newInstance() {
        return new ExportImportFragment();
    }
}
