/*
 * Receives status updates from the service and passes each one to holder.c wrapped in a
 * StatusListenerNotifier.
 */
package app.moduleinstall;

import install.StatusUpdate;

final class ListenerAdapter extends StatusListenerStub {
    private final com.google.android.gms.common.api.internal.c_2 holder;

    public ListenerAdapter(com.google.android.gms.common.api.internal.c_2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onStatusUpdate(StatusUpdate update) {
        this.holder.c(new StatusListenerNotifier(this, update));
    }
}
