package com.selvovio.air;

import java.util.Enumeration;

/**
   TextDictionary maps texts to texts and keeps the entries in the order they were added.
*/

public class TextDictionary extends ObjectDictionary
{
   /**
    * Gets the value of an entry
    * @param key Key of the entry
    * @return Value, or 'null' if the entry doesn't exist
    */
   public String get(String key)
   {
      return (String)super.get(key);
   }

   /**
    * Gets the value of an entry by position
    * @param index Position of the entry
    * @return Value, or 'null' if the position doesn't exist
    */
   public String get(int index)
   {
      return (String)super.get(index);
   }

   /**
    * Gets the key of an entry by position
    * @param index Position of the entry
    * @return Key, or 'null' if the position doesn't exist
    */
   public String getKey(int index)
   {
      return (String)super.getKey(index);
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
      for (int i=0; i<getCount(); i++)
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

      removeAll();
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
      for (int i=0; i<getCount(); i++)
      {
         sb.append("   <entry key=\""+Utils.xmlStringEncode(getKey(i))+"\">"+Utils.xmlStringEncode(get(i))+"</entry>\n");
      }
      return sb.append("</dictionary>").toString();
   }
}
