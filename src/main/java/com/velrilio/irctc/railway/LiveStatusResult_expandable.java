/*
 * Shows one train's live running status, with the halts of its route in an expandable list.
 * onCreate builds the six date options and asks the first route source; parseStations keeps its
 * reply, or on failure fetchRoute asks the second source, whose reply parseSchedule turns into the
 * same shape. Both parsers then call fetchLiveStatus(true), which resets the live columns of every
 * halt and sends the status request to the one source the config switches choose. stationsArray,
 * runDays and currentGroup are the state the handlers share with this class. showDayPicker hides
 * the days runDays marks as not running.
 */
package com.velrilio.irctc.railway;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.StationAdapter;
import app.network.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live running status of one train, opened with its number (extras train_no, train_name,
 * dateOfJourney): the header (last update, current or next station, delay, distance left), the
 * halts with their intermediate stations, and a day picker. The route is loaded first (link_mmt_getRoute,
 * then link_cnf_getRoute); the remote config's switches then choose the status source and the
 * handler that reads its format.
 */
public class LiveStatusResult_expandable extends AppCompatActivity {

    TextView lastUpdatedText, stationMessageText, etaText, distanceLeftText, distanceText, countText, dateLabel;
    View headerLayout, footerLayout, dayPickerButton, loadingIndicator;
    ExpandableListView stationList;
    StationAdapter stationAdapter;

    // The halts of the route in the adapter's shape; the handlers merge each reply into it.
    JSONArray stationsArray = new JSONArray();
    // The group expanded and scrolled to after a reply.
    int currentGroup = 0;
    /**
     * Keyed by the English three-letter weekday that showDayPicker builds with "EEE"; a day with
     * no key counts as running.
     */
    JSONObject runDays = new JSONObject();

    String trainNo;
    String journeyDate, journeyDateLabel;
    // 0 today, 1 yesterday, 2 to 4 the three days before, 5 tomorrow ("dd-MM-yyyy").
    List<String> dateOptions = new ArrayList<>();
    /**
     * Holds the config values read here: the source URLs and the "1" switches that choose among
     * them.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status_expandable);

        trainNo = getIntent().getStringExtra("train_no");
        String trainName = getIntent().getStringExtra("train_name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is "number: name", or the number alone when no name came with the intent.
        getSupportActionBar().setTitle(trainName == null ? trainNo : trainNo + ": " + trainName);

        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);

        headerLayout = findViewById(R.id.live_header);
        footerLayout = findViewById(R.id.live_footer);
        lastUpdatedText = findViewById(R.id.live_last_updated);
        stationMessageText = findViewById(R.id.live_station_message);
        etaText = findViewById(R.id.live_eta);
        distanceLeftText = findViewById(R.id.live_distance_left);
        distanceText = findViewById(R.id.live_distance_detail);
        countText = findViewById(R.id.live_count);
        dateLabel = findViewById(R.id.live_date_label);
        dayPickerButton = findViewById(R.id.live_day_picker);
        loadingIndicator = findViewById(R.id.live_loading);
        stationList = findViewById(R.id.live_station_list);

        // The adapter starts on the initial empty array; the parsers later replace stationsArray
        // with a new object, which only reaches the adapter through fillMissingFields.
        stationAdapter = new StationAdapter(this, stationsArray, "");
        stationList.setAdapter(stationAdapter);

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        // Index 0 is today; each pass of the loop steps back one more day and fills indices 1 to
        // 4.
        dateOptions.add(format.format(day.getTime()));
        for (int i = 1; i <= 4; i++) {
            day.add(Calendar.DATE, -1);
            dateOptions.add(format.format(day.getTime()));
        }
        // The calendar now stands four days back, so adding 5 lands on tomorrow, index 5.
        day.add(Calendar.DATE, 5);
        dateOptions.add(format.format(day.getTime()));

        String dateOfJourney = getIntent().getStringExtra("dateOfJourney");
        // A given date is used as it is, without a check of its format.
        journeyDate = dateOfJourney == null || dateOfJourney.isEmpty() ? dateOptions.get(0) : dateOfJourney;
        // Only an exact string match with today's option shows "Today"; any other value shows the
        // raw date.
        journeyDateLabel = journeyDate.equals(dateOptions.get(0)) ? "Today" : journeyDate;
        dateLabel.setText(journeyDateLabel);

        dayPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDayPicker();
            }
        });

        headerLayout.setVisibility(View.GONE);
        dayPickerButton.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        // A missing config key yields an empty prefix, so the URL is then the query string alone.
        new ApiRequest<JSONObject>(new ApiRequest.ApiRequestBuilder<JSONObject>(
                prefs.getString("link_mmt_getRoute", "") + "?trainNo=" + trainNo))
                .getAsJsonObject(new DaysOfRunStationsListener(this));
    }

    /** The second route source, tried when the first fails. */
    static void fetchRoute(LiveStatusResult_expandable activity) {
        new ApiRequest<JSONObject>(new ApiRequest.ApiRequestBuilder<JSONObject>(
                activity.prefs.getString("link_cnf_getRoute", "") + "?trainNo=" + activity.trainNo))
                .getAsJsonObject(new DaysOfRunResponseListener(activity));
    }

    /** Reads the first route source: "Stations", already in the adapter's shape. */
    void parseStations(JSONObject response) {
        try {
            // getJSONArray throws when "Stations" is absent or not an array, and that sends the
            // load to the second source.
            stationsArray = response.getJSONArray("Stations");
        } catch (JSONException e) {
            fetchRoute(this);
            // Returning here means fetchLiveStatus runs once, through the second source's path.
            return;
        }
        fetchLiveStatus(true);
    }

    /** Reads the second route source: "Schedule", one flat entry per halt. */
    void parseSchedule(JSONObject response) {
        try {
            JSONArray schedule = response.getJSONArray("Schedule");
            JSONArray stations = new JSONArray();
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject halt = schedule.getJSONObject(i);
                // Each flat halt becomes the nested shape of the first source, with no
                // intermediate stations; a halt that lacks any of these fields throws and drops
                // the whole conversion.
                stations.put(new JSONObject()
                        .put("Station", new JSONObject().put("code", halt.getString("StationCode"))
                                .put("name", halt.getString("StationName")).put("platformNumber", -1))
                        .put("ArrivalDetails", new JSONObject().put("scheduledArrivalTime", halt.getString("ArrivalTime")))
                        .put("DepartureDetails", new JSONObject().put("scheduledDepartureTime", halt.getString("DepartureTime")))
                        .put("DayDetails", new JSONObject().put("dayCount", halt.getInt("Day")))
                        .put("Distance", halt.getString("Distance"))
                        .put("IntermediateStations", new JSONArray()));
            }
            stationsArray = stations;
        } catch (JSONException e) {
            // After a failure stationsArray keeps its previous value, and the status request still
            // goes out.
            e.printStackTrace();
        }
        fetchLiveStatus(true);
    }

    /**
     * Asks for the running status of journeyDate from the source the config switches on:
     * livestatus_mmt, livestatus_exp_new_5 and livestatus_exp_new ("1" each) pick their source,
     * anything else the default (livestatus_exp). The first load shows the route at once.
     */
    void fetchLiveStatus(boolean firstLoad) {
        if (firstLoad) {
            fillMissingFields(this);
        }
        headerLayout.setVisibility(View.GONE);
        dayPickerButton.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        String query = "?trainNo=" + trainNo + "&date=" + journeyDate;
        // The checks run in order and the first switch set to "1" wins; with both livestatus_mmt
        // and livestatus_exp_new on, only the livestatus_mmt_url source is asked.
        if (prefs.getString("livestatus_mmt", "").equals("1")) {
            request(prefs.getString("livestatus_mmt_url", "") + query).getAsJsonObject(new LiveStatusCallback2(this));
        } else if (prefs.getString("livestatus_exp_new_5", "").equals("1")) {
            request(prefs.getString("link_ix_ls_new", "") + query).getAsJsonObject(new LiveStatusDataListener(this));
        } else if (prefs.getString("livestatus_exp_new", "").equals("1")) {
            request(prefs.getString("link_newlivestatus", "") + query).getAsJsonObject(new LiveStatusListener(this));
        } else {
            request(prefs.getString("link_cnf_ls", "") + query).getAsJsonObject(new LiveStatusCallback3(this));
        }
    }

    private static ApiRequest<JSONObject> request(String url) {
        return new ApiRequest<JSONObject>(new ApiRequest.ApiRequestBuilder<JSONObject>(url));
    }

    /** Shows the route without running data: the live times and delays of every halt are reset. */
    static void fillMissingFields(LiveStatusResult_expandable activity) {
        for (int i = 0; i < activity.stationsArray.length(); i++) {
            // A slot a reply left empty (JSON null) is skipped.
            JSONObject station = activity.stationsArray.optJSONObject(i);
            try {
                if (station != null) {
                    // If a halt has no ArrivalDetails, the exception also skips its departure; the
                    // catch sits inside the loop, so the other halts are still reset.
                    station.getJSONObject("ArrivalDetails").put("actualArrivalTime", "-").put("arrivalDelay", 0);
                    station.getJSONObject("DepartureDetails").put("actualDepartureTime", "-").put("departureDelay", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The current stationsArray is passed here because the parsers replaced the array the
        // adapter was built on.
        activity.stationAdapter.update(activity.stationsArray, "", "");
    }

    /** Brings the group to the top of the list. */
    static void smoothScrollToPosition(LiveStatusResult_expandable activity, int group) {
        // The packed group position is turned into a flat row that counts the expanded children
        // above it. The list jumps there with no animation, the group's top aligned with the
        // list's top.
        activity.stationList.setSelectionFromTop(
                activity.stationList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
    }

    /** "40 sec", "5 min", "2 hr 10 min", "1 d 3 hr"; "" when there is no gap. */
    static String formatDuration(Date from, Date to) {
        // Integer division truncates: 125000 ms gives 125 s and 2 min, shown as "2 min", because
        // leftover seconds are dropped once a minute is reached.
        long seconds = (to.getTime() - from.getTime()) / 1000, minutes = seconds / 60;
        if (seconds <= 0) {
            return "";
        }
        if (minutes == 0) {
            return seconds + " sec";
        }
        // For 1620 minutes: 1620 / 1440 gives "1 d ", 180 % 1440 / 60 gives "3 hr ", and 0 min is
        // omitted; trim removes the trailing space, leaving "1 d 3 hr".
        return ((minutes >= 1440 ? minutes / 1440 + " d " : "") + (minutes % 1440 >= 60 ? minutes % 1440 / 60 + " hr " : "")
                + (minutes % 60 > 0 ? minutes % 60 + " min" : "")).trim();
    }

    /** lastFetched is in epoch milliseconds. */
    static String formatLastUpdated(long lastFetched) {
        String ago = formatDuration(new Date(lastFetched), new Date());
        // A fetch time in the future also gives an empty gap, so it reads "Last updated now".
        return ago.isEmpty() ? "Last updated now" : "Last updated " + ago + " ago";
    }

    /** The six days a journey may have started on; a day the train does not run is left out. */
    void showDayPicker() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.live_day_picker);
        // The order of the views must match the indices of dateOptions, which the loop below pairs
        // them with.
        TextView[] options = {sheet.findViewById(R.id.day_option_today), sheet.findViewById(R.id.day_option_yesterday),
                sheet.findViewById(R.id.day_option_2), sheet.findViewById(R.id.day_option_3),
                sheet.findViewById(R.id.day_option_4), sheet.findViewById(R.id.day_option_tomorrow)};
        options[0].setOnClickListener(new DateOptionTodayListener(this, sheet));
        options[1].setOnClickListener(new DateOptionYesterdayListener(this, sheet));
        options[2].setOnClickListener(new DateOptionSelectedListener(this, sheet));
        options[3].setOnClickListener(new DayOptionThreeListener(this, sheet));
        options[4].setOnClickListener(new DayOptionFourListener(this, sheet));
        options[5].setOnClickListener(new TomorrowOptionListener(this, sheet));
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.ENGLISH);
        for (int i = 0; i < options.length; i++) {
            // Only the three earlier days get their date as text; today, yesterday and tomorrow
            // keep the layout's text.
            if (i >= 2 && i <= 4) {
                options[i].setText(dateOptions.get(i));
            }
            try {
                // Each option string is parsed back into a date and formatted as its weekday to
                // look up runDays. With runDays still empty, every option stays visible; if
                // parsing fails, the option is also left visible.
                if (!runDays.optBoolean(weekday.format(format.parse(dateOptions.get(i))), true)) {
                    options[i].setVisibility(View.GONE);
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        sheet.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
