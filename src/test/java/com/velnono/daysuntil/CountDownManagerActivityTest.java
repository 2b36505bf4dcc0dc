/*
 * Runs the event manager through add, edit, delete and close on three events, with the second and
 * third selected. It also checks that deleting renumbers the selection: with [1,2] selected,
 * deleting index 1 drops Party and moves Exam from 2 to 1.
 */
package com.velnono.daysuntil;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.velnono.daysuntil.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountDownManagerActivityTest
{
   @Test
   public void addsEditsAndDeletesEventsRenumberingTheSelection() throws Exception
   {
      freshInstall();
      writeEvents("1,2", event("Trip", 60, 600, true), event("Party", 120, 600, true), event("Exam", 180, 600, true));
      DaysUntil main = start().get();
      menu(main, R.id.countdown_editor);
      Intent intent = shadowOf(main).getNextStartedActivity();
      ActivityController<CountDownManagerActivity> controller = Robolectric.buildActivity(CountDownManagerActivity.class, intent).setup();
      CountDownManagerActivity manager = controller.get();
      ListView list = manager.findViewById(R.id.countdowns);
      // Lets the list lay out its rows so getChildAt finds them.
      idle();
      assertEquals("Party", text(list.getChildAt(1), R.id.title));

      tap(manager, R.id.add_but);
      // Three events exist, so the added one is index 3.
      assertEquals(3, shadowOf(manager).getNextStartedActivity().getIntExtra("propIdx", -1));

      tapRow(manager, R.id.countdowns, 0);
      intent = shadowOf(manager).getNextStartedActivity();
      assertEquals(EventSettingsActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals(0, intent.getIntExtra("propIdx", -1));
      // Changes the event in the singleton as the editor would; the pause and resume must then
      // show it.
      DataManager.getInstance(manager).getProperty(0).setUserText("Holiday");
      controller.pause().resume();
      idle();
      assertEquals(4, list.getCount());
      assertEquals("Holiday", text(list.getChildAt(0), R.id.title));

      tap(manager, R.id.delete_but);
      // Item 1 of the title dialog is Party.
      choose(1);
      assertEquals(3, list.getCount());
      assertEquals(Arrays.asList(1), DataManager.getInstance(manager).getSelected());
      String file = read("DaysUntil.json");
      // The file must already hold the renumbered selection, keep Exam and have lost Party.
      assertTrue(file, file.contains("\"selectedTargets\":[1]") && file.contains("Exam") && !file.contains("Party"));

      tap(manager, R.id.ok_but);
      assertTrue(manager.isFinishing());
   }
}
