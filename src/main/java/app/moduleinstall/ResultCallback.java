/*
 * Receives the result of a deferInstall call and passes its status to TaskResults.complete with
 * Boolean.TRUE as the value, so the task carries nothing beyond the status.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import remote.StatusResultCallback;
import remote.TaskResults;
import tasks.CompletionSource;

final class ResultCallback extends StatusResultCallback.Stub {
    final CompletionSource completer;

    ResultCallback(InstallClient moduleInstallClient, CompletionSource source) {
        super();
        this.completer = source;
    }

    @Override
    public final void onResult(Status status) {
        TaskResults.complete(status, Boolean.TRUE, this.completer);
    }
}
