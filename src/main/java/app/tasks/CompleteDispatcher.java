/*
 * Calls an OnCompleteListener for every dispatched task, whatever its outcome. Once dispatch has
 * checked under its lock that a listener is present, it posts a CompleteNotifier to the given
 * Executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CompleteDispatcher implements TaskDispatcher {
    private final Executor executor;
    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnCompleteListener listener;

    public CompleteDispatcher(final Executor executor, final OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnCompleteListener getListener(CompleteDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(CompleteDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void dispatch(final Task task) {
        synchronized (lock) {
            if (listener == null)
                return;
        }

        executor.execute(new CompleteNotifier(this, task));
    }
}
