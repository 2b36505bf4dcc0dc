/*
 * Shows the app rather than checking it. It launches DaysUntil and lets the main looper run two
 * seconds of posted work. It then prints the title, the event text and every number and text in
 * the countdown area, indented by nesting. Finally it renders the whole window into
 * target/screen.png.
 */
package com.velnono.daysuntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: DaysUntil launched as the launcher does, in Robolectric. Run with
 * mvn -q test -Dtest=RunDaysUntil; it prints the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunDaysUntil
{
   @Test
   public void run() throws Exception
   {
      DaysUntil activity = Robolectric.buildActivity(DaysUntil.class).setup().get();
      // Two seconds of posted work lets the display run its first updates before anything is read.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

      System.out.println("title: " + activity.getTitle());
      System.out.println("userText: " + ((TextView) activity.findViewById(R.id.userText)).getText());
      print(activity.findViewById(R.id.countdown_display), "");

      View decor = activity.getWindow().getDecorView();
      // Native graphics mode makes this drawing real, so the PNG shows the bars and text as
      // painted.
      Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bitmap));
      // The path is relative to the working directory, the project root when run through Maven.
      try (FileOutputStream out = new FileOutputStream("target/screen.png"))
      {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("wrote target/screen.png");
   }

   private static void print(View view, String indent)
   {
      // NumericView is tested first because it is neither a TextView nor a ViewGroup, and a bar's
      // number lives in its value field rather than in any text; each level down indents two more
      // spaces.
      if (view instanceof NumericView)
         System.out.println(indent + ((NumericView) view).value);
      else if (view instanceof TextView)
         System.out.println(indent + ((TextView) view).getText());
      else if (view instanceof ViewGroup)
      {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
   }
}
