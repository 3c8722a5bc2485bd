/*
 * A dialog click handler that calls loadDetailsIfOnline on the owning ScheduleLoadTask's outer
 * object, which starts the details load again.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class PlatformEnquiryRetryListener implements DialogInterface.OnClickListener {
    final PlatformEnquiryDetails.ScheduleLoadTask owner;

    PlatformEnquiryRetryListener(PlatformEnquiryDetails.ScheduleLoadTask task) {
        owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.loadDetailsIfOnline();
    }
}
