/*
 * Handles the route option in a row's options dialog. It closes the dialog, saves the row's
 * "stationname - traincode" label to shared preferences under the keys src5 and traincode, and
 * opens the route screen. The intent carries no train data, only the showad flag.
 */
package app.railway.results;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velrilio.irctc.railway.RouteResult;

import java.util.HashMap;

final class RouteOptionListener implements View.OnClickListener {
    final RowClickListener rowClick;
    final Dialog dialog;

    RouteOptionListener(RowClickListener rowClick, Dialog dialog) {
        this.rowClick = rowClick;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(this.rowClick.adapter.context, RouteResult.class);
        intent.putExtra("showad", "0");
        // Both writes use commit, which finishes before startActivity runs, so the saved label is
        // already in place when the route screen starts.
        this.rowClick.adapter.prefs.edit().putString("src5", (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("stationname") + " - " + (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("traincode")).commit();
        this.rowClick.adapter.prefs.edit().putString("traincode", (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("stationname") + " - " + (String) ((HashMap) this.rowClick.adapter.results.get(this.rowClick.position)).get("traincode")).commit();
        this.rowClick.adapter.context.startActivity(intent);
    }
}
