package com.selvovio.air;

/**
   Parameter is a tunable value of a component, as its configuration declares it, for example
   <parameter name="Speed" type="Integer" default="5" min="0" max="10"/>. The types are
   Integer and Double (limited by min and max where given), Collection (a list of items, given
   as text separated by ",") and String (any other type).
*/

public class Parameter extends BaseObject
{
   /** Value that stands for a parameter that could not be read. */
   public static final int PARAM_ERROR = Integer.MIN_VALUE;

   public String name = "";
   String type = "";
   String value = "";
   String defaultValue = "";
   String min = "";
   String max = "";
   /** Items of a Collection parameter. */
   public TextCollection values = new TextCollection();

   /**
    * Creates a Parameter from a XML structure
    * @param root XMLElement containing the parameter
    */
   public Parameter(XMLElement root)
   {
      fromXML(root);
   }

   /**
    * Creates a Parameter from a XML-structured string
    * @param text String with XML structured parameter
    */
   public Parameter(String text)
   {
      fromXML(Utils.xmlGetRootNodeFromXML(text));
   }

   /**
    * Reads the parameter from a XMLElement structure. The value is the "value" attribute, or the
    * default without one.
    * @param root XML element with parameter structure
    * @return 'true' if reading was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null || !root.getName().equalsIgnoreCase("parameter")) return false;

      name=root.getStringAttribute("name");
      type=root.getStringAttribute("type");
      defaultValue=root.getStringAttribute("default");
      min=root.getStringAttribute("min");
      max=root.getStringAttribute("max");
      return set(root.hasAttribute("value") ? root.getStringAttribute("value") : defaultValue);
   }

   public String toXML()
   {
      return "<parameter name=\""+Utils.xmlStringEncode(name)+"\" type=\""+Utils.xmlStringEncode(type)+
             "\" default=\""+Utils.xmlStringEncode(defaultValue)+"\" min=\""+Utils.xmlStringEncode(min)+
             "\" max=\""+Utils.xmlStringEncode(max)+"\" value=\""+Utils.xmlStringEncode(getAsString())+"\" />";
   }

   boolean isCollection()
   {
      return type.equalsIgnoreCase("Collection");
   }

   /**
    * Gets the value as text; the items of a collection are separated by ","
    * @return Value
    */
   public String getAsString()
   {
      if (!isCollection()) return value;

      StringBuffer sb=new StringBuffer();
      for (int i=0; i<values.getCount(); i++)
      {
         if (i>0) sb.append(",");
         sb.append(values.get(i));
      }
      return sb.toString();
   }

   public int getInteger()
   {
      return Utils.str2int(value);
   }

   public double getDouble()
   {
      return Utils.str2double(value);
   }

   /**
    * Sets the value
    * @param text New value; for a collection its items separated by ","
    * @return 'false' if the value does not fit the type or range
    */
   public boolean set(String text)
   {
      if (text==null) return false;

      if (isCollection())
      {
         values=Utils.splitString(text, ",");
         return true;
      }

      text=text.trim();
      if (type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("Double"))
      {
         double number;
         try
         {
            number=type.equalsIgnoreCase("Integer") ? Integer.parseInt(text) : Double.parseDouble(text);
         }
         catch (NumberFormatException e)
         {
            return false;
         }
         if (min.length()>0 && number<Utils.str2double(min)) return false;
         if (max.length()>0 && number>Utils.str2double(max)) return false;
      }
      value=text;
      return true;
   }

   public boolean setInteger(int number)
   {
      return set(""+number);
   }

   public boolean setDouble(double number)
   {
      return set(""+number);
   }

   /**
    * Adds an item to a Collection parameter
    * @param item Item to add, without ","
    * @return 'false' if the parameter is no collection or the item holds a ","
    */
   public boolean addItem(String item)
   {
      if (!isCollection() || item.indexOf(",")>=0) return false;
      return values.add(item);
   }

   /**
    * Removes an item from a Collection parameter
    * @param item Item to remove
    * @return 'false' if the parameter is no collection or does not hold the item
    */
   public boolean removeItem(String item)
   {
      for (int i=0; isCollection() && i<values.getCount(); i++)
      {
         if (values.get(i).equals(item)) return values.remove(i);
      }
      return false;
   }

   /**
    * Sets the value back to the default
    * @return 'true' if successful
    */
   public boolean reset()
   {
      return set(defaultValue);
   }

   /**
    * Increases an Integer or Double parameter
    * @param steps Number of units to add
    * @return 'false' for other types or if the value would leave the range
    */
   public boolean increment(int steps)
   {
      if (type.equalsIgnoreCase("Integer")) return set(""+(getInteger()+steps));
      if (type.equalsIgnoreCase("Double")) return set(""+(getDouble()+steps));
      return false;
   }

   /**
    * Decreases an Integer or Double parameter
    * @param steps Number of units to subtract
    * @return 'false' for other types or if the value would leave the range
    */
   public boolean decrement(int steps)
   {
      return increment(-steps);
   }
}
