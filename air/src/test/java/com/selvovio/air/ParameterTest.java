package com.selvovio.air;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParameterTest
{
   @Test
   public void valuesKeepTypeAndRange()
   {
      Parameter speed=new Parameter("<parameter name=\"Speed\" type=\"Integer\" default=\"5\" min=\"0\" max=\"10\"/>");
      assertEquals(5, speed.getInteger());
      assertFalse(speed.set("fast"));
      assertFalse(speed.set("7.5"));
      assertFalse(speed.set("11"));
      assertFalse(speed.setInteger(-1));
      assertTrue(speed.set("10"));
      assertFalse(speed.increment(1));
      assertTrue(speed.decrement(10));
      assertFalse(speed.decrement(1));
      assertEquals("0", speed.getAsString());
      assertTrue(speed.reset());
      assertEquals(5, speed.getInteger());
      assertFalse(speed.addItem("x"));

      Parameter gain=new Parameter("<parameter name=\"Gain\" type=\"Double\" default=\"0.5\" min=\"0\" max=\"1\"/>");
      assertTrue(gain.setDouble(0.75));
      assertFalse(gain.set("loud"));
      assertFalse(gain.increment(1));
      assertEquals(0.75, gain.getDouble(), 0);

      Parameter mode=new Parameter("<parameter name=\"Mode\" type=\"String\" default=\"auto\"/>");
      assertTrue(mode.set("12 steps"));
      assertFalse(mode.increment(1));
   }

   @Test
   public void collectionItemsAreAddedAndRemoved()
   {
      Parameter targets=new Parameter("<parameter name=\"Targets\" type=\"Collection\" default=\"door,window\"/>");
      assertTrue(targets.addItem("roof"));
      assertFalse(targets.addItem("a,b"));
      assertTrue(targets.removeItem("door"));
      assertFalse(targets.removeItem("door"));
      assertEquals("window,roof", targets.getAsString());
      assertTrue(targets.reset());
      assertEquals(2, targets.values.getCount());
   }
}
