/*
 * Binds a RecyclerView of a train's stations, one row per map in the list, each showing name,
 * platform, distance, arrival, departure and halt. onCreateViewHolder inflates list_station and
 * StationViewHolder captures its text views once. onBindViewHolder then formats each field for the
 * position, replacing missing or marker values with a dash, Source, SRC or DST, and adding a unit
 * to distances and halts.
 */
package app.railway.results;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alorma.timeline.RoundTimelineView;
import com.velrilio.irctc.railway.R;

import java.util.HashMap;
import java.util.List;

public final class StationListAdapter extends RecyclerView.Adapter {

    public final class StationViewHolder extends RecyclerView.ViewHolder {
        TextView stationName;
        TextView arrival;
        TextView departure;
        TextView halt;
        TextView distance;
        TextView platform;

        public StationViewHolder(View view) {
            super(view);
            stationName = view.findViewById(R.id.station);
            arrival = view.findViewById(R.id.arrival);
            departure = view.findViewById(R.id.departure);
            halt = view.findViewById(R.id.halt);
            distance = view.findViewById(R.id.distance);
            platform = view.findViewById(R.id.platform);
            RoundTimelineView timelineView = view.findViewById(R.id.timeline);
        }
    }

    /**
     * Each map must contain distance_str, arrival and departure, which are trimmed without a null
     * check; platform and halt may be missing and then show a dash.
     */
    List<HashMap<String, String>> stations;

    Activity activity;

    public StationListAdapter(AppCompatActivity compatActivity, List list) {
        try {
            stations = list;
            activity = compatActivity;

            LayoutInflater layoutInflater = (LayoutInflater) compatActivity.getSystemService(compatActivity.LAYOUT_INFLATER_SERVICE);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("com.velrilio.irctc.railway", Activity.MODE_PRIVATE);
        }
        catch (Exception e){}
    }

    @Override
    public final int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read here.
        return stations.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StationViewHolder stationViewHolder = (StationViewHolder) viewHolder;
        stationViewHolder.stationName.setText(stations.get(i).get("station"));
        String platform = stations.get(i).get("platform");
        if(platform == null || platform.equalsIgnoreCase("null")) {
            stationViewHolder.platform.setText("-");
        }
        else {
            stationViewHolder.platform.setText(platform);
        }
        String distance = stations.get(i).get("distance_str").trim();
        // A distance of exactly 0 marks the source station; any other value gets a unit, so 120
        // becomes 120 kms.
        if(distance.equalsIgnoreCase("0")) {
            stationViewHolder.distance.setText("Source");
        }
        else {
            stationViewHolder.distance.setText(distance + " kms");
        }
        String arrival = stations.get(i).get("arrival").trim();
        String departure = stations.get(i).get("departure").trim();
        // The words source and destination, in any case, are shortened to SRC and DST; any other
        // arrival or departure text is shown as given.
        if(arrival.equalsIgnoreCase("source")) {
            stationViewHolder.arrival.setText("SRC");
        }
        else {
            stationViewHolder.arrival.setText(arrival);
        }
        if(departure.equalsIgnoreCase("destination")) {
            stationViewHolder.departure.setText("DST");
        }
        else {
            stationViewHolder.departure.setText(departure);
        }
        String halt = stations.get(i).get("halt");
        // A dash or a value containing h is shown as given, a value with a colon gets hr appended
        // and anything else gets m; for example 5 becomes 5 m and 1:30 becomes 1:30 hr.
        if(halt != null && !halt.equalsIgnoreCase("null")) {
            if(halt.equalsIgnoreCase("-") || halt.contains("h")) {
                stationViewHolder.halt.setText(stations.get(i).get("halt"));
            }
            else {
                if(halt.contains(":")) {
                    stationViewHolder.halt.setText(stations.get(i).get("halt") + " hr");
                }
                else {
                    stationViewHolder.halt.setText(stations.get(i).get("halt") + " m");
                }
            }
        }
        else {
            stationViewHolder.halt.setText("-");
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row's layout params apply
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_station, viewGroup, false);
        return new StationViewHolder(view);
    }
}
