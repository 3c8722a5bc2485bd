/*
 * Binds a list of tip strings to tips_row views and decides per row, from a fixed prefix, whether
 * to style it as a heading or as normal text.
 */
package adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrilio.irctc.railway.R;

import java.util.ArrayList;

/**
 * Shows the booking tips one a row. A tip starting with "#HEADING# " is a section heading: the
 * prefix is dropped and the text is drawn bold and larger; the others are bullet lines.
 */
public final class TipsAdapter extends BaseAdapter {
    private static final String HEADING = "#HEADING# ";

    private final Activity activity;
    private final ArrayList<String> tips;

    public TipsAdapter(Activity activity, ArrayList<String> tips) {
        this.activity = activity;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tips_row, parent, false);
        }
        TextView tipText = convertView.findViewById(R.id.tip_text);
        String tip = tips.get(position);
        // For example, "#HEADING# Before booking" shows as "Before booking", bold at size 18
        // (TextView's default unit, sp). Any other tip keeps its full text at 15, normal.
        boolean heading = tip.startsWith(HEADING);
        tipText.setText(heading ? tip.substring(HEADING.length()) : tip);
        // Typeface and size are set on both branches because a recycled row may have been a
        // heading before.
        tipText.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
        tipText.setTextSize(heading ? 18 : 15);
        return convertView;
    }
}
