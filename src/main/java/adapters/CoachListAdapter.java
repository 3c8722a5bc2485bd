/*
 * Fills a list from two parallel arrays, one row per index, with the name as the first line and
 * the code at the same index as the second.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per coach type: its name, and its code below it.
 */
public final class CoachListAdapter extends BaseAdapter
{
    private Activity activity;

    private String[] names;

    private String[] codes;

    public CoachListAdapter(Activity activity, String[] names, String[] codes)
    {
        this.activity = activity;
        this.names = names;
        this.codes = codes;
    }

    @Override
    public final int getCount()
    {
        // The count comes from names alone, so codes must be at least as long, or getView throws
        // for the extra positions.
        return names.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return names[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is, and only its two texts are rewritten.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(names[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(codes[position]);
        return convertView;
    }
}
