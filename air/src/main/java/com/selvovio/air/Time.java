package com.selvovio.air;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
   Time holds a point in time in microseconds since 1970.
*/

public class Time extends BaseObject
{
   long usec;

   /**
    * Creates a Time holding the current time
    */
   public Time()
   {
      usec=System.currentTimeMillis()*1000;
   }

   /**
    * Creates a Time from microseconds, as asText gives them
    * @param microseconds Microseconds since 1970
    */
   public Time(long microseconds)
   {
      usec=microseconds;
   }

   /**
    * Creates a Time from an element with "sec" and "usec" attributes
    * @param root XMLElement describing the time
    */
   public Time(XMLElement root)
   {
      usec=Utils.str2long(root.getStringAttribute("sec"))*1000000+Utils.str2long(root.getStringAttribute("usec"));
   }

   /**
    * Gets the time as text that Time(long) takes back
    * @return Microseconds since 1970 as text
    */
   public String asText()
   {
      return ""+usec;
   }

   /**
    * Gets the time between this and another time
    * @param other Time to subtract
    * @return This time minus the other, in microseconds
    */
   public long difference(Time other)
   {
      return usec-other.usec;
   }

   /**
    * Writes the time as an element with "sec" and "usec" attributes
    * @param elementName Name of the element
    * @return XML structure describing the time
    */
   public String toXML(String elementName)
   {
      return "<"+elementName+" sec=\""+usec/1000000+"\" usec=\""+usec%1000000+"\" />";
   }

   public String toXML()
   {
      return toXML("time");
   }

   /**
    * Gets the date and time as readable text
    * @return Text such as "2026-12-18 13:15:34"
    */
   public String printString()
   {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(usec/1000));
   }

   /**
    * Gets the time of day as readable text
    * @return Text such as "13:15:34"
    */
   public String print24HourTimeString()
   {
      return new SimpleDateFormat("HH:mm:ss").format(new Date(usec/1000));
   }

   public String toString()
   {
      return printString();
   }
}
