/*
 * Handles the platform option in a row's options dialog. It closes the dialog and opens the
 * platform enquiry screen with the row's trimmed train code, and sends the row's stationname value
 * as the train name.
 */
package app.railway.results;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velrilio.irctc.railway.PlatformEnquiryDetails;

import java.util.HashMap;

final class PlatformOptionListener implements View.OnClickListener {
    final RowClickListener rowClick;
    final Dialog dialog;

    PlatformOptionListener(RowClickListener rowClick, Dialog dialog) {
        this.rowClick = rowClick;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Any exception from reading the row or starting the screen is caught and dropped, so the
        // tap then only closes the dialog.
        try {
            Intent intent = new Intent(this.rowClick.adapter.context, PlatformEnquiryDetails.class);
            intent.putExtra("train_no", ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("traincode")).trim());
            intent.putExtra("showad", "0");
            intent.putExtra("train_name", ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("stationname")).trim());
            this.rowClick.adapter.context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
