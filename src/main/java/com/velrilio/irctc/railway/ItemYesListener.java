package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Does nothing; pressing Yes only dismisses the offline dialog, with no retry.
 */
final class ItemYesListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
