/*
 * Shows trains as single-line rows and narrows them in place. filter rebuilds the caller's own
 * list from a snapshot taken at construction, then refreshes the rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import model.TrainItem;

/**
 * Rows of "Name - 12345". filter() narrows the given list itself, so the screen that owns the list
 * reads the same train at a row's position as the row shows.
 */
public final class TrainFilterAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TrainItem> trains;
    /**
     * This copy is made once in the constructor. Trains added to the caller's list later are not
     * in it, and the next filter call drops them.
     */
    private final ArrayList<TrainItem> allTrains;

    public TrainFilterAdapter(Context context, ArrayList<TrainItem> trains) {
        this.context = context;
        this.trains = trains;
        this.allTrains = new ArrayList<>(trains);
    }

    /** Keeps the trains whose name or number contains the text, ignoring case. */
    public void filter(String text) {
        // An empty text matches every train and restores the full list. Lower-casing leaves digits
        // unchanged, so "129" matches the number "12951".
        String typed = text.toLowerCase(Locale.ROOT);
        // Clearing and refilling keeps the same list object, which the owning screen goes on
        // reading by position.
        trains.clear();
        for (TrainItem train : allTrains) {
            if (train.getName().toLowerCase(Locale.ROOT).contains(typed) || train.getNumber().contains(typed)) {
                trains.add(train);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trains.size();
    }

    @Override
    public Object getItem(int position) {
        return trains.get(position);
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
        ((TextView) convertView).setText(trains.get(position).getName() + " - " + trains.get(position).getNumber());
        return convertView;
    }
}
