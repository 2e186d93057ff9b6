package com.selvovio.air;

import java.util.Enumeration;
import java.util.Vector;

/**
   TextDictionary maps texts to texts and keeps the entries in the order they were added.
*/

public class TextDictionary extends BaseObject
{
   Vector keys = new Vector();
   Vector values = new Vector();

   /**
    * Sets an entry. An existing entry keeps its position.
    * @param key Key of the entry
    * @param value Value of the entry
    * @return 'true' if successful
    */
   public boolean put(String key, String value)
   {
      int index=keys.indexOf(key);
      if (index>=0)
      {
         values.setElementAt(value, index);
      }
      else
      {
         keys.addElement(key);
         values.addElement(value);
      }
      return true;
   }

   /**
    * Gets the value of an entry
    * @param key Key of the entry
    * @return Value, or 'null' if the entry doesn't exist
    */
   public String get(String key)
   {
      int index=keys.indexOf(key);
      if (index<0) return null;
      return (String)values.elementAt(index);
   }

   /**
    * Gets the value of an entry by position
    * @param index Position of the entry
    * @return Value, or 'null' if the position doesn't exist
    */
   public String get(int index)
   {
      if (index<0 || index>=values.size()) return null;
      return (String)values.elementAt(index);
   }

   /**
    * Gets the key of an entry by position
    * @param index Position of the entry
    * @return Key, or 'null' if the position doesn't exist
    */
   public String getKey(int index)
   {
      if (index<0 || index>=keys.size()) return null;
      return (String)keys.elementAt(index);
   }

   /**
    * Removes an entry
    * @param key Key of the entry
    * @return 'true' if the entry existed
    */
   public boolean remove(String key)
   {
      int index=keys.indexOf(key);
      if (index<0) return false;
      keys.removeElementAt(index);
      values.removeElementAt(index);
      return true;
   }

   /**
    * Gets the number of entries
    * @return Number of entries
    */
   public int getCount()
   {
      return keys.size();
   }

   /**
    * Writes the entries in one line, for example "a=1;b=2" for ";" and "="
    * @param sep Text between the entries
    * @param equals Text between key and value
    * @return Line of entries
    */
   public String printListLine(String sep, String equals)
   {
      StringBuffer sb=new StringBuffer();
      for (int i=0; i<keys.size(); i++)
      {
         if (i>0) sb.append(sep);
         sb.append(getKey(i)+equals+get(i));
      }
      return sb.toString();
   }

   /**
    * Reads the dictionary from a XMLElement structure
    * @param root XML element with dictionary structure
    * @return 'true' if reading was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null || !root.getName().equalsIgnoreCase("dictionary")) return false;

      keys.removeAllElements();
      values.removeAllElements();
      Enumeration children=root.enumerateChildren();
      while (children.hasMoreElements())
      {
         XMLElement child=(XMLElement)children.nextElement();
         put(child.getStringAttribute("key"), child.getContent());
      }
      return true;
   }

   public String toXML()
   {
      StringBuffer sb=new StringBuffer("<dictionary>\n");
      for (int i=0; i<keys.size(); i++)
      {
         sb.append("   <entry key=\""+Utils.xmlStringEncode(getKey(i))+"\">"+Utils.xmlStringEncode(get(i))+"</entry>\n");
      }
      return sb.append("</dictionary>").toString();
   }
}
