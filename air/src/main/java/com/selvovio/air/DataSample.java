package com.selvovio.air;

/**
   A DataSample object contains a sample of a datastream. Besides the datacontent
   the object holds meta information describing the type, name, timestamp, etc.
   of the stream.
*/

public class DataSample extends BaseObject
{
	/*! Meta data for the data stream. For example type, name or timestamp of the stream. */
   public TextDictionary params = new TextDictionary();
   /*! Name of the data stream. */
   public String name = "";
   /*! Type of the data stream. For example audio, video, xml or object */
   public String type = "";
   /*! Timestamp of the data stream */
   public Time timestamp = new Time();
   /*! Contains the datasample if the type is audio, video or xml */
   public byte[] data = null;
   /*! Size of the data in bytes. */
   public int size = 0;
   /*! Duration of the data stream */
   public int duration = 0;
   /*! Width of the data stream. Sets the resolution of an audio or video stream. */
   public int width = 0;
   /*! Height of the data stream. Sets the resolution of an audio or video stream. */
   public int height = 0;
   /*! Contains the data sample if the type is an object. */
   public BaseObject object = null;
   /*! Contains a auxiliary object for certain object types  */
   public BaseObject aux = null;

   public static final int DATACTRL = 0x01;
   public static final int RLECTRL  = 0x02;
   public static final int DIFCTRL  = 0x03;

   /**
    * Creates a datasample object. By default the type is empty. The variables
    * are filled by the creator or by the function that converts binary data
    * to a datasample.
    */
   public DataSample()
   {
   }

   /**
    * Create a deep clone of this object. Here it always returns 'null'.
    * @return Copy of object
    */
   public Object clone()
   {
      return null;
   }

   /**
    * Converts data sample to a printable string.
    * @return Readable description of data sample.
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("DataSample [");
      sb.append(timestamp.print24HourTimeString());
      sb.append("] ");
      sb.append(size);
      sb.append(" bytes ");
      return sb.toString();
   }

    /** Write object to XML */
   public String toXML() {return "<datasample />";}

   /**
    * Parse an object from XML structure
    * @param root XML structure describing the object
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null) return false;
      if (!root.getName().equalsIgnoreCase("datasample")) return false;

      return true;
   }

   /**
    * Only chunk 0 has content. Layout: a 4-byte size, the payload (raw data or object XML plus a
    * terminator), the parameter line, and one final byte. For example, size 100 and a 60-character
    * line give 4+100+60+1 = 165.
    */
   public int getBinarySize(int chunk)
   {
      if (chunk>0) return 0;

      // Size prefix, data or object XML, and the parameter line

      // A contained object forces the type to "Object", as toBinaryBuffer writes it.
      params.put("builtin:type",object!=null ? "Object" : type);
      // The builtin: entries are written into params itself, so they remain in the dictionary
      // after this call.
      params.put("builtin:duration",""+duration);
      params.put("builtin:timestamp", timestamp.asText());
      params.put("builtin:name", name);
      params.put("builtin:width", ""+width);
      params.put("builtin:height", ""+height);
      String p=params.printListLine("%sep%", "%equals%");

      if (object==null)
      {
         return 4+size+p.length()+1;
      }

      String xml=object.toXML();
      return 4+xml.length()+1+p.length()+1;
   }

   public int getBinaryChunkCount()
   {
      return 1;
   }

   public int toBinaryBuffer(int chunk, byte[] buffer, int offset, int length)
   {
      if (chunk>0) return 0;

      // Write data

      int pos=offset;
      int len=0;
      String xml="";

      // A contained object forces the type to "Object", which fromBinaryBuffer uses to choose XML
      // parsing.
      if (object!=null) type="Object";

      params.put("builtin:type",type);
      params.put("builtin:duration",""+duration);
      params.put("builtin:timestamp", timestamp.asText());
      params.put("builtin:name", name);
      params.put("builtin:width", ""+width);
      params.put("builtin:height", ""+height);
      String p=params.printListLine("%sep%", "%equals%");

      if (object!=null)
      {
         xml=object.toXML();
         // size temporarily holds the XML length plus a terminator byte and is reset to 0 once
         // writing ends, so object samples report size 0 afterwards.
         size=xml.length()+1;
      }

      len=4+size+p.length()+1;
      // Returns 0 without writing anything when the available length is smaller than the full
      // record.
      if (len>length) return 0;

      Utils.writeIntToBytes(buffer, pos, size);
      pos+=4;
      if (xml.length()>0)
      {
         Utils.writeStringToBytes(buffer, pos, xml);
      }
      else if (data!=null && size>0)
      {
         System.arraycopy(data, 0, buffer, pos, size);
      }
      pos+=size;
      Utils.writeStringToBytes(buffer, pos, p);
      // The terminator goes in the last byte of the record.
      buffer[offset+len-1]=0;

      if (object!=null) size=0;

      return len;
   }

   public boolean fromBinaryBuffer(int chunk, byte[] buffer, int offset, int length)
   {
      if (chunk>0) return false;

      // Read data

      int pos=offset;

      // The record is the length bytes from offset on.
      if (buffer==null || length<=0) return false;
      if (length<4) return false;

      int dataSize=Utils.readIntFromBytes(buffer, pos);
      pos+=4;
      // The payload must leave room for the final byte. For example, a 20-byte record allows a
      // dataSize of at most 20-4-1 = 15.
      if (dataSize<0 || dataSize>offset+length-pos-1) return false;
      String p=Utils.readStringFromBytes(buffer, pos+dataSize, offset+length-pos-dataSize-1);
      if (p.length()==0) return false;
      params=Utils.splitString(p, "%sep%", "%equals%");
      // At least three parameter entries are required; otherwise reading fails.
      if (params.getCount()<3) return false;

      duration=Utils.str2int(params.get("builtin:duration"));

      String ts=params.get("builtin:timestamp");
      timestamp=new Time(Utils.str2long(ts));

   	type=params.get("builtin:type");

	   name=params.get("builtin:name");
      width=Utils.str2int(params.get("builtin:width"));
      height=Utils.str2int(params.get("builtin:height"));

      // The builtin: keys are removed so that params holds only caller metadata after reading.
      params.remove("builtin:duration");
   	params.remove("builtin:timestamp");
   	params.remove("builtin:name");
      params.remove("builtin:type");
      params.remove("builtin:width");
      params.remove("builtin:height");

      if (dataSize>0)
      {
         if (type.equalsIgnoreCase("Object"))
         {
            // dataSize-1 drops the terminator byte counted into size when writing.
            String x=Utils.readStringFromBytes(buffer, pos, dataSize-1);
            object=createFromXML(x);
            if (object!=null) return true;
            return false;
         }

         size=dataSize;
         data=new byte[size];
         System.arraycopy(buffer, pos, data, 0, size);
      }

      return true;
   }
}
