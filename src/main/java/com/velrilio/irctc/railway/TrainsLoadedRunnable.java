/*
 * Builds a new TrainFilterAdapter over screen.trains each time it runs and installs it in the
 * train list. The trains must be loaded before it runs.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import adapters.TrainFilterAdapter;

/**
 * Shows the loaded trains of the train picker and hides its loading indicator.
 */
final class TrainsLoadedRunnable implements Runnable {
    final SearchTrainNewActivity screen;

    TrainsLoadedRunnable(SearchTrainNewActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.loadingIndicator.setVisibility(View.GONE);
        screen.trainAdapter = new TrainFilterAdapter(screen, screen.trains);
        screen.trainList.setAdapter(screen.trainAdapter);
    }
}
