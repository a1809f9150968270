/*
 * Client call for an install request that reports progress: it sends the stored ItemList and
 * ListenerAdapter through installModules, with an InstallResultCallback holding the client, the
 * shared AtomicReference, the CompletionSource and the StatusUpdateListener.
 */
package app.moduleinstall;

import commonutil.ServiceClient;
import install.StatusUpdateListener;
import remote.ClientCall;
import tasks.CompletionSource;

import java.util.concurrent.atomic.AtomicReference;

public final class InstallRequestRunner implements ClientCall {
    public final InstallClient api;
    /**
     * Not sent to the service; InstallResultCallback uses it when unregistering once installing
     * stops.
     */
    public final StatusUpdateListener callback;
    public final ItemList request;
    /**
     * InstallResultCallback stores the InstallResponse here, because it completes the task with a
     * null result.
     */
    public final AtomicReference resultRef;
    public final ListenerAdapter listener;

    @Override
    public final void accept(Object obj, Object obj2) {
        InstallClient api = this.api;
        AtomicReference atomicReference = this.resultRef;
        StatusUpdateListener callback = this.callback;
        ItemList request = this.request;
        ListenerAdapter moduleInstallClientListener = this.listener;
        ServiceClient client = (InstallServiceClient) obj;
        CompletionSource source = (CompletionSource) obj2;
        ((ModuleInstallProxy) client.getService()).installModules(new InstallResultCallback(api, atomicReference, source, callback), request, moduleInstallClientListener);
    }

    public InstallRequestRunner(InstallClient moduleInstallClient, AtomicReference atomicReference, StatusUpdateListener callback, ItemList request, ListenerAdapter moduleInstallClientListener) {
        this.api = moduleInstallClient;
        this.resultRef = atomicReference;
        this.callback = callback;
        this.request = request;
        this.listener = moduleInstallClientListener;
    }
}
