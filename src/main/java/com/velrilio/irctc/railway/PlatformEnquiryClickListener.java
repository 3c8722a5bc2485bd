package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Opens platform enquiry for the owner screen's train. Without network it asks first, and "No"
 * finishes the owner screen instead of this dialog.
 */
final class PlatformEnquiryClickListener implements View.OnClickListener {
	final SearchTrainDetails.LoadTrainDetailsTask detailsHolder;

	PlatformEnquiryClickListener(SearchTrainDetails.LoadTrainDetailsTask detailsHolder) {
		this.detailsHolder = detailsHolder;
	}

	@Override
	public void onClick(View v) {
		if (!SearchTrainDetails.isNetworkAvailable(detailsHolder.owner)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(detailsHolder.owner);
			alertDialogBuilder.setMessage(detailsHolder.owner.getResources().getString(R.string.check_internet))
					.setCancelable(false)
					.setPositiveButton("Yes", new TrainConfirmNoOpListener())
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							detailsHolder.owner.finish();
						}
					});
			alertDialogBuilder.create().show();
		} else {
			Intent intent = new Intent(detailsHolder.owner, PlatformEnquiryDetails.class);
			// Number and name are trimmed before being passed, so stray spaces do not reach
			// PlatformEnquiryDetails.
			intent.putExtra("train_no", detailsHolder.owner.trainNumber.trim());
			intent.putExtra("showad", "1");
			intent.putExtra("train_name", detailsHolder.owner.trainName.trim());
			detailsHolder.owner.startActivity(intent);
		}
	}
}
