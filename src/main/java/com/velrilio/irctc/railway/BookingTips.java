/*
 * Shows booking tips under an adaptive AdMob banner. onCreate sets up the toolbar, then builds the
 * banner and sizes it to the screen width in dp before loading it. Last, it starts TipsLoadTask on
 * the thread pool. The task fills the tips list on a worker thread, and back on the main thread it
 * binds that list to the ListView through TipsAdapter. Until the task finishes, the ListView has
 * no adapter and shows nothing.
 */
package com.velrilio.irctc.railway;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import adapters.TipsAdapter;

/*
Displays a list of useful tips for train book and tatkal booking
 */

public class BookingTips extends AppCompatActivity {

    /**
     * This is assigned only in onPostExecute, so it stays null until the load task completes.
     */
    ListView tipsList;
    /**
     * doInBackground fills this on a worker thread, and onPostExecute reads it on the main thread.
     * AsyncTask orders those two calls, so no locking is used. Nothing clears the list, so running
     * the task twice on the same activity would append every tip a second time.
     */
    ArrayList<String> tips = new ArrayList<>();

    private AdView adView;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_tips);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Set tool bar details
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_booking_tips_activity));

        /* Start AdMob Specific Code */
        // Initialize pointers to relevant UI element
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // Create an ad.
        adView = new AdView(this);
        // The unit ID comes from string resources. It is set before loadAd below, because AdMob
        // needs both the unit ID and the size in place before a load.
        adView.setAdUnitId(getString(R.string.admob_banner_ad_unit_id));
        adContainer.addView(adView);

        // Start loading ads here...
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get Display Screen Width in dp (density-independent pixels) unit
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // This converts physical pixels to density-independent pixels. For example, a screen 1080
        // px wide at density 2.75 gives 392.7 dp, and the int cast below truncates that to 392.
        float adWidth = (widthPixels / density);

        // Get adaptive ad size for the current orientation and set it on the ad view.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
        // The size must be set before loadAd. The SDK picks the banner height for the given width
        // in the current orientation.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        /* End of AdMob Specific Code */

        // Execute tips Load Task
        TipsLoadTask tipsLoadTask = new TipsLoadTask();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than queue
        // behind them on the default serial executor. The empty string argument is never read by
        // doInBackground.
        tipsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public void onBackPressed() {
        // This only delegates, so Back closes the activity exactly as it would without the
        // override.
        super.onBackPressed();
    }

    // To handle "Back" and "Up" event of the toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar Up arrow closes this activity, and returning true marks the event as
            // handled.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asynchronous AsyncTask to load tips in the list
     */
    private final class TipsLoadTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
            // Entries that start with the #HEADING# marker open a section, and the bullet entries
            // after them belong to it. The marker stays in the string, so TipsAdapter receives it
            // unchanged. The order of these adds is the order on screen.
            tips.add("#HEADING# Tips for booking Tatkal tickets through IRCTC:");
            tips.add("• Tatkal reservations open at 10 am for AC class and at 11am for Non-AC class");
            tips.add("• Logging in parallelly using different browsers and more than one credentials for logging on to IRCTC website can increase your chances of getting a ticket.");
            tips.add("• Tatkal reservation normally opens 1 day in advance. It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey.");
            tips.add("• You will need a valid ID card handy while making the reservation.");
            tips.add("• Save some time by entering passenger details before hand. Just press the booking button once it is time.");
            tips.add("• There tends to be an easier availability of berths in the 2AC compartments as compared to the 3AC compartments.");
            tips.add("• Make payments using net banking as it is the fastest mode of payment.");
            tips.add("• If you are not able to book Tatkal ticket for AC classes, you can try again at 11 am for Non-AC.");
            tips.add("#HEADING# Points to keep in mind while booking a train ticket:");
            tips.add("• Tatkal reservation normally opens 1 day in advance.");
            tips.add("• It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey. Reservations open at 10am for AC class and at 11am for Non-AC class.");
            tips.add("• If the wait list on your desired route of travel is high, it is sometimes a good idea to start your journey 2-3 stops after the station you originally planned on boarding the train from. This way you may get confirmed tickets or a better waiting list, owing to the quota.");
            tips.add("• The IRCTC algorithm ensures that a female passenger above the age of 45 will be assigned a lower berth, even if the booking was initially in waitlist.");
            tips.add("• If the train departure time exceeds 12 midnight, then you should keep in mind to put the journey date as the next day.");
            tips.add("• Certain trains allow you to break your journey in half by letting you rest for up to 2 days at an intermediate station which is over 500 km away from the station where the journey originated.");
            tips.add("• If your start and end station are the same and you intend to take 4 to 8 stops on the way then you can opt for a circular journey ticket. This will help reduce your fare quite a bit.");
            tips.add("#HEADING# Know about train ticket and berth status:");
            tips.add("• The advance booking for Indian train ticket opens 120 days before the date of journey.");
            tips.add("• Tickets can be booked both offline at Passenger Reservation System (PRS) or online using the IRCTC website.");
            tips.add("• You may also book an i-ticket wherein the ticket is booked online and then couriered to the passenger.");
            tips.add("• All the tickets issued have the unique 10-digit PNR (Passenger Name Record).");
            tips.add("• The ticket also contains all the other journey details like train number, journey date, travel class, origin, destination, ticket status, berth details for confirmed tickets, passenger details etc.");
            tips.add("• A maximum of six passengers can travel in one ticket depending on the status of your ticket.");
            tips.add("#HEADING# Points to keep in mind while boarding the train:");
            tips.add("• Do not board a train unless you have a confirmed ticket and your name appears on the chart.");
            tips.add("• If your train is over 3 hours late, you are entitled to cancel the ticket and avail full refund, irrespective of the booking status.");
            tips.add("• It is mandatory to carry an original, valid identity proof while travelling on a train.");
            tips.add("#HEADING# The following can be your ticket status:");
            tips.add("• Waiting List (WL) : The wait list number determines the number of people who need to cancel their ticket in order for your booking to get confirmed.");
            tips.add("• Confirmed : Confirmed or available status means that your seat on the train is guaranteed and your name will appear on the final chart.");
            tips.add("• Reservation Against Cancellation (RAC) : This means you are entitled to half a berth on the train if you wish to board it. There are very high chances of an RAC ticket getting confirmed when the chart is prepared.");
            tips.add("• Remote Location Waiting List (RLWL) : means the ticket is issued for intermediate stations because usually these are the most important towns or cities on that particular route.");
            tips.add("• Pooled Quota Waiting List (PQWL) : is shared by several small stations. Pooled Quotas normally operate only from the originating station of a route, and there is only one Pooled Quota for the entire run.");
            tips.add("• Roadside Station Waiting List (RSWL) : is allotted when berths or seats are booked from the originating station for journeys up to the roadside station and distance restrictions may not apply.");
            tips.add("• RQWL : If a ticket is to be booked from an intermediate station to another intermediate station, and if it is not covered by any other quota.");
            tips.add("• CKWL : or Tatkal waiting list: For Tatkal tickets, the waiting list issued is CKWL. If Tatkal ticket goes up, it directly gets confirmed and doesn't go through RAC status.");

            // The result is unused, because onPostExecute reads the tips field rather than its
            // parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs on the main thread, so the view lookup and adapter binding must happen
            // here and not in doInBackground.
            super.onPostExecute(s);
            tipsList = (ListView) findViewById(R.id.tipslist);
            // The adapter gets the same list instance that doInBackground filled.
            TipsAdapter adapter = new TipsAdapter(BookingTips.this, tips);
            tipsList.setAdapter(adapter);
        }
    }
}
