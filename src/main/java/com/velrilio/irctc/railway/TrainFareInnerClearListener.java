/*
 * Gives sourceField of the TrainFare held by a ScheduleLoadTask a tap-to-clear icon at its right
 * end.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

import drawables.DrawableBounds;

final class TrainFareInnerClearListener implements View.OnTouchListener {
    final TrainFare.ScheduleLoadTask owner;

    TrainFareInnerClearListener(TrainFare.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    // Clears the field when the touch lands on its right-hand drawable
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The field is reached through owner.trainFare; action 0 is ACTION_DOWN, drawable index 2
        // is the right one, and true consumes the touch.
        if (event.getAction() == 0 && event.getX() >= DrawableBounds.iconStartX(this.owner.trainFare.sourceField.getCompoundDrawables()[2], this.owner.trainFare.sourceField.getRight())) {
            this.owner.trainFare.sourceField.getText().clear();
            return true;
        }
        return false;
    }
}
