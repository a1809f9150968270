/*
 * Binder interface for replies from the module install service, one method per reply kind;
 * StatusCallbackStub maps incoming transaction codes 1 to 4 onto these methods.
 */
package app.moduleinstall;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import install.AvailabilityResponse;
import install.InstallResponse;
import install.IntentResponse;

public interface StatusCallback extends IInterface {
    void onAvailability(Status status, AvailabilityResponse result);

    void onInstall(Status status, IntentResponse result);

    void onModuleInfo(Status status, InstallResponse result);

    void onStatus(Status status);
}
