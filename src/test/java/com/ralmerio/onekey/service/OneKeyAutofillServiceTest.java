/*
 * Robolectric tests for the autofill service. A fill request on a login screen is answered with
 * one locked dataset whose authentication opens the prompt; after unlocking and picking a row, the
 * prompt returns a filled dataset. Other tests cover a screen without login fields, a request
 * without any structure, and a save request. The two recording classes implement the framework's
 * callback interfaces directly, so FillCallback and SaveCallback can be built around them and each
 * outcome read back from their fields.
 */
package com.ralmerio.onekey.service;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.content.IntentSender;
import android.os.CancellationSignal;
import android.os.ICancellationSignal;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.service.autofill.ISaveCallback;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.ViewGroup;
import android.view.autofill.AutofillManager;
import android.widget.EditText;

import app.data.EncryptedStoreTest;

import com.ralmerio.onekey.R;
import com.ralmerio.onekey.Structures;
import com.ralmerio.onekey.activity.PromptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyAutofillServiceTest {

    /**
     * Records whether the service reported success or failure and keeps the response; asBinder
     * gives null because the callback is only called in process.
     */
    static final class RecordingFillCallback implements IFillCallback {
        boolean succeeded;
        boolean failed;
        FillResponse response;
        @Override public void onCancellable(ICancellationSignal cancellation) {}
        @Override public void onSuccess(FillResponse response) { succeeded = true; this.response = response; }
        @Override public void onFailure(int requestId, CharSequence message) { failed = true; }
        @Override public android.os.IBinder asBinder() { return null; }
    }

    static final class RecordingSaveCallback implements ISaveCallback {
        boolean succeeded;
        @Override public void onSuccess(IntentSender sender) { succeeded = true; }
        @Override public void onFailure(CharSequence message) {}
        @Override public android.os.IBinder asBinder() { return null; }
    }

    /**
     * Builds a request with id 1 from the given contexts, wraps the recorder in a FillCallback for
     * the same id, and runs the service's fill on it.
     */
    private static RecordingFillCallback fill(List<FillContext> contexts) {
        RecordingFillCallback callback = new RecordingFillCallback();
        FillRequest request = new FillRequest(1, contexts, List.of(), null, 0, null, null);
        Robolectric.setupService(OneKeyAutofillService.class)
                .onFillRequest(request, new CancellationSignal(), new FillCallback(callback, 1));
        return callback;
    }

    @Test
    public void loginFieldsAreFilledAfterThePrompt() throws Exception {
        EncryptedStoreTest.newStoreWithEntries("master-pass");
        AssistStructure structure = Structures.loginScreen();
        FillResponse response = fill(List.of(new FillContext(1, structure, Structures.USER))).response;
        assertEquals(1, response.getDatasets().size());
        Dataset locked = response.getDatasets().get(0);
        // The single locked dataset is expected to cover both the username and password fields of
        // the screen.
        assertEquals(Arrays.asList(Structures.USER, Structures.PASS), locked.getFieldIds());

        // the system sends the authentication with the structure, which starts the prompt
        locked.getAuthentication().sendIntent(RuntimeEnvironment.getApplication(), 0,
                new Intent().putExtra(AutofillManager.EXTRA_ASSIST_STRUCTURE, structure), null, null);
        // The authentication is expected to start PromptActivity, and that recorded intent, extras
        // included, is reused to build the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PromptActivity.class.getName(), started.getComponent().getClassName());
        try (ActivityController<PromptActivity> controller =
                     Robolectric.buildActivity(PromptActivity.class, started).setup()) {
            PromptActivity prompt = controller.get();
            ((EditText) prompt.findViewById(R.id.password)).setText("master-pass");
            prompt.findViewById(R.id.submit_button).performClick();
            ((ViewGroup) prompt.findViewById(R.id.data_suggested_content)).getChildAt(0).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
            Dataset filled = shadowOf(prompt).getResultIntent()
                    .getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT);
            assertEquals(Arrays.asList(Structures.USER, Structures.PASS), filled.getFieldIds());
            // Values come back in field order: the username bob first, then the password b4nk.
            assertEquals("bob", filled.getFieldValues().get(0).getTextValue().toString());
            assertEquals("b4nk", filled.getFieldValues().get(1).getTextValue().toString());
            assertTrue(prompt.isFinishing());
        }
    }

    @Test
    public void screenWithoutLoginFieldsGetsNoResponse() {
        RecordingFillCallback callback =
                fill(List.of(new FillContext(1, Structures.screenWithoutLogin(), Structures.USER)));
        // Success with a null response means the service declined to fill rather than failing.
        assertTrue(callback.succeeded);
        assertNull(callback.response);
    }

    @Test
    public void requestWithoutAStructureFails() {
        // An empty context list leaves no structure to read, and the service is expected to report
        // this as a failure.
        assertTrue(fill(List.of()).failed);
    }

    @Test
    public void saveRequestIsAcknowledged() {
        RecordingSaveCallback fake = new RecordingSaveCallback();
        // The SaveCallback is built by reflection around the recorder, so that success can be read
        // from the recorder's field afterwards.
        SaveCallback callback = ReflectionHelpers.callConstructor(SaveCallback.class,
                ClassParameter.from(ISaveCallback.class, fake));
        SaveRequest request = new SaveRequest(
                new ArrayList<>(List.of(new FillContext(1, Structures.loginScreen(), Structures.USER))), null, null);
        Robolectric.setupService(OneKeyAutofillService.class).onSaveRequest(request, callback);
        assertTrue(fake.succeeded);
    }
}
