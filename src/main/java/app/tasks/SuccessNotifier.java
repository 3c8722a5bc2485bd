/*
 * Runnable posted by SuccessDispatcher that reads the task's result and hands it to the success
 * listener. It checks the listener again and holds the dispatcher's lock while the callback runs.
 */
package app.tasks;

final class SuccessNotifier implements Runnable {
    final SuccessDispatcher dispatcher;
    final Task task;

    SuccessNotifier(SuccessDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(dispatcher)) {
            if (SuccessDispatcher.getListener(dispatcher) != null)
                SuccessDispatcher.getListener(dispatcher).onSuccess(task.getResult());
        }
    }
}
