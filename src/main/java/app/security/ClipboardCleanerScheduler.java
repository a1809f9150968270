/*
 * Listens to the clipboard from construction onwards. Whenever the primary clip changes, it asks
 * JobScheduler to run ClipboardCleanerService as soon as possible.
 */
package app.security;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;

import com.ralmerio.onekey.service.ClipboardCleanerService;

/**
 * Runs ClipboardCleanerService each time something is copied to the clipboard.
 */
public class ClipboardCleanerScheduler implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final int JOB_ID = 2002;
    private final Context context;

    public ClipboardCleanerScheduler(Context context) {
        this.context = context;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Registering in the constructor means that creating an instance starts listening. The
        // listener keeps a reference to the context for as long as it is registered.
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Reusing JOB_ID replaces a job still pending from an earlier copy instead of queuing a
        // second one. An override deadline of 0 lets it run at once.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, ClipboardCleanerService.class))
                .setOverrideDeadline(0)
                .build());
    }
}
