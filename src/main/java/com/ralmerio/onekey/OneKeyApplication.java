/*
 * Keeps process-wide state in static fields so that static helpers can reach it. onCreate records
 * the instance, creates the preference store and the backup and clipboard schedulers, and then
 * builds the auto-close timer from the stored delay. Most static helpers read that instance, so
 * they need onCreate to have run first. The encrypted store is filled only through
 * setEncryptedStore. Activities start the shared timer through setCurrentActivity, and menu items
 * are shown or hidden from the settings.
 */
package com.ralmerio.onekey;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.data.EncryptedStore;

import app.security.AutoBackupScheduler;
import app.security.ClipboardCleanerScheduler;
import app.security.ScheduleController;
import app.security.PreferenceStore;
import app.security.TimeoutTimer;

import io.flutter.app.FlutterApplication;

public class OneKeyApplication extends FlutterApplication {

    private static PreferenceStore settingsStore;
    private static EncryptedStore encryptedStore;
    private static OneKeyApplication instance;
    private static TimeoutTimer autoCloseTimer;

    /**
     * Created per instance in onCreate and null until then.
     */
    private ScheduleController scheduleController = null;
    private ClipboardCleanerScheduler clipboardCleanerScheduler = null;

    /**
     * Always true, so isFingerprintAvailable goes straight on to the keyguard and hardware checks.
     */
    public static boolean isBiometricEnabled() {
        return true;
    }

    public static void showSoftKeyboard() {
        // Any exception is swallowed here, including a NullPointerException when instance is not
        // yet set, so the keyboard just fails to appear.
        try {
            InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            // ignored
        }
    }

    public static boolean isFingerprintAvailable() {
        if (isBiometricEnabled()) {
            KeyguardManager keyguardManager =
                    (KeyguardManager)OneKeyApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            // All three checks must hold: the keyguard service exists, a secure lock is set, and
            // fingerprint hardware is reported. A miss on any of them returns false.
            if (keyguardManager != null
                    && keyguardManager.isKeyguardSecure()
                    && instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                return true;
            }
        }
        return false;
    }

    public static void hideSoftKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null view or an unset instance throws inside the try block, so the call silently
            // does nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            // ignored
        }
    }

    public void loadAutoCloseDelay() {
        if (!settingsStore.isUnset("AUTO_CLOSE_DELAY")) {
            String strDelay = settingsStore.getValue("AUTO_CLOSE_DELAY");
            int iDelay = 0;
            try {
                // For example, "30" gives 30, while "abc" or a null value throws
                // NumberFormatException and leaves iDelay at 0.
                iDelay = Integer.parseInt(strDelay);
            }catch (Exception e){
                // an unparsable value falls back to no delay
            }
            autoCloseTimer = new TimeoutTimer(iDelay);
        } else {
            autoCloseTimer = new TimeoutTimer(0L);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that the static helpers see this object from here on.
        instance = this;
        settingsStore = new PreferenceStore(this);
        scheduleController = new ScheduleController(new AutoBackupScheduler(this));
        clipboardCleanerScheduler = new ClipboardCleanerScheduler(this);
        // Must follow the creation of settingsStore, since it reads from it.
        loadAutoCloseDelay();
    }

    public ScheduleController getScheduleController() {
        return scheduleController;
    }

    public ClipboardCleanerScheduler getClipboardCleanerScheduler() {
        return clipboardCleanerScheduler;
    }

    /**
     * This returns null until setEncryptedStore is called; nothing here assigns it otherwise.
     */
    public static EncryptedStore getEncryptedStore() {
        return encryptedStore;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Arms the auto-close timer on the activity; user interaction arms it again.
     */
    public void setCurrentActivity(Activity activity) {
        // Every call starts the same static timer, which is built in onCreate, with the new
        // activity.
        autoCloseTimer.start(activity);
    }

    /**
     * Shows the item unless the feature's setting holds "NO".
     */
    public void applyFeature(String feature, MenuItem item) {
        // The item is hidden only when hasValue(feature, "NO") returns true; every other case
        // makes it visible.
        item.setVisible(!settingsStore.hasValue(feature, "NO"));
    }

    /**
     * Only this getter takes the class lock, while getContext reads the same field without it.
     */
    public static synchronized OneKeyApplication getInstance() {
        return instance;
    }

    public static PreferenceStore getSettingsStore() {
        return settingsStore;
    }

    /**
     * Compares the running SDK level against Oreo (API 26); the next two helpers do the same for
     * Pie (28) and Q (29).
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    /**
     * Replaces any earlier store, so getEncryptedStore returns whichever was set last.
     */
    public static void setEncryptedStore(EncryptedStore encryptedStore) {
        OneKeyApplication.encryptedStore = encryptedStore;
    }

}
