/*
 * Robolectric tests for the prompt activity that autofill opens with a login screen's assist
 * structure. They check which screen it shows (database not upgraded, password, fingerprint,
 * suggested data or search), that wrong passwords are rejected with a field error, and that
 * unlocking lists the matching entries. The first test creates no store and expects the
 * not-upgraded view, while the others first set one up with newStoreWithEntries under a known
 * master password. The helpers submit a password and flatten a list of rows into one string, so
 * list contents can be compared directly.
 */
package com.ralmerio.onekey.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.autofill.AutofillManager;
import android.widget.EditText;
import android.widget.TextView;

import app.data.EncryptedStoreTest;

import com.ralmerio.onekey.OneKeyApplication;
import com.ralmerio.onekey.R;
import com.ralmerio.onekey.Structures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PromptActivityTest {
    private ActivityController<PromptActivity> controller;

    private PromptActivity start() {
        // Passes the login screen's structure as the autofill assist-structure extra and runs the
        // activity through to resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromptActivity.class)
                .putExtra(AutofillManager.EXTRA_ASSIST_STRUCTURE, Structures.loginScreen());
        controller = Robolectric.buildActivity(PromptActivity.class, intent).setup();
        return controller.get();
    }

    private static String submit(PromptActivity prompt, String password) {
        EditText field = prompt.findViewById(R.id.password);
        // Any earlier error is cleared first, so a null result means this submit raised none; the
        // method returns the error text, or null when the password was accepted.
        field.setError(null);
        field.setText(password);
        prompt.findViewById(R.id.submit_button).performClick();
        return field.getError() == null ? null : field.getError().toString();
    }

    /** The title of each row, or the text of a not-found view. */
    private static String rows(PromptActivity prompt, int contentId) {
        ViewGroup content = prompt.findViewById(contentId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView title = content.getChildAt(i).findViewById(R.id.text1);
            // A row without a text1 view is taken to be a lone TextView, such as the "No entry
            // found." message, and is cast directly.
            TextView text = title != null ? title : (TextView) content.getChildAt(i);
            TextView subTitle = content.getChildAt(i).findViewById(R.id.text2);
            // Each row becomes "title (subtitle);", or "title;" when there is no text2; for
            // example, My Bank with subtitle bob gives "My Bank (bob);".
            sb.append(text.getText()).append(subTitle != null ? " (" + subTitle.getText() + ")" : "").append(';');
        }
        return sb.toString();
    }

    @After
    public void tearDown() {
        // controller stays null if building the activity threw before setup returned, so the check
        // avoids a second exception here.
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void oldDatabaseShowsTheNotUpgradedView() {
        PromptActivity prompt = start();
        assertEquals(PromptActivity.Screen.DB_NOT_UPGRADED, prompt.screen);
        // The password layout is absent from this screen, so findViewById gives null.
        assertNull(prompt.findViewById(R.id.password_layout));
    }

    @Test
    public void passwordUnlocksTheSuggestionsAndSearch() {
        EncryptedStoreTest.newStoreWithEntries("master-pass");
        PromptActivity prompt = start();
        assertEquals(PromptActivity.Screen.PASSWORD, prompt.screen);
        // An empty, a short and a wrong password all give the same error, and the screen stays on
        // PASSWORD.
        assertEquals("Incorrect password", submit(prompt, ""));
        assertEquals("Incorrect password", submit(prompt, "abc"));
        assertEquals("Incorrect password", submit(prompt, "wrong-pass"));
        assertEquals(PromptActivity.Screen.PASSWORD, prompt.screen);

        // A null error means the password was accepted and the screen moved to DATA.
        assertNull(submit(prompt, "master-pass"));
        assertEquals(PromptActivity.Screen.DATA, prompt.screen);
        // words of www.example.com and com.mybank.app; favourites first
        assertEquals("My Bank (bob);Example Mail (alice);", rows(prompt, R.id.data_suggested_content));

        prompt.findViewById(R.id.switch_to_search_button).performClick();
        assertEquals(PromptActivity.Screen.SEARCH, prompt.screen);
        EditText search = prompt.findViewById(R.id.search);
        search.setText("mail");
        assertEquals("Example Mail (alice);", rows(prompt, R.id.data_search_content));
        search.setText("nothing");
        assertEquals("No entry found.;", rows(prompt, R.id.data_search_content));
    }

    @Test
    public void fingerprintUnlocksOrFallsBackToThePassword() {
        EncryptedStoreTest.newStoreWithEntries("master-pass");
        // Fingerprint login is switched on in settings, and the shadows below make the device
        // report the fingerprint feature, a secure keyguard, detected hardware and one enrolled
        // fingerprint.
        OneKeyApplication.getSettingsStore().setValue("FINGERPRINT_LOGIN", "YES");
        OneKeyApplication.getSettingsStore().setValue("MASTER_PASSWORD", "master-pass");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        PromptActivity prompt = start();
        assertEquals(PromptActivity.Screen.FINGERPRINT, prompt.screen);
        // A failed scan is expected to keep the fingerprint screen, and a successful one to unlock
        // straight to the data without a typed password.
        fingerprints.authenticationFails();
        assertEquals(PromptActivity.Screen.FINGERPRINT, prompt.screen);
        fingerprints.authenticationSucceeds();
        assertEquals(PromptActivity.Screen.DATA, prompt.screen);
        assertEquals("My Bank (bob);Example Mail (alice);", rows(prompt, R.id.data_suggested_content));
        controller.close();

        // The second start shows the fingerprint dialog again; pressing its negative button and
        // idling the looper is expected to fall back to the password screen.
        prompt = start();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PromptActivity.Screen.PASSWORD, prompt.screen);
    }
}
