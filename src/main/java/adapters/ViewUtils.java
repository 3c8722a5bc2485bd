/*
 * Static helpers that read the warning and positive colour resources from a context and resize the
 * second layer of a LayerDrawable.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;

import com.velrilio.irctc.railway.R;

public final class ViewUtils {
    public static int getWarningColor(Context context){
        return context.getColor(R.color.delay_time);
    }
    public static int getPositiveColor(Context context){
        return context.getColor(R.color.ahead_time);
    }
    public static void setLayerSize(LayerDrawable background, int width, int height){
         // Index 1 is the second layer, and width and height are in pixels.
         background.setLayerSize(1, width, height);
    }
}
