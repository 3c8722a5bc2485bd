/*
 * Handler bound to the looper it is given; handleMessage ignores every message, so anything posted
 * to it has no effect.
 */
package app.railway.results;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler {

    MainThreadHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
