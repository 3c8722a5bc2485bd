/*
 * Shows the date labels in one-line rows, and position 0 cannot be chosen. In the drop-down,
 * position 0 is drawn in the app's accent color and every other row is black.
 */
package com.velrilio.irctc.railway;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/** Date list adapter whose first entry is a disabled hint. */
final class DayAwareDateAdapter extends ArrayAdapter<String> {

    final LiveStatusCallback owner;

    DayAwareDateAdapter(LiveStatusCallback owner, LiveStatus ls, ArrayList dateList) {
        super(ls, android.R.layout.simple_list_item_1, dateList);
        this.owner = owner;
    }

    @Override
    public final boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The cast holds because android.R.layout.simple_list_item_1 is a single TextView. Only
        // drop-down rows are recolored, since getView is not overridden.
        TextView textView = (TextView) view;
        int color = (position == 0)
                ? ContextCompat.getColor(owner.liveStatus, R.color.accent_color)
                : Color.BLACK;
        textView.setTextColor(color);
        return view;
    }
}
