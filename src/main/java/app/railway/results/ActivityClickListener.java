/*
 * Forwards a click on any view it is attached to into MainActivity.completeUpdate with the
 * activity given at construction; the clicked view itself is not used.
 */
package app.railway.results;

import android.view.View;

import com.velrilio.irctc.railway.MainActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.completeUpdate(activity);
    }
}
