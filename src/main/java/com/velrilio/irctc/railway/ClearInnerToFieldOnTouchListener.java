/*
 * Touch handler that empties the to field of the availability screen, reached through its
 * ScheduleLoadTask, on a press over the field's end icon.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the to field of the schedule task's availability screen when a press lands at or right of
 * its end icon, both measured inside the field.
 */
final class ClearInnerToFieldOnTouchListener implements View.OnTouchListener {
    /**
     * Task whose availablity screen owns toInput; the field is looked up through it on every
     * touch.
     */
    final SeatAvailablity.ScheduleLoadTask owner;

    ClearInnerToFieldOnTouchListener(SeatAvailablity.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is tested; index 2 is the end drawable, and the edge passed is width
        // minus right padding.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= drawables.DrawableBounds.iconStartX(this.owner.availablity.toInput.getCompoundDrawables()[2], this.owner.availablity.toInput.getWidth() - this.owner.availablity.toInput.getPaddingRight())) {
            this.owner.availablity.toInput.getText().clear();
            // Consumes only that press.
            return true;
        }
        return false;
    }
}
