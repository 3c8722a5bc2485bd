package com.velrilio.irctc.railway;

public final class SelectedStationScroller implements Runnable {
    public final LiveStatusDataListener listener;

    public SelectedStationScroller(LiveStatusDataListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Brings the last halt station's group, whose index is currentGroup, to the top.
        listener.activity.stationList.setSelectionFromTop(listener.activity.currentGroup, 0);
    }
}
