package com.velrilio.irctc.railway;

import android.view.View;

public final class ExpandedGroupScroller implements Runnable {

    public final ActivityHolder holder;
    public final int position;

    public ExpandedGroupScroller(ActivityHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        // Puts the group at this position flush with the top of the list.
        holder.activity.stationList.setSelectionFromTop(position, 0);
        // getChildAt counts visible children, not list positions.
        View groupView = holder.activity.stationList.getChildAt(position);
        if (groupView != null && groupView.getTop() != 0) {
            // Snap the view to the top
            holder.activity.stationList.setSelectionFromTop(position, 0);
        }
    }
}
