/*
 * Passes every change in SearchTrain's search field to the filter of that screen's adapter. The
 * adapter must exist before the first keystroke.
 */
package com.velrilio.irctc.railway;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the train list as the search text changes.
 */
final class SearchTrainFilterWatcher implements TextWatcher {
    final SearchTrain screen;

    SearchTrainFilterWatcher(SearchTrain screen) {
        this.screen = screen;
    }

    /**
     * Only onTextChanged acts; TextWatcher requires these two empty methods.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke refilters the screen's adapter. Android's Filter runs the work off the UI
        // thread and publishes the results later.
        screen.adapter.getFilter().filter(s);
    }
}
