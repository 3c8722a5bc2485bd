/*
 * Drives the back key on the main activity through three states. An open drawer is closed with no
 * dialog. The next back shows a rate dialog, and after rating is accepted a later back shows an
 * exit dialog. The positive rate button clears the rate preference and starts a store view intent,
 * while the negative one finishes the activity and leaves the preference at its default. Dialogs
 * are found through Robolectric's shadows, which hold the latest shown dialog.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Back on the main screen: closes the drawer, else asks for a rating (Play review fails here), then offers to exit. */
@RunWith(RobolectricTestRunner.class)
public class BackExitTest {

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void press(android.view.View button) {
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Presses back, waits for the platform AlertDialog, then checks its title and message before
     * handing it back.
     */
    private static AlertDialog rateDialog(MainActivity main) {
        main.onBackPressed();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        assertEquals("If you like Live Train status App please rate us!", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * The exit dialog is an AndroidX AlertDialog, so the wait checks the generic latest dialog for
     * that type and for being shown.
     */
    private static androidx.appcompat.app.AlertDialog exitDialog(MainActivity main) {
        main.onBackPressed();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backClosesTheDrawerThenRatesThenExits() {
        MainActivity main = TestSupport.startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        DrawerTest.open(drawer);
        main.onBackPressed();
        DrawerTest.closed(drawer);
        // Closing the drawer consumes this back press without showing any dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        press(rateDialog(main).getButton(DialogInterface.BUTTON_POSITIVE));
        // getBoolean defaults to true here, so reading false proves the positive button wrote the
        // flag.
        assertFalse(main.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).getBoolean("rate", true));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velrilio.irctc.railway", store.getDataString());
        assertFalse(main.isFinishing());

        androidx.appcompat.app.AlertDialog exit = exitDialog(main);
        assertEquals("Exit", ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Do you want to exit the app?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        press(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(exit.isShowing());
        // The negative button only dismisses the dialog; the activity keeps running.
        assertFalse(main.isFinishing());
        // After rating, back goes straight to the exit dialog again, and its positive button
        // finishes the activity.
        press(exitDialog(main).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void notNowOnTheRateDialogLeavesTheApp() {
        MainActivity main = TestSupport.startApp();
        press(rateDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        // Reading back the default true shows that the negative button stored nothing.
        assertTrue(main.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).getBoolean("rate", true));
    }
}
