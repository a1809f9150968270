/*
 * Callback for an availability request: onAvailability passes the status, the response and the
 * stored CompletionSource to TaskResults.complete; every other reply throws, inherited from
 * DefaultStatusCallback.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import install.AvailabilityResponse;
import remote.TaskResults;
import tasks.CompletionSource;

final class AvailabilityCallback extends DefaultStatusCallback {
    final CompletionSource completer;

    @Override
    public final void onAvailability(Status status, AvailabilityResponse response) {
        TaskResults.complete(status, response, this.completer);
    }

    AvailabilityCallback(InstallClient moduleInstallClient, CompletionSource source) {
        super();
        this.completer = source;
    }
}
