package com.selvovio.air;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Vector;

/**
   IncomingSocketConnector listens to incoming sockets.
*/

public class IncomingSocketConnector extends Thread
{
   int port;
   NetProtocol netProtocol;
   ServerSocket serverSocket;
   MessageReceiver messageReceiver;
   Vector connectionList = new Vector();
   volatile boolean shouldBeRunning = true;

   public IncomingSocketConnector(int setPort, NetProtocol np, MessageReceiver dest)
   {
   	port=setPort;
   	netProtocol=np;
   	messageReceiver=dest;
   }

   /**
    * Destructor for this class. The NetworkConnections are destroyed as well and the port is freed.
    */
   public void destroy()
   {
      // A running loop closes the server socket itself when it ends
      stopAll();
      if (!isAlive())
      {
         try
         {
            serverSocket.close();
         }
         catch (Exception ex) {}
      }
      Enumeration e=connectionList.elements();
      while (e!=null && e.hasMoreElements())
      {
         NetworkConnection nc=(NetworkConnection)e.nextElement();
         if (nc!=null) nc.destroy();
      }
   }

   /**
    * Creates the ServerSocket. This function might fail if the ServerSocket
    * cannot be bound to the specified port.
    * @return TRUE if function succeeded
    */
   public boolean init()
   {
      try
      {
         serverSocket=new ServerSocket(port);
         // The 50 ms accept timeout lets the run loop recheck shouldBeRunning, so stopAll takes
         // effect within about one timeout.
         serverSocket.setSoTimeout(50);
      }
      catch (Exception e)
      {
         System.out.println("Error code ISC-1");
         return false;
      }

   	try
      {
         // A port of 0 makes the socket pick a free port, so this check then fails and init
         // returns false.
         if (serverSocket.getLocalPort()!=port)
         {
            System.out.println("Error binding to port "+port);
            serverSocket=null;
            return false;
         }
   	}
   	catch (Exception e)
      {
         System.out.println("Error code ISC-2");
      	return false;
   	}
      return true;
   }

   public void stopAll()
   {
   	shouldBeRunning=false;
   }

   public void run()
   {
      int portCounter=0;
      Socket newSocket=null;

      for (; shouldBeRunning; )
      {
	      newSocket=null;
         try
         {
            // A SocketTimeoutException is the normal outcome when nobody connects and is ignored.
            newSocket=serverSocket.accept();
	      }
	      catch (SocketTimeoutException e){	}
	      catch (Exception e)
         {
            System.out.println("Error code ISC-2");
	      }

	      if (newSocket!=null)
         {
            NetworkConnection nc=null;

            try
            {
               // Each connection gets its own copy of the protocol from makeCopy and a name from a
               // counter: "0", "1", "2" and so on.
               nc=new NetworkConnection(newSocket, netProtocol.makeCopy(), messageReceiver, this);
               // Give each connection a different name
               nc.name=""+portCounter;
               portCounter++;
            }
            catch (Exception e)
            {
               System.out.println("Error code ISC-3");
               nc=null;
            }

            if (nc!=null) connectionList.addElement(nc);
   		}

   		Thread.yield();
   	} // for (; shouldBeRunning; )

      // Destroy all connections
      Enumeration e=connectionList.elements();
      while (e!=null && e.hasMoreElements())
      {
         NetworkConnection nc=(NetworkConnection)e.nextElement();
         if (nc!=null) nc.destroy();
      }
      try
      {
         serverSocket.close();
      }
      catch (Exception ex) {}
	}

   /**
    * Called by a NetworkConnection when it is about to quit processing.
    * Removes the connection from the list.
    */

   public void connectionIsDone(NetworkConnection nc)
   {
   	connectionList.removeElement(nc);
   }
}
