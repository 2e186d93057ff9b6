package com.selvovio.air;

/**
   Base object which handles XML serialization and binary serialization
*/

public class BaseObject implements AIRBase
{
   /**
	 * Creates a new empty object
	 */
	public BaseObject() {}

   /**
    * Create a deep clone of this object. This function should be overridden in
    * derived classes. Here it always returns 'null'.
    * @return Copy of object
    */
   public Object clone()
   {
      // Always null here, so callers of clone on a plain BaseObject or any subclass that keeps
      // this version must handle a null result.
      return null;
   }

   /**
    * Converts object to XML. This function should be overridden in derived
    * classes. In here it simple returns an empty string.
    * @return Representation of object as XML
    */
   public String toXML()
   {
      return "";
   }

   /* (non-Javadoc)
    * @see com.selvovio.air.AIRBase#getBinarySize(int)
    */
   public int getBinarySize(int chunk) {return 0;}
   /* (non-Javadoc)
    * @see com.selvovio.air.AIRBase#getBinaryChunkCount()
    */
   public int getBinaryChunkCount() {return 0;}
   /* (non-Javadoc)
    * @see com.selvovio.air.AIRBase#toBinaryBuffer(int, byte[], int, int)
    */
   public int toBinaryBuffer(int chunk, byte[] buf, int offset, int length) {return 0;}
   /* (non-Javadoc)
    * @see com.selvovio.air.AIRBase#fromBinaryBuffer(int, byte[], int, int)
    */
   public boolean fromBinaryBuffer(int chunk, byte[] buf, int offset, int length) {return false;}

   /**
    * Function to check whether the given object is derived from BaseObject
    * @param obj Object to check
    * @return 'true' if is variable containing a BaseObject
    */
   public static boolean isBaseObject(Object obj)
   {
      if (obj==null) return false;
      return isClassBaseObject(obj.getClass());
   }

   /**
    * Walks the class and then each superclass, checking only the interfaces each class declares
    * directly. A match is AIRBase by simple or fully qualified name, ignoring case. The walk ends
    * with false once getSuperclass returns null.
    */
   public static boolean isClassBaseObject(Class cl)
   {
      if (cl==null) return false;

      Class[] src;

      src = cl.getInterfaces();
      for (int i=0; i<src.length; i++)
      {
         if (src[i]!=null)
         {
            if (src[i].getName().equalsIgnoreCase("AIRBase")||
                src[i].getName().equalsIgnoreCase("com.selvovio.air.AIRBase"))
            {
               return true;
            }
         }
      }

      return isClassBaseObject(cl.getSuperclass());
   }

   /**
    * Function to create an object from a XML string. If text is not valid, the
    * function returns 'null'.
    *
    * @param text String containing an XML object
    * @return New object
    */
   public static BaseObject createFromXML(String text)
   {
      return createFromXML(Utils.xmlGetRootNodeFromXML(text));
   }

   /**
    * Function to create an object from a XMLElement objct. If XMLElement is not
    * valid, the function returns 'null'.
    *
    * @param root XMLElement containing the object
    * @return New object
    */
   public static BaseObject createFromXML(XMLElement root)
   {
      if (root==null) return null;

      String name=root.getName();
      if (name==null) return null;

      // Order matters: a "message" element is checked first. After that, any element with a "sec"
      // attribute becomes a Time whatever its name, so it wins over every name tested below.
      if (name.equalsIgnoreCase("message"))
      {
         return new Message(root);
      }
      else if (root.hasAttribute("sec"))
      {
         return new Time(root);
      }
      else if (name.equalsIgnoreCase("tcplocation"))
      {
         return new TCPLocation(root);
      }
      else if (name.equalsIgnoreCase("collection"))
      {
         TextCollection col=new TextCollection();
         col.fromXML(root);
         return col;
      }
      else if (name.equalsIgnoreCase("objectcollection"))
      {
         ObjectCollection col=new ObjectCollection();
         col.fromXML(root);
         return col;
      }
      else if (name.equalsIgnoreCase("dictionary"))
      {
         TextDictionary dict=new TextDictionary();
         dict.fromXML(root);
         return dict;
      }
      else if (name.equalsIgnoreCase("objectdictionary"))
      {
         ObjectDictionary dict=new ObjectDictionary();
         dict.fromXML(root);
         return dict;
      }
      else if (name.equalsIgnoreCase("datasample"))
      {
         // The element's content is not read; this always yields an empty DataSample.
         return new DataSample();
      }
      else if (name.equalsIgnoreCase("perfstat"))
      {
         return new PerfStat(root);
      }
      else if (name.equalsIgnoreCase("infoitem"))
      {
         return new InfoItem(root);
      }
      else if (name.equalsIgnoreCase("parameter"))
      {
         return new Parameter(root);
      }
      else if (name.equalsIgnoreCase("connectionprofile"))
      {
         return new ConnectionProfile(root);
      }
      else if (name.equalsIgnoreCase("reference"))
      {
         return new Reference(root);
      }
      else
      {
         // Any unrecognised element name falls back to a RawXML built from the element's text, so
         // this method returns null only for a null root or a null name.
         return new RawXML(root.toString());
      }
   }
}
