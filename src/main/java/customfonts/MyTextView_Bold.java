/*
 * A text view that makes its typeface bold once it is constructed.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that always draws its text in bold.
 */
public class MyTextView_Bold extends AppCompatTextView {

    public MyTextView_Bold(Context context) {
        super(context);
        // Passing the current typeface keeps its family and only adds the bold style. In the XML
        // constructor this runs after super has applied the layout's attributes.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public MyTextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
