/*
 * Holds an immutable message of two optional fields, an int route style and raw avoid bytes, and
 * converts it to and from the protobuf wire format. It uses the same builder, has-flag and
 * field-number scheme as ProtoCommuteAlertInfo. Presence flags decide what toString, computeSize
 * and writeFields include. ProtoCommuteAlertInfo calls populateBuilderWithField directly when
 * decoding its nested pref field.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoCommuteAlertPreference extends AbstractOutputWriter {
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  /**
   * Encoded as field 1 with the int helpers. An unset value also reads 0 from getRouteStyle, so
   * hasRouteStyle is what tells an absent value from a stored 0.
   */
  private final int routeStyle;
  private static final int fieldNumberRouteStyle = 1;
  private final boolean hasRouteStyle;

  private final ByteString avoid;
  private static final int fieldNumberAvoid = 2;
  private final boolean hasAvoid;

  public static Builder newBuilder(){
    return new Builder();
  }

  private ProtoCommuteAlertPreference(Builder builder){
    this.routeStyle = builder.routeStyle;
    this.hasRouteStyle = builder.hasRouteStyle;
    this.avoid = builder.avoid;
    this.hasAvoid = builder.hasAvoid;
  }

  public int getRouteStyle() {
    return routeStyle;
  }

  public boolean hasRouteStyle() {
    return hasRouteStyle;
  }

  public ByteString getAvoid() {
    return avoid;
  }

  public boolean hasAvoid() {
    return hasAvoid;
  }

  @Override
  public String toString() {
    String output = "";
    output += getClass().getName() + "(";
    if (hasRouteStyle) {
      output += "routeStyle = " + routeStyle  + "   ";
    }
    if (hasAvoid) {
      output += "avoid = " + avoid  + "   ";
    }
    output += ")";
    return output;
  }

  /**
   * Adds the tag-and-value size of each present field, and with neither field set the result is 0.
   * A parent such as ProtoCommuteAlertInfo still writes that as an entry with a length of 0 when
   * its hasPref flag is set.
   */
  public int computeSize() {
    int computeSize = 0;
    if (hasRouteStyle) {
      computeSize += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
    }
    if (hasAvoid) {
      computeSize += ComputeSizeUtil.computeByteStringSize(fieldNumberAvoid, avoid);
    }
    computeSize += computeNestedMessageSize();
    return computeSize;
  }

  /**
   * No field here is a message, so this always returns 0.
   */
  private int computeNestedMessageSize() {
    int computeNestsize = 0;
    return computeNestsize;
  }

  public void writeFields(OutputWriter writer) throws IOException {
    if (hasRouteStyle) {
      writer.writeInt(fieldNumberRouteStyle, routeStyle);
    }
    if (hasAvoid) {
      writer.writeByteString(fieldNumberAvoid, avoid);
    }
  }

  /**
   * Stops when the reader gives a field number of 0 or less. Unknown numbers have their content
   * read and dropped, and a field that appears twice keeps the later value.
   */
  static ProtoCommuteAlertPreference parseFields(InputReader reader) throws IOException {
    int fieldNumber = getNextFieldNumber(reader);
    Builder builder = newBuilder();

    while (fieldNumber > 0) {
      boolean isFieldHandled = populateBuilderWithField(reader, builder, fieldNumber);
      if (!isFieldHandled) {
        reader.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(reader);
    }

    return builder.build();
  }

  static int getNextFieldNumber(InputReader reader) throws IOException {
    return reader.getNextFieldNumber();
  }

  /**
   * Returns false only for numbers other than 1 and 2, leaving that content for the caller to
   * skip. ProtoCommuteAlertInfo relies on this return to drop unknown fields inside its nested
   * pref.
   */
  static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
    boolean success = true;
    switch (fieldNumber) {
      case fieldNumberRouteStyle:
        builder.setRouteStyle(reader.readInt(fieldNumber));
      break;
      case fieldNumberAvoid:
        builder.setAvoid(reader.readByteString(fieldNumber));
      break;
      default:
        success = false;
    }
    return success;
  }

  /**
   * The field is static, so the new handler affects every later parse started from this class.
   * Nested pref values decoded by ProtoCommuteAlertInfo use that class's handler instead.
   */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
	com.fenvovel.j2me.framework.protocol.ProtoCommuteAlertPreference.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoCommuteAlertPreference parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }

  public static ProtoCommuteAlertPreference parseFrom(InputStream is) throws IOException {
    return parseFields(new InputReader(is, unknownTagHandler));
  }

  /**
   * Reads a size prefix, then hands the stream and that size to DelimitedInputStream so only that
   * message is parsed.
   */
  public static ProtoCommuteAlertPreference parseDelimitedFrom(InputStream is) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(is);
    return parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
  }

  /**
   * Setters mark a field present and return the builder for chaining, and build can be called
   * again for a new instance.
   */
  public static class Builder {
      private int routeStyle;
      private boolean hasRouteStyle = false;
      private ByteString avoid;
      private boolean hasAvoid = false;

      private Builder() {
      }

      public Builder setRouteStyle(int value) {
          this.routeStyle = value;
          hasRouteStyle = true;
          return this;
      }

      public Builder setAvoid(ByteString value) {
          this.avoid = value;
          hasAvoid = true;
          return this;
      }

      public ProtoCommuteAlertPreference build() {
          return new ProtoCommuteAlertPreference(this);
      }
    }
}
