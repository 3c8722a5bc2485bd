package com.velrilio.irctc.railway;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

final class StationItemClickListener implements AdapterView.OnItemClickListener {
    final SeatAvailablity.SeatAvailabilityHost host;

     StationItemClickListener(SeatAvailablity.SeatAvailabilityHost seatAvailabilityHost) {
        host = seatAvailabilityHost;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped item's trimmed text on the host activity, then runs FetchTask on the
        // thread-pool executor so it can run alongside other tasks.
        host.activity.selectedValue = parent.getAdapter().getItem(position).toString().trim();
        host.activity.new FetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

}
