/*
 * Shows a searchable list of the stations on one train's route, lets the user pick one, and sends
 * it back to the screen that opened it. onCreate wires the views, loads a banner ad, then starts
 * LoadStationsTask on the thread pool. The task's background step fills the shared stations list
 * from one of three schedule sources, chosen by stored preferences. Its onPostExecute then builds
 * the StationAdapter over that list and connects the search box to the adapter's filter. A tap in
 * the list reaches onStationSelected, which returns the station as a "name-code" string.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.StationAdapter;
import app.data.TrainDataAdapter;
import model.Station;
import app.railway.results.ApiClient;
import util.StationSelectListener;

/**
 * The activity passes itself to StationAdapter as the StationSelectListener, so list taps arrive
 * in onStationSelected.
 */
public class SrcDstStationActivity extends AppCompatActivity implements StationSelectListener {

    // common
    SharedPreferences prefs;

    // button
    ImageView backButton;

    // image
    ImageView clearButton;

    // edit text
    EditText searchInput;

    // adapter
    StationAdapter stationAdapter;

    // loader
    AVLoadingIndicatorView loadingIndicator;

    // layout
    LinearLayout contentLayout;

    // list view
    ListView stationList;

    // ad
    AdView adView;
    private FrameLayout adContainer;

    // string
    String trainNumber;


    /**
     * Written on the background thread by LoadStationsTask or loadIgoSchedule, then handed to the
     * adapter in onPostExecute; both paths fill this one list.
     */
    ArrayList<Station> stations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_src_dst_station);

        // Appended to every schedule URL built later; if the extra is absent this is null and is
        // concatenated as the text "null".
        trainNumber = getIntent().getStringExtra("train_no");
        contentLayout = findViewById(R.id.contentLayout);
        stationList = findViewById(R.id.stationList);
        searchInput = findViewById(R.id.searchInput);

        contentLayout.setVisibility(View.VISIBLE);
        // The 500 ms duration set next overrides whatever duration the resource declares.
        Animation animation = AnimationUtils.loadAnimation(SrcDstStationActivity.this, R.anim.pull_in_right);
        animation.setDuration(500);

        contentLayout.setAnimation(animation);
        contentLayout.animate();
        animation.start();

        loadingIndicator = findViewById(R.id.loading_indicator);
        // Stays visible until onPostExecute hides it, which happens whether loading succeeded or
        // not.
        loadingIndicator.setVisibility(View.VISIBLE);

        // init
        FirebaseAnalytics.getInstance(this);
        prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

        adContainer = findViewById(R.id.adViewContainer);
        clearButton = findViewById(R.id.clearButton);
        backButton = findViewById(R.id.backButton);
        adView = new AdView(SrcDstStationActivity.this);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner expects a width in dp, so pixels are divided by density: 1080 px at
        // density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // action
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.getText().clear();
            }
        });

        // Runs on the thread pool rather than the default serial executor; the "" argument is not
        // read by doInBackground.
        new LoadStationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private String navigateTo = "";

    @Override
    public void onStationSelected(Station station) {
        // Read at selection time from the launching intent; for any value other than the three
        // below, including null, no result is set and the screen stays open.
        navigateTo = getIntent().getStringExtra("navigateTo");
        if (Objects.equals(navigateTo, "FareEnquiry")) {
            Intent data = new Intent();
            // The result joins name and code with a hyphen, so name "Alpha Jn" and code "ALJ"
            // become "Alpha Jn-ALJ".
            data.putExtra("value", station.getName() + "-" + station.getCode());
            setResult(RESULT_OK, data);
            finish();
        } else if (Objects.equals(navigateTo, "SeatAvailablity")) {
            Intent data = new Intent();
            data.putExtra("value", station.getName() + "-" + station.getCode());
            setResult(RESULT_OK, data);
            finish();
        } else if (Objects.equals(navigateTo, "FindTrain")) {
            Intent data = new Intent();
            data.putExtra("value", station.getName() + "-" + station.getCode());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class LoadStationsTask extends AsyncTask<String, Void, String> {
        LoadStationsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint({"SdCardPath", "SetTextI18n"})
        public String doInBackground(String... params) {
            try {
                TrainDataAdapter databaseHelper = new TrainDataAdapter(SrcDstStationActivity.this);

                // The database must be created and opened before the getStationName lookups used
                // by the first two branches.
                databaseHelper.createDatabase();
                databaseHelper.open();

                String urlPath;
                String response;
                JSONObject jobj;
                // The first branch applies when the stored timetable link contains this marker; it
                // sends trainNo and reads station codes from the "Schedule" array.
                if (prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    urlPath = prefs.getString("link_timetable", "") + "?trainNo=" + trainNumber;
                    response = ApiClient.fetchWithAuth(SrcDstStationActivity.this, urlPath);
                    jobj = new JSONObject(response);
                    JSONArray schedule = jobj.getJSONArray("Schedule");

                    for (int i = 0; i < schedule.length(); ++i) {
                        JSONObject scheduleObject = schedule.getJSONObject(i);

                        String stationName = databaseHelper.getStationName(scheduleObject.getString("StationCode").trim());
                        String stationCode = scheduleObject.getString("StationCode").trim();
                        stations.add(new Station(stationCode, stationName));
                    }
                } else if (prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")) {
                    urlPath = prefs.getString("link_timetable", "") + "?trainNum=" + trainNumber;
                    response = ApiClient.fetchWithAuth(SrcDstStationActivity.this, urlPath);
                    jobj = new JSONObject(response);
                    JSONArray schedule = jobj.getJSONArray("scheduleData");

                    for (int i = 0; i < schedule.length(); ++i) {
                        JSONObject scheduleObject = schedule.getJSONObject(i);

                        // For "Some Town (STW)" the substring runs from after the last "(" to the
                        // last ")", giving "STW". A name without parentheses makes lastIndexOf
                        // return -1, the substring call throws, and the catch below ends the loop.
                        String sdStation = scheduleObject.getString("stationName");
                        // the station code is given in parentheses at the end of the name
                        String stationCode =
                                sdStation.substring(sdStation.lastIndexOf("(") + 1, sdStation.lastIndexOf(")")).trim();
                        String stationName = databaseHelper.getStationName(stationCode);
                        stations.add(new Station(stationCode, stationName));
                    }
                } else {
                    // This branch makes no database lookups; names come straight from the
                    // response.
                    loadIgoSchedule(SrcDstStationActivity.this, trainNumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread after doInBackground returns, so the list is complete by the
            // time the adapter wraps it.
            loadingIndicator.setVisibility(View.GONE);
            stationAdapter = new StationAdapter(SrcDstStationActivity.this, stations, SrcDstStationActivity.this);
            stationList.setAdapter(stationAdapter);
            // The watcher is attached only here, so text typed before loading finishes does not
            // filter anything until the next change.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change reruns the adapter's filter with the full current text, not just
                    // the edited part.
                    stationAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Static, so it reaches prefs and stations through the activity argument; the URL base and the
     * API key header both come from preferences.
     */
    static void loadIgoSchedule(SrcDstStationActivity activity, String trainNumber) {
        String url_info = "";
        String urlPath;
        String response;
        JSONObject jobj;
        JSONArray arrayNode;
        urlPath = activity.prefs.getString("train_igo_details_Info", "") + "/";
        // With base "B" and train number 12345, this builds "B/12345?languageCode=en".
        url_info = urlPath + trainNumber + "?languageCode=en";
        System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  " + url_info);
        response = ApiClient.fetchWithApiKey(activity, url_info, activity.prefs.getString("header_igo_api", ""));
        try {
            jobj = new JSONObject(response);
            Log.d("check876","check876: ");
            arrayNode = jobj.getJSONObject("data").getJSONArray("schedules");
            // Clears the list before filling it, whereas the other two branches only append.
            activity.stations.clear();
            for (int i = 0; i < arrayNode.length(); i++) {
                JSONObject childObject = arrayNode.getJSONObject(i);
                // Each schedule entry contributes its "destination" object's localName and code;
                // the origin is not read.
                String en_name = childObject.getJSONObject("destination").getString("localName");
                String en_code = childObject.getJSONObject("destination").getString("code");
                Log.d("check876","get_Details_Api: "+en_code);
                activity.stations.add(new Station(en_code, en_name));
            }
            // The adapter is made in onPostExecute, from this list, once this returns.
            if (activity.stationAdapter != null) {
                activity.stationAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
