/*
 * Holds one feedback field as four optional strings (id, label, value, type) and converts it to
 * and from protobuf wire format. The Builder records each string along with a has-flag, and
 * build() copies both into an immutable instance. computeSize and writeFields use those flags to
 * include only the strings that were set. Parsing can start from a byte array, a stream or a
 * length-prefixed stream. ProtoFeedback also calls populateBuilderWithField directly with its own
 * reader when items arrive nested inside it.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoFeedbackItem extends AbstractOutputWriter
{
  /**
   * Only this class's own parse entry points use this handler. Items decoded inside ProtoFeedback
   * use that class's handler instead.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  private final String id;
  private static final int fieldNumberId = 1;
  /**
   * When a flag is false the matching getter returns null, so check hasX before using a value.
   */
  private final boolean _hasId;
  private final String label;
  private static final int fieldNumberLabel = 2;
  private final boolean _hasLabel;
  private final String value;
  private static final int fieldNumberValue = 3;
  private final boolean _hasValue;
  private final String type;
  private static final int fieldNumberType = 4;
  private final boolean _hasType;

  
  public static Builder newBuilder()
  {
    return new Builder();
  }
  
  private ProtoFeedbackItem(Builder builder) {
    this.id = builder.id;
    this._hasId = builder._hasId;
    this.label = builder.label;
    this._hasLabel = builder._hasLabel;
    this.value = builder.value;
    this._hasValue = builder._hasValue;
    this.type = builder.type;
    this._hasType = builder._hasType;
  }
  
  public String getId() { return id; }
  
  public boolean hasId() { return _hasId; }

  public String getLabel() { return label; }
  
  public boolean hasLabel() { return _hasLabel; }

  public String getValue() { return value; }
  
  public boolean hasValue() { return _hasValue; }

  public String getType() { return type; }
  
  public boolean hasType() { return _hasType; }

  
  /**
   * Only set fields appear. For example, label "Name" with value "x" gives "<class name>(label =
   * Name   value = x   )".
   */
  public String toString()
  {
    String content = "";
    content += getClass().getName() + "(";
    if(_hasId) content += "id = " + id + "   ";
    if(_hasLabel) content += "label = " + label + "   ";
    if(_hasValue) content += "value = " + value + "   ";
    if(_hasType) content += "type = " + type + "   ";
    content += ")";
    return content;
  }

  /**
   * Each present string adds its encoded size under field number 1 to 4. With nothing set the size
   * is 0, which matches writeFields emitting nothing.
   */
  public int computeSize()
  {
    int size = 0;
    if(_hasId) size += ComputeSizeUtil.computeStringSize(1, id);
    if(_hasLabel) size += ComputeSizeUtil.computeStringSize(2, label);
    if(_hasValue) size += ComputeSizeUtil.computeStringSize(3, value);
    if(_hasType) size += ComputeSizeUtil.computeStringSize(4, type);
    
    size += computeNestedMessageSize();
    return size;
  }
  /**
   * Returns zero because every field is a plain string.
   */
  private int computeNestedMessageSize() { int size = 0; return size; }
  
  
  /**
   * Fields are written in number order, and each one only when its flag is set.
   */
  public void writeFields(OutputWriter output) throws IOException
  {
    if(_hasId) output.writeString(1, id);
    if(_hasLabel) output.writeString(2, label);
    if(_hasValue) output.writeString(3, value);
    if(_hasType) output.writeString(4, type);
    
  }
  
  /**
   * Trace: numbers 2, 7, 4 and then 0 set label, read past field 7, set type and stop. A repeated
   * number keeps the last value read.
   */
  static ProtoFeedbackItem parseFields(InputReader input) throws IOException 
  {
    int number = getNextFieldNumber(input);
    Builder builder = newBuilder();
    boolean isContinue = number > 0;

    while (isContinue) {
      // A false result means no case consumed the value. The content must be read here, or the
      // next tag lookup would land inside it.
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

  /**
   * All four fields are read as strings. The method is package-visible and static so that
   * ProtoFeedback can run it on a nested item's bytes. It returns false for any number outside 1
   * to 4 and leaves that content unread.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException
  {
    boolean _done = true;
    Object object = null;
    
    switch (number)
    {
      case 1: 
        object = input.readString(number);
        builder.setId((String)object);
        break;
        
      case 2: 
        object = input.readString(number);
        builder.setLabel((String)object);
        break;
        
      case 3: 
        object = input.readString(number);
        builder.setValue((String)object);
        break;
        
      case 4: 
        object = input.readString(number);
        builder.setType((String)object);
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
  
  public static ProtoFeedbackItem parseFrom(byte[] data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  public static ProtoFeedbackItem parseFrom(InputStream data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  /**
   * Reads the length prefix first, then limits the reader to that many bytes, so any following
   * data on the stream stays unread.
   */
  public static ProtoFeedbackItem parseDelimitedFrom(InputStream data) throws IOException
  {
    int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
    InputReader input = new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler);
    return parseFields(input);
  }
  
  public static class Builder
  {
    private  String id;
    private boolean _hasId;
    private  String label;
    private boolean _hasLabel;
    private  String value;
    private boolean _hasValue;
    private  String type;
    private boolean _hasType;
    
    /**
     * With every flag false, an untouched builder builds an item that writes nothing.
     */
    private Builder()
    {
      _hasId = false;
      _hasLabel = false;
      _hasValue = false;
      _hasType = false;
    }
    
    /**
     * Any value passed here, even an empty string, marks the field present, so it is counted and
     * written.
     */
    public Builder setId( String id ) 
    { 
      this.id = id;
      this._hasId = true;
      return this;
    }
    
    public Builder setLabel( String label ) 
    { 
      this.label = label;
      this._hasLabel = true;
      return this;
    }
    
    public Builder setValue( String value ) 
    { 
      this.value = value;
      this._hasValue = true;
      return this;
    }
    
    public Builder setType( String type ) 
    { 
      this.type = type;
      this._hasType = true;
      return this;
    }     
    
    
    public ProtoFeedbackItem build()
    {
      return new ProtoFeedbackItem(this);
    }
  }

}
