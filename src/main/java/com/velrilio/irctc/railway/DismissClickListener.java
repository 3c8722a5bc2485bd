/*
 * Dialog button handler whose only effect is to close the dialog it is attached to.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
