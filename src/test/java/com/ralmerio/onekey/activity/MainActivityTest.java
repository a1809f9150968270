/*
 * Robolectric tests for the main screen that drive the navigation drawer, the back button, the
 * search toolbar, the launch extra that picks a fragment, the external links, the premium upgrade
 * row and the overlay animation. Each test starts the activity through start, which stores the
 * controller in a field so tearDown can close it and reset the premium purchase. A test that
 * restarts the activity closes the first controller itself. The helpers idle the main looper after
 * each action, so posted work and fragment transactions run before the assertions.
 */
package com.ralmerio.onekey.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ralmerio.onekey.OneKeyApplication;
import com.ralmerio.onekey.R;
import com.ralmerio.onekey.fragment.BinFragment;
import com.ralmerio.onekey.fragment.CategoriesFragment;
import com.ralmerio.onekey.fragment.SettingsFragment;
import com.ralmerio.onekey.helper.PremiumHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /**
     * setup drives the activity through create, start, resume and visible; idling for zero time
     * then runs the tasks already due on the main looper.
     */
    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(Duration.ZERO);
        return controller.get();
    }

    /**
     * idleFor advances the looper's fake clock by the given duration and runs every task due by
     * then, so animations and delayed callbacks progress without real waiting.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static NavigationView nav(MainActivity activity) {
        return activity.findViewById(R.id.nav_view);
    }

    /**
     * Triggers the drawer item through its menu, as a tap would, then idles so the resulting
     * fragment change is applied.
     */
    private static void choose(MainActivity activity, int itemId) {
        nav(activity).getMenu().performIdentifierAction(itemId, 0);
        idle(Duration.ZERO);
    }

    /**
     * Gives the fragment now in the placeholder container, or null when it holds none.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_dummy_placeholder);
    }

    @After
    public void tearDown() {
        controller.close();
        // BillingProcessor keeps purchases in a static set shared by every test, so the premium
        // flag must be cleared here or it carries into the next test.
        BillingProcessor.setPurchased(PremiumHelper.PREMIUM_PRODUCT_ID, false);
    }

    @Test
    public void drawerSectionsAndBackNavigation() {
        // No intent extra is given, so the test expects the default My passwords section, with its
        // title shown and its drawer item checked.
        MainActivity activity = start(null);
        assertEquals("My passwords", ((TextView) activity.findViewById(R.id.section_title)).getText().toString());
        assertTrue(nav(activity).getMenu().findItem(R.id.nav_my_passwords).isChecked());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer's close is driven by its scroller; 60 steps of 16 ms (960 ms of fake time),
        // with computeScroll after each, give the animation time to finish.
        for (int i = 0; i < 60; i++) {
            idle(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Categories is chosen before Bin so that the back press below has an earlier section to
        // return to, and the checked drawer item is expected to follow it back.
        choose(activity, R.id.nav_categories);
        choose(activity, R.id.nav_bin);
        assertTrue(shown(activity) instanceof BinFragment);
        assertTrue(nav(activity).getMenu().findItem(R.id.nav_bin).isChecked());
        activity.onBackPressed();
        idle(Duration.ZERO);
        assertTrue(shown(activity) instanceof CategoriesFragment);
        assertTrue(nav(activity).getMenu().findItem(R.id.nav_categories).isChecked());

        // My passwords clears the stack: back then asks for a second press
        choose(activity, R.id.nav_my_passwords);
        // The first press only warns with a toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2100 ms the test expects the double-press window to have lapsed, so the next press
        // only warns again, and it is the press right after that one which finishes.
        idle(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCollapsesTheSearchBar() {
        MainActivity activity = start(null);
        Toolbar searchToolbar = activity.findViewById(R.id.searchtoolbar);
        MenuItem searchItem = searchToolbar.getMenu().findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The search view is expected to take the full toolbar width, which shows as a max width
        // of Integer.MAX_VALUE, and its text is expected to use the accent colour.
        assertEquals(Integer.MAX_VALUE, searchView.getMaxWidth());
        TextView searchText = searchView.findViewById(R.id.search_src_text);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), searchText.getCurrentTextColor());

        // The toolbar is made visible and the item expanded directly, so the back press is
        // expected to collapse the search rather than close the activity.
        searchToolbar.setVisibility(View.VISIBLE);
        searchItem.expandActionView();
        activity.onBackPressed();
        assertFalse(searchItem.isActionViewExpanded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launchIntoSettings() {
        // The SELECTED_FRAGMENT extra names the fragment to open at launch in place of the default
        // section.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("SELECTED_FRAGMENT", "SettingsFragment");
        MainActivity activity = start(intent);
        assertTrue(shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void linksOpenAboutStoreAndUpgrade() {
        MainActivity activity = start(null);
        choose(activity, R.id.nav_about);
        assertEquals(LibraryImplementsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Rate opens the store page through a market: URI, and the upgrade row below is expected
        // to open the same page.
        choose(activity, R.id.nav_rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ralmerio.onekey", rate.getDataString());

        TextView upgrade = activity.findViewById(R.id.upgrade_premium);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals("market://details?id=com.ralmerio.onekey",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The first activity is closed before the second start replaces the controller field, so
        // tearDown closes only the second.
        controller.close();

        // With the premium product recorded as bought, a freshly started activity is expected to
        // hide the upgrade row.
        BillingProcessor.setPurchased(PremiumHelper.PREMIUM_PRODUCT_ID, true);
        activity = start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_premium).getVisibility());
    }

    @Test
    public void featureSettingHidesItsItem() {
        // The setting is stored before the activity starts; only the recycle bin item is expected
        // to hide, while Categories stays visible.
        OneKeyApplication.getSettingsStore().setValue("FEATURE_RECYCLE_BIN", "NO");
        MainActivity activity = start(null);
        assertFalse(nav(activity).getMenu().findItem(R.id.nav_bin).isVisible());
        assertTrue(nav(activity).getMenu().findItem(R.id.nav_categories).isVisible());
    }

    @Test
    public void overlayShowsThenHidesOnTap() {
        MainActivity activity = start(null);
        // The anchor sits at x 40. The fab is expected to move to half the screen width while the
        // overlay shows and to come back to 40 once it hides, with the anchor hidden in between.
        View anchor = new View(activity);
        anchor.setX(40);
        View item = new View(activity);
        activity.setOverlayItems(Arrays.asList(item), anchor);
        View overlay = activity.findViewById(R.id.overlay_everything_container);
        FloatingActionButton fab = activity.findViewById(R.id.overlay_fab);

        activity.showOverlay();
        // One second of fake time lets the show animation complete, so the alpha is expected to be
        // exactly 1.
        idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1f, overlay.getAlpha(), 0.001f);
        assertEquals(View.INVISIBLE, anchor.getVisibility());
        assertEquals(OneKeyApplication.getScreenWidth() / 2, fab.getX(), 0.001f);

        // Tapping the overlay background is expected to hide it, ending with the overlay GONE, the
        // anchor visible again and the fab back at the anchor's x.
        overlay.performClick();
        idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, anchor.getVisibility());
        assertEquals(40f, fab.getX(), 0.001f);
    }
}
