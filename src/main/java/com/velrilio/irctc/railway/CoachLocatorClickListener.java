package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Opens the coach locator for the train on the holder's screen, after a network check.
 */
final class CoachLocatorClickListener implements View.OnClickListener {
    final SearchTrainDetails.LoadTrainDetailsTask holder;

    CoachLocatorClickListener(SearchTrainDetails.LoadTrainDetailsTask searchTrainDetailsHolder) {
        this.holder = searchTrainDetailsHolder;
    }

    @Override
    public final void onClick(View view) {
        if (!SearchTrainDetails.isNetworkAvailable(this.holder.details)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.holder.details);
            // Yes only closes the dialog and leaves the user on the screen; No finishes it.
            builder.setMessage(this.holder.details.getResources().getString(R.string.check_internet)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    CoachLocatorClickListener.this.holder.details.finish();
                }
            });
            builder.create().show();
            return;
        }
        String traincode = this.holder.details.trainName + " - " + this.holder.details.trainNumber;
        // Coach number is the part after the last '-'
        String pnr_coach = traincode.substring(traincode.lastIndexOf("-") + 1);

        Intent i = new Intent(this.holder.details, CoachLocatorDetails.class);
        i.putExtra("coach_no", pnr_coach.trim());
        // Unlike the PNR screen, this path asks for ads.
        i.putExtra("showad", "1");
        i.putExtra("coach_name", traincode.trim());
        this.holder.details.startActivity(i);
    }
}
