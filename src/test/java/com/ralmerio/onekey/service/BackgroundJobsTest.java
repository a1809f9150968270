/*
 * Robolectric tests for two job services. The clipboard cleaner is expected to wipe a copied
 * password only when the cleanup setting is on. The auto-backup trigger is expected to copy the
 * database file into a backup folder. The cleanup delay is set short, so a half-second sleep
 * covers it.
 */
package com.ralmerio.onekey.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.job.JobScheduler;

import com.ralmerio.onekey.OneKeyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static String copyAndRunCleaner(ClipboardManager clipboard, ClipboardCleanerService cleaner)
            throws InterruptedException {
        // Copying to the clipboard is expected to schedule job 2002 for the cleaner. The job is
        // then run by hand, and the test sleeps 500 ms, past the 100 ms delay set by the caller,
        // before reading the clip back.
        clipboard.setPrimaryClip(ClipData.newPlainText("password", "s3cret"));
        JobScheduler jobScheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ClipboardCleanerService.class.getName(),
                jobScheduler.getPendingJob(2002).getService().getClassName());
        cleaner.onStartJob(null);
        Thread.sleep(500);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void clipboardIsClearedOnlyWhenCleanupIsOn() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        OneKeyApplication.getSettingsStore().setValue("AUTO_CLIPBOARD_CLEANUP_DELAY", "100");
        ClipboardCleanerService cleaner = Robolectric.setupService(ClipboardCleanerService.class);
        // The setting is switched between runs on the same service instance: the run with cleanup
        // off must leave "s3cret" in place and the run with it on must empty the clip.
        OneKeyApplication.getSettingsStore().setValue("AUTO_CLIPBOARD_CLEANUP", "NO");
        assertEquals("s3cret", copyAndRunCleaner(clipboard, cleaner));
        OneKeyApplication.getSettingsStore().setValue("AUTO_CLIPBOARD_CLEANUP", "YES");
        assertEquals("", copyAndRunCleaner(clipboard, cleaner));
        // the job is reported finished and its thread has quit
        assertTrue(shadowOf(cleaner).getIsJobFinished());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertNotEquals("OneKey.ClipboardCleanup", thread.getName());
        }
    }

    @Test
    public void autoBackupCopiesTheDatabaseFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File database = context.getDatabasePath("InfoDatabase");
        database.getParentFile().mkdirs();
        // Four known bytes are written as the database so that the copy can be compared byte for
        // byte.
        Files.write(database.toPath(), new byte[] {1, 2, 3, 4});

        // onStartJob returning false tells the scheduler that no work is still running, so the
        // copy must already be finished when the checks below run.
        assertFalse(Robolectric.setupService(AutoBackupTriggerService.class).onStartJob(null));

        File[] backups = new File(context.getFilesDir(), "backup").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("InfoDatabase_auto_"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(backups[0].toPath()));
    }
}
