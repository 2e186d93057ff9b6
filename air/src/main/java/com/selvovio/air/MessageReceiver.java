package com.selvovio.air;

/**
   Receives the messages that arrive on a connection.
*/

public interface MessageReceiver
{
   /**
    * Handles a message that arrived
    * @param msg Message received
    * @return Reply to the message, or 'null' to only accept it
    */
   public Message receiveMessage(Message msg);
}
