package com.selvovio.air;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
   NetProtocol writes messages to and reads them from a network connection.
*/

public abstract class NetProtocol
{
   /**
    * Creates a new protocol of the same kind, for another connection
    * @return New protocol
    */
   public abstract NetProtocol makeCopy();

   /**
    * Writes one message
    * @param out Stream to write to
    * @param msg Message to write
    * @return 'false' if the message could not be written whole
    */
   public abstract boolean writeMessage(OutputStream out, Message msg) throws IOException;

   /**
    * Reads one message, waiting until it arrives
    * @param in Stream to read from
    * @return Message read, or 'null' if the data is no message
    */
   public abstract Message readMessage(InputStream in) throws IOException;
}
