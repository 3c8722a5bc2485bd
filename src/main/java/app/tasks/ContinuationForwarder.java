/*
 * Chains a continuation that returns another Task. dispatch posts a ChainedContinuationRunner,
 * which registers this same object as the success, failure and cancel listener of the returned
 * task. The three callbacks then copy that task's outcome into the TaskCompletionSource, so the
 * source ends with the second task's result, exception or cancellation.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationForwarder<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, TaskDispatcher {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskCompletionSource source;

    public ContinuationForwarder(Executor executor, Continuation continuation, TaskCompletionSource source) {
        this.executor = executor;
        this.continuation =continuation;
        this.source = source;
    }

    static Continuation getContinuation(ContinuationForwarder forwarder) {
        return forwarder.continuation;
    }

    static TaskCompletionSource getSource(ContinuationForwarder forwarder) {
        return forwarder.source;
    }

    @Override
    public final void onCanceled() {
        this.source.setCanceled();
    }

    @Override
    public final void dispatch(final Task task) {
        this.executor.execute(new ChainedContinuationRunner(this, task));
    }

    @Override
    public final void onFailure(Exception exception) {
        this.source.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.source.setResult(result);
    }
}
