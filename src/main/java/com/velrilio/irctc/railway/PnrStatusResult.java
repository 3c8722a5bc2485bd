/*
 * Shows the status of the PNR passed in the "pnr" extra, fetched from one of two web sources
 * chosen by a flag kept in shared preferences. onCreate wires the views and buttons. It then
 * either loads at once after a network check or, when the stored source-2 link equals the built-in
 * default, first reads new links and a new flag from the Firebase node link/0, saves them and then
 * loads. loadPnrStatus fills the journey fields, the passenger list and, for source 2, a banner
 * ad; on failure it retries once with the other source. The train name and number it stores are
 * what the route, coach, live status and platform buttons pass on to their screens.
 */
package com.velrilio.irctc.railway;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.PassengerStatusAdapter;
import adapters.PnrStatusAdapter;
import listeners.JsonResponseListener;
import errors.NetworkError;
import app.network.ApiRequest;
import app.traindata.TrainRemoteConfig;
import app.util.TrainDataUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PnrStatusResult extends AppCompatActivity {

    /**
     * Journey views filled by loadPnrStatus; which response keys feed each view differs between
     * the two sources.
     */
    TextView frmstname, tostation, jdate,
            departuretime, arrivedate, arrivaltime, trainclass,
            bordingpoint, tostationname, jstatus, durationname, pnrnumber, avlbtext;
    ImageView refreshbutton;
    SharedPreferences prefs;
    JSONArray array;
    PassengerStatusAdapter adapter;

    AVLoadingIndicatorView progressBar;

    NonScrollListView listView;
    private FrameLayout adContainerView;
    AdView adView;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set to "1" only after a source-2 load that returned at least one passenger, and set back to
     * "0" on source-2 errors.
     */
    String showad = "0";
    /**
     * Compared case-insensitively with "0" to choose the WiFi text; any other value selects the
     * "available" message.
     */
    String wifiAvailable = "0";

    LinearLayout hcp;
    LinearLayout contentLayout;

    /**
     * Train and station values from the last successful load. They stay null until then, and the
     * four navigation buttons read trainname and trainnumber.
     */
    String trainname = null;
    String trainnumber = null;
    String fromstationname = null;
    String fromstationcode = null;
    String tostationtext = null;
    String tostationfullname = null;
    String jstate = null;

    /**
     * Chooses the source: 1 uses pnr_link_ex and 2 uses PNR_link. It starts from the stored
     * PNR_flag (default 1) and is switched by the fallback in loadPnrStatus.
     */
    int pnrFlag = 0;
    /**
     * Base URL for source 2; the PNR is appended to it with no separator.
     */
    String PNR_link = "";
    String pnr_link_ex = "";
    private FirebaseDatabase database;
    /**
     * Sent as the x-api-key header on the requests of both sources; read from preferences in
     * onCreate.
     */
    String Apikey = ".";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status_title));
        ImageView resizeImage = (ImageView) findViewById(R.id.resize_image);
        this.refreshbutton = (ImageView) findViewById(R.id.refresh_button);
        this.durationname = (TextView) findViewById(R.id.duration_text);
        this.avlbtext = (TextView) findViewById(R.id.availability_text);

        this.adContainerView = (FrameLayout) findViewById(R.id.ad_container_view);


        // The same preference file holds the links, flag and key read below, and it receives the
        // values the Firebase callback writes back.
        this.prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        this.frmstname = (TextView) findViewById(R.id.from_station);
        this.tostation = (TextView) findViewById(R.id.to_station);
        this.jdate = (TextView) findViewById(R.id.journey_date);
        this.departuretime = (TextView) findViewById(R.id.departure_time);
        this.arrivedate = (TextView) findViewById(R.id.arrival_date);
        this.arrivaltime = (TextView) findViewById(R.id.arrival_time);
        this.trainclass = (TextView) findViewById(R.id.train_class);

        this.bordingpoint = (TextView) findViewById(R.id.boarding_point);
        this.tostationname = (TextView) findViewById(R.id.to_station_name);
        this.jstatus = (TextView) findViewById(R.id.chart_status);


        this.pnrnumber = (TextView) findViewById(R.id.pnr_number);
        this.hcp = (LinearLayout) findViewById(R.id.hcp);
        this.progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressIndicator);

        this.listView = (NonScrollListView) findViewById(R.id.passenger_list);


        this.contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        // The content stays hidden until a load succeeds; loadPnrStatus toggles it together with
        // the progress indicator.
        this.contentLayout.setVisibility(View.GONE);

        showad = getIntent().getStringExtra("showad");

        // The same "pnr" extra is appended to the request URL of whichever source is used.
        this.pnrnumber.setText("PNR:" + getIntent().getStringExtra("pnr"));


        new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        new SimpleDateFormat("E dd MMM, yyyy", Locale.US);

        //FLAG for PNR
        pnrFlag = this.prefs.getInt("PNR_flag", 1);

        // Base URLs for source 2 (red_pnr) and source 1 (link_pnr2); the Firebase callback can
        // overwrite both, in memory and in preferences.
        PNR_link = this.prefs.getString("red_pnr", "");

        pnr_link_ex = this.prefs.getString("link_pnr2", "");

        this.prefs.getString("xyz07", "xyz07");
        this.prefs.getString("xyz08", "xyz08");
        this.prefs.getString("xyz09", "xyz09");
        this.prefs.getString("xyz10", "xyz10");
        this.prefs.getString("xyz11", "xyz11");
        Apikey = this.prefs.getString("xyz12", "xyz12");

        final Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Refresh reruns loadPnrStatus with the current pnrFlag and no network check, so after a
        // fallback it queries the other source.
        this.refreshbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PnrStatusResult.this.refreshbutton.startAnimation(rotate);
                Toast.makeText(PnrStatusResult.this, "Refreshing", Toast.LENGTH_SHORT).show();
                PnrStatusResult.this.loadPnrStatus();
            }
        });


//---------------------------------------Route Button
        ((LinearLayout) findViewById(R.id.pnr_route_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent i = new Intent(PnrStatusResult.this, RouteResult.class);
                try {

                    // Stores "name-number" under traincode with '*' removed from the number; for
                    // example, "Express" and "12345*" give "Express-12345". commit writes
                    // synchronously, so the value is saved before RouteResult starts. Both
                    // branches read trainname and trainnumber, which start null, so a successful
                    // load is expected first.
                    PnrStatusResult.this.prefs.edit().putString("traincode", PnrStatusResult.this.trainname.trim() + "-" + PnrStatusResult.this.trainnumber.replace("*", "").trim()).commit();
                } catch (Exception e) {
                    PnrStatusResult.this.prefs.edit().putString("traincode", PnrStatusResult.this.trainname.trim() + "-" + PnrStatusResult.this.trainnumber.trim()).commit();
                }
                i.putExtra("showad", "0");
                PnrStatusResult.this.startActivity(i);
            }
        });

        ((LinearLayout) findViewById(R.id.pnr_coach_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String pnr_coach;
                try {
                    // The coach locator gets the train number without '*'; for example, "12345*"
                    // becomes "12345".
                    pnr_coach = PnrStatusResult.this.trainnumber.replace("*", "").trim();
                } catch (Exception e) {
                    pnr_coach = PnrStatusResult.this.trainnumber.trim();
                }
                Intent i = new Intent(PnrStatusResult.this, CoachLocatorDetails.class);
                i.putExtra("coach_no", pnr_coach);
                i.putExtra("coach_name", PnrStatusResult.this.trainname);
                i.putExtra("showad", "0");

                PnrStatusResult.this.startActivity(i);
            }
        });


        ((LinearLayout) findViewById(R.id.pnr_live_status_button)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                Intent i = new Intent(PnrStatusResult.this, LiveStatusResult_expandable.class);
                // Unlike the coach and platform buttons, the live status screen gets the number
                // exactly as loaded, with any '*' included.
                i.putExtra("train_no", PnrStatusResult.this.trainnumber);
                i.putExtra("train_name", PnrStatusResult.this.trainname);
                i.putExtra("dateOfJourney", "");
                i.putExtra("showad", "0");

                PnrStatusResult.this.startActivity(i);
            }
        });

        hcp.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent pnrIntent = new Intent(PnrStatusResult.this, PlatformEnquiryDetails.class);
                // Platform enquiry also gets the train number without '*', together with the
                // loaded train name.
                pnrIntent.putExtra("train_no", PnrStatusResult.this.trainnumber.replace("*", "").trim());
                pnrIntent.putExtra("train_name", PnrStatusResult.this.trainname);
                pnrIntent.putExtra("showad", "0");
                PnrStatusResult.this.startActivity(pnrIntent);
            }
        });

        // With the default link, refresh the PNR settings from Firebase before loading
        if (this.PNR_link.equals("https://railinfo.example/lookup.php")) {

            // Runs only while the stored source-2 link is still the built-in default; in that case
            // the first load waits for the Firebase reply.
            try {

                database = FirebaseDatabase.getInstance();
                database.getReference("your-firebase-project-id");

                // addValueEventListener stays attached, so onDataChange runs for the first
                // snapshot and again on every later change to link/0, and each run may start
                // another load.
                database.getReference("link").child("0").addValueEventListener(new ValueEventListener() {
                    @Override
                    public final void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            TrainRemoteConfig pnrapp_obj = dataSnapshot.getValue(TrainRemoteConfig.class);

                            if (pnrapp_obj != null) {
                                // Settings are accepted only when link_pnr contains "http";
                                // otherwise nothing is saved and this callback starts no load. A
                                // null link_pnr throws, and the catch then loads with the current
                                // settings.
                                if (pnrapp_obj.link_pnr.contains("http")) {

                                    // Preferences are written before the fields change, so the
                                    // fallback check in loadPnrStatus, which compares pnrFlag with
                                    // the stored PNR_flag, sees the new flag.
                                    PnrStatusResult.this.prefs.edit().putString("red_pnr", pnrapp_obj.red_pnr).commit();
                                    PnrStatusResult.this.prefs.edit().putInt("PNR_flag", pnrapp_obj.PNR_flag).commit();
                                    PnrStatusResult.this.prefs.edit().putString("link_pnr2", pnrapp_obj.link_pnr2).commit();


                                    PnrStatusResult.this.PNR_link = pnrapp_obj.red_pnr;
                                    PnrStatusResult.this.pnr_link_ex = pnrapp_obj.link_pnr2;
                                    PnrStatusResult.this.pnrFlag = pnrapp_obj.PNR_flag;

                                    PnrStatusResult.this.checkNetworkAndLoad();
                                }
                            } else {
                                // A missing node still loads, using the settings read earlier in
                                // onCreate.
                                PnrStatusResult.this.checkNetworkAndLoad();
                            }
                        } catch (Exception e) {
                            PnrStatusResult.this.checkNetworkAndLoad();
                        }
                    }

                    @Override
                    public final void onCancelled(DatabaseError databaseError) {

                        // A cancelled read only shows the error; no load starts.
                        Toast.makeText(PnrStatusResult.this, databaseError.toException().toString(), Toast.LENGTH_LONG).show();

                    }
                });

            } catch (Exception e) {
                // A failure while setting up the listener is logged as a device_error analytics
                // event, and no load starts.
                Bundle b = new Bundle();
                b.putString("Type", "CATCH");
                b.putString("Class", "PNR Result - onCreate 2");
                b.putString("error", e.getMessage());
                mFirebaseAnalytics.logEvent("device_error", b);
            }

        } else {
            checkNetworkAndLoad();
        }

    }


    // Flag 1 and flag 2 use different PNR sources; when one fails the other is tried
    private void loadPnrStatus() {
        // A pnrFlag other than 1 or 2 starts no request and leaves the progress indicator showing.
        this.progressBar.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);

        // Source 1 returns its fields under a "data" object, with the stations nested under "from"
        // and "to".
        if (this.pnrFlag == 1) {

            String pnr = getIntent().getStringExtra("pnr");

            String url = this.pnr_link_ex + pnr;
            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder<>(url);
            // Both sources send the same x-api-key header and request priority 3 through
            // ApiRequest.
            builder.addHeader("x-api-key", this.Apikey);
            builder.setPriority(3);

            ApiRequest request = new ApiRequest<>(builder);

            request.getAsJsonObject(new JsonResponseListener() {
                @Override
                public final void onSuccess(JSONObject response) {
                    try {
                        JSONObject jsonpnr;
                        // Any missing key, or any other exception in this block, is caught below
                        // and handled like a network error.
                        jsonpnr = response.getJSONObject("data");

                        PnrStatusResult.this.trainname = jsonpnr.getString("trainName");
                        PnrStatusResult.this.jdate.setText(TrainDataUtils.formatDayLabel(jsonpnr.getString("doj")));
                        PnrStatusResult.this.departuretime.setText(jsonpnr.getString("pnr_depart_time"));
                        PnrStatusResult.this.arrivedate.setText(TrainDataUtils.formatDayLabel(jsonpnr.getString("pnr_arrival_date")));
                        PnrStatusResult.this.arrivaltime.setText(jsonpnr.getString("pnr_arrival_time"));
                        PnrStatusResult.this.trainnumber = jsonpnr.getString("train_no");
                        jsonpnr.getString("doj");
                        jsonpnr.getString("class");
                        PnrStatusResult.this.fromstationname = jsonpnr.getJSONObject("from").getString("stationName");
                        PnrStatusResult.this.fromstationcode = jsonpnr.getJSONObject("from").getString("stationCode");
                        PnrStatusResult.this.tostationtext = jsonpnr.getJSONObject("to").getString("stationName");
                        PnrStatusResult.this.tostationfullname = jsonpnr.getJSONObject("to").getString("journeyClassName");
                        PnrStatusResult.this.jstate = jsonpnr.getString("chartPrepared");
                        PnrStatusResult.this.jstatus.setText(PnrStatusResult.this.jstate);
                        PnrStatusResult.this.frmstname.setText(PnrStatusResult.this.fromstationname);
                        PnrStatusResult.this.tostation.setText(PnrStatusResult.this.tostationtext);

                        // The duration is computed from two texts: journey date plus departure
                        // time, and arrival date plus arrival time.
                        String TimeCovered = TrainDataUtils.getTimeDifference(jsonpnr.getString("doj") + " " + jsonpnr.getString("pnr_depart_time"), jsonpnr.getString("pnr_arrival_date") + " " + jsonpnr.getString("pnr_arrival_time"));
                        PnrStatusResult.this.durationname.setText(TimeCovered);
                        PnrStatusResult.this.bordingpoint.setText(PnrStatusResult.this.fromstationname);
                        PnrStatusResult.this.tostationname.setText(PnrStatusResult.this.tostationtext);

                        // Source 1 lists passengers from "paxInfo" with PnrStatusAdapter; source 2
                        // uses "passengers" with PassengerStatusAdapter.
                        PnrStatusResult.this.array = jsonpnr.getJSONArray("paxInfo");
                        PnrStatusResult.this.listView.setAdapter(new PnrStatusAdapter(PnrStatusResult.this, PnrStatusResult.this.array));
                        PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                        PnrStatusResult.this.contentLayout.setVisibility(View.VISIBLE);


                    } catch (Exception e) {
                        // Fallback rule: a retry happens only while pnrFlag still equals the
                        // stored PNR_flag. With stored flag 1, a failure here sets pnrFlag to 2
                        // and reloads. If source 2 then fails, 2 differs from the stored 1 and the
                        // error toast is shown, so the two sources are not retried in a loop.
                        if (PnrStatusResult.this.prefs.getInt("PNR_flag", 1) != PnrStatusResult.this.pnrFlag) {
                            PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                            PnrStatusResult.this.contentLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(PnrStatusResult.this, "Something Went Wrong try Later", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PnrStatusResult.this.pnrFlag = 2;
                        PnrStatusResult.this.loadPnrStatus();
                    }
                }

                @Override
                public final void onError(NetworkError error) {
                    // Network errors from source 1 follow the same stored-flag rule as parse
                    // failures.
                    if (PnrStatusResult.this.prefs.getInt("PNR_flag", 1) != PnrStatusResult.this.pnrFlag) {
                        PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                        PnrStatusResult.this.contentLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(PnrStatusResult.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PnrStatusResult.this.pnrFlag = 2;
                    PnrStatusResult.this.loadPnrStatus();
                }
            });        }

        if (this.pnrFlag == 2) {

            String pnr = getIntent().getStringExtra("pnr");

            String url = this.PNR_link + pnr;
            PnrStatusResult.this.showad = "0";

            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder<>(url);
            builder.addHeader("x-api-key", this.Apikey);
            builder.setPriority(3);

            ApiRequest request = new ApiRequest<>(builder);

            request.getAsJsonObject(new JsonResponseListener() {
                @Override
                public final void onSuccess(JSONObject response) {
                    try {
                        // A reply that carries errorcode shows the server's errormsg and ends the
                        // load without trying source 1.
                        if (response.has("errorcode")) {
                            Toast.makeText(PnrStatusResult.this, response.getString("errormsg"), Toast.LENGTH_SHORT).show();
                            PnrStatusResult.this.showad = "0";
                            PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                            PnrStatusResult.this.contentLayout.setVisibility(View.INVISIBLE);
                        } else {

                            PnrStatusResult.this.trainname = response.getString("trainName");
                            // departureTime and arrivalTime are each split into a date part at
                            // index 0 and a time part at index 1.
                            PnrStatusResult.this.jdate.setText(TrainDataUtils.splitDateTime(response.getString("departureTime"))[0]);
                            PnrStatusResult.this.departuretime.setText(TrainDataUtils.splitDateTime(response.getString("departureTime"))[1]);
                            PnrStatusResult.this.arrivedate.setText(TrainDataUtils.splitDateTime(response.getString("arrivalTime"))[0]);
                            PnrStatusResult.this.arrivaltime.setText(TrainDataUtils.splitDateTime(response.getString("arrivalTime"))[1]);

                            PnrStatusResult.this.trainnumber = response.getString("trainNumber");
                            PnrStatusResult.this.fromstationname = response.getString("srcName");
                            PnrStatusResult.this.fromstationcode = response.getString("srcCode");
                            // In this source, tostationtext holds the destination code and
                            // tostationfullname the name. The header therefore shows the name, and
                            // the lower row shows the code.
                            PnrStatusResult.this.tostationtext = response.getString("dstCode");
                            PnrStatusResult.this.tostationfullname = response.getString("dstName");
                            PnrStatusResult.this.jstate = response.getString("chartStatus");
                            PnrStatusResult.this.jstatus.setText(PnrStatusResult.this.jstate);
                            PnrStatusResult.this.frmstname.setText(PnrStatusResult.this.fromstationname);
                            PnrStatusResult.this.tostation.setText(PnrStatusResult.this.tostationfullname);
                            PnrStatusResult.this.trainclass.setText(response.getString("journeyClassName"));


                            String dateInString1 = response.getString("departureTime");
                            String dateInString2 = response.getString("arrivalTime");

                            DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            long difference = 0;

                            // Journey duration in minutes; 0 when a time can't be parsed
                            try {
                                // Both times are parsed as yyyy-MM-dd'T'HH:mm:ss and subtracted.
                                // For example, departure 22:15 and arrival 06:45 the next day give
                                // 30,600,000 ms, which divided by 60000 is 510 minutes.
                                Date d1 = dtf.parse(dateInString1);
                                Date d2 = dtf.parse(dateInString2);

                                difference = (d2.getTime() - d1.getTime()) / 60000;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            String durationText = TrainDataUtils.formatDuration(difference);
                            PnrStatusResult.this.durationname.setText(durationText);

                            if (PnrStatusResult.this.wifiAvailable.equalsIgnoreCase("0")) {
                                PnrStatusResult.this.avlbtext.setText("Free WiFi not available at " + PnrStatusResult.this.fromstationcode);
                            } else
                                PnrStatusResult.this.avlbtext.setText("Free WiFi available at " + PnrStatusResult.this.fromstationcode);


                            // The lower row shows station codes here, where source 1 shows station
                            // names.
                            PnrStatusResult.this.bordingpoint.setText(PnrStatusResult.this.fromstationcode);
                            PnrStatusResult.this.tostationname.setText(PnrStatusResult.this.tostationtext);

                            PnrStatusResult.this.array = response.getJSONArray("passengers");
                            if (PnrStatusResult.this.array.length() > 0) {
                                PnrStatusResult.this.showad = "1";
                            } else {
                                PnrStatusResult.this.showad = "0";
                            }
                            PnrStatusResult.this.adapter = new PassengerStatusAdapter(PnrStatusResult.this, PnrStatusResult.this.array);

                            PnrStatusResult.this.listView.setAdapter(PnrStatusResult.this.adapter);


                            PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                            PnrStatusResult.this.contentLayout.setVisibility(View.VISIBLE);

                            // A new AdView is created, added to the container, sized to the screen
                            // width and loaded each time source 2 succeeds.
                            PnrStatusResult.this.adView = new AdView(PnrStatusResult.this);

                            PnrStatusResult.this.adView.setAdUnitId(PnrStatusResult.this.getString(R.string.result_banner_ad_unit_id));
                            PnrStatusResult.this.adContainerView.addView(PnrStatusResult.this.adView);
                            AdRequest adRequest =
                                    new AdRequest.Builder().build();
                            AdSize adSize = getAdSize(PnrStatusResult.this);
                            PnrStatusResult.this.adView.setAdSize(adSize);

                            // Start loading the ad in the background.
                            PnrStatusResult.this.adView.loadAd(adRequest);

                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here. The fallback to source 1 follows the
                        // same stored-flag rule as the source-1 handlers.
                        e.printStackTrace();
                        if (PnrStatusResult.this.prefs.getInt("PNR_flag", 1) != PnrStatusResult.this.pnrFlag) {
                            PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                            PnrStatusResult.this.contentLayout.setVisibility(View.INVISIBLE);
                            PnrStatusResult.this.showad = "0";
                            Toast.makeText(PnrStatusResult.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PnrStatusResult.this.pnrFlag = 1;
                        PnrStatusResult.this.loadPnrStatus();
                    }
                }

                @Override
                public final void onError(NetworkError error) {
                    // With stored flag 2, a network error switches the load to source 1; otherwise
                    // the load ends with a toast and showad reset to "0".
                    if (PnrStatusResult.this.prefs.getInt("PNR_flag", 1) != PnrStatusResult.this.pnrFlag) {
                        PnrStatusResult.this.progressBar.setVisibility(View.INVISIBLE);
                        PnrStatusResult.this.contentLayout.setVisibility(View.INVISIBLE);
                        PnrStatusResult.this.showad = "0";
                        Toast.makeText(PnrStatusResult.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PnrStatusResult.this.pnrFlag = 1;
                    PnrStatusResult.this.loadPnrStatus();
                }
            });
        }
    }

    private AdSize getAdSize(Activity activity) {
        // The screen width in dp is used as the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width in dp is pixels divided by density, truncated by the int cast; for example,
        // 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Treats the device as online only when the mobile or WiFi network reports connected; other
     * network types are not checked. When offline, a dialog that back cannot dismiss appears. Its
     * Yes button repeats this check, so the dialog reappears until a connection exists, and its No
     * button finishes the activity.
     */
    public final void checkNetworkAndLoad() {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean mobileConnected = mobileNetwork != null && mobileNetwork.isConnected();
            boolean wifiConnected = wifiNetwork != null && wifiNetwork.isConnected();
            isConnected = mobileConnected || wifiConnected;
        }
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    PnrStatusResult.this.checkNetworkAndLoad();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    PnrStatusResult.this.finish();
                }
            });
            builder.create().show();
            return;
        }
        loadPnrStatus();
    }

    public void sharebutton(View view) {
    }

    @Override
    public final void onBackPressed() {
        if (this.showad.equalsIgnoreCase("1")) {

        }

        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled here: it acts as back and returns true to
        // consume the event, while other items go to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (this.showad.equalsIgnoreCase("1")) {

        }
        onBackPressed();
        return true;
    }

    /**
     * Opens RailwayWiFi with no extras; the View parameter gives it the signature a click handler
     * uses.
     */
    public void connectwifi(View v) {
        Intent i = new Intent(this, RailwayWiFi.class);
        startActivity(i);
    }

    @Override
    public final void onResume() {
        super.onResume();
        System.gc();
    }

    public void whatisrac(View v) {
        startActivity(new Intent(this, Train_QNA.class));
    }
}
