/*
 * Runnable that scrolls the activity's station list so the group at the stored position lies at
 * the top, setting the selection a second time when that child's top is still not zero after the
 * first call.
 */
package com.velrilio.irctc.railway;

import android.view.View;

public final class ExpandedGroupScroller implements Runnable {

    public final LiveStatusDataListener listener;
    public final int position;

    public ExpandedGroupScroller(LiveStatusDataListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void run() {
        listener.activity.stationList.setSelectionFromTop(position, 0);
        View groupView = listener.activity.stationList.getChildAt(position);
        if (groupView != null && groupView.getTop() != 0) {
            // Snap the view to the top
            listener.activity.stationList.setSelectionFromTop(position, 0);
        }
    }
}
