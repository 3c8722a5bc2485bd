/*
 * Renders a train's live-status route as a timeline list, one row per station map in the stations
 * list, reusing rows through a holder kept in the view tag. Each row's timeline type and arrival
 * row depend on whether it is first, last or in between. The row whose isCurStn value is true gets
 * a fading train icon, a highlight colour and, when a note is present, a note line. Arrival or
 * departure times of 00:00 or missing become SRC or DST, and the status column keeps only what
 * follows the words Delayed by.
 */
package app.railway.results;

import android.app.Activity;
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

import com.alorma.timeline.RoundTimelineView;
import com.velrilio.irctc.railway.LiveStatusResult;
import com.velrilio.irctc.railway.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LiveStatusAdapter extends BaseAdapter {

    public static final class TimelineViewHolder {
        public ImageView trainIcon;

        public TextView stationName;
        public TextView day;
        public TextView date;
        public TextView arrival;
        public TextView departure;
        public TextView status;
        public TextView note;

        public LinearLayout row;
        public LinearLayout arrivalRow;
        public LinearLayout noteRow;

        public RoundTimelineView timeline;
    }

    Activity activity;

    /**
     * Each map is read by the keys isCurStn, stnName, day, date, arr, dep and status; isCurStn
     * must be present in every map because it is dereferenced without a null check.
     */
    ArrayList<HashMap<String, String>> stations;

    /**
     * Only decides whether the note row is shown; the text placed in that row is delayInfo.
     */
    String currentNote;

    String delayInfo;

    public LiveStatusAdapter(LiveStatusResult liveStatusResult, ArrayList stationList, String note, String delay) {
        activity = liveStatusResult;
        stations = stationList;
        currentNote = note;
        delayInfo = delay;
    }

    @Override
    public final int getCount() {
        return stations.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TimelineViewHolder viewHolder;

        if(view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_timeline, null);
            viewHolder = new TimelineViewHolder();
            viewHolder.row = view.findViewById(R.id.row);
            viewHolder.arrivalRow = view.findViewById(R.id.arrivalRow);
            viewHolder.noteRow = view.findViewById(R.id.noteRow);
            viewHolder.stationName = view.findViewById(R.id.station);
            viewHolder.day = view.findViewById(R.id.day);
            viewHolder.date = view.findViewById(R.id.date);
            viewHolder.arrival = view.findViewById(R.id.arrival);
            viewHolder.departure = view.findViewById(R.id.departure);
            viewHolder.status = view.findViewById(R.id.status);
            viewHolder.note = view.findViewById(R.id.note);
            viewHolder.timeline = view.findViewById(R.id.timeline);
            viewHolder.trainIcon = view.findViewById(R.id.train);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (TimelineViewHolder) view.getTag();
        }
        if(stations.size() > 0) {
            if(i == 0) {
                // First row gets timeline type 0 without an arrival row, the last row type 3 with
                // the arrival row shown, and middle rows type 1; for three stations, positions 0,
                // 1 and 2 get types 0, 1 and 3.
                viewHolder.timeline.setTimelineType(0);
                viewHolder.arrivalRow.setVisibility(View.GONE);
            }
            else {
                if(i == (stations.size() - 1)) {
                    viewHolder.timeline.setTimelineType(3);
                    viewHolder.arrivalRow.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.timeline.setTimelineType(1);
                    viewHolder.arrivalRow.setVisibility(View.GONE);
                }
            }
            if(stations.get(i).get("isCurStn").equalsIgnoreCase("true")) {
                try {
                    // A failure to load or start the animation is swallowed so the icon is still
                    // made visible below.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fadein);
                    viewHolder.trainIcon.startAnimation(animation);
                }
                catch (Exception e){}
                viewHolder.trainIcon.setVisibility(View.VISIBLE);
                viewHolder.row.setBackgroundColor(activity.getResources().getColor(R.color.current));
                // A note that is empty after trimming hides the note row.
                if(currentNote.trim().equalsIgnoreCase("")) {
                    viewHolder.noteRow.setVisibility(View.GONE);
                }
                else {
                    viewHolder.noteRow.setVisibility(View.VISIBLE);
                    viewHolder.note.setText(delayInfo);
                }
            }
            else {
                // Recycled rows must undo every highlight setting here; otherwise a view that once
                // showed the current station would keep its icon, animation and background.
                viewHolder.noteRow.setVisibility(View.GONE);
                try {
                    viewHolder.trainIcon.clearAnimation();
                } catch (Exception e){}
                viewHolder.trainIcon.setVisibility(View.GONE);
                viewHolder.row.setBackgroundColor(Color.TRANSPARENT);
            }
            String.valueOf(stations.get(i).get("stnName"));
            viewHolder.stationName.setText(String.valueOf(stations.get(i).get("stnName")));
            // String.valueOf turns a missing key into the text null, which the arrival and
            // departure checks below compare against.
            String day = String.valueOf(stations.get(i).get("day")).trim();
            String date = String.valueOf(stations.get(i).get("date")).trim();
            String arrival = String.valueOf(stations.get(i).get("arr")).trim();
            String departure = String.valueOf(stations.get(i).get("dep")).trim();
            viewHolder.day.setText(day);
            viewHolder.date.setText(date);
            // An arrival of 00:00 or null marks the starting station and shows SRC; the departure
            // check below shows DST for the final station the same way.
            if(arrival.equalsIgnoreCase("00:00") || arrival.equalsIgnoreCase("null")) {
                viewHolder.arrival.setText("SRC");
            }
            else {
                viewHolder.arrival.setText(arrival);
            }
            if(departure.equalsIgnoreCase("00:00") || departure.equalsIgnoreCase("null")) {
                viewHolder.departure.setText("DST");
            }
            else {
                viewHolder.departure.setText(departure);
            }
            String status = String.valueOf(stations.get(i).get("status")).trim();
            // Trimming happens before the replace, so Delayed by 10 min becomes " 10 min" with a
            // leading space; any status without that phrase shows a dash.
            if(status.contains("Delayed by")) {
                status = status.replace("Delayed by", "");
                viewHolder.status.setText(status);
            }
            else {
                viewHolder.status.setText("-");
            }

        }
        else {
            // Fallback when the list is empty: every text field is reset to a dash.
            viewHolder.stationName.setText("-");
            viewHolder.day.setText("-");
            viewHolder.date.setText("-");
            viewHolder.arrival.setText("-");
            viewHolder.departure.setText("-");
            viewHolder.status.setText("-");
        }
        return view;
    }
}
