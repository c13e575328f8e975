/*
 * Holds an immutable message made of an optional integer item id (field 1) and a repeated list of
 * strings (field 2), and converts it to and from the javame protobuf wire format. A Builder
 * collects the values, either from callers or from parseFields as it reads tags, and build hands
 * them to the private constructor. computeSize has to count exactly what writeFields emits,
 * because that count is what a length prefix for this message would hold. All parse entry points
 * read through the one static unknownTagHandler.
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

public final class ProtoOtherItem extends AbstractOutputWriter {
  /**
   * Handler for unknown tags met while parsing
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  
  public static Builder newBuilder() { 
    return new Builder();
  }
  
  
  /* Fields */
  private final int itemId;
  private static final int fieldNumberItemId = 1;
  /**
   * Tells an unset id apart from an id of 0; toString, computeSize and writeFields include field 1
   * only when this is true.
   */
  private final boolean hasItemId;
  
  /**
   * This is the builder's own Vector reference, not a copy, so elements the builder adds after
   * build also show up in this message.
   */
  private final Vector keyValue;
  private static final int fieldNumberKeyValue = 2;
  
  
  
  private ProtoOtherItem(Builder builder) { 
    itemId = builder.itemId;
    hasItemId = builder.hasItemId;
    
    keyValue = builder.keyValue;
    
  }

  /*  Getters */  
  
  public int getItemId() { 
    return itemId;

  }

  public boolean hasItemId() { 
    return hasItemId;
  }
  
  
  public Vector getKeyValue() { 
    return keyValue;
  }
  
  
  public String toString() {
    String output = super.getClass().getName() + "(";
    
    if (hasItemId) {
      output += "itemId = " + itemId + "   ";
    }
    
    output += "keyValue = " + keyValue + "   ";
    
    output += ")";
    
    return output;
  }

  /* Methods to use when streaming, to calculate the size of objects and write object to stream */
  public int computeSize() {
    int size = 0;
      
    if (hasItemId) {
      
      size += ComputeSizeUtil.computeIntSize(fieldNumberItemId, itemId);
    }
    
    
    
    
    // The list has no has-check, so it is always passed to the library, even when empty; the
    // argument 1 must match the one writeFields passes.
    size += ComputeSizeUtil.computeListSize(fieldNumberKeyValue, 1, keyValue);
    
    size += computeNestedMessageSize();
    return size;
  }

  /**
   * Always 0, since this message has no nested message fields; computeSize still adds it in.
   */
  private int computeNestedMessageSize() {
    int size = 0;
    
    
    
    
    
    
    return size;
  }

  
  public void writeFields(OutputWriter writer) throws IOException {
    if (hasItemId) {
      writer.writeInt(fieldNumberItemId, itemId);
    }
    
    
    
    
    writer.writeList(fieldNumberKeyValue, 1, keyValue);
    
  }


  
  
  /*
   * Methods to use when streaming, to set the object variables from an input stream
   */
  static ProtoOtherItem parseFields(InputReader reader) throws IOException { 
    // Reads tags until the reader reports a field number of 0 or less. When
    // populateBuilderWithField returns false for an unknown number, that field's content is read
    // and dropped so the next tag lines up; each field 2 tag appends one string in the order read.
    int fieldNumber = getNextFieldNumber(reader);
    Builder protoOtherItemBuilder = ProtoOtherItem.newBuilder();
    
    while(fieldNumber > 0) {
      boolean fieldIsFound = populateBuilderWithField(reader, protoOtherItemBuilder, fieldNumber);
      if (!fieldIsFound) {
        reader.getPreviousTagDataTypeAndReadContent();
      }
      
      fieldNumber = getNextFieldNumber(reader);
    }
    
    return protoOtherItemBuilder.build();
  }
  
  
  static int getNextFieldNumber(InputReader reader) throws IOException {
    return reader.getNextFieldNumber();
  }
  
  /*
  * Reads one field into the builder; returns false for an unknown field number
  */
  static boolean populateBuilderWithField(InputReader input, Builder protoOtherItemBuilder, int fieldNumber) throws IOException { 
    boolean isFound = true;
    
    switch (fieldNumber) {
      
      case fieldNumberItemId:
        protoOtherItemBuilder.setItemId(input.readInt(fieldNumber));
        break;
      
      
      
      case fieldNumberKeyValue:
        protoOtherItemBuilder.addElementKeyValue(input.readString(fieldNumber));
  
        
        break;
      
      
      
      default:
        isFound = false;
        break;
    }
    return isFound;
  }
  
  
  /*
   *  Methods that set the unknown tag handler
   */
  public static void setUnknownTagHandler(UnknownTagHandler handler) { 
    // Static, so this handler is used by every later parseFrom or parseDelimitedFrom call on this
    // class.
    unknownTagHandler = handler;
  }
  
  /*
   * Methods to use when reading from a byte array or input stream and parsing the content
   */
  public static ProtoOtherItem parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }
  
  public static ProtoOtherItem parseFrom(InputStream inputStream) throws IOException {
    return parseFields(new InputReader(inputStream, unknownTagHandler));
  }
  
  public static ProtoOtherItem parseDelimitedFrom(InputStream delimitedInputStream) throws IOException {
    // The size prefix is read first, and the wrapped stream then limits parsing to that many bytes
    // instead of the rest of the stream.
    int size = DelimitedSizeUtil.readDelimitedSize(delimitedInputStream);
    return parseFields(new InputReader(new DelimitedInputStream(delimitedInputStream, size), unknownTagHandler));
  }
  
  
  
  /**
   * Helper class that holds the instance variables of the object the builder is creating
   */
  public static class Builder { 
    /* Fields */
    private int itemId;
    private boolean hasItemId = false;
    
    /**
     * Starts as an empty Vector, so a message built without list calls still has a non-null list
     * to size and write.
     */
    private Vector keyValue = new Vector();
    private boolean hasKeyValue = false;
    
    
    
    
    /* Constructor */
    private Builder() { }
    
    
    /* Builder methods */
    public Builder setItemId(int itemId) {
      this.itemId = itemId;
      hasItemId = true;
      
      return this;
    }
    
    
    /**
     * Replaces the current Vector, which drops any elements added earlier with addElementKeyValue.
     */
    public Builder setKeyValue(Vector keyValue) {
      if (!hasKeyValue) { 
        hasKeyValue = true;
      }
      this.keyValue = keyValue;
      return this;
    }
    
    public Builder addElementKeyValue(String keyValueElement) { 
      if (!hasKeyValue) {
        hasKeyValue = true;
      }
      this.keyValue.addElement(keyValueElement);
      return this;
    }
    
    
    
    /* Build ProtoOtherItem object */
    public ProtoOtherItem build() { 
      return new ProtoOtherItem(this); 
    }
  }
}
