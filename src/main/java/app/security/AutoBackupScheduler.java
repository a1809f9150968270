/*
 * Registers a periodic JobScheduler job that starts AutoBackupTriggerService about once a day. The
 * constructor only keeps the context, and nothing is scheduled until schedule() is called.
 */
package app.security;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.ralmerio.onekey.service.AutoBackupTriggerService;

/**
 * Runs AutoBackupTriggerService once a day.
 */
public class AutoBackupScheduler {
    private static final int JOB_ID = 2001;
    /**
     * The period in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private final Context context;

    public AutoBackupScheduler(Context context) {
        this.context = context;
    }

    public void schedule() {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job scheduled with an id that is already registered replaces the earlier job, so
        // repeated calls leave one daily job.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, AutoBackupTriggerService.class))
                .setPeriodic(ONE_DAY)
                .build());
    }
}
