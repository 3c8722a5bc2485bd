/*
 * Touch handler that empties the from field of the availability screen, reached through its
 * ScheduleLoadTask, on a press over the field's end icon.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the from field of the schedule task's availability screen when a press lands on or right
 * of its end icon.
 */
final class ClearInnerFromFieldOnTouchListener implements View.OnTouchListener {
    /**
     * Task whose availablity screen owns fromInput; the field is looked up through it on every
     * touch.
     */
    final SeatAvailablity.ScheduleLoadTask owner;

    ClearInnerFromFieldOnTouchListener(SeatAvailablity.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The right inner edge is width minus right padding, so a 600 px field with 24 px padding
        // passes 576 to iconStartX.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= drawables.DrawableBounds.iconStartX(this.owner.availablity.fromInput.getCompoundDrawables()[2], this.owner.availablity.fromInput.getWidth() - this.owner.availablity.fromInput.getPaddingRight())) {
            this.owner.availablity.fromInput.getText().clear();
            // Consumes only that press; other touches pass through.
            return true;
        }
        return false;
    }
}
