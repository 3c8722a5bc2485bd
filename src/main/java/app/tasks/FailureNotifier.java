/*
 * Runnable posted by FailureDispatcher that fetches the task's exception, passes it through
 * AppLog.Checks.checkNotNull, and gives it to the failure listener, all while holding the
 * dispatcher's lock.
 */
package app.tasks;

final class FailureNotifier implements Runnable {

    final FailureDispatcher dispatcher;

    final Task task;

    FailureNotifier(FailureDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(dispatcher)) {
            if (FailureDispatcher.getListener(dispatcher) != null){
                OnFailureListener listener = FailureDispatcher.getListener(dispatcher);
                Exception exception = task.getException();
                AppLog.Checks.checkNotNull(exception);
                listener.onFailure(exception);
            }
        }
    }
}
