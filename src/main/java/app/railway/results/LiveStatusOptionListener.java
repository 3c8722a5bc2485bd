/*
 * Handles the live status option in a row's options dialog. It closes the dialog and opens the
 * live status screen for the row's train code, read untrimmed from the adapter row at the
 * listener's position.
 */
package app.railway.results;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velrilio.irctc.railway.LiveStatusResult_expandable;

import java.util.HashMap;

final class LiveStatusOptionListener implements View.OnClickListener {
    final RowClickListener rowClick;
    final Dialog dialog;

    LiveStatusOptionListener(RowClickListener rowClick, Dialog dialog) {
        this.rowClick = rowClick;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(this.rowClick.adapter.context, LiveStatusResult_expandable.class);
        intent.putExtra("train_no", (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("traincode"));
        intent.putExtra("showad", "0");
        // The journey date is sent as an empty string rather than left out.
        intent.putExtra("dateOfJourney", "");
        this.rowClick.adapter.context.startActivity(intent);
    }
}
