/*
 * Feeds an expandable list with the live running status. Each entry of a JSON array becomes a
 * group row built from its nested parts, and its IntermediateStations become child rows. The
 * owning screen passes a new array through update after each reply, and every getter reads the
 * current array, so counts and rows match the last update. Missing or non-object entries fall back
 * to empty JSON objects, whose optString and optInt defaults keep the rows drawable.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrilio.irctc.railway.LiveStatusResult_expandable;
import com.velrilio.irctc.railway.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The halts of the live running status, one group each ({Station, ArrivalDetails,
 * DepartureDetails, DayDetails, Distance, IntermediateStations}), with the stations passed
 * between two halts as the group's children. The current station is highlighted and carries the
 * last-updated text.
 */
public final class StationAdapter extends BaseExpandableListAdapter {

    final Context context;
    /**
     * Replaced as a whole by update; the adapter never edits it.
     */
    JSONArray stations;
    /**
     * The station code to highlight, compared ignoring case.
     */
    String currentCode;
    /**
     * Starts empty, so the note stays hidden until update supplies text.
     */
    String lastUpdatedText = "";

    public StationAdapter(LiveStatusResult_expandable activity, JSONArray stations, String currentCode) {
        this.context = activity;
        this.stations = stations;
        this.currentCode = currentCode;
    }

    /** Shows new station data; every handler of the screen calls this after merging a reply. */
    public final void update(JSONArray stations, String currentCode, String lastUpdatedText) {
        this.stations = stations;
        this.currentCode = currentCode;
        this.lastUpdatedText = lastUpdatedText;
        notifyDataSetChanged();
    }

    // A slot the reply could not fill is JSON null; it shows as an empty row.
    private JSONObject station(int group) {
        JSONObject station = stations.optJSONObject(group);
        return station == null ? new JSONObject() : station;
    }

    /**
     * A group with no IntermediateStations array, or a non-array value there, has zero children.
     */
    private JSONArray intermediates(int group) {
        JSONArray list = station(group).optJSONArray("IntermediateStations");
        return list == null ? new JSONArray() : list;
    }

    private static JSONObject part(JSONObject station, String key) {
        JSONObject part = station.optJSONObject(key);
        return part == null ? new JSONObject() : part;
    }

    @Override
    public final int getGroupCount() {
        return stations.length();
    }

    @Override
    public final int getChildrenCount(int group) {
        return intermediates(group).length();
    }

    @Override
    public final Object getGroup(int group) {
        return station(group);
    }

    @Override
    public final Object getChild(int group, int child) {
        // May return null when the child entry is not an object; getChildView handles that case.
        return intermediates(group).optJSONObject(child);
    }

    @Override
    public final long getGroupId(int group) {
        return group;
    }

    @Override
    public final long getChildId(int group, int child) {
        return child;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions, which shift when update brings a different array, so they are
        // declared unstable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int group, int child) {
        return false;
    }

    @Override
    public final View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.live_station_group, parent, false);
        }
        // Every field is reread and every view property set on each call, because a recycled view
        // still carries the texts, colours and visibility of the row it showed before.
        JSONObject station = station(group);
        JSONObject info = part(station, "Station");
        JSONObject arrival = part(station, "ArrivalDetails");
        JSONObject departure = part(station, "DepartureDetails");
        // In the info line below, expectedPlatformNumber 0 with platformNumber 4 shows "PF 4", and
        // neither key present shows "PF -". A missing Distance or dayCount shows "-".
        String code = info.optString("code");

        ((TextView) view.findViewById(R.id.live_station_name)).setText(info.optString("name") + " (" + code + ")");
        ((TextView) view.findViewById(R.id.live_station_times)).setText("Arr " + arrival.optString("scheduledArrivalTime", "-")
                + " (" + arrival.optString("actualArrivalTime", "-") + ")   Dep " + departure.optString("scheduledDepartureTime", "-")
                + " (" + departure.optString("actualDepartureTime", "-") + ")");
        // The platform announced for the train wins over the scheduled one; -1 means unknown.
        int platform = info.optInt("expectedPlatformNumber", -1) > 0 ? info.optInt("expectedPlatformNumber") : info.optInt("platformNumber", -1);
        ((TextView) view.findViewById(R.id.live_station_info)).setText("PF " + (platform > 0 ? String.valueOf(platform) : "-")
                + "   " + station.optString("Distance", "-") + " km   Day " + part(station, "DayDetails").optString("dayCount", "-"));
        // departureDelay is used when present and numeric; otherwise arrivalDelay is used, and 0
        // when that is missing too. For example, only arrivalDelay 12 gives "Late 12 min" in
        // delay_time, while 0 or a negative value gives "On time" in ahead_time.
        int delay = departure.optInt("departureDelay", arrival.optInt("arrivalDelay"));
        TextView delayView = view.findViewById(R.id.live_station_delay);
        delayView.setText(delay > 0 ? "Late " + delay + " min" : "On time");
        delayView.setTextColor(ContextCompat.getColor(context, delay > 0 ? R.color.delay_time : R.color.ahead_time));

        // The emptiness check keeps a row without a code from matching when currentCode is also
        // empty.
        boolean current = !code.isEmpty() && code.equalsIgnoreCase(currentCode);
        TextView note = view.findViewById(R.id.live_station_note);
        note.setVisibility(current && !lastUpdatedText.trim().isEmpty() ? View.VISIBLE : View.GONE);
        note.setText(lastUpdatedText);
        view.setBackgroundColor(current ? ContextCompat.getColor(context, R.color.current) : Color.TRANSPARENT);
        return view;
    }

    @Override
    public final View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.live_station_child, parent, false);
        }
        // A null or non-object child entry reads as an empty station and shows " ()   - km".
        JSONObject stop = intermediates(group).optJSONObject(child);
        JSONObject info = part(stop == null ? new JSONObject() : stop, "Station");
        String code = info.optString("code");
        ((TextView) view.findViewById(R.id.live_station_child_name)).setText(info.optString("name") + " (" + code + ")   "
                + info.optString("Distance", "-") + " km");
        // Children use the same highlight rule as groups, so the current position shows even when
        // it lies between halts.
        view.setBackgroundColor(!code.isEmpty() && code.equalsIgnoreCase(currentCode) ? ContextCompat.getColor(context, R.color.current) : Color.TRANSPARENT);
        return view;
    }
}
