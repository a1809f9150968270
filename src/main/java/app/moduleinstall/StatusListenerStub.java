/*
 * Receiving side of the status listener binder: transaction code 1 is decoded into a StatusUpdate
 * and passed to onStatusUpdate, while any other code returns false without reading the parcel.
 */
package app.moduleinstall;

import android.os.Parcel;

import binder.ParcelCodec;
import binder.StubBase;
import install.StatusUpdate;

public abstract class StatusListenerStub extends StubBase implements StatusListener {
    public StatusListenerStub() {
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallStatusListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        StatusUpdate update = (StatusUpdate) ParcelCodec.readParcelable(parcel, StatusUpdate.CREATOR);
        ParcelCodec.checkNoData(parcel);
        onStatusUpdate(update);
        // true marks code 1 as handled.
        return true;
    }
}
