/*
 * Exercises the language picker on the main screen. Choosing an item in its AlertDialog is
 * expected to store the language code, change the default Locale and restart MainActivity in that
 * language. Later starts must reapply the stored code. That holds both for the splash path through
 * TestSupport.startApp and for a MainActivity restored after the device locale is reset. The After
 * method resets the Locale so each test begins in English.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The language picker on the main screen, and the splash applying the stored language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Clicks dialog item item, expects the current MainActivity to finish, and returns the new one
     * it started; chaining pick on the result lets a test switch language again and again.
     */
    private static MainActivity pick(MainActivity main, int item) {
        main.findViewById(R.id.image_langselect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(dialog).clickOnItem(item);
        assertTrue(main.isFinishing());
        return TestSupport.next(main, MainActivity.class);
    }

    @Test
    public void aPickedLanguageIsStoredAppliedAndUsedByTheNextStart() {
        MainActivity main = pick(TestSupport.startApp(), 1);
        assertEquals("hi", main.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).getString("lang", ""));
        assertEquals("hi", Locale.getDefault().getLanguage());

        // The Locale is put back to US by hand, so only the stored code can make the next start
        // Hindi.
        Locale.setDefault(Locale.US);
        TestSupport.startApp();
        assertEquals("hi", Locale.getDefault().getLanguage());
    }

    private static String pnrTile(MainActivity main) {
        ViewGroup tile = main.findViewById(R.id.pnr_status);
        return ((TextView) tile.getChildAt(0)).getText().toString();
    }

    @Test
    public void theMainScreenThatOpensShowsThePickedLanguage() {
        MainActivity hindi = pick(TestSupport.startApp(), 1);
        assertEquals("पीएनआर स्थिति", pnrTile(hindi));
        assertEquals("भारतीय रेल पूछताछ", hindi.getSupportActionBar().getTitle().toString());
        // Item 0 switches the Hindi screen back to English.
        assertEquals("PNR Status", pnrTile(pick(hindi, 0)));
    }

    @Test
    public void theMainScreenRestoredInANewProcessKeepsThePickedLanguage() {
        pick(TestSupport.startApp(), 1);
        // a new process starts in the device's language and restores the main screen without the splash
        Locale.setDefault(Locale.US);
        // setQualifiers with en-rUS resets the resource configuration, as a fresh process would;
        // the built MainActivity must still show the Hindi tile text.
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals("पीएनआर स्थिति", pnrTile(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void eachOfTheSevenLanguagesStoresItsCode() {
        // An index in this array equals the dialog item position it is checked against.
        String[] codes = {"en", "hi", "bn", "gu", "kn", "mr", "te"};
        MainActivity main = TestSupport.startApp();
        // Going from the last item to the first changes the language at every step and ends on
        // English, so a value left from the previous pick cannot pass.
        for (int i = codes.length - 1; i >= 0; i--) {
            main = pick(main, i);
            assertEquals(codes[i], main.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).getString("lang", ""));
            assertEquals(codes[i], Locale.getDefault().getLanguage());
        }
    }
}
