/*
 * Call it just after startActivity or finish; it swaps that transition for the platform's
 * slide-in-left and slide-out-right animations.
 */
package helpers;

import android.app.Activity;

/** The slide between the train picker and the screen it opens. */
public final class TransitionHelper {
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
