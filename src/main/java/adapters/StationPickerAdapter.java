/*
 * Lists stations as single-line rows and reports a tapped row's station to the listener.
 * setStations lets a subclass or caller swap in another list, as the filtering adapter does with
 * each result.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Station;
import util.StationClickListener;

/**
 * Rows of "Name - CODE". A tap on a row hands its station to the listener.
 */
public class StationPickerAdapter extends BaseAdapter {
    private final Context context;
    private final StationClickListener listener;
    /**
     * Not final, because setStations replaces this reference without copying, so the given list
     * object becomes the adapter's data.
     */
    private ArrayList<Station> stations;

    public StationPickerAdapter(Context context, ArrayList<Station> stations, StationClickListener listener) {
        this.context = context;
        this.stations = stations;
        this.listener = listener;
    }

    /** Shows the given stations instead of the current ones. */
    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Station station = stations.get(position);
        ((TextView) convertView).setText(station.getName() + " - " + station.getCode());
        // The listener is set on every bind, so a recycled view hands over the station now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(v -> listener.onStationClick(station));
        return convertView;
    }
}
