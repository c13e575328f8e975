/*
 * Holds an immutable route record with scalar and boolean optional fields plus a repeated list of
 * ProtoRouteSegment messages, and converts it to and from the protobuf wire format. The nested
 * Builder gathers values and presence flags, and build() passes them into a new message, handing
 * over the segment Vector by reference. computeSize and writeFields emit the present scalar fields
 * and, unconditionally, the segment list as field 6. parseFields reads tags in a loop and
 * populateBuilderWithField decodes each one, building every segment by running ProtoRouteSegment's
 * own field decoder over its nested byte array.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoDecimateRouteWithSegment extends AbstractOutputWriter {
  /**
   * Also passed to each nested segment reader in populateBuilderWithField, so changing it affects
   * how unknown fields inside segments are handled too.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  // Field routePathId
  private final int routePathId;
  /**
   * computeSize and writeFields pass literal field numbers instead of these constants, so
   * renumbering a field means changing both places as well as the switch.
   */
  private static final int fieldNumberRoutePathId = 1;
  /**
   * False when never set; getRoutePathId then returns 0, so only this flag tells an absent field
   * from an explicit 0.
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
  private final boolean hasRouteBin;

  // Field Segments
  private final Vector segments;
  /**
   * Unlike the other fields, segments has no presence flag here; the list is sized, written and
   * printed whether or not it has elements.
   */
  private static final int fieldNumberSegments = 6;

  // Field tollRoute
  private final boolean tollRoute;
  private static final int fieldNumberTollRoute = 7;
  private final boolean hasTollRoute;

  // Field ferryRoute
  private final boolean ferryRoute;
  private static final int fieldNumberFerryRoute = 8;
  private final boolean hasFerryRoute;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * segments receives the Builder's own Vector, so elements added to the Builder after build()
   * also appear in this message and in any other message built from the same Builder.
   */
  private ProtoDecimateRouteWithSegment(com.fenvovel.j2me.framework.protocol.ProtoDecimateRouteWithSegment.Builder builder) {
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
    this.segments = builder.segments;
    this.tollRoute = builder.tollRoute;
    this.hasTollRoute = builder.hasTollRoute;
    this.ferryRoute = builder.ferryRoute;
    this.hasFerryRoute = builder.hasFerryRoute;
  }

  /**
   * <code>optional int32 routePathId = 1;</code>
   *
   * @return The routePathId.
   */
  public int getRoutePathId() {
    return this.routePathId;
  }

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
   * Repeated ProtoRouteSegment
   */
  public Vector getSegments() {
      // Returns the stored Vector itself, so a caller who changes it changes this message and what
      // writeFields later emits. It is an empty Vector unless the Builder added elements, and
      // setSegments can replace it with any value, null included.
      return segments;
  }

  /**
   * <code>optional bool tollRoute = 7;</code>
   *
   * @return The tollRoute.
   */
  public boolean getTollRoute() {
    return this.tollRoute;
  }

  /**
   * getTollRoute returns false both when the field is absent and when it was set to false; this
   * flag separates the two cases.
   */
  public boolean hasTollRoute() {
    return hasTollRoute;
  }

  /**
   * <code>optional bool ferryRoute = 8;</code>
   *
   * @return The ferryRoute.
   */
  public boolean getFerryRoute() {
    return this.ferryRoute;
  }

  public boolean hasFerryRoute() {
    return hasFerryRoute;
  }

  @Override
  public String toString() {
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
    // Appended unconditionally in the Vector's own string form, while every other field appears
    // only when its flag is set.
    ret += "segments = " + segments + "   ";
    if (hasTollRoute) {
      ret += "tollRoute = " + tollRoute + "   ";
    }
    if (hasFerryRoute) {
      ret += "ferryRoute = " + ferryRoute + "   ";
    }
    ret += ")";

    return ret;
  }

  /**
   * Counts each present scalar field with its tag, then the segment list through
   * computeNestedMessageSize, mirroring writeFields; for example tollRoute = true adds 2 bytes:
   * one tag byte for field 7 and one byte for the value.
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

    if (hasTollRoute) {
      size += ComputeSizeUtil.computeBooleanSize(7, tollRoute);
    }

    if (hasFerryRoute) {
      size += ComputeSizeUtil.computeBooleanSize(8, ferryRoute);
    }

    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;

    // Same field number and second argument as the writeList call in writeFields, so the computed
    // size matches what is written for the list.
    size += ComputeSizeUtil.computeListSize(6, 8, segments);

    return size;
  }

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

    // Placed between routeBin and tollRoute so fields still come out in ascending field-number
    // order; it runs even when the list is empty.
    output.writeList(6, 8, segments);

    if (hasTollRoute) {
      output.writeBoolean(7, tollRoute);
    }

    if (hasFerryRoute) {
      output.writeBoolean(8, ferryRoute);
    }

  }

  /**
   * Static method for creating protobuf-message and parsing values from input reader
   */
  static ProtoDecimateRouteWithSegment parseFields(InputReader input) throws IOException {
    // Loops until getNextFieldNumber returns 0 or less, reading past any field number the switch
    // does not handle, then builds from whatever was set.
    int updatedFieldNumber = getNextFieldNumber(input);
    Builder builder = newBuilder();

    while (updatedFieldNumber > 0) {
      boolean fieldFoundAndPopulated = populateBuilderWithField(input, builder, updatedFieldNumber);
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
   * Scalar fields seen twice keep the last value, while each occurrence of field 6 appends its
   * segments to the same list.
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
      case fieldNumberSegments:
      {
          // Each element is the encoded body of one segment, cast to byte[] below, and the
          // segments are added in the order the Vector returns them.
          Vector beans = input.readMessages(fieldNumberSegments);
          for (int i = 0; i < beans.size(); i++) {
              byte[] bytes = (byte[]) beans.elementAt(i);
              // A fresh Builder per element keeps the values of one segment from leaking into the
              // next.
              ProtoRouteSegment.Builder newBuilder = ProtoRouteSegment.newBuilder();
              InputReader reader = new net.jarlehansen.protobuf.javame.input.InputReader(bytes, unknownTagHandler);
              // These starting values make the loop below run at least once; fieldValueFound then
              // records whether the last field number read was above 0.
              int subUpdatedFieldNumber = -1;
              boolean fieldValueFound = true;
              // Reads fields until a field number of 0 or less ends the nested message. As in
              // parseFields, the content of a field number ProtoRouteSegment does not handle is
              // read and dropped.
              while (fieldValueFound) {
                  subUpdatedFieldNumber = getNextFieldNumber(reader);
                  fieldValueFound = subUpdatedFieldNumber > 0;
                  if (fieldValueFound && !ProtoRouteSegment.populateBuilderWithField(reader, newBuilder, subUpdatedFieldNumber)) {
                      reader.getPreviousTagDataTypeAndReadContent();
                  }
              }

              reader = null;
              bytes = null;

              // Add built element to parent bean
              builder.addElementSegments(newBuilder.build());
          }
      }
        break;
      case fieldNumberTollRoute:
        builder.setTollRoute(input.readBoolean(updatedFieldNumber));
        break;
      case fieldNumberFerryRoute:
        builder.setFerryRoute(input.readBoolean(updatedFieldNumber));
        break;
      default:
        fieldFound = false;
        break;
    }
    return fieldFound;
  }

  /**
   * Static, so it changes the handler for every later parse of this class, nested segment readers
   * included.
   */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    ProtoDecimateRouteWithSegment.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoDecimateRouteWithSegment parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }

  public static ProtoDecimateRouteWithSegment parseFrom(InputStream stream) throws IOException {
    return parseFields(new InputReader(stream, unknownTagHandler));
  }

  /**
   * Reads a length prefix, then parses only that many bytes, leaving anything after the message on
   * the stream.
   */
  public static ProtoDecimateRouteWithSegment parseDelimitedFrom(InputStream stream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(stream);
    DelimitedInputStream dIn = new DelimitedInputStream(stream, size);
    return parseFields(new InputReader(dIn, unknownTagHandler));
  }

  /**
   * Mutable holder whose setters mark presence and return this. Its segment Vector is created once
   * per Builder and shared by reference with every message it builds.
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
     * Repeated ProtoRouteSegment
     */
    private Vector segments = new Vector();

    /**
     * Set by setSegments and addElementSegments but never copied into the message, which tracks no
     * presence for segments.
     */
    private boolean hasSegments = false;

    /**
     * Repeated ProtoRouteSegment
     */
    public Builder setSegments(Vector segments) {
        if (!hasSegments) {
            hasSegments = true;
        }
        this.segments = segments;
        return this;
    }

    /**
     * Repeated ProtoRouteSegment
     */
    public Builder addElementSegments(ProtoRouteSegment element) {
        if (!hasSegments) {
            hasSegments = true;
        }
        this.segments.addElement(element);
        return this;
    }

    /**
     * <code>optional bool tollRoute = 7;</code>
     */
    private boolean tollRoute;

    private boolean hasTollRoute = false;

    /**
     * <code>optional bool tollRoute = 7;</code>
     *
     * @param value The tollRoute to set.
     * @return The Builder.
     */
    public Builder setTollRoute(boolean value) {
      this.tollRoute = value;
      this.hasTollRoute = true;
      return this;
    }

    /**
     * <code>optional bool ferryRoute = 8;</code>
     */
    private boolean ferryRoute;

    private boolean hasFerryRoute = false;

    /**
     * <code>optional bool ferryRoute = 8;</code>
     *
     * @param value The ferryRoute to set.
     * @return The Builder.
     */
    public Builder setFerryRoute(boolean value) {
      this.ferryRoute = value;
      this.hasFerryRoute = true;
      return this;
    }

    private Builder() {
    }

    /**
     * Each call makes a new message, but all of them share this Builder's segment Vector.
     */
    public com.fenvovel.j2me.framework.protocol.ProtoDecimateRouteWithSegment build() {
      return new com.fenvovel.j2me.framework.protocol.ProtoDecimateRouteWithSegment(this);
    }
  }
}
