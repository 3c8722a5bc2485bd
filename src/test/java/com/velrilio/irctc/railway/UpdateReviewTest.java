/*
 * Starts the app under Robolectric, where no Play Store is present. It checks that the update flow
 * logs one failure under "UpdateFlow", that reviewInfo stays null and that the activity keeps
 * running. updateChecks() counts the PlayCore "AppUpdateService : onError" lines. Pausing and
 * resuming a second MainActivity must add exactly one such line, leaving two UpdateFlow entries in
 * all.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The in-app update check (on create and on resume) and the review request find no Play Store here and fail quietly. */
@RunWith(RobolectricTestRunner.class)
public class UpdateReviewTest {

    private static long updateChecks() {
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(l -> l.msg.contains("AppUpdateService : onError")).count();
    }

    @Test
    public void updateAndReviewChecksFailQuietlyOnCreateAndResume() {
        MainActivity main = TestSupport.startApp();
        // The failure arrives asynchronously, so the test waits for the first UpdateFlow line
        // before reading it.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("UpdateFlow").isEmpty(), 10000);
        assertEquals("onFailure: ", ShadowLog.getLogsForTag("UpdateFlow").get(0).msg);
        assertNull(main.reviewInfo);
        assertFalse(main.isFinishing());

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // The count is taken after the second activity is set up, so only the check made on resume
        // is measured.
        long checks = updateChecks();
        again.pause().resume();
        TestSupport.waitFor(() -> updateChecks() == checks + 1, 10000);
        assertEquals(2, ShadowLog.getLogsForTag("UpdateFlow").size());
        assertFalse(again.get().isFinishing());
    }
}
