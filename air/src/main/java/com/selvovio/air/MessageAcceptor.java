package com.selvovio.air;

/**
   Accepts the messages that are not handled by the Communicator itself.
*/

public interface MessageAcceptor
{
   /**
    * Handles a message for the component
    * @param msg Message received
    * @return Reply to the message, or 'null' to only accept it
    */
   public Message acceptMessage(Message msg);
}
