package com.selvovio.air;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class DataSampleTest
{
   static DataSample again(DataSample sample)
   {
      byte[] buf=new byte[sample.getBinarySize(0)];
      assertEquals(buf.length, sample.toBinaryBuffer(0, buf, 0, buf.length));
      DataSample back=new DataSample();
      assertTrue(back.fromBinaryBuffer(0, buf, 0, buf.length));
      return back;
   }

   @Test
   public void rawSampleComesBackFromBinary()
   {
      DataSample sample=new DataSample();
      sample.type="audio";
      sample.name="mic";
      sample.data=new byte[] {1, 2, 0, (byte)200};
      sample.size=4;
      sample.duration=40;
      sample.width=2;
      sample.params.put("rate", "8000");

      DataSample back=again(sample);
      assertArrayEquals(sample.data, back.data);
      assertEquals(4, back.size);
      assertEquals(40, back.duration);
      assertEquals(2, back.width);
      assertEquals("audio", back.type);
      assertEquals("mic", back.name);
      assertEquals(sample.timestamp.asText(), back.timestamp.asText());
      assertEquals("rate=8000", back.params.printListLine(";", "="));
   }

   @Test
   public void sampleWithObjectFitsItsBinarySize()
   {
      DataSample sample=new DataSample();
      sample.type="video";
      sample.duration=25;
      sample.object=new TCPLocation("host", 1, "X");

      DataSample back=again(sample);
      assertEquals("Object", back.type);
      assertEquals(25, back.duration);
      assertEquals(sample.object.toXML(), back.object.toXML());
   }

   @Test
   public void sampleSitsAtAnOffsetInALargerBuffer()
   {
      DataSample sample=new DataSample();
      sample.type="audio";
      sample.data=new byte[] {1, 2, 3};
      sample.size=3;
      int len=sample.getBinarySize(0);
      byte[] buf=new byte[len+8];
      Arrays.fill(buf, (byte)7);
      assertEquals(len, sample.toBinaryBuffer(0, buf, 5, len));
      assertEquals(7, buf[4]);
      assertEquals(7, buf[len+5]);

      DataSample back=new DataSample();
      assertTrue(back.fromBinaryBuffer(0, buf, 5, len));
      assertArrayEquals(sample.data, back.data);
      assertEquals("audio", back.type);
   }

   @Test
   public void brokenBuffersAreRefused()
   {
      assertFalse(new DataSample().fromBinaryBuffer(0, new byte[3], 0, 3));

      byte[] buf=new byte[20];
      Utils.writeIntToBytes(buf, 0, 16);
      assertFalse(new DataSample().fromBinaryBuffer(0, buf, 0, buf.length));

      // Fewer than three parameter entries
      Utils.writeIntToBytes(buf, 0, 0);
      Utils.writeStringToBytes(buf, 4, "a%equals%1");
      assertFalse(new DataSample().fromBinaryBuffer(0, buf, 0, buf.length));
   }
}
