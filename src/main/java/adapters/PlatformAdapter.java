/*
 * Lists stations with their platform, arrival and departure times, and narrows them by a name
 * search. filteredStations is the caller's own list and is rebuilt in place, while allStations is
 * a snapshot copied at construction. Because of this, each filterStations call starts again from
 * the original set rather than from the last result. notifyDataSetChanged then makes the list view
 * redraw from the new contents, and row views are recycled through a ViewHolder kept in the tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrilio.irctc.railway.PlatformEnquiryDetails;
import com.velrilio.irctc.railway.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PlatformAdapter extends BaseAdapter
{
    /**
     * Used only to get the layout inflater.
     */
    private Context context;

    // the list shown, shared with the caller
    ArrayList<HashMap<String, String>> filteredStations;

    // copy of every station, used as the source when filtering
    ArrayList<HashMap<String, String>> allStations;

    public PlatformAdapter(PlatformEnquiryDetails activity,
                          ArrayList<HashMap<String, String>> stations)
    {
        super();
        this.context = activity;
        this.filteredStations = stations;


        // Stations the caller adds to its list after construction never reach this snapshot, so
        // the next filterStations call drops them.
        this.allStations = new ArrayList<HashMap<String, String>>();
        this.allStations.addAll(stations);

    }

    @Override
    public final int getCount()
    {
        return filteredStations.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout's own root layout params are ignored and the list view
            // supplies default ones.
            convertView = inflater.inflate(R.layout.platform_enquiry_item, null);
            holder = new ViewHolder();
            holder.stationName = convertView.findViewById(R.id.platform_enquiry_item_name);
            holder.platform = convertView.findViewById(R.id.platform_enquiry_item_platform);
            holder.arrivalTime = convertView.findViewById(R.id.platform_enquiry_item_arrival_time);
            holder.departureTime = convertView.findViewById(R.id.platform_enquiry_item_departure_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field comes from its key in the station map; an absent key yields null from
        // HashMap.get.
        if (filteredStations.size() > 0)
        {
            holder.stationName.setText(filteredStations.get(position).get(
                    "stationName"));
            holder.platform.setText(this.filteredStations.get(position).get(
                    "platform"));

            holder.arrivalTime.setText(this.filteredStations.get(position).get(
                    "arrivalTime"));
            holder.departureTime.setText(this.filteredStations.get(position)
                    .get("departureTime"));

        }
        return convertView;
    }


    public static final class ViewHolder
    {
        public TextView stationName;

        public TextView platform;

        public TextView arrivalTime;

        public TextView departureTime;
    }

    /**
     * Matches "stationName" by case-insensitive substring, so "del" matches "New Delhi". Empty
     * text restores every station. filterText must not be null, and every station needs a
     * "stationName".
     */
    public void filterStations(String filterText)
    {
        // Removing the list from itself empties it, and because this is the caller's list, the
        // caller sees it emptied and refilled too.
        filteredStations.removeAll(filteredStations);
        if (filterText.length() != 0)
        {
            for (int i = 0; i < allStations.size(); i++)
            {
                if (allStations.get(i).get("stationName").toLowerCase()
                        .contains(filterText.toLowerCase()))
                {
                    filteredStations.add(allStations.get(i));
                    // Logs every match to standard output.
                    System.out.println("MATCHED::"
                            + " Numbers::"
                            + allStations.get(i).get("stationName")
                            + " matches " + filterText);
                }
            }

        }
        else
        {
            // The restored order is the order the stations had at construction.
            filteredStations.addAll(allStations);
        }

       // Tells the list view to read getCount again and redraw after the in-place change.
       notifyDataSetChanged();

    }

}
