package app.railway.results;

import app.tasks.d_2;
import app.tasks.i_2;

import com.google.android.play.core.review.ReviewInfo;
import com.velrilio.irctc.railway.LiveStatus;

public final class ReviewCompleteListener implements d_2 {

    public final LiveStatus liveStatus;

    public ReviewCompleteListener(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public final void onComplete(i_2 task) {
        // The result is cast to ReviewInfo only when task.p() returns true; otherwise nothing
        // happens.
        if(task.p()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.m();
        }

    }
}
