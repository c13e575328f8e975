/*
 * Top-level container that pairs an optional version string with a list of ProtoFeedback messages,
 * encoded and decoded in protobuf wire format. Decoding runs three levels deep. This class decodes
 * each field-2 body into a ProtoFeedback through ProtoFeedback.populateBuilderWithField, which in
 * turn expands that entry's items into ProtoFeedbackItem instances. Builder state passes to the
 * message at build(), and the feedback Vector is shared by reference. Writing follows the size
 * computation field by field, and the list is written whether or not it was set.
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

public final class ProtoFeedbackGroup extends AbstractOutputWriter
{
  /**
   * The readers built for nested feedback entries also use this handler. The item readers one
   * level deeper use ProtoFeedback's handler instead.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  private final String version;
  private static final int fieldNumberVersion = 1;
  private final boolean _hasVersion;
  private final Vector feedbacks;
  private static final int fieldNumberFeedbacks = 2;

  
  public static Builder newBuilder()
  {
    return new Builder();
  }
  
  /**
   * feedbacks is the builder's Vector itself, so later additions through the same builder also
   * change this instance.
   */
  private ProtoFeedbackGroup(Builder builder) {
    this.version = builder.version;
    this._hasVersion = builder._hasVersion;
    this.feedbacks = builder.feedbacks;
  }
  
  public String getVersion() { return version; }
  
  public boolean hasVersion() { return _hasVersion; }

  public Vector getFeedbacks() { return feedbacks; }

  
  public String toString()
  {
    String content = "";
    content += getClass().getName() + "(";
    if(_hasVersion) content += "version = " + version + "   ";
    content += "feedbacks = " + feedbacks + "   ";
    content += ")";
    return content;
  }

  /**
   * For example, with version unset and an empty list, the result is only what computeListSize
   * returns for field 2 with no elements.
   */
  public int computeSize()
  {
    int size = 0;
    if(_hasVersion) size += ComputeSizeUtil.computeStringSize(1, version);
    
    size += computeNestedMessageSize();
    return size;
  }
  /**
   * Uses the same field number and second argument as the writeList call, so the counted size and
   * the written bytes agree.
   */
  private int computeNestedMessageSize() { int size = 0; size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeListSize(2, 8, feedbacks); return size; }
  
  
  public void writeFields(OutputWriter output) throws IOException
  {
    if(_hasVersion) output.writeString(1, version);
    // The list is written with no has-check, even when empty.
    output.writeList(2, 8, feedbacks);
  }
  
  static ProtoFeedbackGroup parseFields(InputReader input) throws IOException 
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

  /**
   * Returns true for numbers 1 and 2. Any other number is left for the caller to read past.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException
  {
    boolean _done = true;
    Object object = null;
    
    switch (number)
    {
      case 1: 
        object = input.readString(number);
        builder.setVersion((String)object);
        break;
        
      case 2: 
        // Each element holds the raw bytes of one ProtoFeedback and is decoded with its own reader
        // and builder.
        object = input.readMessages(number);
        for (int i = 0; i < ((Vector)object).size(); i++) 
        {
          byte[] array = (byte[])((Vector)object).elementAt(i);
          ProtoFeedback.Builder internalBuilder = ProtoFeedback.newBuilder();
          InputReader internalInputReader = new InputReader(array, unknownTagHandler);
          int internalNumber = -1;
          boolean internalDone = true;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoFeedback does not handle is read and
          // dropped.
          while (internalDone) {
            internalNumber = getNextFieldNumber(internalInputReader);
            internalDone = internalNumber > 0;
            // This call delegates to ProtoFeedback, so an entry's own field 2 is expanded into
            // items inside this same loop.
            if (internalDone && !ProtoFeedback.populateBuilderWithField(internalInputReader, internalBuilder, internalNumber)) {
              internalInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          internalNumber = -1;
          internalInputReader = null;
          internalDone = true;
          // Entries keep their wire order, and repeated field-2 occurrences keep appending to the
          // one Vector.
          builder.addElementFeedbacks(internalBuilder.build());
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
  
  public static ProtoFeedbackGroup parseFrom(byte[] data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  public static ProtoFeedbackGroup parseFrom(InputStream data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  public static ProtoFeedbackGroup parseDelimitedFrom(InputStream data) throws IOException
  {
    int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
    InputReader input = new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler);
    return parseFields(input);
  }
  
  public static class Builder
  {
    private  String version;
    private boolean _hasVersion;
    private  Vector feedbacks;
    private boolean _hasFeedbacks;
    
    /**
     * Starts with an empty Vector so that parsing and addElementFeedbacks can append immediately.
     */
    private Builder()
    {
      _hasVersion = false;
      feedbacks = new Vector();
      _hasFeedbacks = false;
    }
    
    public Builder setVersion( String version ) 
    { 
      this.version = version;
      this._hasVersion = true;
      return this;
    }
    
    /**
     * Swaps in the caller's Vector, dropping earlier additions. Later addElementFeedbacks calls
     * append to that Vector.
     */
    public Builder setFeedbacks( Vector feedbacks )
    {
      if(!this._hasFeedbacks) this._hasFeedbacks = true;
      this.feedbacks = feedbacks;
      return this;  
    }          
    
    public Builder addElementFeedbacks( ProtoFeedback protobuf )
    {
      if(!this._hasFeedbacks) this._hasFeedbacks = true;
      this.feedbacks.addElement(protobuf);
      return this;  
    }          
    
    
    public ProtoFeedbackGroup build()
    {
      return new ProtoFeedbackGroup(this);
    }
  }

}
