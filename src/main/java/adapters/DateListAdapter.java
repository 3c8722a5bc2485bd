/*
 * Supplies list rows from date strings, pairing each with the label at the same position and
 * showing the date rewritten from day-month-year digits into day, short month name and year. Each
 * row view is inflated once and recycled through a ViewHolder kept in its tag. An empty date list
 * still yields a single row holding the no-data text.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrilio.irctc.railway.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final  class DateListAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor replaces this empty list with the caller's own list, so changes the caller
     * makes later show up when the list view next asks for rows.
     */
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> labels;

    /**
     * dates and labels are kept as given. labels supplies the label for the date at the same
     * position, so it must be at least as long as dates.
     */
    public DateListAdapter(FragmentActivity context, ArrayList<String> dates, ArrayList<String> labels) {

        super();
        this.context = context;
        this.dates = dates;
        this.labels = labels;
    }

    // with no dates a single "no data" row is shown
    @Override
    public int getCount() {
        if (dates.size() <= 0) {
            return 1;

        } else {
            return dates.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the two text views found once per inflated row, so a recycled row skips the
     * findViewById lookups.
     */
    public final class ViewHolder {
        public TextView dateText;
        public TextView labelText;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The parent is passed with attachToRoot false, so the row gets layout params suited
            // to the list view without being added to it; the list view adds the returned view
            // itself.
            convertView = inflater.inflate(R.layout.layout_date_item, parent,
                    false);
            holder = new ViewHolder();
            holder.dateText = convertView.findViewById(R.id.routeDate);
            holder.labelText = convertView.findViewById(R.id.layout_date_item_label);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (dates.size() <= 0) {


            holder.labelText.setText(context.getResources().getString(
                    R.string.no_data));

        } else {

            try {
                // Parsing and formatting both use Locale.ENGLISH, so a month written as 03 comes
                // out as "Mar" whatever the device language.
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date d = inputDateFormat.parse(dates.get(position));
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                String formattedDate = dateFormat.format(d);
                holder.dateText.setText(formattedDate);

                holder.labelText.setText(labels.get(position));


            } catch (Exception e) {
                // Any failure in the try, such as text that doesn't match dd-MM-yyyy, falls back
                // to showing the date string exactly as given.
                holder.dateText.setText(dates.get(position));

                holder.labelText.setText(labels.get(position));
            }

        }

        return convertView;
    }

}
