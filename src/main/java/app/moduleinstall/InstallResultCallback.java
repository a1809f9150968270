/*
 * Handles the reply to an install request that reports progress. The response is kept in resultRef
 * rather than in the task, which is completed with a null result, so callers must read the
 * response from the reference afterwards.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import install.InstallResponse;
import install.StatusUpdateListener;
import remote.TaskResults;
import tasks.CompletionSource;

import java.util.concurrent.atomic.AtomicReference;

final class InstallResultCallback extends DefaultStatusCallback {
    final InstallClient api;
    final CompletionSource completer;
    final StatusUpdateListener request;
    final AtomicReference resultRef;

    @Override
    public final void onModuleInfo(Status status, InstallResponse response) {
        // A null response leaves any earlier value in resultRef untouched.
        if (response != null) {
            this.resultRef.set(response);
        }
        // Completes before the unregister check, so the task finishes whether or not unregistering
        // follows.
        TaskResults.complete(status, null, this.completer);
        // Stop listening when the request failed or nothing needs to be installed.
        if (!status.f() || (response != null && response.isAlreadyInstalled())) {
            this.api.unregisterListener(com.google.android.gms.common.api.internal.d_2.c(this.request, StatusUpdateListener.class.getSimpleName()), 27306);
        }
    }

    InstallResultCallback(InstallClient moduleInstallClient, AtomicReference atomicReference, CompletionSource source, StatusUpdateListener listener) {
        super();
        this.api = moduleInstallClient;
        this.resultRef = atomicReference;
        this.completer = source;
        this.request = listener;
    }
}
