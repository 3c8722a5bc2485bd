/*
 * Holds a value-returning continuation, the Executor to run it on, and the TaskCompletionSource
 * that receives its outcome. dispatch checks nothing and posts a ContinuationRunner for every
 * task. The runner reaches the continuation and the source through the static accessors.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationDispatcher implements TaskDispatcher {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskCompletionSource source;

    public ContinuationDispatcher(Executor executor, Continuation continuation, TaskCompletionSource source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    static Continuation getContinuation(ContinuationDispatcher dispatcher) {
        return dispatcher.continuation;
    }

    static TaskCompletionSource getSource(ContinuationDispatcher dispatcher) {
        return dispatcher.source;
    }

    @Override
    public final void dispatch(final Task task) {
        this.executor.execute(new ContinuationRunner(this, task));
    }
}
