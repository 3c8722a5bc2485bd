/*
 * Opens an options dialog for one result row when the row is tapped. The dialog offers route, live
 * status, seat query, fare, coach and platform entries. Each entry is wired to a listener that
 * holds this object and the dialog, reads the row from this adapter's results, and closes the
 * dialog before acting.
 */
package app.railway.results;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrilio.irctc.railway.R;

final class RowClickListener implements View.OnClickListener {
    final TrainResultAdapter adapter;
    /**
     * The option listeners differ in which field they read: route, live status and coach use
     * position, while fare, seat query and platform use index. The adapter passes the same number
     * for both.
     */
    final int position;
    final int index;

    RowClickListener(TrainResultAdapter adapter, int position, int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // A new dialog with fresh listeners is built on every tap.
        Dialog dialog = new Dialog(adapter.context);
        dialog.setContentView(R.layout.more_info_dialog);
        ((TextView) dialog.findViewById(R.id.tv_train_dialog_name)).setText(adapter.context.getResources().getString(R.string.more_options));
        ((LinearLayout) dialog.findViewById(R.id.iv_dialog_route)).setOnClickListener(new RouteOptionListener(this, dialog));
        ((LinearLayout) dialog.findViewById(R.id.iv_dialog_live_status)).setOnClickListener(new LiveStatusOptionListener(this, dialog));
        ((LinearLayout) dialog.findViewById(R.id.iv_dialog_seat_query)).setOnClickListener(new SeatQueryOptionListener(this, dialog));
        ((LinearLayout) dialog.findViewById(R.id.iv_dialog_fare)).setOnClickListener(new FareOptionListener(this, dialog));
        ((LinearLayout) dialog.findViewById(R.id.iv_dialog_coach)).setOnClickListener(new CoachOptionListener(this, dialog));
        ((LinearLayout) dialog.findViewById(R.id.iv_dialog_platform)).setOnClickListener(new PlatformOptionListener(this, dialog));
        dialog.show();
    }
}
