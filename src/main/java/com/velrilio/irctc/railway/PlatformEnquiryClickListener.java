/*
 * Handles a tap that opens PlatformEnquiryDetails for the owning screen's current train when the
 * network is reachable. Otherwise it shows a connectivity prompt that cannot be cancelled, where
 * "Yes" only dismisses it and "No" closes the owning screen.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

final class PlatformEnquiryClickListener implements View.OnClickListener {
	/**
	 * Everything the click needs comes through task.owner: the network check, the dialog context,
	 * the train fields and navigation.
	 */
	final SearchTrainDetails.LoadTrainDetailsTask task;

	PlatformEnquiryClickListener(SearchTrainDetails.LoadTrainDetailsTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (!SearchTrainDetails.isNetworkAvailable(task.owner)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(task.owner);
			alertDialogBuilder.setMessage(task.owner.getResources().getString(R.string.check_internet))
					.setCancelable(false)
					.setPositiveButton("Yes", new NoOpDialogClickListener())
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							task.owner.finish();
						}
					});
			alertDialogBuilder.create().show();
		} else {
			Intent intent = new Intent(task.owner, PlatformEnquiryDetails.class);
			// Both the train number and the name are trimmed before being sent as extras, so both
			// fields must be non-null here or trim() throws.
			intent.putExtra("train_no", task.owner.trainNumber.trim());
			intent.putExtra("showad", "1");
			intent.putExtra("train_name", task.owner.trainName.trim());
			task.owner.startActivity(intent);
		}
	}
}
