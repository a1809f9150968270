/*
 * Clears the primary clipboard after a configured delay when a scheduled job runs and the
 * auto-cleanup setting is "YES". onStartJob reads the delay from the settings store, passes it to
 * scheduleClear and returns true so the job stays open. A background thread then sleeps for the
 * delay and replaces any non-empty clip with an empty plain-text clip. Finally it reports the job
 * finished and stops its own looper. isClipboardEmpty decides whether a clear is needed.
 */
package com.ralmerio.onekey.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralmerio.onekey.OneKeyApplication;

public class ClipboardCleanerService extends JobService {

    private void scheduleClear(final int delayMillis, final JobParameters jobParameters) {
        // Each call starts a new thread with its own looper, which quits when the clear is done.
        final HandlerThread handlerThread = new HandlerThread("OneKey.ClipboardCleanup");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping blocks only this handler thread, so the main thread stays
                    // responsive during the delay.
                    Thread.sleep(delayMillis);
                    if (!isClipboardEmpty()) {
                        ClipboardManager clipboardManager = (ClipboardManager)
                                OneKeyApplication.getInstance()
                                        .getSystemService(CLIPBOARD_SERVICE);
                        ClipData emptyData = ClipData.newPlainText("", "");
                        if (clipboardManager != null && emptyData != null)
                            clipboardManager.setPrimaryClip(emptyData);
                    }
                } catch (InterruptedException ie) {
                    // discard
                } finally {
                    // Runs even after an interrupt, so the job is always closed, and false asks
                    // for no reschedule.
                    jobFinished(jobParameters, false);
                    handlerThread.quitSafely();
                }
            }
        };
        handler.post(runnable);
    }

    public boolean isClipboardEmpty() {
        ClipboardManager clipboardManager =
                (ClipboardManager) OneKeyApplication.getInstance().getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // A missing clip or a clip with no items counts as empty, so nothing is overwritten.
        if (clipData == null || clipData.getItemCount() == 0)
            return true;
        ClipData.Item clipText = clipData.getItemAt(0);
        // Only the first item is inspected, and text that is null or empty counts as empty.
        return clipText.getText() == null || clipText.getText().toString().isEmpty();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            if (OneKeyApplication.getSettingsStore().hasValue(
                    "AUTO_CLIPBOARD_CLEANUP", "YES")) {
                // A missing or non-numeric delay throws here, the catch below swallows it, and the
                // job reports no work.
                int delayMillis =
                        Integer.parseInt(OneKeyApplication.getSettingsStore().getValue(
                                "AUTO_CLIPBOARD_CLEANUP_DELAY"));
                scheduleClear(delayMillis, jobParameters);
                // True means the work continues on the handler thread, which calls jobFinished
                // itself.
                return true;
            }
        } catch (Exception e) {
            // Do nothing
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // True asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }
}
