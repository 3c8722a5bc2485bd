/*
 * Handles a tap on a suggestion. It stores the tapped item's trimmed text as the owner's pending
 * train, then starts the owner's schedule task on the thread-pool executor with a single
 * empty-string argument.
 */
package com.velrilio.irctc.railway;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

final class FareStationClickListener implements AdapterView.OnItemClickListener {
    final FareEnquiry owner;

    FareStationClickListener(FareEnquiry fareEnquiry) {
        this.owner = fareEnquiry;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.pendingTrain = adapterView.getAdapter().getItem(position).toString().trim();
        this.owner.new ScheduleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }
}
