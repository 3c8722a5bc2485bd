/*
 * Fetches and lists the trains for one station, named by the "src" extra that StationStatus sends.
 * onCreate takes the station code from after the last '-' in that extra and reads the request URL,
 * API key, channel code and affiliate code from shared preferences. It also sets up an adaptive
 * banner ad, then calls loadTrainStatus. loadTrainStatus posts a JSON body through ApiRequest and
 * passes the reply to a StationStatusCallback built with this activity. TrainStatusAdapter draws
 * each train from a map of strings, and a tap on a row saves the train as "name-number" under
 * "traincode" before opening RouteResult.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiRequest;

public class StationStatusResult extends AppCompatActivity {

    ListView trainListView;
    TextView messageText;
    AVLoadingIndicatorView loadingIndicator;
    SharedPreferences prefs;


    /**
     * Replaced with a new empty list at the start of each online loadTrainStatus call.
     */
    ArrayList trainList;
    /**
     * stationCode is the code part of sourceStation, for example "HWH" from "HOWRAH JN - HWH".
     * showAd is first set from the "showad" extra and is reset to "0" by each request.
     */
    String stationCode, sourceStation, showAd = "0", pendingMessage = "";
    String status;

    private FrameLayout adContainer;
    AdView adView;

    /**
     * All four come from shared preferences in onCreate, and each is the empty string when its key
     * is missing.
     */
    private String affiliateCode, channelCode, statusUrl, apiKey;

    /**
     * Offline, the Yes button calls this method again, so the user can keep retrying until a
     * network is up, while No finishes the screen. Online, it builds the request body and sends it
     * asynchronously.
     */
    @SuppressLint("NewApi")
    public void loadTrainStatus() {
        if (!isNetworkAvailable(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StationStatusResult.this);
            alertDialogBuilder
                    .setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            loadTrainStatus();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
// if this button is clicked, close the screen
                            finish();
                        }
                    });

// Create the dialog box
            AlertDialog alertDialog = alertDialogBuilder.create();
// show it
            alertDialog.show();
        } else {
            showAd = "0";
            trainList = new ArrayList();
            JSONObject jsonBody = new JSONObject();
            try {
                // Only the source station code is filled in; the destination is sent as an empty
                // string.
                jsonBody.put("sourceStationCode", stationCode);
                jsonBody.put("destinationStationCode", "");

                JSONObject trackingParams = new JSONObject();
                trackingParams.put("channelCode", channelCode);
                trackingParams.put("affiliateCode", affiliateCode);


                jsonBody.put("trackingParams", trackingParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiRequest.Builder<JSONObject> builder = new ApiRequest.Builder<>(statusUrl);
            builder.addHeader("apikey", apiKey);
            builder.addHeader("Content-Typ", "application/json");
            builder.addHeader("User-Agent", "PostmanRuntime/7.29.2");
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Connection", "keep-alive");
            builder.setPriority(3);
            builder.setJsonBody(jsonBody);

            ApiRequest<JSONObject> request = new ApiRequest<>(builder);
            // The reply is handled asynchronously by StationStatusCallback, which is given this
            // activity.
            request.getAsJsonObject(new StationStatusCallback(this));


        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_status_result);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary_dark));


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.station_status_result_title));

        FirebaseAnalytics.getInstance(this);


        // The banner is created in code and added to the container before its size is set below.
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);


        showAd = getIntent().getStringExtra("showad");

        AdRequest adRequest = new AdRequest.Builder().build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Adaptive banner widths are in dp, so the pixel width is divided by density. For example,
        // 1080 px at density 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);


        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        messageText = (TextView) findViewById(R.id.txt_msg);
        trainListView = (ListView) findViewById(R.id.show);

        try {

            sourceStation = getIntent().getStringExtra("src");
            // Takes everything after the last '-', trimmed: "BANDRA TERMINUS - BDTS" gives "BDTS".
            // With no '-', lastIndexOf returns -1 and the whole string is used. A missing "src"
            // throws inside the try and shows the invalid-station toast.
            stationCode = sourceStation.substring(sourceStation.lastIndexOf("-") + 1, sourceStation.length()).trim();
            prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

            affiliateCode = prefs.getString("header_mmt_ac", "");
            channelCode = prefs.getString("header_mmt_cc", "");
            statusUrl = prefs.getString("link_ls_mmt", "");
            apiKey = prefs.getString("header_ak", "");

            Toast.makeText(StationStatusResult.this, this.getResources().getString(R.string.fetching_trains), Toast.LENGTH_LONG).show();

            // Called inside the try, so an exception thrown while starting the request also ends
            // in the invalid-station toast.
            loadTrainStatus();

        } catch (Exception ee) {
            Toast.makeText(StationStatusResult.this, getResources().getString(R.string.enter_valid_source_station), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Each record is a map read through the keys "trainNumber", "scheduledTime", "delay",
     * "estimatedTime" and "platformNo". The list is taken as a raw List and used as maps without
     * checking.
     */
    public final class TrainStatusAdapter extends BaseAdapter {
        List<HashMap<String, String>> trainRecords;
        Context context;
        LayoutInflater inflater;

        SharedPreferences prefs;

        /**
         * Setup errors are printed, and the adapter keeps whichever fields were assigned before
         * the failure.
         */
        public TrainStatusAdapter(StationStatusResult activity, List data) {
            try {
                this.trainRecords = data;
                this.context = activity;
                this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.prefs = this.context.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);


            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return trainRecords.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record, so code that needs the data must index
            // trainRecords.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {

                // A recycled row is reused as is, and only a new row is inflated, with no parent.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.station_status_item, null);
                }


                // Train
                TextView trainNme = (TextView) convertView.findViewById(R.id.trainNme);

                // Scheduled
                TextView scheArr = (TextView) convertView.findViewById(R.id.scheArr);
                TextView scheDep = (TextView) convertView.findViewById(R.id.scheDep);

                // Delay
                TextView delayArr = (TextView) convertView.findViewById(R.id.delayArr);
                TextView delayDep = (TextView) convertView.findViewById(R.id.delayDep);



                // ETA
                TextView etaArr = (TextView) convertView.findViewById(R.id.etaArr);
                TextView etaDep = (TextView) convertView.findViewById(R.id.etaDep);

                // Platform Num
                TextView platNumTxt = (TextView) convertView.findViewById(R.id.plat);



                LinearLayout minLayout = (LinearLayout) convertView.findViewById(R.id.lay);
                // The listener is set again on every bind, so it always captures the position
                // currently shown in this row.
                minLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNetworkAvailable(StationStatusResult.this)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    StationStatusResult.this);
                            alertDialogBuilder
                                    .setMessage(
                                            getResources().getString(
                                                    R.string.internet_connection_turn_on))
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new NoOpDialogClickListener())
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            finish();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();

                            alertDialog.show();
                        } else {
                            Intent intent = new Intent(context, RouteResult.class);
                            intent.putExtra("showad", "0");
                            // trainNumber needs at least one space: the part before the first
                            // space is the number and the rest is the name. For example, "12951
                            // RAJDHANI EXP" is split into "12951" and "RAJDHANI EXP".
                            String trainNo = trainRecords.get(position).get("trainNumber").substring(0, trainRecords.get(position).get("trainNumber").indexOf(" ")).trim();
                            String trainNme = trainRecords.get(position).get("trainNumber").substring(trainRecords.get(position).get("trainNumber").indexOf(" "), trainRecords.get(position).get("trainNumber").length()).trim();
                            // Saved as name-number, for example "RAJDHANI EXP-12951". commit()
                            // writes synchronously, before RouteResult is started.
                            prefs.edit().putString("traincode", trainNme + "-" + trainNo).commit();
                            System.out.println("train;;;;;;;;;;;;;;" + trainNme + "-" + trainNo);

                            context.startActivity(intent);

                        }
                    }
                });


                // Each value is split on every '-', and only parts 0 and 1 are used. "10:05 -
                // 10:10", for example, gives "10:05" and "10:10".
                String scheArrDep = trainRecords.get(position).get("scheduledTime");
                String delayArrDep = trainRecords.get(position).get("delay");
                String etaArrDep = trainRecords.get(position).get("estimatedTime");



                // Each field must hold two parts separated by '-'. Part 0 fills the *Arr view and
                // part 1 the *Dep view; a field without both parts shows "-" in both.
                String scheds[] = scheArrDep.split("-");
                String delays[] = delayArrDep.split("-");
                String etas[] = etaArrDep.split("-");


                String scheDepVal = "-", scheArrVal = "-", delayDepVal = "-", delayArrVal = "-", etaDepVal = "-", etaArrVal = "-";

                if(scheds.length >1){
                    scheDepVal = scheds[0].trim();
                    scheArrVal = scheds[1].trim();
                }
                if(delays.length >1){
                    // The "Delayed by" wording is stripped, so "Delayed by 5 min - Delayed by 7
                    // min" shows "5 min" and "7 min".
                    delayDepVal = delays[0].replace("Delayed by","").trim();
                    delayArrVal = delays[1].replace("Delayed by","").trim();
                }
                if(etas.length >1){
                    etaDepVal = etas[0].trim();
                    etaArrVal = etas[1].trim();
                }


                trainNme.setText(trainRecords.get(position).get("trainNumber"));

                // A blank part or a lone "-" shows as "-", so every time cell always has some
                // text.
                scheArr.setText((scheDepVal.trim().isEmpty() || scheDepVal.trim().equalsIgnoreCase("-")) ? "-" : scheDepVal);
                scheDep.setText((scheArrVal.isEmpty()  || scheArrVal.trim().equalsIgnoreCase("-")) ? "-" : scheArrVal);

                delayArr.setText((delayDepVal.isEmpty()  || delayDepVal.trim().equalsIgnoreCase("-")) ? "-" : delayDepVal);
                delayDep.setText((delayArrVal.isEmpty()  || delayArrVal.trim().equalsIgnoreCase("-")) ? "-" : delayArrVal);

                etaArr.setText((etaDepVal.isEmpty() || etaDepVal.trim().equalsIgnoreCase("-")) ? "-" : etaDepVal);
                etaDep.setText((etaArrVal.isEmpty() || etaArrVal.trim().equalsIgnoreCase("-")) ? "-" : etaArrVal);


                platNumTxt.setText(trainRecords.get(position).get("platformNo"));




            } catch (Exception ee) {
                // A missing key makes split or setText fail here. The error is printed and the row
                // is returned with only the views set before the failure.
                System.out.println(position+":: DATA:--:::::: livestation:::: adap catch::: "+ee.getMessage());
            }



            return convertView;
        }
    }

    /**
     * Only mobile and Wi-Fi networks count; other transports read as offline. A null context or
     * missing service gives false.
     */
    public static final boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean mobile = mobileInfo != null ? mobileInfo.isConnected() : false;
                boolean wifi = wifiInfo != null ? wifiInfo.isConnected() : false;
                return mobile || wifi;
            } else {
                return false;
            }
        } else {

            return false;
        }
    }


    @Override
    public void onBackPressed() {
        showAd.equalsIgnoreCase("1");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this screen and returns to the station picker.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                showAd.equalsIgnoreCase("1");
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }
}
