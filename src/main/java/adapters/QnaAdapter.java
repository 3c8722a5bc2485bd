/*
 * Binds a list of maps to rows, showing each map's "ques" and "ans" values in two text views. The
 * list is the caller's own, so getCount follows its current size. Row views are recycled through a
 * ViewHolder kept in the tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrilio.irctc.railway.R;
import com.velrilio.irctc.railway.Train_QNA;

import java.util.ArrayList;
import java.util.HashMap;

public final class QnaAdapter extends BaseAdapter
{
    /**
     * The caller's list, kept by reference rather than copied.
     */
    ArrayList<HashMap<String, String>> items;

    private Context context;

    public QnaAdapter(Train_QNA context, ArrayList<HashMap<String, String>> items)
    {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    public static final class ViewHolder
    {
        public TextView question;

        public TextView answer;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null root, so the list view supplies layout params instead of the
            // layout's own root.
            convertView = inflater
                    .inflate(R.layout.autodoc_status_lay, null);
            holder = new ViewHolder();
            holder.question  = convertView.findViewById(R.id.autodoc_ques);
            holder.answer    = convertView.findViewById(R.id.autodoc_ans);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount returns this same size, so with an empty list the list view asks for no rows.
        if (items.size() > 0)
        {
            // A missing "ques" or "ans" key gives null from HashMap.get.
            holder.question.setText(items.get(position).get("ques"));
            holder.answer.setText(items.get(position).get("ans"));

        }

        return convertView;
    }

}
