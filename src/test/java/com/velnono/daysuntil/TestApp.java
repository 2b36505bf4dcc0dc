/*
 * Helpers shared by the Robolectric tests. Files are written and read in the app's private files
 * directory, where DataManager keeps DaysUntil.json. Activities are started through Robolectric
 * controllers. Every step that posts work (start, open, menu, a tap, a dialog choice or OK) ends
 * with idle, so its effects are in place before the next assertion.
 */
package com.velnono.daysuntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's files, DaysUntil started as the launcher does, and taps.
 */
final class TestApp
{
   /**
    * The DataManager singleton outlives a test in Robolectric, as it does a process in use.
    */
   static void freshInstall() throws Exception
   {
      // Clears the static field so the next getInstance builds a new DataManager that reads the
      // files as they are now.
      Field instance = DataManager.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
   }

   static void write(String file, String text) throws Exception
   {
      // Mode 0 is private and replaces the file rather than appending.
      try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, 0))
      {
         out.write(text.getBytes());
      }
   }

   static String read(String file) throws Exception
   {
      return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), file).toPath()));
   }

   /**
    * An event of the current file format, starting minutesFromNow from the current minute.
    */
   static String event(String text, int minutesFromNow, int duration, boolean displayDays)
   {
      Calendar at = new GregorianCalendar();
      // Zeroing the seconds puts the event on a whole minute: at 14:37:22 with 60 it gives
      // 15:37:00, so the time left is just under minutesFromNow.
      at.set(Calendar.SECOND, 0);
      at.add(Calendar.MINUTE, minutesFromNow);
      // The month stays 0-based as Calendar gives it, matching the stored format.
      return "{\"text\":\"" + text + "\",\"day\":" + at.get(Calendar.DAY_OF_MONTH) + ",\"month\":" + at.get(Calendar.MONTH)
            + ",\"year\":" + at.get(Calendar.YEAR) + ",\"hours\":" + at.get(Calendar.HOUR_OF_DAY) + ",\"minutes\":"
            + at.get(Calendar.MINUTE) + ",\"eventDuration\":" + duration + ",\"displayFormat\":{\"days\":" + displayDays
            + ",\"hours\":true,\"minutes\":true,\"seconds\":true}}";
   }

   static void writeEvents(String selected, String... events) throws Exception
   {
      // selected is inserted as it stands, so "1,2" becomes [1,2] and "" selects none.
      write("DaysUntil.json", "{\"version\":10,\"selectedTargets\":[" + selected + "],\"targetTimes\":[" + String.join(",", events) + "]}");
   }

   static ActivityController<DaysUntil> start()
   {
      // setup takes the activity through create, start and resume and makes it visible.
      ActivityController<DaysUntil> controller = Robolectric.buildActivity(DaysUntil.class).setup();
      idle();
      return controller;
   }

   static <T extends Activity> T open(Class<T> type, Intent intent)
   {
      T activity = Robolectric.buildActivity(type, intent).setup().get();
      idle();
      return activity;
   }

   /**
    * Runs what is posted within the next 10 ms: the display's first update, a tap's work.
    */
   static void idle()
   {
      // Advances the main looper's clock by 10 ms and runs what falls due.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
   }

   static void menu(Activity activity, int item)
   {
      // Acts as if that options menu item were picked.
      activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
      idle();
   }

   static AlertDialog dialog()
   {
      // The most recent AlertDialog; callers must have opened one.
      return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
   }

   static void choose(int item)
   {
      shadowOf(dialog()).clickOnItem(item);
      idle();
   }

   static void ok()
   {
      dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
   }

   static void tapRow(Activity activity, int list, int row)
   {
      // Clicks the row at that position, firing the list's item click listener.
      shadowOf((ListView) activity.findViewById(list)).performItemClick(row);
      idle();
   }

   static void tap(Activity activity, int button)
   {
      activity.findViewById(button).performClick();
      idle();
   }

   static String text(Activity activity, int id)
   {
      return text(activity.getWindow().getDecorView(), id);
   }

   static String text(View parent, int id)
   {
      return ((TextView) parent.findViewById(id)).getText().toString();
   }
}
