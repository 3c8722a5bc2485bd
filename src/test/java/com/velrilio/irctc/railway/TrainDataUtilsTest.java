/*
 * Checks TrainDataUtils.getTimeDifference on "date time" strings. From 2025-01-01 05:00 to
 * 2025-01-03 08:30 is 51 h 30 m, shown as 2 days plus the 3 h 30 m left over. A departure with no
 * time part yields an empty string rather than an exception.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.TrainDataUtils;

/** The journey length the PNR result shows, from "date time" of departure and arrival. */
@RunWith(RobolectricTestRunner.class)
public class TrainDataUtilsTest {

    @Test
    public void aJourneyOfTwoDaysShowsTheHoursLeftAfterTheDays() {
        assertEquals("2day 3h 30m", TrainDataUtils.getTimeDifference("2025-01-01 05:00:00", "2025-01-03 08:30:00"));
    }

    @Test
    public void aTimeMissingFromADateGivesNoLength() {
        assertEquals("", TrainDataUtils.getTimeDifference("2025-01-01", "2025-01-03 08:30:00"));
    }
}
