/*
 * Keeps a segmented row of eight radio buttons in step with a title text. When a segment in
 * segmentGroup is checked, titleView shows the matching fare string from the owning FareLoadTask
 * and the checked button's text turns white. The constructor takes the buttons in a fixed order
 * that onCheckedChanged pairs with resource ids, so the argument order decides which button lights
 * up.
 */
package com.velrilio.irctc.railway;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrilio.irctc.railway.Segmented.SegmentedRadioGroup;

final class SegmentRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RadioButton radioButton1;
    final RadioButton radioButton2;
    final RadioButton radioButton3;
    final RadioButton radioButton4;
    final RadioButton radioButton5;
    final RadioButton radioButton6;
    final RadioButton radioButton7;
    final RadioButton radioButton8;
    /**
     * Its fare fields are read when a segment is checked, not when this listener is built, so the
     * title shows the fare strings as they stand at that moment.
     */
    final FareEnquiryResult.FareLoadTask owner;
    final SegmentedRadioGroup segmentGroup;
    final TextView titleView;

    /**
     * Buttons must arrive in the order rb_1A, rb_2A, rb_3A, rb_3E, rb_cc, rb_FC, rb_SL, rb_SC,
     * because radioButtonN is coloured by the Nth id's match; a swapped argument highlights the
     * wrong segment.
     */
    SegmentRadioCheckListener(FareEnquiryResult.FareLoadTask owner, SegmentedRadioGroup segmentGroup, TextView titleView, RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7, RadioButton radioButton8) {
        this.owner = owner;
        this.segmentGroup = segmentGroup;
        this.titleView = titleView;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioButton5 = radioButton5;
        this.radioButton6 = radioButton6;
        this.radioButton7 = radioButton7;
        this.radioButton8 = radioButton8;
    }

    // The checked segment shows its text and turns white; the others turn dark gray
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checks from any other RadioGroup are ignored entirely.
        if (group == this.segmentGroup) {
            // The eight checks are independent ifs, not else-if, so each one also greys its own
            // button when it does not match. For rb_3A, titleView shows fare3A, radioButton3 turns
            // white and the other seven turn dark gray. An id matching none, such as -1 after
            // clearCheck, greys all eight and leaves the title unchanged.
            if (checkedId == R.id.rb_1A) {
                this.titleView.setText(this.owner.fare1A);
                this.radioButton1.setTextColor(Color.WHITE);
            } else {
                this.radioButton1.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.rb_2A) {
                this.titleView.setText(this.owner.fare2A);
                this.radioButton2.setTextColor(Color.WHITE);
            } else {
                this.radioButton2.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.rb_3A) {
                this.titleView.setText(this.owner.fare3A);
                this.radioButton3.setTextColor(Color.WHITE);
            } else {
                this.radioButton3.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.rb_3E) {
                this.titleView.setText(this.owner.fare3E);
                this.radioButton4.setTextColor(Color.WHITE);
            } else {
                this.radioButton4.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.rb_cc) {
                this.titleView.setText(this.owner.fareCC);
                this.radioButton5.setTextColor(Color.WHITE);
            } else {
                this.radioButton5.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.rb_FC) {
                this.titleView.setText(this.owner.fareFC);
                this.radioButton6.setTextColor(Color.WHITE);
            } else {
                this.radioButton6.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.rb_SL) {
                this.titleView.setText(this.owner.fareSL);
                this.radioButton7.setTextColor(Color.WHITE);
            } else {
                this.radioButton7.setTextColor(Color.DKGRAY);
            }
            // rb_SC shows fare2S. The early return only skips the grey step for radioButton8,
            // since this is the last check.
            if (checkedId == R.id.rb_SC) {
                this.titleView.setText(this.owner.fare2S);
                this.radioButton8.setTextColor(Color.WHITE);
                return;
            }
            this.radioButton8.setTextColor(Color.DKGRAY);
        }
    }
}
