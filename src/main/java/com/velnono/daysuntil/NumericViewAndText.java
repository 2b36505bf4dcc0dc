/*
 * Compound view that inflates numericview_with_text into this LinearLayout and forwards calls to
 * its two children, a label TextView and a NumericView. Each child is looked up by id on every
 * call.
 */
package com.velnono.daysuntil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumericViewAndText extends LinearLayout
{

   public NumericViewAndText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      inflate(context, R.layout.numericview_with_text, this);
   }
   
   public NumericViewAndText(Context context)
   {
      super(context);
      inflate(context, R.layout.numericview_with_text, this);
   }

   public void setText(String newText)
   {
      TextView v = findViewById(R.id.text);
      v.setText(newText);
      // Layout is requested as well as a redraw because new text or a new number can change the
      // child's width.
      requestLayout();
      invalidate();
   }
   
   public void setValue(long val)
   {
      NumericView v = findViewById(R.id.numericDisplay);
      v.setValue(val);
      requestLayout();
      invalidate(); 
   }
   
   /**
    * Only forwards the value; no relayout is requested here, unlike in setText and setValue.
    */
   public void setMaxValBeforeBarDrops(int val)
   {
      NumericView v = findViewById(R.id.numericDisplay);
      v.setMaxValBeforeBarDrops(val);
   }
   
   
   /***
    * Set the colours of the bars
    */
   public void setBarColors(int beginColour, int endColour)
   {    
      NumericView display = findViewById(R.id.numericDisplay); 
      display.setBarColours(beginColour,endColour);
   }

}
