/*
 * Shows route rows, each an inner list of strings read by index. Entries 1 and 2 are joined as "X
 * to Y" text, and entries 3, 4 and 5 are joined with dashes into a date line. A first date part of
 * "ZZ" hides the date view instead. Row views are recycled through a ViewHolder kept in the tag,
 * so the date's visibility is set on both paths.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrilio.irctc.railway.R;

import java.util.ArrayList;

public final class RouteAdapter extends BaseAdapter
{
    private Activity activity;

    /**
     * Each inner list is read at indices 1 to 5, so it needs at least six entries; index 0 is not
     * read here.
     */
    private ArrayList<ArrayList<String>> rows;

    public RouteAdapter(Activity activity, ArrayList<ArrayList<String>> rows)
    {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public final int getCount()
    {
        return rows.size();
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
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.routemaps_updated_layout,
                    null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.routeDate);
            holder.route = (TextView) convertView.findViewById(R.id.routeStations);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (rows.size() > 0)
        {
            String d = rows.get(position).get(3);
            String m = rows.get(position).get(4);
            String y = rows.get(position).get(5);

            // "ZZ" marks a row without a date
            if (d.equalsIgnoreCase("ZZ"))
            {
                holder.date.setVisibility(View.GONE);
            }
            else
            {
                // Set back to visible because a recycled view may have been hidden by an earlier
                // "ZZ" row.
                holder.date.setVisibility(View.VISIBLE);
                // Parts are joined exactly as given, so "1", "2" and "3" show "1-2-3" with no
                // padding or validation.
                holder.date.setText(d + "-" + m + "-" + y);
            }
            holder.route.setText(rows.get(position).get(1) + " to "
                    + rows.get(position).get(2));
        }
        return convertView;
    }


    public static final class ViewHolder
    {
        public TextView date;

        public TextView route;
    }
}
