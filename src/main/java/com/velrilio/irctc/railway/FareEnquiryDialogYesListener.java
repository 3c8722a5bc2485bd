package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Does nothing; pressing Yes only closes the network error dialog.
 */
final class FareEnquiryDialogYesListener implements DialogInterface.OnClickListener {

  public void onClick(DialogInterface dialog, int id) {
		
	}
}
