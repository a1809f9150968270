/*
 * Callback for a plain install request: onModuleInfo passes the status, the InstallResponse and
 * the stored CompletionSource to TaskResults.complete; every other reply throws, inherited from
 * DefaultStatusCallback.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import install.InstallResponse;
import remote.TaskResults;
import tasks.CompletionSource;

final class InstallCallback extends DefaultStatusCallback {
    final CompletionSource completer;

    @Override
    public final void onModuleInfo(Status status, InstallResponse response) {
        TaskResults.complete(status, response, this.completer);
    }

    InstallCallback(InstallClient moduleInstallClient, CompletionSource source) {
        super();
        this.completer = source;
    }
}
