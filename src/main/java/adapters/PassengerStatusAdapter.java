/*
 * Renders one row per passenger object in a JSON array: passenger number, seat details and booking
 * berth type, plus either a confirmation-chance percentage coloured by whether it is below 50, or
 * a second section shown when the current status is a confirmation. Row views are recycled through
 * a ViewHolder kept in the view's tag. Each row's fields are read straight from the JSON object at
 * its position inside one try block. A failure there, such as a missing confirmProb, stops that
 * row's update partway and only prints the stack trace.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrilio.irctc.railway.PnrStatusResult;
import com.velrilio.irctc.railway.R;


import org.json.JSONArray;
import org.json.JSONException;

// adapter for pnr status result list view
public final class PassengerStatusAdapter extends BaseAdapter
{
    private final Context context;
    /**
     * The caller's array itself; getCount returns its length, so an empty array yields no rows.
     */
    JSONArray statuses;

    public PassengerStatusAdapter(PnrStatusResult context, JSONArray passengersJsonList)
    {
        super();
        this.context = context;
        this.statuses = passengersJsonList;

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

    /**
     * Caches the row's views so recycled rows skip findViewById; confirmRow and probRow are the
     * two sections switched on and off per passenger.
     */
    public final class ViewHolder
    {
        public TextView passengerLabel;

        LinearLayout confirmRow;
        public TextView bookingLabel;
        public TextView seatLabel;
        ImageView statusIcon;
        public TextView chancesLabel;
        LinearLayout probRow;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_pnr_status_list_confirm_item, parent, false);
            holder = new ViewHolder();

            holder.confirmRow      = convertView.findViewById(R.id.passenger_confirm_row);
            holder.chancesLabel    = convertView.findViewById(R.id.pnr_chances_tv);
            holder.passengerLabel  = convertView.findViewById(R.id.pnr_status_index);
            holder.bookingLabel    = convertView.findViewById(R.id.pnr_status_temp_status);
            holder.statusIcon      = convertView.findViewById(R.id.pnr_status_icon);
            holder.seatLabel       = convertView.findViewById(R.id.pnr_status_coach);
            holder.probRow         = convertView.findViewById(R.id.passenger_prob_row);

            convertView.setTag(holder);

        }

        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (this.statuses.length() > 0)
        {
            try
            {
                // Stays empty when the key is absent, which sends the row down the
                // confirmation-chance branch.
                String berthType="";
                if(statuses.getJSONObject(position).has("berthType"))
                {
                    berthType = statuses.getJSONObject(position).getString("berthType").trim();
                }

                // without a berth type the confirmation chance is shown
                if(berthType.equals(""))
                {
                    // getInt throws JSONException if confirmProb is missing or not numeric, and
                    // the catch below then leaves the rest of this row unset. Example: 42 gives
                    // "42% Chances " in the warning colour, while 50 or more gives the positive
                    // colour.
                    holder.chancesLabel.setText(statuses.getJSONObject(position).getInt("confirmProb") + "% Chances ");
                    holder.confirmRow.setVisibility(View.VISIBLE);
                    holder.probRow.setVisibility(View.GONE);
                    if(statuses.getJSONObject(position).getInt("confirmProb") < 50)
                    {
                        // MULTIPLY tints the icon with the chosen colour; both branches set a
                        // tint, so a recycled row never keeps the previous one.
                        holder.statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.delay_time), PorterDuff.Mode.MULTIPLY);
                        holder.chancesLabel.setTextColor(ViewUtils.getWarningColor(context));
                    }
                    else
                    {
                        holder.statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.ahead_time), PorterDuff.Mode.MULTIPLY);
                        holder.chancesLabel.setTextColor(ViewUtils.getPositiveColor(context));
                    }
                }
                else
                {
                    // The probRow visibility chosen here and in the branch above is replaced by
                    // the currentStatus check further down.
                    holder.confirmRow.setVisibility(View.GONE);
                    holder.probRow.setVisibility(View.VISIBLE);
                }
                String currentStatus = "";
                if(statuses.getJSONObject(position).has("currentStatus"))
                {
                    currentStatus = statuses.getJSONObject(position).getString("currentStatus").trim();
                }

                // Numbered from 1, so position 0 reads "Passenger 1".
                holder.passengerLabel.setText("Passenger " + (position + 1));
                String berth = "";
                if(statuses.getJSONObject(position).has("currentSeatDetails"))
                {
                    berth = statuses.getJSONObject(position).getString("currentSeatDetails").trim();
                }
                holder.seatLabel.setText(berth);

                holder.bookingLabel.setText("Booking: " + berthType);
                // Case is ignored, so "CONFIRM" or "confirm" also shows probRow; any other status,
                // including an absent one, hides it.
                if(currentStatus.equalsIgnoreCase("Confirm"))
                {
                    holder.probRow.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.probRow.setVisibility(View.GONE);
                }
            }
            catch (JSONException e) {
                // Both handlers only print the trace, so the row keeps whatever its views held
                // before the failing call.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else
        {
            // Reached only when the array is empty.
            holder.bookingLabel.setText(context.getResources().getString(
                    R.string.no_data));
        }

        return convertView;
    }

}
