/*
 * Refilters the train result adapter on every text change, reading the filter field itself rather
 * than the changed text passed in.
 */
package com.velrilio.irctc.railway;

import android.text.Editable;
import android.text.TextWatcher;

import app.railway.results.TrainResultAdapter;

/** Filters the train list as the search text changes. */
final class SearchTextWatcher implements TextWatcher {

    final Trainresult.SearchTrainsTask owner;

    SearchTextWatcher(Trainresult.SearchTrainsTask task) {
        this.owner = task;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The query is trimmed and lowercased, so "  Mail Express " filters by "mail express".
            // While trainAdapter is still null the change is ignored, and any exception is only
            // printed.
            String text = owner.outer.filterInput.getText().toString().trim().toLowerCase();
            TrainResultAdapter adapter = owner.outer.trainAdapter;
            if (adapter != null) {
                adapter.filter(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
