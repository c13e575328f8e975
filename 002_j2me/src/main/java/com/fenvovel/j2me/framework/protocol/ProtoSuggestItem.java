/*
 * Holds an immutable message with two optional doubles, lat and lon, and two optional strings,
 * showterm and searchTerm, and turns it into and out of protocol buffer bytes with the javame
 * protobuf library. Values go into a Builder, whose has-flags record which fields were set, and
 * build copies them into final fields. Parsing runs through parseFields and
 * populateBuilderWithField, and writing through computeSize and writeFields, which must agree on
 * which fields are present. With no repeated or nested fields, an instance with nothing set
 * encodes to zero bytes.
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

public final class ProtoSuggestItem extends AbstractOutputWriter {

  /**
   * Static, so setUnknownTagHandler changes the handler for every later parse of this class.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


  private final double lat;
  /**
   * Wire field numbers; all four are below 16, so in protobuf encoding each tag takes a single
   * byte.
   */
  private static final int fieldNumberLat = 1;
  /**
   * Needed because lat defaults to 0.0, which is also a value a caller can set; the flag tells
   * unset apart from an explicit 0.0.
   */
  private final boolean hasLat;
  private final double lon;
  private static final int fieldNumberLon = 2;
  private final boolean hasLon;
  private final String showterm;
  private static final int fieldNumberShowterm = 3;
  private final boolean hasShowterm;
  private final String searchTerm;
  private static final int fieldNumberSearchTerm = 4;
  private final boolean hasSearchTerm;
  
  /**
  * newBuilder method.
  *
  * @return `Builder`
  */
  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoSuggestItem(Builder builder) {
    lat = builder.lat;
    hasLat = builder.hasLat;
    lon = builder.lon;
    hasLon = builder.hasLon;
    showterm = builder.showterm;
    hasShowterm = builder.hasShowterm;
    searchTerm = builder.searchTerm;
    hasSearchTerm = builder.hasSearchTerm;
  }

  /**
  * getLat method.
  *
  * @return `double`
  */
  public double getLat() {
    // Returns 0.0 when unset; check hasLat first.
    return lat;
  }

  public boolean hasLat() {
    return hasLat;
  }

  /**
  * getLon method.
  *
  * @return `double`
  */
  public double getLon() {
    // Returns 0.0 when unset; hasLon tells that apart from a set 0.0.
    return lon;
  }

  public boolean hasLon() {
    return hasLon;
  }

  /**
  * getShowterm method.
  *
  * @return `String`
  */
  public String getShowterm() {
    // Null when unset.
    return showterm;
  }

  public boolean hasShowterm() {
    return hasShowterm;
  }

  /**
  * getSearchTerm method.
  *
  * @return `String`
  */
  public String getSearchTerm() {
    // Null when unset; hasSearchTerm tells whether a value was set.
    return searchTerm;
  }

  public boolean hasSearchTerm() {
    return hasSearchTerm;
  }


  /**
  * toString method.
  *
  * @return `String`
  */
  public String toString() {
    // Only fields whose flag is set appear; with just lat 1.5 set, the text is the class name
    // followed by (lat = 1.5   ).
    String retString = getClass().getName() + "(";
    if (hasLat) {
      retString += "lat = " + lat + "   ";
    }
    
    if (hasLon) {
      retString += "lon = " + lon + "   ";
    }
    
    if (hasShowterm) {
      retString += "showterm = " + showterm + "   ";
    }
    
    if (hasSearchTerm) {
      retString += "searchTerm = " + searchTerm + "   ";
    }
    

    return retString + ")";
  }

  /**
  * computeSize method.
  *
  * @return `int`
  */
  public int computeSize() {
    // Each double is a fixed 8-byte value after a one-byte tag, so it costs 9 bytes whatever the
    // number. With lat and lon set and showterm "ab", the total is 9 + 9 + (1 tag + 1 length + 2)
    // = 22.
    int size = 0;
    if (hasLat) {
      size += ComputeSizeUtil.computeDoubleSize(fieldNumberLat, lat);
    }
    
    if (hasLon) {
      size += ComputeSizeUtil.computeDoubleSize(fieldNumberLon, lon);
    }
    
    if (hasShowterm) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberShowterm, showterm);
    }
    
    if (hasSearchTerm) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberSearchTerm, searchTerm);
    }
    
    // Adds 0, since computeNestedMessageSize counts nothing for this message.
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    
    return size;
  }

  /**
   * Order and conditions mirror computeSize; a field written here but not counted there makes the
   * size disagree with the output.
   */
  public void writeFields(OutputWriter output) throws IOException {
    if (hasLat) {
      output.writeDouble(fieldNumberLat, lat);
    }
    
    if (hasLon) {
      output.writeDouble(fieldNumberLon, lon);
    }
    
    if (hasShowterm) {
      output.writeString(fieldNumberShowterm, showterm);
    }
    
    if (hasSearchTerm) {
      output.writeString(fieldNumberSearchTerm, searchTerm);
    }
    
  }

  /**
   * Reads until getNextFieldNumber returns 0 or less. A field that appears twice keeps its last
   * value, because each setter overwrites the one before.
   */
  static ProtoSuggestItem parseFields(InputReader input) throws IOException {
    int fieldNumber = getNextFieldNumber(input);
    Builder builder = ProtoSuggestItem.newBuilder();

    while (fieldNumber > 0) {
      boolean parsed = populateBuilderWithField(input, builder, fieldNumber);
      if (!parsed) {
        // Consumes the content of a field number this message does not know, so the next read
        // starts at the following tag.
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
   * Returns true when a known field was read into the builder, false so the caller skips the
   * content of the unknown field.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    switch (fieldNumber) {
      case fieldNumberLat:
      builder.setLat(input.readDouble(fieldNumber));
      break;
      case fieldNumberLon:
      builder.setLon(input.readDouble(fieldNumber));
      break;
      case fieldNumberShowterm:
      builder.setShowterm(input.readString(fieldNumber));
      break;
      case fieldNumberSearchTerm:
      builder.setSearchTerm(input.readString(fieldNumber));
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
    ProtoSuggestItem.unknownTagHandler = unknownTagHandler;
  }

  /**
  * parseFrom method.
  *
  * @param `data`
  * @return `ProtoSuggestItem`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoSuggestItem parseFrom(byte[] data) throws IOException {
    // Treats the whole array as one message.
    return ProtoSuggestItem.parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
  * parseFrom method.
  *
  * @param `stream`
  * @return `ProtoSuggestItem`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoSuggestItem parseFrom(InputStream stream) throws IOException {
    return ProtoSuggestItem.parseFields(new InputReader(stream, unknownTagHandler));
  }

  /**
  * parseDelimitedFrom method.
  *
  * @param `stream`
  * @return `ProtoSuggestItem`
  * @throws java.io.IOException
  */
  public static ProtoSuggestItem parseDelimitedFrom(InputStream stream) throws IOException {
    // Reads the length prefix, then parses only that many bytes through a DelimitedInputStream,
    // leaving any later bytes in the stream.
    final int size = DelimitedSizeUtil.readDelimitedSize(stream);
    return ProtoSuggestItem.parseFields(new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler));
  }


/**
 * Builder for ProtoSuggestItem.
 *
 */
  public static class Builder {
    /**
     * Defaults of 0.0 and null stay for any field never set; the has-flags, not these values,
     * decide what gets written.
     */
    private double lat;
    private boolean hasLat = false;
    private double lon;
    private boolean hasLon = false;
    private String showterm;
    private boolean hasShowterm = false;
    private String searchTerm;
    private boolean hasSearchTerm = false;

    private Builder() {
    }

    /**
    * setLat method.
    *
    * @param `lat`
    * @return `Builder`
    */
    public Builder setLat(double lat) {
      this.lat = lat;
      hasLat = true;
      return this;
    }

    /**
    * setLon method.
    *
    * @param `lon`
    * @return `Builder`
    */
    public Builder setLon(double lon) {
      this.lon = lon;
      hasLon = true;
      return this;
    }

    /**
    * setShowterm method.
    *
    * @param `showterm`
    * @return `Builder`
    */
    public Builder setShowterm(String showterm) {
      // A null argument still sets hasShowterm to true.
      this.showterm = showterm;
      hasShowterm = true;
      return this;
    }

    /**
    * setSearchTerm method.
    *
    * @param `searchTerm`
    * @return `Builder`
    */
    public Builder setSearchTerm(String searchTerm) {
      this.searchTerm = searchTerm;
      hasSearchTerm = true;
      return this;
    }

    /**
    * build method.
    *
    * @return `ProtoSuggestItem`
    */
    public ProtoSuggestItem build() {
      // Copies the current values; doubles and strings are not shared state, so later setter calls
      // do not affect messages already built.
      return new ProtoSuggestItem(this);
    }
  }
}
