/*
 * Binder interface through which the service pushes install status updates; ListenerAdapter
 * implements it.
 */
package app.moduleinstall;

import android.os.IInterface;

import install.StatusUpdate;

public interface StatusListener extends IInterface {
    void onStatusUpdate(StatusUpdate update);
}
