/*
 * The backup and restore section of the main screen, which shows only its title through
 * SectionFragment.
 */
package com.ralmerio.onekey.fragment;

import com.ralmerio.onekey.R;

public class BackupRestoreFragment extends SectionFragment {

    public BackupRestoreFragment() {
        super(R.string.nav_backup_restore);
    }

    public static BackupRestoreFragment newInstance() {
        return new BackupRestoreFragment();
    }
}
