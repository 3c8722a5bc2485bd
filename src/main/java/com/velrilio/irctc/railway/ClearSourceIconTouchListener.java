/*
 * Clears the fare screen's source field, reached through a FareEnquiry.ScheduleLoadTask, when a
 * press lands at or right of the x where the field's end icon starts.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

import drawables.DrawableBounds;

/**
 * Clear button for the source field in FareEnquiry.
 */
final class ClearSourceIconTouchListener implements View.OnTouchListener {
    /**
     * Task whose fareEnquiry holds sourceInput; the field is read again on every touch, so the
     * listener holds no view of its own.
     */
    final FareEnquiry.ScheduleLoadTask owner;

    ClearSourceIconTouchListener(FareEnquiry.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    // Clears the field when the touch lands on its right-hand drawable
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. Index 2 of getCompoundDrawables() is the right-hand
        // drawable. Returning true consumes the touch so the field does not also handle it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= DrawableBounds.iconStartX(this.owner.fareEnquiry.sourceInput.getCompoundDrawables()[2], this.owner.fareEnquiry.sourceInput.getWidth() - this.owner.fareEnquiry.sourceInput.getPaddingRight())) {
            // The edge passed to iconStartX is width minus right padding, e.g. 600 − 20 = 580 px.
            this.owner.fareEnquiry.sourceInput.getText().clear();
            return true;
        }
        // Touches elsewhere return false so the field keeps normal focus and cursor handling.
        return false;
    }
}
