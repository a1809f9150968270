/*
 * Carries one StatusUpdate; a casts its argument to StatusUpdateListener and calls onUpdate with
 * that update, and b does nothing.
 */
package app.moduleinstall;

import install.StatusUpdate;
import install.StatusUpdateListener;

final class StatusListenerNotifier implements com.google.android.gms.common.api.internal.c_2.b_2 {
    final StatusUpdate listener;

    @Override
    public final void b() {
    }

    @Override
    public final void a(Object obj) {
        ((StatusUpdateListener) obj).onUpdate(listener);
    }

    StatusListenerNotifier(ListenerAdapter adapter, StatusUpdate update) {
        listener = update;
    }
}
