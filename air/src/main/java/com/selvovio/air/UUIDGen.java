/*
 * Builds random version 4 UUID strings: generateUUID fills 16 bytes from a SecureRandom through
 * nextRandomBytes, sets the version and variant bits, then writes 36 lowercase hex characters with
 * dashes.
 */
package com.selvovio.air;

import java.security.SecureRandom;
import java.util.Random;

public class UUIDGen {
	
	private Random rnd;
	
	public UUIDGen() {
		rnd = new SecureRandom();
	}
	
	public String generateUUID(){
	    byte[] rgcID = new byte[128/8];
	    nextRandomBytes(rgcID);
	    // version 4 (random based) and IETF variant bits
	    rgcID[INDEX_TYPE] &= (byte) 0x0F;
	    rgcID[INDEX_TYPE] |= (byte) 0x40;
	    // Clearing then setting leaves the top two bits of byte 8 as binary 10, so 0xFF becomes
	    // 0xBF.
	    rgcID[INDEX_VARIATION] &= (byte) 0x3F;
	    rgcID[INDEX_VARIATION] |= (byte) 0x80;
	    StringBuffer staID = new StringBuffer(36);
	    for ( int i = 0; i < 16; i++ ) {
	      // Dashes before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 digit grouping.
	      if ( 4 == i || 6 == i || 8 == i || 10 == i ) staID.append('-');
	      int inxByte = rgcID[i];
	      // Masking undoes sign extension, so byte -1 becomes 255 and prints as ff.
	      inxByte &= 0xFF;
	      staID.append(hexChars.charAt(inxByte >> 4));
	      staID.append(hexChars.charAt(inxByte & 0x0F));
	    }
	    return staID.toString();
	}
	
	private void nextRandomBytes(byte[] rgcBuffer) {
	    int length = rgcBuffer.length;
	    int inxBuffer = 0;
	    int rnd = 0;
	    // each random int supplies four bytes, lowest byte first
	    for (;;) {
	      for (int inx = 0; inx < 4; inx++) {
	        // Returning mid-int lets buffers whose length is not a multiple of four fill exactly.
	        if ( inxBuffer == length ) return;
	        if ( 0 == inx ) rnd = this.rnd.nextInt();
	        rgcBuffer[inxBuffer++] = (byte) rnd;
	        rnd >>= 8;
	      }
	    }
	  }
	  
	  private static final byte TYPE_RANDOM_BASED  = 4;

	  private static final byte INDEX_TYPE      = 6;
	  private static final byte INDEX_VARIATION = 8;

	  private static final String hexChars = "0123456789abcdef";

	  public static void main(String[] args) {
		UUIDGen gen = new UUIDGen();
		System.out.println(gen.generateUUID());
	  }
	}
