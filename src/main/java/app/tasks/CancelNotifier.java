/*
 * Runnable posted by CancelDispatcher that calls the dispatcher's cancel listener, checking it for
 * null again and holding the dispatcher's lock for the whole callback.
 */
package app.tasks;

final class CancelNotifier implements Runnable {
    final CancelDispatcher dispatcher;

    CancelNotifier(CancelDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        synchronized (CancelDispatcher.getLock(dispatcher)) {
            if (CancelDispatcher.getListener(dispatcher) != null)
                CancelDispatcher.getListener(dispatcher).onCanceled();
        }
    }
}
