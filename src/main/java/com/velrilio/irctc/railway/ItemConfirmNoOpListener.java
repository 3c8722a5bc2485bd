package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Positive button of the history-tap dialog; pressing it opens nothing.
 */
final class ItemConfirmNoOpListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No-op: dismiss the internet check dialog
	}
}
