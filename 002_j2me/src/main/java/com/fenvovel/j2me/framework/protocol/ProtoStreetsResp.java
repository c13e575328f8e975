/*
 * Holds one immutable response message with a status code, an optional error text, a total count
 * and a repeated list of street strings, and converts it to and from protocol buffer bytes through
 * the javame protobuf library. A Builder collects values and has-flags, and build passes them to
 * the private constructor. Parsing enters by parseFrom or parseDelimitedFrom, then parseFields
 * loops over field numbers and routes each one through populateBuilderWithField. Writing uses
 * computeSize and writeFields, which must cover the same fields under the same has-flags.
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

public final class ProtoStreetsResp extends AbstractOutputWriter {

  /**
   * Static, so one handler serves every parse of this message type; setUnknownTagHandler replaces
   * it for all later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


  private final int status;
  /**
   * Wire field numbers: parsing matches on them in populateBuilderWithField and writing uses them
   * as tags, so changing one stops data encoded under the old number from being read into that
   * field.
   */
  private static final int fieldNumberStatus = 1;
  /**
   * Tells a status that was never set apart from one set to 0, since status itself defaults to 0;
   * every has-flag in this class plays the same role for its field.
   */
  private final boolean hasStatus;
  private final String errorMessage;
  private static final int fieldNumberErrorMessage = 2;
  private final boolean hasErrorMessage;
  private final long totalCount;
  private static final int fieldNumberTotalCount = 3;
  private final boolean hasTotalCount;
  /**
   * Street strings in the order they were added or parsed, one element per field-4 entry read.
   * There is no has-flag, so the list is always sized, written and printed.
   */
  private final Vector streets;
  private static final int fieldNumberStreets = 4;
  
  /**
  * newBuilder method.
  *
  * @return `Builder`
  */
  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoStreetsResp(Builder builder) {
    status = builder.status;
    hasStatus = builder.hasStatus;
    errorMessage = builder.errorMessage;
    hasErrorMessage = builder.hasErrorMessage;
    totalCount = builder.totalCount;
    hasTotalCount = builder.hasTotalCount;
    // The builder's Vector is taken by reference, not copied, so strings added to the builder
    // after build also appear in this message.
    streets = builder.streets;
  }

  /**
  * getStatus method.
  *
  * @return `int`
  */
  public int getStatus() {
    // Returns 0 when no status was set; use hasStatus to tell that apart from a real 0.
    return status;
  }

  public boolean hasStatus() {
    return hasStatus;
  }

  /**
  * getErrorMessage method.
  *
  * @return `String`
  */
  public String getErrorMessage() {
    // Null when no error message was set, because the builder field starts as null.
    return errorMessage;
  }

  public boolean hasErrorMessage() {
    return hasErrorMessage;
  }

  /**
  * getTotalCount method.
  *
  * @return `long`
  */
  public long getTotalCount() {
    // 0 when unset; hasTotalCount separates that from an explicit 0.
    return totalCount;
  }

  public boolean hasTotalCount() {
    return hasTotalCount;
  }

  /**
  * getStreets method.
  *
  * @return `Vector`
  */
  public Vector getStreets() {
    // Returns the live Vector, so a caller that changes it also changes what later computeSize and
    // writeFields calls produce.
    return streets;
  }


  /**
  * toString method.
  *
  * @return `String`
  */
  public String toString() {
    // Fields whose has-flag is false are left out entirely, while streets always appears; each
    // entry ends with three spaces. With only status 2 set, the text holds status = 2 and the
    // streets entry, and nothing about errorMessage or totalCount.
    String retString = getClass().getName() + "(";
    if (hasStatus) {
      retString += "status = " + status + "   ";
    }
    
    if (hasErrorMessage) {
      retString += "errorMessage = " + errorMessage + "   ";
    }
    
    if (hasTotalCount) {
      retString += "totalCount = " + totalCount + "   ";
    }
    
    retString += "streets = " + streets + "   ";
    

    return retString + ")";
  }

  /**
  * computeSize method.
  *
  * @return `int`
  */
  public int computeSize() {
    // Sums the encoded bytes of each present field. In protobuf encoding, status 150 on field 1
    // costs one tag byte plus a two-byte varint, 3 bytes, and errorMessage "abc" on field 2 costs
    // a tag byte, a length byte and 3 bytes, 5 bytes in all.
    int size = 0;
    if (hasStatus) {
      size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
    }
    
    if (hasErrorMessage) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
    }
    
    if (hasTotalCount) {
      size += ComputeSizeUtil.computeLongSize(fieldNumberTotalCount, totalCount);
    }
    
    // list element type 1: string
    size += ComputeSizeUtil.computeListSize(fieldNumberStreets, 1, streets);
    
    // Always adds 0 here, since computeNestedMessageSize counts no fields for this message.
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    
    return size;
  }

  /**
   * Writes in ascending field-number order with the same has-flag checks as computeSize; a field
   * added here but not counted there makes the reported size disagree with the bytes written.
   */
  public void writeFields(OutputWriter output) throws IOException {
    if (hasStatus) {
      output.writeInt(fieldNumberStatus, status);
    }
    
    if (hasErrorMessage) {
      output.writeString(fieldNumberErrorMessage, errorMessage);
    }
    
    if (hasTotalCount) {
      output.writeLong(fieldNumberTotalCount, totalCount);
    }
    
    // Streets go last and are written whether or not any were added, using the same element type
    // code as computeSize.
    output.writeList(fieldNumberStreets, 1, streets);
  }

  /**
   * Reads field numbers until getNextFieldNumber returns 0 or less, then builds. Fields may come
   * in any order; a repeated scalar field keeps its last value because each setter overwrites,
   * while each field-4 entry appends, so entries A then B give streets [A, B].
   */
  static ProtoStreetsResp parseFields(InputReader input) throws IOException {
    int fieldNumber = getNextFieldNumber(input);
    Builder builder = ProtoStreetsResp.newBuilder();

    while (fieldNumber > 0) {
      boolean parsed = populateBuilderWithField(input, builder, fieldNumber);
      if (!parsed) {
        // For a field number this message does not know, the reader takes that field's content off
        // the input so the next getNextFieldNumber starts at the following tag.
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
   * Returns true when the field number matched a known field and its value was read into the
   * builder; false leaves the value unread for parseFields to skip.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    switch (fieldNumber) {
      case fieldNumberStatus:
      builder.setStatus(input.readInt(fieldNumber));
      break;
      case fieldNumberErrorMessage:
      builder.setErrorMessage(input.readString(fieldNumber));
      break;
      case fieldNumberTotalCount:
      builder.setTotalCount(input.readLong(fieldNumber));
      break;
      case fieldNumberStreets:
      builder.addElementStreets(input.readString(fieldNumber));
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
    ProtoStreetsResp.unknownTagHandler = unknownTagHandler;
  }

  /**
  * parseFrom method.
  *
  * @param `data`
  * @return `ProtoStreetsResp`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoStreetsResp parseFrom(byte[] data) throws IOException {
    // Treats the whole array as one message and uses whatever handler is current at the time of
    // the call.
    return ProtoStreetsResp.parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
  * parseFrom method.
  *
  * @param `stream`
  * @return `ProtoStreetsResp`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoStreetsResp parseFrom(InputStream stream) throws IOException {
    // Parses until the reader reports no further field, so the stream is expected to hold just
    // this message; parseDelimitedFrom is the variant for length-prefixed messages.
    return ProtoStreetsResp.parseFields(new InputReader(stream, unknownTagHandler));
  }

  /**
  * parseDelimitedFrom method.
  *
  * @param `stream`
  * @return `ProtoStreetsResp`
  * @throws java.io.IOException
  */
  public static ProtoStreetsResp parseDelimitedFrom(InputStream stream) throws IOException {
    // Reads the length prefix first, then parses through a DelimitedInputStream sized to that
    // length, so the bytes after this message stay in the stream for the next read.
    final int size = DelimitedSizeUtil.readDelimitedSize(stream);
    return ProtoStreetsResp.parseFields(new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler));
  }


/**
 * Builder for ProtoStreetsResp.
 *
 */
  public static class Builder {
    private int status;
    private boolean hasStatus = false;
    private String errorMessage;
    private boolean hasErrorMessage = false;
    private long totalCount;
    private boolean hasTotalCount = false;
    /**
     * Starts as an empty Vector rather than null, so addElementStreets works without an earlier
     * setStreets.
     */
    private Vector streets = new Vector();
    private boolean hasStreets = false;

    private Builder() {
    }

    /**
    * setStatus method.
    *
    * @param `status`
    * @return `Builder`
    */
    public Builder setStatus(int status) {
      this.status = status;
      hasStatus = true;
      return this;
    }

    /**
    * setErrorMessage method.
    *
    * @param `errorMessage`
    * @return `Builder`
    */
    public Builder setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
      hasErrorMessage = true;
      return this;
    }

    /**
    * setTotalCount method.
    *
    * @param `totalCount`
    * @return `Builder`
    */
    public Builder setTotalCount(long totalCount) {
      this.totalCount = totalCount;
      hasTotalCount = true;
      return this;
    }

    /**
    * setStreets method.
    *
    * @param `streets`
    * @return `Builder`
    */
    public Builder setStreets(Vector streets) {
      // Replaces the list by reference; passing null makes a later addElementStreets throw
      // NullPointerException and hands null to the built message.
      if (!hasStreets) {
        hasStreets = true;
      }

      this.streets = streets;
      return this;
    }

    /**
     * Appends one string; parseFields reaches this once for each field-4 entry.
     */
    public Builder addElementStreets(String elementStreets) {
      if (!hasStreets) {
        hasStreets = true;
      }

      this.streets.addElement(elementStreets);
      return this;
    }

    /**
    * build method.
    *
    * @return `ProtoStreetsResp`
    */
    public ProtoStreetsResp build() {
      // May be called more than once; every message built from this builder shares its streets
      // Vector.
      return new ProtoStreetsResp(this);
    }
  }
}
