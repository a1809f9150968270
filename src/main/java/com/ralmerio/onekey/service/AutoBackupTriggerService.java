/*
 * Runs a database backup when the scheduled job starts, logging any failure rather than letting it
 * reach the job scheduler.
 */
package com.ralmerio.onekey.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import app.security.BackupUtils;

public class AutoBackupTriggerService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        try {
            BackupUtils.backupDatabase(true);
        } catch (Exception e) {
            Log.e("AutoBackupTriggerService", "Automatic backup failed", e);
        }
        // False tells the scheduler the work is already complete, so jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
