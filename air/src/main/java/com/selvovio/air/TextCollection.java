package com.selvovio.air;

import java.util.Enumeration;
import java.util.Vector;

/**
   TextCollection is an ordered list of texts.
*/

public class TextCollection extends BaseObject
{
   Vector items = new Vector();

   /**
    * Adds a text at the end
    * @param text Text to add
    * @return 'true' if successful
    */
   public boolean add(String text)
   {
      items.addElement(text);
      return true;
   }

   /**
    * Gets a text by position
    * @param index Position of the text
    * @return Text, or 'null' if the position doesn't exist
    */
   public String get(int index)
   {
      if (index<0 || index>=items.size()) return null;
      return (String)items.elementAt(index);
   }

   /**
    * Gets the number of texts
    * @return Number of texts
    */
   public int getCount()
   {
      return items.size();
   }

   /**
    * Checks whether a text is in the collection
    * @param text Text to look for
    * @return 'true' if found
    */
   public boolean contains(String text)
   {
      return items.contains(text);
   }

   /**
    * Removes a text by position
    * @param index Position of the text
    * @return 'true' if the position existed
    */
   public boolean remove(int index)
   {
      if (index<0 || index>=items.size()) return false;
      items.removeElementAt(index);
      return true;
   }

   /**
    * Reads the collection from a XMLElement structure
    * @param root XML element with collection structure
    * @return 'true' if reading was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null || !root.getName().equalsIgnoreCase("collection")) return false;

      items.removeAllElements();
      Enumeration children=root.enumerateChildren();
      while (children.hasMoreElements())
      {
         add(((XMLElement)children.nextElement()).getContent());
      }
      return true;
   }

   public String toXML()
   {
      StringBuffer sb=new StringBuffer("<collection>\n");
      for (int i=0; i<items.size(); i++)
      {
         sb.append("   <item>"+Utils.xmlStringEncode(get(i))+"</item>\n");
      }
      return sb.append("</collection>").toString();
   }
}
