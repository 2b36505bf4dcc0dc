/*
 * Drives the main screen through its cases. A fresh install shows the default event with all four
 * bars and writes a version 10 file. The single view folds days that are turned off into hours. An
 * event in progress or past gets countdown_over with its compound time. Selecting two events
 * switches to the list, and selecting none falls back to the first. A tap opens the menu, whose
 * second item adds an event and opens the editor on it.
 */
package com.velnono.daysuntil;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.velnono.daysuntil.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaysUntilTest
{
   @Before
   public void setUp() throws Exception
   {
      freshInstall();
   }

   static NumericViewAndText unit(DaysUntil activity, int idx)
   {
      // The nth bar of the single view, in fill's order of shown units.
      return (NumericViewAndText) ((ViewGroup) activity.findViewById(R.id.countdown_layout)).getChildAt(idx);
   }

   static long value(NumericViewAndText unit)
   {
      // Reads the field the bar draws, not text on the screen.
      return ((NumericView) unit.findViewById(R.id.numericDisplay)).value;
   }

   @Test
   public void freshInstallShowsTheDefaultEventAndWritesTheFile() throws Exception
   {
      DaysUntil activity = start().get();
      assertEquals("Tap screen to set up an event", text(activity, R.id.userText));
      assertEquals(4, ((ViewGroup) activity.findViewById(R.id.countdown_layout)).getChildCount());
      assertEquals("Days", text(unit(activity, 0), R.id.text));
      assertTrue(read("DaysUntil.json").contains("\"version\":10"));
   }

   @Test
   public void singleViewCountsDownAndFoldsTheDaysIntoHours() throws Exception
   {
      // 2 days 3 hours 5 minutes from the current minute, with days turned off
      writeEvents("0", event("Trip", (2 * 24 + 3) * 60 + 5, 600, false));
      DaysUntil activity = start().get();
      assertEquals("Trip", text(activity, R.id.userText));
      assertEquals(3, ((ViewGroup) activity.findViewById(R.id.countdown_layout)).getChildCount());
      assertEquals("Hours", text(unit(activity, 0), R.id.text));
      // 2 days and 3 hours make 51 hours once days are off.
      assertEquals(51, value(unit(activity, 0)));
      // Under 5 minutes; under 4 when the clock's minute turned between the file and the update.
      long seconds = value(unit(activity, 1)) * 60 + value(unit(activity, 2));
      assertTrue(seconds + " s", seconds >= 3 * 60 && seconds <= 5 * 60);
   }

   @Test
   public void eventUnderWayOrPastShowsCountdownOver() throws Exception
   {
      // Started 60 minutes ago and lasting 86400 seconds, so it is under way.
      writeEvents("0", event("Party", -60, 86400, true));
      DaysUntil activity = start().get();
      assertNull(activity.findViewById(R.id.countdown_layout));
      assertTrue(text(activity, R.id.until_or_since).contains("happening now"));
      // [01] allows for the clock's minute turning between writing the file and the update.
      assertTrue(text(activity, R.id.compoundDisplay).matches("0 days 1 hours [01] minutes \\d+ seconds"));

      // Two days ago with a 600 second duration, so long finished and shown as "since".
      writeEvents("0", event("Party", -2 * 24 * 60, 600, true));
      activity = start().get();
      assertEquals("since", text(activity, R.id.until_or_since));
      assertTrue(text(activity, R.id.compoundDisplay).matches("2 days 0 hours [01] minutes \\d+ seconds"));
   }

   @Test
   public void selectingEventsSwitchesToTheListAndNoneSelectsTheFirst() throws Exception
   {
      writeEvents("0", event("Trip", 60, 600, true), event("Party", 120, 600, true));
      DaysUntil activity = start().get();
      menu(activity, R.id.select_displayed);
      // Adds Party to the selected Trip; with two selected, OK switches to the list and the title
      // text becomes "Days Until".
      choose(1);
      ok();
      assertEquals("Days Until", text(activity, R.id.userText));
      ViewGroup display = activity.findViewById(R.id.countdown_display);
      assertEquals(2, display.getChildCount());
      assertEquals("Party", text(display.getChildAt(1), R.id.eventString));
      // 120 minutes from the current minute leaves 1 hour and 59 minutes or just under, hence
      // "5\d".
      assertTrue(text(display.getChildAt(1), R.id.timeLeftString).matches("0 days 1 hours 5\\d minutes \\d+ seconds"));
      assertEquals("until", text(display.getChildAt(1), R.id.sinceOrUntil));

      menu(activity, R.id.select_displayed);
      // Deselecting Trip while the dialog is open shrinks the list at once, since the list follows
      // the selection.
      choose(0);
      assertEquals(1, display.getChildCount());
      // Deselecting Party leaves nothing selected; OK then selects event 0 and returns to the
      // single view.
      choose(1);
      ok();
      assertEquals(Arrays.asList(0), DataManager.getInstance(activity).getSelected());
      assertEquals("Trip", text(activity, R.id.userText));
      assertNotNull(activity.findViewById(R.id.countdown_layout));
   }

   @Test
   public void tapOpensTheMenuAndAddAnEventOpensTheEditorOnIt() throws Exception
   {
      DaysUntil activity = start().get();
      activity.findViewById(R.id.userText).performClick();
      // The tap menu has four items; item 1 adds an event.
      assertEquals(4, dialog().getListView().getCount());
      choose(1);
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(EventSettingsActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals(1, intent.getIntExtra("propIdx", -1));
      // Two objects in targetTimes show the new event was saved before the editor opened.
      assertTrue(read("DaysUntil.json").matches(".*targetTimes\":\\[\\{.*\\},\\{.*\\}\\].*"));
   }
}
