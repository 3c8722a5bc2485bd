/*
 * A text watcher that, on each text change, passes the current filterInput text of the task's
 * outer object to PlatformAdapter.filterStations.
 */
package com.velrilio.irctc.railway;

import android.text.Editable;
import android.text.TextWatcher;

import adapters.PlatformAdapter;

final class PlatformEnquiryFilterWatcher implements TextWatcher {
    final PlatformAdapter adapter;
    final PlatformEnquiryDetails.ScheduleLoadTask owner;

    PlatformEnquiryFilterWatcher(PlatformEnquiryDetails.ScheduleLoadTask owner, PlatformAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Reads the field itself rather than the s argument. A null adapter skips filtering,
            // and any exception is dropped.
            String query = owner.outer.filterInput.getText().toString();
            if (adapter != null) {
                adapter.filterStations(query);
            }
        } catch (Exception e) {
        }
    }
}
