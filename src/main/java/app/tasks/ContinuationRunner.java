/*
 * Runs a value-returning continuation for ContinuationDispatcher and settles its
 * TaskCompletionSource with exactly one outcome: canceled, an exception, or the returned value.
 */
package app.tasks;

final class ContinuationRunner implements Runnable {
    final ContinuationDispatcher dispatcher;

    final Task task;

    ContinuationRunner(ContinuationDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        Object result;
        // A canceled input task cancels the source without calling then. A failed input task is
        // still passed to then.
        if (task.isCanceled()) {
            ContinuationDispatcher.getSource(dispatcher).setCanceled();

            return;
        }

        try {
            // Try to get the result
            result = ContinuationDispatcher.getContinuation(dispatcher).then(task);
        } catch (TaskRuntimeException runtimeException) {
            // A wrapped Exception is unwrapped, so the source fails with the real cause. Otherwise
            // the wrapper itself is stored.
            if (runtimeException.getCause() instanceof Exception) {
                ContinuationDispatcher.getSource(dispatcher).setException((Exception) runtimeException.getCause());
            } else {
                ContinuationDispatcher.getSource(dispatcher).setException(runtimeException);
            }

            return;
        } catch (Exception exception) {
            ContinuationDispatcher.getSource(dispatcher).setException(exception);

            return;
        }

        // Any returned value, null included, becomes the result.
        ContinuationDispatcher.getSource(dispatcher).setResult(result);

        return;
    }
}
