/*
 * Shows a five-row settings list for one stored event, chosen by the "propIdx" intent extra, and
 * edits that event's Properties through dialogs. A tapped row is routed by position through
 * handleClick to one dialog method. Each dialog's Ok handler writes the picked value into the
 * shared Properties object, refreshes the list with notifyDataSetChanged and saves through the
 * DataManager. Row texts are rebuilt on every getView call by createInfoText, which reads the same
 * Properties, so a refresh shows the new values. All click work is posted through one Handler, so
 * it runs on the UI thread after the current click callback has returned.
 */
package com.velnono.daysuntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/*
*  TODO - need to make this use string resources instead of hard written values
* */
public class EventSettingsActivity extends Activity
{

   // add any new items to this list, keep all lists below the same size
   static final String[] titles = {"Set Message","Set Date","Set Exact Time","Set Event Duration", "Set Display Units"};
   // durations
   static final String[] displayDuration = {"10 minutes","Half an hour","1 hour","2 hours","4 hours", "12 hours", "24 hours"};
   /**
    * Parallel to displayDuration: index i holds the length in seconds of label i, so index 2, "1
    * hour", is 3600. Both arrays must keep the same length and order, because durationIdx searches
    * this one and the labels are shown from the other.
    */
   static final int[] durationInSecs = {600,1800,3600,7200,14400, 43200, 86400};
   // units
   static final String[] displayUnits = {"Display Days","Display Hours","Display Minutes","Display Seconds"};
   /**
    * Row positions in the titles array. handleClick and createInfoText switch on these, so
    * reordering titles means renumbering them.
    */
   static final int setMessagePosition = 0;
   static final int setDatePosition = 1;
   static final int setExactTimePosition = 2;
   static final int setEventDurationPosition = 3;
   static final int setUnitsPosition = 4;
   
   /**
    * Kept so the dialog handlers can call notifyDataSetChanged after an edit, which re-runs
    * getView and createInfoText for the visible rows.
    */
   MyCustomAdapter adapter;
   /**
    * Lets the anonymous listener classes pass the activity to dm.save, since inside them "this"
    * refers to the listener.
    */
   final Activity act = this;
   DataManager dm = DataManager.getInstance(this);
   /**
    * Created in onCreate on the UI thread, so posted runnables run on that thread's message loop.
    * It is assigned at the end of onCreate, which still comes before any click listener can fire.
    */
   private Handler handler;
   /**
    * Index of the event being edited, read from the launching intent; every dialog and info line
    * fetches its Properties with it.
    */
   int propIdx;


   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.event_settings_activity);

      ListView optionsList = findViewById(R.id.options_list);
      // get the index of the properties being edited
      Intent intent = getIntent();
      // -1 is returned when the launching intent carries no "propIdx" extra.
      propIdx = intent.getIntExtra("propIdx", -1);
      // set up our list
      adapter = new MyCustomAdapter(this); // "this" becomes the context
      optionsList.setAdapter(adapter);

      optionsList.setOnItemClickListener(new OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> parent, View view, final int pos, long id)
         {
            // Defers the work until this click callback has returned; handler is already set by
            // the time a user can tap.
            handler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  handleClick(pos);
               }
            });
         }

      });

      Button ok = findViewById(R.id.ok_but);
      ok.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            handler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  exitActivity();
               }
            });

         }
      });

      handler = new Handler();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      // The analytics session opened here is closed in onStop, so each visible period gets one
      // start and one end.
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      FlurryAgent.onEndSession(this);
   }
   
   /**
    * Maps a tapped row position to its dialog; positions outside 0 to 4 do nothing.
    */
   public void handleClick(int position)
   {
      switch (position)
      {
         case setMessagePosition:
            HandleMessage();
            break;
         case setDatePosition:
            HandleSettingDate();
            break;
         case setExactTimePosition:
            HandleSettingTime();
            break;
         case setEventDurationPosition:
            HandleDisplayDuration();
            break;
         case setUnitsPosition:
            HandleDisplayUnits();
            break;
      }
      
   }

   protected void exitActivity()
   {
      // Ok only closes the screen. Each dialog has already saved its own change, so nothing is
      // written here.
      this.finish();
   }
   
   /**
    * Seeds a TimePicker with the stored hour and minute and stores the picker's values on Ok.
    * Closing the dialog any other way leaves the Properties unchanged.
    */
   private void HandleSettingTime()
   {
      final Properties props = dm.getProperty(propIdx);
      final TimePicker timePicker = new TimePicker(this);
      timePicker.setCurrentHour(props.getHour());
      timePicker.setCurrentMinute(props.getMinute());

      new AlertDialog.Builder(this)
            .setTitle("Set Exact Time")
            .setPositiveButton("ok", new DialogInterface.OnClickListener()
            {
               public void onClick(DialogInterface dialog, int which)
               {
                  handler.post(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        props.setTime(timePicker.getCurrentHour(),timePicker.getCurrentMinute());
                        adapter.notifyDataSetChanged();
                        dm.save(act);
                     }
                  });
               }
            }).setView(timePicker).show();
   }
   
   /**
    * Months are zero-based on both sides: Properties stores the month as GregorianCalendar
    * expects, and DatePicker init and getMonth use the same base, so no conversion is needed.
    * setDate takes day, month, year, while init takes year, month, day.
    */
   private void HandleSettingDate()
   {
      final Properties props = dm.getProperty(propIdx);
      final DatePicker dp = new DatePicker(this);
      dp.init(props.getYear(), props.getMonth(), props.getDay(), null);
      
      new AlertDialog.Builder(this)
      .setTitle("Select Date")
      .setPositiveButton("ok", new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            handler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  props.setDate(dp.getDayOfMonth(), dp.getMonth(), dp.getYear());
                  adapter.notifyDataSetChanged();
                  dm.save(act);
               }
            });
         }
      }).setView(dp).show();
   }


   /**
    * Finds the index whose seconds value equals timeInSec by linear search, and maps a stored
    * duration that is not in the table to the last index. Example: 3600 gives 2 ("1 hour"). 5000
    * matches nothing, so the loop ends with i equal to 7 and 6 ("24 hours") is returned.
    */
   private int durationIdx(int timeInSec)
   {
      int i;
      for ( i =0; i < displayDuration.length; i++ )
      {
         if ( timeInSec == durationInSecs[i])
         {
            return i;
         }         
      }
      // not found, fall back to the longest duration
      return i-1;
   }
   
   /**
    * Shared between the single-choice listener and the Ok handler of HandleDisplayDuration. It is
    * reset from the stored duration each time that dialog opens, so pressing Ok without a tap
    * keeps the current value.
    */
   int selected = 0;
   private void HandleDisplayDuration()
   {
      final Properties props = dm.getProperty(propIdx);
      selected = durationIdx(props.getEventDuration());
      new AlertDialog.Builder(this)
      .setTitle("Select Event Duration ")
      .setPositiveButton("ok", new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            handler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  // selected is read when the posted runnable runs, after the last tap in the list
                  // has set it.
                  props.setEventDuration(durationInSecs[selected]);
                  adapter.notifyDataSetChanged();
                  dm.save(act);
               }
            });
         }
      }).setSingleChoiceItems(displayDuration,durationIdx(props.getEventDuration()), new DialogInterface.OnClickListener()
      {
         
         @Override
         public void onClick(DialogInterface dialog, int item)
         {
            selected = item;
         }
      }).show();
   }
   
   
   /**
    * Unlike the other dialogs, each checkbox tap writes straight into Properties and refreshes the
    * list, and Ok only saves. Dismissing the dialog without Ok leaves the toggled values in memory
    * but unsaved.
    */
   private void HandleDisplayUnits()
   {
      final Properties props = dm.getProperty(propIdx);
      // Order must match displayUnits and the cases below: 0 days, 1 hours, 2 minutes, 3 seconds.
      boolean[] checked = {props.isDisplayDays(), props.isDisplayHours(), props.isDisplayMinutes(), props.isDisplaySeconds() };
      new AlertDialog.Builder(this)
      .setTitle("Select Display Units")
      .setPositiveButton("ok", new DialogInterface.OnClickListener()
      {
       public void onClick(DialogInterface dialog, int which)
       {
          handler.post(new Runnable()
          {
             @Override
             public void run()
             { 
                 dm.save(act);
             }
          });
       }
      }).setMultiChoiceItems(displayUnits, checked, new DialogInterface.OnMultiChoiceClickListener()
      {
         
         @Override
         public void onClick(DialogInterface dialog, final int which, final boolean isChecked)
         {
            // which and isChecked are final so the posted runnable can capture them.
            handler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  switch (which)
                  {
                  case 0: props.setDisplayDays(isChecked);break; 
                  case 1: props.setDisplayHours(isChecked);break;
                  case 2: props.setDisplayMinutes(isChecked);break;
                  case 3: props.setDisplaySeconds(isChecked);break;
                  }  
                  adapter.notifyDataSetChanged();
               }
            });
         }
      }).show();
   }

   /**
    * Edits the message in an EditText prefilled with the current text. Ok stores whatever text is
    * in it, including an empty string.
    */
   private void HandleMessage()
   {
      final Properties props = dm.getProperty(propIdx);
      final EditText editView = new EditText(this);
      editView.setText(props.getUserText());
      new AlertDialog.Builder(this)
      .setTitle("Enter Message")
      .setPositiveButton("Ok",  new DialogInterface.OnClickListener()
      {
         
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            handler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  props.setUserText(editView.getText().toString());
                  adapter.notifyDataSetChanged();
                  dm.save(act);
               }
            });

         }
      }).setView(editView).show();
   }

   /**
    * Builds the detail line under each row from the current Properties. It is called from getView,
    * so it runs on every list refresh.
    */
   String createInfoText(int position)
   {
      Properties props = dm.getProperty(propIdx);
      String infoText = "";
      switch (position)
      {
         case setMessagePosition:
            infoText = "\"" + props.getUserText() + "\"";
            break;
         case setDatePosition:
            // Month is zero-based here, as GregorianCalendar requires. The time of day is left at
            // midnight because only the date is formatted.
            Date date = new GregorianCalendar(props.getYear(), props.getMonth(), props.getDay()).getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
            infoText = formatter.format(date); // Pass the Date object to the format method
            break;
         case setExactTimePosition:
            // The date is included only to build a full Date; the pattern shows just hour and
            // minute, so 14 and 5 format as 2:05 PM in an English locale.
            date = new GregorianCalendar(props.getYear(), props.getMonth(), props.getDay(),props.getHour(),props.getMinute()).getTime();
            formatter = new SimpleDateFormat("h:mm a");
            infoText = formatter.format(date); // Pass the Date object to the format method
            break;
         case setEventDurationPosition:
            // A stored duration that is not in the table shows as "24 hours" through durationIdx's
            // fallback.
            infoText = displayDuration[durationIdx(props.getEventDuration())];
            break;
         case setUnitsPosition:
            infoText =  props.isDisplayDays() ? "Days " : "";
            infoText += props.isDisplayHours() ? "Hours " : "";
            infoText += props.isDisplayMinutes() ? "Minutes " : "";
            infoText += props.isDisplaySeconds()? "Seconds" : "";
            // Example: with days and minutes on, the text is "Days Minutes ", which trims to "Days
            // Minutes" and becomes "Days, Minutes". The seconds label carries no trailing space,
            // and trim covers both cases.
            infoText = infoText.trim().replaceAll(" ", ", ");
            if (infoText.length() == 0) 
            {
               infoText = "You will get a blank screen, press to fix";
            }
            break;
      }

      return infoText;
   }


   /**
    * Fixed five-row adapter over titles. Rows are built in getView rather than by ArrayAdapter's
    * default text binding, because each row needs both a title and an info line.
    */
   class MyCustomAdapter extends ArrayAdapter
   {

      Activity context;

      MyCustomAdapter(Activity context)
      {
         super(context, R.layout.settings_list_item_layout, titles);
         // Writes the current data store once, when onCreate creates the adapter.
         dm.save(act);
         this.context = context;
      }

      @Override
      public int getCount()
      {
         return titles.length;
      }

      @Override
      public Object getItem(int position)
      {
         // No item object is handed out; rows are drawn by position from titles and
         // createInfoText.
         return null;
      }

      @Override
      public long getItemId(int position)
      {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         // A recycled row is reused as is. Both text views are reset below, so no stale text from
         // another position remains.
         View row = convertView;
         if (row == null)
         {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.settings_list_item_layout, null);
         }

         TextView label = row.findViewById(R.id.title);
         label.setText(titles[position]);

         TextView info = row.findViewById(R.id.info);
         info.setText(createInfoText(position));

         return row;
      }
   }
   
   

}
