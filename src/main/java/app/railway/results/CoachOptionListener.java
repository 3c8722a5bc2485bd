/*
 * Handles the coach option in a row's options dialog. It closes the dialog and rebuilds the row's
 * "stationname - traincode" label from the adapter row at the listener's position. It then opens
 * the coach locator screen with that label and the code cut from it.
 */
package app.railway.results;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velrilio.irctc.railway.CoachLocatorDetails;

import java.util.HashMap;

final class CoachOptionListener implements View.OnClickListener {
    final RowClickListener rowClick;
    final Dialog dialog;

    CoachOptionListener(RowClickListener rowClick, Dialog dialog) {
        this.rowClick = rowClick;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        String coach_name = (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("stationname") + " - " + (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("traincode");
        // Keeps the text after the last hyphen, so "ABC MAIL - 12345" gives " 12345", which is
        // trimmed to "12345" below. A hyphen inside the code itself would shorten the result.
        String coach_no = coach_name.substring(coach_name.lastIndexOf("-") + 1, coach_name.length());
        Intent activityIntent = new Intent(this.rowClick.adapter.context, CoachLocatorDetails.class);
        activityIntent.putExtra("coach_no", coach_no.trim());
        activityIntent.putExtra("showad", "0");
        activityIntent.putExtra("coach_name", coach_name.trim());
        this.rowClick.adapter.context.startActivity(activityIntent);
    }
}
