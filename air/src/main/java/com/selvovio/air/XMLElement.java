package com.selvovio.air;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
   XMLElement is one element of a parsed XML text: its name, attributes, own text and child
   elements. Utils.xmlGetRootNodeFromXML creates it.
*/

public class XMLElement
{
   String name;
   TextDictionary attributes = new TextDictionary();
   Vector children = new Vector();
   String content = "";

   /**
    * Creates the element and its children from a DOM element
    * @param element DOM element to copy
    */
   XMLElement(Element element)
   {
      name=element.getTagName();

      NamedNodeMap attrs=element.getAttributes();
      for (int i=0; i<attrs.getLength(); i++)
      {
         attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
      }

      StringBuffer text=new StringBuffer();
      NodeList nodes=element.getChildNodes();
      for (int i=0; i<nodes.getLength(); i++)
      {
         Node node=nodes.item(i);
         if (node.getNodeType()==Node.ELEMENT_NODE)
         {
            children.addElement(new XMLElement((Element)node));
         }
         else if (node.getNodeType()==Node.TEXT_NODE || node.getNodeType()==Node.CDATA_SECTION_NODE)
         {
            text.append(node.getNodeValue());
         }
      }
      content=text.toString();
   }

   /**
    * Gets the name of the element
    * @return Name of the element
    */
   public String getName()
   {
      return name;
   }

   /**
    * Checks whether the element has an attribute
    * @param attr Name of the attribute
    * @return 'true' if the attribute exists
    */
   public boolean hasAttribute(String attr)
   {
      return attributes.get(attr)!=null;
   }

   /**
    * Gets the value of an attribute
    * @param attr Name of the attribute
    * @return Value of the attribute, or an empty string if it doesn't exist
    */
   public String getStringAttribute(String attr)
   {
      String value=attributes.get(attr);
      if (value==null) return "";
      return value;
   }

   /**
    * Enumerates the child elements
    * @return Enumeration of XMLElement
    */
   public Enumeration enumerateChildren()
   {
      return children.elements();
   }

   /**
    * Gets the child elements
    * @return Vector of XMLElement
    */
   public Vector getChildren()
   {
      return children;
   }

   /**
    * Gets the text of the element itself, without the text of its children
    * @return Text with entities decoded
    */
   public String getContent()
   {
      return content;
   }

   /**
    * Writes the element as XML text: attributes, own text, then the children.
    * @return XML text of the element
    */
   public String toString()
   {
      StringBuffer sb=new StringBuffer();
      sb.append("<"+name);
      for (int i=0; i<attributes.getCount(); i++)
      {
         sb.append(" "+attributes.getKey(i)+"=\""+Utils.xmlStringEncode(attributes.get(i))+"\"");
      }
      if (content.length()==0 && children.size()==0) return sb.append(" />").toString();

      sb.append(">"+Utils.xmlStringEncode(content));
      for (int i=0; i<children.size(); i++)
      {
         sb.append(children.elementAt(i).toString());
      }
      return sb.append("</"+name+">").toString();
   }
}
