/*
 * Shows past fare enquiries, with each row an inner list read by index. getItem hands back that
 * whole inner list, and the row's position doubles as its id.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Past fare enquiries. Each row is [sno, src, dst, train_name_number] and shows "src to dst" with
 * the train below it.
 */
public final class FareEntryAdapter extends BaseAdapter
{
    private Activity activity;

    private ArrayList<ArrayList<String>> rows;

    public FareEntryAdapter(Activity activity, ArrayList<ArrayList<String>> rows)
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
        return rows.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Each inner list needs at least four entries, and index 0 (sno) is never shown. For
        // example, [3, AAA, BBB, Sample 12345] reads "AAA to BBB" over "Sample 12345".
        if (convertView == null)
        {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(rows.get(position).get(1) + " to " + rows.get(position).get(2));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(rows.get(position).get(3));
        return convertView;
    }
}
