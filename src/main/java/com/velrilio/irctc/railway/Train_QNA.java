/*
 * A FAQ screen: an adaptive banner ad and a list of 17 hard-coded question and answer pairs.
 * onCreate builds the AdView in code inside a container, sizes it to the screen width and loads
 * it, then starts QnaLoadTask. The task appends one map per pair, keyed "ques" and "ans", to the
 * shared qnaItems list off the main thread. onPostExecute then binds that list to the ListView
 * through QnaAdapter on the main thread.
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

import adapters.QnaAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Train_QNA extends AppCompatActivity {
    private FrameLayout adContainer;
    ListView qnaList;
    AdView adView;
    /**
     * Written only by QnaLoadTask.doInBackground and read in onPostExecute, which runs after it.
     * Each map carries exactly the keys "ques" and "ans". List order is display order.
     */
    ArrayList<HashMap<String,String>> qnaItems= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_qna);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.train_qna_title));

        // Here the layout's adView id names a FrameLayout container; the real AdView is created in
        // code and added to it.
        adContainer = (FrameLayout) findViewById(R.id.adView);

        adView = new AdView(this);
        // The ad unit id comes from a string resource and is set before loadAd.
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // adaptive banner sized to the screen width in dp
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The width is converted from pixels to dp because the adaptive size API takes dp. For
        // example, 1080 px at density 3.0 gives 360, and 1080 at 2.625 gives 411 after the int
        // cast truncates.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Gets an anchored adaptive banner size for the current orientation. The size is set
        // before loadAd, which needs both a size and a unit id.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it on
        // the default serial executor. The "" argument is never read.
        new QnaLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }

    /**
     * The String parameter and result types carry nothing: doInBackground ignores its arguments
     * and returns null.
     */
    private final class QnaLoadTask extends AsyncTask<String, Void, String> {
        QnaLoadTask() {
        }

        /**
         * Each pair is built as its own map and appended in the order it should appear, qna1 first
         * and qna17 last.
         */
        protected final String doInBackground(String... args) {
            HashMap<String, String> qna1 = new HashMap();
            qna1.put("ques", "If I have a ticket with either RLWL17/ WL7 or GNWL15 / WL12 status on my ticket, what does it mean?");
            qna1.put("ans", "It simply means that out of 17, 10 passengers have cancelled their tickets, and hence the number 7 (latter). Your ticket will only get confirmed if 7 more passengers who have already booked their tickets, happen to cancel them. Same goes for GNWL15/12 except that it falls under the general waiting list.");
            qnaItems.add(qna1);

            HashMap<String, String> qna2 = new HashMap();
            qna2.put("ques", "I have a waitlisted ticket with multiple passengers. If at least one of the passengers' tickets gets confirmed (partially confirmed ticket), are the other passengers (with status for example, WL 1) allowed to board the train?");
            qna2.put("ans", "You can only board the train provided at least one passenger's status is confirmed/RAC. However, all passengers on the same ticket are allowed to travel, even if their status is showing waiting.");
            qnaItems.add(qna2);

            HashMap<String, String> qna3 = new HashMap();
            qna3.put("ques", "I have booked a ticket online on IRCTC with WL status, will it automatically get cancelled if it doesn't get confirmed?");
            qna3.put("ans", "After the chart is prepared, if the ticket booked online still remains waitlisted then it automatically gets cancelled. And this is applicable for both Tatkal and general tickets.");
            qnaItems.add(qna3);

            HashMap<String, String> qna4 = new HashMap();
            qna4.put("ques", "My status is not confirmed. Can I still board trains like Rajdhani?");
            qna4.put("ans", "We strongly recommend you DO NOT board a train if your ticket is not confirmed. Also, you cannot board trains like Shatabdi, Rajdhani, Duronto, and Garib Rath with a waitlisted ticket. However, in case of an emergency, please go to the station master and get permission from him.");
            qnaItems.add(qna4);

            HashMap<String, String> qna5 = new HashMap();
            qna5.put("ques", "I have a waitlisted ticket (WL 12, WL 13, WL 14, WL 15). What are the chances of confirmation of my ticket?");
            qna5.put("ans", "Check your current PNR status and confirmation of your ticket on the Indian Railway app. We have recently added a new feature that will tell you the chances of confirmation for a waitlisted ticket.");
            qnaItems.add(qna5);

            HashMap<String, String> qna6 = new HashMap();
            qna6.put("ques", "I booked a ticket with PNR status WL 50, and the current status is \"confirmed\", but I cannot find my seat number anywhere. Is my ticket confirmed?");
            qna6.put("ans", "Yes, your ticket is confirmed. It's only after the chart is prepared that you'll get your berth details (happens a few hours before the train departs).");
            qnaItems.add(qna6);

            HashMap<String, String> qna7 = new HashMap();
            qna7.put("ques", "Out of GNWL, CKWL, RLWL, RSWL, RQWL or PQWL, which status tickets get confirmed easily?");
            qna7.put("ans", "Please refer to the Train Facts feature for the meaning of these statuses. However, GNWL statuses have the most chances for confirmation while RQWL status have the least.");
            qnaItems.add(qna7);

            HashMap<String, String> qna8 = new HashMap();
            qna8.put("ques", "My reservation status is \"RAC\", does it mean that my seat has been confirmed?");
            qna8.put("ans", "RAC simply means \"Reservation Against Cancellation\". It entitles you for a half-berth in the train (sidelower).However, generally most RAC tickets get confirmed and a passenger is allotted a full-berth. This is also valid for trains like Rajdhani and Duronto. E-tickets with this status are also valid tickets.");
            qnaItems.add(qna8);

            HashMap<String, String> qna9 = new HashMap();
            qna9.put("ques", "What is chart preparation in Indian Railways?");
            qna9.put("ans", "Two to four hours before the departure of a train, Indian Railways releases a list of all the passengers with their actual seat numbers. In this chart, all the waitlisted and RAC statuses are confirmed. You cannot board a train if your name is not in the chart. However, if your ticket is confirmed and you still can\u2019t see your name in the chart, consult the TTE before boarding the train.");
            qnaItems.add(qna9);

            HashMap<String, String> qna10 = new HashMap();
            qna10.put("ques", "What is \"VIKALP--Alternate Train Accommodation Scheme\"?");
            qna10.put("ans", "The Indian Railways has come up with a new scheme called \"VIKALP--Alternate Train Accommodation Scheme\"to provide waitlisted passengers with confirmed accommodation in alternate trains. Moreover, the scheme aims at making an optimal use of the available accommodation. The scheme is running on Delhi-Jammu and Delhi-Lucknow sectors since November 1, 2015.");
            qnaItems.add(qna10);

            HashMap<String, String> qna11 = new HashMap();
            qna11.put("ques", "I have a waiting list Tatkal ticket. What are the chances of this getting confirmed?");
            qna11.put("ans", "Since Tatkal tickets are bought by people who have sudden and urgent travel plans, the chances of them getting confirmed are low. Hence, it is advisable to always buy confirmed tickets.");
            qnaItems.add(qna11);

            HashMap<String, String> qna12 = new HashMap();
            qna12.put("ques", "Can \"Tatkal waiting list\" ticket be cancelled?");
            qna12.put("ans", "Yes, \"Tatkal waiting list ticket\" can be cancelled (both quota and general). Now, one can also get 50% refund depending on the time frame.");
            qnaItems.add(qna12);

            HashMap<String, String> qna13 = new HashMap();
            qna13.put("ques", "How to ensure quick payment while booking a Tatkal ticket on IRCTC?");
            qna13.put("ans", "Booking a Tatkal ticket is all about making a swift transaction. So if you can complete your payment quickly through Internet banking then you stand a good chance of getting a Tatkal ticket.");
            qnaItems.add(qna13);

            HashMap<String, String> qna14 = new HashMap();
            qna14.put("ques", "I have a general quota ticket in waitlisted status. What are the chances of it getting confirmed or should I buy a tatkal ticket?");
            qna14.put("ans", "The Indian Railway app is your perfect answer. The PNR prediction feature in the app will tell you the chances of the ticket getting confirmed and then you can decide accordingly.");
            qnaItems.add(qna14);

            HashMap<String, String> qna15 = new HashMap();
            qna15.put("ques", "What is premium Tatkal quota?");
            qna15.put("ans", "Around 50% of Tatkal tickets are sold under premium Tatkal quota for 80 selected trains such as Mumbai-Delhi Rajdhani and Vaishali Express. In case of premium Tatkal quota tickets, the price increases with demand and only online booking is allowed for the same.");
            qnaItems.add(qna15);

            HashMap<String, String> qna16 = new HashMap();
            qna16.put("ques", "Can one get a refund on Tatkal ticket if the train is running late?");
            qna16.put("ans", "In case of the train running late by more than 3 hours one can cancel a Tatkal ticket and get full refund. All you need to do is file TDR before departure of the train to avail full refund in case of e-tickets.");
            qnaItems.add(qna16);

            HashMap<String, String> qna17 = new HashMap();
            qna17.put("ques", "What is the time frame to get refund after filing TDR?");
            qna17.put("ans", "Usually it takes 4 to 8 working days days to get the refund amount.");
            qnaItems.add(qna17);

            // The null result is passed to onPostExecute, which does not use it.
            return null;
        }

        /**
         * Runs on the main thread after all 17 maps are in qnaItems. It looks up the ListView and
         * binds the list through QnaAdapter.
         */
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            qnaList = findViewById(R.id.qnaList);
            QnaAdapter adapter = new QnaAdapter(Train_QNA.this, qnaItems);
            qnaList.setAdapter(adapter);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this screen and returns to the previous one.
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
