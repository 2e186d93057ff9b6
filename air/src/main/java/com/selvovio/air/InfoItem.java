package com.selvovio.air;

import java.util.Enumeration;

/**
   InfoItem holds name-value pairs, timestamps and an optional object.
*/

public class InfoItem extends BaseObject
{
   public String id = "";
   public Time createdTime = new Time();
   TextDictionary entries = new TextDictionary();
   ObjectDictionary timestamps = new ObjectDictionary();
   BaseObject object = null;

   /**
    * Creates an empty InfoItem
    */
   public InfoItem()
   {
   	// Only this constructor generates an id; the XML constructors take it from the id attribute.
   	id=Utils.generateID();
   }

   /**
    * Creates an InfoItem from a XML-structured string.
    * @param text String with XML structured InfoItem
    */
   public InfoItem(String text)
   {
      fromXML(text);
   }

   /**
    * Creates an InfoItem from a XMLElement structure.
    * @param root XML root element of InfoItem structure
    */
   public InfoItem(XMLElement root)
   {
      fromXML(root);
   }

   /**
    * Gets an entry in the InfoItem object. The key is case-insensitive, so
    * GPS, gps and Gps all refer to the same entry.
    * @param key Name of entry which should be retrieved
    * @return Value of entry or 'null' if it doesn't exist
    */
   public String getEntry(String key)
   {
      // A null key throws NullPointerException.
      return entries.get(key.toLowerCase());
   }

   /**
    * Sets an entry in the InfoItem object. The key is case-insensitive, so
    * GPS, gps and Gps all refer to the same entry.
    * @param key Name of entry which should be set
    * @param value Value of entry which should be set
    * @return 'true' if successful
    */
   public boolean setEntry(String key, String value)
   {
      return entries.put(key.toLowerCase(), value);
   }

   /**
    * Gets a timestamp entry in the InfoItem object. The key is
    * case-insensitive, so GPS, gps and Gps all refer to the same entry.
    * @param key Name of entry which should be retrieved
    * @return Value of entry or 'null' if it doesn't exist
    */
   public Time getTime(String key)
   {
      return (Time)timestamps.get(key.toLowerCase());
   }

   /**
    * Sets a timestamp entry in the InfoItem object. The key is
    * case-insensitive, so GPS, gps and Gps all refer to the same entry.
    * @param key Name of entry which should be set
    * @param time Value of entry which should be set
    * @return 'true' if successful
    */
   public boolean setTime(String key, Time time)
   {
      return timestamps.put(key.toLowerCase(), time);
   }

   /**
    * Creates a XML representation of the InfoItem.
    * @return XML string structure describing InfoItem.
    */
   public String toXML()
   {
   	String e="";

		// Layout: createdtime, then the optional object, then one element per entry and one Time
		// element per timestamp, each named after its key. Empty keys and null values are skipped.
		e+=createdTime.toXML("createdtime")+"\n";

      if (object!=null)
      {
         e+="<object>\n"+Utils.xmlIndent(object.toXML())+"\n</object>\n";
      }

      for (int i=0; i<entries.getCount(); i++)
      {
         String key=entries.getKey(i);
         String value=entries.get(i);

         if (key!=null && value!=null && key.length()>0)
   		{
   			e+="<"+Utils.xmlStringEncode(key)+">"+Utils.xmlStringEncode(value)+"</"+Utils.xmlStringEncode(key)+">\n";
   		}
   	}

      // Timestamps
      for (int i=0; i<timestamps.getCount(); i++)
      {
         String key=timestamps.getKey(i).toString();
         Time value=(Time)timestamps.get(i);

         if (key!=null && value!=null && key.length()>0)
   		{
   			e+=Utils.xmlIndent(value.toXML(Utils.xmlStringEncode(key)))+"\n";
   		}
   	}

   	return "<infoitem id=\""+Utils.xmlStringEncode(id)+"\">\n"+Utils.xmlIndent(e)+"</infoitem>\n";
	}

   /**
    * Reads and processes the InfoItem from an XML string
    * @param text String containing an XML structured InfoItem
    * @return 'true' if reading was successful
    */
   public boolean fromXML(String text)
   {
   	return fromXML(Utils.xmlGetRootNodeFromXML(text));
	}

   /**
    * Reads and processes the InfoItem from a XMLElement structure
    * @param root XML element with InfoItem structure
    * @return 'true' if reading was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null) return false;
      String name=root.getName();
      if (name==null) return false;

      if (!name.equalsIgnoreCase("infoitem")) return false;

   	id=root.getStringAttribute("id");

   	// Read all named elements

   	Enumeration children=root.enumerateChildren();
   	while (children.hasMoreElements())
      {
   		XMLElement child=(XMLElement)children.nextElement();

         if (child!=null)
         {
            name=child.getName().toLowerCase();
            String content=child.getContent();

     	      // Branch order matters: createdtime first, then object, then any element with a
     	      // "sec" attribute becomes a timestamp; everything else is stored as a text entry.
     	      if (name.equalsIgnoreCase("createdtime"))
   	      {
   	   	   createdTime=new Time(child);
   		   }
            else if (name.equalsIgnoreCase("object") && child.getChildren().size()>0)
   	      {
               // Only the first child element is used as the object.
               object=createFromXML((XMLElement)child.getChildren().elementAt(0));
   		   }
     	      else if (child.hasAttribute("sec")) // Timestamp (Time)
   	      {
   	   	   timestamps.put(name, new Time(child));
   		   }
   		   else
   		   {
   			   entries.put(name, content);
   		   }
   	   }
   	}

      return true;
   }

   public String toString()
   {
   	String e="InfoItem:\n";

      e+="   ID: "+id+"\n";
		e+="   Created: "+createdTime.printString()+"\n";

   	// Entries

      for (int i=0; i<entries.getCount(); i++)
      {
         String key=entries.getKey(i);
         String value=entries.get(i);

         if (key!=null && value!=null && key.length()>0)
   		{
   			e+="   "+key+": "+value+"\n";
   		}
   	}

      // Timestamps
      for (int i=0; i<timestamps.getCount(); i++)
      {
         String key=timestamps.getKey(i).toString();
         Time value=(Time)timestamps.get(i);

         if (key!=null && value!=null && key.length()>0)
   		{
   			e+="   "+key+": "+value.printString()+"\n";
   		}
   	}

   	return e;
	}


   /**
    * The binary methods delegate to the contained object. Without one there is no binary content:
    * size 0, no chunks, and fromBinaryBuffer returns false, so the object must exist before
    * reading.
    */
   public int getBinarySize(int chunk)
   {
      if (object==null) return 0;

      return object.getBinarySize(chunk);
   }


   public int getBinaryChunkCount()
   {
      if (object==null) return 0;

      return object.getBinaryChunkCount();
   }

   public int toBinaryBuffer(int chunk, byte[] buffer, int offset, int length)
   {
      if (object==null) return 0;

      return object.toBinaryBuffer(chunk, buffer, offset, length);
   }

   public boolean fromBinaryBuffer(int chunk, byte[] buffer, int offset, int length)
   {
      if (object==null) return false;

      return object.fromBinaryBuffer(chunk, buffer, offset, length);
   }
}
