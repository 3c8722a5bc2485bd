/*
 * Turns a fare-lookup JSON response into two parallel lists of row labels and amounts, then sets
 * the owning FareFragment's views from the outcome. FareFragment.loadFare creates fresh lists and
 * a new instance of this callback for each request. onSuccess fills the lists and reads and writes
 * the fragment's hasError flag. It then shows the error state, posts a NoDataEvent for an empty
 * result, or installs a FareAdapter over the same lists. onError only shows a toast and the
 * refresh state, and leaves hasError untouched.
 */
package app.fare;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import listeners.JsonResponseListener;
import errors.NetworkError;
import event.NoDataEvent;

import java.util.ArrayList;

import org.json.JSONObject;

final class FareCallback implements JsonResponseListener {

    final FareFragment fragment;
    /**
     * Labels and amounts stay index-aligned because every add to one list is paired with an add to
     * the other. The adapter reads position i from both.
     */
    final ArrayList labels;
    final ArrayList values;

    FareCallback(FareFragment fragment, ArrayList labels, ArrayList values) {
        this.fragment = fragment;
        this.labels = labels;
        this.values = values;
    }

    /**
     * A fee is added only if its key exists and its string parses to a float above zero, in the
     * fixed order below, so Total Fare, when present, is always the last row. For
     * {"baseFare":"500","serviceTax":"0","totalFare":"525"} the lists become [Base Fare, Total
     * Fare] and ["500", "525"], and the zero service tax is skipped.
     */
    @Override
    public void onSuccess(JSONObject response) {
        try {
        if(response!=null) {
            // A non-numeric value makes Float.parseFloat throw. The catch sets hasError, and any
            // rows added before the failing key stay in the lists but are never shown, because the
            // error branch below takes precedence.
            try {
                if (response.has("baseFare") && Float.parseFloat(response.getString("baseFare")) > 0) {
                    labels.add("Base Fare");
                    values.add(response.getString("baseFare"));
                }
                if (response.has("reservationCharge") && Float.parseFloat(response.getString("reservationCharge")) > 0) {
                    labels.add("Reservation Charges");
                    values.add(response.getString("reservationCharge"));
                }
                if (response.has("serviceTax") && Float.parseFloat(response.getString("serviceTax")) > 0) {
                    labels.add("Service Tax");
                    values.add(response.getString("serviceTax"));
                }
                if (response.has("superfastCharge") && Float.parseFloat(response.getString("superfastCharge")) > 0) {
                    labels.add("Superfast Charge");
                    values.add(response.getString("superfastCharge"));
                }
                if (response.has("tatkalFare") && Float.parseFloat(response.getString("tatkalFare")) > 0) {
                    labels.add("Tatkal Fare");
                    values.add(response.getString("tatkalFare"));
                }
                if (response.has("cateringCharge") && Float.parseFloat(response.getString("cateringCharge")) > 0) {
                    labels.add("Catering Charges");
                    values.add(response.getString("cateringCharge"));
                }
                if (response.has("fuelAmount") && Float.parseFloat(response.getString("fuelAmount")) > 0) {
                    labels.add("Fuel Amount");
                    values.add(response.getString("fuelAmount"));
                }
                if (response.has("otherCharge") && Float.parseFloat(response.getString("otherCharge")) > 0) {
                    labels.add("Other Charges");
                    values.add(response.getString("otherCharge"));
                }
                // The concession is stored with a leading minus, so the adapter renders "30" as
                // "Rs. -30".
                if (response.has("totalConcession") && Float.parseFloat(response.getString("totalConcession")) > 0) {
                    labels.add("Concession");
                    values.add("-" + response.getString("totalConcession"));
                }
                if (response.has("totalFare") && Float.parseFloat(response.getString("totalFare")) > 0) {
                    labels.add("Total Fare");
                    values.add(response.getString("totalFare"));
                }
            } catch (Exception e) {
                fragment.hasError = true;
            }
        }
        else {
            // A null response is treated as a server error and logged to analytics together with
            // the fragment's linkFare.
            fragment.hasError = true;
            Bundle params = new Bundle();
            params.putString("Type", "ELSE 1");
            params.putString("Class", "FareEnquiryFragment");
            params.putString("Url", fragment.linkFare);
            fragment.analytics.logEvent("device_error", params);
        }
    }
    catch (Exception e)
    {
        fragment.hasError = true;
    }

        // loadFare resets hasError to false before sending the request, so here the flag reflects
        // only this response.
        if(fragment.hasError)
        {
            try {
                // Any exception from creating or showing the toast is swallowed so the visibility
                // changes below still run.
                Toast.makeText(fragment.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {}
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.refreshButton.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }
        else {
            // An empty result is reported through EventBus as well as a toast. The refresh button
            // is then offered, just as in the error case.
            if (labels.size() < 1 || values.size() < 1) {
                try {
                    EventBus.getDefault().post(new NoDataEvent());
                    Toast.makeText(fragment.getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {}
                fragment.contentLayout.setVisibility(View.GONE);
                fragment.refreshButton.setVisibility(View.VISIBLE);
                fragment.progressBar.setVisibility(View.GONE);
            } else {
                fragment.refreshButton.setVisibility(View.GONE);
                FareFragment.FareAdapter adapter;
                // FareAdapter is an inner class of FareFragment, so it is created through the
                // fragment instance. It keeps references to these same list objects.
                adapter = fragment.new FareAdapter(fragment.getActivity(), labels, values);
                fragment.fareList.setAdapter(adapter);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A network failure shows the trimmed error detail with a retry hint. It does not touch
     * hasError, which the next loadFare resets anyway.
     */
    @Override
    public void onError(NetworkError anError) {
        try {
            Toast.makeText(fragment.getActivity(), anError.getDetail().trim() + "\nPlease Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
        fragment.contentLayout.setVisibility(View.GONE);
        fragment.refreshButton.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
