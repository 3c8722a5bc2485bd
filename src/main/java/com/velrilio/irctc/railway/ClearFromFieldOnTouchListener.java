/*
 * Touch handler on the SeatAvailablity screen's fromInput that empties the field when a press
 * starts over the field's end icon.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the from field when a press lands on or right of its end icon, which is compound drawable
 * index 2.
 */
final class ClearFromFieldOnTouchListener implements View.OnTouchListener {
    /**
     * Screen whose fromInput is read afresh on every touch.
     */
    final SeatAvailablity owner;

    ClearFromFieldOnTouchListener(SeatAvailablity seatAvailablity) {
        this.owner = seatAvailablity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // iconStartX gets the icon and the field's right inner edge, width minus right padding
        // (600 − 24 = 576 px); only ACTION_DOWN at or past the returned x counts.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= drawables.DrawableBounds.iconStartX(this.owner.fromInput.getCompoundDrawables()[2], this.owner.fromInput.getWidth() - this.owner.fromInput.getPaddingRight())) {
            this.owner.fromInput.getText().clear();
            // Consuming the press keeps the field from handling it. Every other touch returns
            // false and passes through.
            return true;
        }
        return false;
    }
}
