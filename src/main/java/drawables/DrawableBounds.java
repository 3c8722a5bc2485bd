/*
 * Returns the view's right edge minus the icon's bounds width: a right edge of 500 with a 48-wide
 * icon gives 452.
 */
package drawables;

import android.graphics.drawable.Drawable;

/**
 * Where a field's right-hand icon starts: a touch at or past this x is a touch on the icon.
 */
public final class DrawableBounds {
    public static int iconStartX(Drawable rightDrawable, int viewRight) {
        return viewRight - rightDrawable.getBounds().width();
    }
}
