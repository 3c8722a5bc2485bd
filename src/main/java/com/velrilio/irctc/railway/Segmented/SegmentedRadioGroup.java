package com.velrilio.irctc.railway.Segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.velrilio.irctc.railway.R;

/**
 * Styles its radio buttons as joined segments once they are inflated.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        int count = super.getChildCount();
        // With two or more children, the first, middle and last get separate backgrounds. With no
        // children nothing changes. Buttons added after inflation are not styled.
        if (count > 1) {
            // Change background style for first button
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_first);

            // Change background style for buttons between first and last button
            for (int i = 1; i < count - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.segment_middle);
            }
            // Change background style for last button
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_last);

        } else if (count == 1) {
            // Change background style for only child
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_single);
        }

    }

}
