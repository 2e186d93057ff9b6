package com.selvovio.air;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.CNS;

public class CommunicatorTest
{
   static final String CONFIG = "../stubs/cns-config.xml";

   int cnsPort;
   CNS cns;
   Vector components = new Vector();

   /** A component that records what it accepts and answers HELLO. */
   class Component extends Communicator
   {
      Vector accepted = new Vector();

      Component(String name)
      {
         super(name, "localhost", cnsPort);
         components.addElement(this);
      }

      public Message acceptMessage(Message msg)
      {
         accepted.addElement(msg.type);
         if (!msg.type.equals("HELLO")) return null;
         return new Message(compName, msg.from, "HELLO_REPLY", "hi "+msg.from, "");
      }
   }

   @Before
   public void startCNS() throws Exception
   {
      cnsPort=NetworkConnectionTest.freePort();
      cns=new CNS(cnsPort, CONFIG);
      cns.start();
   }

   @After
   public void stopAll()
   {
      for (int i=0; i<components.size(); i++) ((Communicator)components.elementAt(i)).shutdown();
      cns.shutdown();
   }

   @Test
   public void initBindsListensAndReadsItsConfiguration()
   {
      Component robot=new Component("Robot");
      assertTrue(robot.init());
      assertTrue(robot.isConnected());
      assertTrue(robot.incomingListener.isAlive());
      assertEquals("5", robot.getParameterString("Speed"));
      assertEquals("Lab", robot.globalInfo.get("site"));

      Component viewer=new Component("Viewer");
      assertTrue(viewer.initNoListen());
      assertEquals(robot.incomingListener.port, viewer.resolve("Robot").port);
   }

   @Test
   public void initFindsTheCNSOnceItRuns() throws Exception
   {
      cns.shutdown();
      Component robot=new Component("Robot");
      assertFalse(robot.init());

      cns=new CNS(cnsPort, CONFIG);
      cns.start();
      assertTrue(robot.init());
   }

   @Test
   public void resolvedComponentIsMessagedDirectly()
   {
      Component robot=new Component("Robot");
      Component viewer=new Component("Viewer");
      assertTrue(robot.init());
      assertTrue(viewer.init());

      Message reply=viewer.sendReceiveMessage("Robot", new Message("Viewer", "Robot", "HELLO"));
      assertEquals("hi Viewer", reply.getContent());
      assertTrue(viewer.sendConnections.containsKey("Robot"));
      assertTrue(viewer.sendMessage("Robot", new Message("Viewer", "Robot", "NOTE")));
      assertEquals("NOTE", robot.accepted.lastElement());
   }

   @Test
   public void nonListeningComponentIsReachedThroughTheCNS()
   {
      Component robot=new Component("Robot");
      Component viewer=new Component("Viewer");
      assertTrue(robot.init());
      assertTrue(viewer.initNoListen());

      assertNull(robot.resolve("Viewer"));
      Message reply=robot.sendReceiveMessage("Viewer", new Message("Robot", "Viewer", "HELLO"));
      assertEquals("hi Robot", reply.getContent());
      assertTrue(robot.sendMessage("Viewer", new Message("Robot", "Viewer", "NOTE")));
      assertNull(robot.sendReceiveMessage("Nobody", new Message("Robot", "Nobody", "HELLO")));
   }

   @Test
   public void pingTellsLiveFromUnknown()
   {
      Component robot=new Component("Robot");
      Component viewer=new Component("Viewer");
      assertTrue(robot.init());
      assertTrue(viewer.initNoListen());

      assertTrue(viewer.ping("Robot"));
      assertTrue(robot.ping("Viewer"));
      assertFalse(viewer.ping("Nobody"));
   }

   @Test
   public void parametersAreTunedRemotely()
   {
      Component robot=new Component("Robot");
      Component tuner=new Component("Tuner");
      assertTrue(robot.init());
      assertTrue(tuner.init());

      assertEquals(3, tuner.getParameterSpecs("Robot").getCount());
      assertEquals("0.5", tuner.getParameterSpec("Robot", "Gain").getAsString());
      assertNull(tuner.getParameterSpec("Robot", "Nope"));
      assertEquals("5", tuner.getParameter("Robot", "Speed"));

      assertTrue(tuner.parameterSet("Robot", "Speed", "7", "Tuner"));
      assertEquals(7, robot.getParameterInteger("Speed"));
      assertFalse(tuner.parameterSetInteger("Robot", "Speed", 11, "Tuner"));
      assertFalse(tuner.parameterSet("Robot", "Nope", "1", "Tuner"));
      assertEquals(Parameter.PARAM_ERROR, tuner.getParameterInteger("Robot", "Nope"));

      assertTrue(tuner.parameterAddItem("Robot", "Targets", "roof", "Tuner"));
      assertTrue(tuner.parameterRemoveItem("Robot", "Targets", "door", "Tuner"));
      assertEquals("window,roof", robot.getParameterString("Targets"));

      assertTrue(tuner.parameterIncrease("Robot", "Speed", 3, "Tuner"));
      assertFalse(tuner.parameterIncrease("Robot", "Speed", 1, "Tuner"));
      assertTrue(tuner.parameterDecrease("Robot", "Speed", 10, "Tuner"));
      assertEquals("0", tuner.getParameter("Robot", "Speed"));
      assertTrue(tuner.parameterReset("Robot", "Speed", "Tuner"));
      assertEquals("5", robot.getParameterString("Speed"));

      String[] notices= {"AIR.Param.Set", "AIR.Param.Set.Complete", "AIR.Param.Set.Failed", "AIR.Param.AddItem.Complete",
                         "AIR.Param.RemoveItem.Complete", "AIR.Param.Tweak.Up.Complete", "AIR.Param.Tweak.Up.Failed",
                         "AIR.Param.Tweak.Down.Complete", "AIR.Param.Reset.Complete"};
      for (int i=0; i<notices.length; i++) assertTrue(notices[i], tuner.accepted.contains(notices[i]));
   }

   @Test
   public void statusPriorityAndWakeupAreAnswered()
   {
      Component robot=new Component("Robot");
      Component viewer=new Component("Viewer");
      assertTrue(robot.init());
      assertTrue(viewer.initNoListen());

      assertEquals("PRIORITY_SET_SUCCESS", viewer.sendReceiveMessage("Robot", new Message("Viewer", "Robot", "PRIORITY_SET", "70", "")).type);
      assertEquals("70", viewer.sendReceiveMessage("Robot", new Message("Viewer", "Robot", "PRIORITY_GET")).getContent());

      ObjectDictionary wakeup=new ObjectDictionary();
      wakeup.put("PhaseSpec", new RawXML("<phase name=\"alert\" />"));
      wakeup.put("RetrievedMessages", new ObjectCollection());
      wakeup.put("TriggerMessage", new Message("Sensor", "Robot", "ALARM"));
      assertTrue(viewer.sendMessage("Robot", new Message("Viewer", "Robot", "AIR.Instruct.Wakeup", wakeup)));

      robot.setStatus("Mood", "fine");
      TextDictionary status=(TextDictionary)viewer.sendReceiveMessage("Robot", new Message("Viewer", "Robot", "STATUS")).object;
      assertEquals("fine", status.get("Mood"));
      assertEquals("1", status.get("MsgReceived"));
      assertTrue(status.get("LastMsgWoken").endsWith(" | ALARM | Sensor | Viewer"));
   }

   @Test
   public void componentBindsAgainAfterTheCNSRestarts() throws Exception
   {
      Component robot=new Component("Robot");
      assertTrue(robot.init());
      int port=robot.incomingListener.port;

      cns.shutdown();
      cns=new CNS(cnsPort, CONFIG);
      cns.start();

      Component viewer=new Component("Viewer");
      assertTrue(viewer.initNoListen());
      long end=System.currentTimeMillis()+20000;
      while (viewer.resolve("Robot")==null && System.currentTimeMillis()<end) Utils.pause(200);
      assertEquals(port, viewer.resolve("Robot").port);
      assertTrue(viewer.ping("Robot"));
      assertTrue(robot.ping("Viewer"));
   }

   @Test
   public void shutdownHolds()
   {
      Component robot=new Component("Robot");
      Component viewer=new Component("Viewer");
      assertTrue(robot.init());
      assertTrue(viewer.init());
      assertTrue(viewer.ping("Robot"));

      robot.shutdown();
      // The listener stops within its accept timeout
      Utils.pause(200);
      assertFalse(viewer.ping("Robot"));
      // Longer than the Maintainer's period
      Utils.pause(6000);
      assertFalse(viewer.ping("Robot"));
   }
}
