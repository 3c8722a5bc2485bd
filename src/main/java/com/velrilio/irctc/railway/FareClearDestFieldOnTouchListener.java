/*
 * Clears the fare screen's destination field when a press starts over the field's end icon,
 * measured from the field's right inner edge.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the fare screen's to field when a press lands at or right of its end icon, both measured
 * inside the field.
 */
final class FareClearDestFieldOnTouchListener implements View.OnTouchListener {
    /**
     * Fare screen whose destInput is read afresh on every touch.
     */
    final FareEnquiry owner;

    FareClearDestFieldOnTouchListener(FareEnquiry fareEnquiry) {
        this.owner = fareEnquiry;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is tested; the edge is width minus right padding, e.g. 600 − 20 = 580
        // px.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= drawables.DrawableBounds.iconStartX(this.owner.destInput.getCompoundDrawables()[2], this.owner.destInput.getWidth() - this.owner.destInput.getPaddingRight())) {
            this.owner.destInput.getText().clear();
            // Consuming the press keeps the field from handling it.
            return true;
        }
        return false;
    }
}
