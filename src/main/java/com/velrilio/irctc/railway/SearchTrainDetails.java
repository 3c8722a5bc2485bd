/*
 * Shows one train's summary screen: its first and last stations, departure and arrival times,
 * distance, the weekdays it runs, and six option rows that lead elsewhere. onCreate reads the
 * train number and name from the launching intent, binds the views, starts a banner and an
 * interstitial ad load, then runs LoadTrainDetailsTask off the main thread. The task's background
 * step picks a remote source from stored preference strings and writes the results into the
 * activity's fields. It sets dataUnavailable on any failure, so the bundled database fills those
 * fields instead. onPostExecute then copies the fields into the views on the UI thread and
 * attaches the option listeners.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.railway.results.ApiClient;
import app.traindata.TrainDataAdapter;
import app.theme.StyleableIds;
import analytics.BundleFactory;

public class SearchTrainDetails extends AppCompatActivity {
    LinearLayout optionLayout1;
    LinearLayout optionLayout2;
    LinearLayout optionLayout3;
    LinearLayout optionLayout4;
    LinearLayout optionLayout5;
    LinearLayout optionLayout6;
    TextView sourceStationText, departureTimeText, destinationStationText;
    TextView arrivalTimeText, distanceText;
    TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText;
    /**
     * Set to true only when there is no network or a remote fetch fails; once set, the offline
     * database read runs. Nothing resets it, and each onCreate starts just one task.
     */
    boolean dataUnavailable = false;
    /**
     * Filled on the background thread and read in onPostExecute. Sources add names in different
     * case ("MON", "Mon", "Sun"), so matching later ignores case.
     */
    ArrayList<String> runningDays = new ArrayList<>();
    String trainNumber,trainName;
    SharedPreferences prefs;
    AVLoadingIndicatorView progressIndicator;
    /**
     * Written by the background step and displayed in onPostExecute; any of these stays null if
     * every source fails before reaching it.
     */
    String sourceStation,destinationStation,departureTime,arrivalTime,distance,sourceStationCode,destinationStationCode;
    private FirebaseAnalytics analytics;
    /**
     * Calendar.MONTH is zero-based, so January is stored as 0.
     */
    int year,month,dayOfMonth;
    /**
     * Null until the load callback delivers an ad, and reset to null if loading fails; only the
     * up-arrow path shows it.
     */
    InterstitialAd interstitialAd ;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow shows the interstitial before finishing; the system back
        // button goes through onBackPressed and finishes without it.
        if (item.getItemId() == android.R.id.home) {
            if(interstitialAd != null){
                interstitialAd.show(SearchTrainDetails.this);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchtrain_details);
        // If an extra is absent, the title concatenation below renders the word "null".
        trainNumber = getIntent().getStringExtra("train_number");
        trainName = getIntent().getStringExtra("train_name");
        Toolbar toolbarlayout = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarlayout);
        ActionBar ab = getSupportActionBar();
        // setSupportActionBar just installed the toolbar, so the action bar returned here is the
        // toolbar and not null.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(trainNumber + ": " + trainName);
        analytics = FirebaseAnalytics.getInstance(this);
        AdView adView = findViewById(R.id.bannerAd360);
        // Blocking descendant focus keeps the banner's child views from taking keyboard or D-pad
        // focus.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdRequest adRequests = new AdRequest.Builder().build();
        // Loading runs asynchronously; the field is assigned in the callback, so an up tap before
        // it fires finishes without an ad.
        InterstitialAd.load(this,this.getResources().getString(R.string.Interstitial_Train_Details), adRequests,  new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAds) {
                try {
                    interstitialAd = interstitialAds;
                } catch (Exception e) {
                    interstitialAd = null;
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
        // This private file holds the source settings the task reads: link_timetable,
        // flag_traindetails, train_igo_details_Info and header_igo_api.
        prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        // The returned value is discarded.
        prefs.getString("livestatus_mmt", "");
        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressIndicator);
        optionLayout1 = (LinearLayout) findViewById(R.id.betweenstations_layout);
        optionLayout2 = (LinearLayout) findViewById(R.id.trainroute_layout);
        optionLayout3 = (LinearLayout) findViewById(R.id.seatquery_layout);
        optionLayout4 = (LinearLayout) findViewById(R.id.farequery_layout);
        optionLayout5 = (LinearLayout) findViewById(R.id.coachlocator_layout);
        optionLayout6 = (LinearLayout) findViewById(R.id.platformenquiry_layout);
        sourceStationText = (TextView) findViewById(R.id.source_station);
        departureTimeText = (TextView) findViewById(R.id.departure_time);
        distanceText = (TextView) findViewById(R.id.distance);
        destinationStationText = (TextView) findViewById(R.id.arrival_station);
        arrivalTimeText = (TextView) findViewById(R.id.arrival_time);
        Calendar calendar = Calendar.getInstance();
        year  = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mondayText = (TextView) findViewById(R.id.mon_text);
        tuesdayText = (TextView) findViewById(R.id.tues_text);
        wednesdayText = (TextView) findViewById(R.id.weds_text);
        thursdayText = (TextView) findViewById(R.id.thurs_text);
        fridayText = (TextView) findViewById(R.id.fri_text);
        saturdayText = (TextView) findViewById(R.id.sat_text);
        sundayText = (TextView) findViewById(R.id.sun_text);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them; the "" argument is never read.
        new LoadTrainDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs the lookup on a worker thread and reports the outcome only through the activity's
     * fields; its return value is always null.
     */
    class LoadTrainDetailsTask extends AsyncTask<String, Void, String > {
        // The option listeners reach the screen through this field.
        final SearchTrainDetails owner = SearchTrainDetails.this;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressIndicator.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... param) {
            // Create instance of DataAdapter
            TrainDataAdapter trainDataAdapter=new TrainDataAdapter(SearchTrainDetails.this);
            // The database is created if needed and opened before any query; it is closed only
            // after both the remote and fallback steps finish.
            trainDataAdapter.createDatabase();
            trainDataAdapter.open();
            // Uses StyleableIds.isNetworkAvailable rather than the static helper at the end of
            // this class.
            if(StyleableIds.isNetworkAvailable(SearchTrainDetails.this)) {
                try {
                    // Source choice: a link_timetable value containing that text uses the trainNo
                    // query; otherwise flag "1" uses the same base URL with trainNum; anything
                    // else goes to getTrainDetailsFromIgo.
                    if(prefs.getString("link_timetable","").contains("confirmtkt")) {
                        getRunningDaysForNonPrivateTrain();
                    }else if(prefs.getString("flag_traindetails","").equalsIgnoreCase("1")) {
                        String url = prefs.getString("link_timetable", "") + "?trainNum=" + trainNumber;
                        System.out.println("===>>>  CALL API  :: URL:: link_timetable 2====>>>>  " + url);
                        String response = ApiClient.fetchWithAuth(SearchTrainDetails.this,url);
                        if (response != null && !response.isEmpty()) {
                            JSONObject jObj = new JSONObject(response);
                            // Takes the text after the first ": " and splits it on spaces; for
                            // example "Runs on: Mon Wed Fri" gives Mon, Wed and Fri. A value with
                            // no ": " throws on index 1, and the catch below switches to the
                            // database.
                            String data[] = jObj.getString("daysRunning").split(": ")[1].split(" ");
                            for (int i = 0; i < data.length; i++) {
                                runningDays.add(data[i].trim());
                                // get(i) matches data[i] only while the list started empty.
                                System.out.println("ABC:: :: data:::" + runningDays.get(i));
                            }
                            System.out.println("ABC:: :: data.size(background)::: " + runningDays.size());
                            JSONArray jArray = jObj.getJSONArray("scheduleData");
                            // The first schedule entry supplies the start station and the last
                            // supplies the end; an empty array throws and triggers the fallback.
                            JSONObject source = jArray.getJSONObject(0);
                            sourceStation = source.getString("stationName");
                            // "Name (CODE)": the code is the text in the last brackets.
                            sourceStationCode = sourceStation.substring(sourceStation.lastIndexOf("(") + 1, sourceStation.lastIndexOf(")")).trim();
                            departureTime = source.getString("departureTime");
                            JSONObject destination = jArray.getJSONObject(jArray.length() - 1);
                            destinationStation = destination.getString("stationName");
                            destinationStationCode = destinationStation.substring(destinationStation.lastIndexOf("(") + 1, destinationStation.lastIndexOf(")")).trim();
                            arrivalTime = destination.getString("arrivalTime");
                            distance = destination.getString("distance");
                        }else{
                            // A null or empty reply falls through to the other remote source
                            // instead of straight to the database.
                            getTrainDetailsFromIgo();
                        }

                    }else{
                        getTrainDetailsFromIgo();
                    }
                } catch (Exception e) {
                    dataUnavailable = true;
                }
            } else {
                dataUnavailable = true;
            }
            // Fall back to the offline database when no API gave the data
            if(dataUnavailable) {
                try{
                    // Positions 0 to 6 of the split are read as Monday to Sunday. Too few elements
                    // throws partway, and days already added stay in the list.
                    String schedule[] = trainDataAdapter.getTrainDetails(trainNumber).get(4).trim().split("");
                    // removeAll with the list itself empties it, dropping days a failed remote
                    // attempt had already added.
                    runningDays.removeAll(runningDays);
                    if(schedule[0].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Mon");
                    }
                    if(schedule[1].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Tue");
                    }

                    if(schedule[2].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Wed");
                    }
                    if(schedule[3].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Thu");
                    }
                    if(schedule[4].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Fri");
                    }
                    if(schedule[5].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Sat");
                    }
                    if(schedule[6].trim().equalsIgnoreCase("Y")){
                        runningDays.add("Sun");
                    }
                    // Each schedule row is read as station code at 0, time at 1 and distance at 2;
                    // the train row's element 0 is the key for the schedule lookup.
                    ArrayList<ArrayList<String>> stationList = trainDataAdapter.getSchedule(trainDataAdapter.getTrainDetails(trainNumber).get(0).trim());
                    // Builds "name (CODE)" so the offline text has the same shape as the remote
                    // station strings.
                    sourceStation = trainDataAdapter.getStationCode(stationList.get(0).get(0)) + " (" + stationList.get(0).get(0) + ")";
                    sourceStationCode = stationList.get(0).get(0);
                    departureTime = stationList.get(0).get(1);
                    destinationStation = trainDataAdapter.getStationCode(stationList.get(stationList.size()-1).get(0)) + " (" + stationList.get(stationList.size()-1).get(0) + ")";
                    destinationStationCode = stationList.get(stationList.size()-1).get(0);
                    arrivalTime  = stationList.get(stationList.size()-1).get(1);
                    distance = stationList.get(stationList.size()-1).get(2) + " KMs";
                }catch (Exception e){
                    Bundle bundle = BundleFactory.create("Type","CATCH","Class","SearchTrainDetails");
                    bundle.putString("Url", trainNumber);
                    bundle.putString("error", e.getMessage());
                    analytics.logEvent("device_error",bundle);

                }
            }
            // Closed on every path, because both the remote and fallback blocks catch their own
            // exceptions.
            trainDataAdapter.close();
            return null;
        }
        /**
         * A JSONException, any other exception, or a null reply sets dataUnavailable, so the
         * database fallback runs.
         */
        private void getTrainDetailsFromIgo() {
            try {
                try {
                    // URL is base + "/" + train number + "?languageCode=en", sent with the API key
                    // header from preferences.
                    String url = prefs.getString("train_igo_details_Info", "") + "/" + trainNumber + "?languageCode=en";
                    System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  " + url);
                    String response = ApiClient.fetchWithApiKey(SearchTrainDetails.this, url, prefs.getString("header_igo_api", ""));
                    if (response != null) {
                        JSONObject jObj = new JSONObject(response);
                        // "doo" is a comma-separated day list; for example "Mon, Wed" becomes Mon
                        // and Wed after trimming.
                        String data[] = jObj.getJSONObject("data").getJSONObject("info").getString("doo").split(",");
                        for (int i = 0; i < data.length; i++) {
                            runningDays.add(data[i].trim());
                        }
                        System.out.println("ABC:: :: data.size(background)::: " + runningDays.size());
                        JSONArray jArray = jObj.getJSONObject("data").getJSONArray("schedules");
                        JSONObject source = jArray.getJSONObject(0);
                        // The start station is read from the first entry's "destination" object,
                        // the same key used for the end station.
                        sourceStation = source.getJSONObject("destination").getString("localName");
                        sourceStationCode = source.getJSONObject("destination").getString("code");
                        // Keeps the first five characters, so "06:15:00" becomes "06:15"; a value
                        // shorter than five throws, and the outer catch sets dataUnavailable.
                        departureTime = source.getString("orgDepart").substring(0, 5);
                        JSONObject destination = jArray.getJSONObject(jArray.length() - 1);
                        destinationStation = destination.getJSONObject("destination").getString("localName");
                        destinationStationCode = destination.getJSONObject("destination").getString("code");
                        arrivalTime = destination.getString("dstArrive").substring(0, 5);
                        // Distance gets the suffix " KM" here, while the other sources use " KMs".
                        distance = destination.getString("distance") + " KM";
                    } else {
                        dataUnavailable = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataUnavailable = true;
                }
            } catch (Exception e) {
                dataUnavailable = true;
            }
        }
        /**
         * Reads a DaysOfRun object of booleans and a Schedule array. A missing day key makes
         * getBoolean throw, which routes to the database fallback. Days are added Sunday first in
         * upper case; order and case do not matter, because onPostExecute compares each entry
         * case-insensitively.
         */
        private void getRunningDaysForNonPrivateTrain() {
            try {
                String url = prefs.getString("link_timetable","") + "?trainNo="+trainNumber;
                System.out.println("===>>>  CALL API  :: URL:: link_timetable 1====>>>>  " + url);
                String response = ApiClient.fetchWithAuth(SearchTrainDetails.this,url);
                if(response != null) {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject schedule = jObj.getJSONObject("DaysOfRun");
                    if (schedule.getBoolean("Sun")) {
                        runningDays.add("SUN");
                    }
                    if (schedule.getBoolean("Mon")) {
                        runningDays.add("MON");
                    }
                    if (schedule.getBoolean("Tue")) {
                        runningDays.add("TUE");
                    }
                    if (schedule.getBoolean("Wed")) {
                        runningDays.add("WED");
                    }
                    if (schedule.getBoolean("Thu")) {
                        runningDays.add("THU");
                    }
                    if (schedule.getBoolean("Fri")) {
                        runningDays.add("FRI");
                    }
                    if (schedule.getBoolean("Sat")) {
                        runningDays.add("SAT");
                    }
                    JSONArray jArray = jObj.getJSONArray("Schedule");
                    JSONObject source = jArray.getJSONObject(0);
                    // Builds "name (CODE)" from separate name and code fields.
                    sourceStation = source.getString("StationName") + " (" +
                            source.getString("StationCode") + ")";
                    sourceStationCode =  source.getString("StationCode");
                    departureTime = source.getString("DepartureTime");
                    JSONObject destination = jArray.getJSONObject(jArray.length() - 1);
                    destinationStation = destination.getString("StationName") + " (" +
                            destination.getString("StationCode") + ")";
                    destinationStationCode =  destination.getString("StationCode");
                    arrivalTime = destination.getString("ArrivalTime");
                    distance = destination.getString("Distance") + " KMs";
                }
                else{
                    dataUnavailable = true;
                }
            }catch (Exception e){
                dataUnavailable = true;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressIndicator.setVisibility(View.GONE);
                sourceStationText.setText(sourceStation);
                departureTimeText.setText(departureTime);
                distanceText.setText(distance);
                destinationStationText.setText(destinationStation);
                arrivalTimeText.setText(arrivalTime);
                // Each entry turns its matching day green; entries matching no day are ignored,
                // and days never listed keep the layout's color.
                for(int i=0;i<runningDays.size();i++){
                    if(runningDays.get(i).trim().equalsIgnoreCase("Mon")){
                        mondayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }else if(runningDays.get(i).trim().equalsIgnoreCase("Tue")){
                        tuesdayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }else if(runningDays.get(i).trim().equalsIgnoreCase("Wed")){
                        wednesdayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }else if(runningDays.get(i).trim().equalsIgnoreCase("Thu")){
                        thursdayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }else if(runningDays.get(i).trim().equalsIgnoreCase("Fri")){
                        fridayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }else if(runningDays.get(i).trim().equalsIgnoreCase("Sat")){
                        saturdayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }else if(runningDays.get(i).trim().equalsIgnoreCase("Sun")){
                        sundayText.setTextColor(getResources().getColor(R.color.bright_green));
                    }
                }

                // Listeners are attached only here, so taps on the option rows do nothing until
                // loading finishes; an exception above skips them.
                optionLayout1.setOnClickListener(new RouteSearchClickListener(this));
                optionLayout2.setOnClickListener(new TrainStatusClickListener(this));
                optionLayout3.setOnClickListener(new SeatQueryClickListener(this));
                optionLayout4.setOnClickListener(new FareEnquiryClickListener(this));
                optionLayout5.setOnClickListener(new CoachLocatorClickListener(this));
                optionLayout6.setOnClickListener(new PlatformEnquiryClickListener(this));
            }catch (Exception e){
                Bundle bundle = BundleFactory.create("Type","CATCH 2","Class","SearchTrainDetails");
                bundle.putString("Url",sourceStation + " - " + trainNumber);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error",bundle);

            }
        }
    }

    /**
     * Returns true when either the mobile or Wi-Fi network reports connected, and false for a null
     * activity or a missing ConnectivityManager. Only those two network types are checked. The
     * annotation suppresses lint's permission check for these calls.
     */
    @SuppressLint("MissingPermission")
    public static final boolean isNetworkAvailable(SearchTrainDetails activity) {
        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);    if (cm != null) {
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);    boolean isConnected = false;
                boolean isWiFi = false;

                if (mobileNetwork != null) { isConnected = mobileNetwork.isConnected();    } if (wifiNetwork != null) { isWiFi = wifiNetwork.isConnected();					        }if (isConnected || isWiFi){
                    return true;
                }

                return false;
            }
        }
        return false;
    }
}
