/*
 * contains checks the entry against what getRecentTrainNumbers currently returns. add forwards to
 * insertTrainNumber, and a JSONException from it propagates to the caller.
 */
package app.history;

import android.content.Context;

import org.json.JSONException;

/**
 * Recent platform-enquiry trains, kept in the platform_enquiry history table.
 */
public final class PlatformHistory {
    private final PlatformEnquiryDb db;

    public PlatformHistory(Context context) {
        db = new PlatformEnquiryDb(context);
    }

    public boolean contains(String entry) {
        return db.getRecentTrainNumbers().contains(entry);
    }

    public void add(String entry) throws JSONException {
        db.insertTrainNumber(entry);
    }
}
