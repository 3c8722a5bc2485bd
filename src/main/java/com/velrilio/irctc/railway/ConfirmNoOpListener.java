package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Positive button of the submit dialog; pressing it submits nothing.
 */
final class ConfirmNoOpListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No-op: dismiss the internet check dialog
	}
}
