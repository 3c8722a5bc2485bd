/*
 * Merges one live-running response into LiveStatusResult_expandable. It reads the update time and
 * current station, works out a delay text for the ETA line, and copies each live station's code,
 * name, platform, times and delays into the matching row of the activity's stationsArray. The
 * array then goes to stationAdapter and a scroll is posted. The distance and station message are
 * gathered during the loop but written only at the end, after the departed check. Both onSuccess
 * and onError leave the header and the day picker visible and the loading indicator hidden.
 */
package com.velrilio.irctc.railway;

import android.util.Log;
import android.view.View;

import app.data.TrainDataAdapter;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one live-status response, whose fields lie under "data", to the given screen. onSuccess
 * merges the response into the station list and the header, and onError shows the unavailable
 * state.
 */
final class LiveStatusDataListener implements listeners.JsonResponseListener {
    /**
     * Screen whose views, stationsArray and currentGroup this handler reads and changes in place.
     */
    final LiveStatusResult_expandable activity;

    @Override
    public final void onSuccess(JSONObject response) {
        // Cleared first, so a stale ETA from the previous response never remains when no branch
        // below sets one.
        this.activity.etaText.setText("");
        // The message line is shown at once; its text is set only near the end.
        this.activity.stationMessageText.setVisibility(View.VISIBLE);
        JSONObject data = null;
        // Without a "data" object, a NetworkError built from 0, the response text, "parseError"
        // and the exception goes to onError.
        try {
            data = response.getJSONObject("data");
        } catch (Exception e) {
            // Nothing to show without data: the unavailable state, as for a failed load.
            onError(new errors.NetworkError(0, response.toString(), "parseError", e));
            return;
        }
        String curStn;
        String lastLocation;
        // lastFetched is formatted by formatLastUpdated; curStn is read here only with it, but is
        // read again below in any case.
        if (data.has("lastFetched")) {
            try {
                long lastFetched = data.getLong("lastFetched");
                String lastUpdated = LiveStatusResult_expandable.formatLastUpdated(lastFetched);
                // lastUpdatedText is set only here, so a response without lastFetched keeps the
                // earlier time on screen.
                this.activity.lastUpdatedText.setText(lastUpdated);
                if (data.has("curStn")) {
                    curStn = data.getString("curStn");
                    lastLocation = "Last location " + curStn + "\n" + lastUpdated;
                } else {
                    curStn = "";
                    lastLocation = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                curStn = "";
                lastLocation = "";
            }
        } else {
            curStn = "";
            lastLocation = "";
        }

        // When curStn is present, this replaces the location text built above. The text passed to
        // the adapter therefore holds only the station and a trailing newline, not the update
        // time.
        String distanceText = "";
        String stationMessage = "";
        // Everything up to the end of the stations work shares one catch, so an exception stops
        // the remaining rows but the departed check and the visibility updates still run.
        try {
            if (data.has("curStn")) {
                curStn = data.getString("curStn");
                lastLocation = "Last location " + curStn + "\n";
            }
            // A stations value that is not an array throws here and skips all station work.
            if (data.has("stations")) {
                JSONArray stations = data.getJSONArray("stations");
                // Distance of curStn along the route. It stays 0 when curStn matches no stnCode,
                // and every distance shown below is measured from it.
                int currentDistance = 0;
                for (int i = 0; i < stations.length(); i++) {
                    JSONObject jsonStationObj = stations.getJSONObject(i);
                    // A row without stnCode makes getString throw, which ends the whole stations
                    // block through the outer catch.
                    if (jsonStationObj.getString("stnCode").equalsIgnoreCase(curStn)) {
                        // Example: a curStn row at distance 312 makes every shown distance
                        // relative to 312.
                        currentDistance = jsonStationObj.getInt("distance");
                        break;
                    }
                }

                // Used only to look up station names when a row has no stnName.
                TrainDataAdapter dBAdapter = new TrainDataAdapter(activity);
                // Opened once per response and used only through getStationName for rows without
                // stnName.
                dBAdapter.createDatabase();
                dBAdapter.open();

                // Set only by the IntermediateStations check below; together they choose which
                // scroll is posted at the end.
                boolean atIntermediateStop = false;
                int scrollPosition = 0;

                // Second pass: for each live row the ETA text, the stationsArray index, the header
                // texts and the row merge are handled in that order.
                for (int i = 0; i < stations.length(); i++) {
                    JSONObject liveStation = stations.getJSONObject(i);
                    // Needed for the lookup and the merge; the first pass already read it for
                    // every row.
                    String stnCode = liveStation.getString("stnCode");
                    // Every group is collapsed, so that at most the one expanded later stays open.
                    if (this.activity.stationList.isGroupExpanded(i))
                        this.activity.stationList.collapseGroup(i);
                    try {
                        // Evaluated again for every station. When curStn is the last station in
                        // the list, the ETA text is always "Train has reached"; otherwise only the
                        // row whose stnCode equals curStn sets it. If nothing sets it, it keeps
                        // the empty text set at the start.
                        if (!data.getString("curStn").equalsIgnoreCase(data.getJSONArray("stations").getJSONObject(stations.length() - 1).getString("stnCode"))) {
                            try {
                                // Only the row equal to curStn writes the ETA. The branches take
                                // times from the next row when the current row has an empty actDep
                                // or has arr and dep both true, and from the current row
                                // otherwise.
                                if (data.getString("curStn").equalsIgnoreCase(stations.getJSONObject(i).getString("stnCode"))) {
                                    // If the current station has no actual departure yet, the
                                    // delay is read from the next station's actDep and schDepTime.
                                    // Any exception here, such as a missing key or no next row, is
                                    // logged and leaves the ETA text as it was.
                                    if (stations.getJSONObject(i).getString("actDep").isEmpty()) {
                                        DateTimeFormatter defaultFormatter = DateTimeFormatter.ISO_LOCAL_TIME;
                                        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
                                        formatterBuilder.parseCaseInsensitive();
                                        DateTimeFormatter formatter = formatterBuilder.append(defaultFormatter).toFormatter();
                                        // i + 1 exists here, since a curStn equal to the last
                                        // row's code takes the "Train has reached" branch instead.
                                        // A time such as "-" or "" fails to parse and goes to the
                                        // catch below.
                                        LocalTime actual = LocalTime.parse(stations.getJSONObject(i + 1).getString("actDep"), formatter);
                                        LocalTime scheduled = LocalTime.parse(stations.getJSONObject(i + 1).getString("schDepTime"), formatter);
                                        // A difference of more than half a day is taken across
                                        // midnight. Negative differences are clamped to 0, so an
                                        // early train shows "Running on time". The result is then
                                        // split as minutes.
                                        int lateMinutes = Math.max(Math.floorMod(actual.toSecondOfDay() - scheduled.toSecondOfDay() + 43200, 86400) - 43200, 0) / 60;
                                        // Example: actual 00:10 (600 s) and scheduled 23:50 (85800
                                        // s) give −85200; adding 43200 gives −42000, floorMod
                                        // gives 44400, minus 43200 is 1200 s, so 20 minutes late.
                                        // Actual 10:00 against 10:15 gives −900, clamped to 0.
                                        if (lateMinutes > 0) {
                                            // minutes late, split into days, hours and minutes
                                            int days = lateMinutes / 1440;
                                            // Worked example for 1505: 1505 / 1440 = 1 day, 65 %
                                            // ... gives 1 hour, 1505 % 60 = 5 minutes, so the text
                                            // is "1d, 1h, 5m". For 90 the text is "1h, 30m".
                                            int hours = lateMinutes % 1440 / 60;
                                            int minutes = lateMinutes % 60;
                                            // Empty parts still add their spaces, and trim removes
                                            // only those at the ends, so 45 minutes gives "45m".
                                            String late = ((days != 0 ? days + "d," : "") + " "
                                                    + (hours != 0 ? hours + "h," : "") + " "
                                                    + (minutes != 0 ? minutes + "m" : "")).trim();
                                            this.activity.etaText.setText("Train is running late by " + late);
                                        } else {
                                            this.activity.etaText.setText("Running on time");
                                        }
                                    } else if (stations.getJSONObject(i).getBoolean("arr") && stations.getJSONObject(i).getBoolean("dep")) {
                                        // With arr and dep both true the next row's times decide,
                                        // and the next row's delayDep is a fallback when the
                                        // computed delay is 0.
                                        DateTimeFormatter defaultFormatter = DateTimeFormatter.ISO_LOCAL_TIME;
                                        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
                                        formatterBuilder.parseCaseInsensitive();
                                        DateTimeFormatter formatter = formatterBuilder.append(defaultFormatter).toFormatter();
                                        LocalTime actual = LocalTime.parse(stations.getJSONObject(i + 1).getString("actDep"), formatter);
                                        LocalTime scheduled = LocalTime.parse(stations.getJSONObject(i + 1).getString("schDepTime"), formatter);
                                        int lateMinutes = Math.max(Math.floorMod(actual.toSecondOfDay() - scheduled.toSecondOfDay() + 43200, 86400) - 43200, 0) / 60;
                                        if (lateMinutes > 0) {
                                            int days = lateMinutes / 1440;
                                            int hours = lateMinutes % 1440 / 60;
                                            int minutes = lateMinutes % 60;
                                            String late = ((days != 0 ? days + "d," : "") + " "
                                                    + (hours != 0 ? hours + "h," : "") + " "
                                                    + (minutes != 0 ? minutes + "m" : "")).trim();
                                            this.activity.etaText.setText("Train is running late by " + late);
                                        } else if (stations.getJSONObject(i + 1).getInt("delayDep") > 0) {
                                            // delayDep is taken as minutes and split the same way:
                                            // 130 gives 0 days, 2 hours, 10 minutes, "2h, 10m".
                                            int delay = stations.getJSONObject(i + 1).getInt("delayDep");
                                            int days = delay / 1440;
                                            int hours = delay % 1440 / 60;
                                            int minutes = delay % 60;
                                            String late = ((days != 0 ? days + "d," : "") + " "
                                                    + (hours != 0 ? hours + "h," : "") + " "
                                                    + (minutes != 0 ? minutes + "m" : "")).trim();
                                            this.activity.etaText.setText("Train is running late by " + late);
                                        } else {
                                            this.activity.etaText.setText("Running on time");
                                        }
                                    } else {
                                        // Otherwise the current row's own actDep and schDepTime
                                        // are used, with its delayDep as the fallback.
                                        DateTimeFormatter defaultFormatter = DateTimeFormatter.ISO_LOCAL_TIME;
                                        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
                                        formatterBuilder.parseCaseInsensitive();
                                        DateTimeFormatter formatter = formatterBuilder.append(defaultFormatter).toFormatter();
                                        LocalTime actual = LocalTime.parse(stations.getJSONObject(i).getString("actDep"), formatter);
                                        LocalTime scheduled = LocalTime.parse(stations.getJSONObject(i).getString("schDepTime"), formatter);
                                        int lateMinutes = Math.max(Math.floorMod(actual.toSecondOfDay() - scheduled.toSecondOfDay() + 43200, 86400) - 43200, 0) / 60;
                                        if (lateMinutes > 0) {
                                            int days = lateMinutes / 1440;
                                            int hours = lateMinutes % 1440 / 60;
                                            int minutes = lateMinutes % 60;
                                            String late = ((days != 0 ? days + "d," : "") + " "
                                                    + (hours != 0 ? hours + "h," : "") + " "
                                                    + (minutes != 0 ? minutes + "m" : "")).trim();
                                            this.activity.etaText.setText("Train is running late by " + late);
                                        } else if (stations.getJSONObject(i).getInt("delayDep") > 0) {
                                            int delay = stations.getJSONObject(i).getInt("delayDep");
                                            int days = delay / 1440;
                                            int hours = delay % 1440 / 60;
                                            int minutes = delay % 60;
                                            String late = ((days != 0 ? days + "d," : "") + " "
                                                    + (hours != 0 ? hours + "h," : "") + " "
                                                    + (minutes != 0 ? minutes + "m" : "")).trim();
                                            this.activity.etaText.setText("Train is running late by " + late);
                                        } else {
                                            this.activity.etaText.setText("Running on time");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("check0011", "onResponse: " + e.getCause());
                                Log.e("check0011", "onResponse: " + e.getMessage());
                            }
                        } else {
                            try {
                                this.activity.etaText.setText("Train has reached");
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        // A missing curStn makes the first getString throw; the error is logged
                        // and the row is still looked up and merged below.
                        Log.e("check200", "onViewException A1 : " + e);
                    }

                    // Maps this stnCode to its row in activity.stationsArray by case-insensitive
                    // code. The result is -1 when no row has it, and then the row merge below is
                    // skipped.
                    int stationIndex = 0;
                    // Example: stnCode "abc" matches a row whose Station.code is "ABC" at index 4,
                    // giving stationIndex 4.
                    while (true) {
                        if (stationIndex >= this.activity.stationsArray.length()) {
                            stationIndex = -1;
                            break;
                        }
                        if (stnCode.equalsIgnoreCase(this.activity.stationsArray.getJSONObject(stationIndex).getJSONObject("Station").getString("code"))) {
                            break;
                        }
                        stationIndex++;
                    }
                    // Train is at the first station: the scroll target is row 0, and the distance
                    // and name shown are those of the next station.
                    if (i == 0 && stnCode.equalsIgnoreCase(curStn)) {
                        this.activity.currentGroup = i;
                        // Distance text is the next row's distance minus currentDistance: curStn
                        // at 0 and the next row at 45 gives "45".
                        distanceText = String.valueOf(stations.getJSONObject(i + 1).getInt("distance") - currentDistance);
                        // The name comes from the response when liveStation has stnName, and
                        // otherwise from the train database by code.
                        if (liveStation.has("stnName")) {
                            stationMessage = "To reach " + stations.getJSONObject(i + 1).getString("stnName").trim();
                        } else {
                            stationMessage = "To reach " + dBAdapter.getStationName(stations.getJSONObject(i + 1).getString("stnCode"));
                        }
                    } else if (i == stations.length() - 1 && stnCode.equalsIgnoreCase(curStn)) {
                        this.activity.currentGroup = i;
                        // At the last station this row is curStn itself, so the distance text
                        // works out to its own distance minus itself, 0.
                        distanceText = String.valueOf(stations.getJSONObject(i).getInt("distance") - currentDistance);
                        if (liveStation.has("stnName")) {
                            stationMessage = "Reached " + stations.getJSONObject(i).getString("stnName").trim();
                        } else {
                            stationMessage = "Reached " + dBAdapter.getStationName(stations.getJSONObject(i).getString("stnCode")).trim();
                        }
                    } else if (stnCode.equalsIgnoreCase(curStn)) {
                        // A middle station also shows the next row: curStn at 312 and the next row
                        // at 350 gives "38".
                        distanceText = String.valueOf(stations.getJSONObject(i + 1).getInt("distance") - currentDistance);
                        if (liveStation.has("stnName")) {
                            stationMessage = "To reach " + stations.getJSONObject(i + 1).getString("stnName").trim();
                        } else {
                            stationMessage = "To reach " + dBAdapter.getStationName(stations.getJSONObject(i + 1).getString("stnCode"));
                        }
                        // When curStn has no row in stationsArray, the scroll target is the
                        // previous row instead.
                        if (stationIndex == -1) {
                            this.activity.currentGroup = i - 1;
                        } else {
                            this.activity.currentGroup = i;
                        }
                    }
                    // Only rows found in stationsArray are merged; live stations absent from it
                    // change nothing there.
                    if (stationIndex >= 0) {
                        try {
                            JSONObject entry = this.activity.stationsArray.getJSONObject(stationIndex);
                            JSONObject station = entry.getJSONObject("Station");
                            JSONObject arrivalDetails = entry.getJSONObject("ArrivalDetails");
                            JSONObject departureDetails = entry.getJSONObject("DepartureDetails");
                            // Reset on every merge, so a stale value never survives a refresh.
                            station.put("expectedPlatformNumber", -1);
                            JSONArray stopUnder = entry.getJSONArray("IntermediateStations");
                            // The current station is an intermediate stop under this row. This row
                            // will be expanded and scrolled to, and a later matching row overrides
                            // an earlier one.
                            for (int j = 0; j < stopUnder.length(); j++) {
                                // Every intermediate stop's code is compared with curStn;
                                // scrollPosition takes the stationsArray index, not the live index
                                // i.
                                if (curStn.equalsIgnoreCase(stopUnder.getJSONObject(j).getJSONObject("Station").getString("code"))) {
                                    scrollPosition = stationIndex;
                                    atIntermediateStop = true;
                                }
                            }
                            try {
                                // Each field falls back to "", -1, "-" or 0 on its own, so one
                                // missing key does not drop the rest of the row.
                                station.put("code", liveStation.getString("stnCode"));
                            } catch (Exception e) {
                                station.put("code", "");
                            }
                            try {
                                if (liveStation.has("stnName")) {
                                    station.put("name", liveStation.getString("stnName"));
                                } else {
                                    station.put("name", dBAdapter.getStationName(liveStation.getString("stnCode")));
                                }
                            } catch (Exception e) {
                                station.put("name", "");
                            }
                            try {
                                // A missing pfNo stores -1.
                                station.put("platformNumber", liveStation.getInt("pfNo"));
                            } catch (Exception e) {
                                station.put("platformNumber", -1);
                            }
                            try {
                                // A missing time stores "-", the same placeholder used for every
                                // absent time field.
                                arrivalDetails.put("actualArrivalTime", liveStation.getString("actArr"));
                            } catch (Exception e) {
                                arrivalDetails.put("actualArrivalTime", "-");
                            }
                            try {
                                arrivalDetails.put("scheduledArrivalTime", liveStation.getString("schArrTime"));
                            } catch (Exception e) {
                                arrivalDetails.put("scheduledArrivalTime", "-");
                            }
                            try {
                                // Missing delays store 0.
                                arrivalDetails.put("arrivalDelay", liveStation.getInt("delayArr"));
                            } catch (Exception e) {
                                arrivalDetails.put("arrivalDelay", 0);
                            }
                            try {
                                departureDetails.put("actualDepartureTime", liveStation.getString("actDep"));
                            } catch (Exception e) {
                                departureDetails.put("actualDepartureTime", "-");
                            }
                            try {
                                departureDetails.put("scheduledDepartureTime", liveStation.getString("schDepTime"));
                            } catch (Exception e) {
                                departureDetails.put("scheduledDepartureTime", "-");
                            }
                            try {
                                departureDetails.put("departureDelay", liveStation.getInt("delayDep"));
                            } catch (Exception e) {
                                departureDetails.put("departureDelay", 0);
                            }
                            // These objects were taken from the same array entry, so the puts
                            // above already changed it in place. These lines store the same
                            // objects back.
                            this.activity.stationsArray.getJSONObject(stationIndex).put("Station", station);
                            this.activity.stationsArray.getJSONObject(stationIndex).put("ArrivalDetails", arrivalDetails);
                            this.activity.stationsArray.getJSONObject(stationIndex).put("DepartureDetails", departureDetails);
                            // Unlike the fields above, haltMins has no fallback. If it is missing,
                            // the exception ends the merge here, and the row keeps its previous
                            // HaltMinutes while the other updates stay.
                            this.activity.stationsArray.getJSONObject(stationIndex).put("HaltMinutes", liveStation.getString("haltMins"));
                        } catch (Exception e) {
                        }
                    }
                }

                // Runs only after every row has been merged, so the adapter sees the full updated
                // array at once.
                this.activity.stationAdapter.update(this.activity.stationsArray, curStn, lastLocation);
                // When curStn is an intermediate stop, the parent row is expanded and scrolled to;
                // otherwise the scroll goes to currentGroup as the loop left it.
                if (atIntermediateStop) {
                    Log.d("checkScroll", "onResponse:A2 " + scrollPosition);
                    // The group is expanded first, and the scroll is posted 200 ms later so that
                    // it runs after this handler has returned.
                    this.activity.stationList.expandGroup(scrollPosition, true);
                    // The Runnable can capture only an effectively final local, and scrollPosition
                    // is reassigned, so its value is copied.
                    final int finalPosition = scrollPosition;
                    this.activity.stationList.postDelayed(new Runnable() {
                        public void run() {
                            Log.d("checkScroll", "onResponse:A3 " + finalPosition);
                            LiveStatusResult_expandable.smoothScrollToPosition(activity, finalPosition);
                        }
                    }, 200L);
                } else {
                    Log.d("checkScroll", "onResponse:A1 " + this.activity.currentGroup);
                    this.activity.stationList.postDelayed(new Runnable() {
                        public void run() {
                            // currentGroup is read when the runnable runs, not when it is posted.
                            LiveStatusResult_expandable.smoothScrollToPosition(activity, activity.currentGroup);
                        }
                    }, 200L);
                }
            } else {
                if (data.has("stations")) {
                    data.getJSONArray("stations").length();
                }
                // With no stations in the response, the fields are filled by fillMissingFields
                // instead of being merged.
                LiveStatusResult_expandable.fillMissingFields(this.activity);
            }
        } catch (Exception e) {
            // The distance and message keep whatever the loop had reached before the failure.
            e.printStackTrace();
        }

        boolean hasDeparted;
        // Defaults to departed. Only an explicit "departed": false shows the not-started state. A
        // missing key makes getBoolean throw, which leaves hasDeparted false.
        boolean departed = true;
        // Example: "departed": false shows the not-started texts, while "departed": true or a
        // missing key keeps the values from the loop.
        try {
            hasDeparted = response.getJSONObject("data").has("departed");
            departed = response.getJSONObject("data").getBoolean("departed");
        } catch (Exception e) {
            hasDeparted = false;
        }
        if (hasDeparted && !departed) {
            // The not-started state overrides the distance, the station message and the ETA
            // computed above.
            this.activity.distanceLeftText.setText("0");
            // Shown even when the loop found a current station.
            this.activity.stationMessageText.setText("Train has not started yet");
            this.activity.etaText.setText("On time");
        } else {
            // Both stay empty unless a row matched curStn, so an unmatched station clears the
            // previous texts.
            this.activity.distanceLeftText.setText(distanceText);
            this.activity.stationMessageText.setText(stationMessage);
        }
        // Runs whatever path was taken above, so the header and day picker reappear and the loader
        // hides even after a parse failure.
        this.activity.headerLayout.setVisibility(View.VISIBLE);
        this.activity.dayPickerButton.setVisibility(View.VISIBLE);
        this.activity.loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Also reached from onSuccess when "data" is missing, so every view it touches is set
     * explicitly and nothing from an earlier response is left showing.
     */
    @Override
    public final void onError(errors.NetworkError error) {
        System.out.println("livestatus =====>>> Error => " + error.getDetail());
        this.activity.dayPickerButton.setVisibility(View.VISIBLE);
        this.activity.loadingIndicator.setVisibility(View.GONE);
        LiveStatusResult_expandable.fillMissingFields(this.activity);
        this.activity.distanceLeftText.setText("0");
        this.activity.stationMessageText.setText("Running status not available");
        this.activity.etaText.setText("");
        this.activity.lastUpdatedText.setText("");
        this.activity.headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only the activity; the listener holds no other state, so the same instance can handle
     * repeated responses.
     */
    LiveStatusDataListener(LiveStatusResult_expandable liveStatus) {
        this.activity = liveStatus;
    }
}
