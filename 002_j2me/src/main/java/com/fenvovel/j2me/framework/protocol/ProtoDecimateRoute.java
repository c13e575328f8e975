/*
 * Holds an immutable route record of seven optional protobuf fields and converts it to and from
 * the protobuf wire format. Values are gathered in the nested Builder, whose setters store each
 * value with a presence flag, and build() copies both into the final fields of a new message.
 * Serialization goes through computeSize and writeFields, which emit only fields whose flag is
 * set, in field-number order. Parsing runs from parseFrom or parseDelimitedFrom into parseFields,
 * which loops over tags and hands each to populateBuilderWithField. Every parse entry point uses
 * one static unknown-tag handler.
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

public final class ProtoDecimateRoute extends AbstractOutputWriter {
  /**
   * Passed to every InputReader this class creates; replacing it through setUnknownTagHandler
   * affects only readers created afterwards.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  // Field routePathId
  private final int routePathId;
  /**
   * Only populateBuilderWithField uses these constants; computeSize and writeFields pass the
   * literal numbers 1 to 7, so renumbering a field means changing all three places.
   */
  private static final int fieldNumberRoutePathId = 1;
  /**
   * False when the field was never set on the Builder; the value then holds the Java default 0, so
   * only this flag tells an absent field from an explicit 0.
   */
  private final boolean hasRoutePathId;

  // Field staticETA
  private final long staticETA;
  private static final int fieldNumberStaticETA = 2;
  private final boolean hasStaticETA;

  // Field delayTime
  private final long delayTime;
  private static final int fieldNumberDelayTime = 3;
  private final boolean hasDelayTime;

  // Field totalDistance
  private final int totalDistance;
  private static final int fieldNumberTotalDistance = 4;
  private final boolean hasTotalDistance;

  // Field routeBin
  private final ByteString routeBin;
  private static final int fieldNumberRouteBin = 5;
  /**
   * When false, routeBin is null, because the Builder field has no initializer; the same holds for
   * notused1.
   */
  private final boolean hasRouteBin;

  // Field notused1
  private final String notused1;
  private static final int fieldNumberNotused1 = 6;
  private final boolean hasNotused1;

  // Field notused2
  private final int notused2;
  private static final int fieldNumberNotused2 = 7;
  private final boolean hasNotused2;

  /**
   * Each call returns a fresh Builder with every presence flag false.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Plain assignments, so the ByteString and String references are shared with the Builder rather
   * than copied.
   */
  private ProtoDecimateRoute(com.fenvovel.j2me.framework.protocol.ProtoDecimateRoute.Builder builder) {
    this.routePathId = builder.routePathId;
    this.hasRoutePathId = builder.hasRoutePathId;
    this.staticETA = builder.staticETA;
    this.hasStaticETA = builder.hasStaticETA;
    this.delayTime = builder.delayTime;
    this.hasDelayTime = builder.hasDelayTime;
    this.totalDistance = builder.totalDistance;
    this.hasTotalDistance = builder.hasTotalDistance;
    this.routeBin = builder.routeBin;
    this.hasRouteBin = builder.hasRouteBin;
    this.notused1 = builder.notused1;
    this.hasNotused1 = builder.hasNotused1;
    this.notused2 = builder.notused2;
    this.hasNotused2 = builder.hasNotused2;
  }

  /**
   * <code>optional int32 routePathId = 1;</code>
   *
   * @return The routePathId.
   */
  public int getRoutePathId() {
    return this.routePathId;
  }

  /**
   * True only if setRoutePathId ran on the Builder, either directly or while field 1 was being
   * parsed.
   */
  public boolean hasRoutePathId() {
    return hasRoutePathId;
  }

  /**
   * <code>optional int64 staticETA = 2;</code>
   *
   * @return The staticETA.
   */
  public long getStaticETA() {
    return this.staticETA;
  }

  public boolean hasStaticETA() {
    return hasStaticETA;
  }

  /**
   * <code>optional int64 delayTime = 3;</code>
   *
   * @return The delayTime.
   */
  public long getDelayTime() {
    return this.delayTime;
  }

  public boolean hasDelayTime() {
    return hasDelayTime;
  }

  /**
   * <code>optional int32 totalDistance = 4;</code>
   *
   * @return The totalDistance.
   */
  public int getTotalDistance() {
    return this.totalDistance;
  }

  public boolean hasTotalDistance() {
    return hasTotalDistance;
  }

  /**
   * <code>optional bytes routeBin = 5;</code>
   *
   * @return The routeBin.
   */
  public ByteString getRouteBin() {
    return this.routeBin;
  }

  public boolean hasRouteBin() {
    return hasRouteBin;
  }

  /**
   * <code>optional string notused1 = 6;</code>
   *
   * @return The notused1.
   */
  public String getNotused1() {
    return this.notused1;
  }

  public boolean hasNotused1() {
    return hasNotused1;
  }

  /**
   * <code>optional int32 notused2 = 7;</code>
   *
   * @return The notused2.
   */
  public int getNotused2() {
    return this.notused2;
  }

  public boolean hasNotused2() {
    return hasNotused2;
  }

  @Override
  public String toString() {
    // Lists only fields whose flag is set, each followed by three spaces; with only routePathId =
    // 7 set, the result is the full class name followed by "(routePathId = 7   )".
    String ret = this.getClass().getName() + "(";
    if (hasRoutePathId) {
      ret += "routePathId = " + routePathId + "   ";
    }
    if (hasStaticETA) {
      ret += "staticETA = " + staticETA + "   ";
    }
    if (hasDelayTime) {
      ret += "delayTime = " + delayTime + "   ";
    }
    if (hasTotalDistance) {
      ret += "totalDistance = " + totalDistance + "   ";
    }
    if (hasRouteBin) {
      ret += "routeBin = " + routeBin + "   ";
    }
    if (hasNotused1) {
      ret += "notused1 = " + notused1 + "   ";
    }
    if (hasNotused2) {
      ret += "notused2 = " + notused2 + "   ";
    }
    ret += ")";

    return ret;
  }

  /**
   * Sums the encoded size of each present field, tag included, and must count exactly what
   * writeFields writes; for example routePathId = 150 adds 3 bytes: one tag byte for field 1 and
   * two varint bytes for 150.
   */
  public int computeSize() {
    int size = 0;

    if (hasRoutePathId) {
      size += ComputeSizeUtil.computeIntSize(1, routePathId);
    }

    if (hasStaticETA) {
      size += ComputeSizeUtil.computeLongSize(2, staticETA);
    }

    if (hasDelayTime) {
      size += ComputeSizeUtil.computeLongSize(3, delayTime);
    }

    if (hasTotalDistance) {
      size += ComputeSizeUtil.computeIntSize(4, totalDistance);
    }

    if (hasRouteBin) {
      size += ComputeSizeUtil.computeByteStringSize(5, routeBin);
    }

    if (hasNotused1) {
      size += ComputeSizeUtil.computeStringSize(6, notused1);
    }

    if (hasNotused2) {
      size += ComputeSizeUtil.computeIntSize(7, notused2);
    }

    // Adds 0 here, because no field of this message is itself a message.
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;

    return size;
  }

  /**
   * Writes present fields in ascending field-number order under the same conditions as
   * computeSize; absent fields produce no bytes, so a message with no flags set writes nothing.
   */
  public void writeFields(OutputWriter output) throws IOException {
    if (hasRoutePathId) {
      output.writeInt(1, routePathId);
    }

    if (hasStaticETA) {
      output.writeLong(2, staticETA);
    }

    if (hasDelayTime) {
      output.writeLong(3, delayTime);
    }

    if (hasTotalDistance) {
      output.writeInt(4, totalDistance);
    }

    if (hasRouteBin) {
      output.writeByteString(5, routeBin);
    }

    if (hasNotused1) {
      output.writeString(6, notused1);
    }

    if (hasNotused2) {
      output.writeInt(7, notused2);
    }

  }

  /**
   * Static method for creating protobuf-message and parsing values from input reader
   */
  static ProtoDecimateRoute parseFields(InputReader input) throws IOException {
    // If this first field number is 0 or less, the loop never runs and the result has every
    // has-method returning false; a later value of 0 or less likewise ends the message with
    // whatever was set so far.
    int updatedFieldNumber = getNextFieldNumber(input);
    Builder builder = newBuilder();

    while (updatedFieldNumber > 0) {
      boolean fieldFoundAndPopulated = populateBuilderWithField(input, builder, updatedFieldNumber);
      // populateBuilderWithField returns false for numbers outside 1 to 7; the unrecognized
      // field's content is then read past, so the next getNextFieldNumber call starts at the
      // following tag.
      if (!fieldFoundAndPopulated) {
        input.getPreviousTagDataTypeAndReadContent();
      }
      updatedFieldNumber = getNextFieldNumber(input);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader input) throws IOException {
      return input.getNextFieldNumber();
  }

  /**
   * A field number seen twice goes through its setter again, so the last occurrence wins. Static
   * and package-visible, in the same shape that ProtoDecimateRouteWithSegment calls on
   * ProtoRouteSegment to decode nested messages.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int updatedFieldNumber) throws IOException {
    boolean fieldFound = true;
    switch(updatedFieldNumber) {
      case fieldNumberRoutePathId:
        builder.setRoutePathId(input.readInt(updatedFieldNumber));
        break;
      case fieldNumberStaticETA:
        builder.setStaticETA(input.readLong(updatedFieldNumber));
        break;
      case fieldNumberDelayTime:
        builder.setDelayTime(input.readLong(updatedFieldNumber));
        break;
      case fieldNumberTotalDistance:
        builder.setTotalDistance(input.readInt(updatedFieldNumber));
        break;
      case fieldNumberRouteBin:
        builder.setRouteBin(input.readByteString(updatedFieldNumber));
        break;
      case fieldNumberNotused1:
        builder.setNotused1(input.readString(updatedFieldNumber));
        break;
      case fieldNumberNotused2:
        builder.setNotused2(input.readInt(updatedFieldNumber));
        break;
      default:
        fieldFound = false;
        break;
    }
    return fieldFound;
  }

  /**
   * The field is static, so the new handler applies to every later parse of this class anywhere in
   * the program.
   */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    ProtoDecimateRoute.unknownTagHandler = unknownTagHandler;
  }

  /**
   * Treats the whole array as one message with no length prefix.
   */
  public static ProtoDecimateRoute parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
   * Reads fields until getNextFieldNumber returns 0 or less; unlike parseDelimitedFrom, no length
   * bounds how far it reads.
   */
  public static ProtoDecimateRoute parseFrom(InputStream stream) throws IOException {
    return parseFields(new InputReader(stream, unknownTagHandler));
  }

  /**
   * Expects a length prefix before the message bytes. The prefix is read first and the stream is
   * then wrapped in a DelimitedInputStream of that size, so parsing is bounded by it and another
   * call can read a following message from the same stream.
   */
  public static ProtoDecimateRoute parseDelimitedFrom(InputStream stream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(stream);
    DelimitedInputStream dIn = new DelimitedInputStream(stream, size);
    return parseFields(new InputReader(dIn, unknownTagHandler));
  }

  /**
   * Mutable holder of values and presence flags; each setter marks its field present and returns
   * this for chaining, and no method clears a flag once set. build() may be called repeatedly,
   * each time making a new message from the current values.
   */
  public static class Builder {
    /**
     * <code>optional int32 routePathId = 1;</code>
     */
    private int routePathId;

    private boolean hasRoutePathId = false;

    /**
     * <code>optional int32 routePathId = 1;</code>
     *
     * @param value The routePathId to set.
     * @return The Builder.
     */
    public Builder setRoutePathId(int value) {
      this.routePathId = value;
      this.hasRoutePathId = true;
      return this;
    }

    /**
     * <code>optional int64 staticETA = 2;</code>
     */
    private long staticETA;

    private boolean hasStaticETA = false;

    /**
     * <code>optional int64 staticETA = 2;</code>
     *
     * @param value The staticETA to set.
     * @return The Builder.
     */
    public Builder setStaticETA(long value) {
      this.staticETA = value;
      this.hasStaticETA = true;
      return this;
    }

    /**
     * <code>optional int64 delayTime = 3;</code>
     */
    private long delayTime;

    private boolean hasDelayTime = false;

    /**
     * <code>optional int64 delayTime = 3;</code>
     *
     * @param value The delayTime to set.
     * @return The Builder.
     */
    public Builder setDelayTime(long value) {
      this.delayTime = value;
      this.hasDelayTime = true;
      return this;
    }

    /**
     * <code>optional int32 totalDistance = 4;</code>
     */
    private int totalDistance;

    private boolean hasTotalDistance = false;

    /**
     * <code>optional int32 totalDistance = 4;</code>
     *
     * @param value The totalDistance to set.
     * @return The Builder.
     */
    public Builder setTotalDistance(int value) {
      this.totalDistance = value;
      this.hasTotalDistance = true;
      return this;
    }

    /**
     * <code>optional bytes routeBin = 5;</code>
     */
    private ByteString routeBin;

    private boolean hasRouteBin = false;

    /**
     * <code>optional bytes routeBin = 5;</code>
     *
     * @param value The routeBin to set.
     * @return The Builder.
     */
    public Builder setRouteBin(ByteString value) {
      this.routeBin = value;
      this.hasRouteBin = true;
      return this;
    }

    /**
     * <code>optional string notused1 = 6;</code>
     */
    private String notused1;

    private boolean hasNotused1 = false;

    /**
     * <code>optional string notused1 = 6;</code>
     *
     * @param value The notused1 to set.
     * @return The Builder.
     */
    public Builder setNotused1(String value) {
      this.notused1 = value;
      this.hasNotused1 = true;
      return this;
    }

    /**
     * <code>optional int32 notused2 = 7;</code>
     */
    private int notused2;

    private boolean hasNotused2 = false;

    /**
     * <code>optional int32 notused2 = 7;</code>
     *
     * @param value The notused2 to set.
     * @return The Builder.
     */
    public Builder setNotused2(int value) {
      this.notused2 = value;
      this.hasNotused2 = true;
      return this;
    }

    /**
     * Private, so Builders come only from newBuilder.
     */
    private Builder() {
    }

    public com.fenvovel.j2me.framework.protocol.ProtoDecimateRoute build() {
      return new com.fenvovel.j2me.framework.protocol.ProtoDecimateRoute(this);
    }
  }
}
