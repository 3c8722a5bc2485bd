/*
 * Runs the search screen for trains between two stations. It fills the two station fields from
 * saved preferences, loads station suggestions on a background task, and lists past searches read
 * from a local history database. onCreate must run first because it sets up prefs, dbHelper and
 * the views that refreshTrainList and submit use. onResume then calls refreshTrainList to rebuild
 * the history list. When the device is online and the input is valid, both a tapped history row
 * and submit write the route and date into prefs and start Trainresult with src, dst, day, month,
 * year and showad extras.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapters.RouteAdapter;
import adapters.SuggestionAdapter;
import app.history.HistoryDatabase;
import app.traindata.TrainDataAdapter;
import app.util.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import drawables.DrawableBounds;
import app.theme.StyleableIds;
import app.preferences.PreferenceWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class FindTrain extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences prefs;
    AutoCompleteTextView sourceStation, destinationStation, dateField;
    LinearLayout resultsContainer;
    TextView clearHistoryButton;
    /**
     * Filled on a worker thread with one trimmed "col0 - col1" string per station row. submit
     * compares the field text with these entries by exact equality, so every station is rejected
     * until the load ends.
     */
    ArrayList<String> routeSuggestions = new ArrayList<>();
    /**
     * Rows from dbHelper.getHistory. The history item click reads indices 1 to 5 of a row as
     * source, destination, day, month and year.
     */
    ArrayList<ArrayList<String>> trainResults = new ArrayList<>();

    HistoryDatabase dbHelper;
    /**
     * Shared by the live-status and PNR click handlers, and each of them overwrites it before
     * starting its activity.
     */
    Intent launchIntent;

    /**
     * The last picked date, with the month zero-based as Calendar returns it. Callers add one
     * before sending it. It is set to today at the end of onCreate and changed only by the date
     * dialog.
     */
    private int selectedYear, selectedMonth, selectedDay;
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_train);
        setSupportActionBar((Toolbar) findViewById(R.id.pnr_app_bar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_trainbet_short));

        findViewById(R.id.live_status_view).setOnClickListener(view -> {
            launchIntent = new Intent(FindTrain.this, LiveStatus.class);
            // LiveStatus always receives an empty src extra from this screen.
            launchIntent.putExtra("src", "");
            startActivity(launchIntent);
        });

        findViewById(R.id.pnr_status_view).setOnClickListener(view -> {
            launchIntent = new Intent(FindTrain.this, PnrStatus.class);
            startActivity(launchIntent);
        });

        AdView adView = findViewById(R.id.adView);
        // FOCUS_BLOCK_DESCENDANTS keeps focus from moving into the ad's child views.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // This private preference file holds the last src, dst, day, month, year and classopt that
        // this screen writes.
        prefs = this.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        dbHelper = new HistoryDatabase(this);
        try {
            // An empty history triggers seeding. A JSONException from getHistory or saveHistory is
            // printed, and the screen carries on without seeded rows.
            ArrayList<ArrayList<String>> myDatabaseEntries = dbHelper.getHistory();
            if (myDatabaseEntries.size() > 0) {
                Log.d("TAG", "onCreate: have data");

            } else {
                // Seed the history with sample routes on first launch
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DAY_OF_MONTH);

                // Months are stored one-based, so Calendar.MONTH 0 is saved as "1". Every seeded
                // row carries today's date.
                dbHelper.saveHistory("Bandra Terminus - BDTS", "Harinagar - HIR", String.valueOf(date), String.valueOf(month + 1), String.valueOf(year));
                dbHelper.saveHistory("Dibrughar - DBRG", "New Delhi - NDLS", String.valueOf(date), String.valueOf(month + 1), String.valueOf(year));
                dbHelper.saveHistory("Ajmer jn - AII", "Delhi S Rohilla - DEE", String.valueOf(date), String.valueOf(month + 1), String.valueOf(year));
                dbHelper.saveHistory("Jammu Tawi - JAT", "New Delhi - NDLS", String.valueOf(date), String.valueOf(month + 1), String.valueOf(year));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Initialize resultsContainer here
        resultsContainer = findViewById(R.id.searchResults);
        clearHistoryButton = findViewById(R.id.clear_history_button);

        sourceStation = findViewById(R.id.source_station_name);
        // Restores the last searched source, or an empty string when none was saved.
        sourceStation.setText(prefs.getString("src", ""));
        sourceStation.setOnTouchListener((view, event) -> {
            int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. A press at or beyond
                // the x that DrawableBounds.iconStartX derives from it and the inner right edge
                // clears the text and consumes the event. Any other touch returns false, so normal
                // editing goes on.
                if (event.getX() >= DrawableBounds.iconStartX(sourceStation.getCompoundDrawables()[DRAWABLE_RIGHT], sourceStation.getWidth() - sourceStation.getPaddingRight())) {
                    sourceStation.getText().clear();
                    return true;
                }
            }
            return false;
        });
        destinationStation = findViewById(R.id.destination_station_name);
        destinationStation.setText(prefs.getString("dst", ""));

        destinationStation.setOnTouchListener((view, event) -> {
            int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Uses the same clear-on-icon-press rule as the source field.
                if (event.getX() >= DrawableBounds.iconStartX(destinationStation.getCompoundDrawables()[DRAWABLE_RIGHT], destinationStation.getWidth() - destinationStation.getPaddingRight())) {
                    destinationStation.getText().clear();
                    return true;
                }
            }
            return false;
        });

        dateField = findViewById(R.id.date_text);
        Date date = Calendar.getInstance().getTime();
        // Shows today with a zero-padded day and month. Dates later picked in the dialog are
        // written without padding.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String strDate = dateFormat.format(date);
        dateField.setText(strDate);
        // The activity's onClick opens the date picker for this field.
        dateField.setOnClickListener(this);

        findViewById(R.id.swap_station_container).setOnClickListener(view -> {
            // Both texts are read before either is written, so the two values truly swap.
            String srcStation = sourceStation.getText().toString();
            String dstStation = destinationStation.getText().toString();
            sourceStation.setText(dstStation);
            destinationStation.setText(srcStation);
        });

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> loadRouteName = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    // Reassigns the shared prefs field from the worker thread, using the same file
                    // name and mode as onCreate.
                    prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

                    TrainDataAdapter mDbHelper = new TrainDataAdapter(FindTrain.this);
                    mDbHelper.createDatabase();
                    mDbHelper.open();

                    ArrayList<ArrayList<String>> stations = mDbHelper.getStationList();

                    for (int i = 0; i < stations.size(); ++i) {
                        // Joins the first two columns of each station row, trimmed, with " - ".
                        // This is the same shape the seeded history uses and the same shape submit
                        // looks up.
                        routeSuggestions.add(stations.get(i).get(0).trim() + " - " + stations.get(i).get(1).trim());
                    }
                    mDbHelper.close();

                } catch (Exception ignored) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    // A single adapter instance serves both fields. Setting it in onPostExecute
                    // keeps the view calls on the main thread.
                    SuggestionAdapter stationSuggestionAdapter = new SuggestionAdapter(FindTrain.this, routeSuggestions);
                    // A threshold of 1 makes suggestions appear after the first typed character.
                    sourceStation.setThreshold(1);
                    sourceStation.setAdapter(stationSuggestionAdapter);

                    destinationStation.setThreshold(1);
                    destinationStation.setAdapter(stationSuggestionAdapter);

                    stationSuggestionAdapter.notifyDataSetChanged();

                } catch (Exception ignored) {
                }
            }
        };

        try {
            // doInBackground runs on a worker thread and onPostExecute back on the main thread.
            // Until then, both fields have no suggestions.
            loadRouteName.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Seeds the picker with today so the first dialog opens on the current date.
        final Calendar c = Calendar.getInstance();
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Reloads history rows into the list and rebinds the item and clear-history listeners. It is
     * called from onResume and after a successful clear.
     */
    private void refreshTrainList() {

        // Empties the current list in place. If getHistory then throws, the field keeps this empty
        // list, so the container is hidden.
        trainResults.removeAll(trainResults);
        try {
            trainResults = dbHelper.getHistory();
        } catch (Exception ignored) {
        }
        if (trainResults.size() > 0) {
            resultsContainer.setVisibility(View.VISIBLE);
        } else resultsContainer.setVisibility(View.GONE);

        NonScrollListView trainList = findViewById(R.id.trainAvailResult);
        RouteAdapter otherTrainsAdapter = new RouteAdapter(FindTrain.this, trainResults);
        trainList.setAdapter(otherTrainsAdapter);
        trainList.setOnItemClickListener((parent, view, position, id) -> {
            // When offline, "Yes" is wired to NoOpDialogClickListener and "No" finishes this
            // activity.
            if (!StyleableIds.isNetworkAvailable(FindTrain.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FindTrain.this);
                builder.setMessage(getResources().getString(R.string.offline_message))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new NoOpDialogClickListener())
                        .setNegativeButton("No", (dialog, which) -> {
                            finish();
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(FindTrain.this, Trainresult.class);
                // Index 0 of a history row is not used here. Indices 1 to 5 fill the extras and
                // the preferences in the same order.
                intent.putExtra("src", trainResults.get(position).get(1));
                intent.putExtra("dst", trainResults.get(position).get(2));
                intent.putExtra("day", trainResults.get(position).get(3));
                intent.putExtra("month", trainResults.get(position).get(4));
                intent.putExtra("year", trainResults.get(position).get(5));
                intent.putExtra("showad", "1");

                prefs.edit().putString("src", trainResults.get(position).get(1)).commit();
                prefs.edit().putString("dst", trainResults.get(position).get(2)).commit();
                // The date stored in prefs is the tapped row's, the same as the extras.
                prefs.edit().putString("day", trainResults.get(position).get(3)).commit();
                prefs.edit().putString("month", trainResults.get(position).get(4)).commit();
                prefs.edit().putString("year", trainResults.get(position).get(5)).commit();
                // Class option "ZZ" is stored through PreferenceWriter here, while submit writes
                // it directly.
                PreferenceWriter.writeString(prefs, "classopt", "ZZ");

                startActivity(intent);
                // The interstitial request comes after startActivity, so it is issued while
                // Trainresult is opening.
                AdManager.showInterstitial(FindTrain.this);
            }
        });

        clearHistoryButton.setOnClickListener(view -> {
            boolean isDeleted;
            try {
                // Deletes every row of search_train_btw_stations. Only a thrown exception counts
                // as failure. On success the list refreshes, and the empty result hides the
                // container.
                dbHelper.getReadableDatabase().execSQL("delete from search_train_btw_stations");
                isDeleted = true;
            } catch (Exception e) {
                System.out.println("DB=-=- deleteException:: " + e.getMessage());
                isDeleted = false;
            }
            if (!isDeleted) {
                Toast.makeText(FindTrain.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG)
                        .show();
            } else {
                refreshTrainList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only dateField registers this activity as its click listener. Each click builds a new
        // dialog preset to the last selected day, month and year.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    view.setMinDate(System.currentTimeMillis() - 1000);
                    selectedDay = dayOfMonth;
                    selectedMonth = monthOfYear;
                    selectedYear = year;
                    // Writes the date without zero padding. For example, day 5 with monthOfYear 2
                    // gives "5-3-" followed by the year.
                    dateField.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year);
                }, selectedYear, selectedMonth, selectedDay);
        // Setting the minimum one second before now keeps today selectable and blocks every
        // earlier day.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Any exception is dropped, which leaves the previous list contents on screen.
            // super.onResume runs after the refresh.
            refreshTrainList();
        } catch (Exception ignored) {
        }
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

    public void submit(View view) {
        try {
            if (!StyleableIds.isNetworkAvailable(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.offline_message))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new NoOpDialogClickListener())
                        .setNegativeButton("No", (dialog, id) -> finish());
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(this, Trainresult.class);
                // Fewer than two characters in either field gives the select-stations error before
                // any suggestion lookup.
                if (sourceStation.getText().toString().length() < 2 ||
                        destinationStation.getText().toString().length() < 2) {
                    Toast.makeText(this, getResources().getString(R.string.error_select_stations), Toast.LENGTH_LONG)
                            .show();
                } else if (sourceStation.getText().toString().trim().contains("-") && destinationStation.getText().toString().trim().contains("-") && routeSuggestions.indexOf(sourceStation.getText().toString().trim()) >= 0 && routeSuggestions.indexOf(destinationStation.getText().toString().trim()) >= 0) {
                    // Reached only when both trimmed texts contain a hyphen and exactly equal an
                    // entry of routeSuggestions, for instance one picked from the dropdown. The
                    // extras carry the untrimmed text.
                    intent.putExtra("src", sourceStation.getText().toString());
                    intent.putExtra("dst", destinationStation.getText().toString());
                    String date;
                    String month;
                    String year;
                    // A non-empty date field sends the picker values shifted to a one-based month,
                    // so selectedMonth 0 becomes "1". An empty field sends day and month "ZZ" and
                    // an empty year.
                    if (dateField.getText().toString().trim().length() > 0) {
                        date = String.valueOf(selectedDay);
                        month = String.valueOf(selectedMonth + 1);
                        year = String.valueOf(selectedYear);
                    } else {
                        year = "";
                        date = "ZZ";
                        month = "ZZ";
                    }
                    intent.putExtra("day", date);
                    intent.putExtra("month", month);
                    intent.putExtra("year", year);
                    intent.putExtra("showad", "1");

                    // Preferences get the picker date even when the extras carry the "ZZ"
                    // placeholders.
                    prefs.edit().putString("day", String.valueOf(selectedDay)).commit();
                    prefs.edit().putString("month", String.valueOf(selectedMonth + 1)).commit();
                    prefs.edit().putString("year", String.valueOf(selectedYear)).commit();
                    prefs.edit().putString("classopt", "ZZ").commit();

                    // hasHistory is checked first so an identical route and date is stored only
                    // once. Trimmed station text is used for both the check and the save.
                    if (!dbHelper.hasHistory(sourceStation.getText().toString().trim(), destinationStation.getText().toString().trim(),
                            date, month, year)) {
                        dbHelper.saveHistory(sourceStation.getText().toString().trim(), destinationStation.getText().toString().trim(),
                                date, month, year);
                    }
                    prefs.edit().putString("src", sourceStation.getText().toString().trim()).commit();
                    prefs.edit().putString("dst", destinationStation.getText().toString().trim()).commit();

                    startActivity(intent);
                    AdManager.showInterstitial(this);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.invalid_stations_message), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
