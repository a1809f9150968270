/*
 * Client call that, given the connected service client and a CompletionSource, calls deferInstall
 * on the service proxy with a ResultCallback bound to that source and the stored ListenerAdapter.
 */
package app.moduleinstall;

import commonutil.ServiceClient;
import remote.ClientCall;
import tasks.CompletionSource;

public final class AvailabilityRequestRunner implements ClientCall {
    public final InstallClient api;
    public final ListenerAdapter listener;

    @Override
    public final void accept(Object obj, Object obj2) {
        InstallClient api = this.api;
        ListenerAdapter moduleInstallClientListener = this.listener;
        // Arguments arrive untyped; the first must be an InstallServiceClient and the second a
        // CompletionSource, or the casts fail.
        ServiceClient client = (InstallServiceClient) obj;
        CompletionSource source = (CompletionSource) obj2;
        ((ModuleInstallProxy) client.getService()).deferInstall(new ResultCallback(api, source), moduleInstallClientListener);
    }

    public AvailabilityRequestRunner(InstallClient moduleInstallClient, ListenerAdapter moduleInstallClientListener) {
        this.api = moduleInstallClient;
        this.listener = moduleInstallClientListener;
    }
}
