/*
 * Recolours a segmented row of eight class buttons and shows the matching fare when the checked
 * button changes. The listener holds the owning load task, whose fare strings it reads, the group
 * it reacts to, the label it writes and the eight buttons. It keeps no state of its own between
 * calls.
 */
package com.velrilio.irctc.railway;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrilio.irctc.railway.Segmented.SegmentedRadioGroup;

final class ClassFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Supplies the fare text for each class. Its fields are read at each change, so the label
     * shows whatever the task holds at that moment.
     */
    final SeatQueryResult.TrainLoadTask owner;
    /**
     * The button paired with the 2S id. It is declared first but is set from the last constructor
     * argument.
     */
    final RadioButton option8Button;
    final SegmentedRadioGroup group;
    final TextView label;
    final RadioButton option1Button;
    final RadioButton option2Button;
    final RadioButton option3Button;
    final RadioButton option4Button;
    final RadioButton option5Button;
    final RadioButton option6Button;
    final RadioButton option7Button;

    /**
     * The button arguments pair with ids in this order: 1A, 2A, 3A, 3E, CC, FC, SL, 2S. Swapping
     * two arguments would colour the wrong button for a class, while the fare text would still
     * follow the checked id.
     */
    ClassFilterCheckedListener(SeatQueryResult.TrainLoadTask owner, SegmentedRadioGroup group, TextView label, RadioButton option1Button, RadioButton option2Button, RadioButton option3Button, RadioButton option4Button, RadioButton option5Button, RadioButton option6Button, RadioButton option7Button, RadioButton option8Button) {
        this.owner = owner;
        this.group = group;
        this.label = label;
        this.option1Button = option1Button;
        this.option2Button = option2Button;
        this.option3Button = option3Button;
        this.option4Button = option4Button;
        this.option5Button = option5Button;
        this.option6Button = option6Button;
        this.option7Button = option7Button;
        this.option8Button = option8Button;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Changes from any other radio group are ignored, so passing this listener to another
        // group has no effect there.
        if (radioGroup == this.group) {
            // The eight checks are independent, not else-if, so each change recolours every
            // button: the checked one white, the rest dark grey. An id that matches no button greys
            // all eight and leaves the label unchanged.
            if (checkedId == R.id.btn1A) {
                // For a known id, only one branch writes the label. For example, checking btnSL
                // sets the label to fareSL, turns option7Button white and greys the other seven.
                this.label.setText(this.owner.fare1A);
                this.option1Button.setTextColor(Color.WHITE);
            } else {
                this.option1Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btn2A) {
                this.label.setText(this.owner.fare2A);
                this.option2Button.setTextColor(Color.WHITE);
            } else {
                this.option2Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btn3A) {
                this.label.setText(this.owner.fare3A);
                this.option3Button.setTextColor(Color.WHITE);
            } else {
                this.option3Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btn3E) {
                this.label.setText(this.owner.fare3E);
                this.option4Button.setTextColor(Color.WHITE);
            } else {
                this.option4Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btnCC) {
                this.label.setText(this.owner.fareCC);
                this.option5Button.setTextColor(Color.WHITE);
            } else {
                this.option5Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btnFC) {
                this.label.setText(this.owner.fareFC);
                this.option6Button.setTextColor(Color.WHITE);
            } else {
                this.option6Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btnSL) {
                this.label.setText(this.owner.fareSL);
                this.option7Button.setTextColor(Color.WHITE);
            } else {
                this.option7Button.setTextColor(Color.DKGRAY);
            }
            if (checkedId == R.id.btn2S) {
                this.label.setText(this.owner.fare2S);
                this.option8Button.setTextColor(Color.WHITE);
            } else {
                this.option8Button.setTextColor(Color.DKGRAY);
            }
        }
    }
}
