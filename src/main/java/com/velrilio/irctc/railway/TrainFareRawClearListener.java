/*
 * Gives TrainFare's destinationField a tap-to-clear icon at its right end.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

import drawables.DrawableBounds;

final class TrainFareRawClearListener implements View.OnTouchListener {
    final TrainFare owner;

    TrainFareRawClearListener(TrainFare fare) {
        this.owner = fare;
    }

    // Clears the field when the touch lands on its right-hand drawable
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Compares getRawX, the screen-space x, with the bound DrawableBounds.iconStartX builds
        // from the right drawable and getRight(); true consumes the touch.
        if (event.getAction() == 0 && event.getRawX() >= DrawableBounds.iconStartX(this.owner.destinationField.getCompoundDrawables()[2], this.owner.destinationField.getRight())) {
            this.owner.destinationField.getText().clear();
            return true;
        }
        return false;
    }
}
