package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Positive button of the platform enquiry dialog; the user stays put.
 */
final class TrainConfirmNoOpListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No-op: dismiss the internet check dialog
	}
}
