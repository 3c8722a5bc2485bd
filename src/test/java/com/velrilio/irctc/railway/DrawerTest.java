/*
 * For every navigation item, opens the drawer, triggers the item, waits for the drawer to close
 * and reads the next activity the main screen started. Five items open in-app screens. Share wraps
 * a plain-text send in a chooser, the messaging item targets one app's package, and rate and
 * privacy open view intents. With activity checks on and that app absent, the messaging item
 * starts nothing and shows a toast instead.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each item of the navigation drawer does its job and the drawer closes. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The same store link is expected both inside the shared text and as the rate item's view
     * data.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.indian.railway.live.train.running.pnr.status.enquiry";

    /** Opens the drawer as a swipe does; the frames that move it are drawn while waiting. */
    static void open(DrawerLayout drawer) {
        drawer.openDrawer(GravityCompat.START);
        TestSupport.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 5000);
    }

    /**
     * Waits until the drawer is neither open nor partly visible, so a drawer still sliding shut
     * does not pass.
     */
    static void closed(DrawerLayout drawer) {
        TestSupport.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START) && !drawer.isDrawerOpen(GravityCompat.START);
        }, 5000);
    }

    private static Intent choose(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        open(drawer);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the item's action by its id, as a selection would, without touching the menu view.
        nav.getMenu().performIdentifierAction(item, 0);
        closed(drawer);
        // Returns null when the item started nothing, which the toast test relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachItemDoesItsJobAndClosesTheDrawer() {
        MainActivity main = TestSupport.startApp();
        // Pairs each menu id with the activity class it must start.
        Object[][] screens = {{R.id.nav_about, PnrStatus.class}, {R.id.nav_qna, Train_QNA.class},
                {R.id.nav_Booking, BookingTips.class}, {R.id.nav_Wifi, RailwayWiFi.class}, {R.id.nav_Contact, RailwayHelpline.class}};
        for (Object[] screen : screens) {
            assertEquals(((Class<?>) screen[1]).getName(), choose(main, (Integer) screen[0]).getComponent().getClassName());
        }

        Intent chooser = choose(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser's extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Hi,\nTry this awesome Live Train status App\n\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent whatsapp = choose(main, R.id.nav_whatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());

        Intent rate = choose(main, R.id.nav_rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        assertEquals("https://policy.example/policy.html", choose(main, R.id.nav_privacy).getDataString());
    }

    @Test
    public void whatsAppShareWithoutWhatsAppShowsAToast() {
        MainActivity main = TestSupport.startApp();
        // With activity checks on, starting an intent that no installed activity handles fails,
        // which models the messaging app being absent.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(choose(main, R.id.nav_whatsapp));
        assertEquals("Whatsapp is not installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
