/*
 * Shows route rows built from inner lists of strings read by index. Entries 1 and 2 form "X to Y"
 * text, entries 3 to 5 a dash-joined date that is hidden when the first is "ZZ", and entry 6 a
 * remark. A blank remark hides both the remark text and its divider. Row views are recycled
 * through a ViewHolder kept in the tag, so every visibility is set on both paths.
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

public final class RouteRemarkAdapter extends BaseAdapter
{
    private Activity activity;

    /**
     * Read at indices 1 to 6, so each inner list needs at least seven entries.
     */
    private ArrayList<ArrayList<String>> rows;

    public RouteRemarkAdapter(Activity activity, ArrayList<ArrayList<String>> rows)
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
            convertView = inflater.inflate(R.layout.routemap_remark_layout,
                    null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.routeDate);
            holder.route = (TextView) convertView
                    .findViewById(R.id.routeStations);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.remarkDivider=convertView.findViewById(R.id.remarkDivider);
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
                // A recycled row may have had its date hidden, so visibility is set back here.
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(d + "-" + m + "-" + y);
            }
            holder.route.setText(rows.get(position).get(1) + " to "
                    + rows.get(position).get(2));
            // Trimming first means a whitespace-only remark counts as empty and hides the remark
            // together with its divider.
            String remark = rows.get(position).get(6).trim();
            if(remark.isEmpty())
            {
                holder.remark.setVisibility(View.GONE);
                holder.remarkDivider.setVisibility(View.GONE);
            }
            else
            {
                // Both views are shown again because a recycled row may have hidden them.
                holder.remark.setVisibility(View.VISIBLE);
                holder.remarkDivider.setVisibility(View.VISIBLE);
                holder.remark.setText(remark);
            }
        }

        return convertView;
    }


    public static final class ViewHolder
    {
        public TextView date;

        public TextView route;

        public TextView remark;

        /**
         * Shown and hidden together with the remark.
         */
        public View remarkDivider;
    }
}
