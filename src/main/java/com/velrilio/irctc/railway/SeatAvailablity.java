/*
 * Screen for checking seat availability, either by train between two of its stops or by a route
 * between two stations. onCreate reads the launch extras and seeds the history table with four
 * sample searches when it is empty. It then loads train names and the full station list from the
 * local train database on background tasks, and wires tap-to-clear icons on the inputs. When
 * launched in "st" mode, ScheduleLoadTask gets the chosen train's stops and days of run from a
 * remote endpoint picked by preferences, falls back to the local database, and offers those stops
 * as from/to suggestions. submit and taps on saved searches open Trainresult for a route or
 * SeatQueryResult for a train, recording each search in SeatAvailabilityDb.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.RouteRemarkAdapter;
import adapters.SuggestionAdapter;
import analytics.BundleFactory;
import app.traindata.TrainDataAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import drawables.DrawableBounds;
import app.history.SeatAvailabilityDb;
import app.railway.results.ApiClient;
import app.preferences.PreferenceWriter;
import app.theme.StyleableIds;
import app.util.AdManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailablity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Train-flow station fields (R.id.src and R.id.dst). onCreate never binds them; reloadStations
     * and ScheduleLoadTask.onPostExecute look them up again each time they run.
     */
    AutoCompleteTextView fromInput;
    AutoCompleteTextView toInput;
    SharedPreferences prefs;
    /**
     * Selected travel day. onCreate sets it to today. mm keeps Calendar's zero-based month, so
     * every place that sends or stores it adds 1.
     */
    private int dd;
    private int mm;
    private int yy;
    /**
     * Date field. onCreate gives it a listener that opens the picker, and
     * ScheduleLoadTask.onPostExecute replaces that listener with a DatePickerOnClickListener.
     */
    AutoCompleteTextView dateInput;
    /**
     * trainResultsLayout and emptyStateLayout are switched by whether the train field has text.
     * resultContainer is shown only while saved searches exist.
     */
    LinearLayout emptyStateLayout, trainResultsLayout, resultContainer;
    /**
     * Launch extras, each "" when absent. from_class "st" makes onCreate load the train's
     * schedule, while "" lets the src/dst extras and saved stations fill the station fields.
     */
    String train = "", src = "", dst = "", from_class = "";
    /**
     * Train suggestion strings from getTrainNames. They stay null if that background load fails.
     */
    ArrayList<String> trainNames;
    /**
     * Non-cancelable dialog that ScheduleLoadTask shows before its work and dismisses at the end
     * of onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * Train text captured just before ScheduleLoadTask starts. Its code is the part after the last
     * "-".
     */
    String passedQuery = null;
    /**
     * Route stops as "name - CODE", appended by ScheduleLoadTask in route order. ScheduleLoadTask
     * and get_Details_Api clear it before filling.
     */
    ArrayList<String> sch_list = new ArrayList<String>();
    /**
     * Route-flow fields (R.id.src1 and R.id.dst1) and the train field (R.id.train_no1). An empty
     * train field makes submit use the route fields, and a filled one makes it use
     * fromInput/toInput.
     */
    AutoCompleteTextView sourceInput, destinationInput, trainInput;
    /**
     * Days of run, filled by ScheduleLoadTask or get_Details_Api. Every source only ever sets
     * flags to true, so each load and the local fallback reset all seven before reading.
     */
    boolean sun = false, mon = false, tue = false, wed = false, thu = false, fri = false, sat = false;
    // true when the train schedule could not be loaded
    boolean no_detail = false;
    /**
     * History store. Every insert path checks hasSearch first, so an identical search is not
     * recorded twice.
     */
    SeatAvailabilityDb db;
    /**
     * Button that deletes every saved search and then redraws the list.
     */
    TextView clear_train_btn;
    NonScrollListView resultList;

    /**
     * Used to log caught failures as "device_error" events, tagged "CATCH 1" to "CATCH 4" by where
     * they happened.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The toolbar Up arrow finishes this activity instead of navigating to a parent. Any other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Background load of the picked train's route and days of run. A preference chooses among
     * three remote formats, and any failure sets no_detail, which sends the work to the local
     * database. onPostExecute then offers the route stops as from/to suggestions, or every station
     * if even the local lookup failed. The shared fields are written only in doInBackground and
     * read in onPostExecute, which AsyncTask orders.
     */
    final class ScheduleLoadTask extends AsyncTask<String, Void, Void> {
        final SeatAvailablity availablity = SeatAvailablity.this;

        @Override
        protected Void doInBackground(String... params) {
            // Declared outside the try so the local fallback can reuse them. If the failure came
            // before mHelper was assigned, the fallback's first call throws, is caught, and leaves
            // no_detail true.
            String train_code = "";
            TrainDataAdapter mHelper = null;
            // A new pick replaces the previous train's route and days of run.
            sch_list.clear();
            no_detail = sun = mon = tue = wed = thu = fri = sat = false;
            try {
                // For "Avadh Express(PT) - 19037" this yields "19037". With no "-", lastIndexOf
                // gives -1 and the whole trimmed string is used.
                train_code = passedQuery.substring(passedQuery.lastIndexOf("-") + 1, passedQuery.length()).trim();

                // The database is created and opened before any lookup, because every source, and
                // the fallback, turns station codes into display names through it.
                mHelper = new TrainDataAdapter(SeatAvailablity.this);
                mHelper.createDatabase();
                mHelper.open();
                // A particular marker inside link_timetable selects the Schedule/DaysOfRun format
                // queried with "trainNo". Otherwise flag_traindetails decides between the
                // "trainNum" format and get_Details_Api.
                if (prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    //Get Details from Confitmtkt
                    try {
                        String url = prefs.getString("link_timetable", "") + "?trainNo=" + train_code;
                        String result = ApiClient.fetchWithAuth(SeatAvailablity.this, url);
                        // A null result is treated as no data and goes straight to the local
                        // fallback.
                        if (result != null) {
                            JSONObject response_object = new JSONObject(result);
                            JSONArray jsonArray = response_object.getJSONArray("Schedule");

                            // Each Schedule entry gives one stop in route order. getStationCode
                            // receives the code, and its result becomes the left side of "name -
                            // CODE".
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject train_obj = jsonArray.getJSONObject(k);

                                String station_code = train_obj.getString("StationCode").trim();

                                sch_list.add(mHelper.getStationCode(station_code) + " - " + train_obj.getString("StationCode").trim());
                            }

                            // getJSONObject throws rather than returning null, so a missing
                            // DaysOfRun, or a missing day key in getBoolean, ends in the catch
                            // below.
                            JSONObject days_obj = response_object.getJSONObject("DaysOfRun");
                            if (days_obj != null) {
                                if (days_obj.getBoolean("Sun")) {
                                    sun = true;
                                }
                                if (days_obj.getBoolean("Mon")) {
                                    mon = true;
                                }
                                if (days_obj.getBoolean("Tue")) {
                                    tue = true;
                                }
                                if (days_obj.getBoolean("Wed")) {
                                    wed = true;
                                }
                                if (days_obj.getBoolean("Thu")) {
                                    thu = true;
                                }
                                if (days_obj.getBoolean("Fri")) {
                                    fri = true;
                                }
                                if (days_obj.getBoolean("Sat")) {
                                    sat = true;
                                }
                            }
                        } else {
                            no_detail = true;
                        }

                    } catch (Exception e) {
                        no_detail = true;
                    }
                } else {

                    // Only the exact value "1", in any letter case, selects this format.
                    if (prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")) {
                        String url = prefs.getString("link_timetable", "") + "?trainNum=" + train_code;
                        String result = ApiClient.fetchWithAuth(SeatAvailablity.this, url);

                        if (result != null) {
                            JSONObject response_object = new JSONObject(result);
                            String days_running = response_object.getString("daysRunning");
                            // daysRunning holds a label, a ":" and space-separated day names.
                            // "Runs: Mon Wed" gives ["", "Mon", "Wed"] after the colon, and blank
                            // or unknown tokens match no branch. A value without ":" makes
                            // days_parts[1] throw, which falls back to the local record.
                            String[] days_parts = days_running.split(":");
                            String[] str_days = days_parts[1].split(" ");

                            // Each token is trimmed and compared without case. Repeated days set
                            // the same flag again.
                            for (int i = 0; i < str_days.length; i++) {
                                if (str_days[i].trim().equalsIgnoreCase("Mon")) {
                                    mon = true;
                                } else if (str_days[i].trim().equalsIgnoreCase("Tue")) {
                                    tue = true;
                                } else if (str_days[i].trim().equalsIgnoreCase("Wed")) {
                                    wed = true;
                                } else if (str_days[i].trim().equalsIgnoreCase("Thu")) {
                                    thu = true;
                                } else if (str_days[i].trim().equalsIgnoreCase("Fri")) {
                                    fri = true;
                                } else if (str_days[i].trim().equalsIgnoreCase("Sat")) {
                                    sat = true;
                                } else if (str_days[i].trim().equalsIgnoreCase("Sun")) {
                                    sun = true;
                                }
                            }

                            // scheduleData entries carry the code only inside stationName, so it
                            // has to be cut out of that text.
                            JSONArray jsonArray = response_object.getJSONArray("scheduleData");

                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject train_obj = jsonArray.getJSONObject(k);

                                String station_name = train_obj.getString("stationName");
                                // Takes the text between the last "(" and the last ")", so "Ajmer
                                // Jn (AII)" gives "AII". A name without parentheses makes
                                // substring(0, -1) throw, which ends in the fallback.
                                String station_code = station_name.substring(station_name.lastIndexOf("(") + 1, station_name.lastIndexOf(")")).trim();

                                sch_list.add(mHelper.getStationCode(station_code) + " - " + station_code);
                            }
                        } else {
                            no_detail = true;
                        }
                    } else {
                        // Runs on this background thread. It fills the day flags and sch_list
                        // itself and sets no_detail on a null or unreadable response.
                        get_Details_Api(SeatAvailablity.this, train_code);
                    }
                }
            } catch (Exception e) {
                no_detail = true;
            }

            // fall back to the schedule stored in the local database
            if (no_detail) {
                // Cleared here so that only a failure of the local lookup itself leaves no_detail
                // set for onPostExecute.
                no_detail = false;
                try {
                    // Reset because a remote source may have set some flags or stops before failing.
                    sch_list.clear();
                    sun = false;
                    mon = false;
                    tue = false;
                    wed = false;
                    thu = false;
                    fri = false;
                    sat = false;

                    ArrayList<String> list_detail = mHelper.getTrainDetails(train_code);
                    // Field 4 of the train record is the run-days string, Monday first. After the
                    // leading blank, positions 1 to 7 are read as Monday to Sunday, where "Y" means
                    // the train runs that day. A shorter string throws and ends the fallback.
                    String run_days = list_detail.get(4).trim();
                    String[] array_run_days = (" " + run_days).split("");

                    // For a stored value of YNNYNNY, only mon, thu and sun end up true.
                    if (array_run_days[1].trim().equalsIgnoreCase("Y")) {
                        mon = true;
                    }
                    if (array_run_days[2].trim().equalsIgnoreCase("Y")) {
                        tue = true;
                    }
                    if (array_run_days[3].trim().equalsIgnoreCase("Y")) {
                        wed = true;
                    }
                    if (array_run_days[4].trim().equalsIgnoreCase("Y")) {
                        thu = true;
                    }
                    if (array_run_days[5].trim().equalsIgnoreCase("Y")) {
                        fri = true;
                    }
                    if (array_run_days[6].trim().equalsIgnoreCase("Y")) {
                        sat = true;
                    }
                    if (array_run_days[7].trim().equalsIgnoreCase("Y")) {
                        sun = true;
                    }

                    // The schedule is keyed by field 0 of the same train record. The first column
                    // of each row is the station code, passed to getStationCode for the display
                    // name.
                    ArrayList<ArrayList<String>> list = mHelper.getSchedule(mHelper.getTrainDetails(train_code).get(0).trim());
                    for (int y = 0; y < list.size(); y++) {
                        String station_code = list.get(y).get(0);
                        sch_list.add(mHelper.getStationCode(station_code) + " - " + station_code);
                    }
                    return null;
                } catch (Exception e) {
                    // The local lookup failed as well, so onPostExecute will offer every known
                    // station instead of this train's stops.
                    no_detail = true;
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the blocking dialog is up before the
            // load begins.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both fields are looked up again and emptied, so stops from an earlier train do not
            // stay in them. Their touch handlers are replaced as well.
            fromInput = (AutoCompleteTextView) findViewById(R.id.src);
            fromInput.setText("");
            fromInput.setOnTouchListener(new ClearInnerFromFieldOnTouchListener(this));
            toInput = (AutoCompleteTextView) findViewById(R.id.dst);
            toInput.setText("");
            toInput.setOnTouchListener(new ClearInnerToFieldOnTouchListener(this));

            // With no schedule at all, both fields suggest every station from getStationList, each
            // written as column 0, " - ", column 1.
            if (no_detail) {
                try {
                    TrainDataAdapter mHelper = new TrainDataAdapter(SeatAvailablity.this);
                    mHelper.createDatabase();
                    mHelper.open();

                    ArrayList<ArrayList<String>> list_all_station = mHelper.getStationList();
                    ArrayList<String> station_list = new ArrayList<String>();
                    for (int s = 0; s < list_all_station.size(); s++) {
                        station_list.add(list_all_station.get(s).get(0) + " - " + list_all_station.get(s).get(1));
                    }

                    SuggestionAdapter Auto_adapter = new SuggestionAdapter(SeatAvailablity.this, station_list);
                    fromInput.setThreshold(1);
                    fromInput.setAdapter(Auto_adapter);

                    toInput.setThreshold(1);
                    toInput.setAdapter(Auto_adapter);

                } catch (Exception e) {
                    // Failures while building the full station list are logged and leave the
                    // fields without suggestions.
                    Bundle params = BundleFactory.create("Type", "CATCH 3", "Class", "SeatAvailability");
                    params.putString("error", e.getMessage());
                    mFirebaseAnalytics.logEvent("device_error", params);
                }
            } else {
                try {
                    // One adapter over the route stops serves both fields. With a threshold of 1,
                    // suggestions appear after the first typed character.
                    SuggestionAdapter Auto_adapter = new SuggestionAdapter(SeatAvailablity.this, sch_list);
                    fromInput.setThreshold(1);
                    fromInput.setAdapter(Auto_adapter);

                    toInput.setThreshold(1);
                    toInput.setAdapter(Auto_adapter);

                    // In "st" mode the first and last entries of sch_list prefill the origin and
                    // final stop. An empty list makes get(0) throw, and the empty catch leaves
                    // both fields blank.
                    if (from_class.equalsIgnoreCase("st")) {
                        fromInput.setText(sch_list.get(0));
                        toInput.setText(sch_list.get(sch_list.size() - 1));
                    }
                } catch (Exception e) {
                }
            }

            // The date is cleared for the new train and its listener is replaced. The dialog is
            // dismissed last, after the fields are usable.
            dateInput = (AutoCompleteTextView) findViewById(R.id.date);
            dateInput.setText("");
            dateInput.setOnClickListener(new DatePickerOnClickListener(this));
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the full station list for the route fields in the background. Before it starts, it
     * installs tap-to-clear handlers on those two fields.
     */
    private final class StationListTask extends AsyncTask<String, Void, Void> {

        ArrayList<String> stations = new ArrayList<String>();

        @Override
        protected Void doInBackground(String... params) {

            try {
                TrainDataAdapter mHelper = new TrainDataAdapter(SeatAvailablity.this);
                mHelper.createDatabase();
                mHelper.open();

                ArrayList<ArrayList<String>> data = mHelper.getStationList();

                for (int i = 0; i < data.size(); i++) {
                    stations.add(data.get(i).get(0) + " - " + data.get(i).get(1));
                }
                // Only writes matching entries to standard output. The list itself is unchanged.
                for (int i = 0; i < stations.size(); i++) {
                    if (stations.get(i).contains("Udaipur")) {
                        System.out.println(i + "- hhhhhdhdhhddhdhdhdhdh -- " + stations.get(i));
                    }
                }
            } catch (Exception e) {
                // A failure is logged. Entries added before it still reach onPostExecute and are
                // offered as suggestions.
                Bundle errorParams = BundleFactory.create("Type", "CATCH 2", "Class", "SeatAvailability");
                errorParams.putString("error", e.getMessage());
                mFirebaseAnalytics.logEvent("device_error", errorParams);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // for removing text from AutoCompleteTextView.
            sourceInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // no need to check TOUCH_UP events
                    if (event.getAction() != MotionEvent.ACTION_DOWN)
                        return false;

                    // check X bounds
                    float x = event.getX();
                    int right = sourceInput.getWidth() - sourceInput.getPaddingRight();
                    if (x >= DrawableBounds.iconStartX(
                            sourceInput.getCompoundDrawables()[2],
                            right
                    )) {
                        sourceInput.getText().clear();
                        return true;
                    }
                    return false;
                }
            });
            destinationInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // no need to check TOUCH_UP events
                    if (event.getAction() != MotionEvent.ACTION_DOWN)
                        return false;

                    // check X bounds
                    float x = event.getX();
                    int right = destinationInput.getWidth() - destinationInput.getPaddingRight();
                    if (x >= DrawableBounds.iconStartX(
                            destinationInput.getCompoundDrawables()[2],
                            right
                    )) {
                        // clear the EditText
                        destinationInput.getText().clear();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both route fields share one adapter over the same station list.
            SuggestionAdapter Auto_adapter = new SuggestionAdapter(SeatAvailablity.this, stations);
            sourceInput.setThreshold(1);
            sourceInput.setAdapter(Auto_adapter);

            destinationInput.setThreshold(1);
            destinationInput.setAdapter(Auto_adapter);
        }

    }

    /**
     * Called from the train field's text watcher when that field becomes empty, or on any change
     * in "st" mode. It rebinds fromInput/toInput and clears the date, so dateInput must already be
     * bound. With from_class "", the saved src1/dst1 are put in first and then replaced by the
     * src/dst extras. Finally it starts FromSuggestionTask, logging "CATCH 1" if that fails.
     */
    static void reloadStations(SeatAvailablity activity) {
        activity.fromInput = (AutoCompleteTextView) activity.findViewById(R.id.src);
        if (activity.from_class.equalsIgnoreCase("")) {
            activity.fromInput.setText(activity.prefs.getString("src1", ""));
        }
        activity.fromInput.setOnTouchListener(new ClearFromFieldOnTouchListener(activity));
        activity.toInput = (AutoCompleteTextView) activity.findViewById(R.id.dst);
        if (activity.from_class.equalsIgnoreCase("")) {
            activity.toInput.setText(activity.prefs.getString("dst1", ""));
        }
        activity.toInput.setOnTouchListener(new ClearToFieldOnTouchListener(activity));

        if (activity.from_class.equalsIgnoreCase("")) {
            activity.fromInput.setText(activity.src);
            activity.toInput.setText(activity.dst);
        }
        activity.dateInput.setText("");
        try {
            new FromSuggestionTask(activity).execute(new Void[0]);
        } catch (Exception e) {
            Bundle params = BundleFactory.create("Type", "CATCH 1", "Class", "SeatAvailability");
            params.putString("error", e.getMessage());
            activity.mFirebaseAnalytics.logEvent("device_error", params);
        }
    }

    /**
     * Stores the picked date and shows it as dd-MM-yyyy. monthOfYear is zero-based, so a day of 5
     * with monthOfYear 8 shows as "05-09-" followed by the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                                  int dayOfMonth) {
        dd = dayOfMonth;
        mm = monthOfYear;
        yy = year;

        dateInput.setText((dd < 10 ? "0" + String.valueOf(dd) : dd) + "-" + ((mm + 1) < 10 ? "0" + String.valueOf((mm + 1)) : (mm + 1)) + "-" + yy);
    }

    /**
     * Starts a search from the form. With no network it only offers a dialog, where "No" finishes
     * the activity. Otherwise an empty train field means a route search, and a filled one means a
     * seat query for that train.
     */
    public void submit(View view) {

        if (!StyleableIds.isNetworkAvailable(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog message
            String str_message_u = getResources().getString(R.string.you_are_offline);
            alertDialogBuilder
                    .setMessage(str_message_u)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new NoOpDialogClickListener())

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SeatAvailablity.this.finish();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {
            String str_train = trainInput.getText().toString().trim();

            if (str_train.trim().isEmpty()) {

                try {
                    Intent intent = new Intent(this, Trainresult.class);
                    // Each station must have at least 2 characters and contain "-", the "name -
                    // CODE" form the suggestions produce. A field that is too short or lacks "-"
                    // gets a toast instead of a search.
                    if ((sourceInput.getText().toString().length() >= 2) && (destinationInput.getText().toString().length() >= 2)) {
                        if ((sourceInput.getText().toString().trim().contains("-")) && (destinationInput.getText().toString().trim().contains("-"))) {
                            intent.putExtra("src", sourceInput.getText().toString());
                            intent.putExtra("dst", destinationInput.getText().toString());
                            intent.putExtra("showad","1");

                            String str_day;
                            String str_month;
                            String str_year;

                            // With no date entered, "ZZ" is sent for day, month and year, and also
                            // stored in history. loadPreviousSearches reads that "ZZ" as "no
                            // date".
                            if (dateInput.getText().toString().trim().length() > 0) {
                                str_day = String.valueOf(dd);
                                str_month = String.valueOf(mm + 1);
                                str_year = String.valueOf(yy);
                            } else {
                                str_day = "ZZ";
                                str_month = "ZZ";
                                str_year = "ZZ";
                            }

                            intent.putExtra("day", str_day);
                            intent.putExtra("month", str_month);
                            intent.putExtra("year", str_year);

                            // The activity's dd/mm/yy are saved even when "ZZ" was sent, so these
                            // keys always hold a real date.
                            prefs.edit().putString("day", String.valueOf(dd)).commit();
                            prefs.edit().putString("month", String.valueOf(mm + 1)).commit();
                            prefs.edit().putString("year", String.valueOf(yy)).commit();

                            // A route search is recorded with an empty train. That empty column is
                            // what later makes a tap on the saved row reopen Trainresult.
                            if (!db.hasSearch(sourceInput.getText().toString(), destinationInput.getText().toString(), str_day, str_month, str_year, "")) {
                                db.addSearch(sourceInput.getText().toString(), destinationInput.getText().toString(), str_day, str_month, str_year, "");
                            }

                            // Remembered as src1/dst1 so that reloadStations can put them back
                            // when from_class is "".
                            prefs.edit().putString("src1", sourceInput.getText().toString()).commit();
                            prefs.edit().putString("dst1", destinationInput.getText().toString()).commit();

                            startActivity(intent);
                            AdManager.showInterstitial(this);

                        } else {
                            String str_message = getResources().getString(R.string.choose_station_error_for_train);
                            Toast.makeText(this, str_message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String str_message = getResources().getString(R.string.enter_val_for_train);
                        Toast.makeText(this, str_message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Bundle params = BundleFactory.create("Type", "CATCH 4", "Class", "SeatAvailability");
                    params.putString("error", e.getMessage());
                    mFirebaseAnalytics.logEvent("device_error", params);
                }
            } else {

                // The train text must contain "-" to be split. For "Chetak Express(PT) - 20474"
                // the code is "20474" and the name is "Chetak Express(PT)". Station codes are the
                // text after the last "-", so "Ajmer jn - AII" gives "AII".
                if (str_train.contains("-")) {
                    if ((fromInput.getText().toString().length() >= 2) && (toInput.getText().toString().length() >= 2)) {
                        if ((fromInput.getText().toString().trim().contains("-")) && (toInput.getText().toString().trim().contains("-"))) {

                            String src_code_str = fromInput.getText().toString().substring(fromInput.getText().toString().lastIndexOf("-") + 1, fromInput.getText().toString().length()).trim();
                            String dst_code_str = toInput.getText().toString().substring(toInput.getText().toString().lastIndexOf("-") + 1, toInput.getText().toString().length()).trim();
                            String train_code_str = str_train.substring(str_train.lastIndexOf("-") + 1, str_train.length()).trim();
                            String train_name_str = str_train.substring(0, str_train.lastIndexOf("-")).trim();

                            PreferenceWriter.writeString(prefs, "srccode", src_code_str);
                            PreferenceWriter.writeString(prefs, "dstcode", dst_code_str);
                            PreferenceWriter.writeString(prefs, "traincode", train_code_str);
                            PreferenceWriter.writeString(prefs, "trainname", train_name_str);

                            // The date saved here is dd/mm/yy even if the date field was left
                            // empty. They hold today unless a date was picked.
                            prefs.edit().putString("day", String.valueOf(dd)).commit();
                            prefs.edit().putString("month", String.valueOf(mm + 1)).commit();
                            prefs.edit().putString("year", String.valueOf(yy)).commit();

                            PreferenceWriter.writeString(prefs, "withclass", "yes");
                            PreferenceWriter.writeString(prefs, "tag", "seat");
                            try {
                                // The record keeps the full train text, so loadPreviousSearches
                                // sees a non-empty train column and reopens it as a seat query.
                                if (!db.hasSearch(fromInput.getText().toString(), toInput.getText().toString(), String.valueOf(dd), String.valueOf(mm + 1), String.valueOf(yy), str_train)) {
                                    db.addSearch(fromInput.getText().toString(), toInput.getText().toString(), String.valueOf(dd), String.valueOf(mm + 1), String.valueOf(yy), str_train);
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the three codes travel as extras. The train name and the date
                            // reach other screens through the preferences written above.
                            Intent intent = new Intent(this, SeatQueryResult.class);
                            Log.d("check001", "src_code: " + src_code_str.trim());
                            Log.d("check001", "train_code: " + train_code_str.trim());
                            Log.d("check001", "dst_code: " + dst_code_str.trim());
                            intent.putExtra("src_code", src_code_str.trim());
                            intent.putExtra("showad","1");
                            intent.putExtra("dst_code", dst_code_str.trim());
                            intent.putExtra("train_code", train_code_str.trim());
                            startActivity(intent);
                            AdManager.showInterstitial(this);

                        } else {
                            String message = getResources().getString(R.string.choose_station_error_for_train);
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        String message = getResources().getString(R.string.enter_val_for_train);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    String message = getResources().getString(R.string.enter_error_for_train);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    Intent navIntent;

    /**
     * Setup order matters here. prefs, the date field and the layouts are bound before the train
     * field's watcher is added and its text set, because that watcher uses them. The route fields
     * are bound before StationListTask starts, because its onPreExecute uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_seat_query);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bartop);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // The Up arrow shown here is handled by onOptionsItemSelected, which finishes the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar = getSupportActionBar();
        String title = getResources().getString(R.string.labelPnrTicketAvail);
        actionBar.setTitle(title);

        prefs = getSharedPreferences("com.velrilio.irctc.railway",
                Context.MODE_PRIVATE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Created once and reused by every ScheduleLoadTask run.
        progressDialog = new ProgressDialog(this);
        String str_message = getResources().getString(R.string.gettingdetails);
        progressDialog.setMessage(str_message);
        progressDialog.setCancelable(false);

        LinearLayout liveTrainBtn = (LinearLayout) findViewById(R.id.liveTrainBtn);
        liveTrainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navIntent = new Intent(SeatAvailablity.this, LiveStatus.class);

                navIntent.putExtra("src", "");

                startActivity(navIntent);

            }
        });

        LinearLayout PnrAvailabilityBtn = (LinearLayout) findViewById(R.id.PnrAvailabilityBtn);
        PnrAvailabilityBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navIntent = new Intent(SeatAvailablity.this, PnrStatus.class);

                startActivity(navIntent);

            }
        });
        // A failure while reading any extra resets all four values, so no partial mix of extras is
        // used.
        try {
            if (this.getIntent().hasExtra("train")) {
                train = this.getIntent().getStringExtra("train");
            } else {
                train = "";
            }
            if (this.getIntent().hasExtra("src")) {
                src = this.getIntent().getStringExtra("src");
            } else {
                src = "";
            }
            if (this.getIntent().hasExtra("dst")) {
                dst = this.getIntent().getStringExtra("dst");
            } else {
                dst = "";
            }
            if (this.getIntent().hasExtra("from_class")) {
                from_class = this.getIntent().getStringExtra("from_class");
            } else {
                from_class = "";
            }
        } catch (Exception e) {
            train = "";
            src = "";
            dst = "";
            from_class = "";
        }

        db = new SeatAvailabilityDb(SeatAvailablity.this);
        try {
            // An empty history is seeded with four train searches dated today, with Calendar's
            // zero-based month raised by 1. Because each one names a train, a tap on any of them
            // opens a seat query.
            if (db.getSavedSearches().size() > 0) {
                Log.d("TAG", "onCreate: have data");
            } else {

                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                //Avadh Express
                db.addSearch("Bandra Terminus - BDTS", "Harinagar - HIR", String.valueOf(mDay), String.valueOf(mMonth + 1), String.valueOf(mYear), "Avadh Express(PT) - 19037");

                //New Delhi Rajdhani Express(PT) - 12423
                db.addSearch("Dibrughar - DBRG", "New Delhi - NDLS", String.valueOf(mDay), String.valueOf(mMonth + 1), String.valueOf(mYear), "New Delhi Rajdhani Express(PT) - 12423");

                //Chetak Express(PT) - 20474
                db.addSearch("Ajmer jn - AII", "Delhi S Rohilla - DEE", String.valueOf(mDay), String.valueOf(mMonth + 1), String.valueOf(mYear), "Chetak Express(PT) - 20474");

                //Jammu Tawi New Delhi Rajdhani Express
                db.addSearch("Jammu Tawi - JAT", "New Delhi - NDLS", String.valueOf(mDay), String.valueOf(mMonth + 1), String.valueOf(mYear), "Jammu Tawi New Delhi Rajdhani Express - 12426");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        trainResultsLayout = findViewById(R.id.train_results_main_layout);
        emptyStateLayout = findViewById(R.id.empty_state_layout);
        //AdAPI
        AdView mAdView = (AdView) findViewById(R.id.adView1);
        // Stops the ad view's children from taking focus.
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        dateInput = (AutoCompleteTextView) findViewById(R.id.date);
        // The picker opens on today and cannot go earlier. ScheduleLoadTask.onPostExecute later
        // swaps this listener out.
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        SeatAvailablity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );

                dpd.setMinDate(Calendar.getInstance(Locale.ENGLISH));
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");

            }
        });

        resultContainer = (LinearLayout) findViewById(R.id.layout_saved_users);
        clear_train_btn = (TextView) findViewById(R.id.clear_list);
        trainInput = (AutoCompleteTextView) findViewById(R.id.train_no1);
        // Same tap-to-clear test as the route fields: a press on the right-side icon empties the
        // train field, and that emptying reaches the text watcher below.
        trainInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // no need to check TOUCH_UP events
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                // check X bounds
                float x = event.getX();
                int right = trainInput.getWidth() - trainInput.getPaddingRight();
                Drawable rightDrawable = trainInput.getCompoundDrawables()[2];

                if (x >= DrawableBounds.iconStartX(rightDrawable, right)) {
                    // clear the EditText
                    trainInput.getText().clear();
                    return true;
                }
                return false;
            }
        });
        try {
            // Loads train names without blocking the UI thread. A failure leaves trainNames null,
            // and the wrapped onPostExecute then leaves the field without suggestions.
            new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void[] params) {
                    try {
                        TrainDataAdapter mHelper = new TrainDataAdapter(SeatAvailablity.this);

                        mHelper.createDatabase();
                        mHelper.open();

                        trainNames = mHelper.getTrainNames();

                        mHelper.close();

                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try{
                        SuggestionAdapter Auto_adapter = new SuggestionAdapter(SeatAvailablity.this, trainNames);
                        trainInput.setThreshold(1);
                        trainInput.setAdapter(Auto_adapter);
                        trainInput.setOnItemClickListener(new StationItemClickListener(SeatAvailablity.this));
                    } catch (Exception e) {
                    }
                }
            }.execute();
        } catch (Exception e) {

        }

        // Added before setText(train), so the initial value also passes through it. That first
        // pass picks the visible layout and, for an empty train or "st" mode, binds the from/to
        // fields through reloadStations.
        trainInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().isEmpty() || from_class.equalsIgnoreCase("st")) {
                    SeatAvailablity.reloadStations(SeatAvailablity.this);
                }

                if (s.toString().trim().isEmpty()) {
                    trainResultsLayout.setVisibility(View.GONE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                }
                else {
                    trainResultsLayout.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.GONE);
                }
            }
        });

        trainInput.setText(train);

        // In "st" mode, the train passed in becomes the query. THREAD_POOL_EXECUTOR lets the
        // schedule load run alongside the other tasks instead of waiting in the default serial
        // queue.
        if (from_class.equalsIgnoreCase("st")) {
            passedQuery = trainInput.getText().toString().trim();
            new ScheduleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        sourceInput = (AutoCompleteTextView) findViewById(R.id.src1);
        destinationInput = (AutoCompleteTextView) findViewById(R.id.dst1);
        // Without a from_class, the saved stations are put in first and then replaced by the
        // src/dst extras, which are "" when absent.
        if (from_class.equalsIgnoreCase("")) {
            sourceInput.setText(prefs.getString("src1", ""));
        }
        if (from_class.equalsIgnoreCase("")) {
            destinationInput.setText(prefs.getString("dst1", ""));
        }

        if (from_class.equalsIgnoreCase("")) {
            sourceInput.setText(src);
            destinationInput.setText(dst);
        }

        // loading station suggestions from the local database
        new StationListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        // The default date is today, so a search without a picked date still stores and sends
        // valid values.
        Calendar cal = Calendar.getInstance();
        yy = cal.get(Calendar.YEAR);
        mm = cal.get(Calendar.MONTH);
        dd = cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Rebuilds the history list from the database. Rows hold source in column 1, destination in 2,
     * day/month/year in 3 to 5 and the train text in 6. It runs on every resume and after the list
     * is cleared.
     */
    private void loadPreviousSearches() {
        final ArrayList<ArrayList<String>> array = db.getSavedSearches();
        if (array.size() > 0)
            resultContainer.setVisibility(View.VISIBLE);
        else
            resultContainer.setVisibility(View.GONE);
        resultList = (NonScrollListView) findViewById(R.id.saved_list);
        RouteRemarkAdapter resultAdapter = new RouteRemarkAdapter(this, array);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!StyleableIds.isNetworkAvailable(SeatAvailablity.this)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SeatAvailablity.this);

                    // set dialog message
                    String str_message_u = SeatAvailablity.this.getResources().getString(R.string.you_are_offline);
                    alertDialogBuilder
                            .setMessage(str_message_u)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new NoOpDialogClickListener())

                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    SeatAvailablity.this.finish();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                } else {

                    // A non-empty train column reopens a seat query with codes cut after the last
                    // "-". An empty one reopens a route search.
                    String traincheck = array.get(position).get(6);
                    Intent intent = null;
                    String srcRecent = array.get(position).get(1);
                    String dstRecent = array.get(position).get(2);

                    String str_day ;

                    // A stored "ZZ" day marks a search saved without a date.
                    if (array.get(position).get(3).trim().equalsIgnoreCase("ZZ")) {
                        str_day = "";
                    } else {
                        str_day = array.get(position).get(3) + "-" + array.get(position).get(4) + "-" + array.get(position).get(5);
                    }

                    if (!traincheck.trim().isEmpty()) {
                        String src_code_str = srcRecent.substring(srcRecent.lastIndexOf("-") + 1, srcRecent.length()).trim();
                        String dst_code_str = dstRecent.substring(dstRecent.lastIndexOf("-") + 1, dstRecent.length()).trim();
                        String train_code_str = traincheck.substring(traincheck.lastIndexOf("-") + 1, traincheck.length()).trim();
                        String train_name_str = traincheck.substring(0, traincheck.lastIndexOf("-")).trim();

                        PreferenceWriter.writeString(SeatAvailablity.this.prefs, "srccode", src_code_str);
                        PreferenceWriter.writeString(SeatAvailablity.this.prefs, "dstcode", dst_code_str);
                        PreferenceWriter.writeString(SeatAvailablity.this.prefs, "traincode", train_code_str);
                        PreferenceWriter.writeString(SeatAvailablity.this.prefs, "trainname", train_name_str);

                        // The saved row's own date is not reused. The values stored and sent are
                        // the activity's current dd/mm/yy.
                        SeatAvailablity.this.prefs.edit().putString("day", String.valueOf(dd)).commit();
                        SeatAvailablity.this.prefs.edit().putString("month", String.valueOf(mm + 1)).commit();
                        SeatAvailablity.this.prefs.edit().putString("year", String.valueOf(yy)).commit();

                        PreferenceWriter.writeString(SeatAvailablity.this.prefs, "withclass", "yes");
                        SeatAvailablity.this.prefs.edit().putString("tag", "seat").commit();
                        intent = new Intent(SeatAvailablity.this, SeatQueryResult.class);
                        intent.putExtra("src_code", src_code_str.trim());
                        intent.putExtra("dst_code", dst_code_str.trim());
                        intent.putExtra("showad","1");
                        intent.putExtra("train_code", train_code_str.trim());
                    } else {
                        intent = new Intent(SeatAvailablity.this, Trainresult.class);
                        intent.putExtra("src", srcRecent);
                        intent.putExtra("dst", dstRecent);
                        intent.putExtra("showad","1");

                        String str_day_change;
                        String str_month_change;
                        String str_year_change;

                        // The row's date only decides between a real date and "ZZ". A real one is
                        // replaced by the current dd/mm/yy.
                        if (str_day.trim().length() > 0) {
                            str_day_change = String.valueOf(dd);
                            str_month_change = String.valueOf(mm + 1);
                            str_year_change = String.valueOf(yy);
                        } else {
                            str_day_change = "ZZ";
                            str_month_change = "ZZ";
                            str_year_change = "ZZ";
                        }

                        intent.putExtra("day", str_day_change);
                        intent.putExtra("month", str_month_change);
                        intent.putExtra("year", str_year_change);

                        SeatAvailablity.this.prefs.edit().putString("day", String.valueOf(dd)).commit();
                        SeatAvailablity.this.prefs.edit().putString("month", String.valueOf(mm + 1)).commit();
                        SeatAvailablity.this.prefs.edit().putString("year", String.valueOf(yy)).commit();
                    }

                    SeatAvailablity.this.startActivity(intent);

                    AdManager.showInterstitial(SeatAvailablity.this);
                }
            }
        });

        // Deletes every row of seat_availability. On success, reloading finds no rows and hides
        // the container, and on failure a toast asks the user to retry.
        clear_train_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean deleted;
                try {
                    db.getReadableDatabase().execSQL("delete from seat_availability");
                    deleted = true;
                } catch (Exception e) {
                    System.out.println("DB=-=- deleteException:: " + e.getMessage());
                    deleted = false;
                }
                if (deleted) {
                    loadPreviousSearches();
                } else {
                    Toast.makeText(SeatAvailablity.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reloaded on every return to the screen, so searches recorded by submit or a list tap appear
     * when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPreviousSearches();
    }

    /**
     * Fetches days of run and route from the "train_igo_details_Info" endpoint with the
     * "header_igo_api" key, on the caller's thread. A null result or a JSONException sets
     * no_detail, so the caller falls back to the local record. Other exceptions reach the caller.
     */
    static void get_Details_Api(SeatAvailablity activity, String train_code) {
        // The URL has the form base + "/" + train code + "?languageCode=en", with the base and API
        // key read from preferences.
        String url = activity.prefs.getString("train_igo_details_Info", "") + "/" + train_code + "?languageCode=en";
        System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  "+url);
        String result = ApiClient.fetchWithApiKey(activity, url, activity.prefs.getString("header_igo_api", ""));
        try {
            if (result != null) {
                JSONObject response_object = new JSONObject(result);
                JSONObject data_obj = response_object.getJSONObject("data");
                JSONObject info_obj = data_obj.getJSONObject("info");
                String days_of_operation = info_obj.getString("doo");

                // doo is a comma-separated list of day names, each trimmed and compared without
                // case. This method never resets the flags; the caller clears them before calling
                // it.
                String[] str_days = days_of_operation.split(",");

                for (int i = 0; i < str_days.length; i++) {
                    if (str_days[i].trim().equalsIgnoreCase("Mon")) {
                        activity.mon = true;
                    } else if (str_days[i].trim().equalsIgnoreCase("Tue")) {
                        activity.tue = true;
                    } else if (str_days[i].trim().equalsIgnoreCase("Wed")) {
                        activity.wed = true;
                    } else if (str_days[i].trim().equalsIgnoreCase("Thu")) {
                        activity.thu = true;
                    } else if (str_days[i].trim().equalsIgnoreCase("Fri")) {
                        activity.fri = true;
                    } else if (str_days[i].trim().equalsIgnoreCase("Sat")) {
                        activity.sat = true;
                    } else if (str_days[i].trim().equalsIgnoreCase("Sun")) {
                        activity.sun = true;
                    }
                }
                Log.d("check876", "check876: ");
                // sch_list is cleared only once the days have been read. A JSONException here can
                // therefore leave some flags set, and the caller's fallback resets them.
                JSONArray jsonArray = data_obj.getJSONArray("schedules");
                activity.sch_list.clear();
                // Each schedule entry's "destination" object gives one stop, stored as localName,
                // " - ", code.
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject train_obj = jsonArray.getJSONObject(k);

                    JSONObject station_obj = train_obj.getJSONObject("destination");

                    String local_name = station_obj.getString("localName");

                    String station_code = train_obj.getJSONObject("destination").getString("code");
                    Log.d("check876", "get_Details_Api: " + station_code);

                    activity.sch_list.add(local_name + " - " + station_code);
                }

            }else {
                activity.no_detail = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.no_detail = true;
        }
    }



}
