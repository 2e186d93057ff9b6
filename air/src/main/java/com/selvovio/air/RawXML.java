package com.selvovio.air;

/**
   RawXML keeps an XML text that is not known as an object and writes it back unchanged.
*/

public class RawXML extends BaseObject
{
   String xml = "";

   /**
    * Creates a RawXML object
    * @param text XML text to keep
    */
   public RawXML(String text)
   {
      if (text!=null) xml=text;
   }

   public String toXML()
   {
      return xml;
   }
}
