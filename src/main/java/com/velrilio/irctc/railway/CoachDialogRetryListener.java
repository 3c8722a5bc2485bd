/*
 * Retry button handler for the coach details dialog. It reruns the details screen's network check
 * and load through the activity held by the owning task.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class CoachDialogRetryListener implements DialogInterface.OnClickListener {
    final CoachLocatorDetails.LoadCoachDetailsTask owner;

    CoachDialogRetryListener(CoachLocatorDetails.LoadCoachDetailsTask loadCoachDetailsTask) {
        this.owner = loadCoachDetailsTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.details.checkNetworkAndLoad();
    }
}
