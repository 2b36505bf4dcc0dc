/*
 * Tests how DataManager loads DaysUntil.json. Version 5 and 6 files are read, announced with a
 * toast and rewritten at once as version 10. A version 10 file is left byte for byte as written. A
 * file cut short shows an error dialog and leaves one default event. A read error propagates from
 * DataIO.readFile instead of being retried.
 */
package com.velnono.daysuntil;

import android.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.velnono.daysuntil.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest
{
   /**
    * Top-level unit flags with days and seconds off; the tests check them on each event.
    */
   static final String units = "\"displayFormat\":{\"days\":false,\"hours\":true,\"minutes\":true,\"seconds\":false}";
   /**
    * Month counts from 0, so 0 is January.
    */
   static final String newYear = "{\"text\":\"New Year\",\"day\":1,\"month\":0,\"year\":2040,\"hours\":9,\"minutes\":30,\"eventDuration\":3600}";
   static final String party = "{\"text\":\"Party\",\"day\":2,\"month\":5,\"year\":2041,\"hours\":0,\"minutes\":0,\"eventDuration\":600}";

   DataManager dm;

   @Before
   public void setUp() throws Exception
   {
      freshInstall();
   }

   void load()
   {
      // Clears earlier toasts so assertions see only what this load shows; DaysUntil does the
      // loading, and getInstance is called after it to fetch that singleton.
      ShadowToast.reset();
      start();
      dm = DataManager.getInstance(null);
   }

   @Test
   public void olderFilesAreReadAndRewrittenAtOnce() throws Exception
   {
      // A version 5 file has one event under "current" and no selection list.
      write("DaysUntil.json", "{\"version\":5,\"current\":" + newYear + "," + units + "}");
      load();
      Properties prop = dm.getProperty(0);
      assertEquals("New Year", prop.getUserText());
      assertEquals(Arrays.asList(2040, 0, 1, 9, 30, 3600), Arrays.asList(prop.getYear(), prop.getMonth(), prop.getDay(), prop.getHour(), prop.getMinute(), prop.getEventDuration()));
      assertFalse(prop.isDisplayDays() || prop.isDisplaySeconds());
      assertEquals("Improved the UI!", ShadowToast.getTextOfLatestToast());
      assertTrue(read("DaysUntil.json").contains("\"version\":10"));

      // Version 6 has a single selectedTarget, which must come back as the list [1].
      write("DaysUntil.json", "{\"version\":6,\"selectedTarget\":1,\"targetTimes\":[" + newYear + "," + party + "]}");
      load();
      assertEquals("Party", dm.getProperty(1).getUserText());
      assertEquals(Arrays.asList(1), dm.getSelected());
      assertTrue(read("DaysUntil.json").contains("\"selectedTargets\":[1]"));
   }

   @Test
   public void currentFileIsKeptAndItsTopLevelUnitsApplyToEveryEvent() throws Exception
   {
      String file = "{\"version\":10,\"selectedTargets\":[0,1],\"targetTimes\":[" + newYear + "," + party + "]," + units + "}";
      write("DaysUntil.json", file);
      load();
      assertEquals(Arrays.asList(0, 1), dm.getSelected());
      assertFalse(dm.getProperty(0).isDisplayDays() || dm.getProperty(1).isDisplayDays());
      assertNull(ShadowToast.getLatestToast());
      // An unchanged file shows that nothing was rewritten.
      assertEquals(file, read("DaysUntil.json"));
   }

   @Test
   public void brokenFileShowsTheErrorAndFallsBackToTheDefaultEvent() throws Exception
   {
      // The text is cut off inside an array, so parsing fails.
      write("DaysUntil.json", "{\"version\":10,\"targetTimes\":[");
      DaysUntil activity = start().get();
      assertEquals("Oops - An Error", shadowOf(dialog()).getTitle());
      assertEquals(1, DataManager.getInstance(activity).getNumProps());
      assertEquals("Tap screen to set up an event", text(activity, R.id.userText));
   }

   @Test
   public void aReadErrorFailsTheLoadInsteadOfBeingRetried() throws Exception
   {
      write("DaysUntil.json", "{}");
      // Only the first read throws and later ones read normally, so a retry would succeed
      // unnoticed; the test expects the exception instead.
      FileInputStream failsOnce = new FileInputStream(new File(getApplication().getFilesDir(), "DaysUntil.json"))
      {
         boolean failed;

         @Override
         public int read(byte[] b, int off, int len) throws IOException
         {
            if (failed)
               return super.read(b, off, len);
            failed = true;
            throw new IOException("read error");
         }
      };
      assertThrows(IOException.class, () -> DataManager.DataIO.readFile(failsOnce));
   }
}
