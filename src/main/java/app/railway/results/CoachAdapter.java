/*
 * Backs a list of coaches for the CoachLocatorDetails context, showing for each row its 1-based
 * number, the coach text and the matching entry from a parallel status list. Row views are
 * recycled through a holder stored in the view tag. The track drawable marks a row's place in the
 * sequence: top for the first row, bottom for the last and center for the rest. The connector is
 * hidden only on the first row.
 */
package app.railway.results;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrilio.irctc.railway.CoachLocatorDetails;
import com.velrilio.irctc.railway.R;

import java.util.ArrayList;

public final class CoachAdapter extends BaseAdapter {

    public static final class CoachViewHolder {
        public TextView label;
        public TextView coach;
        public TextView index;
        public LinearLayout track;
        public LinearLayout connector;
    }

    private Context context;

    ArrayList<String> coaches;

    /**
     * Parallel to coaches: statuses.get(i) labels coaches.get(i), so this list must be at least as
     * long as coaches.
     */
    ArrayList<String> statuses;

    public CoachAdapter(CoachLocatorDetails coachLocatorDetails, ArrayList coachList, ArrayList statusList) {
        this.context = coachLocatorDetails;
        this.coaches = coachList;
        this.statuses = statusList;
    }

    @Override
    public final int getCount() {
        return coaches.size();
    }

    /**
     * getItem and getItemId return fixed values; rows are rendered only from the position passed
     * to getView.
     */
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
        CoachViewHolder viewHolder;

        if(view == null) {
            // Inflated without a parent, so layout params declared on the row's root are not
            // applied.
            view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_coach, null);
            viewHolder = new CoachViewHolder();
            viewHolder.label = view.findViewById(R.id.where);
            viewHolder.index = view.findViewById(R.id.index);
            viewHolder.coach = view.findViewById(R.id.coach);
            viewHolder.track = view.findViewById(R.id.track);
            viewHolder.connector = view.findViewById(R.id.connector);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (CoachViewHolder) view.getTag();
        }
        // Whenever getView runs, getCount has returned coaches.size() above zero, so this check
        // only keeps an empty list from being indexed.
        if(coaches.size() > 0) {
            viewHolder.index.setText(String.valueOf(i + 1) + ". ");
            String coachPosition = statuses.get(i);
            viewHolder.label.setText(coachPosition);
            viewHolder.coach.setText(coaches.get(i));
            // With three coaches, position 0 gets top, 1 gets center and 2 gets bottom; a single
            // coach takes only this first branch and gets top.
            if(i == 0) {
                viewHolder.track.setBackground(context.getResources().getDrawable(R.drawable.top));
                viewHolder.connector.setVisibility(View.GONE);
            }
            else {
                Resources resources = context.getResources();
                if(i == (coaches.size() - 1)) {
                    viewHolder.track.setBackground(resources.getDrawable(R.drawable.bottom));
                }
                else {
                    viewHolder.track.setBackground(resources.getDrawable(R.drawable.center));
                }
                // Set on every non-first row so a recycled view that was once the first row shows
                // its connector again.
                viewHolder.connector.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
