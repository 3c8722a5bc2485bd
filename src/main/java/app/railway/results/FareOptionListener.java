/*
 * Handles the fare option in a row's options dialog. It closes the dialog, reads the train code
 * and the source and destination station codes from the adapter row at the listener's index, and
 * opens the fare enquiry screen with them. A local train database is created, opened and closed
 * around lookups on those codes. The intent extras come straight from the row, trimmed.
 */
package app.railway.results;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velrilio.irctc.railway.FareEnquiryResult;

import java.util.HashMap;

import app.traindata.TrainDataAdapter;

final class FareOptionListener implements View.OnClickListener {
    final RowClickListener rowClick;
    final Dialog dialog;

    FareOptionListener(RowClickListener rowClick, Dialog dialog) {
        this.rowClick = rowClick;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        TrainDataAdapter db = new TrainDataAdapter(this.rowClick.adapter.context);
        // createDatabase runs before open, and close follows the lookups, so each tap sets up and
        // releases its own database handle.
        db.createDatabase();
        db.open();
        // Each value is trimmed here and again when it goes into the intent. A row lacking
        // traincode, srccode or dstcode throws a NullPointerException here, and nothing in this
        // method catches it.
        String train_code = ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("traincode")).trim();
        String start = ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("srccode")).trim();
        String end = ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("dstcode")).trim();
        db.getTrainNameByCode(((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("traincode")).trim()).toLowerCase();
        db.getStationCode((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("srccode")).toLowerCase();
        ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("srccode")).toLowerCase();
        db.getStationCode((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("dstcode")).toLowerCase();
        ((String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.index)).get("dstcode")).toLowerCase();
        db.close();
        Intent activityIntent = new Intent(this.rowClick.adapter.context, FareEnquiryResult.class);
        activityIntent.putExtra("src_code", start.trim());
        activityIntent.putExtra("dst_code", end.trim());
        activityIntent.putExtra("showad", "0");
        activityIntent.putExtra("train_code", train_code.trim());
        this.rowClick.adapter.context.startActivity(activityIntent);
    }
}
