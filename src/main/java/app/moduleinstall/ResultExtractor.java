/*
 * Continuation that ignores its input and turns the InstallResponse held in a shared
 * AtomicReference into a task result; when the reference is empty it returns a task failed with a
 * StatusException.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;

import api.StatusException;
import install.InstallResponse;
import tasks.AsyncResult;
import tasks.ResultContinuation;
import tasks.TaskFactory;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultExtractor implements ResultContinuation {
    public final AtomicReference resultRef;

    @Override
    public final AsyncResult then(Object obj) {
        AtomicReference atomicReference = this.resultRef;
        Void result = (Void) obj;
        int i = InstallClient.API_VERSION;
        if (atomicReference.get() != null) {
            return TaskFactory.forResult((InstallResponse) atomicReference.get());
        }
        return TaskFactory.forFailure(new StatusException(Status.l));
    }

    public ResultExtractor(AtomicReference atomicReference) {
        this.resultRef = atomicReference;
    }
}
