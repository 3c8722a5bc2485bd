/*
 * Runs Lang_Theme, the first-run language screen. Picking a language and pressing Continue is
 * expected to store the choice, set the default Locale, finish the screen and open MainActivity.
 * Continue with nothing picked only shows a toast. Both tests read the preferences file named
 * after the package.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The first-run language screen: pick a language and Continue to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LangThemeTest {

    /**
     * Continue changes the JVM-wide default Locale, which outlives the test; resetting it to US
     * keeps later tests in English.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void aChosenLanguageIsStoredAndTheMainMenuOpens() {
        Lang_Theme screen = Robolectric.buildActivity(Lang_Theme.class).setup().get();
        // Telugu is picked and then Hindi; the second pick replaces the first, so only Hindi's
        // tick stays visible.
        screen.findViewById(R.id.linearLayout_telugu).performClick();
        screen.findViewById(R.id.linearLayout_hindi).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_hindi_selected).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageView_telugu_selected).getVisibility());
        screen.findViewById(R.id.linearLayout_continue).performClick();

        SharedPreferences prefs = screen.getSharedPreferences("com.velrilio.irctc.railway", 0);
        assertEquals("hi", prefs.getString("lang", ""));
        // Continue also stores "dark" under theme, though no theme was chosen here, and sets
        // first_time to true.
        assertEquals("dark", prefs.getString("theme", ""));
        assertTrue(prefs.getBoolean("first_time", false));
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueWithNoLanguageChosenOnlyAsksForOne() {
        Lang_Theme screen = Robolectric.buildActivity(Lang_Theme.class).setup().get();
        screen.findViewById(R.id.linearLayout_continue).performClick();
        assertEquals("Please select a Language first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // getString with a null default shows that no lang key was written at all.
        assertNull(screen.getSharedPreferences("com.velrilio.irctc.railway", 0).getString("lang", null));
    }
}
