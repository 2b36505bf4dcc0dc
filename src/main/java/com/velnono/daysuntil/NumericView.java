/*
 * A custom view that paints one value as a number centred over a gradient bar. The setters store
 * the value, the maximum or the colours and call invalidate, so onDraw repaints from the fields on
 * the next frame. The defaults are a maximum of 60 and red to yellow.
 */
package com.velnono.daysuntil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a number over a bar that fills toward maxValBeforeBarDrops, shaded from the begin to the
 * end colour. Past the maximum the bar drops back and fills again.
 */
public class NumericView extends View
{
   long value;
   int maxValBeforeBarDrops = 60;
   int beginColour = Color.RED, endColour = Color.YELLOW;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public NumericView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      paint.setTextAlign(Paint.Align.CENTER);
      // 28 scaled by density keeps the text the same physical size on any screen.
      paint.setTextSize(28 * getResources().getDisplayMetrics().density);
   }

   public void setValue(long val)
   {
      value = val;
      invalidate();
   }

   public void setMaxValBeforeBarDrops(int val)
   {
      maxValBeforeBarDrops = val;
      invalidate();
   }

   public void setBarColours(int beginColour, int endColour)
   {
      this.beginColour = beginColour;
      this.endColour = endColour;
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      // The fill is the remainder of the absolute value over the maximum, as a share of the width:
      // with width 300 and max 60, 42 gives 210, and 75 wraps to 15, giving 75.
      float filled = getWidth() * (Math.abs(value) % maxValBeforeBarDrops) / (float) maxValBeforeBarDrops;
      // The gradient spans the whole width, so a part-filled bar shows only the start of the
      // colour range.
      paint.setShader(new LinearGradient(0, 0, getWidth(), 0, beginColour, endColour, Shader.TileMode.CLAMP));
      canvas.drawRect(0, 0, filled, getHeight(), paint);
      // Drops the shader so the text is painted in its plain colour, not the gradient.
      paint.setShader(null);
      // white with a dark edge reads on the bar and on the empty part alike
      paint.setColor(Color.WHITE);
      paint.setShadowLayer(4, 0, 0, Color.BLACK);
      // Putting the baseline a third of the text size below the centre sits the digits roughly in
      // the middle.
      canvas.drawText(Long.toString(value), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
      // Removes the shadow so the next bar is drawn without it.
      paint.clearShadowLayer();
   }
}
