/*
 * A dialog click handler that finishes the activity held in the owning ScheduleLoadTask's outer
 * field, whichever button it is attached to.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class PlatformEnquiryExitListener implements DialogInterface.OnClickListener {
    final PlatformEnquiryDetails.ScheduleLoadTask owner;

    PlatformEnquiryExitListener(PlatformEnquiryDetails.ScheduleLoadTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.finish();
    }
}
