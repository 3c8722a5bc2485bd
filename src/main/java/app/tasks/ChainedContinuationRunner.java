/*
 * Runs a task-returning continuation for ContinuationForwarder and links its outcome to the
 * forwarder's TaskCompletionSource. The input task goes to then whatever its state. If then
 * throws, the source fails at once. Otherwise the returned task gets the forwarder as its success,
 * failure and cancel listener.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ChainedContinuationRunner implements Runnable {
    final ContinuationForwarder forwarder;

    final Task task;

    ChainedContinuationRunner(final ContinuationForwarder forwarder, final Task task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        Task next;
        try {
            next = (Task) ContinuationForwarder.getContinuation(forwarder).then(task);
        } catch (TaskRuntimeException runtimeException) {
            // If the cause is an Exception, the source fails with that cause. Any other cause, or
            // none, makes the source fail with the wrapper itself.
            if (runtimeException.getCause() instanceof Exception)
                ContinuationForwarder.getSource(forwarder).setException(((Exception) runtimeException.getCause()));
            else ContinuationForwarder.getSource(forwarder).setException(runtimeException);

            return;
        } catch (Exception exception) {
            ContinuationForwarder.getSource(forwarder).setException(exception);

            return;
        }

        // A null task cannot be listened to, so it is turned into a failure carrying a
        // NullPointerException.
        if (next == null) {
            forwarder.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            // Listeners on the returned task run on SeatStatusTask.executor, not on the executor
            // the forwarder was built with.
            Executor executor = SeatStatusTask.executor;

            next.addOnSuccessListener(executor, forwarder);
            next.addOnFailureListener(executor, forwarder);
            next.addOnCanceledListener(executor, forwarder);
        }
    }
}
