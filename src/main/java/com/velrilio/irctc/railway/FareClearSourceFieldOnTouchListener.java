/*
 * Clears the fare screen's source field when a press starts over the field's end icon, measured
 * from the field's right inner edge.
 */
package com.velrilio.irctc.railway;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the fare screen's from field when a press lands on or right of its end icon, which is
 * drawable index 2.
 */
final class FareClearSourceFieldOnTouchListener implements View.OnTouchListener {
    /**
     * Fare screen whose sourceInput is read afresh on every touch.
     */
    final FareEnquiry owner;

    FareClearSourceFieldOnTouchListener(FareEnquiry fareEnquiry) {
        this.owner = fareEnquiry;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is tested; the edge given to iconStartX is width minus right padding,
        // e.g. 600 − 20 = 580 px.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= drawables.DrawableBounds.iconStartX(this.owner.sourceInput.getCompoundDrawables()[2], this.owner.sourceInput.getWidth() - this.owner.sourceInput.getPaddingRight())) {
            this.owner.sourceInput.getText().clear();
            // Consuming the press keeps the field from handling it.
            return true;
        }
        return false;
    }
}
