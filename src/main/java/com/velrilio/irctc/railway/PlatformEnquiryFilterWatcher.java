package com.velrilio.irctc.railway;

import android.text.Editable;
import android.text.TextWatcher;

import adapters.PlatformAdapter;

/**
 * Filters the platform list by station as the user types.
 */
final class PlatformEnquiryFilterWatcher implements TextWatcher {
    final PlatformAdapter filterListener;
    final PlatformEnquiryDetails.ScheduleLoadTask owner;

    PlatformEnquiryFilterWatcher(PlatformEnquiryDetails.ScheduleLoadTask owner, PlatformAdapter adapter) {
        this.owner = owner;
        filterListener = adapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int i1) {
        try {
            // The query is read from filterInput, not the callback text. With no adapter nothing
            // is filtered, and errors are dropped.
            String query = owner.outer.filterInput.getText().toString();
            if (filterListener != null) {
                filterListener.filterStations(query);
            }
        } catch (Exception exception) {
        }
    }
}
