/*
 * Client call that sends the stored ItemList through requestAvailability on the service proxy,
 * with an AvailabilityCallback bound to the given CompletionSource.
 */
package app.moduleinstall;

import commonutil.ServiceClient;
import remote.ClientCall;
import tasks.CompletionSource;

public final class AvailabilityRunner implements ClientCall {
    public final InstallClient api;
    public final ItemList request;

    @Override
    public final void accept(Object obj, Object obj2) {
        InstallClient moduleInstallClient = this.api;
        ItemList request = this.request;
        // The first argument must be an InstallServiceClient and the second a CompletionSource, or
        // the casts fail.
        ServiceClient client = (InstallServiceClient) obj;
        CompletionSource source = (CompletionSource) obj2;
        ((ModuleInstallProxy) client.getService()).requestAvailability(new AvailabilityCallback(moduleInstallClient, source), request);
    }

    public AvailabilityRunner(InstallClient moduleInstallClient, ItemList request) {
        this.api = moduleInstallClient;
        this.request = request;
    }
}
