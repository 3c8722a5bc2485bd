/*
 * Turns a live running-status JSON reply into updates on the LiveStatusResult_expandable screen it
 * was built with. onSuccess fills the header texts from MetaDetails.OtherDetails and builds a
 * "Last updated … ago" label from LastUpdated. It then finds the current station and merges each
 * reply station into the screen's stationsArray, changing that array in place. The merged array
 * goes to stationAdapter, and the station list expands the group held in screen.currentGroup.
 * onSuccess and onError both end by showing dayPickerButton and hiding loadingIndicator, so the
 * screen leaves its loading state either way.
 */
package com.velrilio.irctc.railway;

import android.os.Handler;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import errors.NetworkError;
import listeners.JsonResponseListener;

/**
 * Holds no state of its own beyond the screen reference; every result is written straight into
 * that screen's views and fields.
 */
final class LiveStatusListener implements JsonResponseListener {
    /**
     * Shared with the screen: onSuccess reads and writes its currentGroup and stationsArray and
     * sets text and visibility on its views.
     */
    final LiveStatusResult_expandable screen;

    @Override
    public final void onError(NetworkError networkError) {
        // On a network error no text is changed, so the header and list keep whatever the last
        // successful reply put there.
        System.out.println("livestatus x=====>>> Error => " + networkError.toString());
        this.screen.dayPickerButton.setVisibility(View.VISIBLE);
        this.screen.loadingIndicator.setVisibility(View.GONE);
    }

    LiveStatusListener(LiveStatusResult_expandable screen) {
        super();
        this.screen = screen;
    }

    /**
     * Works in a fixed order: header texts, last-updated label, current station codes, station
     * merge and adapter update, then the header texts again and the final visibilities. Each stage
     * catches its own JSONException, so a bad section does not stop the later ones.
     */
    @Override
    public final void onSuccess(JSONObject response) {

        // "-" is shown only when MetaDetails is absent or malformed. Once OtherDetails is read,
        // the text starts empty, so DistanceDetail "120 km" with TimeDetail "2 h" gives "120 km\n2
        // h", and TimeDetail alone gives "\n2 h".
        String distance = "-";

        if (response.has("MetaDetails")) {
            try {

                JSONObject meta_details = response.getJSONObject("MetaDetails");
                // A MetaDetails without OtherDetails throws here and the catch puts back "-".
                JSONObject others = meta_details.getJSONObject("OtherDetails");

                distance = "";
                if (others.has("DistanceDetail")) {
                    distance += others.getString("DistanceDetail");
                }
                if (others.has("TimeDetail")) {
                    distance += "\n" + others.getString("TimeDetail");
                }

            } catch (JSONException e) {
                distance = "-";
                e.printStackTrace();
            }
        }

        // The reply has no count; the two header texts are filled later in this method when
        // OtherDetails has TimeDetail and DistanceDetail.
        this.screen.distanceText.setText(distance);
        this.screen.countText.setText("");
        this.screen.stationMessageText.setText("");
        this.screen.etaText.setText("");

        String last_updated = "";

        if (response.has("LastUpdated")) {
            try {

                String source_last_updated = response.getString("LastUpdated");

                // LastUpdated must match this pattern exactly. Any other shape throws
                // ParseException and leaves the label empty, which hides it later.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                Date lastUpdatedDate = formatter.parse(source_last_updated);
                // Formatting and then parsing the current time drops its milliseconds, so both
                // dates have whole-second precision before they are compared.
                Date date_current = formatter.parse(formatter.format(Calendar.getInstance().getTime()));

                // The older timestamp is passed first and the current time second.
                last_updated = "Last updated " + LiveStatusResult_expandable.formatDuration(lastUpdatedDate, date_current) + " ago";

            } catch (JSONException | ParseException e) {
                last_updated = "";
                e.printStackTrace();
            }
        }

        // An empty value here hides lastUpdatedText at the end of this method.
        this.screen.lastUpdatedText.setText(last_updated);

        // Both codes stay empty when MetaDetails is absent. In that case no group match is found
        // and the adapter gets an empty current code.
        String currentCode = "";
        String currentStationCode = "";

        if (response.has("MetaDetails")) {
            try {
                JSONObject meta_details = response.getJSONObject("MetaDetails");
                JSONObject currentStation = meta_details.getJSONObject("CurrentStation");

                // currentCode prefers the intermediate station code and falls back to Station.
                // currentStationCode always comes from Station, so it stays empty when only the
                // intermediate station exists.
                if (currentStation.has("CurrentIntermediateStation") || currentStation.has("Station")) {
                    if (currentStation.has("CurrentIntermediateStation")) {
                        currentCode = currentStation.getJSONObject("CurrentIntermediateStation").getString("code");
                    } else {
                        currentCode = currentStation.getJSONObject("Station").getString("code");
                    }

                    // A missing station code keeps the current position code
                    try {
                        currentStationCode = currentStation.getJSONObject("Station").getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        currentStationCode = "";
                    }
                }

            } catch (JSONException e) {
                // A failure anywhere in CurrentStation, such as a missing intermediate code,
                // clears both codes, including one already read.
                e.printStackTrace();
                currentCode = "";
                currentStationCode = "";
            }
        }

        try {
            if (response.has("Stations")) {

                JSONArray jo_Stations_Search = response.getJSONArray("Stations");
                JSONArray jo_Stations = response.getJSONArray("Stations");

                // The first match wins. With no match, or an empty currentStationCode, currentGroup
                // keeps its previous value.
                for (int i = 0; i < jo_Stations_Search.length(); i++) {
                    JSONObject et_jo_station = jo_Stations_Search.getJSONObject(i);
                    String et_station_code = et_jo_station.getJSONObject("Station").getString("code");

                    // Both sides are trimmed and compared without case, so a currentStationCode of
                    // "NDLS " matches a reply code of "ndls".
                    if (currentStationCode.trim().equalsIgnoreCase(et_station_code.trim())) {
                        this.screen.currentGroup = i;
                        break;
                    }

                }

                // Any reply station without a Station.code throws out of this loop to the outer
                // catch. That skips the adapter update and the group expansion for the whole
                // reply.
                for (int i = 0; i < jo_Stations.length(); i++) {
                    JSONObject jo_nth_station = jo_Stations.getJSONObject(i);
                    String nth_station_code = jo_nth_station.getJSONObject("Station").getString("code");
                    int stationIndex = -1;

                    // The lookup ignores case but not surrounding spaces, unlike the
                    // currentStationCode search above. A station missing from stationsArray is
                    // skipped.
                    for (int a = 0; a < this.screen.stationsArray.length(); a++) {
                        JSONObject et_jo_sub = this.screen.stationsArray.getJSONObject(a);

                        String et_station_code = et_jo_sub.getJSONObject("Station").getString("code");

                        if (nth_station_code.equalsIgnoreCase(et_station_code)) {
                            stationIndex = a;
                            break;
                        }
                    }

                    // Only stations already present in stationsArray are merged; the reply cannot
                    // add new rows.
                    if (stationIndex >= 0) {
                        try {
                            JSONObject et_jo_sub = this.screen.stationsArray.getJSONObject(stationIndex);
                            JSONObject jo_Station = new JSONObject();
                            JSONObject jo_ArrivalDetails = new JSONObject();
                            JSONObject jo_DepartureDetails = new JSONObject();

                            // Each field has its own try, so one missing value only falls back to
                            // its default: "" for code and name, -1 for platform, "-" for times
                            // and 0 for delays.
                            try {
                                jo_Station.put("code", jo_nth_station.getJSONObject("Station").getString("code"));
                            } catch (Exception e) {
                                jo_Station.put("code", "");
                            }

                            try {
                                jo_Station.put("name", jo_nth_station.getJSONObject("Station").getString("name"));
                            } catch (Exception e) {
                                jo_Station.put("name", "");
                            }

                            try {
                                jo_Station.put("platformNumber", jo_nth_station.getJSONObject("Station").getInt("expectedPlatformNumber"));
                            } catch (Exception e) {
                                jo_Station.put("platformNumber", -1);
                            }

                            try {
                                jo_ArrivalDetails.put("actualArrivalTime", jo_nth_station.getJSONObject("ArrivalDetails").getString("actualArrivalTime"));
                            } catch (Exception e) {
                                jo_ArrivalDetails.put("actualArrivalTime", "-");
                            }

                            try {
                                jo_ArrivalDetails.put("scheduledArrivalTime", jo_nth_station.getJSONObject("ArrivalDetails").getString("scheduledArrivalTime"));
                            } catch (Exception e) {
                                jo_ArrivalDetails.put("scheduledArrivalTime", "-");
                            }

                            try {
                                jo_ArrivalDetails.put("arrivalDelay", jo_nth_station.getJSONObject("ArrivalDetails").getInt("arrivalDelay"));
                            } catch (Exception e) {
                                jo_ArrivalDetails.put("arrivalDelay", 0);
                            }

                            try {
                                jo_DepartureDetails.put("actualDepartureTime", jo_nth_station.getJSONObject("DepartureDetails").getString("actualDepartureTime"));
                            } catch (Exception e) {
                                jo_DepartureDetails.put("actualDepartureTime", "-");
                            }

                            try {
                                jo_DepartureDetails.put("scheduledDepartureTime", jo_nth_station.getJSONObject("DepartureDetails").getString("scheduledDepartureTime"));
                            } catch (Exception e) {
                                jo_DepartureDetails.put("scheduledDepartureTime", "-");
                            }

                            try {
                                jo_DepartureDetails.put("departureDelay", jo_nth_station.getJSONObject("DepartureDetails").getInt("departureDelay"));
                            } catch (Exception e) {
                                jo_DepartureDetails.put("departureDelay", 0);
                            }

                            // The whole Station object is replaced, so any keys the old entry had
                            // besides code, name and platformNumber are dropped.
                            this.screen.stationsArray.getJSONObject(stationIndex).put("Station", jo_Station);

                            try {
                                // If the reply station has no HaltMinutes, the entry keeps its
                                // earlier value.
                                this.screen.stationsArray.getJSONObject(stationIndex).put("HaltMinutes", jo_nth_station.getString("HaltMinutes"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                this.screen.stationsArray.getJSONObject(stationIndex).put("ArrivalDetails", jo_ArrivalDetails);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                this.screen.stationsArray.getJSONObject(stationIndex).put("DepartureDetails", jo_DepartureDetails);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // et_jo_sub is this same stationsArray entry, so the value written
                                // is the entry's own IntermediateStations. When that is absent,
                                // the exception is only printed.
                                this.screen.stationsArray.getJSONObject(stationIndex).put("IntermediateStations", et_jo_sub.getJSONObject("IntermediateStations"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            // A failure here leaves this entry partly merged and moves on to the
                            // next reply station.
                            System.out.println(i + "=====>>> jo_Station Exception: " + e);
                        }
                    }
                }

                // currentCode marks the current position for the adapter.
                this.screen.stationAdapter.update(this.screen.stationsArray, currentCode, last_updated);

                // The no-argument Handler binds to the calling thread's Looper. currentGroup is
                // read when the runnable fires 200 ms later, not now.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument asks for the expansion to be animated.
                        LiveStatusListener.this.screen.stationList.expandGroup(LiveStatusListener.this.screen.currentGroup, true);
                    }
                }, 200);

                // Integer arithmetic: with currentGroup 3 and 12 stations this gives 25, and the
                // remainder is dropped.
                int percentage = LiveStatusListener.this.screen.currentGroup * 100 / LiveStatusListener.this.screen.stationsArray.length();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If TimeDetail is missing, both texts stay empty. If only DistanceDetail is missing,
            // etaText is updated and stationMessageText stays empty.
            this.screen.etaText.setText(response.getJSONObject("MetaDetails").getJSONObject("OtherDetails").getString("TimeDetail"));
            this.screen.stationMessageText.setText(response.getJSONObject("MetaDetails").getJSONObject("OtherDetails").getString("DistanceDetail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These visibilities are set whatever the parse outcome, so a reply with missing sections
        // still shows the header.
        this.screen.headerLayout.setVisibility(View.VISIBLE);
        this.screen.footerLayout.setVisibility(View.GONE);

        // Trimming means a label of only spaces is also hidden.
        if(last_updated.trim().isEmpty()){
            this.screen.lastUpdatedText.setVisibility(View.GONE);
        } else {
            this.screen.lastUpdatedText.setVisibility(View.VISIBLE);
        }

        this.screen.lastUpdatedText.setText(last_updated);

        // Same final state as onError, so the user can pick another day after either outcome.
        this.screen.dayPickerButton.setVisibility(View.VISIBLE);
        this.screen.loadingIndicator.setVisibility(View.GONE);
    }
}
