/*
 * Calls an OnCanceledListener on a given Executor when a dispatched task has been canceled, and
 * does nothing for tasks that succeeded or failed. dispatch checks the listener under the lock and
 * then posts a CancelNotifier, which reads the listener through the static accessors and calls it.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CancelDispatcher implements TaskDispatcher {
    private final Executor executor;
    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnCanceledListener listener;

    public CancelDispatcher(final Executor executor, final OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnCanceledListener getListener(CancelDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(CancelDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void dispatch(final Task task) {
        if (task.isCanceled()) {
            synchronized (lock) {
                if (listener == null)
                    return;
            }

            executor.execute(new CancelNotifier(this));
        }
    }
}
