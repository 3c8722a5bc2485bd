/*
 * Handles the schedule response for the expandable live status screen. A null response or a
 * network error asks the owner to fetch live status again with true. Otherwise the running days
 * may be refreshed before the owner parses the schedule from the same response.
 */
package com.velrilio.irctc.railway;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the running days from the response when not all are known, then parses the schedule. */
final class DaysOfRunResponseListener implements listeners.JsonResponseListener {

    final LiveStatusResult_expandable owner;

    DaysOfRunResponseListener(LiveStatusResult_expandable owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        if (response == null) {
            this.owner.fetchLiveStatus(true);
            return;
        }
        // The nested checks skip the refresh only when runDays already holds all seven day keys,
        // so runDays must be non-null here. Otherwise the object is replaced, not merged. A
        // missing or malformed DaysOfRun leaves it empty, so the next response is read again.
        daysOfRun:
        {
            if (this.owner.runDays.has("Mon")) {
                if (this.owner.runDays.has("Tue")) {
                    if (this.owner.runDays.has("Wed")) {
                        if (this.owner.runDays.has("Thu")) {
                            if (this.owner.runDays.has("Fri")) {
                                if (this.owner.runDays.has("Sat")) {
                                    if (this.owner.runDays.has("Sun")) {
                                        break daysOfRun;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            try {
                this.owner.runDays = response.getJSONObject("DaysOfRun");
            } catch (JSONException jsonException) {
                this.owner.runDays = new JSONObject();
            } catch (Exception e) {
                this.owner.runDays = new JSONObject();
            }
        }
        this.owner.parseSchedule(response);
    }

    @Override
    public final void onError(errors.NetworkError error) {
			System.out.println( "livestatus::::: error => "+error.toString());
			owner.fetchLiveStatus(true);
		}

}
