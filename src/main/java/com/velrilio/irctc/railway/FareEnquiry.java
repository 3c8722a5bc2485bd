/*
 * Runs the fare enquiry screen. The user picks a train and two stations, each written as "Name -
 * CODE". submit checks that format, copies the codes and today's date into shared preferences,
 * records the query in a local history table and opens FareEnquiryResult with the codes as extras.
 * onResume calls refreshHistory, and tapping a history row repeats the same launch. onCreate loads
 * train suggestions in the background, and the train field's text listener or a from_class of "st"
 * binds the station fields; ScheduleLoadTask then offers the train's stops from a remote
 * timetable, falling back to the local train database.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.FareEntryAdapter;
import adapters.SuggestionAdapter;
import analytics.BundleFactory;
import drawables.DrawableBounds;
import app.history.FareEnquiryLegacyDb;
import app.preferences.PreferenceWriter;
import app.railway.results.ApiClient;
import app.theme.StyleableIds;
import app.traindata.TrainDataAdapter;
import app.util.AdManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selected date, the intent arguments and the views that submit and the background tasks
 * read. sourceInput and destInput are assigned only when the train text listener or
 * ScheduleLoadTask.onPostExecute runs, not directly in onCreate.
 */
public class FareEnquiry extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    Intent navIntent;
    /**
     * Set at the end of onCreate from the current calendar. month keeps Calendar's zero-based
     * value, so every place that stores it adds 1.
     */
    private int year;
    private int month;
    private int day;
    AutoCompleteTextView sourceInput;
    AutoCompleteTextView destInput;
    AutoCompleteTextView trainInput;
    SharedPreferences prefs;
    FareEnquiryLegacyDb db;
    NonScrollListView resultList;
    LinearLayout resultContainer;
    TextView clearHistoryLink;
    ArrayList<String> trainNames;
    ProgressDialog progressDialog;
    LinearLayout clearContainer;
    private FirebaseAnalytics analytics;
    /**
     * Intent arguments read in onCreate. A fromClassArg of "st" makes the screen prefill stations
     * from the train's schedule, and an empty value lets srcArg and dstArg fill the station
     * fields.
     */
    String trainArg = "";
    String srcArg = "";
    String dstArg = "";
    String fromClassArg = "";
    /**
     * Trimmed train text captured in onCreate just before ScheduleLoadTask starts; the task's
     * doInBackground takes the train code from it, so it must be set before the task executes.
     */
    String pendingTrain = null;

    /**
     * Click handler for the search button: it validates the fields, saves the enquiry to prefs and
     * history, then starts FareEnquiryResult. Any failing check shows a message and returns before
     * anything is written.
     */
    public void submit(View view) {

        if (!StyleableIds.isNetworkAvailable(this)) {
            // When offline, this shows a non-cancelable dialog whose No button finishes the
            // activity; the return below means nothing is submitted whichever button is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.alert_no_internet))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new NoOpDialogClickListener())
                    .setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int n) {
                            finish();
                        }
                    });
            builder.create().show();
            return;
        }

        Toast toast;
        String train = trainInput.getText().toString().trim();
        // The train text must be "Name - NUMBER"; the part after the last dash is the code the
        // result screen receives.
        if (!train.contains("-")) {
            toast = Toast.makeText(FareEnquiry.this, getResources().getString(R.string.toast_train_name), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // Length is checked on the untrimmed text, so any value of two or more characters passes;
        // the dash check below then rejects free text without a code.
        if (sourceInput.getText().toString().length() < 2 || destInput.getText().toString().length() < 2) {
            toast = Toast.makeText(FareEnquiry.this, getResources().getString(R.string.toast_provide_source_and_destination), Toast.LENGTH_LONG);
            toast.show();
            return;
        }


        if (!(sourceInput.getText().toString().trim().contains("-") && destInput.getText().toString().trim().contains("-"))) {
            toast = Toast.makeText(FareEnquiry.this, getResources().getString(R.string.toast_enter_valid_station), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        String srcText = sourceInput.getText().toString();
        // Codes are the text after the last dash, trimmed: "New Delhi - NDLS" gives "NDLS", and
        // "Avadh Express(PT) - 19038" gives train code "19038" with name "Avadh Express(PT)".
        // Cutting at the last dash keeps names that contain dashes intact.
        String srcCodeStr = srcText.substring(srcText.lastIndexOf("-") + 1).trim();
        String dstText = destInput.getText().toString();
        String dstCodeStr = dstText.substring(dstText.lastIndexOf("-") + 1).trim();
        String trainCodeStr = train.substring(train.lastIndexOf("-") + 1).trim();
        String trainNameStr = train.substring(0, train.lastIndexOf("-")).trim();

        // The history tap handler writes these same keys, plus the date and the withclass and tag
        // values, so whatever reads them gets the same shape from both entry points.
        PreferenceWriter.writeString(this.prefs, "srccode", srcCodeStr);
        PreferenceWriter.writeString(this.prefs, "dstcode", dstCodeStr);
        PreferenceWriter.writeString(this.prefs, "traincode", trainCodeStr);
        PreferenceWriter.writeString(this.prefs, "trainname", trainNameStr);
        // commit writes synchronously before the result activity starts; month is stored
        // one-based, so January (Calendar value 0) is saved as "1".
        this.prefs.edit().putString("day", String.valueOf(day)).commit();
        this.prefs.edit().putString("month", String.valueOf(month + 1)).commit();
        this.prefs.edit().putString("year", String.valueOf(year)).commit();
        PreferenceWriter.writeString(this.prefs, "withclass", "yes");
        PreferenceWriter.writeString(this.prefs, "tag", "seat");
        String src = sourceInput.getText().toString();
        final String dst = destInput.getText().toString();
        // Looks for a history row with the same three full field texts, bound as parameters; rows
        // store the raw texts, not the extracted codes.
        String query = "select * from fare_enquiry"
                + " where " + "src" + "=? AND "
                + "dst" + "=? AND "
                + "train_name_number" + "=?";
        boolean existsAlready = false;
        Cursor cursor = db.getReadableDatabase().rawQuery(query, new String[]{src, dst, train});
        cursor.moveToFirst();
        // A match is deleted by its sno and inserted again, so a repeated enquiry gets a fresh row
        // instead of a duplicate; the reinsert runs only if the delete succeeded.
        if (!cursor.isAfterLast()) {
            existsAlready = true;
            String sno = cursor.getString(cursor.getColumnIndex("sno"));
            boolean deleted = false;
            try {
                db.getReadableDatabase().execSQL("delete from fare_enquiry where sno = " + sno);
                deleted = true;
            } catch (Exception exception) {
                System.out.println("DB=-=- deleteException:: " + exception.getMessage());
            }
            if (deleted) {
                try {
                    db.insertFareEnquiry(src, dst, train);
                } catch (Exception ignored) {
                }
            }
        }
        // New combinations are inserted once; existsAlready stops a second insert after the
        // reinsert above.
        if (!existsAlready) {
            try {
                db.insertFareEnquiry(sourceInput.getText().toString(), destInput.getText().toString(), train);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The result screen receives only codes, with showad "1" as on the history path;
        // AdManager.showInterstitial is called after startActivity.
        Intent intent = new Intent(FareEnquiry.this, FareEnquiryResult.class);
        intent.putExtra("src_code", srcCodeStr.trim());
        intent.putExtra("showad", "1");
        intent.putExtra("dst_code", dstCodeStr.trim());
        intent.putExtra("train_code", trainCodeStr.trim());
        FareEnquiry.this.startActivity(intent);
        AdManager.showInterstitial(FareEnquiry.this);
        return;

    }

    /**
     * Reloads all history rows, hides the history block when there are none, and rebinds the list
     * adapter and both click handlers. The handlers capture this snapshot of entries, so row
     * positions stay valid until the next refresh. It runs from onResume and after clearing, so
     * rows written by submit appear when the user returns.
     */
    private void refreshHistory() {
        ArrayList<ArrayList<String>> entries = db.getFareEnquiries();
        if (entries.size() > 0) {
            resultContainer.setVisibility(View.VISIBLE);
        } else {
            resultContainer.setVisibility(View.GONE);
        }
        resultList = findViewById(R.id.lv_fare_enquiry_result);
        FareEntryAdapter adapter = new FareEntryAdapter(FareEnquiry.this, entries);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!StyleableIds.isNetworkAvailable(FareEnquiry.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FareEnquiry.this);
                    builder.setMessage(getResources().getString(R.string.alert_no_internet))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new NoOpDialogClickListener())
                            .setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int n) {
                                    finish();
                                }
                            });
                    builder.create().show();
                    return;
                }

                // Each row holds source, destination and train text at indices 1, 2 and 3, in the
                // "Name - CODE" form submit saved, and codes are cut out the same way; no format
                // check is repeated here.
                String train = entries.get(i).get(3);
                String srcText = entries.get(i).get(1);
                String dstText = entries.get(i).get(2);
                String srcCodeStr = srcText.substring(srcText.lastIndexOf("-") + 1).trim();
                String dstCodeStr = dstText.substring(dstText.lastIndexOf("-") + 1).trim();
                String trainCodeStr = train.substring(train.lastIndexOf("-") + 1).trim();
                String trainNameStr = train.substring(0, train.lastIndexOf("-")).trim();
                PreferenceWriter.writeString(prefs, "srccode", srcCodeStr);
                PreferenceWriter.writeString(prefs, "dstcode", dstCodeStr);
                PreferenceWriter.writeString(prefs, "traincode", trainCodeStr);
                PreferenceWriter.writeString(prefs, "trainname", trainNameStr);
                prefs.edit().putString("day", String.valueOf(day)).commit();
                prefs.edit().putString("month", String.valueOf(month + 1)).commit();
                prefs.edit().putString("year", String.valueOf(year)).commit();
                PreferenceWriter.writeString(prefs, "withclass", "yes");
                prefs.edit().putString("tag", "seat").commit();

                Intent intent = new Intent(FareEnquiry.this, FareEnquiryResult.class);
                intent.putExtra("src_code", srcCodeStr.trim());
                intent.putExtra("dst_code", dstCodeStr.trim());
                intent.putExtra("showad", "1");
                intent.putExtra("train_code", trainCodeStr.trim());
                FareEnquiry.this.startActivity(intent);

                AdManager.showInterstitial(FareEnquiry.this);

            }
        });
        // Deletes every history row and on success calls refreshHistory, so the list empties and
        // the block is hidden; a failure keeps the old list and shows a toast.
        clearHistoryLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean deleted = false;
                try {
                    db.getReadableDatabase().execSQL("delete from fare_enquiry");
                    deleted = true;
                } catch (Exception exception) {
                    System.out.println("DB=-=- deleteException:: " + exception.getMessage());
                }

                if (deleted) {
                    refreshHistory();
                } else {
                    Toast toast = Toast.makeText(FareEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the screen in an order later steps rely on. prefs, the progress dialog and db exist
     * before any listener or task that uses them is attached, and setting the train text near the
     * end fires the text listener that binds the station fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry);
        setSupportActionBar(findViewById(R.id.fare_toolbar));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_fare_activity));
        this.prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(this);

        final LinearLayout liveStationTab = (LinearLayout) this.findViewById(R.id.lt_live_station);

        liveStationTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                navIntent = new Intent(FareEnquiry.this, LiveStatus.class);
                navIntent.putExtra("src", "");
                startActivity(navIntent);
            }
        });
        final LinearLayout pnrStatusTab = (LinearLayout) this.findViewById(R.id.lt_pnr);

        pnrStatusTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                navIntent = new Intent(FareEnquiry.this, PnrStatus.class);
                startActivity(navIntent);
            }
        });
        // Shared with ScheduleLoadTask, which shows it in onPreExecute and dismisses it in
        // onPostExecute; it must exist before that task starts further down.
        progressDialog = new ProgressDialog(FareEnquiry.this);
        progressDialog.setMessage(getResources().getString(R.string.loader_text));
        progressDialog.setCancelable(false);

        try {
            trainArg = getIntent().getStringExtra("train");
            srcArg = getIntent().getStringExtra("src");
            dstArg = getIntent().getStringExtra("dst");
            fromClassArg = getIntent().getStringExtra("from_class");
        } catch (Exception e) {
            trainArg = "";
            srcArg = "";
            dstArg = "";
            fromClassArg = "";
        }
        db = new FareEnquiryLegacyDb(this);

        try {

            // Whenever the history table is empty at creation, including after a clear, four
            // sample enquiries are inserted so the list has content; an existing history is left
            // untouched.
            ArrayList<ArrayList<String>> entries = db.getFareEnquiries();
            if (entries.size() > 0) {
                Log.d("TAG", "onCreate: have data");
            } else {
                db.insertFareEnquiry("Dibrughar - DBRG", "New Delhi - NDLS", "New Delhi Rajdhani Express(PT) - 12423");
                db.insertFareEnquiry("Harinagar - HIR", "Bandra Terminus - BDTS", "Avadh Express(PT) - 19038");
                db.insertFareEnquiry("Ajmer jn - AII", "Delhi S Rohilla - DEE",  "Chetak Express(PT) - 20474");
                db.insertFareEnquiry("Jammu Tawi - JAT", "New Delhi - NDLS", "Jammu Tawi New Delhi Rajdhani Express - 12426");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdView adView = this.findViewById(R.id.ad_view);
        // FOCUS_BLOCK_DESCENDANTS keeps the ad's child views from taking focus.
        adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        resultContainer = (LinearLayout) findViewById(R.id.lt_fare_enquiry_result);
        clearContainer = (LinearLayout) findViewById(R.id.clear_container);
        clearHistoryLink = (TextView) findViewById(R.id.clear_fare_enquiry);

        trainInput = (AutoCompleteTextView) findViewById(R.id.tfTrainNumberOne);
        // On ACTION_DOWN, a touch at or right of the x that DrawableBounds.iconStartX returns for
        // the right compound drawable (index 2 in left, top, right, bottom order) empties the
        // field and consumes the event; other touches fall through to normal editing.
        trainInput.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= DrawableBounds.iconStartX(trainInput.getCompoundDrawables()[DRAWABLE_RIGHT], trainInput.getWidth() - trainInput.getPaddingRight())) {
                        trainInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Loads train names off the main thread. Failures are swallowed, leaving trainNames
            // unchanged and the train field without suggestions.
            new AsyncTask<Void, Object, Object>() {

                @Override
                protected final Object doInBackground(Void[] voidParams) {
                    // Load train names from the local database
                    try {
                        TrainDataAdapter dbHelper = new TrainDataAdapter(FareEnquiry.this);
                        dbHelper.createDatabase();
                        dbHelper.open();
                        trainNames = dbHelper.getTrainNames();
                        dbHelper.close();

                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    try {
                        // Train name autocomplete from the local database
                        SuggestionAdapter adapter = new SuggestionAdapter(FareEnquiry.this, trainNames);
                        // Suggestions start after one typed character; picking one is handled by
                        // FareStationClickListener.
                        trainInput.setThreshold(1);
                        trainInput.setAdapter(adapter);
                        trainInput.setOnItemClickListener(new com.velrilio.irctc.railway.FareStationClickListener(FareEnquiry.this));
                    } catch (Exception e) {
                    }
                }
            }.execute(new Void[0]);
        } catch (Exception e) {
        }

        trainInput.addTextChangedListener(new TextWatcher() {

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Runs for empty text or when launched with from_class "st": it binds the station
                // fields, attaches their clear-icon handlers, then starts FareStationLoadTask.
                // Because of the empty-text guard, typing a train name does not reload stations.
                if (charSequence.toString().trim().isEmpty() || fromClassArg.equalsIgnoreCase("st")) {
                    sourceInput = findViewById(R.id.tfStationOne);
                    // With no from_class, the saved src1 and dst1 values are shown first and then
                    // replaced by the src and dst intent arguments, so the intent values win.
                    if (fromClassArg.equalsIgnoreCase("")) {
                        sourceInput.setText(prefs.getString("src1", ""));
                    }
                    sourceInput.setOnTouchListener(new FareClearSourceFieldOnTouchListener(FareEnquiry.this));
                    destInput = findViewById(R.id.tfStationTwo);
                    if (fromClassArg.equalsIgnoreCase("")) {
                        destInput.setText(prefs.getString("dst1", ""));
                    }
                    destInput.setOnTouchListener(new FareClearDestFieldOnTouchListener(FareEnquiry.this));
                    if (fromClassArg.equalsIgnoreCase("")) {
                        sourceInput.setText(srcArg);
                        destInput.setText(dstArg);
                    }
                    try {
                        new FareStationLoadTask(FareEnquiry.this).execute(new Void[0]);
                    } catch (Exception e) {
                    }
                }

                // The clear container is visible only while the train field has text.
                if (charSequence.toString().trim().isEmpty()) {
                    clearContainer.setVisibility(View.GONE);
                } else {
                    clearContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }


            @Override
            public final void afterTextChanged(Editable editable) {

            }
        });
        // setText fires onTextChanged above, so the station fields are bound during onCreate. For
        // "st" the task runs on the thread pool rather than AsyncTask's default serial executor,
        // so it does not queue behind the train-name task.
        trainInput.setText(trainArg);
        if (fromClassArg.equalsIgnoreCase("st")) {
            pendingTrain = trainInput.getText().toString().trim();
            new ScheduleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }
        // Today's date is taken once at creation; the saved day, month and year stay the same
        // until the activity is recreated.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * The up arrow closes the screen; other items go to the default handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    /**
     * History is reloaded on each resume, which picks up the row submit wrote before the result
     * screen opened.
     */
    @Override
    public final void onResume() {
        super.onResume();
        refreshHistory();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    /**
     * Replaces the station suggestions with the stops of pendingTrain. doInBackground tries a
     * remote timetable chosen by preference values, then falls back to the local schedule.
     * onPostExecute clears both station fields and binds the resulting list, or all local stations
     * when useDbList is still set.
     */
    final class ScheduleLoadTask extends AsyncTask {
        final FareEnquiry fareEnquiry = FareEnquiry.this;
        /**
         * Stops in order as "Name - CODE"; for "st" the first and last entries become source and
         * destination.
         */
        ArrayList<String> entries = new ArrayList<>();
        /**
         * Set when a source fails. doInBackground clears it before the local fallback and sets it
         * again only if that fallback throws, so onPostExecute sees true only when the local
         * schedule could not be read.
         */
        boolean useDbList = false;
        /**
         * Last remote URL tried, kept for the error event that onPostExecute logs.
         */
        String lastUrl = "";

        /**
         * Fills entries from the schedule service in the preferences. entries is cleared first, so
         * earlier content is replaced. A null response leaves entries unchanged; an unreadable one
         * sets useDbList.
         */
        private void loadFromApi(String trainCode) {
            String urlInfo;
            // The URL is the base from preference "train_igo_details_Info" plus "/", the train
            // code and an English language parameter; the header value also comes from
            // preferences.
            urlInfo = prefs.getString("train_igo_details_Info", "") + "/" + trainCode + "?languageCode=en";
            System.out.println("===>>>  CALL API  :: URL:: url_info" + " ====>>>>  " + urlInfo);
            final String header = prefs.getString("header_igo_api", "");
            final String response = ApiClient.fetchWithApiKey(FareEnquiry.this, urlInfo, header);
            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // data.info.doo is required: if it is missing, a JSONException is thrown
                    // before entries is touched.
                    String daysOfRun = jsonResponse.getJSONObject("data").getJSONObject("info").getString("doo");

                    // Days of operation are read but not used
                    String[] days = daysOfRun.split(",");
                    for (int k = 0; k < days.length; k++) {
                        if (!days[k].trim().equalsIgnoreCase("Mon") && !days[k].trim().equalsIgnoreCase("Tue")
                                && !days[k].trim().equalsIgnoreCase("Wed") && !days[k].trim().equalsIgnoreCase("Thu")
                                && !days[k].trim().equalsIgnoreCase("Fri") && !days[k].trim().equalsIgnoreCase("Sat")) {
                            days[k].trim().equalsIgnoreCase("Sun");
                        }
                    }
                    JSONArray jsonArray = jsonResponse.getJSONObject("data").getJSONArray("schedules");
                    // Clearing happens only after the schedules array is found, so a response
                    // without it keeps any earlier entries.
                    entries.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each schedule item contributes its destination's local name and code, in
                        // the "Name - CODE" form that submit parses.
                        String stationName = jsonObject.getJSONObject("destination").getString("localName");
                        String stationCode = jsonObject.getJSONObject("destination").getString("code");
                        Log.d("check876", "get_Details_Api: " + stationCode);
                        entries.add(stationName + " - " + stationCode);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    useDbList = true;
                }
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Fields are emptied and their clear handlers replaced before suggestions are bound,
            // so text set earlier by the text listener is dropped.
            super.onPostExecute(result);
            sourceInput = FareEnquiry.this.findViewById(R.id.tfStationOne);
            sourceInput.setText("");
            sourceInput.setOnTouchListener(new ClearSourceIconTouchListener(this));
            destInput = findViewById(R.id.tfStationTwo);
            destInput.setText("");
            destInput.setOnTouchListener(new ClearDestIconTouchListener(this));
            // Suggestions come from entries, and for "st" the first and last stops fill source and
            // destination. With an empty list, entries.get(0) throws inside this try, leaving the
            // adapter set and the fields blank.
            if (!useDbList) {
                try {
                    SuggestionAdapter adapter = new SuggestionAdapter(FareEnquiry.this, entries);
                    sourceInput.setThreshold(1);
                    sourceInput.setAdapter(adapter);
                    destInput.setThreshold(1);
                    destInput.setAdapter(adapter);
                    if (fromClassArg.equalsIgnoreCase("st")) {
                        sourceInput.setText(entries.get(0));
                        destInput.setText(entries.get(entries.size() - 1));
                    }
                } catch (Exception exception) {
                }
            } else {
                // This branch offers every station from the local database, joining each row's
                // first two columns as "Name - CODE". Errors here go to analytics with the last
                // URL.
                try {
                    TrainDataAdapter dbHelper = new TrainDataAdapter(FareEnquiry.this);
                    dbHelper.createDatabase();
                    dbHelper.open();
                    final ArrayList<ArrayList<String>> rows = dbHelper.getStationList();
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < rows.size(); i++) {
                        list.add(rows.get(i).get(0) + " - " + rows.get(i).get(1));
                    }
                    SuggestionAdapter adapter = new SuggestionAdapter(FareEnquiry.this, list);
                    sourceInput.setThreshold(1);
                    sourceInput.setAdapter(adapter);
                    destInput.setThreshold(1);
                    destInput.setAdapter(adapter);

                } catch (Exception e) {
                    Bundle params = BundleFactory.create("Type", "CATCH", "Class", "FareEnquiry");
                    params.putString("Url", lastUrl);
                    params.putString("error", e.getMessage());
                    analytics.logEvent("device_error", params);
                }

            }
            // Dismissed in every outcome, matching the show in onPreExecute.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // trainCode starts empty so the fallback always has a defined value. dbHelper stays
            // null if anything before its creation throws; the fallback then fails too, and
            // useDbList ends true.
            String trainCode = "";
            TrainDataAdapter dbHelper = null;
            try {
                // "Avadh Express(PT) - 19038" yields "19038"; text without a dash gives
                // lastIndexOf -1, so the whole trimmed text is used.
                trainCode = pendingTrain.substring(pendingTrain.lastIndexOf("-") + 1).trim();
                dbHelper = new TrainDataAdapter(FareEnquiry.this);
                dbHelper.createDatabase();
                dbHelper.open();
                // The remote source is chosen from preferences: a timetable link containing the
                // marker checked here uses a trainNo query; otherwise flag_traindetails "1" uses a
                // trainNum query on the same link, and any other case goes to loadFromApi.
                if (prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    lastUrl = prefs.getString("link_timetable", "") + "?trainNo=" + trainCode;
                    String response = ApiClient.fetchWithAuth(FareEnquiry.this, lastUrl);
                    if (response != null) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // The name for each Schedule item's StationCode is looked up in the
                            // local database. A missing DaysOfRun object or day key throws, which
                            // sets useDbList, and the fallback then discards these stops.
                            JSONArray jsonArray = jsonResponse.getJSONArray("Schedule");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                entries.add(dbHelper.getStationCode((jsonObject.getString("StationCode")).trim()) + " - " + (jsonObject.getString("StationCode")).trim());
                            }
                            JSONObject jsonObject = jsonResponse.getJSONObject("DaysOfRun");
                            if (jsonObject != null) {
                                jsonObject.getBoolean("Sun");
                                jsonObject.getBoolean("Mon");
                                jsonObject.getBoolean("Tue");
                                jsonObject.getBoolean("Wed");
                                jsonObject.getBoolean("Thu");
                                jsonObject.getBoolean("Fri");
                                jsonObject.getBoolean("Sat");
                            }
                        } catch (Exception exception) {
                            useDbList = true;
                        }
                    } else {
                        // A null response goes straight to the local fallback.
                        useDbList = true;
                    }
                } else if (prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")) {
                    lastUrl = prefs.getString("link_timetable", "") + "?trainNum=" + trainCode;
                    String response = ApiClient.fetchWithAuth(FareEnquiry.this, lastUrl);
                    if (response != null) {
                        JSONObject jsonResponse = new JSONObject(response);
                        // daysRunning must contain ": ", because split index 1 is read; "Runs On:
                        // Mon Wed" gives "Mon Wed". Without the separator, the outer catch sends
                        // the task to the fallback.
                        String daysOfRun = jsonResponse.getString("daysRunning").split(": ")[1];
                        // Days of operation are read but not used
                        String[] days = daysOfRun.split(" ");
                        for (int i = 0; i < days.length; i++) {
                            if (!days[i].trim().equalsIgnoreCase("Mon") && !days[i].trim().equalsIgnoreCase("Tue")
                                    && !days[i].trim().equalsIgnoreCase("Wed") && !days[i].trim().equalsIgnoreCase("Thu")
                                    && !days[i].trim().equalsIgnoreCase("Fri") && !days[i].trim().equalsIgnoreCase("Sat")) {
                                days[i].trim().equalsIgnoreCase("Sun");
                            }
                        }
                        JSONArray jsonArray = jsonResponse.getJSONArray("scheduleData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The station code is the text inside the last parentheses of
                            // stationName, so "Ajmer Jn (AII)" gives "AII"; the displayed name
                            // comes from the local database, not from the response.
                            String code = ((jsonObject.getString("stationName")).substring((jsonObject.getString("stationName")).lastIndexOf("(") + 1, (jsonObject.getString("stationName")).lastIndexOf(")"))).trim();
                            entries.add(dbHelper.getStationCode(code) + " - " + code);
                        }
                    } else {
                        // loadFromApi runs here, but useDbList is set right after, so the fallback
                        // below clears what it loaded and uses the local schedule.
                        loadFromApi(trainCode);
                        useDbList = true;
                    }
                } else {
                    // Only this path can end with stops from loadFromApi; a null response there
                    // leaves entries empty with useDbList false.
                    loadFromApi(trainCode);
                }
            } catch (Exception e) {
                useDbList = true;
            }
            // Local fallback: entries are rebuilt from the train's local schedule, and the flag is
            // cleared first so it ends true only if this block throws.
            if (useDbList) {
                useDbList = false;
                // A remote source may have added some stops before failing.
                entries.clear();
                try {
                    ArrayList<String> trainDetailsList;
                    // Index 4 of the train details holds a string whose first seven characters are
                    // compared with "Y". The leading space keeps part 1 as the first character,
                    // since split("") yields single characters: " YNY…" gives " ", "Y", "N", "Y"
                    // and so on. A string shorter than seven characters throws, and the fallback
                    // fails.
                    trainDetailsList = dbHelper.getTrainDetails(trainCode);
                    String days = trainDetailsList.get(4).trim();
                    String[] daysParts = (" " + days).split("");
                    daysParts[1].trim().equalsIgnoreCase("Y");
                    daysParts[2].trim().equalsIgnoreCase("Y");
                    daysParts[3].trim().equalsIgnoreCase("Y");
                    daysParts[4].trim().equalsIgnoreCase("Y");
                    daysParts[5].trim().equalsIgnoreCase("Y");
                    daysParts[6].trim().equalsIgnoreCase("Y");
                    daysParts[7].trim().equalsIgnoreCase("Y");
                    // The schedule is fetched by index 0 of the train details; each stop's first
                    // column is its code, and its name is looked up as in the remote paths.
                    ArrayList<ArrayList<String>> stationList = dbHelper.getSchedule(trainDetailsList.get(0).trim());
                    for (int i = 0; i < stationList.size(); i++) {
                        ArrayList<String> stationCodes = stationList.get(i);
                        String stationCode = stationCodes.get(0);
                        entries.add(dbHelper.getStationCode(stationCode) + " - " + stationCode);
                    }
                } catch (Exception exception) {
                    useDbList = true;
                }
            }
            return null;
        }

        @Override
        protected final void onPreExecute() {
            // Shows the shared dialog unless it is already visible; onPostExecute hides it.
            super.onPreExecute();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
