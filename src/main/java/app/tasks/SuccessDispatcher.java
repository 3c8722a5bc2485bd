/*
 * Calls an OnSuccessListener through the given Executor only when a dispatched task reports
 * success, and ignores failed and canceled tasks. Once the listener is found non-null under the
 * lock, dispatch posts a SuccessNotifier, which delivers the task's result.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class SuccessDispatcher implements TaskDispatcher {
    private final Executor executor;
    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnSuccessListener listener;

    public SuccessDispatcher(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnSuccessListener getListener(SuccessDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void dispatch(Task task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null)
                    return;
            }

            executor.execute(new SuccessNotifier(this, task));
        }
    }
}
