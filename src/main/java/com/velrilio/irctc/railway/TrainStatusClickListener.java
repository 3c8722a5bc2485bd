/*
 * Handles a click that opens the live status of the train named by the owner activity of a
 * SearchTrainDetails.LoadTrainDetailsTask. With no network, it shows a non-cancelable dialog: Yes
 * only closes the dialog, and No finishes the owner activity. With a network, it starts
 * LiveStatusResult_expandable with the train number, an empty journey date and a "showad" value of
 * "1".
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

final class TrainStatusClickListener implements View.OnClickListener {
    /**
     * Held only to reach its owner activity for the context, the resources and the train number.
     */
    final SearchTrainDetails.LoadTrainDetailsTask task;

    TrainStatusClickListener(SearchTrainDetails.LoadTrainDetailsTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        if (!SearchTrainDetails.isNetworkAvailable(this.task.owner)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.task.owner);
            builder.setMessage(this.task.owner.getResources().getString(R.string.AreYouWishedToProceed))
                    .setCancelable(false)
                    .setPositiveButton(

                    "Yes",
                    new ProceedClickListener()
                    )
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            TrainStatusClickListener.this.task.owner.finish();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            Intent intent = new Intent(this.task.owner, LiveStatusResult_expandable.class);
            intent.putExtra("train_no", this.task.owner.trainNumber);
            // An empty dateOfJourney is passed in every case; no date is chosen here.
            intent.putExtra("dateOfJourney", "");

            try {
                intent.putExtra("showad","1");
            } catch (Exception ex) {

            }
            this.task.owner.startActivity(intent);

        }
    }
}
