package com.selvovio.air;

import static org.junit.Assert.*;

import org.junit.Test;

public class XMLRoundTripTest
{
   static BaseObject again(BaseObject obj)
   {
      return BaseObject.createFromXML(obj.toXML());
   }

   @Test
   public void everyTypeComesBackFromItsOwnXML()
   {
      Message msg=new Message("A", "B", "TELL", "a <b> & \"c\"\n  d", "English");
      msg.object=new TCPLocation("host", 4711, "Robot");
      msg.inReplyTo=new Reference(new Message("B", "A", "ASK"));
      msg.addReferenceToHistory(new Message("C", "A", "SET"), "A");
      Message msgBack=(Message)again(msg);
      assertEquals(msg.toXML(), msgBack.toXML());
      assertEquals("a <b> & \"c\"\n  d", msgBack.getContent());
      assertEquals("Robot", ((TCPLocation)msgBack.object).name);

      TextDictionary dict=new TextDictionary();
      dict.put("k", "v");
      dict.put("x", "y=1");
      assertEquals("k=v;x=y=1", ((TextDictionary)again(dict)).printListLine(";", "="));

      ObjectDictionary objects=new ObjectDictionary();
      objects.put("where", new TCPLocation("host", 1, "X"));
      objects.put("dict", dict);
      assertEquals(objects.toXML(), again(objects).toXML());

      TextCollection col=new TextCollection();
      col.add("one");
      col.add("");
      assertEquals(col.toXML(), again(col).toXML());
      assertEquals(2, ((TextCollection)again(col)).getCount());

      Parameter param=new Parameter("<parameter name=\"Speed\" type=\"Integer\" default=\"5\" min=\"0\" max=\"10\"/>");
      param.set("7");
      assertEquals(param.toXML(), again(param).toXML());

      Time time=new Time(1234567890123456L);
      assertEquals(time.asText(), ((Time)again(time)).asText());

      InfoItem item=new InfoItem();
      item.setEntry("GPS", "52.5,13.4");
      item.setTime("Seen", time);
      InfoItem itemBack=(InfoItem)again(item);
      assertEquals(item.id, itemBack.id);
      assertEquals("52.5,13.4", itemBack.getEntry("gps"));
      assertEquals(time.asText(), itemBack.getTime("seen").asText());

      ConnectionProfile profile=new ConnectionProfile("link");
      profile.setSpeed(100, 200);
      assertEquals(profile.toXML(), again(profile).toXML());

      assertEquals(msg.inReplyTo.toXML(), again(msg.inReplyTo).toXML());

      PerfStat stat=new PerfStat(Utils.xmlGetRootNodeFromXML("<perfstat cpu=\"5\"><load>0.3</load></perfstat>"));
      assertTrue(again(stat) instanceof PerfStat);
      assertEquals(stat.toXML(), again(stat).toXML());

      BaseObject raw=BaseObject.createFromXML("<phase step=\"1\">go<next/></phase>");
      assertTrue(raw instanceof RawXML);
      assertEquals(raw.toXML(), again(raw).toXML());

      assertNull(BaseObject.createFromXML("<unclosed>"));
      assertNull(BaseObject.createFromXML(""));
   }

   @Test
   public void infoItemKeepsItsObject()
   {
      InfoItem item=new InfoItem();
      item.object=new TCPLocation("host", 1, "X");
      InfoItem back=(InfoItem)again(item);
      assertTrue(back.object instanceof TCPLocation);
      assertNull(back.getEntry("object"));
   }

   @Test
   public void infoItemFindsCapitalisedNamesFromXML()
   {
      InfoItem item=(InfoItem)BaseObject.createFromXML(
         "<infoitem id=\"i1\"><GPS>52.5,13.4</GPS><Seen sec=\"1700000000\" usec=\"5\"/></infoitem>");
      assertEquals("52.5,13.4", item.getEntry("GPS"));
      assertNotNull(item.getTime("seen"));
   }

   @Test
   public void connectionProfileKeepsHistorySizeAndDirect()
   {
      ConnectionProfile profile=new ConnectionProfile("link");
      profile.maxConnectionHistory=7;
      profile.isDirectlyConnected=true;
      ConnectionProfile back=(ConnectionProfile)again(profile);
      assertEquals(7, back.maxConnectionHistory);
      assertTrue(back.isDirectlyConnected);

      // A second ago, 1000 bytes: the average is about 1000 bytes per second
      back.addDataStat(1000, 0, new Time(Utils.str2long(new Time().asText())-1000000));
      assertTrue(back.getAvgUpload()>500);
   }

   @Test
   public void newConnectionProfileAveragesWhatItMeasures()
   {
      ConnectionProfile profile=new ConnectionProfile("wan");
      long now=Utils.str2long(new Time().asText());
      profile.addDataStat(2000, 500, new Time(now-2000000));
      profile.addDataStat(4000, 1500, new Time(now-1000000));
      assertEquals(6000, profile.getTotalUpload(), 0);
      assertTrue(profile.getAvgUpload()>0);
      assertTrue(profile.getAvgDownload()>0);
   }
}
