/*
 * Handles the coach locator click on the train details screen through the load task's owner
 * activity. With no network it shows a dialog that back cannot dismiss, whose "No" button finishes
 * the owner. Otherwise it builds a label from the owner's train name and number and starts
 * CoachLocatorDetails with that label and the number taken back out of it.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Opens the coach locator for the train on the train details screen, after a network check.
 */
final class CoachLocatorClickListener implements View.OnClickListener {
    final SearchTrainDetails.LoadTrainDetailsTask task;

    CoachLocatorClickListener(SearchTrainDetails.LoadTrainDetailsTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        if (!SearchTrainDetails.isNetworkAvailable(this.task.owner)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.task.owner);
            builder.setMessage(this.task.owner.getResources().getString(R.string.check_internet)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    CoachLocatorClickListener.this.task.owner.finish();
                }
            });
            builder.create().show();
            return;
        }
        // Example: name "Express" and number "12345" give "Express - 12345". The text after the
        // last '-' is " 12345", which is trimmed to "12345" when put in the extra.
        String coachName = this.task.owner.trainName + " - " + this.task.owner.trainNumber;
        // Coach number is the part after the last '-'
        String coachNo = coachName.substring(coachName.lastIndexOf("-") + 1);

        Intent i = new Intent(this.task.owner, CoachLocatorDetails.class);
        i.putExtra("coach_no", coachNo.trim());
        i.putExtra("showad", "1");
        i.putExtra("coach_name", coachName.trim());
        this.task.owner.startActivity(i);
    }
}
