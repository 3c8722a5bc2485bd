package com.velrilio.irctc.railway;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

final class StationItemClickListener implements AdapterView.OnItemClickListener {
    final SeatAvailablity host;

     StationItemClickListener(SeatAvailablity seatAvailabilityHost) {
        host = seatAvailabilityHost;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped item's trimmed text on the host activity, then runs ScheduleLoadTask on
        // the thread-pool executor so it can run alongside other tasks.
        host.passedQuery = parent.getAdapter().getItem(position).toString().trim();
        host.new ScheduleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

}
