package com.selvovio.air;

/**
   Interface of every object that travels in messages: besides its XML form an object can
   carry binary chunks, which are sent after the message's XML.
*/

public interface AIRBase
{
   /**
    * Gets the number of bytes that toBinaryBuffer writes for a chunk
    * @param chunk Index of the chunk
    * @return Size of the chunk in bytes
    */
   public int getBinarySize(int chunk);

   /**
    * Gets the number of binary chunks of the object
    * @return Number of chunks, 0 for objects without binary content
    */
   public int getBinaryChunkCount();

   /**
    * Writes a chunk into a buffer
    * @param chunk Index of the chunk
    * @param buf Buffer to write into
    * @param offset Position in the buffer where the chunk starts
    * @param length Number of bytes available from the offset on
    * @return Number of bytes written, 0 if nothing was written
    */
   public int toBinaryBuffer(int chunk, byte[] buf, int offset, int length);

   /**
    * Reads a chunk from a buffer
    * @param chunk Index of the chunk
    * @param buf Buffer to read from
    * @param offset Position in the buffer where the chunk starts
    * @param length Number of bytes of the chunk
    * @return 'true' if the chunk was read
    */
   public boolean fromBinaryBuffer(int chunk, byte[] buf, int offset, int length);
}
