package com.velnono.daysuntil;

import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUntil
{
   long daysUntil,hoursUntil,  minutesUntil, secondsUntil;       // number of whole days and hrs and mins until event, updated once per iteration via call to Update()
   boolean inDays = true, inHours = true ;    // do we want a certain unit?
   boolean inMinutes = true;
   private int eventDuration; // length of time over which there is a celebration
   Date eventTime;
   
   // empty constructor, call init() to set the event time
   public  TimeUntil()
   {
   }
   
   public TimeUntil(int minute, int hour, int day, int month, int year, int eventDuration)
   {
      init(minute,hour,day,month,year, eventDuration);
   }
   
   public void init(int minute, int hour, int day, int month, int year, int eventDuration)
   {
      this.eventDuration = eventDuration;
      // The month is 0-based, as Properties stores it.
      eventTime = new GregorianCalendar(year , month, day,hour,minute).getTime();
      Update();
   }
   
   // update how long it remains, does calculations etc...
   public void Update()
   {
      // diff is negative once the event has passed. Java division truncates toward zero, so every
      // part goes negative too, e.g. -90061 s gives -1 day, -1 hour, -1 minute, -1 second.
      long diff = secsToEvent();
      // this is a count up if negative and  a count down if positive
      if (inDays)
      {
         daysUntil = diff / (24 * 60 * 60) ;                      // whole days, rest is remainder
         diff = diff - (daysUntil * 24 * 60 * 60);                // remainder in days to seconds
      }
      if (inHours)
      {
         hoursUntil = diff / (60 * 60);                               // whole hours, rest is remainder
         diff = diff - (hoursUntil * 60 * 60);                    // remainder in hours to seconds
      }
      if (inMinutes)
      { 
         minutesUntil = diff / 60;                                // whole minutes, rest is remainder
         diff = diff - (minutesUntil * 60);                       // remainder in seconds
      } 
      
      secondsUntil = diff;
   }

   private long secsToEvent()
   {
      Date today = new GregorianCalendar().getTime();
      // The millisecond remainder is truncated toward zero.
      return (eventTime.getTime() - today.getTime())/1000;
   }
   
   // is the event currently happening ?
   public boolean isEventHappening()
   {
      // True from the event moment (diff 0) until eventDuration seconds after it.
      long diff = secsToEvent();
      if (diff > 0)
         return false; // can't happen, we are counting down to it
      else
      {
         diff = Math.abs(diff);
         return diff < eventDuration;
      }
   }

   public boolean eventHasPassed()
   {
      long diff = secsToEvent();
      if (diff > 0)
         return false; // can't happen, we are counting down to it
      else
      {
         diff = Math.abs(diff);
         // True only once more than eventDuration seconds have passed. At exactly eventDuration,
         // both this and isEventHappening are false.
         return (diff - eventDuration) > 0;
      }
   }
   
   
   public long getDaysUntil()
   {
      return daysUntil;
   }

   public long getHoursUntil()
   {
      return hoursUntil;
   }

   public long getMinutesUntil()
   {
      return minutesUntil;
   }

   public long getSecondsUntil()
   {
      return secondsUntil;
   }
}
