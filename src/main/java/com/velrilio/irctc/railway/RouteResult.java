/*
 * Shows a train's route timetable and the weekdays it runs, taking the train from a stored
 * "traincode" preference. onCreate builds the toolbar, an adaptive banner ad, the seven weekday
 * labels and the list, then checks the network before starting TrainTimetableTask. That task
 * splits the stored value into name and number on the UI thread, then tries up to three HTTP
 * sources in the background, and falls back to a local database through buildOfflineSchedule when
 * no rows arrive. Every source fills the same two shared fields, daysOfRun and scheduleRows.
 * onPostExecute then greys the labels of the running days and hands the rows to
 * StationListAdapter.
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
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import app.railway.results.ApiClient;
import app.railway.results.StationListAdapter;
import app.data.TrainDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state is filled by the background task and read back on the UI thread once that
 * task finishes.
 */
public class RouteResult extends AppCompatActivity {
    private FrameLayout adContainer;
    AdView adView;
    /**
     * Receives a "device_error" event, with Type, Class, Url and error strings, whenever a source
     * returns nothing or parsing fails.
     */
    private FirebaseAnalytics analytics;
    AVLoadingIndicatorView loadingIndicator;
    TextView monLabel;
    TextView tueLabel;
    TextView wedLabel;
    TextView thuLabel;
    TextView friLabel;
    TextView satLabel;
    TextView sunLabel;
    /**
     * Private preferences named after the package, opened in onCreate; they supply the train code,
     * endpoint URLs, API header and the train-details flag.
     */
    SharedPreferences prefs;
    ActionBar supportActionBar;
    private RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the "showad" intent extra, so the "0" default lasts only until then.
     */
    String showAdFlag = "0";
    /**
     * Uppercase three-letter day names, such as "MON", for the days the train runs; filled in the
     * background and read in onPostExecute.
     */
    ArrayList<String> daysOfRun = new ArrayList<>();
    /**
     * Created in onCreate before any fetch starts. Every source adds maps with the same seven
     * keys: station, arrival, departure, distance_str, halt, platform and day.
     */
    ArrayList<HashMap<String, String>> scheduleRows;
    String trainName = "";
    String trainCode = "";

    /**
     * Fetches and parses the timetable off the UI thread; doInBackground returns null and all
     * results travel through the activity's fields.
     */
    private final class TrainTimetableTask extends AsyncTask<String, Void, String> {
        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before doInBackground, so trainCode is settled before any URL
            // is built from it.
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            try {
                // A stored value may be a bare number or "name - number"; "12963" is used when
                // nothing is stored.
                trainCode = prefs.getString("traincode", "12963");
                System.out.println("ABC:x:-:x: traincode1:: " + trainCode);

                if (trainCode.contains("-")) {
                    // lastIndexOf keeps hyphens inside the name: "Express - Link - 12345" gives
                    // the name "Express - Link" and the code "12345".
                    trainName = trainCode.substring(0, trainCode.lastIndexOf("-")).trim();
                    System.out.println("ABC:x:-:x: nameTrain:: " + trainName);

                    trainCode = trainCode.substring(trainCode.lastIndexOf("-") + 1, trainCode.length()).trim();
                    System.out.println("ABC:x:-:x: Traincode2:: " + trainCode);
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected final String doInBackground(String... strings) {
            // Three sources are tried in order: the confirmtkt link, then the train-details link
            // when its flag is "1", then the igo API. The offline database is used when the list
            // is still empty.
            try {
                // When the timetable link contains "confirmtkt", the other online sources are
                // skipped, even if this call returns nothing.
                if (prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    String baseUrl = prefs.getString("link_timetable", "");
                    String url = baseUrl + "?trainNo=" + trainCode;
                    String json = ApiClient.fetchWithAuth(RouteResult.this, url);

                    if (json != null) {

                        // A missing key makes getString or getBoolean throw JSONException, which
                        // jumps to the outer catch and logs a CATCH event.
                        JSONObject jsonObj = new JSONObject(json);

                        String trainNumber = jsonObj.getString("TrainNo");
                        String trainName = jsonObj.getString("TrainName");

                        // DaysOfRun holds one boolean per day, and each true day is added in
                        // Sunday-to-Saturday order.
                        JSONObject daysRunning = jsonObj.getJSONObject("DaysOfRun");
                        boolean sun = daysRunning.getBoolean("Sun");
                        if (sun)
                            daysOfRun.add("SUN");
                        boolean mon = daysRunning.getBoolean("Mon");
                        if (mon)
                            daysOfRun.add("MON");
                        boolean tue = daysRunning.getBoolean("Tue");
                        if (tue)
                            daysOfRun.add("TUE");
                        boolean wed = daysRunning.getBoolean("Wed");
                        if (wed)
                            daysOfRun.add("WED");
                        boolean thu = daysRunning.getBoolean("Thu");
                        if (thu)
                            daysOfRun.add("THU");
                        boolean fri = daysRunning.getBoolean("Fri");
                        if (fri)
                            daysOfRun.add("FRI");
                        boolean sat = daysRunning.getBoolean("Sat");
                        if (sat)
                            daysOfRun.add("SAT");


                        JSONArray jsonArray = jsonObj.getJSONArray("Schedule");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HashMap<String, String> rows = new HashMap<>();
                            rows.put("station", object.getString("StationName"));
                            rows.put("arrival", object.getString("ArrivalTime"));
                            rows.put("departure", object.getString("DepartureTime"));
                            rows.put("distance_str", object.getString("Distance"));
                            // The departureDelay value is stored under "halt", so the adapter gets
                            // it in the same column as the other sources' halt values.
                            rows.put("halt", object.getString("departureDelay"));
                            rows.put("platform", object.getString("ExpectedPlatformNo"));
                            rows.put("day", object.getString("Day"));
                            scheduleRows.add(rows);
                        }
                    } else {
                        //SHOW GOOGLE ANALYTICS
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "ELSE");
                        bundle.putString("Class", "TimeTable");
                        bundle.putString("Url", url);
                        bundle.putString("error", trainCode);
                        analytics.logEvent("device_error", bundle);
                    }
                } else {
                    // Set only when the train-details call returns a body, even if its schedule
                    // array is empty; a null body lets the igo fallback run.
                    boolean scheduleLoaded = false;
                    if (prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")) {

                        String baseUrl = prefs.getString("link_timetable", "");
                        // This endpoint takes the parameter trainNum, where the confirmtkt
                        // endpoint takes trainNo.
                        String url = baseUrl + "?trainNum=" + trainCode;
                        String json = ApiClient.fetchWithAuth(RouteResult.this, url);

                        if (json != null) {

                            JSONObject jsonObj = new JSONObject(json);
                            String daysRun = jsonObj.getString("daysRunning");
                            // Keeps the text after the first ": " and splits it on spaces, so
                            // "Runs On: MON WED FRI" gives MON, WED and FRI. Text without ": "
                            // throws an index exception that no catch here handles.
                            String daysRun2 = daysRun.split(": ")[1];
                            String[] day = daysRun2.split(" ");
                            for (int d2 = 0; d2 < day.length; d2++) {
                                daysOfRun.add(day[d2].trim());
                            }
                            JSONArray jsonArray = jsonObj.getJSONArray("scheduleData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, String> rows = new HashMap<>();
                                rows.put("station", object.getString("stationName"));
                                rows.put("arrival", object.getString("arrivalTime"));
                                rows.put("departure", object.getString("departureTime"));
                                rows.put("distance_str", object.getString("distance"));
                                // avgDelay fills the "halt" slot for this source.
                                rows.put("halt", object.getString("avgDelay"));
                                rows.put("platform", object.getString("platform"));
                                rows.put("day", object.getString("day"));
                                scheduleRows.add(rows);
                            }
                            scheduleLoaded = true;
                        }
                    }
                    // Without a train-details response, fall back to the igo schedule API
                    if (!scheduleLoaded) {
                        // This inner catch handles only JSONException, so a parse error here still
                        // lets the offline fallback run afterwards.
                        try {

                            String baseUrl = prefs.getString("train_igo_details_Info", "");
                            String url = baseUrl + "/" + trainCode + "?languageCode=en";
                            String header = prefs.getString("header_igo_api", "");
                            // The igo API is called with the stored header value, which
                            // fetchWithApiKey receives as its third argument.
                            String json = ApiClient.fetchWithApiKey(RouteResult.this, url, header);
                            if (json != null) {

                                JSONObject jsonObj = new JSONObject(json);
                                // The day string and the schedule list both sit under "data", the
                                // days one level deeper, in "info".
                                JSONObject data = jsonObj.getJSONObject("data").getJSONObject("info");

                                String daysync = data.getString("doo");
                                // "doo" is comma separated, so "MON, WED" trims to MON and WED.
                                String[] day = daysync.split(",");

                                for (int d2 = 0; d2 < day.length; d2++) {
                                    daysOfRun.add(day[d2].trim());
                                }

                                JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray("schedules");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap<String, String> rows = new HashMap<>();

                                    try {
                                        // Shows the stop as local name plus code, for example
                                        // "Name(CODE)", and falls back to an empty string when
                                        // either part is missing.
                                        rows.put("station", object.getJSONObject("destination").getString("localName") + "(" + object.getJSONObject("destination").getString("code") + ")");
                                    } catch (Exception e) {
                                        rows.put("station", "");
                                    }

                                    try {
                                        // Keeps the first five characters, so "08:15:00" becomes
                                        // "08:15". A missing or short value is shown as "SRC".
                                        rows.put("arrival", object.getString("dstArrive").substring(0, 5));
                                    } catch (Exception e) {
                                        rows.put("arrival", "SRC");
                                    }
                                    try {
                                        // A missing or short departure time is shown as "DST".
                                        rows.put("departure", object.getString("orgDepart").substring(0, 5));
                                    } catch (Exception e) {
                                        rows.put("departure", "DST");
                                    }

                                    try {
                                        rows.put("distance_str", object.getString("distance"));
                                    } catch (Exception e) {
                                        rows.put("distance_str", "");
                                    }

				    // This source provides no halt, so a fixed "00:00" is stored.
				    rows.put("halt", "00:00");
                                    try {
                                        rows.put("platform", object.getString("platform"));
                                    } catch (Exception e) {
                                        rows.put("platform", "");

                                    }
                                    try {
                                        rows.put("day", object.getString("day"));
                                    } catch (Exception e) {
                                        rows.put("day", "");

                                    }

                                    scheduleRows.add(rows);

                                }
                            } else {
                                //SHOW GOOGLE ANALYTICS
                                Bundle bundle = new Bundle();
                                bundle.putString("Type", "ELSE");
                                bundle.putString("Class", "TimeTable - JSON NULL 2");
                                bundle.putString("Url", "train_igo_details_Info");
                                bundle.putString("error", trainCode);
                                analytics.logEvent("device_error", bundle);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs only when every online attempt left the list empty. A JSONException from
                // the first two sources skips this line, because control goes straight to the
                // catch below.
                if (scheduleRows.size() <= 0) scheduleRows=buildOfflineSchedule();

            } catch (JSONException e) {
                Bundle bundle = new Bundle();
                // Url carries the train code here, not the endpoint, so failures can be grouped by
                // train.
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "TimeTable");
                bundle.putString("Url", trainCode);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so views can be touched here even though the
         * data came from the background thread.
         */
        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                loadingIndicator.setVisibility(View.GONE);
                // Labels of running days turn grey_defult. The others keep their layout colour,
                // and any name outside the seven known days is skipped.
                for (int ty = 0; ty < daysOfRun.size(); ty++) {
                    if (daysOfRun.get(ty).equalsIgnoreCase("MON")) {
                        monLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else if (daysOfRun.get(ty).equalsIgnoreCase("TUE")) {
                        tueLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else if (daysOfRun.get(ty).equalsIgnoreCase("WED")) {
                        wedLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else if (daysOfRun.get(ty).equalsIgnoreCase("THU")) {
                        thuLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else if (daysOfRun.get(ty).equalsIgnoreCase("FRI")) {
                        friLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else if (daysOfRun.get(ty).equalsIgnoreCase("SAT")) {
                        satLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else if (daysOfRun.get(ty).equalsIgnoreCase("SUN")) {
                        sunLabel.setTextColor(getResources().getColor(R.color.grey_defult));
                    } else {
                        continue;
                    }
                }
                // Built even when scheduleRows is empty, so the list is simply blank when no
                // source returned data.
                StationListAdapter adapter = new StationListAdapter(RouteResult.this, scheduleRows);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                // Errors here, such as a missing colour resource, are logged instead of crashing
                // the screen.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "TimeTable - onPostExecute");
                bundle.putString("Url", trainCode);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
        }
    }

    /**
     * Reads the train from the bundled database and converts it to the same row maps the online
     * sources produce. It returns an empty list when the train code is not found.
     */
    ArrayList<HashMap<String,String>> buildOfflineSchedule() {
        ArrayList<HashMap<String, String>> outList=new ArrayList<>();
        TrainDataAdapter dbAdapter = new TrainDataAdapter(this);
        // createDatabase runs before open, so the database exists before it is read.
        dbAdapter.createDatabase();
        dbAdapter.open();

        String trainId;
        // Row columns as read here: 0 internal id, 1 number, 2 name, 3 type, 4 run days, 5 source,
        // 6 destination. Only the id and the run days are used below.
        ArrayList<String> trainInfo = dbAdapter.getTrainInfo(trainCode);
        if (trainInfo.size() > 0) {
            trainId = trainInfo.get(0);
            String trainNo = trainInfo.get(1);
            String name = trainInfo.get(2);
            String type = trainInfo.get(3);
            String days = trainInfo.get(4);
            String source = trainInfo.get(5);
            String destination = trainInfo.get(6);

            // Splitting on the empty pattern gives one string per character, Monday first:
            // "YNYNYNN" runs Mon, Wed and Fri. Indices 0 to 6 are read, so at least seven
            // characters are needed.
            String[] daysArray = days.trim().split("");
            Log.d("chheck0091", "getDataOffline: length : " + daysArray.length);
            String mon = daysArray[0];
            String tue = daysArray[1];
            String wed = daysArray[2];
            String thu = daysArray[3];
            String fri = daysArray[4];
            String sat = daysArray[5];
            String sun = daysArray[6];
            // Empties the list first, so days added by an online source that produced no rows are
            // replaced by the database's days.
            daysOfRun.removeAll(daysOfRun);
            if (sun.equals("Y")) {
                daysOfRun.add("SUN");
            }
            if (mon.equals("Y")) {
                daysOfRun.add("MON");
            }
            if (tue.equals("Y")) {
                daysOfRun.add("TUE");
            }
            if (wed.equals("Y")) {
                daysOfRun.add("WED");
            }
            if (thu.equals("Y")) {
                daysOfRun.add("THU");
            }
            if (fri.equals("Y")) {
                daysOfRun.add("FRI");
            }
            if (sat.equals("Y")) {
                daysOfRun.add("SAT");
            }

            ArrayList<ArrayList<String>> schedule = new ArrayList<>();
            ArrayList<ArrayList<String>> station = new ArrayList<>();
            // Schedule columns as used below: 0 station id, 1 arrival, 2 day, 3 departure, 4
            // distance. The station list is filled in the same order, so index i matches in both
            // lists.
            schedule.addAll(dbAdapter.getSchedules(trainId));
            if (schedule.size() > 0) {

                for (int i = 0; i < schedule.size(); i++)
                    station.add(dbAdapter.getStations(schedule.get(i).get(0)));
                for (int i = 0; i < station.size(); i++) {
                    HashMap<String, String> rows = new HashMap<>();
                    rows.put("station", station.get(i).get(1));
                    rows.put("arrival", schedule.get(i).get(1));
                    rows.put("departure", schedule.get(i).get(3));
                    rows.put("distance_str", schedule.get(i).get(4));
                    // The database holds no halt or platform, so both are shown as "-".
                    rows.put("halt", "-");
                    rows.put("platform","-");
                    rows.put("day", schedule.get(i).get(2));
                    outList.add(rows);
                }
            }
        }
        return outList;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below can find its views.
        setContentView(R.layout.activity_route_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        supportActionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Route");

      adContainer =  findViewById(R.id.ad_container);
      adView = new com.google.android.gms.ads.AdView(this);
      adView.setAdUnitId(getString(R.string.admob_banner_id_route_result));
      adContainer.addView(adView);

        showAdFlag = getIntent().getStringExtra("showad");

      // The banner is sized to the screen width in dp: 1080 pixels at density 3.0 gives a 360 dp
      // anchored adaptive banner.
      AdRequest adRequest = new AdRequest.Builder().build();

      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);

      float widthPixels = outMetrics.widthPixels;
      float density = outMetrics.density;

      int adWidth = (int) (widthPixels / density);

      AdSize adSize =
        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(/* context= */ this, adWidth);

      adView.setAdSize(adSize);

      adView.loadAd(adRequest);
        monLabel = findViewById(R.id.route_day_mon);
        tueLabel = findViewById(R.id.route_day_tue);
        wedLabel = findViewById(R.id.route_day_wed);
        thuLabel = findViewById(R.id.route_day_thu);
        friLabel = findViewById(R.id.route_day_fri);
        satLabel = findViewById(R.id.route_day_sat);
        sunLabel = findViewById(R.id.route_day_sun);

        recyclerView = findViewById(R.id.recycler_route_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadingIndicator = findViewById(R.id.loadingIndicator);
        // Created here, before the fetch starts, because every source in the task adds to this
        // list.
        scheduleRows = new ArrayList<>();

        // Runs last, after every view the task touches has been looked up.
        checkNetworkThenFetch();
    }

    @Override
    public final void onBackPressed() {
        // The superclass call finishes the activity, then the ad flag is logged.
        super.onBackPressed();
        logShowAdValue();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Treats the toolbar up arrow like back: it logs the flag and closes the screen.
        if (id == android.R.id.home) {
            logShowAdValue();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logShowAdValue() {
        System.out.println("show ad value21" + " ::::::" + showAdFlag);
        showAdFlag.equalsIgnoreCase("1");
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Counts the device as online only when the mobile or the Wi-Fi network reports connected. A
     * missing ConnectivityManager counts as offline.
     */
    public final void checkNetworkThenFetch() {
        boolean isNetworkAvailable;
        ConnectivityManager cm = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();

            isNetworkAvailable = mobileConnected || wifiConnected;
        } else {
            isNetworkAvailable = false;
        }

        if (!isNetworkAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed with back, so the user must either retry or leave.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Attempt to reconnect
                            checkNetworkThenFetch();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining closes the screen, since nothing can be shown without a
                            // fetch.
                            finish();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // Runs the task on the thread pool instead of the default serial executor; the empty
            // argument is not read by doInBackground.
            new TrainTimetableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }
}
