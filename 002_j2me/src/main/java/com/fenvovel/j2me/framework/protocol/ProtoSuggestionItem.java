/*
 * Holds an immutable message of two optional strings, a display label and a query string, and
 * encodes it to and decodes it from protocol buffer bytes via the javame protobuf library. A
 * Builder records each value with a has-flag, and build passes both to the private constructor.
 * Parsing enters by parseFrom or parseDelimitedFrom and runs through parseFields and
 * populateBuilderWithField. Writing uses computeSize and writeFields, which check the same flags.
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

public final class ProtoSuggestionItem extends AbstractOutputWriter {

  /**
   * One handler for every parse of this class; setUnknownTagHandler swaps it for all later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


  private final String displayLabel;
  /**
   * Wire numbers 1 and 2; each tag fits in one byte, and parsing and writing both depend on these
   * exact values.
   */
  private static final int fieldNumberDisplayLabel = 1;
  /**
   * The field defaults to null, so this flag, not a null check, decides whether the label is
   * written.
   */
  private final boolean hasDisplayLabel;
  private final String queryStr;
  private static final int fieldNumberQueryStr = 2;
  private final boolean hasQueryStr;
  
  /**
  * newBuilder method.
  *
  * @return `Builder`
  */
  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoSuggestionItem(Builder builder) {
    displayLabel = builder.displayLabel;
    hasDisplayLabel = builder.hasDisplayLabel;
    queryStr = builder.queryStr;
    hasQueryStr = builder.hasQueryStr;
  }

  /**
  * getDisplayLabel method.
  *
  * @return `String`
  */
  public String getDisplayLabel() {
    // Null when no label was set.
    return displayLabel;
  }

  public boolean hasDisplayLabel() {
    return hasDisplayLabel;
  }

  /**
  * getQueryStr method.
  *
  * @return `String`
  */
  public String getQueryStr() {
    // Null when no query string was set; hasQueryStr tells whether one was.
    return queryStr;
  }

  public boolean hasQueryStr() {
    return hasQueryStr;
  }


  /**
  * toString method.
  *
  * @return `String`
  */
  public String toString() {
    // With only queryStr "x" set, the text is the class name followed by (queryStr = x   ); unset
    // fields are left out.
    String retString = getClass().getName() + "(";
    if (hasDisplayLabel) {
      retString += "displayLabel = " + displayLabel + "   ";
    }
    
    if (hasQueryStr) {
      retString += "queryStr = " + queryStr + "   ";
    }
    

    return retString + ")";
  }

  /**
  * computeSize method.
  *
  * @return `int`
  */
  public int computeSize() {
    // Each set string costs a tag byte, a varint length and its UTF-8 bytes, so displayLabel
    // "Park" and queryStr "pk" give (1+1+4) + (1+1+2) = 10.
    int size = 0;
    if (hasDisplayLabel) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberDisplayLabel, displayLabel);
    }
    
    if (hasQueryStr) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberQueryStr, queryStr);
    }
    
    // Adds 0, as computeNestedMessageSize counts no fields here.
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    
    return size;
  }

  /**
   * Uses the same flags and field order as computeSize; the two must change together or the size
   * will not match the written bytes.
   */
  public void writeFields(OutputWriter output) throws IOException {
    if (hasDisplayLabel) {
      output.writeString(fieldNumberDisplayLabel, displayLabel);
    }
    
    if (hasQueryStr) {
      output.writeString(fieldNumberQueryStr, queryStr);
    }
    
  }

  /**
   * Reads field numbers until one is 0 or less; if a field repeats, the last value read wins.
   */
  static ProtoSuggestionItem parseFields(InputReader input) throws IOException {
    int fieldNumber = getNextFieldNumber(input);
    Builder builder = ProtoSuggestionItem.newBuilder();

    while (fieldNumber > 0) {
      boolean parsed = populateBuilderWithField(input, builder, fieldNumber);
      if (!parsed) {
        // Consumes an unknown field's content so the loop continues at the next tag.
        input.getPreviousTagDataTypeAndReadContent();
      }

      fieldNumber = getNextFieldNumber(input);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader input) throws IOException {
    return input.getNextFieldNumber();
  }
  
  /**
   * Returns false for any field number other than 1 or 2, which makes parseFields skip that
   * content.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    switch (fieldNumber) {
      case fieldNumberDisplayLabel:
      builder.setDisplayLabel(input.readString(fieldNumber));
      break;
      case fieldNumberQueryStr:
      builder.setQueryStr(input.readString(fieldNumber));
      break;
      default:
      return false;
    }
    return true;
  }


  /**
  * setUnknownTagHandler method.
  *
  * @param `unknownTagHandler` The UnknownTagHandler to handle tags not defined in the proto file
  */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    ProtoSuggestionItem.unknownTagHandler = unknownTagHandler;
  }

  /**
  * parseFrom method.
  *
  * @param `data`
  * @return `ProtoSuggestionItem`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoSuggestionItem parseFrom(byte[] data) throws IOException {
    // Parses the whole array as one message with the current handler.
    return ProtoSuggestionItem.parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
  * parseFrom method.
  *
  * @param `stream`
  * @return `ProtoSuggestionItem`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoSuggestionItem parseFrom(InputStream stream) throws IOException {
    return ProtoSuggestionItem.parseFields(new InputReader(stream, unknownTagHandler));
  }

  /**
  * parseDelimitedFrom method.
  *
  * @param `stream`
  * @return `ProtoSuggestionItem`
  * @throws java.io.IOException
  */
  public static ProtoSuggestionItem parseDelimitedFrom(InputStream stream) throws IOException {
    final int size = DelimitedSizeUtil.readDelimitedSize(stream);
    // Reads the length prefix, then limits parsing to that many bytes so the rest of the stream is
    // left for the next read.
    return ProtoSuggestionItem.parseFields(new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler));
  }


/**
 * Builder for ProtoSuggestionItem.
 *
 */
  public static class Builder {
    private String displayLabel;
    private boolean hasDisplayLabel = false;
    private String queryStr;
    private boolean hasQueryStr = false;

    private Builder() {
    }

    /**
    * setDisplayLabel method.
    *
    * @param `displayLabel`
    * @return `Builder`
    */
    public Builder setDisplayLabel(String displayLabel) {
      // A null label still sets hasDisplayLabel to true.
      this.displayLabel = displayLabel;
      hasDisplayLabel = true;
      return this;
    }

    /**
    * setQueryStr method.
    *
    * @param `queryStr`
    * @return `Builder`
    */
    public Builder setQueryStr(String queryStr) {
      // A null value still marks the query string as set.
      this.queryStr = queryStr;
      hasQueryStr = true;
      return this;
    }

    /**
    * build method.
    *
    * @return `ProtoSuggestionItem`
    */
    public ProtoSuggestionItem build() {
      // Strings cannot be changed, so messages built earlier keep their values when the builder is
      // changed afterwards.
      return new ProtoSuggestionItem(this);
    }
  }
}
