/*
 * Holds the settings of one countdown event: its date and time, the message shown, how long the
 * event lasts once it starts, and which of days, hours, minutes and seconds are displayed. A new
 * instance defaults to the next Christmas Day at midnight, with the default message, a 24-hour
 * duration and all four units on. The month is kept zero-based, as GregorianCalendar and
 * DatePicker expect, so 11 is December.
 */
package com.velnono.daysuntil;

import java.util.Date;
import java.util.GregorianCalendar;

class Properties
{
   public final int version = 5; // data format version
   int day, month, year; // these are the values the user selected
   int minutes =0 ;
   int hours = 0;
   String message = "";
   final  String defaultMessageText = "Tap screen to set up an event";
   /**
    * The settings screen only offers values from its fixed list of seconds. Any other value still
    * works but is shown there as the longest choice.
    */
   private int eventDuration = 86400; // in seconds, so 1 minute is in 60   1 hour is 60*60    1 day is 24*60*60
   private boolean displayDays = true;
   private boolean displayHours = true;
   private boolean displayMinutes = true;
   private boolean displaySeconds = true;
   
   // did we error?
   boolean error;
   
   
   public Properties()
   {
      // default event is the next Christmas Day
      Date today = new GregorianCalendar().getTime();
      // Date.getYear returns the year minus 1900, for example 124 for 2024. new Date(year, 11, 25)
      // uses the same base, so the comparison happens in that base before 1900 is added back.
      int year =   today.getYear();
      Date christmasThisYear = new Date(year,11,25);
      
      // The comparison is with midnight at the start of the 25th, so a call made during Christmas
      // Day itself already picks the next year.
      if (today.after(christmasThisYear))
         year++;
      // the year minus 1900
      year = year + 1900;
      int day = 25, month = 11;
      setDate(day, month, year);
      
      // user message
      message = defaultMessageText;
   }

   public int getDay()
   {
      return day;
   }

   public int getMonth()
   {
      return month;
   }

   public int getYear()
   {
      return year;
   }

   public void setDate(int day, int month, int year)
   {
      this.day = day;
      this.month = month;
      this.year = year;
   }
   
   public String getUserText()
   {
      return message;
   }
   public void setUserText(String userText)
   {
      this.message=userText;
   }
   
   /**
    * Compared ignoring case, so a message that differs from the default only in capitals still
    * counts as default.
    */
   public boolean isDefaultText()
   {
      return message.compareToIgnoreCase(defaultMessageText) == 0;
   }
   public void setTime(int hours, int minutes)
   {
      this.hours = hours;
      this.minutes = minutes;
   }

   public int getMinute()
   {
      return minutes;
   }

   public int getHour()
   {
      return hours;
   }
   
   public boolean isError()
   {
      return error;
   }
   
   public void setEventDuration(int eventDuration)
   {
      this.eventDuration = eventDuration;
   }
   public int getEventDuration()
   {
      return eventDuration;
   }

   public void setDisplayDays(boolean displayDays)
   {
      this.displayDays = displayDays;
   }

   public boolean isDisplayDays()
   {
      return displayDays;
   }

   public void setDisplayHours(boolean displayHours)
   {
      this.displayHours = displayHours;
   }

   public boolean isDisplayHours()
   {
      return displayHours;
   }

   public void setDisplayMinutes(boolean displayMinutes)
   {
      this.displayMinutes = displayMinutes;
   }

   public boolean isDisplayMinutes()
   {
      return displayMinutes;
   } 

   public void setDisplaySeconds(boolean displaySeconds)
   {
      this.displaySeconds = displaySeconds;
   }

   public boolean isDisplaySeconds()
   {
      return displaySeconds;
   }


   public void setDisplayFormat(boolean displayDays,
         boolean displayHours,
         boolean displayMinutes,
         boolean displaySeconds)
   {
      this.displayDays = displayDays;
      this.displayHours = displayHours;
      this.displayMinutes = displayMinutes;
      this.displaySeconds = displaySeconds;
   }
}
