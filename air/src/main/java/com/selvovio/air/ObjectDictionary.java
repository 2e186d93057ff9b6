package com.selvovio.air;

import java.util.Enumeration;
import java.util.Vector;

/**
   ObjectDictionary maps keys to objects and keeps the entries in the order they were added.
   Keys are compared with equals.
*/

public class ObjectDictionary extends BaseObject
{
   Vector keys = new Vector();
   Vector values = new Vector();

   /**
    * Sets an entry. An existing entry keeps its position.
    * @param key Key of the entry
    * @param value Value of the entry
    * @return 'true' if successful
    */
   public boolean put(Object key, Object value)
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
   public Object get(Object key)
   {
      int index=keys.indexOf(key);
      if (index<0) return null;
      return values.elementAt(index);
   }

   /**
    * Gets the value of an entry by position
    * @param index Position of the entry
    * @return Value, or 'null' if the position doesn't exist
    */
   public Object get(int index)
   {
      if (index<0 || index>=values.size()) return null;
      return values.elementAt(index);
   }

   /**
    * Gets the key of an entry by position
    * @param index Position of the entry
    * @return Key, or 'null' if the position doesn't exist
    */
   public Object getKey(int index)
   {
      if (index<0 || index>=keys.size()) return null;
      return keys.elementAt(index);
   }

   /**
    * Gets the key of the entry added last
    * @return Key, or 'null' if the dictionary is empty
    */
   public Object getLastKey()
   {
      return getKey(keys.size()-1);
   }

   /**
    * Checks whether an entry exists
    * @param key Key of the entry
    * @return 'true' if the entry exists
    */
   public boolean containsKey(Object key)
   {
      return keys.contains(key);
   }

   /**
    * Removes an entry
    * @param key Key of the entry
    * @return 'true' if the entry existed
    */
   public boolean remove(Object key)
   {
      return remove(keys.indexOf(key));
   }

   /**
    * Removes an entry by position
    * @param index Position of the entry
    * @return 'true' if the position existed
    */
   public boolean remove(int index)
   {
      if (index<0 || index>=keys.size()) return false;
      keys.removeElementAt(index);
      values.removeElementAt(index);
      return true;
   }

   /**
    * Removes all entries
    */
   public void removeAll()
   {
      keys.removeAllElements();
      values.removeAllElements();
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
    * Reads the dictionary from a XMLElement structure. Each entry holds its key as attribute
    * and its object as child element.
    * @param root XML element with dictionary structure
    * @return 'true' if reading was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null || !root.getName().equalsIgnoreCase("objectdictionary")) return false;

      removeAll();
      Enumeration children=root.enumerateChildren();
      while (children.hasMoreElements())
      {
         XMLElement child=(XMLElement)children.nextElement();
         if (child.getChildren().size()>0)
         {
            put(child.getStringAttribute("key"), createFromXML((XMLElement)child.getChildren().elementAt(0)));
         }
      }
      return true;
   }

   /**
    * Writes the dictionary as XML. Only entries whose value is a BaseObject are written; keys
    * are written as text.
    * @return XML structure describing the dictionary
    */
   public String toXML()
   {
      StringBuffer sb=new StringBuffer("<objectdictionary>\n");
      for (int i=0; i<keys.size(); i++)
      {
         if (BaseObject.isBaseObject(get(i)))
         {
            sb.append("   <entry key=\""+Utils.xmlStringEncode(getKey(i).toString())+"\">\n"+
                      Utils.xmlIndent(Utils.xmlIndent(((BaseObject)get(i)).toXML()))+"\n   </entry>\n");
         }
      }
      return sb.append("</objectdictionary>").toString();
   }
}
