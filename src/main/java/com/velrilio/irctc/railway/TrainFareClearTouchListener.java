/*
 * Gives TrainFare's sourceField a tap-to-clear icon at its right end.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

import drawables.DrawableBounds;

final class TrainFareClearTouchListener implements View.OnTouchListener {
    final TrainFare owner;

    TrainFareClearTouchListener(TrainFare fare) {
        this.owner = fare;
    }

    // Clears the field when the touch lands on its right-hand drawable
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN and compound drawable index 2 is the right one; returning true
        // consumes the touch, while false leaves it to normal editing.
        if (event.getAction() == 0 && event.getX() >= DrawableBounds.iconStartX(this.owner.sourceField.getCompoundDrawables()[2], this.owner.sourceField.getRight())) {
            this.owner.sourceField.getText().clear();
            return true;
        }
        return false;
    }
}
