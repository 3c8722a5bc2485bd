/*
 * Renders a train's stop-by-stop schedule as a timeline list. Each entry is a map of string fields
 * read by key and trimmed: scheduled and actual times, a delay in minutes, distance, platform, day
 * number and station. Station names come from a TrainDataAdapter opened in the constructor, with
 * the bare code as fallback. Day headers appear where the day count rises. The row at
 * selectedPosition gets a blinking indicator and its own colours, while the other rows alternate
 * by odd and even position. Rows are recycled through a ViewHolder, so every per-row visibility,
 * colour and animation is set on both sides of its condition.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.traindata.TrainDataAdapter;

import com.alorma.timeline.RoundTimelineView;
import com.velrilio.irctc.railway.LiveStatusResult;
import com.velrilio.irctc.railway.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ScheduleTimelineAdapter extends BaseAdapter
{
    Activity activity;

    /**
     * Opened in the constructor; its getStationCode result is shown ahead of the station code in
     * each row.
     */
    TrainDataAdapter db = null;

    /**
     * Every map must hold dayCnt, schArrTime, schDepTime, actArr, actDep, delayDep, distance,
     * stnCode and pfNo, because each value is trimmed with no null check.
     */
    ArrayList<HashMap<String, String>> entries;

    // position of the row the train is currently at
    int selectedPosition;

    public ScheduleTimelineAdapter(LiveStatusResult activity,
                                   ArrayList entries, int selectedPosition)
    {
        this.entries = entries;
        this.activity = activity;
        this.selectedPosition = selectedPosition;

        // createDatabase and then open run once here, before any getView call queries db.
        db = new TrainDataAdapter(this.activity);
        db.createDatabase();
        db.open();

        this.activity.getSharedPreferences(
                "com.velrilio.irctc.railway", Context.MODE_PRIVATE);

    }

    @Override
    public final int getCount()
    {
        return entries.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // Item and id are both simply the position.
        return position;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.live_status_item, null);
            holder = new ViewHolder();

            holder.container = convertView.findViewById(R.id.live_status_item_container);
            holder.dayHeader = convertView.findViewById(R.id.live_status_day_header);
            holder.rowLayout = convertView.findViewById(R.id.ls_status_row_layout);
            holder.stationName = convertView.findViewById(R.id.ls_status_station);
            holder.schArrTime = convertView.findViewById(R.id.ls_status_sch_arr);
            holder.schDepTime = convertView.findViewById(R.id.ls_status_sch_dep);
            holder.actArrTime = convertView.findViewById(R.id.ls_status_act_arr);
            holder.actDepTime = convertView.findViewById(R.id.ls_status_act_dep);
            holder.delayText = convertView.findViewById(R.id.ls_status_early_late_info);
            holder.distanceText = convertView.findViewById(R.id.ls_status_distance);
            holder.platformText = convertView.findViewById(R.id.ls_status_platform_info);
            holder.dayText = convertView.findViewById(R.id.ls_status_day_cnt);
            holder.timeline = convertView.findViewById(R.id.ls_status_timeline);
            holder.indicator = convertView.findViewById(R.id.current_indicator);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (entries.size() > 0)
        {
            // parseInt on the trimmed dayCnt throws NumberFormatException for a non-numeric value,
            // and that exception escapes getView. The count is shown one higher, so dayCnt 0 reads
            // "Day 1".
            int dayCount = Integer.parseInt(entries.get(position)
                    .get("dayCnt").trim());
            holder.dayText.setText("Day "
                    + String.valueOf(dayCount + 1));

            // the day header is shown only where a new day starts
            if (position > 0)
            {
                // Compared with the previous entry, so dayCnt values 0, 0, 1 show a header only at
                // positions 0 and 2.
                if (Integer.parseInt(entries.get(position)
                        .get("dayCnt").trim()) > Integer
                        .parseInt(entries.get(position - 1)
                                .get("dayCnt").trim()))
                {
                    holder.dayHeader.setVisibility(View.VISIBLE);

                }
                else
                {
                    holder.dayHeader.setVisibility(View.GONE);
                }
            }
            else
            {
                // The first row always starts a day, so it always gets a header.
                holder.dayHeader.setVisibility(View.VISIBLE);
            }

            // The final stop gets its own timeline type, distinct from every other row.
            if(position == entries.size()-1){
                holder.timeline.setTimelineType(3);
            }else {
                holder.timeline.setTimelineType(1);
            }


            // "00:00" marks the source or destination station
            String scharr = entries.get(position).get("schArrTime").trim();

            // Scheduled arrival "00:00" shows "SRC" and scheduled departure "00:00" shows "DST";
            // the actual times below follow the same rule.
            if (scharr.equalsIgnoreCase("00:00"))
            {
                holder.schArrTime.setText("SRC");
            }
            else
            {
                holder.schArrTime.setText(entries.get(position).get(
                        "schArrTime").trim());
            }
            String schdep = entries.get(position).get("schDepTime").trim();
            if (schdep.equalsIgnoreCase("00:00"))
            {
                holder.schDepTime.setText("DST");
            }
            else
            {
                holder.schDepTime.setText(entries.get(position).get(
                        "schDepTime").trim());
            }
            if (entries.get(position).get("actArr").trim().equalsIgnoreCase(
                    "00:00"))
            {
                holder.actArrTime.setText("SRC");
            }
            else
            {
                holder.actArrTime.setText(entries.get(position).get("actArr")
                        .trim());
            }
            if (entries.get(position).get("actDep").trim().equalsIgnoreCase(
                    "00:00"))
            {
                holder.actDepTime.setText("DST");
            }
            else
            {
                holder.actDepTime.setText(entries.get(position).get("actDep")
                        .trim());
            }
            // delayDep is a count of minutes, split below into hours and minutes; "0" shows "-" in
            // grey.
            String status = entries.get(position).get("delayDep").trim();

            if (status.equalsIgnoreCase("0"))
            {
                holder.delayText.setText("-");
                holder.delayText.setTextColor(ContextCompat.getColor(activity,
                        R.color.darkgrey));
            }
            else
            {
                int statusi;
                int hours;
                int mins;
                String ho;
                String mn;
                // a negative delay means the train is ahead of schedule
                if (status.contains("-"))
                {
                    // Every "-" is stripped and the result is shown with "+". So "-75" gives 75
                    // minutes, that is 1 hour 15, and reads "+01:15" in the ahead colour.
                    statusi = Integer.parseInt(status.replace("-", ""));
                    hours = statusi / 60;
                    mins = statusi % 60;

                    ho = String.valueOf(hours);
                    mn = String.valueOf(mins);

                    // Only values under 10 are padded, so 600 minutes reads "10:00" and 6000
                    // minutes reads "100:00".
                    if (hours < 10)
                    {
                        ho = "0" + (String.valueOf(hours));
                    }
                    if (mins < 10)
                    {
                        mn = "0" + (String.valueOf(mins));
                    }

                    holder.delayText.setText("+" + ho + ":" + mn);
                    holder.delayText.setTextColor(ContextCompat.getColor(
                            activity, R.color.ahead_time));
                }
                else
                {
                    // A positive value is shown with "-" in the delay colour: "130" gives 2 hours
                    // 10 and reads "-02:10".
                    statusi = Integer.parseInt(status);
                    hours = statusi / 60;
                    mins = statusi % 60;

                    ho = String.valueOf(hours);
                    mn = String.valueOf(mins);

                    if (hours < 10)
                    {
                        ho = "0" + (String.valueOf(hours));
                    }
                    if (mins < 10)
                    {
                        mn = "0" + (String.valueOf(mins));
                    }
                    holder.delayText.setText("-" + ho + ":" + mn);
                    holder.delayText.setTextColor(ContextCompat.getColor(
                            activity, R.color.delay_time));
                }

            }

            // Shown as given with " Kms" appended, so "12" reads "12 Kms".
            holder.distanceText.setText(entries.get(position).get("distance")
                    .trim()
                    + " Kms");

            // Any exception from the lookup falls back to the bare code. Otherwise the row reads
            // the lookup result followed by the code in brackets.
            try{

                holder.stationName.setText(db.getStationCode(entries.get(position).get("stnCode")
                        .trim())
                        + " ("
                        + entries.get(position).get("stnCode").trim() + ")");
            }catch (Exception e){

                holder.stationName.setText(entries.get(position).get("stnCode")
                        .trim());
            }


            String platno = entries.get(position).get("pfNo").trim();

            // "0" means no platform and shows "PF -", while "3" shows "PF 3".
            if (platno.equalsIgnoreCase("0"))
            {
                holder.platformText.setText("PF -");
            }
            else
            {
                holder.platformText.setText("PF " + platno);
            }
            if (position == selectedPosition)
            {
                try
                {
                    // The blink animation is loaded again each time the selected row is bound. Any
                    // failure here is ignored, and the indicator is still shown below.
                    Animation blink = AnimationUtils.loadAnimation(
                            activity, R.anim.blink);
                    holder.indicator.startAnimation(blink);

                }
                catch (Exception ex)
                {

                }
                holder.indicator.setVisibility(View.VISIBLE);
                // The current stop gets a white container and the window background on its row, in
                // place of the striping used for other rows.
                holder.container.setBackgroundColor(activity
                        .getResources().getColor(android.R.color.white));
                holder.rowLayout.setBackgroundColor(activity
                        .getResources().getColor(R.color.window_bg));
            }
            else if (position != selectedPosition)
            {
                try
                {
                    // A recycled view may come from the selected row, so its blink is cleared and
                    // the indicator hidden.
                    holder.indicator.clearAnimation();
                }
                catch (Exception ex)
                {

                }
                holder.indicator.setVisibility(View.GONE);
                // Odd positions get the under_bg row on a white container, and even positions a
                // transparent row on the even_row_bg container. Both colours are set in each
                // branch, so recycled rows never keep old ones.
                if ((position % 2) != 0)
                {
                    holder.rowLayout.setBackgroundColor(activity
                            .getResources().getColor(R.color.under_bg));
                    holder.container.setBackgroundColor(activity
                            .getResources().getColor(android.R.color.white));
                }
                else
                {
                    holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
                    holder.container.setBackgroundColor(activity
                            .getResources().getColor(R.color.even_row_bg));
                }
            }
        }
        return convertView;
    }


    public static final class ViewHolder
    {
        TextView stationName;

        TextView schArrTime;

        TextView schDepTime;

        TextView actArrTime;

        TextView actDepTime;

        TextView delayText;

        TextView distanceText;

        TextView platformText;

        TextView dayText;

        RoundTimelineView timeline;


        LinearLayout dayHeader;
        LinearLayout rowLayout;

        View container;

        public ImageView indicator;
    }
}
