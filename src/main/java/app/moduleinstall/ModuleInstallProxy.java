/*
 * Client-side proxy for the module install service binder. Each method fills a parcel with
 * callbacks as binders and the ItemList as a parcelable, then sends it as a one-way transaction,
 * so replies arrive only through the callback objects. Codes are 1 for requestAvailability, 2 for
 * installModules and 6 for deferInstall.
 */
package app.moduleinstall;

import android.os.IBinder;
import android.os.Parcel;

import binder.ParcelCodec;
import binder.ProxyBase;
import remote.StatusResultCallback;

public final class ModuleInstallProxy extends ProxyBase {
    public final void requestAvailability(StatusCallback statusCallback, ItemList itemList) {
        Parcel data = obtainData();
        ParcelCodec.writeBinder(data, statusCallback);
        ParcelCodec.writeParcelable(data, itemList);
        transactOneway(1, data);
    }

    public final void installModules(StatusCallback statusCallback, ItemList itemList, StatusListener statusListener) {
        Parcel data = obtainData();
        ParcelCodec.writeBinder(data, statusCallback);
        ParcelCodec.writeParcelable(data, itemList);
        // May be null; ModuleInstallRunner passes null.
        ParcelCodec.writeBinder(data, statusListener);
        transactOneway(2, data);
    }

    public final void deferInstall(StatusResultCallback resultCallback, StatusListener statusListener) {
        Parcel data = obtainData();
        ParcelCodec.writeBinder(data, resultCallback);
        ParcelCodec.writeBinder(data, statusListener);
        transactOneway(6, data);
    }

    ModuleInstallProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
    }
}
