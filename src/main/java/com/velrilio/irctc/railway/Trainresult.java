/*
 * Lists the trains running between two stations, with the days each one runs, its classes, fares
 * and seat availability, and lets the user sort that list. onCreate reads the station extras and
 * the stored day and month, then calls checkNetworkAndFetch. That method either asks the user to
 * connect or starts FetchAvailabilityTask, whose completion starts SearchTrainsTask on the same
 * serial executor. FetchAvailabilityTask fills fareData with availability keyed by train number
 * and class. SearchTrainsTask then appends one HashMap row per train to trainResults, either from
 * the search link or through fetchTrainsBetweenStations, chosen by a preference flag. Rows are
 * built off the main thread, and only onPostExecute hands the list to the adapter, requests a
 * banner ad and attaches the filter listeners; the sort menu later reorders that same list in
 * place.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import app.railway.results.ApiClient;
import app.railway.results.TrainResultAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the sort popup. onMenuItemClick reorders trainResults and calls
 * trainAdapter, so it relies on SearchTrainsTask having already created both; the popup listener
 * is attached only at that point.
 */
public class Trainresult extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Opened in onCreate under a private name. It holds the travel day, month and year as strings,
     * plus the endpoints and header values both tasks read, so every read of it needs onCreate to
     * have run first.
     */
    SharedPreferences prefs;
    /**
     * The filter input and the layout that opens the sort popup; their listeners are attached only
     * after the list is shown.
     */
    TextInputEditText filterInput;
    LinearLayout filterLayout;
    /**
     * Station code taken from the text after the first dash of the src extra; toCode is taken the
     * same way from dst.
     */
    String fromCode;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * One HashMap<String, String> per train, appended on the background thread by SearchTrainsTask
     * or fetchTrainsBetweenStations, then shared with the adapter and sorted in place by the menu.
     * It stays null if onCreate fails before creating it.
     */
    ArrayList trainResults;
    ListView trainList;
    TrainResultAdapter trainAdapter;
    TextView fromStationView;
    TextView toStationView;
    /**
     * Receives the AdView that SearchTrainsTask.onPostExecute adds when trains were found.
     */
    private FrameLayout bannerContainer;
    AdView adView;
    /**
     * Whole response of the between-stations request, kept on the activity by
     * fetchTrainsBetweenStations.
     */
    JSONObject apiResponse;
    /**
     * Availability keyed by train number, then by class code joined with |GN, each entry holding
     * its value under a. It starts as an empty object, so when FetchAvailabilityTask fails every
     * lookup throws and the row shows NA.
     */
    JSONObject fareData;
    /**
     * Overwritten from the showad extra in onCreate, and set to 0 when no trains are listed.
     */
    String showAd = "0";
    String toCode;
    /**
     * Travel day and month parsed from prefs in onCreate; they seed every row's date before any
     * roll-forward.
     */
    int day;
    int month;
    /**
     * Receives the device_error events logged by the catch paths of SearchTrainsTask.
     */
    private FirebaseAnalytics analytics;
    View contentView;
    /**
     * Parsed body of the search-link request; it stays null when the flag sends the search through
     * fetchTrainsBetweenStations.
     */
    JSONObject searchResponse;

    /**
     * First stage of the load: fetches availability for the route and date into fareData, then
     * always starts SearchTrainsTask, whether or not the fetch worked.
     */
    private final class FetchAvailabilityTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... params) {
            // The date parts come from prefs, not from the intent. A single-digit day and month
            // are padded, so day 5 and month 3 become 05 and 03, and travelDate reads 0503
            // followed by the year.
            String by = prefs.getString("year", "");
            String bm = prefs.getString("month", "");
            String bd = prefs.getString("day", "");
            String headerAky = prefs.getString("header_ak", "");

            if (bd.length() == 1) bd = "0" + bd;
            if (bm.length() == 1) bm = "0" + bm;

            String url = prefs.getString("train_igo_AvlNow", "")
                    + "?originCode=" + fromCode
                    + "&destinationCode=" + toCode
                    + "&travelDate=" + bd + bm + by;

            // A null response leaves fareData as the empty object from the constructor. A body
            // that is not JSON, or has no data object, is printed and also leaves fareData
            // unchanged.
            String response = ApiClient.fetchWithDeviceId(url, headerAky);
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    fareData = json.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value is not used; onPostExecute only chains the next stage.
            return null;
        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread after doInBackground has returned, so fareData is
            // already set when the search builds its rows from it.
            new SearchTrainsTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
        }
    }

    /**
     * Orders rows by the String stored under sortKey: a shorter value first, so numbers compare as
     * numbers, and values of equal length by String.compareTo. Every row must hold a String under
     * that key, or the cast or the call throws.
     */
    private final class KeyComparator implements Comparator {
        private final String sortKey;

        public KeyComparator(String key) {
            this.sortKey = key;
        }

        @Override
        public final int compare(Object first, Object second) {
            HashMap firstRow = (HashMap) first;
            HashMap secondRow = (HashMap) second;
            String firstValue = (String) firstRow.get(sortKey);
            String secondValue = (String) secondRow.get(sortKey);
            // For departures 9:30 and 10:15, the lengths 4 and 5 put 9:30 first. For 06:15 and
            // 10:05, the equal lengths fall back to compareTo, which orders them by character.
            return firstValue.length() != secondValue.length() ? firstValue.length() - secondValue.length() : firstValue.compareTo(secondValue);
        }
    }

    /**
     * Second stage: builds one row per train on the background thread, then shows the list. Each
     * row maps the day names Mon to Sun and the color_ class keys to red or green, and holds the
     * joined class names, fares with availability, station codes and the day and month to travel.
     */
    public final class SearchTrainsTask extends AsyncTask<String, Void, String> {
        // The popup and the filter watcher reach the screen through this task.
        final Trainresult outer = Trainresult.this;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The indicator stays visible until the last step of onPostExecute, or its outer
            // catch, hides it.
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public final String doInBackground(String... params) {
            String url = "";
            try {

                // Unless the flag reads 1, ignoring case, the between-stations request builds the
                // rows and the search link is not called.
                if (!prefs.getString("flag_train_btwn_search", "").equalsIgnoreCase("1")) {
                    fetchTrainsBetweenStations(Trainresult.this);
                    return null;
                }

                url = prefs.getString("link_search_train", "") +
                        "?fromStation=" + fromCode +
                        "&toStation=" + toCode;

                String response = ApiClient.fetchWithAuth(Trainresult.this, url);

                // A null response skips the loop and is reported below as a device_error event of
                // type ELSE, carrying the URL.
                if (response != null) {
                    // A body that carries an error key ends the method with no rows added, so the
                    // list shows empty.
                    searchResponse = new JSONObject(response);
                    //Train list not available
                    if (searchResponse.has("error") || searchResponse == null) {
                        if (searchResponse != null) {
                            searchResponse.getString("error");
                            return null;
                        }
                        fetchTrainsBetweenStations(Trainresult.this);
                        return null;
                    }
                    // Any exception inside this loop, such as a missing field or a malformed
                    // station string, jumps to the outer catch. Trains after the bad one are not
                    // added, while those already added stay.
                    JSONArray traindata = searchResponse.getJSONArray("trainData");

                    for (int i = 0; i < traindata.length(); i++) {
                        JSONObject trainObj = traindata.getJSONObject(i);
                        ArrayList<String> fareList = new ArrayList<>();
                        HashMap<String, String> trainItem = new HashMap<>();
                        ArrayList<String> avlc = new ArrayList<>();
                        ArrayList<String> avlc_course = new ArrayList<>();

                        String trainName = trainObj.getString("trainName");
                        String departure = trainObj.getString("departureTime");
                        String arrival = trainObj.getString("arrivalTime");
                        String travel = trainObj.getString("duration");
                        String traincode = trainObj.getString("trainNumber");
                        trainObj.getString("originStation").substring(0, trainObj.getString("originStation").indexOf("("));
                        trainObj.getString("destinationStation").substring(0, trainObj.getString("destinationStation").indexOf("("));
                        // Station codes are the text between the first ( and the first ) of each
                        // station field, so Name (ABC) gives ABC. A field without both brackets
                        // throws and ends the loop.
                        String src_code_d = trainObj.getString("originStation").substring(trainObj.getString("originStation").indexOf("(") + 1, trainObj.getString("originStation").indexOf(")"));
                        String dst_code_d = trainObj.getString("destinationStation").substring(trainObj.getString("destinationStation").indexOf("(") + 1, trainObj.getString("destinationStation").indexOf(")"));

                        String days = trainObj.getString("daysOfWeek");
                        String class_codes = trainObj.getString("classes");

                        String dis_str = trainObj.getString("distance");
                        trainObj.getString("trainType");
                        String kmh = trainObj.getString("avgSpeed");
                        String pantry = trainObj.getString("pantry");

                        // The sort menu reads speed, distance_str and time here, plus departure
                        // and arrivel below. Each holds the raw string from the response.
                        trainItem.put("speed", kmh);
                        trainItem.put("distance_str", dis_str);
                        trainItem.put("time", travel);
                        trainItem.put("pantry", pantry);
                        // Starts from the stored travel date; the roll-forward below may move it.
                        int trainDate = day;
                        int trainMonth = month;
                        // The zero-width pattern splits between characters but not before the
                        // first, so 1010101 gives seven one-character flags, index 0 being Monday.
                        String[] selected_days = days.split("(?!^)");

                        // j becomes 1 when the train runs on the weekday of the date in the intent
                        // extras. When the day extra is ZZ, todays_add_position stays -1 and
                        // matches no case.
                        int todays_add_position = -1;
                        int j = 0;
                        // The intent must carry a day extra; without one, equals throws and the
                        // outer catch ends the loop.
                        if (!getIntent().getStringExtra("day").equals("ZZ")) {
                            String new_day = getIntent().getStringExtra("day");
                            String new_month = getIntent().getStringExtra("month");
                            String new_year = getIntent().getStringExtra("year");

                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are zero-based, hence the minus one. DAY_OF_WEEK
                            // then gives 1 for Sunday through 7 for Saturday, which is why the
                            // Monday case below tests 2 and the Sunday case tests 1.
                            calendar.set(Integer.parseInt(new_year), Integer.parseInt(new_month) - 1, Integer.parseInt(new_day));
                            todays_add_position = calendar.get(Calendar.DAY_OF_WEEK);
                        }

                        // Built from the prefs date only to learn how many days its month has.
                        Calendar calendar = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));

                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.US); // the day of the week abbreviated
                        // The weekday comes from the device clock, not from the stored date. The
                        // roll-forward counts its steps from today's weekday and adds them to the
                        // stored day.
                        String today_name = simpleDateformat.format(new Date());
                        // This is the last day of that calendar's month. It is the bound for rolling
                        // the date over below.
                        int max_date_month = calendar.getActualMaximum(Calendar.DATE);
                        // Mon to Sat map to 0 to 5. The US locale keeps the names in English, and
                        // any other name, Sun included, becomes 6.
                        int currentDayIndex = today_name.equalsIgnoreCase("Mon") ? 0 : today_name.equalsIgnoreCase("Tue") ? 1 : today_name.equalsIgnoreCase("Wed") ? 2 : today_name.equalsIgnoreCase("Thu") ? 3 : today_name.equalsIgnoreCase("Fri") ? 4 : today_name.equalsIgnoreCase("Sat") ? 5 : 6;

                        // A flag of 0 marks that day red and any other value marks it green. Flags
                        // past the seventh fall outside the cases and are ignored; fewer than
                        // seven flags leave the remaining days without a key.
                        for (int s = 0; s < selected_days.length; s++) {
                            switch (s) {
                                case 0:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Mon", "red");
                                    } else {
                                        if (todays_add_position == 2) {
                                            j = 1;
                                        }
                                        trainItem.put("Mon", "green");
                                    }
                                    break;
                                case 1:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Tue", "red");
                                    } else {
                                        if (todays_add_position == 3) {
                                            j = 1;
                                        }
                                        trainItem.put("Tue", "green");
                                    }
                                    break;
                                case 2:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Wed", "red");
                                    } else {
                                        if (todays_add_position == 4) {
                                            j = 1;
                                        }
                                        trainItem.put("Wed", "green");
                                    }
                                    break;
                                case 3:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Thu", "red");
                                    } else {
                                        if (todays_add_position == 5) {
                                            j = 1;
                                        }
                                        trainItem.put("Thu", "green");
                                    }
                                    break;

                                case 4:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Fri", "red");
                                    } else {
                                        if (todays_add_position == 6) {
                                            j = 1;
                                        }
                                        trainItem.put("Fri", "green");
                                    }
                                    break;

                                case 5:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Sat", "red");
                                    } else {
                                        if (todays_add_position == 7) {
                                            j = 1;
                                        }
                                        trainItem.put("Sat", "green");
                                    }
                                    break;
                                case 6:
                                    if (selected_days[s].equals("0")) {
                                        trainItem.put("Sun", "red");
                                    } else {
                                        if (todays_add_position == 1) {
                                            j = 1;
                                        }
                                        trainItem.put("Sun", "green");
                                    }
                                    break;
                            }
                        }
                        avlc_course.clear();
                        // Class flags follow the fixed order 1A, 2A, 3A, CC, FC, SL, 2S, 3E, and
                        // the string needs at least eight characters or the index throws into the
                        // outer catch. Enabled classes go into avlc as display names and into
                        // avlc_course as codes, in the same order.
                        String[] selected_class = class_codes.split("(?!^)");
                        for (int c = 0; c < 8; c++) {
                            switch (c) {
                                case 0:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_1a", "red");
                                    } else {
                                        trainItem.put("color_1a", "green");
                                        avlc.add("FIRST AC");
                                        avlc_course.add("1A");
                                    }
                                    break;
                                case 1:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_2a", "red");
                                    } else {
                                        trainItem.put("color_2a", "green");
                                        avlc.add("SECOND AC");
                                        avlc_course.add("2A");
                                    }
                                    break;
                                case 2:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_3a", "red");
                                    } else {
                                        avlc.add("THIRD AC");
                                        trainItem.put("color_3a", "green");
                                        avlc_course.add("3A");
                                    }
                                    break;
                                case 3:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_cc", "red");
                                    } else {
                                        trainItem.put("color_cc", "green");
                                        avlc.add("AC CHAIR CAR");
                                        avlc_course.add("CC");
                                    }
                                    break;
                                case 4:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_fc", "red");
                                    } else {
                                        trainItem.put("color_fc", "green");
                                        avlc.add("FIRST CLASS");
                                        avlc_course.add("FC");
                                    }
                                    break;
                                case 5:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_sl", "red");
                                    } else {
                                        trainItem.put("color_sl", "green");
                                        avlc.add("SLEEPER CLASS");
                                        avlc_course.add("SL");
                                    }
                                    break;
                                case 6:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_2s", "red");
                                    } else {
                                        trainItem.put("color_2s", "green");
                                        avlc.add("SECOND SEATING");
                                        avlc_course.add("2S");
                                    }
                                    break;
                                case 7:
                                    if (selected_class[c].equals("0")) {
                                        trainItem.put("color_3e", "red");
                                    } else {
                                        trainItem.put("color_3e", "green");
                                        avlc.add("3 AC ECONOMY");
                                        avlc_course.add("3E");
                                    }
                                    break;
                            }
                        }
                        // Entries of fares are matched by position to avlc_course, so the n-th
                        // fare is paired with the n-th enabled class.
                        JSONArray fareClasses = trainObj.getJSONArray("fares");

                        // Pair each fare with the general quota availability of its class
                        for (int n = 0; n < fareClasses.length(); n++) {
                            String fare;
                            try {
                                // With enabled classes 2A and SL, n equal to 1 looks up SL|GN
                                // under this train number. A missing level, or an n past the
                                // enabled classes, gives NA: fares 1500 and 450 with only SL known
                                // become 1500-NA, and 450 followed by SL's value.
                                String av = avlc_course.get(n) + "|GN";
                                fare = fareData.getJSONObject(traincode).getJSONObject(av).getString("a");
                            } catch (Exception e) {
                                fare = "NA";
                            }
                            try {
                                fareList.add(fareClasses.getString(n) + "-" + fare);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Move the date forward to the next day the train runs
                        if (getIntent().getStringExtra("day").equals("ZZ") && selected_days[currentDayIndex].equalsIgnoreCase("0")) {
                            boolean ad_date_first = false;
                            for (int k = currentDayIndex + 1; k <= 6; k++) {
                                System.out.println("1st for:::::::::::::::::::" + today_name);
                                if (selected_days[k].equalsIgnoreCase("1")) {
                                    ad_date_first = true;
                                    System.out.println("1st if");
                                    // For a Wednesday with a Monday-and-Friday train, Thursday
                                    // adds one and Friday adds one more, so the row's date is the
                                    // stored day plus two.
                                    trainDate++;
                                    // Past the last day of the stored month, the date restarts at
                                    // 1 in the next month; for day 30 of a 30-day month, one step
                                    // gives day 1 of month plus one.
                                    if (trainDate > max_date_month) {
                                        trainDate = 1;
                                        trainMonth++;
                                        break;
                                    }
                                    break;
                                }
                                System.out.println("1st else");
                                trainDate++;
                                if (trainDate > max_date_month) {
                                    trainMonth++;
                                    trainDate = 1;
                                }
                            }
                            // When no running day is left this week, counting goes on from Monday
                            // up to the day before today, on top of the days already added. For a
                            // Friday with a Tuesday-only train the two loops add 2 and 2, landing
                            // four days later; a train with no 1 flag moves six days.
                            if (!ad_date_first) {
                                for (int k = 0; k < currentDayIndex; k++) {
                                    if (selected_days[k].equalsIgnoreCase("1")) {
                                        System.out.println("2st if");
                                        trainDate++;
                                        if (trainDate > max_date_month) {
                                            trainDate = 1;
                                            trainMonth++;
                                            break;
                                        }
                                        break;
                                    }
                                    System.out.println("2st else");
                                    trainDate++;
                                    if (trainDate > max_date_month) {
                                        trainMonth++;
                                        trainDate = 1;
                                    }
                                }
                            }
                        } else {
                            // A train running today, or a date chosen in the intent, keeps the
                            // stored day and month.
                            trainDate = day;
                            trainMonth = month;
                        }

                        // stationname holds the train's name; cl_name holds the enabled class
                        // codes joined with commas, such as 2A,SL.
                        trainItem.put("stationname", trainName);
                        trainItem.put("departure", departure);
                        trainItem.put("arrivel", arrival);
                        trainItem.put("travel", travel);
                        trainItem.put("cl_name", TextUtils.join(",", avlc_course));
                        trainItem.put("traincode", traincode);
                        trainItem.put("srccode", src_code_d);
                        trainItem.put("dstcode", dst_code_d);
                        // Day and month are stored as plain numbers without padding.
                        trainItem.put("date", String.valueOf(trainDate));
                        trainItem.put("month", String.valueOf(trainMonth));
                        trainItem.put("fares", TextUtils.join(",", fareList));
                        trainItem.put("class", TextUtils.join(",", avlc));
                        // With a chosen date, only trains running on its weekday are listed; with
                        // ZZ, every train is listed. The two conditions never both hold, so each
                        // row is added at most once.
                        if (j != 0 && !getIntent().getStringExtra("day").equals("ZZ")) {
                            trainResults.add(trainItem);
                        }
                        if (getIntent().getStringExtra("day").equals("ZZ")) {
                            trainResults.add(trainItem);
                        }
                    }
                    return null;
                }

                // Reached only when the search request returned null.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "ELSE");
                bundle.putString("Class", "Trainresult");
                bundle.putString("Url", url);
                analytics.logEvent("device_error", bundle);
                return null;

            }
            catch (Exception e)
            {
                // The failure is logged with its message and URL; rows added before it remain and
                // are still shown by onPostExecute.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "Trainresult");
                bundle.putString("Url", url);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
            return null;

        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                try {
                    // The adapter is built over the same list object that the sort menu later
                    // reorders.
                    trainAdapter = new TrainResultAdapter(Trainresult.this, trainResults);

                    // A banner is requested only when at least one train was found.
                    if (trainResults.size() > 0) {
                        try {
                            adView = new AdView(Trainresult.this);
                            adView.setAdUnitId(getString(R.string.result_banner_ad_unit_id));
                            bannerContainer.addView(adView);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            Activity activity = Trainresult.this;
                            Display display = activity.getWindowManager().getDefaultDisplay();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            display.getMetrics(outMetrics);
                            float widthPixels = outMetrics.widthPixels;
                            float density = outMetrics.density;
                            // The width in dp is the screen width in pixels divided by density;
                            // for example, 1080 / 2.75 gives 392 after truncation.
                            int adWidth = (int) (widthPixels / density);
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                            adView.setAdSize(adSize);
                            adView.loadAd(adRequest);
                        } catch (Exception e) {
                            // The banner is optional
                        }
                    }
                    else
                    {
                        showAd = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    trainList.setAdapter(trainAdapter);
                    trainAdapter.notifyDataSetChanged();
                    Toast.makeText(Trainresult.this, Trainresult.this.getResources().getString(R.string.trains_loaded), Toast.LENGTH_LONG).show();

                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Both listeners receive this task and reach the activity through its outer
                    // field; they are attached only once the adapter exists.
                    filterLayout.setOnClickListener(new PopupMenuClickListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    filterInput.addTextChangedListener(new SearchTextWatcher(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Hidden last, after the list and listeners are in place.
                    loadingIndicator.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached only if a step outside the inner try blocks throws; the indicator is
                // still hidden so the screen does not stay in its loading state.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "Trainresult - onPostExecute");
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
                loadingIndicator.setVisibility(View.GONE);
            }
        }


    }

    public Trainresult() {
        // fareData starts as an empty object, so lookups made without a successful availability
        // fetch throw and fall back to NA instead of meeting null.
        this.fareData = new JSONObject();
        this.searchResponse = null;
        this.apiResponse = null;
    }

    /**
     * A linear scan for a case-insensitive match. An element that cannot be read as a string is
     * printed and skipped, and an empty array gives false.
     */
    private static boolean containsIgnoreCase(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.getString(i).equalsIgnoreCase(value)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * When online, starts the two-stage load. Otherwise it shows a dialog that cannot be
     * cancelled: Yes runs this method again, with no limit on retries, and No closes the screen. A
     * null ConnectivityManager leaves isConnected false.
     */
    @SuppressLint("NewApi")
    public final void checkNetworkAndFetch() {
        // Only mobile and Wi-Fi count; any other connection type is treated as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo activeNetwork_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetwork_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isConnected_mobile = activeNetwork_mobile != null ? activeNetwork_mobile.isConnected() : false;
            boolean isConnected_wifi = activeNetwork_wifi != null ? activeNetwork_wifi.isConnected() : false;
            if (isConnected_mobile || isConnected_wifi) {
                isConnected = true;
            }
        }
        if (isConnected) {
            // Starting FetchAvailabilityTask is the only entry to the load; it chains
            // SearchTrainsTask itself.
            new FetchAvailabilityTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                checkNetworkAndFetch();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Builds rows from the between-stations response, called on SearchTrainsTask's background
     * thread. It appends to the activity's trainResults with the search path's keys, but reads
     * nested attributes, marks classes through containsIgnoreCase and sums fare parts per class.
     * Only JSONException is caught here; other exceptions, such as a non-numeric date in prefs,
     * reach the caller's catch, and rows already added stay.
     */
    static void fetchTrainsBetweenStations(Trainresult activity) {
        try {
            String by = activity.prefs.getString("year", "");
            String bm = activity.prefs.getString("month", "");
            String bd = activity.prefs.getString("day", "");
            if (bd.length() == 1) {
                bd = "0" + bd;
            }
            if (bm.length() == 1) {
                bm = "0" + bm;
            }
            // The date reads year-month-day with padded parts, so day 5 of month 3 ends in -03-05.
            String date = by + "-" + bm + "-" + bd;
            String header_between_train = activity.prefs.getString("header_igo_api", "");
            String btwn_url = activity.prefs
                    .getString("train_igo_btwn_search", "")
                    + "/" + activity.fromCode
                    + "/" + activity.toCode
                    + "?languageCode=en"
                    + "&date=" + date;
            System.out.println("===>>>  CALL API  :: URL:: search_train_new ====>>>>  " + btwn_url);
            String response = ApiClient.fetchWithDeviceId(btwn_url, header_between_train);
            activity.apiResponse = new JSONObject(response);
            // An error key ends the method with no rows added.
            if (activity.apiResponse.has("error")) {
                return;
            }
            JSONArray jsonArray = activity.apiResponse.getJSONObject("data").getJSONArray("trainsBetweenStations");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject trainObj = jsonArray.getJSONObject(i);
                ArrayList<String> fareList = new ArrayList<>();
                HashMap<String, String> trainItem = new HashMap<>();
                ArrayList<String> avlc = new ArrayList<>();
                ArrayList<String> avlc_course = new ArrayList<>();
                String trainName = trainObj.getJSONObject("attributes").getString("localName");
                // Only the first five characters of each time are kept, so 06:15:00 becomes 06:15;
                // a shorter value throws.
                String departure = trainObj.getJSONObject("attributes").getString("departTime").substring(0, 5);
                String arrivel = trainObj.getJSONObject("attributes").getString("arrivalTime").substring(0, 5);
                String traincode = trainObj.getJSONObject("attributes").getString("number");
                String sourcecode = trainObj.getString("board");
                String destcode = trainObj.getString("deboard");
                String days = trainObj.getJSONObject("attributes").getString("daysOfOperation");
                String class_codes = trainObj.getJSONObject("attributes").getString("fareClasses");
                // fareClasses is read as a string and parsed back into an array for the class
                // checks below.
                JSONArray fareClasses = new JSONArray(class_codes);
                String dis_str = trainObj.getString("distance");
                String pantry_status = trainObj.getString("stationsElapsed");
                // speed and time get fixed values here. Sorting by speed or duration therefore
                // leaves these rows in their current order, since Collections.sort is stable.
                trainItem.put("speed", "00");
                trainItem.put("distance_str", dis_str);
                trainItem.put("time", "00.00");
                trainItem.put("pantry", pantry_status);
                int trainDate = activity.day;
                int trainMonth = activity.month;
                // Each character of daysOfOperation is read as one weekday flag, index 0 being
                // Monday, as in the search path.
                String[] selected_days = days.split("");
                int todays_add_position = -1;
                int j = 0;
                if (!activity.getIntent().getStringExtra("day").equals("ZZ")) {
                    String new_day = activity.getIntent().getStringExtra("day");
                    String new_month = activity.getIntent().getStringExtra("month");
                    String new_year = activity.getIntent().getStringExtra("year");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(new_year), Integer.parseInt(new_month) - 1, Integer.parseInt(new_day));
                    todays_add_position = calendar.get(Calendar.DAY_OF_WEEK);
                }
                Calendar calendar = new GregorianCalendar(Integer.parseInt(activity.prefs.getString("year", "")), Integer.parseInt(activity.prefs.getString("month", "")) - 1, Integer.parseInt(activity.prefs.getString("day", "")));
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.US); // the day of the week abbreviated
                String today_name = simpleDateformat.format(new Date());
                // Month length of the stored date, the bound for the roll-over below.
                int max_month_date = calendar.getActualMaximum(Calendar.DATE);
                int currentDayIndex = "Mon".equalsIgnoreCase(today_name) ? 0 : "Tue".equalsIgnoreCase(today_name) ? 1 : "Wed".equalsIgnoreCase(today_name) ? 2 : "Thu".equalsIgnoreCase(today_name) ? 3 : "Fri".equalsIgnoreCase(today_name) ? 4 : "Sat".equalsIgnoreCase(today_name) ? 5 : 6;
                for (int k = 0; k < selected_days.length; k++) {
                    switch (k) {
                        case 0:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Mon", "red");
                            } else {
                                if (todays_add_position == 2) {
                                    j = 1;
                                }
                                trainItem.put("Mon", "green");
                            }
                            break;
                        case 1:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Tue", "red");
                            } else {
                                if (todays_add_position == 3) {
                                    j = 1;
                                }
                                trainItem.put("Tue", "green");
                            }
                            break;
                        case 2:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Wed", "red");
                            } else {
                                if (todays_add_position == 4) {
                                    j = 1;
                                }
                                trainItem.put("Wed", "green");
                            }
                            break;
                        case 3:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Thu", "red");
                            } else {
                                if (todays_add_position == 5) {
                                    j = 1;
                                }
                                trainItem.put("Thu", "green");
                            }
                            break;
                        case 4:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Fri", "red");
                            } else {
                                if (todays_add_position == 6) {
                                    j = 1;
                                }
                                trainItem.put("Fri", "green");
                            }
                            break;
                        case 5:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Sat", "red");
                            } else {
                                if (todays_add_position == 7) {
                                    j = 1;
                                }
                                trainItem.put("Sat", "green");
                            }
                            break;
                        case 6:
                            if (selected_days[k].equals("0")) {
                                trainItem.put("Sun", "red");
                            } else {
                                if (todays_add_position == 1) {
                                    j = 1;
                                }
                                trainItem.put("Sun", "green");
                            }
                            break;
                        default:
                            break;
                    }
                }
                avlc_course.clear();
                // A class is green when its code appears in fareClasses, ignoring case. The eight
                // codes are checked in a fixed order, so avlc and avlc_course keep that order
                // whatever order the response uses.
                for (int c = 0; c < 8; c++) {
                    switch (c) {
                        case 0:
                            if (containsIgnoreCase(fareClasses, "1A")) {
                                trainItem.put("color_1a", "green");
                                avlc.add("FIRST AC");
                                avlc_course.add("1A");
                            } else {
                                trainItem.put("color_1a", "red");
                            }
                            break;
                        case 1:
                            if (containsIgnoreCase(fareClasses, "2A")) {
                                trainItem.put("color_2a", "green");
                                avlc.add("SECOND AC");
                                avlc_course.add("2A");
                            } else {
                                trainItem.put("color_2a", "red");
                            }
                            break;
                        case 2:
                            if (containsIgnoreCase(fareClasses, "3A")) {
                                trainItem.put("color_3a", "green");
                                avlc.add("THIRD AC");
                                avlc_course.add("3A");
                            } else {
                                trainItem.put("color_3a", "red");
                            }
                            break;
                        case 3:
                            if (containsIgnoreCase(fareClasses, "CC")) {
                                trainItem.put("color_cc", "green");
                                avlc.add("AC CHAIR CAR");
                                avlc_course.add("CC");
                            } else {
                                trainItem.put("color_cc", "red");
                            }
                            break;
                        case 4:
                            if (containsIgnoreCase(fareClasses, "FC")) {
                                trainItem.put("color_fc", "green");
                                avlc.add("FIRST CLASS");
                                avlc_course.add("FC");
                            } else {
                                trainItem.put("color_fc", "red");
                            }
                            break;
                        case 5:
                            if (containsIgnoreCase(fareClasses, "SL")) {
                                trainItem.put("color_sl", "green");
                                avlc.add("SLEEPER CLASS");
                                avlc_course.add("SL");
                            } else {
                                trainItem.put("color_sl", "red");
                            }
                            break;
                        case 6:
                            if (containsIgnoreCase(fareClasses, "2S")) {
                                trainItem.put("color_2s", "green");
                                avlc.add("SECOND SEATING");
                                avlc_course.add("2S");
                            } else {
                                trainItem.put("color_2s", "red");
                            }
                            break;
                        case 7:
                            if (containsIgnoreCase(fareClasses, "3E")) {
                                trainItem.put("color_3e", "green");
                                avlc.add("3 AC ECONOMY");
                                avlc_course.add("3E");
                            } else {
                                trainItem.put("color_3e", "red");
                            }
                            break;
                        default:
                            break;
                    }
                }
                JSONArray fareClasses2 = trainObj.getJSONObject("attributes").getJSONArray("fareClasses");
                // Total fare of each class with its general quota availability; "-NA" when either is missing
                for (int n = 0; n < fareClasses2.length(); n++) {
                    try {
                        String amount;
                        String availability;
                        try {
                            // Availability is looked up first, under the train number and class
                            // code joined with |GN, the same way as in the search path.
                            String av = avlc_course.get(n) + "|GN";
                            availability = activity.fareData.getJSONObject(traincode).getJSONObject(av).getString("a");
                            String classCode = avlc_course.get(n);
                            int baseFare = Integer.parseInt(trainObj.getJSONObject("fares").getJSONObject(classCode).getString("baseFare"));
                            int serviceCharge = Integer.parseInt(trainObj.getJSONObject("fares").getJSONObject(classCode).getString("serviceCharge"));
                            int railwayCharge = Integer.parseInt(trainObj.getJSONObject("fares").getJSONObject(classCode).getString("railwayCharges"));
                            JSONObject classFares = trainObj.getJSONObject("fares").getJSONObject(classCode);
                            int cateringCharge = Integer.parseInt(classFares.getString("cateringCharges"));
                            int otherCharge = Integer.parseInt(trainObj.getJSONObject("fares").getJSONObject(classCode).getString("otherCharges"));
                            // The total is the sum of five integer parts for that class; for 500,
                            // 40, 20, 0 and 15 it is 575. A part with a decimal, such as 12.5,
                            // fails parseInt.
                            amount = String.valueOf(baseFare + serviceCharge + railwayCharge + cateringCharge + otherCharge);
                        } catch (Exception e) {
                            // A missing availability or fare part gives an empty amount, so the
                            // entry reads -NA. Because availability is read first, a class without
                            // it shows -NA even when its fare is known, and an index past
                            // avlc_course also lands here.
                            availability = "NA";
                            amount = "";
                        }
                        fareList.add(amount + "-" + availability);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Move the date forward to the next day the train runs
                if (activity.getIntent().getStringExtra("day").equals("ZZ") && selected_days[currentDayIndex].equalsIgnoreCase("0")) {
                    boolean ad_date_first = false;
                    for (int n = currentDayIndex + 1; n <= 6; n++) {
                        System.out.println("1st for:::::::::::::::::::" + today_name);
                        if (selected_days[n].equalsIgnoreCase("1")) {
                            ad_date_first = true;
                            System.out.println("1st if");
                            trainDate++;
                            if (trainDate > max_month_date) {
                                trainDate = 1;
                                trainMonth++;
                            }
                            break;
                        }
                        System.out.println("1st else");
                        trainDate++;
                        if (trainDate > max_month_date) {
                            trainMonth++;
                            trainDate = 1;
                        }
                    }
                    if (!ad_date_first) {
                        for (int n = 0; n < currentDayIndex; n++) {
                            if (selected_days[n].equalsIgnoreCase("1")) {
                                System.out.println("2st if");
                                trainDate++;
                                if (trainDate > max_month_date) {
                                    trainDate = 1;
                                    trainMonth++;
                                }
                                break;
                            }
                            System.out.println("2st else");
                            trainDate++;
                            if (trainDate > max_month_date) {
                                trainMonth++;
                                trainDate = 1;
                            }
                        }
                    }
                } else {
                    trainDate = activity.day;
                    trainMonth = activity.month;
                }
                trainItem.put("stationname", trainName);
                trainItem.put("departure", departure);
                trainItem.put("arrivel", arrivel);
                // travel gets a fixed value here, while the search path stores the response's
                // duration.
                trainItem.put("travel", "00.00");
                trainItem.put("traincode", traincode);
                // Station codes come straight from the board and deboard fields, with no bracket
                // parsing.
                trainItem.put("srccode", sourcecode);
                trainItem.put("dstcode", destcode);
                trainItem.put("date", String.valueOf(trainDate));
                trainItem.put("month", String.valueOf(trainMonth));
                trainItem.put("fares", TextUtils.join(",", fareList));
                trainItem.put("class", TextUtils.join(",", avlc));
                // The same listing rule as the search path: a chosen date keeps only trains
                // running on its weekday, and ZZ keeps all.
                if (j != 0 && !activity.getIntent().getStringExtra("day").equals("ZZ")) {
                    activity.trainResults.add(trainItem);
                }
                if (activity.getIntent().getStringExtra("day").equals("ZZ")) {
                    activity.trainResults.add(trainItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Each sort reorders trainResults in place with KeyComparator on one row key and hands the
        // same list back to the adapter. An id outside these five returns false, reporting the
        // click as not handled.
        switch (menuItem.getItemId()) {
            case R.id.sort_arrival:
                // arrivel is the key under which both row builders store the arrival time.
                Collections.sort(trainResults, new KeyComparator("arrivel"));
                trainAdapter.setResults(this.trainResults);
                Toast.makeText(this, "List filtered by " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_departure:
                Collections.sort(this.trainResults, new KeyComparator("departure"));
                this.trainAdapter.setResults(this.trainResults);
                Toast.makeText(this, "List filtered by " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_distance:
                Collections.sort(this.trainResults, new KeyComparator("distance_str"));
                this.trainAdapter.setResults(this.trainResults);
                Toast.makeText(this, "List filtered by " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_duration:
                Collections.sort(this.trainResults, new KeyComparator("time"));
                this.trainAdapter.setResults(this.trainResults);
                Toast.makeText(this, "List filtered by " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_speed:
                Collections.sort(this.trainResults, new KeyComparator("speed"));
                this.trainAdapter.setResults(this.trainResults);
                Toast.makeText(this, "List filtered by " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            default:
                return false;
        }
    }

    /**
     * Back leaves through the default handling of the superclass.
     */
    @Override
    public final void onBackPressed() {
        showAd.equalsIgnoreCase("1");
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The preference file must be opened before anything below reads the day or month.
        // trainResults must exist before checkNetworkAndFetch, since both tasks append to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        this.filterInput = (TextInputEditText) findViewById(R.id.fl_filter_input);
        this.contentView = findViewById(android.R.id.content);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.trains_between_title));
        this.showAd = getIntent().getStringExtra("showad");
        this.bannerContainer = findViewById(R.id.banner);
        // Without both station extras the screen cannot load, so it opens FindTrain and finishes.
        // Returning here keeps the rest of onCreate from reading null extras.
        if (getIntent().getStringExtra("src") == null || getIntent().getStringExtra("dst") == null) {
            Intent home = new Intent(this, FindTrain.class);
            startActivity(home);
            finish();
            return;
        }
        this.fromStationView = (TextView) findViewById(R.id.from_station_1);
        this.toStationView = (TextView) findViewById(R.id.to_station_1);
        findViewById(R.id.trainlistlayout);
        this.trainList = (ListView) findViewById(R.id.lv_train_list);
        try {
            // The label is the text before the first dash, trimmed. With no dash, indexOf gives
            // -1, substring throws, and the catch shows the whole trimmed extra.
            this.fromStationView.setText(getIntent().getStringExtra("src").substring(0, getIntent().getStringExtra("src").indexOf("-")).trim());
            this.toStationView.setText(getIntent().getStringExtra("dst").substring(0, getIntent().getStringExtra("dst").indexOf("-")).trim());
        } catch (Exception e) {
            this.fromStationView.setText(getIntent().getStringExtra("src").trim());
            this.toStationView.setText(getIntent().getStringExtra("dst").trim());
        }
        this.loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        this.fromCode = getIntent().getStringExtra("src");
        this.toCode = getIntent().getStringExtra("dst");
        String sourceName = this.fromCode;
        try {
            // The code is the text after the first dash. With no dash, indexOf plus one is 0 and
            // the whole trimmed string is used; for Some Station - ABC the label is Some Station
            // and the code is ABC.
            this.fromCode = sourceName.substring(sourceName.indexOf("-") + 1).trim();
            this.toCode = this.toCode.substring(this.toCode.indexOf("-") + 1).trim();
            // commit writes the unsplit source extra synchronously, before the load starts.
            this.prefs.edit().putString("fare_source_name", sourceName).commit();
            // A missing or non-numeric day or month throws here: the error toast shows,
            // trainResults stays null and nothing is fetched.
            this.day = Integer.parseInt(this.prefs.getString("day", ""));
            this.month = Integer.parseInt(this.prefs.getString("month", ""));
            this.trainResults = new ArrayList();
            checkNetworkAndFetch();
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.error_prefix) + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up button is handled here, by closing the screen; every other item
        // goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        showAd.equalsIgnoreCase("1");
        finish();
        return true;
    }

    /**
     * This override and the ones around it add nothing beyond the superclass call.
     */
    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }
}
