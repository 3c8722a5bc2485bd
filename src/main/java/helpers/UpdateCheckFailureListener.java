/*
 * Writes the exception, with its stack trace, to the error log under the tag UpdateFlow; nothing
 * is rethrown or shown.
 */
package helpers;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the in-app update check: the failure is only logged and the app carries on.
 */
public final class UpdateCheckFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        Log.e("UpdateFlow", "onFailure: ", e);
    }
}
