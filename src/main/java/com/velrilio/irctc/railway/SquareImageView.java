package com.velrilio.irctc.railway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its measured width.
 */
public class SquareImageView extends ImageView {
   public SquareImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // super.onMeasure runs first so getMeasuredWidth holds this pass's width; the height spec is
      // then ignored.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Use the measured width for both sides to keep the view square
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredWidth();
      this.setMeasuredDimension(width, height);
   }
}
