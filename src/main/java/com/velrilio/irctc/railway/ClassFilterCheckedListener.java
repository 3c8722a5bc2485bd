package com.velrilio.irctc.railway;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrilio.irctc.railway.Segmented.SegmentedRadioGroup;

/**
 * Highlights the checked class button and shows that option's text in the label.
 */
final class ClassFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SeatQueryResult.ClassFilterHandler owner;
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
     * Buttons arrive in order option1 to option8 and keep that numbering in the checks below.
     */
    ClassFilterCheckedListener(SeatQueryResult.ClassFilterHandler classFilterHandler, SegmentedRadioGroup segmentedRadioGroup, TextView textView, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7, RadioButton radioButton8) {
        this.owner = classFilterHandler;
        this.group = segmentedRadioGroup;
        this.label = textView;
        this.option1Button = radioButton;
        this.option2Button = radioButton2;
        this.option3Button = radioButton3;
        this.option4Button = radioButton4;
        this.option5Button = radioButton5;
        this.option6Button = radioButton6;
        this.option7Button = radioButton7;
        this.option8Button = radioButton8;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Changes coming from any other group are ignored.
        if (radioGroup == this.group) {
            // The eight checks are independent, not else-if, so each change recolours every
            // button: the checked one white (-1), the rest dark grey (-12303292). An id that
            // matches no button greys all eight and leaves the label unchanged.
            if (i == R.id.btn1A) {
                this.label.setText(this.owner.fare1A);
                this.option1Button.setTextColor(-1);
            } else {
                this.option1Button.setTextColor(-12303292);
            }
            if (i == R.id.btn2A) {
                this.label.setText(this.owner.fare2A);
                this.option2Button.setTextColor(-1);
            } else {
                this.option2Button.setTextColor(-12303292);
            }
            if (i == R.id.btn3A) {
                this.label.setText(this.owner.fare3A);
                this.option3Button.setTextColor(-1);
            } else {
                this.option3Button.setTextColor(-12303292);
            }
            if (i == R.id.btn3E) {
                this.label.setText(this.owner.fare3E);
                this.option4Button.setTextColor(-1);
            } else {
                this.option4Button.setTextColor(-12303292);
            }
            if (i == R.id.btnCC) {
                this.label.setText(this.owner.fareCC);
                this.option5Button.setTextColor(-1);
            } else {
                this.option5Button.setTextColor(-12303292);
            }
            if (i == R.id.btnFC) {
                this.label.setText(this.owner.fareFC);
                this.option6Button.setTextColor(-1);
            } else {
                this.option6Button.setTextColor(-12303292);
            }
            if (i == R.id.btnSL) {
                this.label.setText(this.owner.fareSL);
                this.option7Button.setTextColor(-1);
            } else {
                this.option7Button.setTextColor(-12303292);
            }
            if (i == R.id.btn2S) {
                this.label.setText(this.owner.fare2S);
                this.option8Button.setTextColor(-1);
            } else {
                this.option8Button.setTextColor(-12303292);
            }
        }
    }
}
