package com.selvovio.air;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
   NetworkConnection sends messages over a socket and waits for their replies. Its thread reads
   what arrives: replies go to the waiting sender, requests to the messageReceiver, whose reply
   is written back.
*/

public class NetworkConnection extends Thread
{
   /** Time to wait for a reply, in milliseconds. */
   static final int REPLY_TIMEOUT = 10000;

   public String name = "";
   public MessageReceiver messageReceiver = null;
   Socket socket;
   NetProtocol netProtocol;
   IncomingSocketConnector parent = null;
   InputStream in;
   OutputStream out;
   boolean connected = true;
   Vector replies = new Vector();

   /**
    * Connects to a listening socket
    * @param addr Network address
    * @param port Port
    * @param np Protocol of the connection
    * @throws IOException if the connection cannot be made
    */
   public NetworkConnection(String addr, int port, NetProtocol np) throws IOException
   {
      this(new Socket(addr, port), np, null, null);
   }

   /**
    * Takes over an accepted socket
    * @param s Socket of the connection
    * @param np Protocol of the connection
    * @param receiver Receiver of the requests that arrive
    * @param isc Listener that accepted the socket, told when the connection ends, or 'null'
    * @throws IOException if the socket is not usable
    */
   public NetworkConnection(Socket s, NetProtocol np, MessageReceiver receiver, IncomingSocketConnector isc) throws IOException
   {
      socket=s;
      netProtocol=np;
      messageReceiver=receiver;
      parent=isc;
      in=socket.getInputStream();
      out=socket.getOutputStream();
      setDaemon(true);
      start();
   }

   public void run()
   {
      try
      {
         while (connected)
         {
            Message msg=netProtocol.readMessage(in);
            if (msg==null) break;

            if (msg.isresponse.length()>0)
            {
               synchronized (replies)
               {
                  replies.addElement(msg);
                  replies.notifyAll();
               }
            }
            else if (messageReceiver!=null)
            {
               Message reply=messageReceiver.receiveMessage(msg);
               if (reply==null) reply=new Message(msg.to, msg.from, "RECEIVE_ACCEPT");
               reply.isresponse=msg.id;
               write(reply);
            }
         }
      }
      catch (Exception e) {}

      destroy();
      if (parent!=null) parent.connectionIsDone(this);
   }

   boolean write(Message msg)
   {
      synchronized (out)
      {
         try
         {
            return netProtocol.writeMessage(out, msg);
         }
         catch (IOException e)
         {
            destroy();
            return false;
         }
      }
   }

   /**
    * Sends a message and waits for its reply
    * @param msg Message to send
    * @return Reply, or 'null' if it did not arrive in time or the connection was lost
    */
   public Message sendReceiveMessage(Message msg)
   {
      if (!connected || !write(msg)) return null;

      long end=System.currentTimeMillis()+REPLY_TIMEOUT;
      synchronized (replies)
      {
         while (connected && System.currentTimeMillis()<end)
         {
            for (int i=0; i<replies.size(); i++)
            {
               Message reply=(Message)replies.elementAt(i);
               if (reply.isresponse.equals(msg.id))
               {
                  replies.removeElementAt(i);
                  return reply;
               }
            }
            try
            {
               replies.wait(Math.max(1, end-System.currentTimeMillis()));
            }
            catch (InterruptedException e) {}
         }
      }
      return null;
   }

   /**
    * Tells the CNS that this connection carries the messages for a component. From then on the
    * requests that arrive are handed to the receiver.
    * @param receiver Receiver of the requests
    * @param compName Name of the component
    * @return 'true' if the CNS accepted
    */
   public boolean initializeAsReceiver(MessageReceiver receiver, String compName)
   {
      messageReceiver=receiver;
      Message reply=sendReceiveMessage(new Message(compName, "CNS", "RECEIVER_INIT", compName, ""));
      if (reply!=null && reply.type.equals("RECEIVE_ACCEPT")) return true;

      messageReceiver=null;
      return false;
   }

   public boolean isConnected()
   {
      return connected;
   }

   /**
    * Closes the connection
    */
   public void destroy()
   {
      connected=false;
      try
      {
         socket.close();
      }
      catch (IOException e) {}
      synchronized (replies)
      {
         replies.notifyAll();
      }
   }
}
