/*
 * Backs an autocomplete drop-down. items holds every entry, and shown holds the entries currently
 * offered, which the count, item and view methods read. The filter builds a fresh match list from
 * items on a worker thread, and publishResults swaps it into shown on the UI thread, so items
 * itself is never changed.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drop-down suggestions for a station or train field. Typed text matches anywhere in an entry,
 * ignoring case, so "NDLS" finds "New Delhi - NDLS".
 */
public final class SuggestionAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<String> items;
    /**
     * Starts as the very same list as items, so all entries show before any filtering.
     */
    private ArrayList<String> shown;

    public SuggestionAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        this.shown = items;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(shown.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> matches = new ArrayList<>();
                // Null text becomes "", and "" is contained in every string, so clearing the field
                // offers every item again. Surrounding spaces are trimmed, so "ndls " still
                // matches.
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (String item : items) {
                    if (item.toLowerCase(Locale.ROOT).contains(typed)) {
                        matches.add(item);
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
                // Each result is a new list, so replacing the reference never touches items.
                shown = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
