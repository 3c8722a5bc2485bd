/*
 * Binds three position-aligned lists of station names, codes and distances to list rows, one row
 * per name. Each row shows the name and the distance to two decimals. A tap on a row opens
 * StationStatusResult with a "name - code" src extra and showad "0". Inflated rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class NearbyStationAdapter extends BaseAdapter {

    Context context;
    private List<String> stationCodes;
    private List<String> stationNames;
    private List<Double> distances;

    /**
     * All three lists are indexed by the same position.
     */
    NearbyStationAdapter(ArrayList names, ArrayList codes, ArrayList distances,
                         NearestMetroStationInfo context) {

        // The passed activity is stored as the Context used to get the layout inflater.
        this.context = context;
        stationNames = names;
        stationCodes = codes;
        this.distances = distances;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        // Only a freshly inflated row looks up its child views. A recycled row takes them from its
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.nearby_station_row, null);
            holder = new ViewHolder();
            holder.nameView = row.findViewById(R.id.station_code);
            holder.distanceView = row.findViewById(R.id.distance_text);
            holder.row = row.findViewById(R.id.view_container);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (stationNames.size() > 0) {
            holder.nameView.setText(stationNames.get(position));
            // %.2f uses the default locale, so 1.234 shows as "1.23" followed by a space. The
            // codes and distances lists need at least as many entries as names, or get throws.
            holder.distanceView.setText(String.format("%.2f", distances.get(position)) + " ");
            // The listener is re-set on every bind, so a recycled row always opens the station for
            // its current position.
            holder.row.setOnClickListener(view -> {
                Context viewContext = view.getContext();
                Intent intent = new Intent(viewContext, StationStatusResult.class);
                intent.putExtra("src", stationNames.get(position) + " - " + stationCodes.get(position));
                intent.putExtra("showad", "0");
                viewContext.startActivity(intent);
            });
        }
        return row;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getCount() {
        // The row count comes from the names list alone.
        return stationNames.size();
    }

    /**
     * Caches the name and distance text views and the clickable container of one row.
     */
    public static final class ViewHolder {
        TextView nameView, distanceView;
        LinearLayout row;
    }
}
