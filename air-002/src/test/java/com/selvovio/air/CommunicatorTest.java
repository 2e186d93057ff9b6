/*
 * Starts a CNS stub on a port the system reports as free and checks two behaviours of
 * Communicator. One test checks that a component that has shut down stops answering pings once the
 * pause has passed. The other checks that init fails while no CNS listens and succeeds once one is
 * started. Each test releases its Communicators and the CNS in a finally block, so cleanup runs
 * even when an assertion fails.
 */
package com.selvovio.air;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

import stubs.CNS;

/** Tests the second part's own Communicator against the CNS stand-in. */
public class CommunicatorTest
{
   @Test
   public void shutdownHolds() throws Exception
   {
      // Opening and closing a socket on port 0 yields a port number that was free just before, on
      // which the CNS stub is then started.
      ServerSocket socket=new ServerSocket(0);
      int cnsPort=socket.getLocalPort();
      socket.close();
      CNS cns=new CNS(cnsPort, "../stubs/cns-config.xml");
      cns.start();
      Communicator robot=new Communicator("Robot", "localhost", cnsPort);
      Communicator viewer=new Communicator("Viewer", "localhost", cnsPort);
      try
      {
         assertTrue(robot.init());
         assertTrue(viewer.init());
         assertTrue(viewer.ping("Robot"));

         robot.shutdown();
         // Longer than the Maintainer's period
         Utils.pause(6200);
         assertFalse(viewer.ping("Robot"));
      }
      finally
      {
         robot.shutdown();
         viewer.shutdown();
         cns.shutdown();
      }
   }

   @Test
   public void initFindsTheCNSOnceItRuns() throws Exception
   {
      ServerSocket socket=new ServerSocket(0);
      int cnsPort=socket.getLocalPort();
      socket.close();
      Communicator robot=new Communicator("Robot", "localhost", cnsPort);
      // No CNS listens on that port yet, so the first init must fail.
      assertFalse(robot.init());

      CNS cns=new CNS(cnsPort, "../stubs/cns-config.xml");
      cns.start();
      try
      {
         assertTrue(robot.init());
      }
      finally
      {
         robot.shutdown();
         cns.shutdown();
      }
   }
}
