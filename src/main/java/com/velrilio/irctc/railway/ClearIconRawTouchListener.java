package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

import drawables.DrawableBounds;

/**
 * Clear button for the destination field in FareEnquiry. This one tests the screen X (getRawX)
 * against the icon bound.
 */
final class ClearIconRawTouchListener implements View.OnTouchListener {
    final FareEnquiry.ScheduleLoadTask owner;

    ClearIconRawTouchListener(FareEnquiry.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    // Clears the field when the touch lands on its right-hand drawable
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. Index 2 is the right drawable. Returning true consumes the
        // touch.
        if (event.getAction() == 0 && event.getRawX() >= DrawableBounds.iconStartX(this.owner.fareEnquiry.destInput.getCompoundDrawables()[2], this.owner.fareEnquiry.destInput.getRight())) {
            this.owner.fareEnquiry.destInput.getText().clear();
            return true;
        }
        return false;
    }
}
