package com.selvovio.air;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
   NetMessageProtocol sends a message as its XML, preceded by its length in bytes. Where the
   message's object has binary chunks, each follows as its length and its bytes.
*/

public class NetMessageProtocol extends NetProtocol
{
   public NetProtocol makeCopy()
   {
      return new NetMessageProtocol();
   }

   public boolean writeMessage(OutputStream out, Message msg) throws IOException
   {
      // One message goes out in one piece
      DataOutputStream data=new DataOutputStream(new BufferedOutputStream(out));
      byte[] xml=msg.toXML().getBytes("UTF-8");
      data.writeInt(xml.length);
      data.write(xml);

      for (int i=0; msg.object!=null && i<msg.object.getBinaryChunkCount(); i++)
      {
         byte[] buf=new byte[msg.object.getBinarySize(i)];
         if (msg.object.toBinaryBuffer(i, buf, 0, buf.length)!=buf.length) return false;
         data.writeInt(buf.length);
         data.write(buf);
      }
      data.flush();
      return true;
   }

   public Message readMessage(InputStream in) throws IOException
   {
      DataInputStream data=new DataInputStream(in);
      byte[] xml=new byte[data.readInt()];
      data.readFully(xml);
      BaseObject obj=BaseObject.createFromXML(new String(xml, "UTF-8"));
      if (!(obj instanceof Message)) return null;

      Message msg=(Message)obj;
      for (int i=0; msg.object!=null && i<msg.object.getBinaryChunkCount(); i++)
      {
         byte[] buf=new byte[data.readInt()];
         data.readFully(buf);
         msg.object.fromBinaryBuffer(i, buf, 0, buf.length);
      }
      return msg;
   }
}
