/*
 * Edits the list of events held by the DataManager singleton. The adapter keeps no copy: every
 * count and row is read from dm on demand, so any change to dm shows after notifyDataSetChanged.
 * Adding and deleting save the file at once. Editing hands the index to EventSettingsActivity
 * through the "propIdx" extra, and onResume refreshes the rows with what the editor changed.
 */
package com.velnono.daysuntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Lists every event, with buttons to add, edit (a row tap), delete and close.
 */
public class CountDownManagerActivity extends Activity
{
   DataManager dm;
   /**
    * Kept as a field so onResume and the delete dialog can tell the list to read dm again.
    */
   BaseAdapter adapter;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.countdown_ui_manager);
      dm = DataManager.getInstance(this);

      ListView countdowns = findViewById(R.id.countdowns);
      adapter = new BaseAdapter()
      {
         @Override
         public int getCount()
         {
            return dm.getNumProps();
         }

         @Override
         public Object getItem(int position)
         {
            return dm.getProperty(position);
         }

         @Override
         public long getItemId(int position)
         {
            // The row position doubles as the id, and it is also the index editEvent passes on.
            return position;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent)
         {
            // Reuses a recycled row when the list offers one and inflates only otherwise; attach
            // is false because the ListView adds the row itself, while parent still supplies its
            // layout parameters.
            View row = convertView;
            if (row == null)
               row = getLayoutInflater().inflate(R.layout.countdown_list_item_layout, parent, false);
            Properties prop = dm.getProperty(position);
            ((TextView) row.findViewById(R.id.title)).setText(prop.getUserText());
            // The month goes straight into GregorianCalendar, which counts from 0, so a stored 5
            // shows as Jun; day 2, month 5, year 2041, hour 0, minute 0 prints as the weekday then
            // "2 Jun 2041, 12:00 AM", with names in the default locale.
            GregorianCalendar date = new GregorianCalendar(prop.getYear(), prop.getMonth(), prop.getDay(), prop.getHour(), prop.getMinute());
            ((TextView) row.findViewById(R.id.info)).setText(new SimpleDateFormat("EEE, d MMM yyyy, h:mm a").format(date.getTime()));
            return row;
         }
      };
      countdowns.setAdapter(adapter);
      countdowns.setOnItemClickListener(new OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
         {
            editEvent(pos);
         }
      });

      findViewById(R.id.add_but).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            addEvent();
         }
      });
      findViewById(R.id.delete_but).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            deleteEvent();
         }
      });
      findViewById(R.id.ok_but).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            finish();
         }
      });
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // shows what the editor changed
      adapter.notifyDataSetChanged();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getMenuInflater().inflate(R.menu.countdown_setting_ui_menu, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // Any other item returns false so the framework can handle it.
      if (item.getItemId() != R.id.addCountdown)
         return false;
      addEvent();
      return true;
   }

   private void editEvent(int idx)
   {
      Intent intent = new Intent(this, EventSettingsActivity.class);
      intent.putExtra("propIdx", idx);
      startActivity(intent);
   }

   private void addEvent()
   {
      // The new event is appended, so its index is the new count minus one, e.g. 3 after three
      // events; it is saved before the editor opens.
      dm.addNewCountDown();
      dm.save(this);
      editEvent(dm.getNumProps() - 1);
   }

   private void deleteEvent()
   {
      // The dialog lists titles in dm's order, so which is the index removeProperty takes; the
      // save and refresh run only once a title is picked, and dismissing the dialog changes
      // nothing.
      new AlertDialog.Builder(this)
      .setTitle("Delete which event?")
      .setItems(dm.createEventTitleArray(), new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            dm.removeProperty(which);
            dm.save(CountDownManagerActivity.this);
            adapter.notifyDataSetChanged();
         }
      }).show();
   }
}
