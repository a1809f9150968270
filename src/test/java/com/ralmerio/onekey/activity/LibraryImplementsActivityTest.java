/*
 * Robolectric test that builds the library-credits activity, clicks two of its rows and checks
 * that each starts an ACTION_VIEW intent for the matching project page. It then checks that the
 * action bar shows the up arrow and that selecting home finishes the activity.
 */
package com.ralmerio.onekey.activity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.ralmerio.onekey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryImplementsActivityTest {

    @Test
    public void rowsOpenProjectPagesAndUpGoesBack() {
        // Try-with-resources closes the controller, so the activity is torn down even when an
        // assertion fails.
        try (ActivityController<LibraryImplementsActivity> controller =
                     Robolectric.buildActivity(LibraryImplementsActivity.class).setup()) {
            LibraryImplementsActivity activity = controller.get();
            activity.findViewById(R.id.lib_sqlcipher).performClick();
            // getNextStartedActivity removes and returns the oldest recorded start, so each
            // click's intent is read in click order.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://github.com/sqlcipher/android-database-sqlcipher", intent.getDataString());
            activity.findViewById(R.id.lib_password).performClick();
            assertEquals("https://github.com/nulab/zxcvbn4j",
                    shadowOf(activity).getNextStartedActivity().getDataString());

            ActionBar actionBar = activity.getSupportActionBar();
            // DISPLAY_HOME_AS_UP is one bit of the display options mask, so it is tested by
            // masking rather than by equality.
            assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            MenuItem home = new RoboMenuItem(android.R.id.home);
            assertTrue(activity.onOptionsItemSelected(home));
            assertTrue(activity.isFinishing());
        }
    }
}
