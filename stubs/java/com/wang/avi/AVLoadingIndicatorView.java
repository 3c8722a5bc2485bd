// Stand-in for the AVLoadingIndicatorView library's animated loading indicator: the library is not
// served by any registry, so it is a plain indeterminate ProgressBar (usable from XML).
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The library's indicator name and color attributes are ignored here, while the library
        // draws the animation they name.
        setIndeterminate(true);
    }
}
