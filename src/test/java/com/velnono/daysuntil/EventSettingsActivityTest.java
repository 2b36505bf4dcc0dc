/*
 * Tests the event editor on a new event added from the main screen's tap menu. Setting the message
 * and the duration shows the new value in its row and saves it, and OK closes the editor. Turning
 * off all four units shows a warning in the units row and saves them as off.
 */
package com.velnono.daysuntil;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.velnono.daysuntil.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventSettingsActivityTest
{
   EventSettingsActivity settings;

   @Before
   public void openTheEditorOnANewEvent() throws Exception
   {
      freshInstall();
      DaysUntil main = start().get();
      main.findViewById(R.id.userText).performClick();
      choose(1);
      settings = open(EventSettingsActivity.class, shadowOf(main).getNextStartedActivity());
   }

   String info(int row)
   {
      ListView list = settings.findViewById(R.id.options_list);
      // Builds the row from the adapter rather than the laid-out list, so its text is read even
      // when the row is not on screen.
      return text(list.getAdapter().getView(row, null, list), R.id.info);
   }

   @Test
   public void editsAreSavedAndShownInTheirRows() throws Exception
   {
      tapRow(settings, R.id.options_list, EventSettingsActivity.setMessagePosition);
      ((EditText) shadowOf(dialog()).getView()).setText("Birthday");
      ok();
      assertEquals("\"Birthday\"", info(EventSettingsActivity.setMessagePosition));
      assertTrue(read("DaysUntil.json").contains("\"text\":\"Birthday\""));

      tapRow(settings, R.id.options_list, EventSettingsActivity.setEventDurationPosition);
      // Duration choice 2 is one hour, saved as 3600 seconds.
      choose(2);
      ok();
      assertEquals("1 hour", info(EventSettingsActivity.setEventDurationPosition));
      assertTrue(read("DaysUntil.json").contains("\"eventDuration\":3600"));

      tap(settings, R.id.ok_but);
      assertTrue(settings.isFinishing());
   }

   @Test
   public void turningEveryUnitOffWarnsOfABlankScreen() throws Exception
   {
      tapRow(settings, R.id.options_list, EventSettingsActivity.setUnitsPosition);
      // Each choice toggles one unit, so four choices turn days, hours, minutes and seconds all
      // off.
      for (int unit = 0; unit < 4; ++unit)
         choose(unit);
      ok();
      assertEquals("You will get a blank screen, press to fix", info(EventSettingsActivity.setUnitsPosition));
      assertTrue(read("DaysUntil.json").contains("\"days\":false"));
   }
}
