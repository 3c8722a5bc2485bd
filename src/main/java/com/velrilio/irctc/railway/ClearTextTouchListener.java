/*
 * On a touch-down at or past a bound computed from the destination field's right-hand drawable and
 * right edge, this empties the field and consumes the event. Any other touch returns false, so the
 * field still handles it normally.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/** Clears the destination field when a touch lands on its right-hand drawable. */
final class ClearTextTouchListener implements View.OnTouchListener {

    final TrainFare.ScheduleLoadTask owner;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float rawX = event.getRawX();
            int right = owner.outer.destinationField.getRight();
            // Index 2 of getCompoundDrawables is the right drawable, since the array is ordered
            // left, top, right, bottom.
            if (rawX >= drawables.DrawableBounds.startBound(owner.outer.destinationField.getCompoundDrawables()[2], right)) {
                owner.outer.destinationField.getText().clear();
                return true;
            }
        }
        return false;
    }

    ClearTextTouchListener(TrainFare.ScheduleLoadTask owner) {
        this.owner = owner;
    }
}
