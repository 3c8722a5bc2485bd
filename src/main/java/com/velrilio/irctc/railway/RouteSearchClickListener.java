package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Opens the route of the train on the details screen, with a confirmation prompt when offline.
 */
final class RouteSearchClickListener implements View.OnClickListener {
    final SearchTrainDetails.LoadTrainDetailsTask owner;

    RouteSearchClickListener(SearchTrainDetails.LoadTrainDetailsTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!SearchTrainDetails.isNetworkAvailable(owner.details)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.details);
            builder.setMessage(owner.details.getResources().getString(R.string.check_internet))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new NoOpDialogListener())
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            owner.details.finish();
                        }
                    });
            builder.create().show();
        } else {
            // RouteResult reads the train from "traincode"; "src5" refills the route field.
            String train = owner.details.trainName + " - " + owner.details.trainNumber;
            owner.details.prefs.edit().putString("src5", train).commit();
            owner.details.prefs.edit().putString("traincode", train).commit();
            Intent intent = new Intent(owner.details, RouteResult.class);
            intent.putExtra("showad", "1");
            owner.details.startActivity(intent);
        }
    }
}
