/*
 * Hosts the app's screens in a navigation drawer, swapping one fragment at a time into a
 * placeholder and keeping a static stack of visited screens so the back key can walk back through
 * them. Drawer picks and back presses both set the static currentFragment, then showFragment
 * commits it and selectMenuItem checks the matching drawer entry. A floating overlay of new-item
 * views is filled by setOverlayItems, which has to run before showOverlay or hideOverlay because
 * those use the views and the anchor view it sets up. On the root screen, leaving takes two back
 * presses within two seconds. onDestroy clears that flag, the stack and the current fragment.
 */
package com.ralmerio.onekey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralmerio.onekey.OneKeyApplication;
import com.ralmerio.onekey.R;
import com.ralmerio.onekey.fragment.BackupRestoreFragment;
import com.ralmerio.onekey.fragment.BinFragment;
import com.ralmerio.onekey.fragment.CategoriesFragment;
import com.ralmerio.onekey.fragment.ExportImportFragment;
import com.ralmerio.onekey.fragment.PasswordGenFragment;
import com.ralmerio.onekey.fragment.PasswordsFragment;
import com.ralmerio.onekey.fragment.SettingsFragment;
import com.ralmerio.onekey.util.StringUtils;
import com.ralmerio.onekey.util.ToastUtils;
import com.ralmerio.onekey.helper.LinkHelper;
import com.ralmerio.onekey.helper.PremiumHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import at.wirecube.additiveanimations.additive_animator.AnimationEndListener;

import java.util.List;
import java.util.Stack;

/**
 *
 * This is main activity of the application
 * It handles drawer navigation as well as user can access add, settings, bin, and other options.
 *
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Static, so it outlives one activity instance until resetState clears it; refreshFragment
     * treats null as a first start and shows the start instance of the passwords screen.
     */
    private static Fragment currentFragment = null;
    private FrameLayout overlayContainer = null;
    private GridLayout newItemContainer = null;
    private FloatingActionButton overlayFab = null;
    private View anchorView = null;
    /**
     * True only during the two seconds after a first back press on the root screen; a second press
     * in that window exits.
     */
    private boolean backPressArmed = false;
    /**
     * Static stack of drawer visits; the top entry is the screen now shown, and an empty stack
     * means the passwords screen is showing, since navigating there clears it.
     */
    private static Stack<BackStackEntry> backStack = new Stack<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * disarm runnable runs on that same thread.
     */
    private Handler handler = new Handler();
    private final Runnable resetBackPressRunnable = new Runnable() {
        public void run() {
            backPressArmed = false;
        }
    };

    /**
     * this method create respective fragments
     * @param fragmentName Name of the fragment
     * @return new Fragment
     */
    private Fragment createFragment(String fragmentName) {
        // Names are matched against Class.toString values, as stored in BackStackEntry; null,
        // empty or unknown names all give a plain passwords fragment, so a simple name such as
        // "BinFragment" would also land there.
        if (!StringUtils.isEmpty(fragmentName)) {
            if (fragmentName.equals(PasswordsFragment.class.toString())) {
                return PasswordsFragment.newInstance();
            } else if (fragmentName.equals(BinFragment.class.toString())) {
                return BinFragment.newInstance();
            } else if (fragmentName.equals(CategoriesFragment.class.toString())) {
                return CategoriesFragment.newInstance();
            } else if (fragmentName.equals(PasswordGenFragment.class.toString())) {
                return PasswordGenFragment.newInstance();
            } else if (fragmentName.equals(ExportImportFragment.class.toString())) {
                return ExportImportFragment.newInstance();
            } else if (fragmentName.equals(BackupRestoreFragment.class.toString())) {
                return BackupRestoreFragment.newInstance();
            } else if (fragmentName.equals(SettingsFragment.class.toString())) {
                return SettingsFragment.newInstance();
            } else {
                return PasswordsFragment.newInstance();
            }
        }
        return PasswordsFragment.newInstance();
    }

    /**
     * This class is user for back stack entry
     */
    private static class BackStackEntry {
        /**
         * Holds Class.toString, for example "class com.ralmerio.onekey.fragment.BinFragment", not
         * the simple class name.
         */
        public String fragmentClass;
        /**
         * Drawer item id to check again when back navigation returns to this screen.
         */
        public int menuItemId;

        public BackStackEntry(String fragmentClass, int menuItemId) {
            this.fragmentClass = fragmentClass;
            this.menuItemId = menuItemId;
        }
    }

    /**
     * This method show respective fragment
     */
    private void applyIntentFragment() {
        // Runs before setContentView and refreshFragment, so a fragment chosen here is non-null
        // when refreshFragment runs and is shown instead of the start passwords screen.
        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                // Only used for settings fragment as of now
                String targetFragment = extras.getString("SELECTED_FRAGMENT");
                if (!StringUtils.isEmpty(targetFragment)) {
                    // Only the value "SettingsFragment" is acted on; any other value leaves
                    // currentFragment as it was.
                    switch (targetFragment) {
                        case "SettingsFragment":
                            currentFragment = SettingsFragment.newLaunchInstance();
                            break;
                    }
                }
            }
        }
    }

    /**
     * This method initialize the overlay nav items
     */
    private void ensureOverlayViews() {
        // Views are looked up once, lazily; the null check on overlayContainer guards the whole
        // group.
        if (overlayContainer == null) {
            overlayContainer = findViewById(R.id.overlay_everything_container);
            newItemContainer = overlayContainer.findViewById(R.id.new_item_container);
            overlayFab = overlayContainer.findViewById(R.id.overlay_fab);
            // Tapping the dimmed backdrop and tapping the overlay button both close the overlay
            // the same way.
            overlayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlay(true);
                }
            });
            overlayFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOverlay(true);
                }
            });
        }
    }

    /**
     * Setup function for search functionality
     */
    private void setupSearchToolbar() {
        Toolbar searchToolbar = findViewById(R.id.searchtoolbar);
        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.overlay_menu_search);
            MenuItem searchMenuItem = searchToolbar.getMenu().findItem(R.id.action_search);
            SearchView searchTextView = (SearchView) searchMenuItem.getActionView();
            // Make searchView fill width
            searchTextView.setMaxWidth(Integer.MAX_VALUE);
            // Disable submit button
            searchTextView.setSubmitButtonEnabled(false);
            // Change close button icon to close icon
            ImageView closeButton = searchTextView.findViewById(R.id.search_close_btn);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            EditText searchEditText = searchTextView.findViewById(R.id.search_src_text);
            // Hint and typed text get different colours so the placeholder stays distinguishable
            // from a real query.
            searchEditText.setHintTextColor(getResources().getColor(R.color.colorGray));
            searchEditText.setTextColor(OneKeyApplication.getContext().getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Toolbar searchToolbar = findViewById(R.id.searchtoolbar);
        // Back is handled in priority order: close the drawer, then collapse search, then pop a
        // visited screen, and only then arm or confirm exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (searchToolbar.getVisibility() == View.VISIBLE) {
            MenuItem searchItem = searchToolbar.getMenu().findItem(R.id.action_search);
            searchItem.collapseActionView();
        } else if (backStack.size() > 0) {
            // Pops the screen being left; the new top names the screen to recreate. Example: stack
            // [Bin, Settings], back pops Settings, peeks Bin, recreates BinFragment and checks
            // nav_bin. If the stack becomes empty, the passwords screen is shown and -1 makes
            // selectMenuItem check my passwords.
            backStack.pop();
            int menuItemId = -1;
            if (backStack.size() == 0) {
                currentFragment = createFragment(null);
            } else {
                BackStackEntry entry = backStack.peek();
                currentFragment = createFragment(entry.fragmentClass);
                menuItemId = entry.menuItemId;
            }
            // Passes false so the screen being restored is not pushed onto the stack again.
            showFragment(false, null);
            selectMenuItem(menuItemId);
        } else if (backPressArmed) {
            // Second press inside the two-second window closes this activity and every activity
            // below it in the task.
            super.onBackPressed();
            finish();
            finishAndRemoveTask();
            finishAffinity();
        } else {
            backPressArmed = true;
            ToastUtils.show(getString(R.string.lbl_click_back_again_to_exit), Toast.LENGTH_SHORT);
            // Clears the flag after 2000 ms, so a second press later than that shows the toast
            // again instead of exiting.
            handler.postDelayed(resetBackPressRunnable, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upgrade_premium:
                LinkHelper.openUpgradePremium(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before refreshFragment, which decides what to show from currentFragment.
        applyIntentFragment();
        setContentView(R.layout.activity_main);
        initViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        showHomeButton();
        OneKeyApplication.getInstance().setCurrentActivity(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Add an onClick function for the upgradePremium button in the menu
        TextView upgradePremium = drawer.findViewById(R.id.upgrade_premium);
        if (upgradePremium != null) {
            // Premium users get no upgrade entry; others get a visible entry wired to onClick.
            if (PremiumHelper.isPremium()) {
                upgradePremium.setVisibility(View.GONE);
            } else {
                upgradePremium.setOnClickListener(this);
                upgradePremium.setVisibility(View.VISIBLE);
            }
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        setupSearchToolbar();

        // Called after the navigation listener is set so selectMenuItem can check the right drawer
        // entry on the nav view.
        refreshFragment();

        // Bind bin item to the recycle bin feature
        MenuItem binItem = navigationView.getMenu().findItem(R.id.nav_bin);
        OneKeyApplication.getInstance().applyFeature("FEATURE_RECYCLE_BIN", binItem);

        // Bind categories item to the category feature
        MenuItem categoriesItem = navigationView.getMenu().findItem(R.id.nav_categories);
        OneKeyApplication.getInstance().applyFeature("FEATURE_CATEGORY", categoriesItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static state so a later MainActivity starts on the start passwords screen,
        // and drops any pending disarm callback.
        resetState();
    }

    public void resetState() {
        currentFragment = null;
        if (backStack != null)
            backStack.clear();
        if (handler != null)
            handler.removeCallbacks(resetBackPressRunnable);
    }

    public GridLayout getNewItemContainer() {
        ensureOverlayViews();
        return newItemContainer;
    }

    public void showOverlay() {
        // The anchor is hidden 50 ms after the overlay appears, so the overlay button covers it
        // before it disappears.
        overlayFab.postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorView.setVisibility(View.INVISIBLE);
            }
        }, 50);

        // Starts fully transparent so the animator can fade the overlay in to opaque over 500 ms.
        overlayContainer.setAlpha(0);
        overlayContainer.setVisibility(View.VISIBLE);
        newItemContainer.setVisibility(View.VISIBLE);
        overlayFab.setRotation(45);

        AdditiveAnimator animator = new AdditiveAnimator();
        animator.setDuration(500L);
        animator = animator.target(overlayContainer).alpha(1.0F);
        // Centres the button horizontally using the anchor's width; for example a 1080 px screen
        // and a 168 px anchor give 540 - 84 = 456 px, with integer division.
        animator = animator.target(overlayFab).x(OneKeyApplication.getScreenWidth() / 2 - anchorView.getWidth() / 2);
        animator.start();
    }

    public void refreshFragment() {
        int menuItemId = -1;
        // With an existing fragment, it is shown again and the drawer entry comes from the stack
        // top, or -1 (my passwords) when the stack is empty.
        if (currentFragment == null) {
            currentFragment = PasswordsFragment.newStartInstance();
        } else if (backStack.size() > 0) {
            menuItemId = backStack.peek().menuItemId;
        }
        showFragment(false, null);
        selectMenuItem(menuItemId);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_my_passwords) {
            currentFragment = PasswordsFragment.newInstance();
        } else if (id == R.id.nav_categories) {
            currentFragment = CategoriesFragment.newInstance();
        } else if (id == R.id.nav_bin) {
            currentFragment = BinFragment.newInstance();
        } else if (id == R.id.nav_password_gen) {
            currentFragment = PasswordGenFragment.newInstance();
        } else if (id == R.id.nav_export_import) {
            currentFragment = ExportImportFragment.newInstance();
        } else if (id == R.id.nav_backup_restore) {
            currentFragment = BackupRestoreFragment.newInstance();
        } else if (id == R.id.nav_settings) {
            currentFragment = SettingsFragment.newInstance();
        } else if (id == R.id.nav_about) {
            LinkHelper.openAbout(this);
            return true;
        } else if (id == R.id.nav_rate_app) {
            LinkHelper.openRateApp(this);
            return true;
        }
        // Any id not matched above falls through with currentFragment unchanged, so that fragment
        // is committed and pushed again. The entry stores Class.toString, the form createFragment
        // matches on back.
        showFragment(true, new BackStackEntry(currentFragment.getClass().toString(), id));
        selectMenuItem(id);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void selectMenuItem(int menuItemId) {
        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem item;
        // Zero or negative ids, such as the -1 used on the root screen, check my passwords
        // instead.
        if (menuItemId > 0) {
            item = navigationView.getMenu().findItem(menuItemId);
            if (item != null) {
                item.setChecked(true);
            }
        } else {
            item = navigationView.getMenu().findItem(R.id.nav_my_passwords);
            if (item != null) {
                item.setChecked(true);
            }
        }
    }

    /**
     * Puts the current fragment into the placeholder; the passwords screen resets the back stack
     */
    private void showFragment(boolean addToBackStack, BackStackEntry entry) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Not added to the FragmentManager back stack; back navigation relies solely on this
        // activity's own static stack.
        tx.replace(R.id.fragment_dummy_placeholder, currentFragment);
        tx.commit();
        if (addToBackStack && entry != null) {
            // Reaching the passwords screen through the drawer empties the stack, so the next back
            // press goes straight to exit arming.
            if (entry.fragmentClass.equals(PasswordsFragment.class.toString())) {
                backStack.clear();
            } else {
                backStack.push(entry);
            }
        }
    }

    public void setOverlayItems(List<View> items, View appView) {
        ensureOverlayViews();
        // Old items are removed first so repeated calls replace the overlay's contents rather than
        // adding to them.
        newItemContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            newItemContainer.addView(item);
        }
        anchorView = appView;
    }

    public void hideOverlay(boolean isAnimated) {
        // Sequence: the button slides back to the anchor's x over 400 ms, then after 200 ms the
        // backdrop fades out over 300 ms and is set GONE at the end, whether or not the animation
        // was cancelled.
        overlayContainer.setAlpha(1);
        AdditiveAnimator animator = new AdditiveAnimator();
        animator.setDuration(400L);
        animator = animator.target(overlayFab).x(anchorView.getX());
        animator = animator.thenWithDelay(200L);
        animator.setDuration(300L);
        animator = animator.target(overlayContainer).alpha(0.0F);
        animator.addEndAction(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(boolean wasCancelled) {
                overlayContainer.setVisibility(View.GONE);
            }
        });
        animator.start();
        // The anchor reappears 300 ms in, while the button is still sliding back toward it.
        overlayFab.postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorView.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private void initViews() {
    }

}
