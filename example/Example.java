/*
   Example: two components talk through the CNS. Start the CNS stand-in first, then
   java -cp air/target/classes example/Example.java localhost PORT
*/
import com.selvovio.air.Communicator;
import com.selvovio.air.Message;

public class Example
{
   /** A component that answers HELLO messages. */
   static class Robot extends Communicator
   {
      Robot(String cnsAddr, int cnsPort)
      {
         super("Robot", cnsAddr, cnsPort);
      }

      /**
       * Returns null for every type except HELLO; a HELLO gets a HELLO_REPLY addressed back to the
       * sender named in msg.from.
       */
      public Message acceptMessage(Message msg)
      {
         if (!msg.type.equals("HELLO")) return null;
         return new Message("Robot", msg.from, "HELLO_REPLY", "Hello, "+msg.from, "English");
      }
   }

   public static void main(String[] args)
   {
      // args[0] is the CNS host and args[1] its port; a missing or non-numeric port throws here,
      // before any component is created.
      int port=Integer.parseInt(args[1]);
      Robot robot=new Robot(args[0], port);
      // Robot is initialised before the Viewer exists, so the ping and parameter calls below have
      // a running target.
      System.out.println("Robot init: "+robot.init()+", Speed from config: "+robot.getParameterString("Speed"));

      Communicator viewer=new Communicator("Viewer", args[0], port);
      System.out.println("Viewer initNoListen: "+viewer.initNoListen());

      System.out.println("ping Robot: "+viewer.ping("Robot"));
      System.out.println("Speed on Robot: "+viewer.getParameterString("Robot", "Speed"));
      // Speed is read before and after this call so the printed pair shows whether the set took
      // effect.
      System.out.println("set Speed to 8: "+viewer.parameterSetInteger("Robot", "Speed", 8, "Viewer"));
      System.out.println("Speed on Robot: "+viewer.getParameterString("Robot", "Speed"));

      Message reply=viewer.sendReceiveMessage("Robot", new Message("Viewer", "Robot", "HELLO"));
      // A null reply prints as "none".
      System.out.println("reply to HELLO: "+(reply==null ? "none" : reply.type+" \""+reply.getContent()+"\""));

      viewer.shutdown();
      robot.shutdown();
      System.out.println("both shut down");
   }
}
