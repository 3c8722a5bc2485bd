/*
 * Shows the fare breakdown for one train journey. onCreate sets up the toolbar, an adaptive banner
 * ad, analytics, the view references and the preferences, and only then calls fetchFares.
 * fetchFares checks for a mobile or Wi-Fi connection. When offline it asks the user to retry or
 * leave; when online it starts a FareFetchTask. The task reads the journey parameters from the
 * launching intent and builds a request URL from the stored "link_fare" preference, in one of two
 * formats. It parses the JSON reply into header strings and parallel label/value lists, then fills
 * the views and the list, or shows an error dialog. Failures in each task phase are logged as
 * "device_error" analytics events.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.railway.results.ApiClient;

public class FareQueryResult extends AppCompatActivity {

    /**
     * Set in onCreate before fetchFares runs, because all three FareFetchTask phases log through
     * it.
     */
    private FirebaseAnalytics analytics;
    /**
     * Holds the "link_fare" base URL that doInBackground reads to build the request, so it must be
     * assigned before the first fetch.
     */
    SharedPreferences prefs;
    AdView adView;
    /**
     * Header fields, written only when the fetch succeeds.
     */
    TextView trainNoView, distanceView, destinationView, sourceView, travelClassView, dateView, quotaView;
    ListView fareList;
    AVLoadingIndicatorView loadingIndicator;
    private FrameLayout adContainer;


    public FareQueryResult() {
    }

    /**
     * Only mobile and Wi-Fi networks count as connected; any other network type leaves the flag
     * false and leads to the offline dialog.
     */
    public final void fetchFares(){
        boolean isInternetConnected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager leaves isInternetConnected false, so the user sees the dialog
        // instead of a request.
        if (cm != null) {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean useMobile = (mobileInfo != null) && mobileInfo.isConnected();
            boolean useWifi = (wifiInfo != null) && wifiInfo.isConnected();
            isInternetConnected = useMobile || useWifi;
        }

        if (!isInternetConnected){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed without a choice. "Yes" calls fetchFares again, which
            // re-checks the connection and may show this dialog again. "No" closes the activity.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            fetchFares();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }else{
            // A new task is created on every call because an AsyncTask instance can run only once.
            // The thread-pool executor runs it in parallel, not on the serial default executor.
            // The "" argument is ignored by doInBackground.
            final FareFetchTask fareFetchTask = new FareFetchTask();
            fareFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_fare_query_result);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed; the up arrow enabled here is
        // handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(getResources().getString(R.string.fare_query_title));

        adContainer = findViewById(R.id.ad_container_view);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.result_banner_ad_unit_id));

        adContainer.addView(adView);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        // The banner width is the screen width converted to dp. For example, 1080 px at density
        // 2.75 gives 392.7, which is truncated to 392 dp; the adaptive size then picks a height
        // for that width in the current orientation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        int adWidth = (int)(outMetrics.widthPixels/density);
        AdSize adSize=AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);

        // The size must be set before loadAd, which AdView requires.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        this.analytics = FirebaseAnalytics.getInstance(this);

        LinearLayout fareBackground = findViewById(R.id.fare_background);
        trainNoView = findViewById(R.id.train_no_text);
        dateView = findViewById(R.id.date_text);
        sourceView = findViewById(R.id.from_station);
        destinationView = findViewById(R.id.to_station);
        distanceView = findViewById(R.id.distance_text);
        travelClassView = findViewById(R.id.travel_class);
        quotaView = findViewById(R.id.quota_text);
        fareList = findViewById(R.id.fare_list);
        loadingIndicator = findViewById(R.id.progressIndicator);
        prefs = getSharedPreferences(
                "com.velrilio.irctc.railway", MODE_PRIVATE);
        // Called last, so the views, prefs and analytics used by the task already exist.
        fetchFares();

    }
    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
    }


    /**
     * Binds two parallel lists: row i shows labels[i] with fares[i], so fares must have at least
     * as many entries as labels.
     */
    private final class FareAdapter extends BaseAdapter {
        private Context context;
        ArrayList<String> fares;
        ArrayList<String> labels = new ArrayList<>();

        public FareAdapter(final FareQueryResult context, final ArrayList<String> labels, final ArrayList<String> fares) {
            this.context = context;
            this.labels = labels;
            this.fares = fares;
        }

        @Override
        public int getCount() {
            // An empty label list still yields one row, so a "not available" placeholder is shown
            // instead of a blank list.
            if (labels.size() <= 0) {
                return 1;
            }
            else {
                return labels.size();
            }
        }
        @Override
        public Object getItem(int position) {
            // Rows are built only from the lists inside getView; getItem and getItemId carry no
            // data.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: the two TextViews are looked up once when a row is inflated,
            // kept in the tag, and reused when the row is recycled.
            FareViewHolder holder = null;
            if (convertView == null) {
                final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.fare_query_row, null);
                holder = new FareViewHolder();
                holder.labelView = (TextView)convertView.findViewById(R.id.fare_label);
                holder.amountView = (TextView)convertView.findViewById(R.id.fare_amount);
                convertView.setTag(holder);
            }
            else {
                holder = (FareViewHolder)convertView.getTag();
            }
            // Placeholder row used when the list is empty, matching the count of 1 from getCount.
            if (labels.size() <= 0) {
                holder.labelView.setText(FareQueryResult.this.getResources().getString(R.string.fare_not_available));
                holder.amountView.setText("Rs. 00");
            }
            else {
                // The row labelled "Total Fare" (in any case) gets the highlight color. The else
                // branch resets colors so a recycled row that once showed the total does not keep
                // its color.
                if (labels.get(position).equalsIgnoreCase("Total Fare")){
                    holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.fare_total_text));
                    holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.fare_total_text));
                }
                else{
                    holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.fare_label_text));
                    holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.fare_amount_text));

                }
                holder.labelView.setText(labels.get(position));
                // A fare string such as "1245" is shown as "Rs. 1245".
                holder.amountView.setText("Rs. " + fares.get(position));

            }
            return convertView;
        }

        public final class FareViewHolder{
            public TextView labelView;
            public TextView amountView;
        }
    }

    /**
     * Fields carry data between phases: onPreExecute (UI thread) fills the request parameters,
     * doInBackground fills the result fields and lists, and onPostExecute reads them along with
     * mError.
     */
    final class FareFetchTask extends AsyncTask<String, Void, String> {
        final FareQueryResult outer = FareQueryResult.this;

        String trainNumber, trainNoResult, journeyDate, dateResult, sourceCode,
                sourceResult, destinationCode, destinationResult, distanceResult, travelClass,
                quotaResult, quotaCode;
        ArrayList<String> fareLabels, fareValues;
        boolean mError = false;

        /**
         * Result strings start empty, so any field a response format does not fill shows as blank
         * text.
         */
        public FareFetchTask(){
            trainNoResult = "";
            dateResult = "";
            sourceResult = "";
            destinationResult = "";
            quotaResult = "";
            distanceResult = "";
            fareLabels = new ArrayList<>();
            fareValues = new ArrayList<>();
            mError = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The "0" defaults matter only for the error log, when the extras cannot be read.
            String day="0", month="0";
            try {
                loadingIndicator.setVisibility(View.VISIBLE);
                trainNumber = FareQueryResult.this.getIntent().getStringExtra("train_name_no");
                // Keeps the text after the last hyphen: "Some Express - 12301" becomes "12301".
                // Without a hyphen, lastIndexOf gives -1 and the whole string is kept.
                trainNumber = trainNumber.substring(trainNumber.lastIndexOf("-") + 1).trim();
                day = FareQueryResult.this.getIntent().getStringExtra("day");
                month = FareQueryResult.this.getIntent().getStringExtra("month");
                // parseInt throws on a non-numeric extra, which jumps to the catch. Single digits
                // are zero-padded, so day "5" becomes "05".
                int day_int = Integer.parseInt(day);
                if (day_int < 10) {
                    day = "0" + day;
                }
                int month_int = Integer.parseInt(month);
                if (month_int < 10) {
                    month = "0" + month;
                }
                // Builds a day-month-year string: day 5, month 3 gives "05-03-" followed by the
                // year extra.
                journeyDate = day.trim()+"-"+month.trim()+"-"+ FareQueryResult.this.getIntent().getStringExtra("year").trim();
                sourceCode = FareQueryResult.this.getIntent().getStringExtra("src");
                // Station extras keep the text after the first hyphen: "Station Name - ABC"
                // becomes "ABC".
                sourceCode = sourceCode.substring(sourceCode.indexOf("-")+1).trim();
                destinationCode = FareQueryResult.this.getIntent().getStringExtra("dst");
                destinationCode = destinationCode.substring(destinationCode.indexOf("-")+1).trim();
                travelClass = FareQueryResult.this.getIntent().getStringExtra("class").trim();
                quotaCode = FareQueryResult.this.getIntent().getStringExtra("quota").trim();
            } catch(Exception e) {
                Bundle params = new Bundle();
                params.putString("Type", "CATCH");
                params.putString("Class", "FareQueryResult- preexecute");
                params.putString("Url", "train_name_no:::: "+trainNumber+"::::date:::" +day+
                        "::::month:::"+month+"::::url_source_code::::"+sourceCode+"::::url_destination_code::::"+destinationCode);
                params.putString("error", e.getMessage());
                FareQueryResult.this.analytics.logEvent("device_error", params);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Declared outside the try so the catch block can log the URL that was being
            // requested.
            String mUrl = "";
            try {

                // The request format depends on whether the stored base URL contains this marker.
                // If it does, the train number is a path segment followed by a query string.
                // Otherwise every parameter goes in the query string, and the reply has a
                // different JSON shape.
                if(FareQueryResult.this.prefs.getString("link_fare", "").contains("confirmtkt")) {
                    mUrl = FareQueryResult.this.prefs.getString("link_fare", "")+"/"+trainNumber+"/fare?source="+ sourceCode
                            +"&destination="+ destinationCode +"&doj="+journeyDate
                            +"&travelclass="+travelClass+"&quota="+quotaCode;

                    // A null reply is treated as a failure: mError is set and an "ELSE 1" event is
                    // logged.
                    String fare_response = ApiClient.fetchWithAuth(FareQueryResult.this, mUrl);
                    if (fare_response != null) {
                        JSONObject object = new JSONObject(fare_response);
                        trainNoResult = object.getString("TrainNo");
                        // The value is discarded, but getString throws when the key is absent, so
                        // a reply without TrainName still ends in the catch block.
                        object.getString("TrainName");
                        dateResult = object.getString("JourneyDate");
                        sourceResult = object.getString("Source");
                        destinationResult = object.getString("Destination");
                        distanceResult = object.getString("Distance");
                        // This reply format supplies no quota to display, so the quota view stays
                        // blank.
                        quotaResult = "";
                        JSONArray fareJsonArray = object.getJSONArray("Details");
                        for (int i = 0; i < fareJsonArray.length(); i++) {
                            JSONObject fareObject = fareJsonArray.getJSONObject(i);

                            // Only entries whose value is exactly the string "0" are dropped; a
                            // value such as "0.0" would still be listed.
                            if(!fareObject.getString("Value").equals("0")){
                                fareLabels.add(fareObject.getString("Key"));
                                fareValues.add(fareObject.getString("Value"));
                            }
                        }
                        // The total is appended last, under the exact label FareAdapter
                        // highlights.
                        fareLabels.add("Total Fare");
                        fareValues.add(object.getString("Total"));
                    }else {
                        mError = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "ELSE 1");
                        bundle.putString("Class", "FareQueryResult");
                        bundle.putString("Url", mUrl);
                        analytics.logEvent("device_error", bundle);
                    }

                } else{

                    mUrl = prefs.getString("link_fare", "")+"?trainNo="+trainNumber+"&dt="+ journeyDate+ "&sourceStation="+sourceCode+
                            "&destinationStation="+destinationCode+"&class="+travelClass+"&quota="+quotaCode;
                    System.out.println("sdfsdfsdfsdfsdf:::: 2: "+ mUrl);
                    String fare_response = ApiClient.fetchWithAuth(FareQueryResult.this, mUrl);
                    if (fare_response != null) {
                        JSONObject object = new JSONObject(fare_response);
                        JSONArray stationJsonArray = object.getJSONArray("clusterStation");
                        // Each entry overwrites the same fields, so the last clusterStation entry
                        // decides what the header shows.
                        for (int i = 0; i < stationJsonArray.length(); i++) {
                            JSONObject stationObject = stationJsonArray.getJSONObject(i);
                            trainNoResult = stationObject.getString("trainNo");
                            stationObject.getString("trainName");
                            dateResult = stationObject.getString("dt");
                            sourceResult = stationObject.getString("sourceStation");
                            destinationResult = stationObject.getString("destinationStation");
                            quotaResult = stationObject.getString("quota");
                        }
                        JSONArray trainJsonArray = object.getJSONArray("trainType");
                        // Distance comes only from the first trainType entry. An empty array makes
                        // getJSONObject(0) throw, which ends in the catch.
                        JSONObject trainJsonObject = trainJsonArray.getJSONObject(0);
                        distanceResult = trainJsonObject.getString("distance");
                        // No total row is appended in this format, so a highlighted row appears
                        // only if the reply itself contains a fareType named "Total Fare".
                        JSONArray fareJsonArray = object.getJSONArray("fareDetail");
                        for (int i = 0; i < fareJsonArray.length(); i++) {
                            JSONObject fareObject = fareJsonArray.getJSONObject(i);
                            if (!fareObject.getString("fare").equals("0")) {
                                fareLabels.add(fareObject.getString("fareType"));
                                fareValues.add(fareObject.getString("fare"));
                            }
                        }
                    }else {
                        mError = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "ELSE 2");
                        bundle.putString("Class", "FareQueryResult");
                        bundle.putString("Url", mUrl);
                        analytics.logEvent("device_error", bundle);
                    }
                }
            } catch (Exception e) {
                mError = true;
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "FareQueryResult - doinbackground");
                bundle.putString("Url", mUrl);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
            // The return value is unused; results reach onPostExecute through the task's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The spinner is hidden before branching, so it disappears on both success and
                // error.
                loadingIndicator.setVisibility(View.GONE);

                if (mError) {
                    // Both dialog buttons get listeners built around this task: "Cancel" uses
                    // FinishDialogClickListener and "Retry" uses RetryDialogClickListener.
                    final FinishDialogClickListener finishDialogClickListener = new FinishDialogClickListener(this);
                    final RetryDialogClickListener retryDialogClickListener = new RetryDialogClickListener(this);
                    new AlertDialog.Builder(FareQueryResult.this).setTitle(FareQueryResult.this.getResources().getString(R.string.error_title)).setMessage(FareQueryResult.this.getResources().getString(R.string.connectivity_lost)).setIcon(R.drawable.ic_alert).setNegativeButton("Cancel", finishDialogClickListener).setPositiveButton("Retry", retryDialogClickListener).create().show();
                }
                else {
                    // The travel class comes from the request input, not the reply; the other
                    // header fields come from the parsed reply.
                    final FareAdapter fareAdapter = new FareAdapter(FareQueryResult.this, fareLabels, fareValues);
                    trainNoView.setText(trainNoResult);
                    dateView.setText(dateResult);
                    sourceView.setText(sourceResult);
                    destinationView.setText(destinationResult);
                    // A distance of "1384" is shown as "1384 Km".
                    distanceView.setText(distanceResult + " Km");
                    travelClassView.setText(travelClass);
                    quotaView.setText(quotaResult);
                    fareList.setAdapter(fareAdapter);
                }
            }
            catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "FareQueryResult - PostExecute");
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // The toolbar's up arrow closes this screen, like the back button.
        if (itemId == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
