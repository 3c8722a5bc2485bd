/*
 * Shows a train's running status for one chosen date as a headline card above a station list.
 * onCreate reads the launch intent and builds the toolbar, banner ad, date spinner and share
 * button. It then either runs DelayLoadTask on station data carried in the intent, or calls
 * loadStatus, which checks the network and runs StatusFetchTask to scrape a status page with
 * Jsoup. Both tasks fill shared fields such as statusTitle and a row list off the main thread,
 * then draw them in onPostExecute. Picking another date reruns the same path, and the share button
 * saves a screenshot as a PNG and sends it through a FileProvider URI.
 */
package com.velrilio.irctc.railway;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import app.railway.results.LiveStatusAdapter;
import app.traindata.TrainDataAdapter;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import adapters.ScheduleTimelineAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps all screen state in instance fields that the two AsyncTask inner classes read and write,
 * so each task works on whatever selectedDate and data lists the activity holds when it starts.
 */
public class LiveStatusResult extends AppCompatActivity {

    /**
     * Compared case-insensitively with "with_data". That value means station data arrived in the
     * intent and is rendered locally; any other value means the status is scraped for each date.
     */
    String requestType;
    String searchedTrainName;
    /**
     * Set from the intent and overwritten by every spinner pick. StatusFetchTask may replace it in
     * place with the bracketed day key.
     */
    String selectedDate;
    String trainNumber;
    String trainName;
    /**
     * Headline shown in statusText. StatusFetchTask takes it from the page, while DelayLoadTask
     * builds it from the current station row and the delay.
     */
    String statusTitle;

    /**
     * Prepared in onCreate and used only by DelayLoadTask to put text before the current station
     * code in the headline.
     */
    TrainDataAdapter stationLookup = null;

    TextView messageText;
    TextView statusText;

    ListView listView;

    Spinner dateSpinner;

    CardView statusCard;
    CardView summaryCard;
    CardView listCard;

    private FirebaseAnalytics analytics;

    AdView adView;
    private FrameLayout adContainer;

    /**
     * Starts false on every creation, so the first share tap only asks for permission.
     * onRequestPermissionsResult sets it when either storage permission is granted.
     */
    boolean hasStoragePermission = false;
    /**
     * Once set it stays true for the activity's life, so every later pick of a date reloads.
     */
    boolean spinnerReady = false;
    int permissionRequestCode = 505;
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    FloatingActionButton shareButton;

    /**
     * Emptied before each scrape in StatusFetchTask.onPreExecute. The scraped rows themselves go
     * into the task's own rows field, which hides this one inside the task.
     */
    ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    ArrayList<ArrayList<HashMap<String, String>>> groupedRows = new ArrayList<ArrayList<HashMap<String, String>>>();

    AVLoadingIndicatorView loadingIndicator;

    /**
     * Spinner entries from the intent. Index 0 is a header, and entry i (from 1 up) matches
     * dataByDate and variablesByDate at i - 1.
     */
    ArrayList<String> dates = new ArrayList<String>();

    /**
     * One station-row list per date. Each row is a map that DelayLoadTask reads through the
     * stnCode, delayDep, actArr and actDep keys.
     */
    ArrayList<ArrayList<HashMap<String, String>>> dataByDate = new ArrayList<ArrayList<HashMap<String, String>>>();
    /**
     * Rows for the selected date, copied from dataByDate. It is emptied in
     * DelayLoadTask.onPreExecute and handed to ScheduleTimelineAdapter.
     */
    ArrayList<HashMap<String, String>> stationRows = new ArrayList<HashMap<String, String>>();
    /**
     * Per-date maps parallel to dataByDate. DelayLoadTask reads their curStn and departed values.
     */
    ArrayList<HashMap<String, String>> variablesByDate = new ArrayList<HashMap<String, String>>();

    String currentStationCode = "";
    String departedFlag = "";
    /**
     * Row whose stnCode equals currentStationCode, or 0 when none matches. It picks the delay row,
     * the headline case and the scroll position.
     */
    int currentIndex = 0;


    /**
     * Treats the device as online when either the mobile or the Wi-Fi network reports connected. A
     * null ConnectivityManager or null network info counts as offline.
     */
    @SuppressLint("NewApi")
    public void loadStatus(){

        boolean isConnected = false;

        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo mobileNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileConnected = false;
            if (mobileNetwork != null)
                mobileConnected = mobileNetwork.isConnected();

            NetworkInfo wifiNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifiConnected = false;
            if (wifiNetwork != null)
                wifiConnected = wifiNetwork.isConnected();

            if (mobileConnected || wifiConnected)
                isConnected = true;
        }

        if (!isConnected) {

            // When offline, shows a dialog that cannot be dismissed by touch. Yes calls loadStatus
            // again so the check repeats, and No closes the activity.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LiveStatusResult.this);

            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.internet_error))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            loadStatus();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {

            // The task ignores its argument. The thread-pool executor lets it run next to other
            // AsyncTasks instead of queuing on the default serial executor.
            new StatusFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }
    }

    @SuppressLint({"NewApi", "RestrictedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_running_result);

        analytics = FirebaseAnalytics.getInstance(this);

        // Looked up first, so the catch at the end of onCreate can still hide it if later setup
        // throws.
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Prepared on the main thread before any DelayLoadTask can call getStationCode on it.
        stationLookup = new TrainDataAdapter(this);
        stationLookup.createDatabase();
        stationLookup.open();

        // Any exception during setup lands in the catch at the end, which hides the indicator and
        // logs a device_error event; the screen is then left without data. Examples are a missing
        // "type" or "src" extra, or a "src" value with no dash.
        try {

            {
                // Colors the status bar with colorPrimary. The window only draws that background
                // once the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // set.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }

            Intent intent = getIntent();
            searchedTrainName = intent.getStringExtra("src");

            selectedDate = intent.getStringExtra("selected_date");
            requestType = intent.getStringExtra("type");
            // The spinner adapter and every later indexOf call use this list as given, header
            // included.
            dates = intent.getStringArrayListExtra("date_array");

            // Only the "with_data" path reads the serialized lists. Otherwise both are emptied, so
            // the check near the end of onCreate falls through to loadStatus.
            if (requestType.equalsIgnoreCase("with_data")) {
                dataByDate = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getSerializableExtra("data");
                variablesByDate = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("data_variables");
            } else {
                dataByDate.clear();
                variablesByDate.clear();
            }

            // "src" holds "<name> - <number>"
            trainNumber = searchedTrainName.substring(searchedTrainName.lastIndexOf("-") + 1, searchedTrainName.length());
            // For example, "Some Express - 12345" gives trainNumber "12345" here and
            // searchedTrainName "Some Express" below. With no "-" in "src", the substring at the
            // next step throws and the catch at the end of onCreate logs it.
            trainNumber = trainNumber.trim();

            searchedTrainName = searchedTrainName.substring(0, searchedTrainName.lastIndexOf("-"));
            searchedTrainName = searchedTrainName.trim();

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(trainNumber + ": " + searchedTrainName);

            summaryCard = (CardView) findViewById(R.id.cardview3);
            // The summary card, list and share button start hidden and are shown only by the
            // tasks' onPostExecute.
            summaryCard.setVisibility(View.GONE);

            messageText = (TextView) findViewById(R.id.text_view_details);

            adContainer = (FrameLayout) findViewById(R.id.ad_container);

            // The banner is created in code and added to the container. Its size is set before
            // loadAd is called.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // The adaptive banner width is in dp: the pixel width divided by density. For example,
            // 1080 px at density 2.625 gives 411 dp after the int cast.
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);

            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

            getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

            statusText = (TextView) findViewById(R.id.txtStatus);

            statusCard = (CardView) findViewById(R.id.cv_status);

            listCard = (CardView) findViewById(R.id.cardview1);

            listView = (ListView) findViewById(R.id.list_view);
            listView.setVisibility(View.GONE);

            dateSpinner = (Spinner) findViewById(R.id.sp_date);

            shareButton = (FloatingActionButton) findViewById(R.id.shareBtn);
            shareButton.setVisibility(View.GONE);

            // Without permission, the tap requests both storage permissions and shows a hint. With
            // permission, it saves a screenshot and opens a share chooser.
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Toast toast;

                    if (hasStoragePermission) {

                        // Captures the whole window from the root view's drawing cache. The cache
                        // is enabled just for this capture and turned off right after.
                        View rootView = getWindow().getDecorView().
                                findViewById(android.R.id.content).getRootView();
                        rootView.setDrawingCacheEnabled(true);

                        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);

                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

                        File fileDir = new File(filePath);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }

                        // The suffix is a random number from 1000 to 9999, because (int)(random *
                        // 9000) lies in 0..8999. Repeated shares of one train therefore usually
                        // get different file names.
                        String fileNo = trainNumber + ": " + searchedTrainName + "_" + String.valueOf((int) (Math.random() * 9000) + 1000);
                        String fileName = fileNo + ".png";
                        File f = new File(filePath, fileName);

                        // A write failure is only printed, and the share still goes ahead with the
                        // same File.
                        try {
                            FileOutputStream fout = new FileOutputStream(f);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fout);
                            fout.flush();
                            fout.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The authority is the package name plus ".fileprovider" and must match
                        // the app's provider declaration. FLAG_GRANT_READ_URI_PERMISSION lets the
                        // receiving app read the image.
                        Uri bmpUri = FileProvider.getUriForFile(LiveStatusResult.this,
                                getApplicationContext().getPackageName() + ".fileprovider", f);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        share.putExtra(Intent.EXTRA_TEXT, "Hey, check the live running status of \n*" + trainNumber.trim() + ": " + searchedTrainName.trim() + "*" + "\n\nTo know more, install this awesome app:" + "\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
                        share.putExtra(Intent.EXTRA_STREAM, bmpUri);

                        // A successful launch returns before toast.show. The toast therefore
                        // appears only when no app can take the share or when permission is
                        // missing.
                        try {
                            startActivity(Intent.createChooser(share, "Share Live Status"));
                            return;
                        } catch (ActivityNotFoundException ex) {
                            toast = Toast.makeText(LiveStatusResult.this, "No App Available", Toast.LENGTH_SHORT);
                        }

                    } else {

                        // Both permissions go in one request. The answer arrives in
                        // onRequestPermissionsResult, and the user taps again to actually share.
                        ActivityCompat.requestPermissions(LiveStatusResult.this, storagePermissions, permissionRequestCode);

                        toast = Toast.makeText(LiveStatusResult.this, "Please allow permission to share.", Toast.LENGTH_LONG);

                    }

                    toast.show();
                }
            });


            // The adapter works straight on the dates list, so the spinner shows the header entry
            // at position 0 as well.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dates) {
                // the first entry is a non-selectable header
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Grays the header row in the drop-down and keeps the other rows black. A
                    // failure here only leaves the default color.
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView;

                    try {

                        if (position == 0) {
                            mTextView.setTextColor(Color.GRAY);
                            mTextView.setTextColor(ContextCompat.getColor(LiveStatusResult.this, R.color.place_autocomplete_search_url));
                        } else {
                            mTextView.setTextColor(Color.BLACK);
                        }
                    } catch (Exception e) {
                    }

                    return mView;
                }

            };

            dateSpinner.setAdapter(adapter);

            dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // The spinner position is used directly as the index into dates, header
                    // included.
                    selectedDate = dates.get(i);

                    // skip the callback fired by the initial setSelection
                    if (spinnerReady) {
                        // With intent data, a date change only re-renders locally. Otherwise it
                        // goes back through the network check and a fresh scrape.
                        if (requestType.equalsIgnoreCase("with_data")) {
                            new DelayLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } else {
                            loadStatus();
                        }

                    }

                    spinnerReady = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Selects the launch date. The callback this triggers is the one spinnerReady skips,
            // so the load just below is the only initial load.
            dateSpinner.setSelection(dates.indexOf(selectedDate));

            // Local rendering needs both the "with_data" type and at least one per-date list.
            // Otherwise the status page is fetched.
            if (requestType.equalsIgnoreCase("with_data") && dataByDate.size() > 0) {
                new DelayLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                loadStatus();
            }

        } catch (Exception ex) {

            loadingIndicator.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            bundle.putString("Type", "CATCH");
            bundle.putString("Class", "LiveStatusResult constructor");
            bundle.putString("error", "src:: " + searchedTrainName);
            analytics.logEvent("device_error", bundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Scrapes one day's status page off the main thread into its own rows list and the shared
     * headline, then fills the list and cards in onPostExecute. onPreExecute runs first on the
     * main thread to empty the activity's lists.
     */
    public class StatusFetchTask extends AsyncTask<String, Void, String> {

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        /**
         * Index of the row marked as current. It stays 0 when no card carries the marker, so the
         * list then scrolls to the top.
         */
        int currentPos;

        @Override
        protected String doInBackground(String... params) {

            // a date like "Today (yesterday)" is reduced to the day key inside the brackets
            if (selectedDate.contains("(")) {
                selectedDate = selectedDate.substring(selectedDate.indexOf("(") + 1, selectedDate.indexOf(")"));
                selectedDate = selectedDate.toLowerCase();
            }

            try {

                // The trimmed train number goes in the path and the day key in the day query
                // parameter.
                String htmlUrl = "https://www.railmitra.com/train-running-status/" + trainNumber.trim() + "?day=" + selectedDate;
                Element mainDoc = null;

                boolean isDataFetched = false;

                // up to three attempts to load the page
                for (int i = 0; isDataFetched == false && i <= 2; i++) {

                    // Each pass resets the flag. Only a parsed response sets it again, which ends
                    // the loop before the third attempt.
                    isDataFetched = false;
                    try {
                        Connection httpConn = Jsoup.connect(htmlUrl);
                        httpConn.execute();
                        mainDoc = httpConn.response().parse();

                        isDataFetched = true;

                    } catch (Exception e) {
                    }
                }

                // If every attempt failed, mainDoc is still null and the first select throws. This
                // catch swallows that, rows stays empty, and onPostExecute shows the no-data
                // message.
                try {

                    // Positional selectors: the first element with both column classes, then its
                    // second nested div. Inside that, the third and fifth col-12 divs hold the
                    // headline and the train name.
                    Element statusEl = mainDoc.select("div.col-md-8.offset-md-2").get(0);
                    Element statusDiv = statusEl.select("div").get(1);

                    statusTitle = statusDiv.select("div.col-12").get(2).text();
                    trainName = statusDiv.select("div.col-12").get(4).text();

                    System.out.println("title:::::::::::::::::::::::: : " +statusTitle);

                    // Collapses a doubled "Junction Junction" into one word before the headline is
                    // shown.
                    if (statusTitle.contains("Junction Junction")) {
                        statusTitle = statusTitle.replace("Junction Junction", "Junction");

                    }

                    int indx = 0;

                    // Each div.well.well-sm is one station card. A card that throws, for example
                    // because it has no span, is skipped and not added to rows.
                    for (Element el : statusDiv.select("div.well.well-sm")) {

                        // Counts the matched cells so the first five map to fixed keys: name, day
                        // and date, arrival, departure and status. Any later cells are ignored.
                        int count = 0;

                        try {

                            Iterator<Element> details = el.select("div div div").iterator();
                            HashMap<String, String> map = new HashMap<>();

                            // the current station is marked by a flashing indicator
                            boolean isCurrentStation = el.select("span").get(0).attr("class").equalsIgnoreCase("ind-flash");

                            if (isCurrentStation) {

                                map.put("isCurStn", "true");

                                // indx counts the cards that passed the marker check so far.
                                // currentPos is therefore this card's position in rows when every
                                // earlier card was added.
                                currentPos = indx;

                            } else {
                                map.put("isCurStn", "false");
                            }

                            indx++;

                            while (details.hasNext()) {

                                Element td = details.next();

                                count++;
                                switch (count) {

                                    case 1:

                                        String stnName = td.text();
                                        System.out.println(count + ": data::::::::::::= td:: " + stnName.trim());

                                        map.put("stnName", stnName.trim());

                                        break;

                                    case 2:

                                        // The second cell carries two spans, the day first and
                                        // then the date.
                                        String day = td.select("span").get(0).text();
                                        String stnDate = td.select("span").get(1).text();
                                        System.out.println(count + ": data::::::::::::= td:: " + day.trim());
                                        map.put("day", day.trim());
                                        map.put("date", stnDate.trim());

                                        break;

                                    case 3:

                                        String arr = td.select("span").text();
                                        System.out.println(count + ": data::::::::::::= td:: " + arr.trim());
                                        map.put("arr", arr.trim());

                                        break;

                                    case 4:

                                        String dep = td.select("span").text();
                                        System.out.println(count + ": data::::::::::::= td:: " + dep.trim());
                                        map.put("dep", dep.trim());

                                        break;

                                    case 5:

                                        String status = td.select("span").text();
                                        System.out.println(count + ": data::::::::::::= td:: " + status.trim());
                                        map.put("status", status.trim());

                                        break;
                                }


                            }
                            // The map is added even when the card had fewer than five cells, so
                            // some keys may be missing.
                            rows.add(map);

                        } catch (Exception ex) {

                            System.out.println("data::::::::::::= Exception:: " + ex.getMessage());

                        }

                    }

                } catch (Exception ex) {
                }

            } catch (Exception ex) {

                System.out.println("LiveStatus::::: " + "CATCH:: " + ex.getMessage());
            }

            return null;
        }

        @SuppressLint("RestrictedApi")
        @Override
        protected void onPostExecute(String params) {
            super.onPostExecute(params);

            // The list card and list are shown in both outcomes. The branch below chooses between
            // the status card with the scraped rows and the message asking for another date.
            loadingIndicator.setVisibility(View.GONE);

            try {

                listCard.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);

                if (rows.size() > 0) {

                    final BaseAdapter adapter = new LiveStatusAdapter(LiveStatusResult.this, rows, statusTitle, trainName);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Scrolls so that the current station row sits at the top of the list.
                    listView.smoothScrollToPositionFromTop(currentPos, 0);

                    statusCard.setVisibility(View.VISIBLE);
                    statusText.setText(statusTitle);

                    statusText.startAnimation(AnimationUtils.loadAnimation(LiveStatusResult.this, R.anim.fade_in));

                    messageText.setVisibility(View.GONE);

                    summaryCard.setVisibility(View.VISIBLE);

                } else {

                    statusCard.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("Data not available, please select another date.");

                    summaryCard.setVisibility(View.GONE);

                }

                // The share button shows only when rows came back.
                shareButton.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);

            } catch (Exception ex) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // removeAll on the list itself empties it. The qualified name is needed because the
            // task's own rows field hides the activity's field.
            LiveStatusResult.this.rows.removeAll(LiveStatusResult.this.rows);
            groupedRows.removeAll(groupedRows);

            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the selected date from intent data without any network access. onPreExecute resets
     * the shared list, index and headline, and doInBackground picks the date's rows and builds the
     * delay text and headline. onPostExecute then shows them with ScheduleTimelineAdapter.
     */
    public class DelayLoadTask extends AsyncTask<String, Void, String> {

        String delayText = "";

        @Override
        protected String doInBackground(String... string) {

            int datePos = 0;

            try {

                // the spinner's first entry is a header, so data positions are shifted by one
                datePos = dates.indexOf(selectedDate) - 1;

            } catch (Exception ex) {

                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "LiveStatusResult - LoadDataAsyncTask");
                bundle.putString("error", trainNumber + " // " + dates.toString() + " // " + selectedDate + " // " + ex.getMessage());
                analytics.logEvent("device_error", bundle);

            }

            {

                // Appends to stationRows and relies on onPreExecute having emptied it, so the list
                // holds only this date's rows.
                stationRows.addAll(dataByDate.get(datePos));

                currentStationCode = variablesByDate.get(datePos).get("curStn").trim();
                departedFlag = variablesByDate.get(datePos).get("departed");

                // The first row whose stnCode matches wins. With no match, currentIndex keeps the
                // 0 set in onPreExecute.
                for (int i = 0; i < stationRows.size(); i++) {

                    String stnCode = stationRows.get(i).get("stnCode").trim();

                    if (stnCode.equalsIgnoreCase(currentStationCode)) {

                        currentIndex = i;
                        break;

                    }

                }

                // Reads the delay as whole minutes from the current row's delayDep.
                delayText = stationRows.get(currentIndex).get("delayDep").trim();

                if (delayText.equalsIgnoreCase("0")) {

                    delayText = "No Delay";

                } else {

                    boolean isEarly = false;

                    // a negative delay means the train is early
                    if (delayText.contains("-")) {

                        isEarly = true;
                        delayText = delayText.replace("-","");

                    }

                    // Worked example: "-75" is early, and 75 minutes gives hrs 1 and min 15,
                    // padded to "01" and "15", so the text is "01 hours 15 minutes early". "45"
                    // gives hours "00", which is dropped, leaving "45 minutes".
                    int delTime = Integer.parseInt(delayText);

                    int hrs = delTime / 60;
                    int min = delTime % 60;

                    String hrsString = String.valueOf(hrs);
                    String minString = String.valueOf(min);

                    if (hrs < 10) {
                        hrsString = "0" + hrsString;
                    }

                    if (min < 10) {
                        minString = "0" + minString;
                    }

                    delayText = (hrsString.equalsIgnoreCase("00") ? "" : hrsString + " hours ")
                            + minString + (isEarly ? " minutes early" : " minutes");

                }

                // Index 0 reads "Not Started" until the train has departed it, which is also the
                // result when no row matched curStn. The last row reads "Reached" with actArr.
                // Any other row uses the departed flag to pick "Departed" with actDep or "Reached"
                // with actArr.
                if (currentIndex == 0 && !departedFlag.equalsIgnoreCase("true")) {
                    statusTitle = "Not Started";
                } else if (currentIndex == stationRows.size() - 1) {

                    // If getStationCode throws, the headline falls back to the bare code; the
                    // departed and reached branches below do the same.
                    try {
                        statusTitle = "Reached " + stationLookup.getStationCode(currentStationCode) + " - " + currentStationCode + " at " + stationRows.get(currentIndex).get("actArr").trim()
                                + "\nDelay: " + delayText;
                    } catch (Exception ex) {
                        statusTitle = "Reached " + currentStationCode + " at " + stationRows.get(currentIndex).get("actArr").trim()
                                + "\nDelay: " + delayText;
                    }

                } else {
                    if (departedFlag.equalsIgnoreCase("true")) {

                        try {
                            statusTitle = "Departed " + stationLookup.getStationCode(currentStationCode) + " - " + currentStationCode + " at " + stationRows.get(currentIndex).get("actDep").trim()
                                    + "\nDelay: " + delayText;
                        } catch (Exception ex) {
                            statusTitle = "Departed " + currentStationCode + " at " + stationRows.get(currentIndex).get("actDep").trim()
                                    + "\nDelay: " + delayText;
                        }

                    } else {

                        try {
                            statusTitle = "Reached " + stationLookup.getStationCode(currentStationCode) + " - " + currentStationCode + " at " + stationRows.get(currentIndex).get("actArr").trim()
                                    + "\nDelay: " + delayText;
                        } catch (Exception ex) {
                            statusTitle = "Reached " + currentStationCode + " at " + stationRows.get(currentIndex).get("actArr").trim()
                                    + "\nDelay: " + delayText;
                        }

                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike StatusFetchTask, this always shows the status card and share button and makes
            // no empty check.
            super.onPostExecute(result);

            listCard.setVisibility(View.VISIBLE);

            // ScheduleTimelineAdapter receives the current index along with the rows, and the list
            // then scrolls that row to the top.
            final BaseAdapter adapter = new ScheduleTimelineAdapter(LiveStatusResult.this, stationRows, currentIndex);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            listView.smoothScrollToPositionFromTop(currentIndex, 0);

            statusCard.setVisibility(View.VISIBLE);
            statusText.setText(statusTitle);

            statusText.startAnimation(AnimationUtils.loadAnimation(LiveStatusResult.this, R.anim.fade_in));

            messageText.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);

            loadingIndicator.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The summary card is hidden here, and this task does not show it again.
            summaryCard.setVisibility(View.GONE);

            stationRows.clear();
            currentIndex = 0;
            // Resets the shared list, index and headline on the main thread before the background
            // step rebuilds them for the new date.
            statusTitle = "-";

            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(
                requestCode, permissions,
                grantResults);

        // Walks the permissions and grantResults arrays in step. Granting either storage
        // permission sets hasStoragePermission, and nothing here clears it when a permission is
        // denied.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                }
            }
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                }
            }
        }
    }
}
