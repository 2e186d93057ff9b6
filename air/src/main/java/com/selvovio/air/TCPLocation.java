package com.selvovio.air;

/**
   TCPLocation holds the network address, port and name of a component.
*/

public class TCPLocation extends BaseObject
{
   /** Port with which a component that does not listen is bound. */
   public static final int NO_LISTEN = -1;

   public String addr = "";
   public int port = 0;
   public String name = "";

   /**
    * Creates a location
    * @param setAddr Network address
    * @param setPort Port
    * @param setName Name of the component
    */
   public TCPLocation(String setAddr, int setPort, String setName)
   {
      addr=setAddr;
      port=setPort;
      name=setName;
   }

   /**
    * Creates a TCPLocation from a XML structure
    * @param root XMLElement containing the TCPLocation structure
    */
   public TCPLocation(XMLElement root)
   {
      if (root==null) return;
      addr=root.getStringAttribute("addr");
      port=Utils.str2int(root.getStringAttribute("port"));
      name=root.getStringAttribute("name");
   }

   /**
    * Creates a TCPLocation from a XML-structured string
    * @param text String with XML structured TCPLocation
    */
   public TCPLocation(String text)
   {
      this(Utils.xmlGetRootNodeFromXML(text));
   }

   /**
    * Checks whether the location can be connected to
    * @return 'true' if address and port are set
    */
   public boolean isValid()
   {
      return addr!=null && addr.length()>0 && port>0 && port<65536;
   }

   public String toXML()
   {
      return "<tcplocation addr=\""+Utils.xmlStringEncode(addr)+"\" port=\""+port+"\" name=\""+Utils.xmlStringEncode(name)+"\" />";
   }

   public String toString()
   {
      return addr+":"+port;
   }
}
