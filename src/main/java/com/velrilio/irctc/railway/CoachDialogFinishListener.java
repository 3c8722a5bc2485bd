/*
 * Dialog button handler that closes the coach details screen by finishing the activity held by the
 * owning load task.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class CoachDialogFinishListener implements DialogInterface.OnClickListener {
    final CoachLocatorDetails.LoadCoachDetailsTask owner;

    CoachDialogFinishListener(CoachLocatorDetails.LoadCoachDetailsTask loadCoachDetailsTask) {
        this.owner = loadCoachDetailsTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.details.finish();
    }
}
