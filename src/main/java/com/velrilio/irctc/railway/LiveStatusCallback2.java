/*
 * Converts a live running-status JSON response into the nested per-stop objects that
 * StationAdapter takes, then pushes the result into the owning activity's views. onSuccess first
 * builds a relative last-updated label. It then finds the last halt station's index and stores it
 * in activity.currentGroup, rebuilds the list adapter from the converted stops, and schedules
 * expansion of that group. Header texts and visibilities are set last, so they change even when
 * the station list could not be built. onError only restores the day picker and hides the loading
 * indicator.
 */
package com.velrilio.irctc.railway;

import adapters.StationAdapter;
import android.os.Handler;
import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import errors.NetworkError;
import listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the activity reference; every result is written into that activity's fields and views
 * rather than kept here.
 */
final class LiveStatusCallback2 implements JsonResponseListener {

    final LiveStatusResult_expandable activity;
    LiveStatusCallback2(LiveStatusResult_expandable activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        System.out.println("livestatus x == == >> response from livestatus_mmt_url");
        // Stays empty when the response has no stations key; in that case no new adapter is
        // created and the list keeps its old one.
        JSONArray stoppages = new JSONArray();
        String lTsLastUpdatedTime = "";
        if (response.has("ltsLastUpdatedTime")) {
            try {
                // The value is expected as hour, minute, AM/PM marker, month name and day; the
                // current year is appended so the string fits the pattern ending in yyyy.
                String times = response.getString("ltsLastUpdatedTime") + " " + String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                // Locale.getDefault governs month names and the AM/PM marker, so parsing succeeds
                // only when the server text uses the device locale's words.
                DateFormat format = new SimpleDateFormat("hh:mm a MMMM dd yyyy", Locale.getDefault());
                Date past = format.parse(times);
                // Formatting now and parsing it back drops seconds and milliseconds, so both dates
                // have minute precision and their difference is a whole number of minutes.
                Date now = format.parse(format.format(Calendar.getInstance().getTime()));
                lTsLastUpdatedTime = LiveStatusResult_expandable.formatDuration(past, now);
                // An empty duration from formatDuration is shown as "Last updated now" rather than
                // as an empty phrase.
                if (!lTsLastUpdatedTime.isEmpty()) {
                    lTsLastUpdatedTime = "Last updated " + lTsLastUpdatedTime + " ago";
                } else {
                    lTsLastUpdatedTime = "Last updated now";
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                // A missing value or one that fails to parse leaves the label empty, which later
                // hides lastUpdatedText.
                lTsLastUpdatedTime = "";
            }
        }
        activity.lastUpdatedText.setText(lTsLastUpdatedTime);
        String currentlyAtCode = "";
        String lastStationHalt = "";
        // Presence is tested on currentlyAt, but the values read are currentlyAtCode and
        // lastHaltStationCode. If the first is missing, both stay empty; if only the second is
        // missing, currentlyAtCode keeps its value.
        if (response.has("currentlyAt")) {
            try {
                currentlyAtCode = response.getString("currentlyAtCode");
                lastStationHalt = response.getString("lastHaltStationCode");
            } catch (JSONException e) {
                e.printStackTrace();
                lastStationHalt = "";
            }
        }

        try {
            if (response.has("stations")) {
                JSONArray jsonObject_stoppages = response.getJSONArray("stations");
                // Both variables hold the same stations array; one drives the halt search and the
                // other the conversion loop.
                JSONArray array = response.getJSONArray("stations");
                // Finds the index of the last halt station. With no match, currentGroup keeps its
                // previous value. An empty halt code matches only a station whose code is blank.
                int i = 0;
                while (true) {
                    if (i >= jsonObject_stoppages.length()) {
                        break;
                    } else if (lastStationHalt.trim().equalsIgnoreCase(jsonObject_stoppages.getJSONObject(i).getString("stationCode").trim())) {
                        activity.currentGroup = i;
                        break;
                    } else {
                        i++;
                    }
                }
                for (int position = 0; position < array.length(); position++) {
                    JSONObject jo_stations = array.getJSONObject(position);
                    // Aborts the whole list when a station has no code
                    jo_stations.getString("stationCode");
                    JSONArray intermediateStationArray = new JSONArray();
                    JSONObject jo_station = new JSONObject();
                    JSONObject object_ArrivalDetails = new JSONObject();
                    JSONObject object_DepartureDetails = new JSONObject();
                    // The first failure stops collecting intermediate stations for this stop
                    try {
                        // getJSONArray throws when intermediateStations is absent, so that case
                        // reaches the catch below and the stop keeps an empty intermediate list.
                        if (jo_stations.getJSONArray("intermediateStations") != null) {
                            for (int j = 0; j < jo_stations.getJSONArray("intermediateStations").length(); j++) {
                                JSONObject joIntermediateStation = jo_stations.getJSONArray("intermediateStations").getJSONObject(j);
                                JSONObject intermediateStationInfo = new JSONObject();
                                JSONObject intermediateStation = new JSONObject();
                                intermediateStationInfo.put("name", joIntermediateStation.getString("stationName"));
                                intermediateStationInfo.put("code", joIntermediateStation.getString("stationCode"));
                                // Distance is kept as text with the unit removed, for example "125
                                // kms" becomes "125"; it is stored both inside Station and on the
                                // outer object.
                                intermediateStationInfo.put("Distance", joIntermediateStation.getString("distanceFromOrigin").replace("kms", "").trim());
                                JSONObject arrivalDetails = new JSONObject();
                                // Intermediate stations get empty scheduled times, a 0,0 location
                                // and stop number "0", so they carry the same keys as a full stop
                                // object.
                                arrivalDetails.put("scheduledArrivalTime", "");
                                JSONObject departureDetails = new JSONObject();
                                departureDetails.put("scheduledDepartureTime", "");
                                JSONObject joLocation = new JSONObject();
                                joLocation.put("latitude", "0");
                                joLocation.put("longitude", "0");
                                intermediateStation.put("Station", intermediateStationInfo);
                                intermediateStation.put("ArrivalDetails", arrivalDetails);
                                intermediateStation.put("DepartureDetails", departureDetails);
                                intermediateStation.put("Location", joLocation);
                                intermediateStation.put("StopNumber", "0");
                                intermediateStation.put("Distance", joIntermediateStation.getString("distanceFromOrigin").replace("kms", "").trim());
                                // Each item is stored at index j, so items added before a failure
                                // stay in place.
                                intermediateStationArray.put(j, intermediateStation);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int platformNo = -1;
                    try {
                        // A value like "PLATFORM 3" parses to 3; a missing key, different casing
                        // or non-numeric text leaves -1.
                        platformNo = Integer.parseInt(jo_stations.getString("platform").replace("PLATFORM", "").trim());
                    } catch (Exception e) {
                    }
                    // These reads sit outside the per-stop try, so a missing stationName jumps to
                    // the outer catch and the adapter is never replaced.
                    jo_station.put("name", jo_stations.getString("stationName"));
                    jo_station.put("code", jo_stations.getString("stationCode"));
                    // The same parsed number fills both the expected and the actual platform
                    // fields.
                    jo_station.put("expectedPlatformNumber", platformNo);
                    jo_station.put("platformNumber", platformNo);
                    try {
                        try {
                            // Each time or delay field falls back on its own, times to "-" and
                            // delays to 0, so one missing field does not drop the stop.
                            object_ArrivalDetails.put("actualArrivalTime", jo_stations.getString("arrivalTime"));
                        } catch (Exception e) {
                            object_ArrivalDetails.put("actualArrivalTime", "-");
                        }
                        try {
                            object_ArrivalDetails.put("scheduledArrivalTime", jo_stations.getString("scheduledArrivalTime"));
                        } catch (Exception e) {
                            object_ArrivalDetails.put("scheduledArrivalTime", "-");
                        }
                        try {
                            object_ArrivalDetails.put("arrivalDelay", jo_stations.getInt("delayArr"));
                        } catch (Exception e) {
                            object_ArrivalDetails.put("arrivalDelay", 0);
                        }
                        try {
                            object_DepartureDetails.put("actualDepartureTime", jo_stations.getString("departureTime"));
                        } catch (Exception e) {
                            object_DepartureDetails.put("actualDepartureTime", "-");
                        }
                        try {
                            object_DepartureDetails.put("scheduledDepartureTime", jo_stations.getString("scheduledDepartureTime"));
                        } catch (Exception e) {
                            object_DepartureDetails.put("scheduledDepartureTime", "-");
                        }
                        try {
                            object_DepartureDetails.put("departureDelay", jo_stations.getInt("delayDep"));
                        } catch (Exception e) {
                            object_DepartureDetails.put("departureDelay", 0);
                        }
                        JSONObject object_overallDetail = new JSONObject();
                        JSONObject objectDayDetails = new JSONObject();
                        // dayCount has no fallback. If it is missing or not a number, the catch at
                        // the end of this stop skips it, and nothing is stored at this position.
                        objectDayDetails.put("dayCount", jo_stations.getInt("dayCount"));
                        // The day fields other than dayCount, and the meta flags, are fixed
                        // values; every converted stop is marked stopping, not diverted and not
                        // cancelled.
                        objectDayDetails.put("scheduledDayCount", "");
                        objectDayDetails.put("dayDifference", "");
                        JSONObject objectMetaDetails = new JSONObject();
                        objectMetaDetails.put("StoppingStation", true);
                        objectMetaDetails.put("DivertedStation", false);
                        objectMetaDetails.put("CancelledStation", false);
                        try {
                            // When HaltMinutes is absent, the key is left out of the stop object.
                            object_overallDetail.put("HaltMinutes", jo_stations.getString("HaltMinutes"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("JourneyDate", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("MetaDetails", objectMetaDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("DayDetails", objectDayDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("Distance", jo_stations.getString("distanceFromOrigin").replace("kms", "").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("ArrivalDetails", object_ArrivalDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("Station", jo_station);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("DepartureDetails", object_DepartureDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            object_overallDetail.put("IntermediateStations", intermediateStationArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Storing at position keeps the rows aligned with the response, so
                        // currentGroup refers to the same group in the adapter.
                        stoppages.put(position, object_overallDetail);
                    } catch (Exception e) {
                        System.out.println(position + "=====>>> jo_Station Exception: " + e);
                    }
                }
                // The adapter is built with the stops and the current station code, then update
                // passes the same data plus the last-updated label.
                this.activity.stationAdapter = new StationAdapter(activity, stoppages, currentlyAtCode);
                activity.stationList.setAdapter(this.activity.stationAdapter);
                this.activity.stationAdapter.update(stoppages, currentlyAtCode, lTsLastUpdatedTime);
                // The expansion runs 200 ms later, giving the list time to take the new adapter's
                // groups. It opens the last halt station's group, or whichever index currentGroup
                // already held.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Expands with animation; the index is whatever currentGroup holds when
                        // the delay ends.
                        activity.stationList.expandGroup(activity.currentGroup, true);
                    }
                }, 200L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Both texts share one try, so a missing header also leaves etaText unchanged.
            activity.stationMessageText.setText(response.getJSONObject("runningStatus").getString("header"));
            // The ETA line is the running status message followed by a space and the currentlyAt
            // value.
            activity.etaText.setText(response.getJSONObject("runningStatus").getString("runningStatusMessage") + " " + response.getString("currentlyAt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The header is shown and the footer hidden on every successful response, whatever the
        // parsing above managed.
        activity.headerLayout.setVisibility(View.VISIBLE);
        activity.footerLayout.setVisibility(View.GONE);
        // No last-updated text means lastUpdatedText is hidden rather than shown blank.
        if (lTsLastUpdatedTime.trim().isEmpty()) {
            activity.lastUpdatedText.setVisibility(View.GONE);
        } else {
            activity.lastUpdatedText.setVisibility(View.VISIBLE);
        }
        activity.lastUpdatedText.setText(lTsLastUpdatedTime);

        // The day picker returns and the loading indicator goes away at the end of both onSuccess
        // and onError.
        activity.dayPickerButton.setVisibility(View.VISIBLE);
        activity.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onError(NetworkError error) {
        // Only the button and the indicator change; the list, header and texts keep what they
        // showed before.
        System.out.println("livestatus x=====>>> Error => " + error.toString());
        activity.dayPickerButton.setVisibility(View.VISIBLE);
        activity.loadingIndicator.setVisibility(View.GONE);
    }
}
