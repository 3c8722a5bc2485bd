/*
 * Starts the app through its launcher and checks that the main menu tiles are on screen. It also
 * checks which settings end up in the app's shared preferences, both with the remote config
 * present and with it replaced by a file that has none. The second test swaps a system property
 * around startApp and restores it in finally.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher loads the remote config and opens the main menu with its tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The preferences file named after the package, where these checks expect the app to have
     * written its settings.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherLoadsTheFirebaseConfigAndShowsTheMenu() {
        MainActivity main = TestSupport.startApp();
        // isShown requires the view and all its ancestors to be visible, so the tiles are really
        // on screen and not just inflated.
        assertTrue(main.findViewById(R.id.pnr_status).isShown());
        assertTrue(main.findViewById(R.id.menu_find_train).isShown());
        assertTrue(main.findViewById(R.id.live_train_status).isShown());
        // The config values replace the defaults Splash wrote; only getdata1.php sends this key.
        assertEquals("https://api.indianrails.in/v1/newtrainschedule/info", prefs().getString("train_igo_details_Info", ""));
        // With the remote config present, this key is never written, so the null default comes
        // back.
        assertNull(prefs().getString("livestatus_exp_new_4", null));
    }

    @Test
    public void withoutTheFirebaseConfigTheKeyAndDataCallsLoadIt() {
        String config = System.getProperty("firebase.database.file");
        // Points the config at a file without the remote config, so the values must arrive through
        // the key and data calls instead.
        System.setProperty("firebase.database.file", "src/test/resources/no-remote-config.json");
        try {
            MainActivity main = TestSupport.startApp();
            assertTrue(main.findViewById(R.id.pnr_status).isShown());
            assertEquals("https://api.indianrails.in/v1/newtrainschedule/info", prefs().getString("train_igo_details_Info", ""));
            assertEquals("0", prefs().getString("livestatus_exp_new_4", null));
            assertEquals("https://www.trainspnrstatus.com/pnrformcheck.php", prefs().getString("link_pnr", ""));
        } finally {
            // The property is global to the JVM, so it is restored even when an assertion fails,
            // to keep it from affecting later tests.
            System.setProperty("firebase.database.file", config);
        }
    }
}
