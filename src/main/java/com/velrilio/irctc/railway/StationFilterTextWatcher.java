package com.velrilio.irctc.railway;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the train list as the search text changes.
 */
final class StationFilterTextWatcher implements TextWatcher {
    final SearchTrain adapterHolder;

    StationFilterTextWatcher(SearchTrain holder) {
        adapterHolder = holder;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Each keystroke refilters trainAdapter. Android's Filter runs the work off the UI thread
        // and publishes the results later.
        adapterHolder.adapter.getFilter().filter(charsequence);
    }
}
