/*
 * Base for the module install callbacks: every callback method throws
 * UnsupportedOperationException, so each subclass overrides only the reply it expects and any
 * other reply fails loudly rather than being ignored.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import install.AvailabilityResponse;
import install.InstallResponse;
import install.IntentResponse;

public class DefaultStatusCallback extends StatusCallbackStub {
    @Override
    public void onInstall(Status status, IntentResponse result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onModuleInfo(Status status, InstallResponse result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onAvailability(Status status, AvailabilityResponse result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onStatus(Status status) {
        throw new UnsupportedOperationException();
    }
}
