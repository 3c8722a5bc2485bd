/*
 * Opens the app's information screens under Robolectric, from the navigation drawer, from a main
 * menu tile, or by building an activity directly. The tests check tip rows and headings,
 * question-and-answer pairs, helpline dialing under the call permission, a downsampled banner, and
 * the pages the WebView screens load. fromDrawer and filled share one pattern: start the app, fire
 * a menu item, then wait for an adapter to reach a known row count. page reads the URL that a
 * pager tab's fragment loaded. Screens nothing in the app opens are built directly after
 * TestSupport.startApp has set the app up.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The information screens, opened from the drawer, the menu, or by intent where nothing in the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Fires the drawer menu item as if it were selected, then takes the activity it started; the
     * cast expects nav_view to be a NavigationView.
     */
    private static <T extends android.app.Activity> T fromDrawer(int item, Class<T> screen) {
        MainActivity main = TestSupport.startApp();
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        return TestSupport.next(main, screen);
    }

    /**
     * Rows are filled after the screen starts, so this waits up to 10000 ms for an adapter with
     * exactly the given count; a wrong count ends in a waitFor timeout.
     */
    private static ListView filled(android.app.Activity screen, int listId, int rows) {
        ListView list = screen.findViewById(listId);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000);
        return list;
    }

    @Test
    public void bookingTipsShowFiveHeadingsApartFromTheirBullets() {
        ListView list = filled(fromDrawer(R.id.nav_Booking, BookingTips.class), R.id.tipslist, 37);
        // Row 1, a bullet, sets the reference text size; row 0 is a heading.
        float bulletSize = ((TextView) list.getAdapter().getView(1, null, list)).getTextSize();
        int headings = 0;
        for (int i = 0; i < 37; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            String text = row.getText().toString();
            // A heading is told from a bullet only by its larger text size.
            boolean heading = row.getTextSize() > bulletSize;
            // Every row without the "• " prefix must be a heading and every row with it must not
            // be; the row text is the failure message.
            assertEquals(text, !text.startsWith("• "), heading);
            // The heading marker must be removed from the displayed text.
            assertFalse(text.contains("#HEADING#"));
            headings += heading ? 1 : 0;
        }
        // Of the 37 rows, exactly five are headings.
        assertEquals(5, headings);
        assertEquals("Tips for booking Tatkal tickets through IRCTC:",
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void trainQnaShowsSeventeenQuestionsWithTheirAnswers() {
        Train_QNA qna = fromDrawer(R.id.nav_qna, Train_QNA.class);
        assertEquals("Train FAQ", qna.getSupportActionBar().getTitle().toString());
        ListView list = filled(qna, R.id.qnaList, 17);
        View last = list.getAdapter().getView(16, null, list);
        assertEquals("What is the time frame to get refund after filing TDR?",
                ((TextView) last.findViewById(R.id.autodoc_ques)).getText().toString());
        assertEquals("Usually it takes 4 to 8 working days days to get the refund amount.",
                ((TextView) last.findViewById(R.id.autodoc_ans)).getText().toString());
    }

    /** The user answers the permission request that the screen made. */
    private static void answer(RailwayHelpline helpline, int result) {
        // The screen asks for CALL_PHONE when it opens; Robolectric records that request as a
        // started activity with ACTION_REQUEST_PERMISSIONS.
        Intent request = shadowOf(helpline).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Returning the two platform permission extras makes the activity receive a permission
        // response with the given grant result.
        shadowOf(helpline).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void aHelplineTapDialsWithTheCallPermissionAndAsksForItWithout() {
        RailwayHelpline helpline = fromDrawer(R.id.nav_Contact, RailwayHelpline.class);
        // All 13 helpline views are found by name through getIdentifier and must hold text; a
        // missing name gives id 0 and a null view.
        for (int i = 1; i <= 13; i++) {
            int id = helpline.getResources().getIdentifier("helpline_no" + i, "id", helpline.getPackageName());
            assertTrue(((TextView) helpline.findViewById(id)).getText().length() > 0);
        }
        // With the permission denied, a tap only shows the toast.
        answer(helpline, PackageManager.PERMISSION_DENIED);
        View catering = helpline.findViewById(R.id.helpline_no6);
        catering.performClick();
        assertEquals("Direct Call feature require Phone call permission", ShadowToast.getTextOfLatestToast());

        // A second, granted answer goes to the same screen, and the next tap then dials.
        answer(helpline, PackageManager.PERMISSION_GRANTED);
        catering.performClick();
        Intent call = shadowOf(helpline).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // helpline_no6 is expected to place the call directly with ACTION_CALL rather than open
        // the dialer.
        assertEquals("tel:1800111321", call.getDataString());
    }

    @Test
    public void railwayWifiShowsItsBannerDownsampledOnANarrowScreen() {
        RailwayWiFi wifi = fromDrawer(R.id.nav_Wifi, RailwayWiFi.class);
        BitmapDrawable banner = (BitmapDrawable) ((ImageView) wifi.findViewById(R.id.bannerImage)).getDrawable();
        // The banner bitmap is expected to be decoded at 80 px wide on the test screen.
        assertEquals(80, banner.getBitmap().getWidth());
    }

    @Test
    public void bookTicketLoadsTheBookingPageAndBackWalksItsHistory() {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.menu_book_ticket).performClick();
        BookTicketWebView book = TestSupport.next(main, BookTicketWebView.class);
        WebView web = book.findViewById(R.id.webview);
        assertEquals("https://www.irctc.co.in/nget/train-search", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, book.findViewById(R.id.loadingIndicator).getVisibility());

        // While the WebView reports history, back goes one page back and the activity stays open;
        // once it reports none, back finishes the activity.
        shadowOf(web).setCanGoBack(true);
        book.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(book.isFinishing());
        shadowOf(web).setCanGoBack(false);
        book.onBackPressed();
        assertTrue(book.isFinishing());
    }

    @Test
    public void refundRulesAndRescheduledTrainsLoadTheirPages() {
        TestSupport.startApp();
        // RefundBookTicket and TrainRescheduled are built directly after startApp, since no
        // control in the app opens them.
        RefundBookTicket refund = Robolectric.buildActivity(RefundBookTicket.class).setup().get();
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://contents.irctc.co.in/en/REFUND%20RULES%20wef%2012-Nov-15.pdf",
                shadowOf((WebView) refund.findViewById(R.id.webview_refund)).getLastLoadedUrl());
        TrainRescheduled rescheduled = Robolectric.buildActivity(TrainRescheduled.class).setup().get();
        assertEquals("https://enquiry.indianrail.gov.in/xyzabc/RescheduledTrains?scrnSize=&langFile=props.hi-in",
                shadowOf((WebView) rescheduled.findViewById(R.id.webView)).getLastLoadedUrl());
        // The action bar title is set by the screen itself and is checked alongside the loaded
        // page.
        assertEquals("Rescheduled Trains", rescheduled.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void cancelledTrainsShowFullyAndPartiallyTabsWithTheConfiguredPages() {
        TestSupport.startApp();
        // The pager is built directly as well; each of its two tabs holds a fragment with its own
        // WebView.
        Traincancelled_pager pager = Robolectric.buildActivity(Traincancelled_pager.class).setup().get();
        TabLayout tabs = pager.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Fully", tabs.getTabAt(0).getText().toString());
        assertEquals("Partially", tabs.getTabAt(1).getText().toString());
        ViewPager pages = pager.findViewById(R.id.view_pager);
        // Fragment views attach after setup, so the test waits for both pager children; ViewPager
        // keeps one page on each side of the current one by default, so both exist.
        TestSupport.waitFor(() -> pages.getChildCount() == 2, 5000);
        assertEquals("https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC", page(pages, 0));
        assertEquals("https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show", page(pages, 1));
    }

    /**
     * page.getView() must not be null, so this relies on getItem returning the fragment the pager
     * already attached rather than a new instance.
     */
    private static String page(ViewPager pages, int position) {
        androidx.fragment.app.Fragment page = ((fragments.TabPagerAdapter) pages.getAdapter()).getItem(position);
        return shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
