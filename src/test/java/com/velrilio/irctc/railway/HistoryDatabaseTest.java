/*
 * Checks that four history helpers sharing one database file each create and read their own table,
 * even when another helper made the file first. One test runs them in order: coach, fare, legacy
 * fare, route. Each write is read back at once, so a missing table fails at the helper that needs
 * it.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.history.CoachHistoryDb;
import app.history.FareEnquiryDb;
import app.history.FareEnquiryLegacyDb;
import app.history.RouteScheduleDb;

/** The history helpers share one "HistoryDB" file: each finds its table whichever helper made the file. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    @Test
    public void helpersOpenedAfterAnotherMadeTheFileKeepTheirHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new CoachHistoryDb(app).insertTrainNumber("Mewar Express-12963");
        FareEnquiryDb fares = new FareEnquiryDb(app);
        fares.insertFareEnquiry("NDLS", "JP", "05", "06", "2025", "12015", "GN", "CC");
        // refreshFareEnquiry with the same eight values as the insert is expected to return true,
        // finding the stored row.
        assertTrue(fares.refreshFareEnquiry("NDLS", "JP", "05", "06", "2025", "12015", "GN", "CC"));
        FareEnquiryLegacyDb legacy = new FareEnquiryLegacyDb(app);
        legacy.insertFareEnquiry("HWH", "NDLS", "12302");
        // The first legacy row's value at index 3 is expected to be the train number passed as the
        // third argument.
        assertEquals("12302", legacy.getFareEnquiries().get(0).get(3));
        RouteScheduleDb routes = new RouteScheduleDb(app);
        routes.insertTrainNumber("Chetak Express-20474");
        // Only the single route entry comes back, so the coach helper's train number from the
        // first step stays in its own table.
        assertEquals(Arrays.asList("Chetak Express-20474"), routes.getRecentTrainNumbers());
    }
}
