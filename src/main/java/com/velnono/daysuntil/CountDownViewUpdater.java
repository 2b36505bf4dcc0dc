/*
 * Builds and refreshes the countdown area of the main screen from the DataManager singleton.
 * changeViewType picks the list or the single view by how many events are selected; then fill
 * rebuilds the children and update writes the time left into them. update assumes the children
 * fill made, so fill must run first. It must run again whenever the selection or the single view's
 * over state changes. over records what fill saw, and update compares it with the present state to
 * refill when an event has just started or has stopped being over. Every child gets the click
 * listener passed in last.
 */
package com.velnono.daysuntil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Fills countdown_display with the selected events and refreshes the time left in it: one event
 * shows a bar per displayed unit, or countdown_over once the event starts; two or more show a
 * timeleft_list_view_node each.
 */
public class CountDownViewUpdater
{
   // keep these in the order of TimeUntil's units, largest first
   static final String[] unitNames = {"Days", "Hours", "Minutes", "Seconds"};
   // a bar fills toward the count of its unit in the next larger one
   static final int[] unitMax = {365, 24, 60, 60};

   Activity activity;
   DataManager dm;
   ViewSettings viewSettings;
   /**
    * Set by changeViewType and reapplied by fill to every new child, so taps keep working after
    * each rebuild.
    */
   View.OnClickListener listener;
   /**
    * True while the single view shows countdown_over rather than the bars.
    */
   boolean over;

   public CountDownViewUpdater(Activity activity)
   {
      this.activity = activity;
      dm = DataManager.getInstance(activity);
      viewSettings = new ViewSettings(activity);
   }

   public void changeViewType(View countdownDisplay, View.OnClickListener listener)
   {
      this.listener = listener;
      // More than one selected means the list; otherwise the single view of the current event.
      dm.setMultiEventDisplay(dm.getSelected().size() > 1);
      fill((ViewGroup) countdownDisplay);
      update(countdownDisplay);
   }

   /**
    * Called on each tick of the selection dialog: the list follows the selection, while a single
    * view waits for changeViewType.
    */
   public void notifyDataChanges(View countdownDisplay)
   {
      if (dm.isMultiEventDisplay())
      {
         fill((ViewGroup) countdownDisplay);
         update(countdownDisplay);
      }
   }

   private void fill(ViewGroup display)
   {
      // Everything below appends to display, so the old children go first.
      display.removeAllViews();
      LayoutInflater inflater = activity.getLayoutInflater();
      if (dm.isMultiEventDisplay())
      {
         // One node per selected event in selection order, which update relies on when it reads
         // selected.get(i).
         for (int i = 0; i < dm.getSelected().size(); ++i)
            inflater.inflate(R.layout.timeleft_list_view_node, display);
      }
      else
      {
         Properties prop = dm.getProperty(dm.getCurrentIdx());
         over = isOver(timeUntil(prop));
         if (over)
            inflater.inflate(R.layout.countdown_over, display);
         else
         {
            // inflate with a root attaches the layout and returns the root, so the lookup searches
            // display for countdown_layout.
            ViewGroup layout = inflater.inflate(R.layout.countdown_single_view, display).findViewById(R.id.countdown_layout);
            // The saved preset name picks the colours; an unknown name falls back to preset 0.
            int[] colours = BarPropertiesActivity.presetColours[BarPropertiesActivity.presetIdx(viewSettings.getCurrentSingleViewName())];
            boolean[] shown = shownUnits(prop);
            // Only shown units get a bar, so with days off the layout has three children starting
            // at Hours.
            for (int u = 0; u < unitNames.length; ++u)
            {
               if (!shown[u])
                  continue;
               NumericViewAndText unit = new NumericViewAndText(activity);
               unit.setText(unitNames[u]);
               unit.setMaxValBeforeBarDrops(unitMax[u]);
               unit.setBarColors(colours[0], colours[1]);
               layout.addView(unit);
            }
         }
      }
      // Only direct children get the listener, i.e. each list node or the single view's layout.
      for (int i = 0; i < display.getChildCount(); ++i)
         display.getChildAt(i).setOnClickListener(listener);
   }

   public void update(View countdownDisplay)
   {
      ViewGroup display = (ViewGroup) countdownDisplay;
      List<Integer> selected = dm.getSelected();
      if (dm.isMultiEventDisplay())
      {
         for (int i = 0; i < display.getChildCount(); ++i)
         {
            View node = display.getChildAt(i);
            // Child i belongs to the i-th selected event; this holds only while the child count
            // matches the selection, which fill ensures.
            Properties prop = dm.getProperty(selected.get(i));
            TimeUntil time = timeUntil(prop);
            ((TextView) node.findViewById(R.id.eventString)).setText(prop.getUserText());
            ((TextView) node.findViewById(R.id.timeLeftString)).setText(compound(time, prop));
            ((TextView) node.findViewById(R.id.sinceOrUntil)).setText(isOver(time) ? "since" : "until");
         }
         return;
      }
      Properties prop = dm.getProperty(dm.getCurrentIdx());
      TimeUntil time = timeUntil(prop);
      // Rebuilds when the event crossed into or out of being over since the last fill; fill
      // updates over, so the branch below sees the new layout.
      if (isOver(time) != over)
         fill(display);
      if (over)
      {
         ((TextView) display.findViewById(R.id.compoundDisplay)).setText(compound(time, prop));
         ((TextView) display.findViewById(R.id.until_or_since)).setText(time.isEventHappening() ? "since it started: happening now!" : "since");
         return;
      }
      ViewGroup layout = display.findViewById(R.id.countdown_layout);
      long[] values = values(time);
      boolean[] shown = shownUnits(prop);
      // child moves on only for shown units, matching fill's order: with days off, values[1]
      // (hours) goes to child 0.
      for (int u = 0, child = 0; u < unitNames.length; ++u)
      {
         if (shown[u])
            ((NumericViewAndText) layout.getChildAt(child++)).setValue(values[u]);
      }
   }

   static TimeUntil timeUntil(Properties prop)
   {
      TimeUntil time = new TimeUntil(prop.getMinute(), prop.getHour(), prop.getDay(), prop.getMonth(), prop.getYear(), prop.getEventDuration());
      // a unit turned off folds into the next smaller one
      time.inDays = prop.isDisplayDays();
      time.inHours = prop.isDisplayHours();
      time.inMinutes = prop.isDisplayMinutes();
      time.Update();
      return time;
   }

   static boolean isOver(TimeUntil time)
   {
      // An event in progress counts as over too, so it gets countdown_over and "since" rather than
      // bars.
      return time.isEventHappening() || time.eventHasPassed();
   }

   static boolean[] shownUnits(Properties prop)
   {
      return new boolean[] {prop.isDisplayDays(), prop.isDisplayHours(), prop.isDisplayMinutes(), prop.isDisplaySeconds()};
   }

   static long[] values(TimeUntil time)
   {
      return new long[] {time.getDaysUntil(), time.getHoursUntil(), time.getMinutesUntil(), time.getSecondsUntil()};
   }

   /**
    * The displayed units in one line, e.g. "2 days 3 hours"; a past event counts up, so the
    * values are shown without their sign.
    */
   static String compound(TimeUntil time, Properties prop)
   {
      long[] values = values(time);
      boolean[] shown = shownUnits(prop);
      // Each shown unit adds "value unit ", and trim drops the last space, e.g. "0 days 1 hours 5
      // minutes 30 seconds"; with no unit shown the result is "".
      String text = "";
      for (int u = 0; u < unitNames.length; ++u)
      {
         if (shown[u])
            text += Math.abs(values[u]) + " " + unitNames[u].toLowerCase() + " ";
      }
      return text.trim();
   }
}
