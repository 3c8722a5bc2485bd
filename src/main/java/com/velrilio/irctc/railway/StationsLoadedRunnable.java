/*
 * Replaces the station picker's adapter with a new one over screen.stations, so the list must
 * already be filled when this runs. The screen is also passed as the adapter's third argument.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import adapters.StationPickerAdapter;

/**
 * Shows the loaded stations of the station picker and hides its loading indicator.
 */
final class StationsLoadedRunnable implements Runnable {
    final SearchStationNewActivity screen;

    StationsLoadedRunnable(SearchStationNewActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.loadingIndicator.setVisibility(View.GONE);
        screen.stationAdapter = new StationPickerAdapter(screen, screen.stations, screen);
        screen.stationList.setAdapter(screen.stationAdapter);
    }
}
