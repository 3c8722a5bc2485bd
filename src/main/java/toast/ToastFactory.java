package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds a plain toast; the caller shows it.
 */
public final class ToastFactory {
    public static Toast make(int duration, Context context, String text) {
        return Toast.makeText(context, text, duration);
    }
}
