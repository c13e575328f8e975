/*
 * Represents one feedback entry: an optional type string plus a list of ProtoFeedbackItem
 * messages, encoded to and decoded from protobuf wire format. The Builder collects the values, and
 * build() hands its Vector to the new instance by reference. On write, the type goes out only when
 * set, but the item list is always passed to computeListSize and writeList. On parse, field 2
 * arrives as raw byte arrays, and each one is decoded into an item through
 * ProtoFeedbackItem.populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoFeedback extends AbstractOutputWriter
{
  /**
   * The readers that decode nested items also use this handler. Items parsed through this class
   * therefore follow this handler, not the one set on ProtoFeedbackItem.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  private final String type;
  private static final int fieldNumberType = 1;
  private final boolean _hasType;
  private final Vector items;
  private static final int fieldNumberItems = 2;

  
  public static Builder newBuilder()
  {
    return new Builder();
  }
  
  /**
   * items is the builder's own Vector, not a copy. Elements added through the same builder after
   * build() therefore also appear in this message's getItems().
   */
  private ProtoFeedback(Builder builder) {
    this.type = builder.type;
    this._hasType = builder._hasType;
    this.items = builder.items;
  }
  
  public String getType() { return type; }
  
  public boolean hasType() { return _hasType; }

  public Vector getItems() { return items; }

  
  public String toString()
  {
    String content = "";
    content += getClass().getName() + "(";
    if(_hasType) content += "type = " + type + "   ";
    // The list is printed with no flag check, through Vector's toString, which calls toString on
    // each item.
    content += "items = " + items + "   ";
    content += ")";
    return content;
  }

  public int computeSize()
  {
    int size = 0;
    if(_hasType) size += ComputeSizeUtil.computeStringSize(1, type);
    
    size += computeNestedMessageSize();
    return size;
  }
  /**
   * The field number and the second argument must match the writeList call in writeFields. The
   * list is counted even when it is empty.
   */
  private int computeNestedMessageSize() { int size = 0; size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeListSize(2, 8, items); return size; }
  
  
  public void writeFields(OutputWriter output) throws IOException
  {
    if(_hasType) output.writeString(1, type);
    // Unlike field 1, the list is written without any has-check.
    output.writeList(2, 8, items);
  }
  
  static ProtoFeedback parseFields(InputReader input) throws IOException 
  {
    int number = getNextFieldNumber(input);
    Builder builder = newBuilder();
    boolean isContinue = number > 0;

    while (isContinue) {
      if (!populateBuilderWithField(input, builder, number)) {
        input.getPreviousTagDataTypeAndReadContent();
      }
      number = getNextFieldNumber(input);
      isContinue = number > 0;
    }
    return builder.build();
  }
  
  static int getNextFieldNumber(InputReader input) throws IOException
  {
    return input.getNextFieldNumber(); 
  }

  static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException
  {
    boolean _done = true;
    Object object = null;
    
    switch (number)
    {
      case 1: 
        object = input.readString(number);
        builder.setType((String)object);
        break;
        
      case 2: 
        // Each entry is the encoded body of one item. Each entry gets its own builder and reader,
        // so values from one item cannot carry over into the next.
        object = input.readMessages(number);
        for (int i = 0; i < ((Vector)object).size(); i++) 
        {
          byte[] array = (byte[])((Vector)object).elementAt(i);
          ProtoFeedbackItem.Builder internalBuilder = ProtoFeedbackItem.newBuilder();
          InputReader internalInputReader = new InputReader(array, unknownTagHandler);
          int internalNumber = -1;
          boolean internalDone = true;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoFeedbackItem does not handle is read
          // and dropped.
          while (internalDone) {
            internalNumber = getNextFieldNumber(internalInputReader);
            internalDone = internalNumber > 0;
            if (internalDone && !ProtoFeedbackItem.populateBuilderWithField(internalInputReader, internalBuilder, internalNumber)) {
              internalInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          internalNumber = -1;
          internalInputReader = null;
          internalDone = true;
          // Items are added in wire order. If field 2 occurs several times, items keep
          // accumulating in the same Vector rather than replacing it.
          builder.addElementItems(internalBuilder.build());
        }
        break;

      default: 
        _done = false;
    } 

    return _done;
  }
  
  public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler)
  {
    unknownTagHandler = newUnknownTagHandler;
  }
  
  public static ProtoFeedback parseFrom(byte[] data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  public static ProtoFeedback parseFrom(InputStream data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  public static ProtoFeedback parseDelimitedFrom(InputStream data) throws IOException
  {
    int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
    InputReader input = new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler);
    return parseFields(input);
  }
  
  public static class Builder
  {
    private  String type;
    private boolean _hasType;
    private  Vector items;
    private boolean _hasItems;
    
    /**
     * The Vector is created here so addElementItems can append without a null check, and so an
     * unused builder yields an empty, non-null list.
     */
    private Builder()
    {
      _hasType = false;
      items = new Vector();
      _hasItems = false;
    }
    
    public Builder setType( String type ) 
    { 
      this.type = type;
      this._hasType = true;
      return this;
    }
    
    /**
     * Replaces the Vector outright, dropping anything added before. Later addElementItems calls
     * append to the caller's Vector.
     */
    public Builder setItems( Vector items )
    {
      if(!this._hasItems) this._hasItems = true;
      this.items = items;
      return this;  
    }          
    
    /**
     * Appends to whichever Vector is current: the one made in the constructor, or the one given to
     * setItems.
     */
    public Builder addElementItems( ProtoFeedbackItem protobuf )
    {
      if(!this._hasItems) this._hasItems = true;
      this.items.addElement(protobuf);
      return this;  
    }          
    
    
    public ProtoFeedback build()
    {
      return new ProtoFeedback(this);
    }
  }

}
