// Stand-in for the alorma Timeline library's RoundTimelineView: the library is not served by any
// registry, so this small View (usable from XML) draws the marker of one row of a vertical
// timeline: a round dot on a line that runs up to the row above unless the row is the start, and
// down to the row below unless it is the end.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {

    /** The types the callers pass: the first row, a row between, the last row. */
    private static final int TYPE_START = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_END = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = TYPE_MIDDLE;

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(0xFF1565C0);
        paint.setStrokeWidth(2 * density);
        setMinimumWidth((int) (24 * density));
        setMinimumHeight((int) (24 * density));
    }

    public void setTimelineType(int type) {
        timelineType = type;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (timelineType != TYPE_START) {
            canvas.drawLine(x, 0, x, y, paint);
        }
        if (timelineType != TYPE_END) {
            canvas.drawLine(x, y, x, getHeight(), paint);
        }
        canvas.drawCircle(x, y, Math.min(getWidth(), getHeight()) / 4f, paint);
    }
}
