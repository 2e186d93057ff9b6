package com.selvovio.air;

import java.util.Enumeration;
import java.util.Vector;

/**
   ObjectCollection is an ordered list of objects.
*/

public class ObjectCollection extends BaseObject
{
   Vector items = new Vector();

   /**
    * Reads the collection from a XMLElement structure. Each child element becomes an object.
    * @param root XML element with collection structure
    * @return 'true' if reading was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null || !root.getName().equalsIgnoreCase("objectcollection")) return false;

      items.removeAllElements();
      Enumeration children=root.enumerateChildren();
      while (children.hasMoreElements())
      {
         items.addElement(createFromXML((XMLElement)children.nextElement()));
      }
      return true;
   }

   public String toXML()
   {
      StringBuffer sb=new StringBuffer("<objectcollection>\n");
      for (int i=0; i<items.size(); i++)
      {
         sb.append(Utils.xmlIndent(((BaseObject)items.elementAt(i)).toXML())+"\n");
      }
      return sb.append("</objectcollection>").toString();
   }
}
