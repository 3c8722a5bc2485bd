/*
 * Renders one row per passenger object in a JSON array, showing a 1-based index, booking status,
 * current status and berth. The mode string picks which JSON keys are read. In the "odin" branch
 * the berth is cut from the booking status; in the other branch it has a key of its own. Absent
 * keys leave empty text, and any exception thrown while binding is caught and printed. Row views
 * are recycled through a ViewHolder kept in the tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrilio.irctc.railway.PnrStatusResult;
import com.velrilio.irctc.railway.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class PnrStatusAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The caller's array; getCount returns its length, so an empty array gives no rows.
     */
    JSONArray statuses;
    // format of the passenger entries, picks the JSON keys to read
    String mode;

    public PnrStatusAdapter(PnrStatusResult context, JSONArray passengersJsonList)
    {
        super();
        this.context = context;
        this.statuses = passengersJsonList;
        // This is the only assignment of mode in this class, so the first branch of getView runs
        // unless other code in the package reassigns the field.
        mode = "odin";
    }

    @Override
    public int getCount()
    {
        return statuses.length();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public final class ViewHolder
    {
        public TextView indexText;

        public TextView bookingText;
        public TextView currentText;
        public TextView berthText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot false gives the row the list view's layout params without adding it;
            // the list view adds the returned view itself.
            convertView = inflater.inflate(
                    R.layout.layout_pnr_status_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.indexText = convertView
                    .findViewById(R.id.pnr_status_index);
            holder.bookingText = convertView
                    .findViewById(R.id.pnr_status_temp_status);
            holder.currentText = convertView
                    .findViewById(R.id.pnr_status_coach);
            holder.berthText = convertView
                    .findViewById(R.id.pnr_status_facilities);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (statuses.length() > 0)
        {
            try
            {

                if (mode.equalsIgnoreCase("odin"))
                {
                    String bookingStatus = "", currentStatus ="", berth = "";

                    // Each key is read only when present, so an absent key leaves the empty string
                    // rather than throwing.
                    if(statuses.getJSONObject(position).has("booking_display_status")) {

                        bookingStatus = statuses.getJSONObject(position).getString("booking_display_status").trim();

                    }
                    if(statuses.getJSONObject(position).has("current_display_status")) {
                        currentStatus = statuses.getJSONObject(position).getString("current_display_status").trim();
                    }

                    // the berth is the last word of the booking status
                    if(bookingStatus.contains(" ")){
                        // lastIndexOf finds the final space, and substring keeps that space. So
                        // "CNF B2 45" gives " 45" with a leading space, while a status with no
                        // space leaves berth empty.
                        berth = bookingStatus.substring(bookingStatus.lastIndexOf(" "));
                    }

                    // Position 0 shows "1.".
                    holder.indexText.setText(String.valueOf(position + 1) + ".");
                    holder.currentText.setText(currentStatus);

                    holder.bookingText.setText(bookingStatus);
                    holder.berthText.setText(berth);
                }
                else
                {
                    // This format carries the berth as its own key instead of inside the booking
                    // status.
                    String bookingStatus="", currentStatus = "",  berth ="";

                    if(statuses.getJSONObject(position).has("bookingStatus")) {
                        bookingStatus = statuses.getJSONObject(position).getString("bookingStatus").trim();
                    }
                    if(statuses.getJSONObject(position).has("currentStatus")) {
                        currentStatus = statuses.getJSONObject(position).getString("currentStatus").trim();
                    }
                    if(statuses.getJSONObject(position).has("berth")) {
                        berth = statuses.getJSONObject(position).getString("berth").trim();
                    }

                    holder.indexText.setText(String.valueOf(position + 1) + ".");
                    holder.bookingText.setText(bookingStatus);
                    holder.currentText.setText(currentStatus);
                    holder.berthText.setText(berth);
                }

            }
            catch (JSONException e)
            {
                // A position whose element isn't a JSON object ends up here, and the row's texts
                // stay as they were.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Reached only when the array is empty.
            holder.bookingText.setText(context.getResources().getString(
                    R.string.no_data));
        }

        return convertView;
    }

}
