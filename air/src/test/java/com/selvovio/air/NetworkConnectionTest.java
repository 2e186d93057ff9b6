package com.selvovio.air;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

public class NetworkConnectionTest
{
   static int freePort() throws Exception
   {
      ServerSocket socket=new ServerSocket(0);
      int port=socket.getLocalPort();
      socket.close();
      return port;
   }

   @Test
   public void requestsGetRepliesUntilThePeerCloses() throws Exception
   {
      final Vector received=new Vector();
      MessageReceiver receiver=new MessageReceiver()
      {
         public Message receiveMessage(Message msg)
         {
            received.addElement(msg);
            if (!msg.type.equals("ASK")) return null;
            return new Message("server", msg.from, "ANSWER", "42", "");
         }
      };
      int port=freePort();
      IncomingSocketConnector listener=new IncomingSocketConnector(port, new NetMessageProtocol(), receiver);
      assertTrue(listener.init());
      listener.start();

      NetworkConnection con=new NetworkConnection("localhost", port, new NetMessageProtocol());
      Message ask=new Message("client", "server", "ASK");
      Message reply=con.sendReceiveMessage(ask);
      assertEquals("ANSWER", reply.type);
      assertEquals("42", reply.getContent());
      assertEquals(ask.id, reply.isresponse);

      assertEquals("RECEIVE_ACCEPT", con.sendReceiveMessage(new Message("client", "server", "TELL")).type);

      DataSample sample=new DataSample();
      sample.type="raw";
      sample.data=new byte[] {9, 8, 7};
      sample.size=3;
      assertEquals("RECEIVE_ACCEPT", con.sendReceiveMessage(new Message("client", "server", "SAMPLE", sample)).type);
      assertArrayEquals(sample.data, ((DataSample)((Message)received.lastElement()).object).data);

      listener.stopAll();
      listener.join();
      assertNull(con.sendReceiveMessage(new Message("client", "server", "ASK")));
      assertFalse(con.isConnected());

      // destroy frees the port too
      listener=new IncomingSocketConnector(port, new NetMessageProtocol(), receiver);
      assertTrue(listener.init());
      listener.destroy();
      new ServerSocket(port).close();
   }
}
