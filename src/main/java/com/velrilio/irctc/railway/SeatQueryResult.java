/*
 * Shows the details of one train between two stations, found by its number in a
 * trains-between-stations lookup. onCreate reads the source, destination and train codes and the
 * ad flag from the launching intent, binds the views and then calls loadTrainData. loadTrainData
 * checks connectivity and starts TrainLoadTask, which queries one of two endpoints, chosen by a
 * stored preference flag, on a background thread and copies the matching train into its own
 * fields. On the main thread, updateUi then fills the views, works out the journey date from the
 * stored day, month and year, and passes the list of offered classes to populateTabs, which builds
 * the tabs and the pager. The task's error and loaded flags decide whether the result, an
 * invalid-train toast or the retry button is shown, and EventBus delivers NoDataEvent only between
 * onStart and onStop.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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

import androidx.appcompat.app.ActionBar;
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
import app.railway.results.DetailPagerAdapter;
import event.NoDataEvent;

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

public class SeatQueryResult extends AppCompatActivity {
    /**
     * Created in updateUi only when the train offers at least one class, then added to adContainer
     * and loaded there.
     */
    AdView adView;
    /**
     * Private preferences that supply the endpoint links, the endpoint-choice flag, the API header
     * and the stored day, month and year that the task reads.
     */
    SharedPreferences prefs;
    /**
     * Set to this activity in onCreate and used as the toast context when no matching train is
     * found.
     */
    SeatQueryResult self;
    /**
     * Shown in onPreExecute and hidden at the end of updateUi on every path, including the
     * exception path.
     */
    @SuppressLint("StaticFieldLeak")
    ProgressBar progressBar;
    /**
     * Filled from intent extras in onCreate. The source and destination codes go into the request
     * URL, and trainCode selects the matching entry in the response by a case-insensitive compare.
     */
    String sourceCode, destinationCode, trainCode;
    /**
     * Shown whenever the request fails, parsing throws or no train matches. Clicking it runs
     * loadTrainData again.
     */
    ImageView retryButton;
    /**
     * Holds the train details and stays invisible until the task has loaded a matching train.
     */
    LinearLayout resultLayout;
    /**
     * Made visible by populateTabs only when at least one class is offered.
     */
    LinearLayout tabContainer;
    /**
     * Both arrays are read from resources in onCreate, and classNames supplies the rows of the
     * class spinner.
     */
    String[] classNames, classCodes;
    /**
     * Its item-selected listener is installed, and replaced on each load, by populateTabs.
     */
    Spinner classSpinner;
    private FrameLayout adContainer;
    /**
     * showAd starts as "0" but is overwritten in onCreate by the "showad" extra. It is set back to
     * "0" when a NoDataEvent reports no data or the load finds no classes. quota is handed to the
     * pager adapter.
     */
    String showAd = "0", quota = "GN";
    /**
     * When false, populateTabs still adds the tabs but skips the pager adapter and both sync
     * listeners.
     */
    boolean pagerEnabled = true;
    /**
     * Used to log "device_error" events carrying a Type tag, the class name, the URL and, for
     * exceptions, the message.
     */
    private FirebaseAnalytics analytics;

    /**
     * Turns the screen width into density-independent pixels and requests an anchored adaptive
     * banner size for the current orientation at that width.
     */
    @SuppressLint("NewApi")
    static AdSize getAdSize(SeatQueryResult seatQueryResult) {
        Display display = seatQueryResult.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Screen width in dp
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        // The cast truncates the width. For example, 1080 pixels at density 2.75 gives 392.7, so
        // the banner is asked for at 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(seatQueryResult, adWidth);
    }

    /**
     * Checks mobile or Wi-Fi connectivity, then starts a fresh TrainLoadTask. With no
     * connection, a non-cancelable dialog forces a choice: Yes runs this check again and No closes
     * the screen.
     */
    @SuppressLint("NewApi")
    public final void loadTrainData() {
        // If the system service is null, isConnected stays false and the offline dialog is shown.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        boolean isConnected = false;
        if (cm != null) {
            // Only the mobile and Wi-Fi network types are checked, so a connection of any other
            // type counts as offline here.
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isMobileConn = mobile != null && mobile.isConnected();
            boolean isWifiConn = wifi != null && wifi.isConnected();
            if (isMobileConn || isWifiConn) {
                isConnected = true;
            }
        }
        if (!isConnected) {
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
            alertbuilder
                    .setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    loadTrainData();
                                    return;
                                }
                            });
            alertbuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            finish();
                            return;
                        }
                    });
            alertbuilder.create().show();
            return;
        }
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once. The thread pool executor lets it run in parallel with other tasks instead of in
        // the default serial queue. doInBackground ignores the empty string it is passed.
        new TrainLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        return;
    }

    /**
     * Adds one tab per class code in availableClasses, in the given order, and replaces the
     * spinner listener each time. The pager and the tab and pager listeners are wired only when
     * pagerEnabled is true. An empty list leaves the tab container invisible.
     */
    static void populateTabs(SeatQueryResult seatQueryResult, ArrayList availableClasses, String journeyDate) {
        // The list comes from updateUi in the fixed order 1A, 2A, 3A, CC, FC, SL, 2S, 3E, limited
        // to the classes the train offers, so tab positions follow that order.
        if (availableClasses.size() > 0) {
            TabLayout tabLayout = seatQueryResult.findViewById(R.id.tab_layout);
            for (int i = 0; i < availableClasses.size(); i = i + 1) {
                TabLayout.Tab tab = tabLayout.newTab();
                // The list is raw, so each element is cast to CharSequence. The elements are class
                // code strings such as "SL".
                tab.setText((CharSequence) availableClasses.get(i));
                tabLayout.addTab(tab);
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // The spinner listener is given the tab layout, the class list and the journey date.
            seatQueryResult.classSpinner.setOnItemSelectedListener(new SeatQueryResultSpinnerListener(seatQueryResult, tabLayout, availableClasses, journeyDate));
            if (seatQueryResult.pagerEnabled) {
                CustomViewPager viewPager = (CustomViewPager) seatQueryResult.findViewById(R.id.pager);
                // The tab count passed to the adapter equals availableClasses.size(), so the
                // adapter's page positions line up one-to-one with the tabs just added.
                viewPager.setAdapter(new DetailPagerAdapter(seatQueryResult.getSupportFragmentManager(), tabLayout.getTabCount(), availableClasses, journeyDate, seatQueryResult.sourceCode, seatQueryResult.destinationCode, seatQueryResult.trainCode, seatQueryResult.quota));
                viewPager.refresh();
                // The pager gets a listener built from the tab layout, and the tab layout gets one
                // built from the pager, so each has a link to the other.
                viewPager.setOnPageChangedListener(new TabSyncPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabSelectListener(viewPager));
            }
            seatQueryResult.tabContainer.setVisibility(View.VISIBLE);
            return;
        }
        seatQueryResult.tabContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onBackPressed() {
        showAd.equalsIgnoreCase("1");
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findViewById call below, because every view field is
        // looked up from it.
        setContentView(R.layout.activity_seat_query_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        ActionBar actionBar = getSupportActionBar();
        // The up arrow sends android.R.id.home, which onOptionsItemSelected handles by closing the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.TrainSearchResult));
        analytics = FirebaseAnalytics.getInstance(this);
        adContainer = findViewById(R.id.adContainer);
        // The task reads its links, its flags and the day, month and year keys from this
        // preferences file, so a missing key there either changes the endpoint path or makes the
        // date parsing in updateUi throw.
        this.prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        this.self = this;
        this.progressBar = findViewById(R.id.progressBar);
        this.resultLayout = findViewById(R.id.resultLayout);
        // The result and the tabs stay hidden until the task reports a loaded train.
        this.resultLayout.setVisibility(View.INVISIBLE);
        this.tabContainer = findViewById(R.id.tabContainer);
        this.tabContainer.setVisibility(View.INVISIBLE);
        this.retryButton = findViewById(R.id.Retry);
        // Retry goes through loadTrainData, so it repeats the connectivity check before it starts
        // a new task.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadTrainData();
                return;
            }
        });
        this.sourceCode = getIntent().getStringExtra("src_code");
        this.destinationCode = getIntent().getStringExtra("dst_code");
        // Replaces the default "0" with the extra, and getStringExtra returns null when the extra
        // is absent.
        this.showAd = getIntent().getStringExtra("showad");
        this.trainCode = getIntent().getStringExtra("train_code");
        this.classSpinner = findViewById(R.id.class_spinner);
        this.classNames = this.getResources().getStringArray(R.array.class_names_side_buttons);
        this.classCodes = this.getResources().getStringArray(R.array.class_code_side_buttons);
        // The spinner rows are the class names, in resource order, drawn with the spinner_row
        // layout.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_row, this.classNames);
        this.classSpinner.setAdapter(spinnerArrayAdapter);
        // Called last because the task's callbacks use the views, the codes and the preferences
        // set above.
        loadTrainData();
        return;
    }

    /**
     * Delivered on the main thread while the activity is registered, which is between onStart and
     * onStop. An event whose isNoData is true clears showAd, and false leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoDataEvent event) {
        boolean check = event.isNoData();
        Log.d("check710", "onMessageEvent: " + check);
        if (check) {
            showAd = "0";
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen directly instead of going through
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            showAd.equalsIgnoreCase("1");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so a stop and start cycle
        // registers the activity again. EventBus requires at least one @Subscribe method, and
        // onEvent is one.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An inner AsyncTask that holds a reference to the activity. doInBackground fills the string
     * fields, the flag arrays and fares off the main thread, and updateUi reads them on the main
     * thread after onPostExecute. error marks a null response or a parse exception, and loaded is
     * set only when an entry with the wanted train number is fully read.
     */
    @SuppressLint("StaticFieldLeak")
    public final class TrainLoadTask extends AsyncTask {
        /**
         * These strings come from the matched entry. lastUrl is assigned only on the first
         * endpoint path, so it is what the update-failure log carries.
         */
        String trainNumber, trainName, departureTime, arrivalTime,
                originStation, destinationStation, daysOfWeek, classes, distance, avgSpeed, duration, pantry, journeyDate, lastUrl;
        /**
         * dayFlags holds seven "0" or "1" strings, Monday first. classFlags holds eight flags that
         * updateUi reads in the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E.
         */
        String[] dayFlags, classFlags;
        boolean error = false, loaded = false;

        /**
         * Fares are appended in response order. The first path adds one entry per element of
         * "fares", and the second adds one summed total per fare class.
         */
        ArrayList<String> fares = new ArrayList<>();

        /**
         * Each per-class fare stays empty until updateUi assigns it from fares. The class filter
         * listener is handed this task so it can read them.
         */
        String fare1A = "";
        String fare2A = "";
        String fare3A = "";
        String fare3E = "";
        String fareCC = "";
        String fareFC = "";
        String fareSL = "";
        String fare2S = "";

        @SuppressLint("NewApi")
        @Override
        protected final Object doInBackground(Object[] params) {
            String response;
            // A stored flag of "1" selects the first endpoint. Any other value, including a
            // missing key, selects the second.
            if (SeatQueryResult.this.prefs.getString("flag_train_btwn_search", "").equalsIgnoreCase("1")) {
                lastUrl = SeatQueryResult.this.prefs.getString("link_search_train", "");
                // The station codes go in as the fromStation and toStation query parameters.
                lastUrl = lastUrl + "?fromStation=" + SeatQueryResult.this.sourceCode + "&toStation=" + SeatQueryResult.this.destinationCode;

                response = ApiClient.fetchWithAuth(SeatQueryResult.this, lastUrl);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray trainData = object.getJSONArray("trainData");
                        // Entries are scanned in order and the loop stops at the first match. If
                        // nothing matches, loaded and error both stay false, and updateUi shows
                        // the invalid-train toast.
                        for (int i = 0; i < trainData.length(); i++) {
                            JSONObject jsonData = trainData.getJSONObject(i);
                            trainNumber = jsonData.getString("trainNumber");
                            if (trainNumber.equalsIgnoreCase(trainCode)) {
                                trainName = jsonData.getString("trainName").trim();
                                departureTime = jsonData.getString("departureTime").trim();
                                arrivalTime = jsonData.getString("arrivalTime").trim();
                                duration = jsonData.getString("duration").trim();
                                // The station strings are expected in the form "Alpha (ABC)", and
                                // only the trimmed text between the first "(" and the first ")" is
                                // kept, giving "ABC". A string without "(" makes indexOf return
                                // -1, so substring throws and the catch below records an error.
                                int oIndex = jsonData.getString("originStation").indexOf("(");
                                var srStart = jsonData.getString("originStation").substring(0, oIndex);
                                int dIndex = jsonData.getString("destinationStation").indexOf("(");
                                var dstStart = jsonData.getString("destinationStation").substring(0, dIndex);
                                var srcEnd = jsonData.getString("originStation").substring(jsonData.getString("originStation").indexOf("(") + 1, jsonData.getString("originStation").indexOf(")")).trim();
                                var dstEnd = jsonData.getString("destinationStation").substring(jsonData.getString("destinationStation").indexOf("(") + 1, jsonData.getString("destinationStation").indexOf(")")).trim();
                                this.originStation = srcEnd;
                                this.destinationStation = dstEnd;
                                daysOfWeek = jsonData.getString("daysOfWeek").trim();
                                classes = jsonData.getString("classes").trim();
                                distance = jsonData.getString("distance").trim();
                                String trainType = jsonData.getString("trainType");
                                avgSpeed = jsonData.getString("avgSpeed").trim();
                                pantry = jsonData.getString("pantry").trim();
                                JSONArray fareArray = jsonData.getJSONArray("fares");
                                for (int f = 0; f < fareArray.length(); f++) {
                                    fares.add(fareArray.getString(f));
                                }
                                // The lookahead "(?!^)" splits between every pair of characters,
                                // so "1010100" becomes seven one-character strings. updateUi reads
                                // indexes 0 to 6, so the string needs at least seven characters.
                                dayFlags = daysOfWeek.split("(?!^)");
                                // Split the same way into one flag per character. updateUi reads
                                // indexes 0 to 7, so eight characters are needed.
                                classFlags = classes.split("(?!^)");
                                loaded = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        error = true;
                        Bundle b = new Bundle();
                        b.putString("Type", "CATCH 1");
                        b.putString("Class", "SeatQueryResult");
                        b.putString("Url", lastUrl);
                        b.putString("error", e.getMessage());
                        analytics.logEvent("device_error", b);
                    }
                } else {
                    // A null response is treated as a failure and logged with the "ELSE" type and
                    // the URL that was tried.
                    error = true;
                    Bundle b = new Bundle();
                    b.putString("Type", "ELSE");
                    b.putString("Class", "SeatQueryResult");
                    b.putString("Url", lastUrl);
                    analytics.logEvent("device_error", b);
                }
            } else {
                // The header value is read from preferences and passed with the request.
                String header = SeatQueryResult.this.prefs.getString("header_igo_api", "");
                String link = SeatQueryResult.this.prefs.getString("train_igo_btwn_search", "");

                // The URL takes the form link/SOURCE/DESTINATION?languageCode=en.
                String url = link + "/" + SeatQueryResult.this.sourceCode + "/";
                url = url + SeatQueryResult.this.destinationCode + "?languageCode=en";

                System.out.println("===>>>  CALL API  :: URL:: search_train_new ====>>>>  " + url);
                response = ApiClient.fetchWithDeviceId(url, header);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.getJSONObject("data");
                        JSONArray trainData = data.getJSONArray("trainsBetweenStations");
                        for (int i = 0; i < trainData.length(); i++) {
                            JSONObject jsonData = trainData.getJSONObject(i);
                            // On this path the train number sits under "attributes", while board,
                            // deboard, distance and stationsElapsed are read from the entry
                            // itself.
                            trainNumber = jsonData.getJSONObject("attributes").getString("number");
                            if (trainNumber.equalsIgnoreCase(trainCode)) {
                                trainName = jsonData.getJSONObject("attributes").getString("localName");
                                // Only the first five characters of each time are kept, so
                                // "06:15:00" becomes "06:15". A shorter string makes substring
                                // throw.
                                departureTime = jsonData.getJSONObject("attributes").getString("departTime").substring(0, 5);
                                arrivalTime = jsonData.getJSONObject("attributes").getString("arrivalTime").substring(0, 5);
                                // This path sets duration to "00.00" and avgSpeed to "00".
                                // updateUi hides the duration and speed rows for exactly these
                                // values.
                                duration = "00.00";
                                originStation = jsonData.getString("board");
                                destinationStation = jsonData.getString("deboard");
                                daysOfWeek = jsonData.getJSONObject("attributes").getString("daysOfOperation");
                                classes = jsonData.getJSONObject("attributes").getString("fareClasses");
                                distance = jsonData.getString("distance");
                                avgSpeed = "00";
                                // The pantry field takes stationsElapsed here, and updateUi shows
                                // the pantry icon only when that value equals "1".
                                pantry = jsonData.getString("stationsElapsed");
                                // Each listed fare class must also have an entry under "fares",
                                // otherwise getJSONObject throws and the load is recorded as an
                                // error.
                                JSONArray fareClasses = jsonData.getJSONObject("attributes").getJSONArray("fareClasses");
                                for (int f = 0; f < fareClasses.length(); f++) {
                                    String fareClass = fareClasses.getString(f);
                                    String baseFare = jsonData.getJSONObject("fares").getJSONObject(fareClass).getString("baseFare");
                                    String serviceCharge = jsonData.getJSONObject("fares").getJSONObject(fareClass).getString("serviceCharge");
                                    String railwayCharges = jsonData.getJSONObject("fares").getJSONObject(fareClass).getString("railwayCharges");
                                    String cateringCharges = jsonData.getJSONObject("fares").getJSONObject(fareClass).getString("cateringCharges");
                                    String otherCharges = jsonData.getJSONObject("fares").getJSONObject(fareClass).getString("otherCharges");
                                    // The total is the integer sum of the five parts. For example,
                                    // 500 + 20 + 40 + 0 + 5 gives 565. Any part that is not a
                                    // plain integer makes parseInt throw.
                                    int totalFare = Integer.parseInt(baseFare) + Integer.parseInt(serviceCharge) + Integer.parseInt(railwayCharges) + Integer.parseInt(cateringCharges) + Integer.parseInt(otherCharges);
                                    fares.add(String.valueOf(totalFare));
                                }
                                classFlags = classes.split(",");
                                // classes holds the JSON text of the fareClasses array, so parsing
                                // it again gives the list of class codes.
                                JSONArray fareClassArray = new JSONArray(classes);
                                String flag1A = "0";
                                String flag2A = "0";
                                String flag3A = "0";
                                String flagCC = "0";
                                String flagFC = "0";
                                String flagSL = "0";
                                String flag2S = "0";
                                String flag3E = "0";
                                // Mark which of the eight classes the train offers
                                int j = 0;
                                // The outer loop visits each class code once. When it runs past
                                // the end it builds classFlags and dayFlags, sets loaded and
                                // leaves.
                                while (true) {
                                    if (j >= fareClassArray.length()) {
                                        // The flags are joined in the fixed order that updateUi
                                        // indexes. For example, the codes ["SL","3A"] give
                                        // 0,0,1,0,0,1,0,0.
                                        classFlags = (flag1A + "," + flag2A + "," + flag3A + "," + flagCC + "," + flagFC + "," + flagSL + "," + flag2S + "," + flag3E).split(",");
                                        dayFlags = daysOfWeek.split("(?!^)");
                                        loaded = true;
                                        break;
                                    }
                                    int k = 0;
                                    // For one code, a match sets its flag and exits. An unknown
                                    // code repeats the same comparisons until k reaches 8 and is
                                    // then skipped, leaving every flag unchanged.
                                    while (true) {
                                        if (k < 8) {
                                            if (fareClassArray.getString(j).equalsIgnoreCase("1A")) {
                                                flag1A = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("2A")) {
                                                flag2A = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("3A")) {
                                                flag3A = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("CC")) {
                                                flagCC = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("FC")) {
                                                flagFC = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("SL")) {
                                                flagSL = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("2S")) {
                                                flag2S = "1";
                                                break;
                                            } else if (fareClassArray.getString(j).equalsIgnoreCase("3E")) {
                                                flag3E = "1";
                                                break;
                                            } else {
                                                k++;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    j++;
                                }
                                // Stops the scan of trainsBetweenStations after the first matching
                                // train.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        error = true;
                        Bundle b = new Bundle();
                        b.putString("Type", "CATCH 1");
                        b.putString("Class", "SeatQueryResult");
                        b.putString("Url", url);
                        b.putString("error", e.getMessage());
                        analytics.logEvent("device_error", b);
                    }
                } else {
                    error = true;
                    Bundle b = new Bundle();
                    b.putString("Type", "ELSE");
                    b.putString("Class", "SeatQueryResult");
                    b.putString("Url", url);
                    analytics.logEvent("device_error", b);
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the main thread once doInBackground returns, so the view updates happen
            // there.
            this.updateUi();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Resets the screen to the loading state, so a retry hides any result or tabs left by
            // the previous attempt.
            SeatQueryResult.this.retryButton.setVisibility(View.GONE);
            SeatQueryResult.this.progressBar.setVisibility(View.VISIBLE);
            SeatQueryResult.this.resultLayout.setVisibility(View.INVISIBLE);
            SeatQueryResult.this.tabContainer.setVisibility(View.INVISIBLE);
        }

        protected final void updateUi() {
            try {
                // There are three outcomes. error shows retry, a clean run with no match shows the
                // invalid-train toast and retry, and a loaded train fills the details below.
                if (!this.error) {
                    if (this.loaded) {
                        SeatQueryResult.this.retryButton.setVisibility(View.GONE);
                        SeatQueryResult.this.resultLayout.setVisibility(View.VISIBLE);
                        LinearLayout line1St = (LinearLayout) SeatQueryResult.this.findViewById(R.id.line1st);
                        LinearLayout LLFull = (LinearLayout) SeatQueryResult.this.findViewById(R.id.layout_full);
                        ImageView Pantry = (ImageView) SeatQueryResult.this.findViewById(R.id.img_pantry);
                        SegmentedRadioGroup segmentedFilter = (SegmentedRadioGroup) SeatQueryResult.this.findViewById(R.id.segmentedFilter);

                        RadioButton btn1A = (RadioButton) SeatQueryResult.this.findViewById(R.id.btn1A);
                        RadioButton btn2A = (RadioButton) SeatQueryResult.this.findViewById(R.id.btn2A);
                        RadioButton btn3A = (RadioButton) SeatQueryResult.this.findViewById(R.id.btn3A);
                        RadioButton btn3E = (RadioButton) SeatQueryResult.this.findViewById(R.id.btn3E);
                        RadioButton btnCC = (RadioButton) SeatQueryResult.this.findViewById(R.id.btnCC);
                        RadioButton btnFC = (RadioButton) SeatQueryResult.this.findViewById(R.id.btnFC);
                        RadioButton btnSL = (RadioButton) SeatQueryResult.this.findViewById(R.id.btnSL);
                        RadioButton btn2S = (RadioButton) SeatQueryResult.this.findViewById(R.id.btn2S);

                        TextView classPriceText = (TextView) SeatQueryResult.this.findViewById(R.id.classPrice);
                        TextView trainNameText = (TextView) SeatQueryResult.this.findViewById(R.id.trainName);
                        // Running days, Monday first
                        TextView txt_mo = (TextView) SeatQueryResult.this.findViewById(R.id.txt_mo);
                        TextView txt_tu = (TextView) SeatQueryResult.this.findViewById(R.id.txt_tu);
                        TextView txt_we = (TextView) SeatQueryResult.this.findViewById(R.id.txt_we);
                        TextView txt_th = (TextView) SeatQueryResult.this.findViewById(R.id.txt_th);
                        TextView txt_fr = (TextView) SeatQueryResult.this.findViewById(R.id.txt_fr);
                        TextView txt_sa = (TextView) SeatQueryResult.this.findViewById(R.id.txt_sa);
                        TextView txt_su = (TextView) SeatQueryResult.this.findViewById(R.id.txt_su);

                        TextView departureTimeText = (TextView) SeatQueryResult.this.findViewById(R.id.departureTime);
                        TextView arrivalTimeText = (TextView) SeatQueryResult.this.findViewById(R.id.arrivalTime);
                        TextView originStationNameText = (TextView) SeatQueryResult.this.findViewById(R.id.originStationName);
                        TextView destinationStationNameText = (TextView) SeatQueryResult.this.findViewById(R.id.destinationStationName);
                        TextView txtAverageSpeed = (TextView) SeatQueryResult.this.findViewById(R.id.averageSpeet);
                        TextView txtDistance = (TextView) SeatQueryResult.this.findViewById(R.id.distaance);
                        TextView txtDuration = findViewById(R.id.Duration);

                        // The units are appended before trimming, so "60" is shown as "60 Km/hr".
                        txtAverageSpeed.setText(avgSpeed.concat(" Km/hr").trim());

                        LinearLayout linearLayoutAverageSpeed = findViewById(R.id.linear_avg);
                        LinearLayout linearLayoutDuration = findViewById(R.id.linear_duration);

                        txtDistance.setText(distance.concat(" Km").trim());
                        // The dot in the duration becomes a colon, so "05.30" is shown as "05:30
                        // Hrs".
                        txtDuration.setText(duration.replace(".", ":").concat(" Hrs").trim());
                        if (pantry.equals("1")) {
                            Pantry.setImageResource(R.drawable.pantry_1);
                        } else {
                            Pantry.setImageResource(R.drawable.no_pantry);
                        }
                        // Shown as the train name, a dash and the train number.
                        trainNameText.setText(this.trainName + " - " + this.trainNumber);

                        // Days the train runs use the black color resource, and the other days are
                        // drawn light gray.
                        if (dayFlags[0].equals("1")) {
                            txt_mo.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_mo.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[1].equals("1")) {
                            txt_tu.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_tu.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[2].equals("1")) {
                            txt_we.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_we.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[3].equals("1")) {
                            txt_th.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_th.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[4].equals("1")) {
                            txt_fr.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_fr.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[5].equals("1")) {
                            txt_sa.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_sa.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[6].equals("1")) {
                            txt_su.setTextColor(SeatQueryResult.this.getResources().getColor(R.color.black));
                        } else {
                            txt_su.setTextColor(Color.LTGRAY);
                        }

                        // The stored date fields are parsed as integers. A missing key yields "",
                        // parseInt throws, and the outer catch shows retry.
                        int day = Integer.parseInt(SeatQueryResult.this.prefs.getString("day", ""));
                        int month;
                        int selectedMonth = Integer.parseInt(SeatQueryResult.this.prefs.getString("month", ""));
                        // Calendar months are zero-based, so one is subtracted from the stored
                        // month.
                        GregorianCalendar greg_calen = new GregorianCalendar(Integer.parseInt(SeatQueryResult.this.prefs.getString("year", "")),
                                Integer.parseInt(SeatQueryResult.this.prefs.getString("month", "")) - 1,
                                Integer.parseInt(SeatQueryResult.this.prefs.getString("day", "")));
                        // With pattern "E" and the US locale the weekday is a three-letter English
                        // name such as "Mon", which the chain below maps to an index.
                        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
                        Date d = greg_calen.getTime();
                        String dayOfTheWeek = sdf.format(d);

                        month = selectedMonth;
                        // The rollover checks below use the length of the stored month, which is
                        // enough because the date moves forward by at most six days.
                        int daysInMonth = greg_calen.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // i is the weekday of the stored day, month and year. Monday is 0 through
                        // Sunday 6, and any name not matched falls to 6.
                        int i = 0;
                        if (dayOfTheWeek.equalsIgnoreCase("Mon")) {
                            i = 0;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Tue")) {
                            i = 1;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Wed")) {
                            i = 2;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Thu")) {
                            i = 3;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Fri")) {
                            i = 4;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Sat")) {
                            i = 5;
                        } else {
                            i = 6;
                        }
                        // If the train does not run today, move the date forward to its next running day
                        if (dayFlags[i].equalsIgnoreCase("0")) {
                            boolean flag = false;
                            // Each step forward adds one day. For example, a stored Wednesday
                            // (i=2) with flags "1000100" checks Thursday, which is "0", adding one
                            // day, then Friday, which is "1", adding one more, so the date moves
                            // two days to Friday.
                            int j = i + 1;
                            while (true) {
                                if (j > 6) {
                                    break;
                                }
                                System.out.println("1st for:::::::::::::::::::" + dayOfTheWeek);
                                if (dayFlags[j].equalsIgnoreCase("1")) {
                                    flag = true;
                                    day = day + 1;
                                    // When the day passes daysInMonth it goes back to 1 and the
                                    // month goes up by one. The year rolls over below.
                                    if (day > daysInMonth) {
                                        day = 1;
                                        month = month + 1;
                                    }
                                    break;
                                } else {
                                    day = day + 1;
                                    if (day > daysInMonth) {
                                        day = 1;
                                        month = month + 1;
                                    }
                                    j++;
                                }
                            }
                            // No running day was found later in the week. The day count has
                            // already moved past Sunday, so scanning resumes from Monday. For
                            // example, a stored Saturday with flags "1000000" adds one day for
                            // Sunday and one for Monday, moving two days. With no running days at
                            // all, the date moves six days.
                            if (!flag) {
                                int k = 0;
                                while (k < i) {
                                    if (dayFlags[k].equalsIgnoreCase("1")) {
                                        day = day + 1;

                                        if (day > daysInMonth) {
                                            day = 1;
                                            month = month + 1;
                                        }
                                        break;
                                    } else {
                                        day = day + 1;
                                        if (day > daysInMonth) {
                                            day = 1;
                                            month = month + 1;
                                        }
                                        k = k + 1;
                                    }
                                }

                            }
                        } else {
                            // The train runs on the stored day, so the stored day and month are
                            // used unchanged.
                            day = Integer.parseInt(SeatQueryResult.this.prefs.getString("day", ""));
                            month = Integer.parseInt(SeatQueryResult.this.prefs.getString("month", ""));

                        }
                        // A month moved past December rolls into January of the next year.
                        String year = month > 12 ? String.valueOf(Integer.parseInt(SeatQueryResult.this.prefs.getString("year", "")) + 1) : SeatQueryResult.this.prefs.getString("year", "2022");
                        month = month > 12 ? 1 : month;
                        // The format is dd-MM- followed by the year, with day and month
                        // padded to two digits. Day 5 and month 3 give 05-03-. This string goes to
                        // the tabs and the pager.
                        this.journeyDate = String.valueOf(day < 10 ? "0" + day : day) + "-" + String.valueOf(month < 10 ? "0" + month : month) + "-" + year;


                        departureTimeText.setText(this.departureTime);
                        arrivalTimeText.setText(this.arrivalTime);
                        destinationStationNameText.setText(this.destinationStation);
                        originStationNameText.setText(this.originStation);
                        // The full fare block is hidden when no fares were parsed. Otherwise its
                        // visibility stays as the layout sets it.
                        if (this.fares.size() == 0 || this.fares == null) {
                            LLFull.setVisibility(View.INVISIBLE);
                        } else if (this.fares.isEmpty() && avgSpeed.equals("") && distance.equals("") && duration.equals("") && pantry.equals("")) {
                            LLFull.setVisibility(View.INVISIBLE);
                        }
                        boolean isPriceApplied1St = true;
                        // When the stored search link contains this host and fares were parsed,
                        // the fares are read by fixed positions 0 to 7, with 3E at index 7, so
                        // eight entries are needed. The sequential assignment below is then
                        // skipped.
                        if (SeatQueryResult.this.prefs.getString("link_search_train", "").contains("api.indianrails.in")) {
                            if (this.fares.size() > 0) {
                                this.fare1A = this.fares.get(0);
                                this.fare2A = this.fares.get(1);
                                this.fare3A = this.fares.get(2);
                                this.fare3E = this.fares.get(7);
                                this.fareCC = this.fares.get(3);
                                this.fareFC = this.fares.get(4);
                                this.fareSL = this.fares.get(5);
                                this.fare2S = this.fares.get(6);
                                isPriceApplied1St = false;
                            }
                        }
                        // Filled with the codes of the offered classes in the fixed flag order,
                        // and later handed to populateTabs for the tabs and the pager.
                        ArrayList availableClasses = new ArrayList();
                        int fare_count = 0;
                        // j marks that no class is checked yet. It becomes 1 when 1A is not
                        // offered, and the next offered class is checked, shows its fare and
                        // resets j to 0. If 1A is offered, 1A is checked and j stays 0.
                        int j = 0;
                        if (this.classFlags[0].equals("1")) {
                            btn1A.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                // In sequential mode the n-th offered class takes fares[n-1]. For
                                // example, flags 0,1,1,0,0,1,0,0 with fares ["1500","1000","400"]
                                // give 2A 1500, 3A 1000 and SL 400. An offered class without a
                                // matching fare entry makes get throw.
                                fare_count = 0 + 1;
                                this.fare1A = this.fares.get(0);
                            }
                            btn1A.setChecked(true);
                            btn1A.setTextColor(Color.WHITE);
                            classPriceText.setText(fare1A);

                            availableClasses.add("1A");
                        } else {
                            j = 1;

                            btn1A.setVisibility(View.GONE);
                        }
                        if (this.classFlags[1].equals("1")) {
                            btn2A.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                this.fare2A = this.fares.get(fare_count);
                                fare_count++;
                            }
                            if (j != 0) {
                                btn2A.setChecked(true);
                                btn2A.setTextColor(Color.WHITE);
                                classPriceText.setText(fare2A);

                                j = 0;
                            } else {
                                // Offered classes that are not checked keep dark gray text, and
                                // only the checked one is white.
                                btn2A.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("2A");
                        } else {
                            btn2A.setVisibility(View.GONE);
                        }
                        if (this.classFlags[2].equals("1")) {
                            btn3A.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                this.fare3A = this.fares.get(fare_count);
                                fare_count++;
                            }
                            if (j != 0) {
                                btn3A.setChecked(true);
                                btn3A.setTextColor(Color.WHITE);
                                classPriceText.setText(fare3A);

                                j = 0;
                            } else {
                                btn3A.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("3A");
                        } else {
                            btn3A.setVisibility(View.GONE);
                        }
                        if (this.classFlags[3].equals("1")) {
                            btnCC.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                this.fareCC = this.fares.get(fare_count);
                                fare_count++;
                            }
                            if (j != 0) {
                                btnCC.setChecked(true);
                                btnCC.setTextColor(Color.WHITE);
                                classPriceText.setText(fareCC);

                                j = 0;
                            } else {
                                btnCC.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("CC");
                        } else {
                            btnCC.setVisibility(View.GONE);
                        }
                        if (this.classFlags[4].equals("1")) {
                            btnFC.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                this.fareFC = this.fares.get(fare_count);
                                fare_count++;
                            }
                            if (j != 0) {
                                btnFC.setChecked(true);
                                btnFC.setTextColor(Color.WHITE);
                                classPriceText.setText(fareFC);

                                j = 0;
                            } else {
                                btnFC.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("FC");
                        } else {
                            btnFC.setVisibility(View.GONE);
                        }
                        if (this.classFlags[5].equals("1")) {
                            btnSL.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                this.fareSL = this.fares.get(fare_count);
                                fare_count++;
                            }
                            if (j != 0) {
                                btnSL.setChecked(true);
                                btnSL.setTextColor(Color.WHITE);
                                classPriceText.setText(fareSL);

                                j = 0;
                            } else {
                                btnSL.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("SL");
                        } else {
                            btnSL.setVisibility(View.GONE);
                        }
                        if (this.classFlags[6].equals("1")) {
                            btn2S.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                fare2S = this.fares.get(fare_count);
                                fare_count++;
                            }
                            if (j != 0) {
                                btn2S.setChecked(true);
                                btn2S.setTextColor(Color.WHITE);
                                classPriceText.setText(fare2S);

                                j = 0;
                            } else {
                                btn2S.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("2S");
                        } else {
                            btn2S.setVisibility(View.GONE);
                        }
                        if (this.classFlags[7].equals("1")) {
                            btn3E.setVisibility(View.VISIBLE);
                            if (isPriceApplied1St) {
                                // As the last class in the order, 3E does not advance fare_count.
                                this.fare3E = this.fares.get(fare_count);
                            }
                            if (j != 0) {
                                btn3E.setChecked(true);
                                btn3E.setTextColor(Color.WHITE);
                                classPriceText.setText(fare3E);

                                j = 0;
                            } else {
                                btn3E.setTextColor(Color.DKGRAY);
                            }
                            availableClasses.add("3E");
                        } else {
                            btn3E.setVisibility(View.GONE);
                        }

                        // If j is still 1 here, no class was offered, so the first-class line is
                        // hidden.
                        if (j != 0) {
                            line1St.setVisibility(View.GONE);
                        } else {
                            line1St.setVisibility(View.VISIBLE);
                        }
                        try {
                            // The speed row is hidden only for the exact value "00", which the
                            // second endpoint always sets.
                            if (avgSpeed.equalsIgnoreCase("00")) {
                                linearLayoutAverageSpeed.setVisibility(View.GONE);
                            } else {
                                linearLayoutAverageSpeed.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Both "00.00" and "00:00" hide the duration row.
                            if (duration.equalsIgnoreCase("00.00") || duration.equalsIgnoreCase("00:00")) {
                                linearLayoutDuration.setVisibility(View.GONE);
                            } else {
                                linearLayoutDuration.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener gets the task, whose fare fields it can read, the price
                        // text and all eight buttons.
                        segmentedFilter.setOnCheckedChangeListener(new ClassFilterCheckedListener(this, segmentedFilter, classPriceText, btn1A, btn2A, btn3A, btn3E, btnCC, btnFC, btnSL, btn2S));
                        // Passes the tab labels and the computed journey date, in the dd-MM-year
                        // format, to the tabs and the pager.
                        SeatQueryResult.populateTabs(SeatQueryResult.this, availableClasses, this.journeyDate);
                        // A train with no offered classes clears showAd and loads no banner.
                        // Otherwise a banner is created, added to adContainer, sized to the screen
                        // width and loaded, and any exception while doing so is ignored.
                        if (availableClasses.size() <= 0) {
                            SeatQueryResult.this.showAd = "0";
                        } else {
                            try {

                                SeatQueryResult.this.adView = new AdView(SeatQueryResult.this);
                                SeatQueryResult.this.adView.setAdUnitId(SeatQueryResult.this.getString(R.string.banner_unit_id));
                                SeatQueryResult.this.adContainer.addView(SeatQueryResult.this.adView);
                                AdRequest adRequest = new AdRequest.Builder().build();

                                AdSize adSize2 = SeatQueryResult.getAdSize(SeatQueryResult.this);
                                SeatQueryResult.this.adView.setAdSize(adSize2);

                                // Load the adView with the ad request.
                                SeatQueryResult.this.adView.loadAd(adRequest);

                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Reached when the request and parsing succeeded but no entry matched
                        // trainCode.
                        Toast.makeText(SeatQueryResult.this.self, SeatQueryResult.this.self.getResources().getString(R.string.invalid_Train), Toast.LENGTH_LONG).show();
                        SeatQueryResult.this.showAd = "0";
                        SeatQueryResult.this.retryButton.setVisibility(View.VISIBLE);
                        SeatQueryResult.this.resultLayout.setVisibility(View.INVISIBLE);
                        SeatQueryResult.this.tabContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A failed request or a parse error shows only the retry button, while the
                    // result and the tabs stay hidden.
                    SeatQueryResult.this.retryButton.setVisibility(View.VISIBLE);
                    SeatQueryResult.this.resultLayout.setVisibility(View.INVISIBLE);
                    SeatQueryResult.this.tabContainer.setVisibility(View.INVISIBLE);
                }
                // Hides the progress bar on every path that does not throw. The catch below does
                // the same.
                SeatQueryResult.this.progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // A failure while filling the result offers retry, as a failed request does.
                SeatQueryResult.this.progressBar.setVisibility(View.GONE);
                SeatQueryResult.this.retryButton.setVisibility(View.VISIBLE);
                SeatQueryResult.this.resultLayout.setVisibility(View.INVISIBLE);
                SeatQueryResult.this.tabContainer.setVisibility(View.INVISIBLE);
                Bundle b = new Bundle();
                b.putString("Type", "CATCH 2");
                b.putString("Class", "SeatQueryResult");
                b.putString("Url", lastUrl);
                b.putString("error", e.getMessage());
                analytics.logEvent("device_error", b);
            }
        }
    }
}
