/*
 * Shows the stops and platforms for one train passed in through intent extras. onCreate reads the
 * extras, sets the title, builds an adaptive banner ad, and then calls loadDetailsIfOnline. That
 * method checks for mobile or Wi-Fi connectivity: offline, it shows a dialog whose Yes checks
 * again and whose No closes the screen; online, it starts ScheduleLoadTask. The task builds a URL
 * from a base address in shared preferences plus the train number, fetches JSON with a stored API
 * key, and parses it into one row per stop. It then shows either a retry dialog or the list with a
 * text filter, and each failure is logged to Firebase Analytics as "device_error".
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import adapters.PlatformAdapter;
import analytics.BundleFactory;
import app.railway.results.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformEnquiryDetails extends androidx.appcompat.app.AppCompatActivity {

    SharedPreferences prefs;
    ListView scheduleList;
    EditText filterInput;
    String trainNo;
    String trainName;
    AdView adView;
    AVLoadingIndicatorView loadingIndicator;
    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;
    /**
     * Defaults to "0" and is overwritten by the "showad" extra in onCreate.
     */
    String showAd = "0";

    public void loadDetailsIfOnline() {

        boolean hasNetwork = false;
        // Only mobile and Wi-Fi connections are checked; any other transport counts as offline
        // here.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isMobileConnected = (netInfo != null && netInfo.isConnected());
            boolean isWifiConnected = (wifiNetInfo != null && wifiNetInfo.isConnected());
            hasNetwork = (isMobileConnected || isWifiConnected);
        }

        if (!hasNetwork) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            String message = "Unable to reach network\n\nplease connect your device to internet?";
            alertDialogBuilder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes re-runs the whole check, so the dialog keeps coming back until a
                            // connection exists or the user picks No.
                            loadDetailsIfOnline();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not wait behind other AsyncTasks.
            new ScheduleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_enquiry_details);
        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(PlatformEnquiryDetails.this);

        trainName = getIntent().getStringExtra("train_name");
        trainNo = getIntent().getStringExtra("train_no");
        showAd = getIntent().getStringExtra("showad");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar toolbarActionBar = getSupportActionBar();
        toolbarActionBar.setDisplayHomeAsUpEnabled(true);
        toolbarActionBar.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(trainName);

        // Adaptive banner ad
        adContainer = (FrameLayout) findViewById(R.id.adContainerView);
        // The view is created in code because its size is computed at runtime. The size must be
        // set before loadAd is called.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.native_ad_id_train_observer));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);


        filterInput = (EditText) findViewById(R.id.filter_train_name);
        scheduleList = (ListView) findViewById(R.id.schedule_list);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        loadDetailsIfOnline();
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp. For example, 1080 px at density 2.75 gives
        // 392.7, which the cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {

        showAd.equalsIgnoreCase("1");

        super.onBackPressed();
    }

    final class ScheduleLoadTask extends AsyncTask<Void, Void, Void> {

        final PlatformEnquiryDetails outer = PlatformEnquiryDetails.this;

        /**
         * One map per stop, with the keys stationName, arrivalTime, departureTime and platform,
         * filled in the background and read in onPostExecute.
         */
        private ArrayList<HashMap<String, String>> rows;
        /**
         * Set on a null response or any parsing error; onPostExecute uses it to choose between the
         * retry dialog and the list.
         */
        boolean error_occured;
        String myUrl;

        ScheduleLoadTask() {
            rows = new ArrayList<>();
            error_occured = false;
            myUrl = "";
        }


        @Override
        protected Void doInBackground(Void... voids) {
            String jsonString;

            try {
                // For example, train 12365 gives the stored base followed by
                // "/12365?languageCode=en". myUrl keeps the URL for the error logs.
                String url = prefs.getString("train_igo_details_Info", "") + "/" + trainNo + "?languageCode=en";
                myUrl = url;
                String apiKey = prefs.getString("header_igo_api", "");

                jsonString = ApiClient.fetchWithApiKey(PlatformEnquiryDetails.this, url, apiKey);

                // A null body is logged with Type "ELSE", and the task stops without rows.
                if (jsonString == null) {
                    error_occured = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "ELSE");
                    bundle.putString("Class", "PlatformEnquiryDetails - JSON NULL");
                    bundle.putString("Url", myUrl);
                    analytics.logEvent("device_error", bundle);
                    return null;
                }


                // Expects data.schedules to be an array whose items hold destination.localName,
                // dstArrive, orgDepart and platform.
                JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
                JSONArray schedule = jsonObject.getJSONArray("schedules");
                int i = 0;
                while (true) {
                    if (!(i < schedule.length())) break;
                    JSONObject timeObj = schedule.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<>();
                    // A missing station name or platform throws and fails the whole load through
                    // the outer catch. Missing or short times only fall back to "-".
                    String sourceName = timeObj.getJSONObject("destination").getString("localName");
                    row.put("stationName", sourceName);

                    try {
                        // Keeps the first five characters, so "06:15:00" becomes "06:15". A value
                        // shorter than five characters throws and is stored as "-".
                        row.put("arrivalTime", timeObj.getString("dstArrive").substring(0, 5));
                    } catch (Exception e) {
                        row.put("arrivalTime", "-");
                    }

                    try {
                        row.put("departureTime", timeObj.getString("orgDepart").substring(0, 5));
                    } catch (Exception e) {
                        row.put("departureTime", "-");
                    }

                    row.put("platform", timeObj.getString("platform"));

                    rows.add(row);
                    i++;
                }

            } catch (Exception e) {
                // Any failure, including partial parsing, sets the flag and logs the exception
                // message with the URL. Rows parsed so far are not shown.
                error_occured = true;
                Bundle bundle = BundleFactory.create("Type", "CATCH", "Class", "PlatformEnquiryDetails");
                bundle.putString("Url", myUrl);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (error_occured) {
                    // The Cancel and Retry buttons are handled by listener classes that receive
                    // this task.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlatformEnquiryDetails.this).setTitle(getResources().getString(R.string.network_problem_try_again)).setMessage(getResources().getString(R.string.connectivity_lost)).setIcon(R.drawable.point_yellow).setNegativeButton("Cancel", new PlatformEnquiryExitListener(this)).setPositiveButton("Retry", new PlatformEnquiryRetryListener(this));
                    builder.create().show();
                } else {
                    final PlatformAdapter adapter = new PlatformAdapter(PlatformEnquiryDetails.this, rows);
                    scheduleList.setAdapter(adapter);
                    // The filter watcher is attached only after a successful load, so typing has
                    // no effect before that.
                    filterInput.addTextChangedListener(new PlatformEnquiryFilterWatcher(this, adapter));
                }
                // Hidden in both branches. An exception while building the UI is logged instead of
                // crashing.
                loadingIndicator.setVisibility(View.GONE);
            } catch (Exception e) {
                Bundle bundle = BundleFactory.create("Type", "CATCH", "Class", "PlatformEnquiryDetails - onPostExecute");
                bundle.putString("Url", myUrl);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the indicator is visible for the
            // whole fetch.
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow closes the screen and returns to the previous one.
        if (id == android.R.id.home) {

            showAd.equalsIgnoreCase("1");

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
