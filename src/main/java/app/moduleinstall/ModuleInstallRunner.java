/*
 * Client call for an install without progress updates: sends the stored ItemList through
 * installModules with no status listener and an InstallCallback bound to the given
 * CompletionSource.
 */
package app.moduleinstall;

import commonutil.ServiceClient;
import remote.ClientCall;
import tasks.CompletionSource;

public final class ModuleInstallRunner implements ClientCall {
    public final InstallClient api;
    public final ItemList request;

    @Override
    public final void accept(Object obj, Object obj2) {
        InstallClient moduleInstallClient = this.api;
        ItemList request = this.request;
        ServiceClient client = (InstallServiceClient) obj;
        CompletionSource source = (CompletionSource) obj2;
        ((ModuleInstallProxy) client.getService()).installModules(new InstallCallback(moduleInstallClient, source), request, null);
    }

    public ModuleInstallRunner(InstallClient moduleInstallClient, ItemList request) {
        this.api = moduleInstallClient;
        this.request = request;
    }
}
