/*
 * Drives the PNR search screen under Robolectric, starting from the main menu. Each test starts
 * the app, opens PnrStatus through the menu tile and submits PNRs through the labelled button. It
 * then checks the intent the screen starts, the toast or alert it shows, and the history list. The
 * history is read by opening the screen a second time: the assertions expect a new instance to
 * show what earlier submits stored. Each test begins from its own app start, so no history carries
 * over between tests.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** PNR search (PnrStatus), from the main menu's PNR Status tile. */
@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    /**
     * Clicks the PNR tile and returns the PnrStatus that TestSupport.next gives back for the main
     * activity. The tests call it again whenever they need a fresh instance that reloads the saved
     * history.
     */
    private static PnrStatus open(MainActivity main) {
        main.findViewById(R.id.pnr_status).performClick();
        return TestSupport.next(main, PnrStatus.class);
    }

    /**
     * Sets the text directly, then taps the view showing the check-status label. The whole submit
     * path therefore runs as it would for a user tap, including the length check and the network
     * check.
     */
    private static void submit(PnrStatus screen, String pnr) {
        ((AutoCompleteTextView) screen.findViewById(R.id.txtPNR)).setText(pnr);
        PnrUi.tap(screen, screen.getString(R.string.pnr_check_status));
    }

    private static ListView history(PnrStatus screen) {
        return screen.findViewById(R.id.historyListView);
    }

    @Test
    public void submittedPnrOpensItsResultAndHeadsTheHistory() {
        MainActivity main = TestSupport.startApp();
        PnrStatus screen = open(main);
        // A fresh start has no history, so the container starts hidden; the second open below
        // expects it visible once one PNR is stored.
        assertEquals(View.GONE, screen.findViewById(R.id.pnrHistoryContainer).getVisibility());

        submit(screen, "2345678901");
        // Every result opened from this screen, whether by a submit or by a history row, carries
        // "showad" set to "1".
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PnrStatusResult.class.getName(), result.getComponent().getClassName());
        assertEquals("2345678901", result.getStringExtra("pnr"));
        assertEquals("1", result.getStringExtra("showad"));

        PnrStatus again = open(main);
        // Reopening fills the field with the last submitted PNR.
        assertEquals("2345678901", ((AutoCompleteTextView) again.findViewById(R.id.txtPNR)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.pnrHistoryContainer).getVisibility());
        assertEquals(Arrays.asList("2345678901"), PnrUi.rows(history(again)));
    }

    @Test
    public void historyKeepsTheLastThreeNewestFirstReopensAndClears() {
        MainActivity main = TestSupport.startApp();
        PnrStatus screen = open(main);
        // Five submits, the last repeating the second. After the repeat moves to the front, the
        // order is 4567890123, 8901234567, 6789012345, 2345678901, and keeping three drops the
        // oldest, 2345678901.
        for (String pnr : new String[] {"2345678901", "4567890123", "6789012345", "8901234567", "4567890123"}) {
            submit(screen, pnr);
        }
        PnrStatus again = open(main);
        // a PNR submitted again moves to the top instead of showing twice
        assertEquals(Arrays.asList("4567890123", "8901234567", "6789012345"), PnrUi.rows(history(again)));

        // a history row reopens its result
        shadowOf(again).clearNextStartedActivities();
        ListView list = history(again);
        // Position 1 is the second row, 8901234567. The row view is built fresh by the adapter,
        // because the click needs a view for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent result = shadowOf(again).getNextStartedActivity();
        assertEquals(PnrStatusResult.class.getName(), result.getComponent().getClassName());
        assertEquals("8901234567", result.getStringExtra("pnr"));
        assertEquals("1", result.getStringExtra("showad"));

        // Clearing returns the screen to the fresh state seen in the first test: empty adapter,
        // hidden container.
        PnrUi.tap(again, again.getString(R.string.pnr_clear_history));
        assertEquals(0, history(again).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.pnrHistoryContainer).getVisibility());
    }

    @Test
    public void tooShortEntryClearIconAndShortcuts() {
        MainActivity main = TestSupport.startApp();
        PnrStatus screen = open(main);

        // A one-digit entry is refused with the invalid-number toast; it starts nothing and adds
        // nothing to history.
        submit(screen, "2");
        assertEquals(screen.getString(R.string.common_pnr_number_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, history(screen).getAdapter().getCount());

        // a tap on the field's right-hand icon empties it; a tap on the text does not
        AutoCompleteTextView field = screen.findViewById(R.id.txtPNR);
        field.setText("2345678901");
        // Runs pending main-looper work before the touches, which are placed from the field's own
        // width.
        shadowOf(Looper.getMainLooper()).idle();
        // x of 5 lies over the text and must leave it alone; width minus 2 lies at the right edge
        // where the clear icon sits.
        touch(field, 5);
        assertEquals("2345678901", field.getText().toString());
        touch(field, field.getWidth() - 2);
        assertEquals("", field.getText().toString());

        screen.findViewById(R.id.btnLiveStatus).performClick();
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveStatus.class.getName(), live.getComponent().getClassName());
        // The live-status shortcut passes an empty "src" extra, so no station is handed over.
        assertEquals("", live.getStringExtra("src"));
        screen.findViewById(R.id.btnSearchTrain).performClick();
        assertEquals(SearchTrain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends a down and an up at the same point, halfway down the view and with equal timestamps,
     * so the pair reads as one tap at x.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void offlineSubmitAsksAndNoClosesTheScreen() {
        MainActivity main = TestSupport.startApp();
        PnrStatus screen = open(main);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Marks both mobile and Wi-Fi as disconnected, so the screen finds no network at
            // submit time.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        submit(screen, "2345678901");
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Instead of starting the result, the submit shows an alert whose message is
        // common_txt_alert.
        assertEquals(screen.getString(R.string.common_txt_alert), shadowOf(dialog).getMessage().toString());

        // The positive button only closes the dialog and keeps the screen open. The second submit
        // raises the alert again, and its negative button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.isFinishing());
        submit(screen, "2345678901");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
