/*
 * Robolectric tests of app start-up: the settings store exists, the daily backup job is pending,
 * and the auto-close timer finishes a screen only once a numeric AUTO_CLOSE_DELAY has passed.
 * finishedAfter sets up a LibraryImplementsActivity as the current activity, advances the main
 * looper's clock, and reports whether that activity is finishing.
 */
package com.ralmerio.onekey;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.ralmerio.onekey.activity.LibraryImplementsActivity;
import com.ralmerio.onekey.service.AutoBackupTriggerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyApplicationTest {

    private static boolean finishedAfter(Duration duration) {
        try (ActivityController<LibraryImplementsActivity> controller =
                     Robolectric.buildActivity(LibraryImplementsActivity.class).setup()) {
            // Sets the current activity the way BaseActivity does on each user interaction; the
            // assertions expect this to arm the auto-close timer.
            OneKeyApplication.getInstance().setCurrentActivity(controller.get());
            // Advances the paused main looper's clock by the duration and runs everything that
            // falls due, such as a delayed finish.
            shadowOf(Looper.getMainLooper()).idleFor(duration);
            return controller.get().isFinishing();
        }
    }

    @Test
    public void startMakesSettingsAndSchedulesTheDailyBackup() {
        OneKeyApplication app = (OneKeyApplication) RuntimeEnvironment.getApplication();
        assertEquals("NOT_SET_YET", OneKeyApplication.getSettingsStore().getValue("AUTO_CLOSE_DELAY"));
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job is expected to be the backup job scheduled during application
        // start.
        JobInfo job = jobScheduler.getAllPendingJobs().get(0);
        assertEquals(AutoBackupTriggerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // One day is 86,400,000 ms, the same period the scheduler sets.
        assertEquals(Duration.ofDays(1).toMillis(), job.getIntervalMillis());
        // no delay set: auto close is off
        assertFalse(finishedAfter(Duration.ofHours(1)));
    }

    @Test
    public void autoCloseFinishesTheScreenAfterItsDelay() {
        OneKeyApplication app = (OneKeyApplication) RuntimeEnvironment.getApplication();
        OneKeyApplication.getSettingsStore().setValue("AUTO_CLOSE_DELAY", "500");
        // Reloaded so that the timer uses the value just written.
        app.loadAutoCloseDelay();
        // With a 500 ms delay, 400 ms is too early and 600 ms is past it. Each call builds a new
        // activity and arms the timer again.
        assertFalse(finishedAfter(Duration.ofMillis(400)));
        assertTrue(finishedAfter(Duration.ofMillis(600)));

        // A value that is not a number leaves auto-close off, the same as an unset value.
        OneKeyApplication.getSettingsStore().setValue("AUTO_CLOSE_DELAY", "soon");
        app.loadAutoCloseDelay();
        assertFalse(finishedAfter(Duration.ofHours(1)));
    }
}
