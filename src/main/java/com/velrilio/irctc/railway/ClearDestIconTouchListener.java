/*
 * Clears the fare screen's destination field, reached through a FareEnquiry.ScheduleLoadTask, when
 * a press lands at or right of the x where the field's end icon starts.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

import drawables.DrawableBounds;

/**
 * Clear button for the destination field in FareEnquiry. It tests the touch X against the icon
 * bound, both inside the field.
 */
final class ClearDestIconTouchListener implements View.OnTouchListener {
    /**
     * Task whose fareEnquiry holds destInput; the field is looked up again on every touch rather
     * than kept here.
     */
    final FareEnquiry.ScheduleLoadTask owner;

    ClearDestIconTouchListener(FareEnquiry.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    // Clears the field when the touch lands on its right-hand drawable
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. Index 2 is the right drawable. Returning true consumes the
        // touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= DrawableBounds.iconStartX(this.owner.fareEnquiry.destInput.getCompoundDrawables()[2], this.owner.fareEnquiry.destInput.getWidth() - this.owner.fareEnquiry.destInput.getPaddingRight())) {
            // The right inner edge passed above is width minus right padding, e.g. 600 − 20 = 580
            // px.
            this.owner.fareEnquiry.destInput.getText().clear();
            return true;
        }
        // Moves, releases and presses left of the icon fall through to the field.
        return false;
    }
}
