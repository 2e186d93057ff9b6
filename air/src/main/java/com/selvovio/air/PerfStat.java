package com.selvovio.air;

/**
   PerfStat holds performance statistics as the element that describes them.
*/

public class PerfStat extends RawXML
{
   /**
    * Creates a PerfStat from a XML structure
    * @param root XMLElement containing the PerfStat structure
    */
   public PerfStat(XMLElement root)
   {
      super(root==null ? null : root.toString());
   }
}
