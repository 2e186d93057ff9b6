package com.selvovio.air;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
   Utils holds static helper functions for XML, text, numbers and byte buffers.
*/

public class Utils
{
   static UUIDGen uuidGen = new UUIDGen();

   /**
    * Parses an XML text
    * @param text XML text
    * @return Root element, or 'null' if the text is empty or not valid XML
    */
   public static XMLElement xmlGetRootNodeFromXML(String text)
   {
      if (text==null || text.trim().length()==0) return null;

      try
      {
         javax.xml.parsers.DocumentBuilder builder=DocumentBuilderFactory.newInstance().newDocumentBuilder();
         // Report errors as exceptions only, without printing them
         builder.setErrorHandler(new DefaultHandler());
         return new XMLElement(builder.parse(new InputSource(new StringReader(text))).getDocumentElement());
      }
      catch (Exception e)
      {
         return null;
      }
   }

   /**
    * Encodes a text for use in XML content or attributes
    * @param text Text to encode
    * @return Encoded text, an empty string for 'null'
    */
   public static String xmlStringEncode(String text)
   {
      if (text==null) return "";

      StringBuffer sb=new StringBuffer();
      for (int i=0; i<text.length(); i++)
      {
         char c=text.charAt(i);
         if (c=='&') sb.append("&amp;");
         else if (c=='<') sb.append("&lt;");
         else if (c=='>') sb.append("&gt;");
         else if (c=='"') sb.append("&quot;");
         else if (c=='\'') sb.append("&apos;");
         // Line breaks and tabs as references, so that indenting never changes a value
         else if (c=='\n' || c=='\r' || c=='\t') sb.append("&#"+(int)c+";");
         else sb.append(c);
      }
      return sb.toString();
   }

   /**
    * Indents each non-empty line of an XML text by three spaces
    * @param text XML text
    * @return Indented text
    */
   public static String xmlIndent(String text)
   {
      String[] lines=text.split("\n", -1);
      StringBuffer sb=new StringBuffer();
      for (int i=0; i<lines.length; i++)
      {
         if (i>0) sb.append("\n");
         if (lines[i].length()>0) sb.append("   "+lines[i]);
      }
      return sb.toString();
   }

   /**
    * Waits for some time
    * @param ms Time to wait in milliseconds
    */
   public static void pause(long ms)
   {
      try
      {
         Thread.sleep(ms);
      }
      catch (InterruptedException e) {}
   }

   /**
    * Converts a text to an int
    * @param text Text to convert
    * @return Value, or 0 if the text is 'null' or no number
    */
   public static int str2int(String text)
   {
      try
      {
         return Integer.parseInt(text.trim());
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   /**
    * Converts a text to a long
    * @param text Text to convert
    * @return Value, or 0 if the text is 'null' or no number
    */
   public static long str2long(String text)
   {
      try
      {
         return Long.parseLong(text.trim());
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   /**
    * Converts a text to a double
    * @param text Text to convert
    * @return Value, or 0 if the text is 'null' or no number
    */
   public static double str2double(String text)
   {
      try
      {
         return Double.parseDouble(text.trim());
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   /**
    * Splits a text at each separator
    * @param text Text to split
    * @param sep Separator
    * @return The parts, none for an empty text
    */
   public static TextCollection splitString(String text, String sep)
   {
      TextCollection result=new TextCollection();
      if (text==null || text.length()==0) return result;

      int start=0;
      int pos;
      while ((pos=text.indexOf(sep, start))>=0)
      {
         result.add(text.substring(start, pos));
         start=pos+sep.length();
      }
      result.add(text.substring(start));
      return result;
   }

   /**
    * Splits a text of entries into a dictionary, the inverse of TextDictionary.printListLine.
    * Parts without the equals text are left out.
    * @param text Text to split
    * @param sep Separator between the entries
    * @param equals Separator between key and value of an entry
    * @return Dictionary of the entries
    */
   public static TextDictionary splitString(String text, String sep, String equals)
   {
      TextDictionary result=new TextDictionary();
      TextCollection parts=splitString(text, sep);
      for (int i=0; i<parts.getCount(); i++)
      {
         int pos=parts.get(i).indexOf(equals);
         if (pos>=0) result.put(parts.get(i).substring(0, pos), parts.get(i).substring(pos+equals.length()));
      }
      return result;
   }

   /**
    * Writes an int as 4 bytes, highest byte first
    * @param buf Buffer to write into
    * @param pos Position in the buffer
    * @param value Value to write
    */
   public static void writeIntToBytes(byte[] buf, int pos, int value)
   {
      for (int i=0; i<4; i++)
      {
         buf[pos+i]=(byte)(value>>(24-8*i));
      }
   }

   /**
    * Reads an int written by writeIntToBytes
    * @param buf Buffer to read from
    * @param pos Position in the buffer
    * @return Value read
    */
   public static int readIntFromBytes(byte[] buf, int pos)
   {
      int value=0;
      for (int i=0; i<4; i++)
      {
         value=(value<<8)|(buf[pos+i]&0xFF);
      }
      return value;
   }

   /**
    * Writes a text with one byte per character
    * @param buf Buffer to write into
    * @param pos Position in the buffer
    * @param text Text to write
    */
   public static void writeStringToBytes(byte[] buf, int pos, String text)
   {
      for (int i=0; i<text.length(); i++)
      {
         buf[pos+i]=(byte)text.charAt(i);
      }
   }

   /**
    * Reads a text written by writeStringToBytes
    * @param buf Buffer to read from
    * @param pos Position in the buffer
    * @param len Number of characters
    * @return Text read
    */
   public static String readStringFromBytes(byte[] buf, int pos, int len)
   {
      StringBuffer sb=new StringBuffer(len);
      for (int i=0; i<len; i++)
      {
         sb.append((char)(buf[pos+i]&0xFF));
      }
      return sb.toString();
   }

   /**
    * Generates a new unique id
    * @return UUID text
    */
   public static synchronized String generateID()
   {
      return uuidGen.generateUUID();
   }

   /**
    * Describes up- and download rates in readable units
    * @param up Upload rate in bytes per second
    * @param down Download rate in bytes per second
    * @return Text such as "Up: 1.5 KB/s  Down: 200 B/s"
    */
   public static String bytifyRates(long up, long down)
   {
      return "Up: "+bytify(up)+"/s  Down: "+bytify(down)+"/s";
   }

   /**
    * Describes up- and download sizes in readable units
    * @param up Bytes uploaded
    * @param down Bytes downloaded
    * @return Text such as "Up: 1.5 KB  Down: 2.0 MB"
    */
   public static String bytifySizes(double up, double down)
   {
      return "Up: "+bytify(up)+"  Down: "+bytify(down);
   }

   static String bytify(double bytes)
   {
      if (bytes<1024) return (long)bytes+" B";
      if (bytes<1024*1024) return Math.round(bytes/102.4)/10.0+" KB";
      return Math.round(bytes/(1024*102.4))/10.0+" MB";
   }
}
