/*
 * Lists the metro stations within a given radius of a location passed in the launching intent. A
 * background task loads every station from the local train database, computes each one's distance
 * from the location, and keeps those within the radius in three index-aligned lists. On completion
 * it picks the layout, fills a NearbyStationAdapter from the lists, and loads an adaptive banner
 * ad. Errors in either step are caught and logged to Firebase Analytics as device_error events
 * rather than shown to the user.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.BundleFactory;
import app.traindata.TrainDataAdapter;

public class NearestMetroStationInfo extends AppCompatActivity {
    double latitude;
    double longitude;
    int radius;
    /**
     * Rows from the database; each map is read for its latitude, longitude, name and code entries.
     */
    ArrayList<HashMap<String, String>> stations;
    AdView adView;
    private FrameLayout adContainer;
    /**
     * These three lists grow together, one entry per station in range, so index i in each refers
     * to the same station when the adapter reads them.
     */
    ArrayList<String> stationNames = new ArrayList<>();
    ArrayList<String> stationCodes = new ArrayList<>();
    ArrayList<Double> distances = new ArrayList<>();
    String showAd = "0";
    private FirebaseAnalytics analytics;

    // Great-circle distance by the spherical law of cosines, in kilometres
    double calculateDistance(double first_latitude, double first_longitude, double second_latitude, double second_longitude) {
        double sineProduct = Math.sin(toRadians(first_latitude)) * Math.sin(toRadians(second_latitude));
        double cosineProduct = Math.cos(toRadians(first_latitude)) * Math.cos(toRadians(second_latitude));
        // Math.acos yields the central angle in radians; an argument outside -1..1 gives NaN,
        // which then fails the radius test, so that station is skipped.
        double arcLength = Math.acos(Math.cos(toRadians(first_longitude - second_longitude)) * cosineProduct + sineProduct);
        arcLength = arcLength * 180.0 / Math.PI;
        // One arc minute of a great circle is one nautical mile, so degrees times 60 gives
        // nautical miles.
        arcLength *= 60;
        // Nautical miles to kilometres; for example, 1 degree gives 60 * 1.852 = 111.12 km.
        arcLength *= 1.852;
        return arcLength;
    }

    private double toRadians(double value) {
        return value * Math.PI / 180;
    }

    @Override
    public void onBackPressed() {
        if (showAd.equalsIgnoreCase("1")) {
            super.onBackPressed();

        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.lightblue));

        // These defaults apply only when an extra is missing; the search screen puts all three,
        // with the radius under the key seekbar in whole kilometres.
        latitude = getIntent().getDoubleExtra("latitude", 28.80);
        longitude = getIntent().getDoubleExtra("longitude", 28.80);
        radius = getIntent().getIntExtra("seekbar", 28);

        analytics = FirebaseAnalytics.getInstance(this);

        // doInBackground fills the lists off the main thread and onPostExecute runs on the main
        // thread after it, so the content view is set only once the scan ends.
        final AsyncTask task = new AsyncTask() {


            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    TrainDataAdapter info = new TrainDataAdapter(NearestMetroStationInfo.this);
                    info.createDatabase();
                    info.open();
                    stations = info.getStations();

                    // A missing or malformed coordinate throws inside the loop; the catch below
                    // then ends the whole scan, leaving only the stations matched so far.
                    for (int i = 0; i < stations.size(); i++) {
                        double station_latitude = Double.parseDouble(stations.get(i).get("latitude"));
                        double station_longitude = Double.parseDouble((stations.get(i).get("longitude")));
                        // The result is in kilometres, like radius.
                        double distance = calculateDistance(station_latitude, station_longitude, latitude, longitude);
                        if (distance <= radius) {
                            stationNames.add(stations.get(i).get("name"));
                            stationCodes.add(stations.get(i).get("code"));
                            distances.add(distance);
                        }
                    }
                } catch (Exception e) {
                    Bundle eventBundle = BundleFactory.create("Type","CATCH","Class", "NearestMetroStationInfo - doinbackground");
                    eventBundle.putString("error",e.getMessage());
                    analytics.logEvent("device_error",eventBundle);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object unused) {
                super.onPostExecute(unused);
                try {
                    // With no station in range the empty-result layout is shown and no ad is
                    // created, so adView stays null for onDestroy.
                    if (stationNames.size() <= 0) {
                        setContentView(R.layout.no_station_found_layout);
                        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle(getResources().getString(R.string.metro_station_menu_name));
                    } else {
                        setContentView(R.layout.nearby_stations_layout);
                        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle(getResources().getString(R.string.metro_station_menu_name));
                        ListView listView = (ListView) findViewById(R.id.nearby_stations_list);
                        NearbyStationAdapter adapter = new NearbyStationAdapter(stationNames, stationCodes, distances, NearestMetroStationInfo.this);
                        listView.setAdapter(adapter);
                        adContainer = findViewById(R.id.adView);
                        adView = new AdView(NearestMetroStationInfo.this);
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        adContainer.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();

                        // The size is set before loadAd, which needs both the ad unit id and the
                        // size in place.
                        AdSize adSize = getAdSize();
                        adView.setAdSize(adSize);
                        adView.loadAd(adRequest);
                    }
                } catch (Exception e) {
                    Bundle eventBundle = BundleFactory.create("Type","CATCH","Class", "NearestMetroStationInfo - postexecute");
                    eventBundle.putString("error",e.getMessage());
                    analytics.logEvent("device_error",eventBundle);
                }
            }
        };
        task.execute();
    }

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner; for example 1080 px at density 2.625 gives 411 after the cast drops the fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }





    @Override
    protected void onDestroy() {
        // adView is null when no station was found; any exception from destroy is ignored so
        // super.onDestroy still runs.
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes this screen and consumes the event; other items go to the
        // default handling.
        if (itemId == android.R.id.home) {
            if (showAd.equalsIgnoreCase("1")) {
                finish();

            } else {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
