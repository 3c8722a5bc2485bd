/*
 * Touch handler on the SeatAvailablity screen's toInput that empties the field when a press starts
 * over the field's end icon.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the to field when a press lands at or right of its end icon, both measured inside the
 * field.
 */
final class ClearToFieldOnTouchListener implements View.OnTouchListener {
    /**
     * Screen whose toInput is read afresh on every touch.
     */
    final SeatAvailablity owner;

    ClearToFieldOnTouchListener(SeatAvailablity seatAvailablity) {
        this.owner = seatAvailablity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN at or past iconStartX counts; the edge given is width minus right
        // padding.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= drawables.DrawableBounds.iconStartX(this.owner.toInput.getCompoundDrawables()[2], this.owner.toInput.getWidth() - this.owner.toInput.getPaddingRight())) {
            // Consuming the press keeps the field from handling it.
            this.owner.toInput.getText().clear();
            return true;
        }
        return false;
    }
}
