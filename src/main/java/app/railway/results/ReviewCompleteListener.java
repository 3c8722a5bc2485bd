package app.railway.results;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.velrilio.irctc.railway.LiveStatus;

public final class ReviewCompleteListener implements OnCompleteListener {

    public final LiveStatus liveStatus;

    public ReviewCompleteListener(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public final void onComplete(Task task) {
        // The result is cast to ReviewInfo only when task.isSuccessful() returns true; otherwise
        // nothing happens.
        if(task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
        }

    }
}
