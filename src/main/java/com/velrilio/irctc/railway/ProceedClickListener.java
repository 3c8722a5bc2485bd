/*
 * Empty button handler: clicking only triggers the AlertDialog's own default dismissal.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class ProceedClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
