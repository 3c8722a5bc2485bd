/*
 * Narrows the station picker list as the user types. A Filter scans the full list kept here, and
 * its result replaces the parent adapter's rows through setStations, while taps still reach the
 * listener given to the constructor. As with android.widget.Filter, the scan runs off the UI
 * thread and the result is published on it.
 */
package adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

import adapters.StationPickerAdapter;
import model.Station;
import util.StationSelectListener;

/**
 * The station rows of StationPickerAdapter, filtered by the typed text found in a name or a code.
 */
public final class StationAdapter extends StationPickerAdapter implements Filterable {
    /**
     * This is the same list object the parent starts with. setStations later swaps only the
     * parent's reference to each result list, so this one keeps every station for the next filter.
     */
    private final ArrayList<Station> allStations;

    public StationAdapter(Context context, ArrayList<Station> stations, StationSelectListener listener) {
        super(context, stations, listener::onStationSelected);
        this.allStations = stations;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String typed = constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<Station> matches = new ArrayList<>();
                for (Station station : allStations) {
                    // A typed "ndls" matches the code NDLS as well as any name containing it, and
                    // an empty text keeps every station.
                    if (station.getName().toLowerCase(Locale.ROOT).contains(typed) || station.getCode().toLowerCase(Locale.ROOT).contains(typed)) {
                        matches.add(station);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setStations((ArrayList<Station>) results.values);
            }
        };
    }
}
