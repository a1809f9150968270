/*
 * Answers autofill requests by finding fillable fields in the current screen structure. It offers
 * one dataset that needs authentication before any value is supplied. That dataset covers every
 * matched field with a null value and a tap-to-authenticate presentation. Choosing it launches
 * PromptActivity through a pending intent. Save requests are acknowledged without storing
 * anything.
 */
package com.ralmerio.onekey.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.autofill.AutofillId;
import android.widget.RemoteViews;

import com.ralmerio.onekey.OneKeyApplication;
import com.ralmerio.onekey.R;
import com.ralmerio.onekey.activity.PromptActivity;

import app.security.AutofillFinder;

import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
public class OneKeyAutofillService extends AutofillService {

    @Override
    public void onFillRequest(final FillRequest request,
                              final CancellationSignal cancellationSignal,
                              final FillCallback callback) {

        // Before Oreo it returns without calling the callback at all.
        if (!OneKeyApplication.isOreoOrLater())
            return;

        try {
            List<FillContext> fillContexts = request.getFillContexts();
            // The last fill context holds the screen being filled now, and earlier entries are
            // previous screens.
            AssistStructure structure = fillContexts.get(fillContexts.size() - 1).getStructure();
            AutofillFinder finder = new AutofillFinder(structure);
            // Matches must be resolved before getMatchedIds is read.
            finder.resolveMatches();
            List<AutofillId> matchedIds = finder.getMatchedIds();
            if (matchedIds != null && matchedIds.size() > 0) {
                RemoteViews presentation =
                        new RemoteViews(getPackageName(), R.layout.autofill_tap_to_authenticate_view);
                presentation.setTextViewText(android.R.id.text1, getString(R.string.autofill_with_onekey));
                Intent intent = new Intent(this, PromptActivity.class);
                // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 1001
                // before creating this one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                IntentSender intentSender = pendingIntent.getIntentSender();
                Dataset.Builder datasetBuilder = new Dataset.Builder();
                for (AutofillId matchedId : matchedIds) {
                    // A null value leaves the field unfilled until authentication supplies real
                    // data.
                    datasetBuilder.setValue(matchedId, null, presentation);
                }
                datasetBuilder.setAuthentication(intentSender);
                Dataset dataset = datasetBuilder.build();
                FillResponse fillResponse = new FillResponse.Builder().addDataset(dataset).build();
                callback.onSuccess(fillResponse);
            } else {
                // A null response tells the framework there is nothing to offer for this screen.
                callback.onSuccess(null);
            }
        } catch (Exception e) {
            // Any exception becomes a failure carrying only its message.
            callback.onFailure(e.getMessage());
        }
    }

    @Override
    public void onSaveRequest(SaveRequest saveRequest, final SaveCallback callback) {
        try {
            callback.onSuccess();
        } catch (Exception e) {
            // do nothing
        }
    }
}
