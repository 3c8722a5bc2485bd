/*
 * Opens the train route for the details screen held by the task. When SearchTrainDetails reports
 * no network, it shows a prompt that back cannot dismiss; "No" finishes that screen. Otherwise it
 * stores the train as "name - number" in the shared preferences and starts RouteResult with showad
 * set to "1".
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Opens the route of the train on the details screen, with a confirmation prompt when offline.
 */
final class RouteSearchClickListener implements View.OnClickListener {
    final SearchTrainDetails.LoadTrainDetailsTask task;

    RouteSearchClickListener(SearchTrainDetails.LoadTrainDetailsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        if (!SearchTrainDetails.isNetworkAvailable(task.owner)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(task.owner);
            builder.setMessage(task.owner.getResources().getString(R.string.check_internet))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new NoOpDialogClickListener())
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            task.owner.finish();
                        }
                    });
            builder.create().show();
        } else {
            // RouteResult reads the train from "traincode"; "src5" refills the route field.
            String train = task.owner.trainName + " - " + task.owner.trainNumber;
            // commit writes the value synchronously, so both keys are stored before RouteResult
            // starts.
            task.owner.prefs.edit().putString("src5", train).commit();
            task.owner.prefs.edit().putString("traincode", train).commit();
            Intent intent = new Intent(task.owner, RouteResult.class);
            intent.putExtra("showad", "1");
            task.owner.startActivity(intent);
        }
    }
}
