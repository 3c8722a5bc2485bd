/*
 * Calls an OnFailureListener through the given Executor only for tasks that are neither successful
 * nor canceled. The two early returns in dispatch treat such tasks as failed. The listener is
 * checked under the lock before a FailureNotifier is posted, and the notifier checks it again when
 * it runs.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureDispatcher implements TaskDispatcher {
    private final Executor executor;
    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnFailureListener listener;

    public FailureDispatcher(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnFailureListener getListener(FailureDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void dispatch(final Task task) {
        if (task.isSuccessful())
            return;

        if (task.isCanceled())
            return;

        synchronized (lock) {
            if (listener == null)
                return;
        }

        executor.execute(new FailureNotifier(this, task));
    }
}
