package com.velrilio.irctc.railway;

public final class SelectedStationScroller implements Runnable {
    public final ActivityHolder holder;

    public SelectedStationScroller(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Brings the last halt station's group, whose index is attemptCount, to the top.
        holder.activity.stationList.setSelectionFromTop(holder.activity.attemptCount, 0);
    }
}
