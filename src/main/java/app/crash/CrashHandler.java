/*
 * Forwards exceptions reported through an execution context to the platform's uncaught-exception
 * pre-handler, but only on Android API levels 26 and 27. handleException checks the SDK level,
 * then gets a reflective handle to Thread.getUncaughtExceptionPreHandler from
 * findUncaughtPreHandler, which looks it up once and keeps the outcome in _preHandler. The handler
 * that method returns is called with the current thread and the exception. On other API levels, or
 * when the method or handler is absent, nothing is done.
 */
package app.crash;

import android.os.Build;

import coroutinecontext.AbstractContextElement;
import coroutinecontext.ExecutionContext;
import coroutines.ContextExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class CrashHandler extends AbstractContextElement implements ContextExceptionHandler {
    /**
     * Starts as this object, a marker meaning the lookup has not run yet; afterwards it holds the
     * Method or null, so a failed lookup is not retried. volatile makes a stored result visible to
     * other threads.
     */
    private volatile Object _preHandler = this;

    public CrashHandler() {
        // Passes ContextExceptionHandler.KEY as this element's key.
        super(ContextExceptionHandler.KEY);
    }

    /** Looks up Thread.getUncaughtExceptionPreHandler once and caches the result (null if unavailable). */
    private final Method findUncaughtPreHandler() {
        Object cached = this._preHandler;
        // Any value other than the marker, including null, means the lookup already finished.
        if (cached != this) {
            return (Method) cached;
        }
        Object found = null;
        try {
            boolean isPublicStatic = false;
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, because it is later invoked with a null
            // receiver; anything else leaves found null.
            if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                isPublicStatic = true;
            }
            if (isPublicStatic) {
                found = declaredMethod;
            }
        } catch (Throwable ignored) {
        }
        // Also stores null when the method is missing or getDeclaredMethod threw, so the cache is
        // written on every path.
        this._preHandler = found;
        return (Method) found;
    }

    @Override
    public void handleException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        boolean affectedVersion;
        affectedVersion = true;
        // Limits forwarding to SDK 26 and 27: for example, 25 fails the first test and 28 fails
        // the second.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
            affectedVersion = false;
        }
        if (affectedVersion) {
            Method preHandlerGetter = findUncaughtPreHandler();
            // The method is static, so invoke gets a null receiver and no arguments; exceptions
            // from invoke propagate as declared.
            Object handler = preHandlerGetter!= null ? preHandlerGetter.invoke(null, new Object[0]) : null;
            // A result that is not a handler, including null, counts as no handler.
            if (!(handler instanceof Thread.UncaughtExceptionHandler)) {
                handler = null;
            }
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) handler;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
