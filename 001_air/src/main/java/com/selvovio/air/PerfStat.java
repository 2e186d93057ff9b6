package com.selvovio.air;

/**
   PerfStat holds performance statistics as the element that describes them.
*/

public class PerfStat extends BaseObject
{
   String xml = "";

   /**
    * Creates a PerfStat from a XML structure
    * @param root XMLElement containing the PerfStat structure
    */
   public PerfStat(XMLElement root)
   {
      if (root!=null) xml=root.toString();
   }

   public String toXML()
   {
      return xml;
   }
}
