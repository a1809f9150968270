/*
 * Receiving side of the module install callback binder. Each incoming transaction is decoded into
 * a Status and, for codes 1 to 3, a response parcelable, then the matching StatusCallback method
 * is called: 1 goes to onAvailability, 2 to onModuleInfo, 3 to onInstall and 4 to onStatus.
 * Subclasses override the reply methods; this dispatch is final.
 */
package app.moduleinstall;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import binder.ParcelCodec;
import binder.StubBase;
import install.AvailabilityResponse;
import install.InstallResponse;
import install.IntentResponse;

public abstract class StatusCallbackStub extends StubBase implements StatusCallback {
    public StatusCallbackStub() {
        // Descriptor passed to StubBase, naming the callback interface this stub implements.
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // The Status is read first in every branch, before the response.
        if (code == 1) {
            Status status = (Status) ParcelCodec.readParcelable(parcel, Status.CREATOR);
            AvailabilityResponse response = (AvailabilityResponse) ParcelCodec.readParcelable(parcel, AvailabilityResponse.CREATOR);
            ParcelCodec.checkNoData(parcel);
            onAvailability(status, response);
        } else if (code == 2) {
            Status status2 = (Status) ParcelCodec.readParcelable(parcel, Status.CREATOR);
            InstallResponse response2 = (InstallResponse) ParcelCodec.readParcelable(parcel, InstallResponse.CREATOR);
            ParcelCodec.checkNoData(parcel);
            onModuleInfo(status2, response2);
        } else if (code == 3) {
            Status status3 = (Status) ParcelCodec.readParcelable(parcel, Status.CREATOR);
            IntentResponse response3 = (IntentResponse) ParcelCodec.readParcelable(parcel, IntentResponse.CREATOR);
            ParcelCodec.checkNoData(parcel);
            onInstall(status3, response3);
        } else if (code != 4) {
            return false;
        } else {
            Status status4 = (Status) ParcelCodec.readParcelable(parcel, Status.CREATOR);
            ParcelCodec.checkNoData(parcel);
            onStatus(status4);
        }
        // true reports that the code was handled.
        return true;
    }
}
