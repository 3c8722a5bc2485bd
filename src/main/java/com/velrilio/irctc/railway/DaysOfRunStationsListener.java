/*
 * Response handler for LiveStatusResult_expandable's station request. A null response or a request
 * error calls fetchRoute instead. Otherwise the owner's shared runDays object is replaced from
 * DaysOfRun when it lacks any weekday key, and then parseStations reads the same response, seeing
 * whatever runDays this handler left.
 */
package com.velrilio.irctc.railway;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the running days from the response when not all are known, then parses the stations. */
final class DaysOfRunStationsListener implements listeners.JsonResponseListener {

    /**
     * Activity whose runDays and parseStations this handler uses; runDays must be non-null before
     * onSuccess runs, since its keys are read without a check.
     */
    final LiveStatusResult_expandable owner;

    DaysOfRunStationsListener(LiveStatusResult_expandable owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // A null response falls back to fetchRoute instead of parsing.
        if (response == null) {
            LiveStatusResult_expandable.fetchRoute(owner);
            return;
        }
        // runDays is kept only when all seven day keys are present. Otherwise it is read from the
        // response's DaysOfRun.
        daysOfRun:
        {
            // Example: a runDays holding Mon through Sat but no Sun fails the last test, leaves
            // the nested checks and is replaced.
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
                // A missing or non-object DaysOfRun leaves an empty object, so later key checks
                // find no running day.
                this.owner.runDays = new JSONObject();
            } catch (Exception e) {
                // Any other failure also stores an empty object, so runDays is never left null
                // after this block.
                this.owner.runDays = new JSONObject();
            }
        }
        // The stations are parsed whether runDays was kept or replaced.
        this.owner.parseStations(response);
    }

    @Override
    public final void onError(errors.NetworkError error) {
			System.out.println( "livestatus::::: error2 => "+error.toString());
			// A request error takes the same fallback as a null response.
			LiveStatusResult_expandable.fetchRoute(owner);
	}
}
