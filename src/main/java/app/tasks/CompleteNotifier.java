/*
 * Runnable posted by CompleteDispatcher that hands the finished task to the dispatcher's complete
 * listener. It checks the listener for null again and holds the dispatcher's lock for the whole
 * callback.
 */
package app.tasks;

final class CompleteNotifier implements Runnable {
    final CompleteDispatcher dispatcher;
    final Task task;

    CompleteNotifier(CompleteDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CompleteDispatcher.getLock(dispatcher)) {
            if (CompleteDispatcher.getListener(dispatcher) != null)
                CompleteDispatcher.getListener(dispatcher).onComplete(this.task);
        }
    }
}
