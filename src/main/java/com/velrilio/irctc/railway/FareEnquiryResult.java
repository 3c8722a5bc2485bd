/*
 * Shows the fare, timings, running days and classes of one train between two stations, chosen by
 * the station and train codes in the launching intent. onCreate sets up the views and calls
 * ensureNetworkThenLoad, which either asks the user to connect or starts FareLoadTask. The task
 * fetches the route's train list in the background, keeps the entry whose number matches the train
 * code, and stores its values in its own fields. Its onPostExecute, on the main thread, fills the
 * header views, works out the next travel date, maps fares to classes and passes the available
 * classes to populateTabs, which adds one tab and pager page per class. A failed or unmatched load
 * leaves a refresh button that repeats the whole check-and-load path, and errors are logged to
 * Firebase Analytics as device_error events.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Segmented.SegmentedRadioGroup;
import com.velrilio.irctc.railway.Utility.CustomViewPager;

import app.railway.results.ApiClient;
import app.railway.results.ClassPagerAdapter;
import event.NoDataEvent;
import analytics.BundleFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is shared between onCreate, the background task and the static helpers, which reach it
 * through the activity field or FareEnquiryResult.this.
 */
public class FareEnquiryResult extends AppCompatActivity {
    Spinner classSpinner;
    /**
     * Spinner labels, loaded in onCreate from a string-array resource alongside the parallel
     * classCodes array.
     */
    String[] classLabels;
    String[] classCodes;
    /**
     * Self reference handed to the static populateTabs and used as the context for the Toast in
     * FareLoadTask.
     */
    FareEnquiryResult activity;
    ProgressBar progressBar;
    String srcCode;
    String dstCode;
    String trainCode;
    ImageView refreshButton;
    LinearLayout resultsLayout;
    LinearLayout tabContainer;
    LinearLayout noResultsLayout;
    /**
     * Read by populateTabs when no class is available; onPostExecute sets it to true exactly when
     * no class radio button was shown.
     */
    boolean showEmptyMessage = true;

    /**
     * Holds the endpoint URLs, request header and source flag that FareLoadTask reads, plus the
     * stored year, month and day that feed the travel date.
     */
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    /**
     * Set from the "showad" intent extra, and forced to "0" when a NoDataEvent reports no data,
     * when the train is not found, or when no fares were loaded.
     */
    String showAd="0";


    /**
     * Created in onPostExecute only when at least one fare was loaded, and added to adContainer.
     */
    AdView adView;
    private FrameLayout adContainer;

    /**
     * Quota code passed unchanged to ClassPagerAdapter for every page.
     */
    String quotaCode = "GN";
    /**
     * When false, populateTabs still adds the tabs but attaches no pager adapter or sync
     * listeners.
     */
    boolean tabsEnabled = true;

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so onEvent is delivered only while
        // the activity is started; EventBus needs at least one @Subscribe method here, which
        // onEvent provides.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only a true no-data flag changes state, and a false one is logged
     * and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoDataEvent noDataEvent) {
        boolean received = noDataEvent.isNoData();
        Log.d("check710", "onMessageEvent: "+received);
        if (received) {
            showAd = "0";
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        if(showAd.equalsIgnoreCase("1")) {
        }
        super.onBackPressed();
    }

    /**
     * The toolbar home arrow closes the activity, the same as back; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(showAd.equalsIgnoreCase("1")) {
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are set up before the intent extras are read, and the load starts last
        // because FareLoadTask reads srcCode, dstCode and trainCode.
        setContentView(R.layout.activity_fare_enquiry_result);

        Toolbar toolbar = findViewById(R.id.toolbar_fareenquiry);
        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.trn_fare));

        this.analytics = FirebaseAnalytics.getInstance(this);

        adContainer = findViewById(R.id.bannerAddFare);
        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
        activity = this;
        noResultsLayout = findViewById(R.id.layout_noresults);
        progressBar = findViewById(R.id.progressbar);
        resultsLayout = findViewById(R.id.layout_results);
        // Results and tabs stay invisible until a load succeeds; onPostExecute makes them visible.
        resultsLayout.setVisibility(View.INVISIBLE);
        tabContainer = findViewById(R.id.layout_tabcontainer);
        tabContainer.setVisibility(View.INVISIBLE);

        refreshButton = findViewById(R.id.bt_refresh);
        // The refresh button repeats the network check and load, the same path onCreate takes.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureNetworkThenLoad();
            }
        });

        srcCode = getIntent().getStringExtra("src_code");
        dstCode = getIntent().getStringExtra("dst_code");
        trainCode = getIntent().getStringExtra("train_code");
        showAd = getIntent().getStringExtra("showad");

        classSpinner = findViewById(R.id.class_spinner);
        classLabels = getResources().getStringArray(R.array.class_options);
        classCodes = getResources().getStringArray(R.array.class_value);
        // The spinner lists the class labels; its selection listener is attached later, in
        // populateTabs, once the classes of the train are known.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner, classLabels);
        classSpinner.setAdapter(adapter);

        ensureNetworkThenLoad();
    }

    @SuppressLint("NewApi")
    public void ensureNetworkThenLoad() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            final boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            final boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();

            connected = (mobileConnected) || (wifiConnected);
        }

        // The dialog cannot be dismissed without a choice: Yes runs this check again, showing the
        // dialog again if still offline, and No closes the activity.
        if (!connected) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            ensureNetworkThenLoad();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
            // behind them on the default serial executor.
            new FareLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Builds one tab per available class and links the tabs, the class spinner and the pager; an
     * empty list hides the tabs and shows the no-results layout only if showEmptyMessage is set.
     */
    static void populateTabs(FareEnquiryResult activity, ArrayList<String> availableClasses, String travelDate) {
        if (availableClasses.size() > 0) {
            TabLayout tabs = activity.findViewById(R.id.tabs_trains);
            // Tabs follow the order of availableClasses, which onPostExecute fills in 1A, 2A, 3A,
            // CC, FC, SL, 2S, 3E order.
            for (int i = 0; i < availableClasses.size(); i++) {
                TabLayout.Tab tab = tabs.newTab();
                tab.setText(availableClasses.get(i));
                tabs.addTab(tab);
            }
            tabs.setTabGravity(TabLayout.GRAVITY_FILL);
            // The spinner listener receives the tab layout, class list and travel date, so a
            // spinner choice can act on the matching tab.
            activity.classSpinner.setOnItemSelectedListener(new FareTabSelectListener(
                    activity, tabs, availableClasses, travelDate
            ));
            if (activity.tabsEnabled) {
                CustomViewPager viewPager = activity.findViewById(R.id.view_pager);
                // The adapter gets one page per tab plus the date, station codes, train code and
                // quota each page needs.
                viewPager.setAdapter(new ClassPagerAdapter(
                        activity.getSupportFragmentManager(), tabs.getTabCount(), availableClasses, travelDate,
                        activity.srcCode, activity.dstCode, activity.trainCode, activity.quotaCode));
                viewPager.refresh();
                // The two listeners keep the pager and the tabs in step in both directions: a
                // swipe selects the tab, a tab tap moves the pager.
                viewPager.setOnPageChangedListener(new TabSyncPageChangeListener(tabs));
                tabs.addOnTabSelectedListener(new TabSelectListener(viewPager));
            }
            // Showing the tabs hides the no-results layout, so only one of them is visible.
            activity.tabContainer.setVisibility(View.VISIBLE);
            activity.noResultsLayout.setVisibility(View.GONE);
        } else {
            activity.tabContainer.setVisibility(View.INVISIBLE);
            if (activity.showEmptyMessage) {
                activity.noResultsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fields are written in doInBackground on a worker thread and read in onPostExecute on the
     * main thread; AsyncTask orders the two so the reads see the writes. The raw AsyncTask type
     * makes parameters and result plain Objects.
     */
    public class FareLoadTask extends AsyncTask {
        String trainNumber;
        String trainName;
        String departureTime;
        String arrivalTime;
        String duration;
        String originCode;
        String destinationCode;
        String daysOfWeek;
        String classes;
        String distance;
        String pantry;
        /**
         * Seven "1"/"0" flags, Monday first, matching the Mon to Sun text views and the weekday
         * index used for the travel date.
         */
        String[] dayFlags;
        /**
         * Eight "1"/"0" flags in the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E, which onPostExecute
         * walks in that order.
         */
        String[] classFlags;
        String avgSpeed;
        String travelDate;

        /**
         * hasError is set when parsing throws; loaded is set only when a train matching trainCode
         * is found. onPostExecute checks hasError first.
         */
        boolean hasError = false;
        boolean loaded = false;
        /**
         * Set only on the first-source path; it is the URL attached to errors logged from that
         * path and from onPostExecute.
         */
        String lastUrl;

        /**
         * Fares as strings in the order the source gives them; onPostExecute decides which index
         * belongs to which class.
         */
        ArrayList<String> fares = new ArrayList<>();

        /**
         * Per-class fares, assigned in onPostExecute and empty until then.
         */
        String fare1A = "";
        String fare2A = "";
        String fare3A = "";
        String fare3E = "";
        String fareCC = "";
        String fareFC = "";
        String fareSL = "";
        String fare2S = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides refresh and results and shows progress, so a repeated refresh starts from the
            // loading state.
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(View.INVISIBLE);
            tabContainer.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The first source is tried only when the stored flag equals "1"; otherwise the method
            // goes straight to the second source.
            if (prefs.getString("flag_train_btwn_search", "").equalsIgnoreCase("1")) {
                // Produces "<link>?fromStation=SRC&toStation=DST" from the stored link and the
                // intent's station codes.
                lastUrl = prefs.getString("link_search_train", "") + "?fromStation="
                        + srcCode + "&toStation=" + dstCode;

                final String response = ApiClient.fetchWithAuth(FareEnquiryResult.this, lastUrl);
                // A non-empty response is parsed and the method returns whether or not a matching
                // train was found, so the second source is reached only when this response is null
                // or empty.
                if (response != null && response != "") {
                    try {
                        JSONObject rootObj = new JSONObject(response);
                        JSONArray trainArray = rootObj.getJSONArray("trainData");
                        // The first train whose number equals trainCode, ignoring case, is used;
                        // the break stops at it, and no match leaves loaded false.
                        for (int t = 0; t < trainArray.length(); t++) {
                            JSONObject trainObj = trainArray.getJSONObject(t);
                            trainNumber = trainObj.getString("trainNumber");
                            if (trainNumber.equalsIgnoreCase(trainCode)) {
                                trainName = trainObj.getString("trainName");
                                departureTime = trainObj.getString("departureTime").trim();
                                arrivalTime = trainObj.getString("arrivalTime").trim();
                                duration = trainObj.getString("duration").trim();
                                // Station values look like "NAME (CODE)": the name is the text
                                // before "(". A value without "(" makes substring throw, which
                                // lands in the catch below.
                                String originStation = trainObj.getString("originStation").substring(0, trainObj.getString("originStation").indexOf("("));
                                String destinationStation = trainObj.getString("destinationStation").substring(0, trainObj.getString("destinationStation").indexOf("("));
                                // The code is the trimmed text between the parentheses, so "CITY
                                // JN ( ABC )" gives "ABC".
                                originCode = trainObj.getString("originStation").substring(trainObj.getString("originStation").indexOf("(") + 1, trainObj.getString("originStation").indexOf(")")).trim();
                                destinationCode = trainObj.getString("destinationStation").substring(trainObj.getString("destinationStation").indexOf("(") + 1, trainObj.getString("destinationStation").indexOf(")")).trim();
                                daysOfWeek = trainObj.getString("daysOfWeek").trim();
                                classes = trainObj.getString("classes").trim();
                                distance = trainObj.getString("distance").trim();
                                String trainType = trainObj.getString("trainType").trim();
                                avgSpeed = trainObj.getString("avgSpeed").trim();
                                pantry = trainObj.getString("pantry").trim();
                                // Fares are copied in array order; with the fixed indianrails
                                // layout each index stands for one class.
                                JSONArray faresArray = trainObj.getJSONArray("fares");
                                for (int a = 0; a < faresArray.length(); a++) {
                                    fares.add(faresArray.getString(a));
                                }
                                // The lookahead splits between every pair of characters, so
                                // "1111100" becomes seven single-character flags.
                                dayFlags = daysOfWeek.split("(?!^)");
                                classFlags = classes.split("(?!^)");
                                loaded = true;
                                break;
                            }
                        }
                    } catch (Exception jsonError) {
                        // Any parse failure marks the load as failed and is logged with the
                        // request URL and exception message; the method then returns without
                        // trying the second source.
                        hasError = true;
                        Bundle errorBundle = BundleFactory.create("Type", "CATCH",
                                "Class", "FareEnquiryResult");
                        errorBundle.putString("Url",lastUrl);
                        errorBundle.putString("error", jsonError.getMessage());
                        analytics.logEvent("device_error", errorBundle);

                    }
                    return null;
                }
                if (response != null && response != "") {
                    hasError = true;
                    Bundle errorBundle = BundleFactory.create("Type", "else",
                            "Class", "FareEnquiryResult");
                    errorBundle.putString("Url",lastUrl);

                    analytics.logEvent("device_error", errorBundle);
                    return null;
                }
            }

            // Second source, also used when the first one returned no response
            StringBuilder baseUrl = new StringBuilder().append(prefs.getString("train_igo_btwn_search", ""))
                    .append("/").append(srcCode).append("/");
            // Produces "<base>/SRC/DST?languageCode=en" from the stored base URL and the intent's
            // station codes.
            String url = baseUrl.append(dstCode).append("?languageCode=en").toString();
            // The request header value also comes from preferences, so this source needs both
            // stored values.
            final String response = ApiClient.fetchWithDeviceId(url, prefs.getString("header_igo_api", ""));

            // A malformed response, or any missing key below, throws into the catch at the end,
            // which marks the load as failed.
            try {
                JSONObject rootObject = new JSONObject(response);
                JSONObject object = rootObject.getJSONObject("data");
                JSONArray trainArray = object.getJSONArray("trainsBetweenStations");
                // As with the first source, the first train whose number matches trainCode is used
                // and the loop stops there.
                for (int t = 0; t < trainArray.length(); t++) {
                    JSONObject trainObj = trainArray.getJSONObject(t);
                    JSONObject objAttributes = trainObj.getJSONObject("attributes");
                    trainNumber = objAttributes.getString("number");
                    if (trainNumber.equalsIgnoreCase(trainCode)) {
                        trainName = trainObj.getJSONObject("attributes").getString("localName");
                        // Keeps the first five characters of the time, so "06:15:00" becomes
                        // "06:15".
                        departureTime = trainObj.getJSONObject("attributes").getString("departTime").substring(0, 5);
                        arrivalTime = trainObj.getJSONObject("attributes").getString("arrivalTime").substring(0, 5);
                        // This source gives no duration or average speed; "00.00" and "00" are the
                        // values onPostExecute checks to hide the duration and speed rows.
                        duration = "00.00";
                        originCode = trainObj.getString("board");
                        destinationCode = trainObj.getString("deboard");
                        daysOfWeek = trainObj.getJSONObject("attributes").getString("daysOfOperation");
                        // classes holds the JSON text of the fareClasses array, which is parsed
                        // again into fareClassesArray below.
                        classes = trainObj.getJSONObject("attributes").getString("fareClasses");
                        distance = trainObj.getString("distance");
                        avgSpeed = "00";
                        pantry = trainObj.getString("stationsElapsed");
                        JSONArray fareClasses = trainObj.getJSONObject("attributes").getJSONArray("fareClasses");
                        for (int a = 0; a < fareClasses.length(); a++) {
                            // The fare of each listed class is the sum of its five parts.
                            JSONObject fareParts = trainObj.getJSONObject("fares").getJSONObject(fareClasses.getString(a));
                            // Each part is parsed as an integer, so 500 + 20 + 40 + 0 + 15 gives
                            // "575"; a non-integer part throws into the catch.
                            fares.add(String.valueOf(Integer.parseInt(fareParts.getString("baseFare")) + Integer.parseInt(fareParts.getString("serviceCharge")) + Integer.parseInt(fareParts.getString("railwayCharges")) + Integer.parseInt(fareParts.getString("cateringCharges")) + Integer.parseInt(fareParts.getString("otherCharges"))));
                        }
                        // Every class starts unflagged; only codes found in the response are set
                        // to "1" below.
                        String Class1A = "0";
                        String Class2A = "0";
                        String Class3A = "0";
                        String ClassCC = "0";
                        String ClassFC = "0";
                        String ClassSL = "0";
                        String Class2S = "0";
                        String Class3E = "0";
                        classFlags = classes.split(",");
                        JSONArray fareClassesArray = new JSONArray(classes);
                        int b = 0;
                        int c= 0;
                        // Each listed code sets its own flag and the inner loop breaks; a code
                        // matching none of the eight leaves every flag unchanged, so only presence
                        // matters, not order in the response.
                        while(b < fareClassesArray.length()) {
                            c = 0;
                            while (c < 8)
                            {
                                if (fareClassesArray.getString(b).equalsIgnoreCase("1A")) {
                                    Class1A = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("2A")) {
                                    Class2A = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("3A")) {
                                    Class3A = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("CC")) {
                                    ClassCC = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("FC")) {
                                    ClassFC = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("SL")) {
                                    ClassSL = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("2S")) {
                                    Class2S = "1";
                                    break;
                                } else if (fareClassesArray.getString(b).equalsIgnoreCase("3E")) {
                                    Class3E = "1";
                                    break;
                                }
                                c++;
                            }
                            b++;
                        }

                        // Rebuilds the flags in the fixed class order: a response listing ["SL",
                        // "3A"] gives 0,0,1,0,0,1,0,0.
                        classFlags = (Class1A+","+Class2A+","+Class3A+","+ClassCC+","+ClassFC+","+ClassSL+","+Class2S+","+Class3E).split(",");
                        // Split per character like the first source, so daysOfOperation must hold
                        // seven Monday-first digits for the day lookups in onPostExecute.
                        dayFlags = daysOfWeek.split("(?!^)");
                        loaded = true;
                        break;
                    }
                }
            } catch (Exception jsonError) {

                // Logged with the second-source URL; fares added before the failure stay in the
                // list.
                hasError = true;
                Bundle errorBundle = BundleFactory.create("Type", "CATCH",
                        "Class", "FareEnquiryResult");
                errorBundle.putString("Url",url);
                errorBundle.putString("error", jsonError.getMessage());
                analytics.logEvent("device_error", errorBundle);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Any exception while filling the views, including a missing preference or too few
            // fares or flags, goes to the catch at the end, which shows the refresh state.
            try {
                if (!hasError) {
                    // Not loaded without an error means the list came back but held no train with
                    // this number.
                    if(this.loaded) {
                        refreshButton.setVisibility(View.GONE);
                        resultsLayout.setVisibility(View.VISIBLE);
                        noResultsLayout = findViewById(R.id.layout_noresults);
                        LinearLayout resultLayout = findViewById(R.id.layout_results);
                        ImageView pantryImg = findViewById(R.id.panty);
                        SegmentedRadioGroup headerGroup = findViewById(R.id.rg_classgroup);
                        RadioButton radio_1A = findViewById(R.id.rb_1A);
                        RadioButton radio_2A = findViewById(R.id.rb_2A);
                        RadioButton radio_3A = findViewById(R.id.rb_3A);
                        RadioButton radio_3E = findViewById(R.id.rb_3E);
                        RadioButton radio_CC = findViewById(R.id.rb_cc);
                        RadioButton radio_FC = findViewById(R.id.rb_FC);
                        RadioButton radio_SL = findViewById(R.id.rb_SL);
                        RadioButton radio_SC = findViewById(R.id.rb_SC);
                        TextView totalFare = findViewById(R.id.tv_price);
                        TextView trainNameTxt = findViewById(R.id.tv_trnname);
                        TextView mondayTxt = findViewById(R.id.tv_mon);
                        TextView tuesdayTxt = findViewById(R.id.tv_tue);
                        TextView wednesdayTxt = findViewById(R.id.tv_wed);
                        TextView thursdayTxt = findViewById(R.id.tv_thu);
                        TextView fridayTxt = findViewById(R.id.tv_fri);
                        TextView saturdayTxt = findViewById(R.id.tv_sat);
                        TextView sundayTxt = findViewById(R.id.tv_sun);
                        TextView depTime = findViewById(R.id.tv_origindep);
                        TextView arrTime = findViewById(R.id.tv_destarr);
                        TextView destTxt = findViewById(R.id.tv_dest);
                        TextView srcTxt = findViewById(R.id.tv_origin);
                        TextView speedTxt = findViewById(R.id.tv_speed);
                        TextView distanceTxt = findViewById(R.id.tv_distance);
                        TextView durationTxt = findViewById(R.id.tv_duration);
                        // Appends the unit, so "58" shows as "58 Km/hr".
                        speedTxt.setText(avgSpeed.concat(" Km/hr").trim());

                        LinearLayout ll_speed =  findViewById(R.id.ll_speed);
                        LinearLayout ll_duration =  findViewById(R.id.ll_duration);

                        // The speed row is hidden only for the second source's placeholder; a real
                        // value keeps it.
                        if (avgSpeed.equalsIgnoreCase("00")) {

                            ll_speed.setVisibility(View.GONE);

                        }
                        if (duration.equalsIgnoreCase("00.00")) {

                            ll_duration.setVisibility(View.GONE);

                        }

                        distanceTxt.setText(distance.concat(" Km").trim());
                        // Dots become colons, so "05.30" shows as "05:30 Hrs".
                        durationTxt.setText(duration.replace(".",":").concat(" Hrs").trim());

                        // Only the exact string "1" shows the active pantry icon; any other value
                        // shows the disabled one.
                        if (pantry.equals("1")) {
                            pantryImg.setImageResource(R.drawable.pantry);
                        } else {
                            pantryImg.setImageResource(R.drawable.pantry_disabled);
                        }

                        trainNameTxt.setText(trainName + " - " + trainNumber);
                        // dayFlags index 0 is Monday through index 6 Sunday; running days use the
                        // highlight colour and other days light gray.
                        if (dayFlags[0].equals("1")) {
                            mondayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            mondayTxt.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[1].equals("1")) {
                            tuesdayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            tuesdayTxt.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[2].equals("1")) {
                            wednesdayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            wednesdayTxt.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[3].equals("1")) {
                            thursdayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            thursdayTxt.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[4].equals("1")) {
                            fridayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            fridayTxt.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[5].equals("1")) {
                            saturdayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            saturdayTxt.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[6].equals("1")) {
                            sundayTxt.setTextColor(getResources().getColor(R.color.colorDay));
                        } else {
                            sundayTxt.setTextColor(Color.LTGRAY);
                        }

                        String dayText = null;
                        String monthText = null;


                        SimpleDateFormat dayformat = new SimpleDateFormat("dd", Locale.US);
                        SimpleDateFormat monthformat = new SimpleDateFormat("MM", Locale.US);

                        // Today's day and month numbers from the device clock, the starting point
                        // of the travel date walk.
                        int day = Integer.parseInt(dayformat.format(new Date()));
                        int month = Integer.parseInt(monthformat.format(new Date()));
                        // The stored date supplies the year and the month length; a missing value
                        // makes parseInt throw on the empty default, which ends in the outer
                        // catch.
                        int yr=Integer.parseInt(prefs.getString("year", ""));
                        int mth=Integer.parseInt(prefs.getString("month", ""));
                        int dt=Integer.parseInt(prefs.getString("day", ""));


                        // GregorianCalendar takes the month as zero-based, so the stored 1-based
                        // mth is shifted down by one.
                        GregorianCalendar cal=new GregorianCalendar(yr,mth - 1,dt);


                        // The "E" pattern in the US locale gives the short weekday name, such as
                        // "Wed", matched below.
                        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
                        String currentTime = sdf.format(new Date());

                        // Month length used for day rollover comes from the stored date's month;
                        // February of a non-leap year gives 28.
                        int lastDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);


                        // Monday start day
                        int start_day=0;

                        // Mon to Sat map to indexes 0 to 5; any other name, including Sun, maps to
                        // 6.
                        if(currentTime.equalsIgnoreCase("Mon")) {
                            start_day = 0;
                        }else if(currentTime.equalsIgnoreCase("Tue"))
                        {
                            start_day=1;
                        }else if(currentTime.equalsIgnoreCase("Wed"))
                        {
                            start_day=2;
                        }else if(currentTime.equalsIgnoreCase("Thu"))
                        {
                            start_day=3;
                        }else if(currentTime.equalsIgnoreCase("Fri"))
                        {
                            start_day=4;
                        }else if(currentTime.equalsIgnoreCase("Sat"))
                        {
                            start_day=5;
                        }else
                        {
                            start_day=6;
                        }
                        boolean isStartDayFound=false;

                        // If the train does not run today, day moves forward one step per weekday
                        // checked until a running day is found; otherwise today's date is used as
                        // it is.
                        if(dayFlags[start_day].equalsIgnoreCase("0")) {


                            // loop 1 for next of start day
                            for (int i = start_day + 1; i <= 6; i++) {
                                System.out.println("1st for:::::::::::::::::::" + currentTime);

                                // Each day passed adds one step and the running day adds one more;
                                // today Wed 14 with only Friday running gives Thu 15, then Fri 16.
                                if (dayFlags[i].equalsIgnoreCase("1")) {
                                    isStartDayFound = true;
                                    day++;
                                    // A day past the month length restarts at 1 and moves the
                                    // month on; with a month length of 28, day 28 plus one becomes
                                    // day 1 of the next month.
                                    if (day > lastDay) {
                                        month++;
                                        day = 1;
                                    }
                                    break;
                                }
                                day++;
                                if (day > lastDay) {
                                    month++;
                                    day = 1;
                                }
                            }

                            // loop 2 from start of week up to start day
                            if (!isStartDayFound) {
                                isStartDayFound = false;
                                // By now day has reached the coming Sunday, so counting from
                                // Monday continues into next week: today Fri with only Tuesday
                                // running steps Sat, Sun, Mon, Tue, four steps in all. With no
                                // running day at all, day ends six steps ahead.
                                for (int i = 0; i < start_day; i++) {
                                    if (dayFlags[i].equalsIgnoreCase("1")) {
                                        isStartDayFound = true;
                                        day++;
                                        if (day > lastDay) {
                                            month++;
                                            day = 1;
                                        }
                                        break;
                                    }
                                    day++;
                                    if (day > lastDay) {
                                        month++;
                                        day = 1;
                                    }
                                }
                            }
                        } else
                        {
                            // The train runs today, so today's day and month are taken again from
                            // the clock.
                            day = Integer.parseInt(dayformat.format(new Date()));
                            month = Integer.parseInt(monthformat.format(new Date()));
                        }


                        // A month moved past December rolls into January of the next year.
                        String year = month > 12 ? String.valueOf(yr + 1) : prefs.getString("year", "2018");
                        month = month > 12 ? 1 : month;
                        // Day and month are zero-padded to two digits, so 7 becomes "07".
                        if(day < 10)
                            dayText = "0" + day;
                        else
                            dayText = String.valueOf(day);

                        if(month < 10)
                            monthText = "0" + month;
                        else
                            monthText = String.valueOf(month);

                        // Builds "dd-MM-yyyy"; day 5 and month 3 give "05-03-" plus the
                        // year, moved on by the month rollover above.
                        travelDate =dayText +"-"+ monthText +"-"+ year;

                        // Times and station codes are shown whichever source supplied them.
                        depTime.setText(departureTime);
                        arrTime.setText(arrivalTime);
                        destTxt.setText(destinationCode);
                        srcTxt.setText(originCode);

                        // With no fares the results layout is hidden, but the class walk below
                        // still runs.
                        if ((fares.size() == 0)
                                || ((fares == null || fares.isEmpty())
                                    && avgSpeed.equals("") && distance.equals("")
                                    && duration.equals("") && pantry.equals(""))) {
                            resultLayout.setVisibility(View.INVISIBLE);
                        }

                        // indianrails lists every class fare at a fixed index; otherwise fares follow the available classes in order
                        boolean isIndianRails = false;
                        // The fixed layout is assumed only for the stored link of that service and
                        // only when at least one fare arrived.
                        if(prefs.getString("link_search_train", "").contains("api.indianrails.in") && fares.size() > 0){
                            isIndianRails = true;
                        }

                        int fIndex = 0;
                        boolean shown = false;

                        // Fixed indexes: 0 to 6 hold 1A, 2A, 3A, CC, FC, SL, 2S and index 7 holds
                        // 3E; fewer than eight fares make get throw into the outer catch.
                        if(isIndianRails) {
                            fare1A = fares.get(0);
                            fare2A = fares.get(1);
                            fare3A = fares.get(2);
                            fare3E = fares.get(7);
                            fareCC = fares.get(3);
                            fareFC = fares.get(4);
                            fareSL = fares.get(5);
                            fare2S = fares.get(6);
                        }

                        // Class codes in display order, passed to populateTabs to build the tabs
                        // and pages.
                        ArrayList<String> availableClasses = new ArrayList<>();
                        // Without the fixed layout, fIndex walks the fares so the nth flagged
                        // class, counted in 1A to 3E order, takes the nth fare: flags
                        // 0,0,1,0,0,1,0,0 with fares ["1200", "450"] give 3A 1200 and SL 450.
                        if (classFlags[0].equals("1")) {
                            radio_1A.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fare1A = fares.get(fIndex);
                                fIndex++;
                            }
                            // The first flagged class is checked, drawn white and its fare shown;
                            // each later class is drawn dark gray, tracked by shown.
                            radio_1A.setChecked(true);
                            totalFare.setText(fare1A);
                            radio_1A.setTextColor(Color.WHITE);
                            shown = true;
                            availableClasses.add("1A");
                        } else {
                            radio_1A.setVisibility(View.GONE);
                        }
                        if (classFlags[1].equals("1")) {
                            radio_2A.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fare2A = fares.get(fIndex);
                                fIndex++;
                            }
                            if (!shown) {
                                radio_2A.setChecked(true);
                                totalFare.setText(fare2A);
                                radio_2A.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_2A.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("2A");
                        } else {
                            radio_2A.setVisibility(View.GONE);
                        }
                        if (classFlags[2].equals("1")) {
                            radio_3A.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fare3A = fares.get(fIndex);
                                fIndex++;
                            }
                            if (!shown) {
                                radio_3A.setChecked(true);
                                totalFare.setText(fare3A);
                                radio_3A.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_3A.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("3A");
                        } else {
                            radio_3A.setVisibility(View.GONE);
                        }
                        if (classFlags[3].equals("1")) {
                            radio_CC.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fareCC = fares.get(fIndex);
                                fIndex++;
                            }
                            if (!shown) {
                                radio_CC.setChecked(true);
                                totalFare.setText(fareCC);
                                radio_CC.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_CC.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("CC");
                        } else {
                            radio_CC.setVisibility(View.GONE);
                        }
                        if (classFlags[4].equals("1")) {
                            radio_FC.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fareFC = fares.get(fIndex);
                                fIndex++;
                            }
                            if (!shown) {
                                radio_FC.setChecked(true);
                                totalFare.setText(fareFC);
                                radio_FC.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_FC.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("FC");
                        } else {
                            radio_FC.setVisibility(View.GONE);
                        }

                        if (classFlags[5].equals("1")) {
                            radio_SL.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fareSL = fares.get(fIndex);
                                fIndex++;
                            }
                            if (!shown) {
                                radio_SL.setChecked(true);
                                totalFare.setText(fareSL);
                                radio_SL.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_SL.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("SL");
                        } else {
                            radio_SL.setVisibility(View.GONE);
                        }
                        if (classFlags[6].equals("1")) {
                            radio_SC.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fare2S = fares.get(fIndex);
                                fIndex++;
                            }
                            if (!shown) {
                                radio_SC.setChecked(true);
                                totalFare.setText(fare2S);
                                radio_SC.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_SC.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("2S");
                        } else {
                            radio_SC.setVisibility(View.GONE);
                        }

                        // 3E is the last class, so fIndex is not advanced after its fare.
                        if (classFlags[7].equals("1")) {
                            radio_3E.setVisibility(View.VISIBLE);
                            if(!isIndianRails) {
                                fare3E = fares.get(fIndex);
                            }
                            if (!shown) {
                                radio_3E.setChecked(true);
                                totalFare.setText(fare3E);
                                radio_3E.setTextColor(Color.WHITE);
                                shown = true;
                            } else {
                                radio_3E.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("3E");
                        } else {
                            radio_3E.setVisibility(View.GONE);
                        }

                        // No shown class means an empty class list, so populateTabs should show
                        // the no-results message.
                        showEmptyMessage = !shown;
                        // The listener gets the group, the fare text view and every radio button,
                        // so changing the checked class can update the shown fare.
                        SegmentRadioCheckListener radioListener = new SegmentRadioCheckListener(
                                this, headerGroup, totalFare,
                                radio_1A, radio_2A, radio_3A,
                                radio_3E, radio_CC, radio_FC,
                                radio_SL, radio_SC
                        );
                        headerGroup.setOnCheckedChangeListener(radioListener);
                        // Tabs are built after the radio buttons so they use the same class list
                        // and the computed travel date.
                        populateTabs(FareEnquiryResult.this, availableClasses, travelDate);
                    }
                    else
                    {
                        // The train was missing from the list: a long toast appears and refresh is
                        // offered.
                        Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.unable_load_msg), Toast.LENGTH_LONG);
                        toast.show();
                        showAd = "0";
                        System.out.print("FAre show ads called"+showAd);

                        refreshButton.setVisibility(View.VISIBLE);
                        resultsLayout.setVisibility(View.INVISIBLE);
                        tabContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Parsing failed in doInBackground: refresh is offered and the results stay
                    // hidden.
                    refreshButton.setVisibility(View.VISIBLE);
                    resultsLayout.setVisibility(View.INVISIBLE);
                    tabContainer.setVisibility(View.INVISIBLE);
                }

                // This runs after every outcome; the banner is loaded only when at least one fare
                // came back.
                if(fares.size() <= 0){
                    showAd = "0";
                }else {
                    try {
                        // Any exception while setting up the banner is swallowed, so ad problems
                        // never remove the loaded results.
                        adView = new AdView(FareEnquiryResult.this);
                        adView.setAdUnitId(getString(R.string.google_ad_id));
                        adContainer.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdSize adSize = adaptiveBannerSize(FareEnquiryResult.this);
                        adView.setAdSize(adSize);
                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                    }

                }
                // Progress is hidden only after the views and the ad are set up.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // A failure while building the UI offers refresh, as a failed request does.
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                resultsLayout.setVisibility(View.INVISIBLE);
                tabContainer.setVisibility(View.INVISIBLE);
                // Logged with lastUrl, which holds the first-source URL or, when only the second
                // source ran, stays null.
                Bundle errorBundle = BundleFactory.create("Type", "CATCH - onPostExecute",
                        "Class", "FareEnquiryResult");
                errorBundle.putString("Url",lastUrl);
                errorBundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", errorBundle);
            }
        }
    }

    /**
     * Width in dp is pixels divided by density, so 1080 pixels at density 3.0 gives a 360 dp wide
     * adaptive banner for the current orientation.
     */
    static AdSize adaptiveBannerSize(FareEnquiryResult activity) {
        // Determine the screen width in pixels
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Convert screen width to dp
        int adWidth = (int) (widthPixels / density);

        // Get the adaptive banner size for the current orientation
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
