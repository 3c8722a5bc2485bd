/*
 * Waits for a fixed number of tasks to report success, failure or cancellation, then settles one
 * TaskCompletionSource. Each callback updates the counters under the lock and calls
 * checkCompletion, which acts only when the three counts add up to taskCount.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

import javax.annotation.concurrent.GuardedBy;

final class WhenAllListener<T> implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    private final int taskCount;

    private final TaskCompletionSource source;

    private final Object lock = new Object();

    @GuardedBy("mLock")
    private boolean cancelled;

    /**
     * Only the most recent failure is kept, because later exceptions overwrite earlier ones, so
     * the reported cause is the last to arrive.
     */
    @GuardedBy("mLock")
    private Exception failure;

    @GuardedBy("mLock")
    private int cancelCount;
    @GuardedBy("mLock")
    private int failureCount;

    @GuardedBy("mLock")
    private int successCount;

    public WhenAllListener(final int taskCount, final TaskCompletionSource source) {
        this.taskCount = taskCount;
        this.source = source;
    }

    @GuardedBy("mLock")
    private final void checkCompletion() {
        // Failure takes priority over cancellation, and cancellation over success. With taskCount
        // 3, one success, one failure and one cancel give an ExecutionException reading "1 out of
        // 3 underlying tasks failed". Three successes set a null result. The test is equality, so
        // callbacks past the total never settle the source again, and a taskCount of 0 is never
        // settled here.
        if (this.successCount + this.failureCount + this.cancelCount == this.taskCount)
            if (this.failure != null)
                source.setException(
                        new ExecutionException(
                                this.failureCount + " out of " + this.taskCount + " underlying tasks failed",
                                this.failure
                        )
                );
            else if (this.cancelled)
                source.setCanceled();
            else source.setResult(null);
    }

    @Override
    public final void onCanceled() {
        synchronized (lock) {
            ++this.cancelCount;
            this.cancelled = true;
            this.checkCompletion();
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        synchronized (lock) {
            ++this.failureCount;
            this.failure = exception;
            this.checkCompletion();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized (lock) {
            ++this.successCount;
            this.checkCompletion();
        }
    }
}
