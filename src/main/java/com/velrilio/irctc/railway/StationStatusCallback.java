/*
 * Turns a JSON response listing a station's trains into rows for StationStatusResult's list plus a
 * status message, then shows them. onSuccess fills result.pendingMessage, result.status and
 * result.trainList from the Title, Trains and Error fields, then hides the loading indicator,
 * shows the message and binds a fresh TrainStatusAdapter over trainList.
 */
package com.velrilio.irctc.railway;

import android.view.View;
import android.widget.BaseAdapter;

import errors.NetworkError;
import listeners.JsonResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StationStatusCallback implements JsonResponseListener {
    final StationStatusResult result;

    StationStatusCallback(StationStatusResult stationStatusResult) {
        this.result = stationStatusResult;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        System.out.println("DATA:--:::::: livestation:::::::: resp: " + response.toString());
        try {
            if (response.has("Title")) {
                this.result.pendingMessage = response.getString("Title");
            }
            if (response.has("Trains")) {
                JSONArray trains = response.getJSONArray("Trains");
                if (trains.length() > 0) {
                    // Each train becomes a map of display strings; for Number " 12345 " and Name
                    // "Express " trainNumber is "12345 Express". New rows are appended to whatever
                    // trainList already holds.
                    for (int position = 0; position < trains.length(); position++) {
                        HashMap map = new HashMap<>();
                        map.put("trainNumber", trains.getJSONObject(position).getJSONObject("Train").getString("Number").trim() + " " + trains.getJSONObject(position).getJSONObject("Train").getString("Name").trim());
                        map.put("scheduledTime", trains.getJSONObject(position).getJSONObject("ArrivalDetails").getString("scheduledArrivalTime") + " - " + trains.getJSONObject(position).getJSONObject("DepartureDetails").getString("scheduledDepartureTime"));
                        map.put("delay", trains.getJSONObject(position).getString("DelayString").trim() + " - " + trains.getJSONObject(position).getString("DelayString").trim());
                        map.put("estimatedTime", trains.getJSONObject(position).getJSONObject("ArrivalDetails").getString("actualArrivalTime") + " - " + trains.getJSONObject(position).getJSONObject("DepartureDetails").getString("actualDepartureTime"));
                        // A train without ExpectedPlatformNo shows "-" as its platform.
                        map.put("platformNo", trains.getJSONObject(position).has("ExpectedPlatformNo") ? trains.getJSONObject(position).getString("ExpectedPlatformNo") : "-");
                        this.result.trainList.add(map);
                    }
                } else {
                    // An empty Trains array replaces any Title message with this text built from
                    // sourceStation.
                    this.result.pendingMessage = "No trains arriving at " + this.result.sourceStation + " in the next 4 hours.";
                }
            }
            // Error is checked last, so its message overrides Title and the empty-train text,
            // status becomes "0", and trainList is swapped for a new empty list even if trains
            // were parsed above.
            if (response.has("Error")) {
                this.result.status = "0";
                this.result.pendingMessage = response.getJSONObject("Error").getString("message");
                this.result.trainList = new ArrayList();
            }
        } catch (JSONException e) {
            // A JSONException mid-loop keeps the rows added before it; status becomes "0" and the
            // exception text becomes the message.
            this.result.status = "0";
            this.result.pendingMessage = e.getMessage();
            System.out.println("DATA:--:::::: livestation:::: exception- " + e.getMessage());
        }
        // The UI update runs on success and on JSONException alike.
        this.result.loadingIndicator.setVisibility(View.GONE);
        this.result.messageText.setText(this.result.pendingMessage);
        // The adapter is built after all parsing, so it wraps the current trainList, including a
        // list replaced by the Error branch.
        BaseAdapter stationListAdapter = this.result.new TrainStatusAdapter(this.result, this.result.trainList);
        this.result.trainListView.setAdapter(stationListAdapter);
        stationListAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(NetworkError error) {
        // Only prints the error response; the views are not updated.
        System.out.println("DATA:--:::::: livestation:::: anError: " + error.getResponse().toString());
    }
}
