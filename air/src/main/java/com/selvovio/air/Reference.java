package com.selvovio.air;

/**
   Reference points to a message by its id, type, sender and receiver.
*/

public class Reference extends BaseObject
{
   public String id = "";
   public String type = "";
   public String from = "";
   public String to = "";

   /**
    * Creates a reference to a message
    * @param msg Message to refer to
    */
   public Reference(Message msg)
   {
      id=msg.id;
      type=msg.type;
      from=msg.from;
      to=msg.to;
   }

   /**
    * Creates a Reference from a XML structure
    * @param root XMLElement containing the Reference structure
    */
   public Reference(XMLElement root)
   {
      id=root.getStringAttribute("id");
      type=root.getStringAttribute("type");
      from=root.getStringAttribute("from");
      to=root.getStringAttribute("to");
   }

   public String toXML()
   {
      return "<reference id=\""+Utils.xmlStringEncode(id)+"\" type=\""+Utils.xmlStringEncode(type)+
             "\" from=\""+Utils.xmlStringEncode(from)+"\" to=\""+Utils.xmlStringEncode(to)+"\" />";
   }
}
