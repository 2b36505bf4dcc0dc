/*
 * Checks the bar preset screen end to end. The main screen starts with the default Fire colours.
 * OK saves the picked preset to viewSettings.json, and the main bars take it after a pause and
 * resume. Cancel leaves the saved name unchanged.
 */
package com.velnono.daysuntil;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.velnono.daysuntil.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarPropertiesActivityTest
{
   static NumericView bar(android.app.Activity activity)
   {
      // Works on both screens because each has a NumericView under numericDisplay; the first one
      // found is taken.
      return (NumericView) activity.findViewById(R.id.numericDisplay);
   }

   @Test
   public void okSavesThePickedPresetForTheMainBarsAndCancelKeepsIt() throws Exception
   {
      freshInstall();
      ActivityController<DaysUntil> controller = start();
      DaysUntil main = controller.get();
      assertEquals(0xffcc0000, bar(main).beginColour);
      menu(main, R.id.singleview_editor);
      Intent intent = shadowOf(main).getNextStartedActivity();

      BarPropertiesActivity settings = open(BarPropertiesActivity.class, intent);
      tapRow(settings, R.id.colour_preset_list, 2);
      // The sample bar changes right after the tap, before anything is saved.
      assertEquals(0xff006600, bar(settings).beginColour);
      tap(settings, R.id.ok);
      assertTrue(settings.isFinishing());
      assertEquals("{\"singleViewName\":\"Grass Bars\"}", read("viewSettings.json"));
      controller.pause().resume();
      idle();
      assertEquals(0xff006600, bar(main).beginColour);
      assertEquals(0xff99ff33, bar(main).endColour);

      // Opens the screen again with the same intent; picking Ice Bars and then Cancel must leave
      // the file at Grass Bars.
      settings = open(BarPropertiesActivity.class, intent);
      tapRow(settings, R.id.colour_preset_list, 1);
      tap(settings, R.id.cancel);
      assertTrue(settings.isFinishing());
      assertEquals("{\"singleViewName\":\"Grass Bars\"}", read("viewSettings.json"));
   }
}
