/*
   Stand-in for the central name server (CNS) and its Config service. The real server is
   another program that can't be had here; this small replacement does the work the
   Communicator asks of it, with the library's own classes:
   BIND / BIND_NOLISTEN, RECEIVER_INIT, RESOLVE_REQUEST, PING, Config GET_ENTRY (read from the
   config file) and forwarding to components over their receiving connections.
   Start: java -cp air/target/classes stubs/CNS.java PORT stubs/cns-config.xml
*/
package stubs;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

import com.selvovio.air.Message;
import com.selvovio.air.MessageReceiver;
import com.selvovio.air.NetMessageProtocol;
import com.selvovio.air.NetworkConnection;
import com.selvovio.air.ObjectDictionary;
import com.selvovio.air.TCPLocation;
import com.selvovio.air.TextDictionary;
import com.selvovio.air.Utils;
import com.selvovio.air.XMLElement;

@SuppressWarnings("unchecked")
public class CNS extends Thread
{
   ServerSocket serverSocket;
   XMLElement config;
   ObjectDictionary locations = new ObjectDictionary();   // [String - TCPLocation]
   ObjectDictionary receivers = new ObjectDictionary();   // [String - NetworkConnection]
   Vector connections = new Vector();

   /** One accepted connection; knows its socket to tell the peer's address. */
   class Peer implements MessageReceiver
   {
      Socket socket;
      NetworkConnection con;

      public synchronized Message receiveMessage(Message msg)
      {
         return handle(this, msg);
      }
   }

   public CNS(int port, String configFile) throws IOException
   {
      config=Utils.xmlGetRootNodeFromXML(new String(Files.readAllBytes(Paths.get(configFile)), "UTF-8"));
      serverSocket=new ServerSocket(port);
   }

   public void run()
   {
      try
      {
         while (true)
         {
            Peer peer=new Peer();
            peer.socket=serverSocket.accept();
            // The peer's lock holds its first message back until its connection is set
            synchronized (peer)
            {
               peer.con=new NetworkConnection(peer.socket, new NetMessageProtocol(), peer, null);
               connections.addElement(peer.con);
            }
         }
      }
      catch (IOException e) {}
   }

   /** Stops listening and closes every connection. */
   public void shutdown()
   {
      try
      {
         serverSocket.close();
         // The port is free once the accepting thread has left
         join();
      }
      catch (Exception e) {}
      for (int i=0; i<connections.size(); i++) ((NetworkConnection)connections.elementAt(i)).destroy();
   }

   /** Assigns the component's port and remembers where it is. */
   synchronized int bind(Peer peer, Message msg)
   {
      int port=assignPort(msg);
      locations.put(msg.from, new TCPLocation(peer.socket.getInetAddress().getHostAddress(), port, msg.from));
      return port;
   }

   int assignPort(Message msg)
   {
      if (msg.type.equals("BIND_NOLISTEN")) return TCPLocation.NO_LISTEN;
      if (msg.object instanceof TCPLocation && ((TCPLocation)msg.object).port>0) return ((TCPLocation)msg.object).port;

      // The next port that no other component holds and that can be bound now
      for (int port=serverSocket.getLocalPort()+1; ; port++)
      {
         boolean taken=false;
         for (int i=0; i<locations.getCount(); i++)
         {
            TCPLocation loc=(TCPLocation)locations.get(i);
            if (loc.port==port && !loc.name.equals(msg.from)) taken=true;
         }
         if (taken) continue;
         try
         {
            new ServerSocket(port).close();
            return port;
         }
         catch (IOException e) {}
      }
   }

   Message handle(Peer peer, Message msg)
   {
      if (msg.to.equals("Config") && msg.type.equals("GET_ENTRY")) return configEntry(msg);
      if (msg.to.length()>0 && !msg.to.equalsIgnoreCase("CNS")) return forward(msg);

      if (msg.type.equals("BIND") || msg.type.equals("BIND_NOLISTEN"))
      {
         return new Message("CNS", msg.from, "BIND_ACCEPT", ""+bind(peer, msg), "");
      }
      else if (msg.type.equals("RECEIVER_INIT"))
      {
         receivers.put(msg.from, peer.con);
         return null;
      }
      else if (msg.type.equals("RESOLVE_REQUEST"))
      {
         TCPLocation loc=(TCPLocation)locations.get(msg.getContent());
         if (loc==null || !loc.isValid()) return new Message("CNS", msg.from, "RESOLVE_FAILED", msg.getContent(), "");

         Message reply=new Message("CNS", msg.from, "RESOLVE_SUCCESS", loc);
         reply.language="xml";
         return reply;
      }
      else if (msg.type.equals("PING"))
      {
         return new Message("CNS", msg.from, "PING_SUCCESS");
      }
      return new Message("CNS", msg.from, "UNKNOWN_REQUEST", msg.type, "");
   }

   Message forward(Message msg)
   {
      NetworkConnection con=(NetworkConnection)receivers.get(msg.to);
      Message reply=null;
      if (con!=null && con.isConnected()) reply=con.sendReceiveMessage(msg);
      if (reply==null) return new Message("CNS", msg.from, "FORWARD_FAILED", msg.to, "");
      return reply;
   }

   /** Entry "Global": the global entries as TextDictionary; else the named component's element. */
   Message configEntry(Message msg)
   {
      Enumeration children=config.enumerateChildren();
      while (children.hasMoreElements())
      {
         XMLElement entry=(XMLElement)children.nextElement();
         if (msg.getContent().equals("Global") && entry.getName().equals("global"))
         {
            TextDictionary global=new TextDictionary();
            for (int i=0; i<entry.getChildren().size(); i++)
            {
               XMLElement item=(XMLElement)entry.getChildren().elementAt(i);
               global.put(item.getName(), item.getContent());
            }
            return new Message("Config", msg.from, "ENTRY", global);
         }
         if (entry.getName().equals("component") && entry.getStringAttribute("name").equals(msg.getContent()))
         {
            return new Message("Config", msg.from, "ENTRY", entry.toString(), "xml");
         }
      }
      return new Message("Config", msg.from, "NO_ENTRY", msg.getContent(), "");
   }

   public static void main(String[] args) throws IOException
   {
      CNS cns=new CNS(Integer.parseInt(args[0]), args[1]);
      System.out.println("CNS stand-in listening on port "+args[0]);
      cns.start();
   }
}
