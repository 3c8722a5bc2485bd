/*
 * Shows a train's timetable: the days it runs, highlighted on seven weekday labels, and a list of
 * stops in a RecyclerView, with an adaptive banner ad beneath. onCreate wires the views and calls
 * checkNetworkAndLoad, which either asks the user to connect or starts TimetableFetchTask. The
 * task reads the train code from shared preferences and tries at most two configured web
 * endpoints, chosen by preference values. If that leaves no stops, it falls back to a bundled
 * database through loadOfflineSchedule, filling the shared runDays and schedule lists on a worker
 * thread. onPostExecute then colors the running days and hands schedule to the adapter, and
 * failures are reported as Firebase Analytics "device_error" events.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.Context;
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

public class TimeTable extends AppCompatActivity {
    private RecyclerView recyclerView;
    AVLoadingIndicatorView loadingIndicator;

    /**
     * Rows for the stop list, each a raw HashMap with the keys station, arrival, departure,
     * distance_str, halt, platform and day; every source below fills all seven keys so the adapter
     * sees one shape, and the offline path replaces the list object instead of adding to it.
     */
    ArrayList schedule;

    /**
     * Replaced in onCreate by the "showad" intent extra.
     */
    String showAd = "0";
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    ActionBar actionBar;
    AdView adView;

    TextView monText, tueText, wedText, thuText, friText, satText, sunText;
    /**
     * Upper-case day tokens such as "MON"; any source may add to it, and onPostExecute matches the
     * tokens case-insensitively against the seven day labels.
     */
    ArrayList<String> runDays = new ArrayList<String>();

    /**
     * Both are filled in onPreExecute by splitting the stored train preference; trainCode then
     * goes into every request URL and the offline lookup.
     */
    String trainName = "";
    String trainCode = "";

    @Override
    public final void onBackPressed() {
        if (showAd.equalsIgnoreCase("1")){

        }
        super.onBackPressed();
    }
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The same private preference file holds the train code and the endpoint links and flags
        // read by the fetch task.
        prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        showAd = getIntent().getStringExtra("showad");

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Time Table");

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The adaptive banner wants a width in dp, so the screen width in pixels is divided by
        // density; e.g. 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adaptiveSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adaptiveSize);
        adView.loadAd(adRequest);


        monText = (TextView) findViewById(R.id.monText);
        tueText = (TextView) findViewById(R.id.tueText);
        wedText = (TextView) findViewById(R.id.wedText);
        thuText = (TextView) findViewById(R.id.thuText);
        friText = (TextView) findViewById(R.id.friText);
        satText = (TextView) findViewById(R.id.satText);
        sunText = (TextView) findViewById(R.id.sunText);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        // Created before checkNetworkAndLoad so the task always has a list to append to.
        schedule = new ArrayList();
        checkNetworkAndLoad();
    }
    /**
     * Runs the lookup off the UI thread; AsyncTask runs onPreExecute before doInBackground and
     * onPostExecute after it, and that ordering is what lets trainCode, runDays and schedule pass
     * between steps through the activity fields.
     */
    private final class TimetableFetchTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            try {
                // The preference may hold "name - number"; only the text after the last hyphen is
                // kept as the code, e.g. "Coast Express - 12345" gives trainName "Coast Express"
                // and trainCode "12345". Without a hyphen the value is used whole.
                trainCode = prefs.getString("traincode", "12963");
                System.out.println("ABC:x:-:x: traincode1:: " + trainCode);
                if (!trainCode.contains("-")) {
                } else {
                    trainName = trainCode.substring(0, trainCode.lastIndexOf("-"));
                    trainName = trainName.trim();
                    System.out.println("ABC:x:-:x: nameTrain:: " + trainName);
                    trainCode = trainCode.substring(trainCode.lastIndexOf("-") + 1, trainCode.length());
                    trainCode = trainCode.trim();
                    System.out.println("ABC:x:-:x: Traincode2:: " + trainCode);
                }
            } catch (Exception e) {}
        }

        protected String doInBackground(String... params) {

            try {
                // Tells the fallback step whether one of the two train-details sources has already
                // taken the request.
                boolean scheduleHandled = false;

                // When the timetable link contains this marker substring, the code is sent as
                // trainNo and the flag is set before the call, so a null reply skips the fallback
                // API and, with schedule still empty, goes straight to the offline database.
                if (prefs.getString("link_timetable", "").contains("confirmtkt")){
                    scheduleHandled = true;
                    String url = prefs.getString("link_timetable", "") + "?trainNo=" + trainCode;

                    String jsonStr = ApiClient.fetchWithAuth(TimeTable.this, url);

                    // A null reply is only logged; a reply missing any field used below throws
                    // JSONException, which the outer catch logs, leaving whatever was already
                    // parsed in runDays and schedule.
                    if (jsonStr != null) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        String trainNo = jsonObj.getString("TrainNo");
                        String trainName = jsonObj.getString("TrainName");
                        JSONObject dor = jsonObj.getJSONObject("DaysOfRun");
                        // Days of run arrive as seven booleans; each true one adds its
                        // three-letter token, Sunday first.
                        if (dor.getBoolean("Sun")) {
                            runDays.add("SUN");
                        }
                        if (dor.getBoolean("Mon")) {
                            runDays.add("MON");
                        }
                        if (dor.getBoolean("Tue")) {
                            runDays.add("TUE");
                        }
                        if (dor.getBoolean("Wed")) {
                            runDays.add("WED");
                        }
                        if (dor.getBoolean("Thu")) {
                            runDays.add("THU");
                        }
                        if (dor.getBoolean("Fri")) {
                            runDays.add("FRI");
                        }
                        if (dor.getBoolean("Sat")) {
                            runDays.add("SAT");
                        }

                        JSONArray scheduleJsonArray = jsonObj.getJSONArray("Schedule");
                        for (int i = 0; i < scheduleJsonArray.length(); i++) {
                            JSONObject jObject =  scheduleJsonArray.getJSONObject(i);
                            HashMap map = new HashMap();
                            map.put("station", jObject.getString("StationName"));
                            map.put("arrival", jObject.getString("ArrivalTime"));
                            map.put("departure", jObject.getString("DepartureTime"));
                            map.put("distance_str", jObject.getString("Distance"));
                            map.put("halt", jObject.getString("departureDelay"));
                            map.put("platform", jObject.getString("ExpectedPlatformNo"));
                            map.put("day", jObject.getString("Day"));
                            schedule.add(map);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "ELSE");
                        bundle.putString("Class", "TimeTable");
                        bundle.putString("Url", url);
                        bundle.putString("error", trainCode);
                        analytics.logEvent("device_error", bundle);
                    }

                } else if (prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")){
                    // The second source is used only when flag_traindetails is "1"; it reads the
                    // same link, but the code goes in trainNum and the flag is set only after a
                    // non-null reply, so a failed call still falls through to the fallback API.
                    String url = prefs.getString("link_timetable", "") + "?trainNum=" + trainCode;

                    String jsonStr = ApiClient.fetchWithAuth(TimeTable.this, url);

                    if (jsonStr != null) {
                        scheduleHandled = true;
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Expects text with a ": " separator followed by space-separated days,
                        // e.g. "Runs On: MON WED FRI" yields MON, WED and FRI; the separator must
                        // be present for the [1] index to exist.
                        String arr[] = jsonObj.getString("daysRunning").split(": ")[1].split(" ");
                        for (int i=0; i < arr.length; i++) {
                            runDays.add(arr[i].trim());
                        }

                        JSONArray scheduleJsonArray = jsonObj.getJSONArray("scheduleData");
                        for (int i = 0; i < scheduleJsonArray.length(); i++) {
                            JSONObject jObject =  scheduleJsonArray.getJSONObject(i);
                            HashMap map = new HashMap();
                            map.put("station", jObject.getString("stationName"));
                            map.put("arrival", jObject.getString("arrivalTime"));
                            map.put("departure", jObject.getString("departureTime"));
                            map.put("distance_str", jObject.getString("distance"));
                            map.put("halt", jObject.getString("avgDelay"));
                            map.put("platform", jObject.getString("platform"));
                            map.put("day", jObject.getString("day"));
                            schedule.add(map);
                        }
                    }
                }

                // Without a train-details response the schedule comes from the igo API
                if (!scheduleHandled) {
                    try {
                        // The URL is the stored base, a slash, the code and an English language
                        // parameter; the stored header value is passed to fetchWithApiKey along
                        // with it.
                        String url = prefs.getString("train_igo_details_Info", "") + "/" + trainCode + "?languageCode=en";
                        String header = prefs.getString("header_igo_api", "");
                        String response  = ApiClient.fetchWithApiKey(TimeTable.this, url, header);
                        if (response == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Type", "ELSE");
                            bundle.putString("Class", "TimeTable - JSON NULL 2");
                            bundle.putString("Url", "train_igo_details_Info");
                            bundle.putString("error", trainCode);
                            analytics.logEvent("device_error", bundle);
                        } else {
                            JSONObject json = new JSONObject(response);
                            JSONObject info = json.getJSONObject("data").getJSONObject("info");
                            String doo = info.getString("doo");
                            // doo is a comma-separated day list, e.g. "MON, THU" gives MON and THU
                            // after trimming.
                            String arr[] = doo.split(",");
                            for (int i=0; i < arr.length; i++) {
                                runDays.add(arr[i].trim());
                            }

                            JSONArray scheduleJsonArray = json.getJSONObject("data").getJSONArray("schedules");
                            for (int i = 0; i < scheduleJsonArray.length(); i++) {
                                JSONObject jObject =  scheduleJsonArray.getJSONObject(i);
                                HashMap map = new HashMap();

                                // Each field has its own try, so one missing or malformed value
                                // only blanks or defaults that field instead of dropping the whole
                                // stop.
                                try {
                                    JSONObject destinationObj = jObject.getJSONObject("destination");
                                    // The station is shown as its local name followed by its code
                                    // in parentheses, e.g. "Central(CTL)".
                                    map.put("station", destinationObj.getString("localName") + "(" + jObject.getJSONObject("destination").getString("code") + ")");
                                } catch (Exception e) {
                                    map.put("station", "");
                                }

                                try {
                                    // Keeps the first five characters, e.g. "06:35:00" becomes
                                    // "06:35"; a missing value, or one shorter than five
                                    // characters, throws and the label "SRC" is stored instead, as
                                    // "DST" is for departure below.
                                    map.put("arrival", jObject.getString("dstArrive").substring(0,5));
                                } catch (Exception e) {
                                    map.put("arrival", "SRC");
                                }

                                try {
                                    map.put("departure", jObject.getString("orgDepart").substring(0,5));
                                } catch (Exception e) {
                                    map.put("departure", "DST");
                                }

                                try {
                                    map.put("distance_str", jObject.getString("distance"));
                                } catch (Exception e) {
                                    map.put("distance_str", "");
                                }

                                // This source supplies no halt value, so a fixed "00:00" is
                                // stored.
                                map.put("halt", "00:00");

                                try {
                                    map.put("platform", jObject.getString("platform"));
                                } catch (Exception e) {
                                    map.put("platform", "");
                                }

                                try {
                                    map.put("day", jObject.getString("day"));
                                } catch (Exception e) {
                                    map.put("day", "");
                                }

                                schedule.add(map);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors here only print a trace, so the offline step below still
                        // runs.
                        e.printStackTrace();
                    }
                }
                // Any path that left the list empty, including failed requests and empty
                // schedules, reads the bundled database, and its result replaces the list object;
                // a JSONException from the first two sources jumps past this step to the catch
                // below.
                if (schedule.size() <= 0) {
                    schedule = loadOfflineSchedule(TimeTable.this);
                }
            } catch (JSONException e) {
                // Logs the JSON error with the train code in the Url slot and the exception
                // message as error.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "TimeTable");
                bundle.putString("Url", trainCode);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
            // The result is unused; the data reaches onPostExecute through the activity fields.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                loadingIndicator.setVisibility(View.GONE);
                // Each recognized token turns its label DodgerBlue; unknown tokens and duplicates
                // have no further effect, and labels for days not listed keep their layout color.
                for (int i=0; i < runDays.size(); i++) {
                    if (runDays.get(i).equalsIgnoreCase("MON")){
                        monText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    } else if (runDays.get(i).equalsIgnoreCase("TUE")){
                        tueText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    } else if (runDays.get(i).equalsIgnoreCase("WED")){
                        wedText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    } else if (runDays.get(i).equalsIgnoreCase("THU")){
                        thuText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    } else if (runDays.get(i).equalsIgnoreCase("FRI")){
                        friText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    } else if (runDays.get(i).equalsIgnoreCase("SAT")){
                        satText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    } else if (runDays.get(i).equalsIgnoreCase("SUN")){
                        sunText.setTextColor(getResources().getColor(R.color.DodgerBlue));
                    }
                }

                // Built even when schedule is empty, in which case the list shows no rows.
                StationListAdapter stationListAdapter = new StationListAdapter(TimeTable.this, schedule);
                recyclerView.setAdapter(stationListAdapter);
            } catch (Exception e) {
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
     * Counts only mobile and Wi-Fi networks as connectivity; if neither is connected, a
     * non-cancelable dialog offers Yes, which runs this check again, or No, which closes the
     * activity.
     */
    public final void checkNetworkAndLoad() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo mobileNet  = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNet    = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean mobile = mobileNet  != null && mobileNet.isConnected();
            boolean wifi   = wifiNet    != null && wifiNet.isConnected();
            isConnected = mobile || wifi;
        }
        if (!isConnected) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network" + "\n\n" + "please connect your device to internet?").setCancelable(false).setPositiveButton("Yes", (dialog, id) -> {
                checkNetworkAndLoad();
            }).setNegativeButton("No", (dialog, id) -> {
                finish();
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            // The thread-pool executor keeps this task from waiting behind other AsyncTasks on the
            // default serial executor; the empty string argument is ignored by doInBackground.
            new TimetableFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    private FrameLayout adContainer;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the activity the same way back does.
        if (itemId == android.R.id.home) {
            if (showAd.equalsIgnoreCase("1")){

            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Builds rows from the bundled train database for timeTable.trainCode and rewrites
     * timeTable.runDays; it returns an empty list when the train is unknown or has no schedule
     * rows. It is called from the task's worker thread.
     */
    static ArrayList loadOfflineSchedule(TimeTable timeTable) {
        ArrayList scheduleTemp = new ArrayList();
        TrainDataAdapter mDbHandler = new TrainDataAdapter(timeTable);

        String sun,mon,tue,wed,thu,fri,sat;
        // createDatabase runs before open so that the database exists when it is opened.
        mDbHandler.createDatabase();
        mDbHandler.open();
        // Columns are read by position: 0 id, 1 number, 2 name, 3 type, 4 day flags, 5 source, 6
        // destination; only id and the flags are used.
        ArrayList<String> trainInfo = mDbHandler.getTrainInfo(timeTable.trainCode);
        if (trainInfo.size() > 0) {
            String id = trainInfo.get(0);
            String trainno = trainInfo.get(1);
            String name = trainInfo.get(2);
            String type = trainInfo.get(3);
            String days = trainInfo.get(4);
            String source = trainInfo.get(5);
            String destination = trainInfo.get(6);
            // The flags string is split into single characters read as Monday through Sunday, e.g.
            // "YYNNYNY"; it must give at least seven elements for the indexing below, and a day
            // counts only when its character is exactly "Y".
            String[] daysArray = days.trim().split("");
            Log.d("chheck0091", "getDataOffline: length : " + daysArray.length);
            mon = daysArray[0];
            tue = daysArray[1];
            wed = daysArray[2];
            thu = daysArray[3];
            fri = daysArray[4];
            sat = daysArray[5];
            sun = daysArray[6];
            // Clears any days an online parse added before failing, so only the database's days
            // remain.
            timeTable.runDays.removeAll(timeTable.runDays);
            if (sun.equals("Y")) {
                timeTable.runDays.add("SUN");
            }
            if (mon.equals("Y")) {
                timeTable.runDays.add("MON");
            }
            if (tue.equals("Y")) {
                timeTable.runDays.add("TUE");
            }
            if (wed.equals("Y")) {
                timeTable.runDays.add("WED");
            }
            if (thu.equals("Y")) {
                timeTable.runDays.add("THU");
            }
            if (fri.equals("Y")) {
                timeTable.runDays.add("FRI");
            }
            if (sat.equals("Y")) {
                timeTable.runDays.add("SAT");
            }


            ArrayList stationTemp = new ArrayList();
            ArrayList stationNameTemp = new ArrayList();
            // Each schedule row is positional: 0 station code, 1 arrival, 2 day, 3 departure, 4
            // distance. The code is then looked up to get a row whose element 1 is the station
            // name.
            stationTemp.addAll(mDbHandler.getSchedules(id));
            if (stationTemp.size() > 0) {
                for (int i=0; i < stationTemp.size(); i++) {
                    String stationCode = (String) ((ArrayList) stationTemp.get(i)).get(0);
                    ArrayList stationNameAndCode = mDbHandler.getStations(stationCode);
                    stationNameTemp.add(stationNameAndCode);
                }
                // Both lists have the same length and order, so index i pairs a stop with its
                // name; halt and platform are not in the database and are shown as "-".
                for (int i=0; i < stationNameTemp.size(); i++) {
                    HashMap map = new HashMap<>();
                    map.put("station", ((ArrayList) stationNameTemp.get(i)).get(1));
                    map.put("arrival", ((ArrayList) stationTemp.get(i)).get(1));
                    map.put("departure", ((ArrayList) stationTemp.get(i)).get(3));
                    map.put("distance_str", ((ArrayList) stationTemp.get(i)).get(4));
                    map.put("halt", "-");
                    map.put("platform", "-");
                    map.put("day", ((ArrayList) stationTemp.get(i)).get(2));
                    scheduleTemp.add(map);
                }
            }
        }
        return scheduleTemp;
    }
}
