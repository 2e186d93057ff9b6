package com.selvovio.air;

import java.util.Enumeration;
import java.util.Vector;

/**
   Message is what components send each other: sender, receiver, type, a text content and an
   optional object.
*/

public class Message extends BaseObject
{
   public String id = "";
   public String from = "";
   public String to = "";
   public String type = "";
   public String content = "";
   public String language = "";
   public BaseObject object = null;
   /** The content as XML element, where the language is "xml" and the content parses. */
   public XMLElement xmlContentNode = null;
   /** Id of the message this one replies to, empty if it is no reply. */
   public String isresponse = "";
   public Reference inReplyTo = null;
   public Time postedTime = new Time();
   public Time receivedTime = null;
   /** References to the messages this one follows up on. */
   Vector history = new Vector();

   /**
    * Creates a message without content
    * @param setFrom Name of the sender
    * @param setTo Name of the receiver
    * @param setType Type of the message
    */
   public Message(String setFrom, String setTo, String setType)
   {
      id=Utils.generateID();
      from=setFrom;
      to=setTo;
      type=setType;
   }

   /**
    * Creates a message with a text content
    * @param setFrom Name of the sender
    * @param setTo Name of the receiver
    * @param setType Type of the message
    * @param setContent Content of the message
    * @param setLanguage Language of the content
    */
   public Message(String setFrom, String setTo, String setType, String setContent, String setLanguage)
   {
      this(setFrom, setTo, setType);
      content=setContent;
      language=setLanguage;
   }

   /**
    * Creates a message that carries an object
    * @param setFrom Name of the sender
    * @param setTo Name of the receiver
    * @param setType Type of the message
    * @param setObject Object to carry
    */
   public Message(String setFrom, String setTo, String setType, BaseObject setObject)
   {
      this(setFrom, setTo, setType);
      object=setObject;
   }

   /**
    * Creates a Message from a XML structure
    * @param root XMLElement containing the Message structure
    */
   public Message(XMLElement root)
   {
      id=root.getStringAttribute("id");
      from=root.getStringAttribute("from");
      to=root.getStringAttribute("to");
      type=root.getStringAttribute("type");
      language=root.getStringAttribute("language");
      isresponse=root.getStringAttribute("isresponse");

      Enumeration children=root.enumerateChildren();
      while (children.hasMoreElements())
      {
         XMLElement child=(XMLElement)children.nextElement();
         String name=child.getName();
         XMLElement first=child.getChildren().size()>0 ? (XMLElement)child.getChildren().elementAt(0) : null;

         if (name.equalsIgnoreCase("postedtime")) postedTime=new Time(child);
         else if (name.equalsIgnoreCase("receivedtime")) receivedTime=new Time(child);
         else if (name.equalsIgnoreCase("content")) content=child.getContent();
         else if (name.equalsIgnoreCase("object")) object=createFromXML(first);
         else if (name.equalsIgnoreCase("inreplyto") && first!=null) inReplyTo=new Reference(first);
         else if (name.equalsIgnoreCase("history"))
         {
            for (int i=0; i<child.getChildren().size(); i++)
            {
               history.addElement(new Reference((XMLElement)child.getChildren().elementAt(i)));
            }
         }
      }

      if (language.equalsIgnoreCase("xml")) xmlContentNode=Utils.xmlGetRootNodeFromXML(content);
   }

   /**
    * Gets the text content
    * @return Content, an empty string if there is none
    */
   public String getContent()
   {
      if (content==null) return "";
      return content;
   }

   /**
    * Adds a reference to a message that this one follows up on
    * @param msg Message to refer to
    * @param by Name of the component that adds the reference (not kept)
    */
   public void addReferenceToHistory(Message msg, String by)
   {
      history.addElement(new Reference(msg));
   }

   public String toXML()
   {
      StringBuffer sb=new StringBuffer();
      sb.append("<message id=\""+Utils.xmlStringEncode(id)+"\" from=\""+Utils.xmlStringEncode(from)+
                "\" to=\""+Utils.xmlStringEncode(to)+"\" type=\""+Utils.xmlStringEncode(type)+
                "\" language=\""+Utils.xmlStringEncode(language)+"\" isresponse=\""+Utils.xmlStringEncode(isresponse)+"\">\n");
      sb.append("   "+postedTime.toXML("postedtime")+"\n");
      if (receivedTime!=null) sb.append("   "+receivedTime.toXML("receivedtime")+"\n");
      sb.append("   <content>"+Utils.xmlStringEncode(getContent())+"</content>\n");
      if (object!=null) sb.append("   <object>\n"+Utils.xmlIndent(Utils.xmlIndent(object.toXML()))+"\n   </object>\n");
      if (inReplyTo!=null) sb.append("   <inreplyto>"+inReplyTo.toXML()+"</inreplyto>\n");
      if (history.size()>0)
      {
         sb.append("   <history>\n");
         for (int i=0; i<history.size(); i++)
         {
            sb.append("      "+((Reference)history.elementAt(i)).toXML()+"\n");
         }
         sb.append("   </history>\n");
      }
      return sb.append("</message>").toString();
   }

   public String toString()
   {
      return type+" from "+from+" to "+to+" ["+id+"] "+getContent();
   }
}
