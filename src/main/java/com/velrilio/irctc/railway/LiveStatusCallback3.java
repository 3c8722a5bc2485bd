/*
 * Turns a live running status JSON response into the state of a LiveStatusResult_expandable
 * screen. onSuccess first builds a relative "Updated … ago" text from "lastUpdated". It then walks
 * the response's "stations" list, works out the distance and message for the current station, and
 * copies each station's live times, platform and delays into the matching entry of
 * screen.stationsArray. It passes that array to stationAdapter and, 200 ms later, expands
 * screen.currentGroup. Finally it fills the header from "departed" and "totalLateMins", shows the
 * header and hides the loading indicator; onError shows fixed fallback texts instead.
 */
package com.velrilio.irctc.railway;

import android.os.Handler;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import listeners.JsonResponseListener;
import errors.NetworkError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback writes only to the one screen passed in, both its views and its shared fields
 * stationsArray and currentGroup.
 */
final class LiveStatusCallback3 implements JsonResponseListener {
    final LiveStatusResult_expandable screen;

    LiveStatusCallback3(LiveStatusResult_expandable screen) {
        this.screen = screen;
    }

    // Called when the running status has loaded
    @Override
    public void onSuccess(JSONObject liveStatusResponse) {
        // These defaults stay empty when a key is missing or a parse fails, so the header gets
        // blank text. started starts true, so a response without "departed" takes the
        // running-train branch below.
        String updatedText = "";
        String currentStationCode = "";
        String currentStationName = "";
        String distanceText = "";
        String progressText = "";
        boolean started = true;

        // Build the relative "Updated ... ago" string
        if (liveStatusResponse.has("lastUpdated")) {
            try {
                String lastUpdatedString = liveStatusResponse.getString("lastUpdated");
                SimpleDateFormat s = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
                Date lastUpdatedDate = s.parse(lastUpdatedString);
                // Formats and re-parses the current time with the same pattern, which drops
                // seconds, so both dates are compared at minute resolution: 10:15:40 becomes
                // 10:15.
                Date currentDate = s.parse(s.format(Calendar.getInstance().getTime()));
                String durationString = LiveStatusResult_expandable.formatDuration(lastUpdatedDate, currentDate);
                // A blank result from formatDuration, as when both dates fall in the same minute,
                // gives "Updated just now".
                if (durationString.trim().isEmpty()) {
                    updatedText = "Updated just now";
                } else {
                    updatedText = "Updated " + durationString + " ago";
                }
            } catch (JSONException | ParseException exE) {
                // On a parse failure updatedText stays empty, which later hides lastUpdatedText.
                System.out.println("LU catch =====>>> " + exE.toString());
            } catch (Exception ex_e) {
                System.out.println("LU catch =====>>> " + ex_e.toString());
            }
        }
        // Parse current location and station list; match each station to the master list and surface arrival/departure times
        try {
            if (liveStatusResponse.has("curStn")) { // If the current location is available
                currentStationCode = liveStatusResponse.getString("curStn");
                // Two-line text for the adapter: the location code first, then the update text.
                currentStationName = "Last location " + currentStationCode + "\n" + updatedText;
            } else {
                currentStationName = updatedText;
            }

            if (!liveStatusResponse.has("stations")) { // no station list in the response
                // Without a station list only fillMissingFields runs; the adapter is not updated
                // and no group expansion is scheduled.
                LiveStatusResult_expandable.fillMissingFields(screen);
            } else { // there is stations array
                try {
                    JSONArray js_stations = liveStatusResponse.getJSONArray("stations");
                    for (int i = 0; i < js_stations.length(); i++) {
                        JSONObject jo_Station = js_stations.getJSONObject(i);

                        String temp_station_code = jo_Station.getString("stnCode");
                        // Stays -1 when the response station's code is not in the master list. The
                        // search is linear, so the work grows with response stations times master
                        // entries.
                        int master_index = -1;
                        //##### Get the corresponding details of the station from the loaded master list
                        for (int j = 0; j < screen.stationsArray.length(); j++) {
                            if (temp_station_code.equalsIgnoreCase(screen.stationsArray.getJSONObject(j).getJSONObject("Station").getString("code"))) {
                                master_index = j;
                                break;
                            }
                        }

                        //##############################################
                        if (i == 0 && temp_station_code.equalsIgnoreCase(currentStationCode)) { // If starting station
                            // currentGroup is the group expanded after the update. It is set only
                            // when a station matches currentStationCode.
                            screen.currentGroup = i;
                            distanceText = String.valueOf((
                                    Integer.parseInt(js_stations.getJSONObject(i + 1).getString("distance")) - Integer.parseInt(liveStatusResponse.getString("distanceCovered"))));
                            progressText = "To reach " + js_stations.getJSONObject(i + 1).getString("stnCodeName").trim();
                        } else if (i == js_stations.length() - 1 && temp_station_code.equalsIgnoreCase(currentStationCode)) { // If the last location
                            screen.currentGroup = i;
                            distanceText = String.valueOf((
                                    Integer.parseInt(js_stations.getJSONObject(i).getString("distance")) - Integer.parseInt(liveStatusResponse.getString("distanceCovered"))));
                            progressText = "Reached " + js_stations.getJSONObject(i).getString("stnCodeName").trim();
                        } else if (temp_station_code.equalsIgnoreCase(currentStationCode)) { // For intermediate location
                            distanceText = String.valueOf((
                                    Integer.parseInt(js_stations.getJSONObject(i + 1).getString("distance")) - Integer.parseInt(liveStatusResponse.getString("distanceCovered"))));
                            progressText = "To reach " + js_stations.getJSONObject(i + 1).getString("stnCodeName").trim();
                            if (master_index == -1) {
                                screen.currentGroup = i - 1;
                            } else {
                                screen.currentGroup = i;
                            }
                        }

                        //#############################################

                        //######## Copy the running status related details of each station to the master station obj
                        if (master_index >= 0) {
                            try {
                                JSONObject jo_masterStation_master_station = screen.stationsArray.getJSONObject(master_index);
                                JSONObject jo_Station_new = jo_masterStation_master_station.getJSONObject("Station");
                                JSONObject jo_masterArrivalDetails = jo_masterStation_master_station.getJSONObject("ArrivalDetails");
                                JSONObject jo_masterDepartureDetails = jo_masterStation_master_station.getJSONObject("DepartureDetails");

                                //#### Put expected platform number and code in the json object

                                try {
                                    // A platform counts only when it is non-blank and not the
                                    // literal text "null". Non-numeric text makes parseInt throw,
                                    // and the catch stores -1.
                                    if (jo_Station.getString("ExpectedPlatformNo") != null && !jo_Station.getString("ExpectedPlatformNo").trim().isEmpty() && !jo_Station.getString("ExpectedPlatformNo").trim().equalsIgnoreCase("") && !jo_Station.getString("ExpectedPlatformNo").trim().equalsIgnoreCase("null")) { //###### Set the expected platform number
                                        jo_Station_new.put("expectedPlatformNumber", Integer.parseInt(jo_Station.getString("ExpectedPlatformNo")));
                                    } else {
                                        jo_Station_new.put("expectedPlatformNumber", -1);
                                    }
                                } catch (Exception ex_e) {
                                    jo_Station_new.put("expectedPlatformNumber", -1);
                                }

                                // Each field has its own try, so a missing key defaults only that
                                // field: code and name to "", platform to -1, times to "-", delays
                                // to 0.
                                try {
                                    jo_Station_new.put("code", jo_Station.getString("stnCode")); //######### Set Station Code
                                } catch (Exception ex_e) {
                                    jo_Station_new.put("code", "");
                                }
                                try {
                                    jo_Station_new.put("name", jo_Station.getString("stnCodeName"));  //######### Station Name
                                } catch (Exception ex_e) {
                                    jo_Station_new.put("name", "");
                                }
                                try {
                                    jo_Station_new.put("platformNumber", jo_Station.getInt("pfNo")); //######### Platform Number
                                } catch (Exception ex_e) {
                                    jo_Station_new.put("platformNumber", -1);
                                }
                                try {
                                    jo_masterArrivalDetails.put("actualArrivalTime", jo_Station.getString("actArr")); //######### Actual Arrival Time
                                } catch (Exception ex_e) {
                                    jo_masterArrivalDetails.put("actualArrivalTime", "-");
                                }
                                try {
                                    jo_masterArrivalDetails.put("arrivalDelay", jo_Station.getInt("delayArr")); //######### Arrival delay
                                } catch (Exception ex_e) {
                                    jo_masterArrivalDetails.put("arrivalDelay", 0);
                                }
                                try {
                                    jo_masterDepartureDetails.put("actualDepartureTime", jo_Station.getString("actDep")); //######### actualDepartureTime
                                } catch (Exception ex_e) {
                                    jo_masterDepartureDetails.put("actualDepartureTime", "-");
                                }
                                try {
                                    jo_masterDepartureDetails.put("departureDelay", jo_Station.getInt("delayDep")); //######### departureDelay
                                } catch (Exception ex_e) {
                                    jo_masterDepartureDetails.put("departureDelay", 0);
                                }

                                //###### Add this modified json object of station to the masterstation JSONObject

                                screen.stationsArray.getJSONObject(master_index).put("Station", jo_Station_new);
                                screen.stationsArray.getJSONObject(master_index).put("ArrivalDetails", jo_masterArrivalDetails);
                                screen.stationsArray.getJSONObject(master_index).put("DepartureDetails", jo_masterDepartureDetails);
                                // haltMinutes has no default. A missing key throws into the catch
                                // below, and the puts made before it stay in place.
                                screen.stationsArray.getJSONObject(master_index).put("HaltMinutes", jo_Station.getString("haltMinutes"));
                            } catch (Exception ex_e) {
                                // Logs the failure with the station index and goes on to the next
                                // station.
                                System.out.println(i + "=====>>> jo_Station Exception: " + ex_e.toString());
                            }
                        }
                    } // For each station object

                    // Set the adapter and expand the current station
                    screen.stationAdapter.update(screen.stationsArray, currentStationCode, currentStationName);

                    // run() reads currentGroup when it fires, 200 ms later, not when it is posted.
                    // If no station matched, the group from an earlier value is expanded.
                    Handler handler = new Handler();
                    // Posted after adapter.update, so the expansion acts on the refreshed groups.
                    // new Handler() takes the calling thread's Looper, so this callback needs a
                    // thread that has one.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screen.stationList.expandGroup(screen.currentGroup, true);
                        }
                    }, 200L);
                } catch (Exception ex) {
                    // Any failure in the station block, including reading "stations", falls back
                    // to fillMissingFields. If the throw comes before update or the posted
                    // expansion, those steps are skipped.
                    LiveStatusResult_expandable.fillMissingFields(screen);
                }
            }
        } catch (JSONException ex) {
            // Failures here, such as reading curStn, are only logged; the departure and header
            // code below still runs.
            System.out.println("=====>>> JSONException: " + ex.toString());
            ex.printStackTrace();
        } catch (Exception exception) {
            System.out.println("=====>>> Exception: " + exception.toString());
            exception.printStackTrace();
        }


        //########## Check whether the train has departed
        boolean hasDeparted;
        try {
            // hasDeparted is set before getBoolean. If the key is absent or not a boolean,
            // getBoolean throws, the catch resets hasDeparted to false, and started keeps its
            // default of true.
            hasDeparted = liveStatusResponse.has("departed");
            started = liveStatusResponse.getBoolean("departed");
        } catch (JSONException ex) {
            System.out.println("catch1 departed::::::: " + ex.getMessage());
            hasDeparted = false;
        } catch (Exception ex_catch1) {
            System.out.println("catch2 departed::::::: " + ex_catch1.getMessage());
            hasDeparted = false;
        }

        // "Not started" is shown only when "departed" is present and false; the distance is then
        // forced to "0".
        if (hasDeparted && !started) { //################# Train has not started yet
            screen.distanceLeftText.setText("0"); // Distance
            screen.stationMessageText.setText("Train has not started yet");
            screen.etaText.setText("On time");
        } else {
            screen.distanceLeftText.setText(distanceText);
            screen.stationMessageText.setText(progressText);
            try {
                // A missing or non-positive totalLateMins means on time. "12" gives "Running late
                // by 12 mins", and non-numeric text makes parseInt throw, which blanks the ETA.
                if (!liveStatusResponse.has("totalLateMins") || Integer.parseInt(liveStatusResponse.getString("totalLateMins")) <= 0) { //###### Add the total delay
                    screen.etaText.setText("Running on time");
                } else {
                    screen.etaText.setText("Running late by " + liveStatusResponse.getString("totalLateMins") + " mins");
                }
            } catch (Exception ex_e) {
                screen.etaText.setText("");
            }

        }
        //########## Show additional details of the response
        screen.headerLayout.setVisibility(View.VISIBLE);
        // The last-updated row is shown only when the relative text was built.
        if (updatedText.trim().isEmpty()) {
            screen.lastUpdatedText.setVisibility(View.GONE);
        } else {
            screen.lastUpdatedText.setVisibility(View.VISIBLE);
        }
        screen.lastUpdatedText.setText(updatedText);

        // Runs after both the success and failure paths of the station block, so the loading
        // indicator always ends up hidden on success.
        screen.dayPickerButton.setVisibility(View.VISIBLE);
        screen.loadingIndicator.setVisibility(View.GONE);
    }

    // Called when loading the running status fails
    @Override
    public void onError(NetworkError error) {
        // Shows the same header views as onSuccess, with fixed texts, after filling missing
        // fields, so the screen leaves its loading state even with no data.
        System.out.println("livestatus::::: Error => " + error.toString());
        screen.dayPickerButton.setVisibility(View.VISIBLE);
        screen.loadingIndicator.setVisibility(View.GONE);
        LiveStatusResult_expandable.fillMissingFields(screen);
        screen.distanceLeftText.setText("0");
        screen.stationMessageText.setText("Running status not available");
        screen.etaText.setText("");
        screen.lastUpdatedText.setText("");
        screen.headerLayout.setVisibility(View.VISIBLE);
    }
}
