/*
 * Holds a protocol buffer message of ten optional fields (eight ints, a boolean, a nested
 * ProtoStop and a string) and converts it to and from the wire format. Instances are made only
 * through Builder. Its setters record each value with a matching has-flag, and build copies both
 * into final fields. computeSize, writeFields and toString each act only on fields whose has-flag
 * is true, so an unset field is left out of the output rather than sent as 0. Parsing goes from
 * parseFrom or parseDelimitedFrom into parseFields, which passes each tag to
 * populateBuilderWithField and finally calls build.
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

/**
 * All instance state is final and set once from a Builder, so an instance never changes after it
 * is built.
 */
public final class ProtoCheckSelectedDeviationReq extends AbstractOutputWriter {

   /**
    * Shared by every parse of this class, including the readers created for nested ProtoStop bytes
    * in populateBuilderWithField; setUnknownTagHandler replaces it.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   /**
    * Each value field is paired with a has-flag because the value alone cannot tell an unset field
    * from an explicit 0, false or null; every sizing, writing and printing step tests the flag.
    */
   private final int routePathId;
   /**
    * Wire field numbers. computeSize, writeFields and populateBuilderWithField use the literal
    * numbers 1 to 10 rather than these constants, so a change here must be repeated there.
    */
   private final static int fieldNumberRoutePathId = 1;
   private final boolean hasRoutePathId;
   private final int lastKnownHeading;
   private final static int fieldNumberLastKnownHeading = 2;
   private final boolean hasLastKnownHeading;
   private final int segmentIndex;
   private final static int fieldNumberSegmentIndex = 3;
   private final boolean hasSegmentIndex;
   private final int edgeIndex;
   private final static int fieldNumberEdgeIndex = 4;
   private final boolean hasEdgeIndex;
   private final int pointIndex;
   private final static int fieldNumberPointIndex = 5;
   private final boolean hasPointIndex;
   private final int offset;
   private final static int fieldNumberOffset = 6;
   private final boolean hasOffset;
   private final boolean getSPT;
   private final static int fieldNumberGetSPT = 7;
   private final boolean hasGetSPT;
   private final int numberOfSPTEdges;
   private final static int fieldNumberNumberOfSPTEdges = 8;
   private final boolean hasNumberOfSPTEdges;
   /**
    * Nested message, encoded as field 9 with a length prefix followed by its own fields; see
    * computeNestedMessageSize and writeFields.
    */
   private final ProtoStop dest;
   private final static int fieldNumberDest = 9;
   private final boolean hasDest;
   private final String navSessionID;
   private final static int fieldNumberNavSessionID = 10;
   private final boolean hasNavSessionID;

   /**
    * The only way to get an instance from outside, since the constructor is private.
    */
   public static ProtoCheckSelectedDeviationReq.Builder newBuilder() {
      return new ProtoCheckSelectedDeviationReq.Builder();
   }

   /**
    * Copies the builder's values and flags, so later setter calls on the same builder do not
    * change this instance. dest is the same ProtoStop object the builder holds.
    */
   private ProtoCheckSelectedDeviationReq(ProtoCheckSelectedDeviationReq.Builder builder) {
      this.routePathId = builder.routePathId;
      this.hasRoutePathId = builder.hasRoutePathId;
      this.lastKnownHeading = builder.lastKnownHeading;
      this.hasLastKnownHeading = builder.hasLastKnownHeading;
      this.segmentIndex = builder.segmentIndex;
      this.hasSegmentIndex = builder.hasSegmentIndex;
      this.edgeIndex = builder.edgeIndex;
      this.hasEdgeIndex = builder.hasEdgeIndex;
      this.pointIndex = builder.pointIndex;
      this.hasPointIndex = builder.hasPointIndex;
      this.offset = builder.offset;
      this.hasOffset = builder.hasOffset;
      this.getSPT = builder.getSPT;
      this.hasGetSPT = builder.hasGetSPT;
      this.numberOfSPTEdges = builder.numberOfSPTEdges;
      this.hasNumberOfSPTEdges = builder.hasNumberOfSPTEdges;
      this.dest = builder.dest;
      this.hasDest = builder.hasDest;
      this.navSessionID = builder.navSessionID;
      this.hasNavSessionID = builder.hasNavSessionID;
   }

   /**
    * Returns 0 when the field was never set; hasRoutePathId tells an unset field from an explicit
    * 0. The other getters follow the same rule, with false or null as the unset value.
    */
   public int getRoutePathId() {
      return this.routePathId;
   }

   public boolean hasRoutePathId() {
      return this.hasRoutePathId;
   }

   public int getLastKnownHeading() {
      return this.lastKnownHeading;
   }

   public boolean hasLastKnownHeading() {
      return this.hasLastKnownHeading;
   }

   public int getSegmentIndex() {
      return this.segmentIndex;
   }

   public boolean hasSegmentIndex() {
      return this.hasSegmentIndex;
   }

   public int getEdgeIndex() {
      return this.edgeIndex;
   }

   public boolean hasEdgeIndex() {
      return this.hasEdgeIndex;
   }

   public int getPointIndex() {
      return this.pointIndex;
   }

   public boolean hasPointIndex() {
      return this.hasPointIndex;
   }

   public int getOffset() {
      return this.offset;
   }

   public boolean hasOffset() {
      return this.hasOffset;
   }

   public boolean getGetSPT() {
      return this.getSPT;
   }

   public boolean hasGetSPT() {
      return this.hasGetSPT;
   }

   public int getNumberOfSPTEdges() {
      return this.numberOfSPTEdges;
   }

   public boolean hasNumberOfSPTEdges() {
      return this.hasNumberOfSPTEdges;
   }

   public ProtoStop getDest() {
      return this.dest;
   }

   public boolean hasDest() {
      return this.hasDest;
   }

   public String getNavSessionID() {
      return this.navSessionID;
   }

   public boolean hasNavSessionID() {
      return this.hasNavSessionID;
   }

   /**
    * Lists only set fields, each followed by three spaces. With just routePathId = 5 set, the
    * result is the full class name followed by (routePathId = 5   ).
    */
   public String toString() {
      String foo = "";
      foo = foo + this.getClass().getName() + "(";
      if(this.hasRoutePathId) {
         foo = foo + "routePathId = " + this.routePathId + "   ";
      }

      if(this.hasLastKnownHeading) {
         foo = foo + "lastKnownHeading = " + this.lastKnownHeading + "   ";
      }

      if(this.hasSegmentIndex) {
         foo = foo + "segmentIndex = " + this.segmentIndex + "   ";
      }

      if(this.hasEdgeIndex) {
         foo = foo + "edgeIndex = " + this.edgeIndex + "   ";
      }

      if(this.hasPointIndex) {
         foo = foo + "pointIndex = " + this.pointIndex + "   ";
      }

      if(this.hasOffset) {
         foo = foo + "offset = " + this.offset + "   ";
      }

      if(this.hasGetSPT) {
         foo = foo + "getSPT = " + this.getSPT + "   ";
      }

      if(this.hasNumberOfSPTEdges) {
         foo = foo + "numberOfSPTEdges = " + this.numberOfSPTEdges + "   ";
      }

      // Relies on ProtoStop's own toString for the nested value.
      if(this.hasDest) {
         foo = foo + "dest = " + this.dest + "   ";
      }

      if(this.hasNavSessionID) {
         foo = foo + "navSessionID = " + this.navSessionID + "   ";
      }

      foo = foo + ")";
      return foo;
   }

   /**
    * Returns the byte count that writeFields produces: the tag-plus-value size of each set field,
    * with dest added last through computeNestedMessageSize. The sum does not depend on that order,
    * even though writeFields puts field 9 before field 10.
    */
   public int computeSize() {
      int bodySize = 0;
      if(this.hasRoutePathId) {
         bodySize += ComputeSizeUtil.computeIntSize(1, this.routePathId);
      }

      if(this.hasLastKnownHeading) {
         bodySize += ComputeSizeUtil.computeIntSize(2, this.lastKnownHeading);
      }

      if(this.hasSegmentIndex) {
         bodySize += ComputeSizeUtil.computeIntSize(3, this.segmentIndex);
      }

      if(this.hasEdgeIndex) {
         bodySize += ComputeSizeUtil.computeIntSize(4, this.edgeIndex);
      }

      if(this.hasPointIndex) {
         bodySize += ComputeSizeUtil.computeIntSize(5, this.pointIndex);
      }

      if(this.hasOffset) {
         bodySize += ComputeSizeUtil.computeIntSize(6, this.offset);
      }

      if(this.hasGetSPT) {
         bodySize += ComputeSizeUtil.computeBooleanSize(7, this.getSPT);
      }

      if(this.hasNumberOfSPTEdges) {
         bodySize += ComputeSizeUtil.computeIntSize(8, this.numberOfSPTEdges);
      }

      if(this.hasNavSessionID) {
         bodySize += ComputeSizeUtil.computeStringSize(10, this.navSessionID);
      }

      bodySize += this.computeNestedMessageSize();
      return bodySize;
   }

   /**
    * For a set dest, computeMessageSize covers tag 9, the length prefix and the nested body, whose
    * size comes from dest.computeSize(). An unset dest adds 0.
    */
   private int computeNestedMessageSize() {
      int bodySize = 0;
      if(this.hasDest) {
         bodySize += ComputeSizeUtil.computeMessageSize(9, this.dest.computeSize());
      }

      return bodySize;
   }

   /**
    * Writes set fields in field-number order from 1 to 10 and skips unset ones, so an instance
    * with no fields set writes nothing.
    */
   public void writeFields(OutputWriter output) throws IOException {
      if(this.hasRoutePathId) {
         output.writeInt(1, this.routePathId);
      }

      if(this.hasLastKnownHeading) {
         output.writeInt(2, this.lastKnownHeading);
      }

      if(this.hasSegmentIndex) {
         output.writeInt(3, this.segmentIndex);
      }

      if(this.hasEdgeIndex) {
         output.writeInt(4, this.edgeIndex);
      }

      if(this.hasPointIndex) {
         output.writeInt(5, this.pointIndex);
      }

      if(this.hasOffset) {
         output.writeInt(6, this.offset);
      }

      if(this.hasGetSPT) {
         output.writeBoolean(7, this.getSPT);
      }

      if(this.hasNumberOfSPTEdges) {
         output.writeInt(8, this.numberOfSPTEdges);
      }

      if(this.hasDest) {
         // Writes tag 9 and a nested length taken from dest.computeSize(). The writeFields call
         // that follows must emit exactly that many bytes, or the reader would misplace every
         // later field.
         output.writeMessage(9, this.dest.computeSize());
         this.dest.writeFields(output);
      }

      if(this.hasNavSessionID) {
         output.writeString(10, this.navSessionID);
      }

   }

   /**
    * Reads tags until getNextFieldNumber returns 0 or less, which ends the message. Empty input
    * therefore yields a message with every has-flag false.
    */
   static ProtoCheckSelectedDeviationReq parseFields(InputReader input) throws IOException {
      int nextFieldNumber = getNextFieldNumber(input);
      ProtoCheckSelectedDeviationReq.Builder builder = newBuilder();

      for(; nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(input)) {
         if(!populateBuilderWithField(input, builder, nextFieldNumber)) {
            // This field number is not handled here. Its content is read and dropped so that the
            // reader moves on to the next tag instead of reading the value as a tag.
            input.getPreviousTagDataTypeAndReadContent();
         }
      }

      ProtoCheckSelectedDeviationReq res = builder.build();
      return res;
   }

   /**
    * The nested ProtoStop loop in populateBuilderWithField also calls this, so outer and nested
    * tags are read the same way.
    */
   static int getNextFieldNumber(InputReader input) throws IOException {
      return input.getNextFieldNumber();
   }

   /**
    * For a known number, reads the field's value and stores it in the builder. Returns false only
    * for numbers outside 1 to 10, so that the caller skips their content. A number seen twice
    * overwrites the earlier value through the setter, so the last occurrence wins.
    */
   static boolean populateBuilderWithField(InputReader input, ProtoCheckSelectedDeviationReq.Builder builder, int fieldNumber) throws IOException {
      boolean fieldFound = true;
      Vector Vector_dest = null;
      switch(fieldNumber) {
      case 1:
         builder.setRoutePathId(input.readInt(fieldNumber));
         break;
      case 2:
         builder.setLastKnownHeading(input.readInt(fieldNumber));
         break;
      case 3:
         builder.setSegmentIndex(input.readInt(fieldNumber));
         break;
      case 4:
         builder.setEdgeIndex(input.readInt(fieldNumber));
         break;
      case 5:
         builder.setPointIndex(input.readInt(fieldNumber));
         break;
      case 6:
         builder.setOffset(input.readInt(fieldNumber));
         break;
      case 7:
         builder.setGetSPT(input.readBoolean(fieldNumber));
         break;
      case 8:
         builder.setNumberOfSPTEdges(input.readInt(fieldNumber));
         break;
      case 9:
         // readMessages returns the field-9 payloads as a Vector of byte arrays. Each one is
         // decoded in turn into a ProtoStop, and because each result goes to setDest, only the
         // last element is kept.
         Vector_dest = input.readMessages(9);

         for(int i = 0; i < Vector_dest.size(); ++i) {
            byte[] bytesArray = (byte[])((byte[])Vector_dest.elementAt(i));
            com.fenvovel.j2me.framework.protocol.ProtoStop.Builder nestedMessageBuilder = ProtoStop.newBuilder();
            // A new reader over just the nested bytes, so the nested loop stops at their end. It
            // uses the same shared unknownTagHandler.
            InputReader nestedMessageInput = new InputReader(bytesArray, unknownTagHandler);
            int nestedMessageFieldNumber = -1;

            // Reads fields until a field number of 0 or less ends the nested message. As
            // in parseFields, the content of a field number ProtoStop does not handle is
            // read and dropped.
            for(int nestedFieldNumber = getNextFieldNumber(nestedMessageInput); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(nestedMessageInput)) {
                if (!ProtoStop.populateBuilderWithField(nestedMessageInput, nestedMessageBuilder, nestedFieldNumber)) {
                    nestedMessageInput.getPreviousTagDataTypeAndReadContent();
                }
            }

            byte[] bytesArray_dest = null;
            nestedMessageInput = null;
            builder.setDest(nestedMessageBuilder.build());
         }

         break;
      case 10:
         builder.setNavSessionID(input.readString(fieldNumber));
         break;
      // Leaves the builder unchanged and tells the caller to consume the field's content.
      default:
         fieldFound = false;
      }

      return fieldFound;
   }

   /**
    * Affects every parse started afterwards, because parseFrom, parseDelimitedFrom and the nested
    * readers all read this static field when they create an InputReader.
    */
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
      ProtoCheckSelectedDeviationReq.unknownTagHandler = unknownTagHandler;
   }

   /**
    * Parses the whole array as one message with no length prefix.
    */
   public static ProtoCheckSelectedDeviationReq parseFrom(byte[] bytes) throws IOException {
      InputReader input = new InputReader(bytes, unknownTagHandler);
      ProtoCheckSelectedDeviationReq res = parseFields(input);
      return res;
   }

   /**
    * Parses from the stream until the reader reports no further tag; no length prefix is read.
    */
   public static ProtoCheckSelectedDeviationReq parseFrom(InputStream inputStream) throws IOException {
      InputReader input = new InputReader(inputStream, unknownTagHandler);
      ProtoCheckSelectedDeviationReq res = parseFields(input);
      return res;
   }

   public static ProtoCheckSelectedDeviationReq parseDelimitedFrom(InputStream inputStream) throws IOException {
      // Reads the size prefix first, then limits the stream to that many bytes so that parseFields
      // stops at this message's end rather than at the end of the whole stream.
      int bytesToRead = DelimitedSizeUtil.readDelimitedSize(inputStream);
      DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, bytesToRead);
      InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
      ProtoCheckSelectedDeviationReq res = parseFields(input);
      return res;
   }

   /**
    * Mutable collector for field values. It can be reused, and each build call takes a snapshot of
    * its current state.
    */
   public static class Builder {

      private int routePathId;
      /**
       * Flags start false, so any field never set stays absent from the built message.
       */
      private boolean hasRoutePathId = false;
      private int lastKnownHeading;
      private boolean hasLastKnownHeading = false;
      private int segmentIndex;
      private boolean hasSegmentIndex = false;
      private int edgeIndex;
      private boolean hasEdgeIndex = false;
      private int pointIndex;
      private boolean hasPointIndex = false;
      private int offset;
      private boolean hasOffset = false;
      private boolean getSPT;
      private boolean hasGetSPT = false;
      private int numberOfSPTEdges;
      private boolean hasNumberOfSPTEdges = false;
      private ProtoStop dest;
      private boolean hasDest = false;
      private String navSessionID;
      private boolean hasNavSessionID = false;

      private Builder() {
      }

      /**
       * Each setter stores the value, marks the field as set and returns this for chaining.
       * Calling it again overwrites the earlier value.
       */
      public ProtoCheckSelectedDeviationReq.Builder setRoutePathId(int routePathId) {
         this.routePathId = routePathId;
         this.hasRoutePathId = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setLastKnownHeading(int lastKnownHeading) {
         this.lastKnownHeading = lastKnownHeading;
         this.hasLastKnownHeading = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setSegmentIndex(int segmentIndex) {
         this.segmentIndex = segmentIndex;
         this.hasSegmentIndex = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setEdgeIndex(int edgeIndex) {
         this.edgeIndex = edgeIndex;
         this.hasEdgeIndex = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setPointIndex(int pointIndex) {
         this.pointIndex = pointIndex;
         this.hasPointIndex = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setOffset(int offset) {
         this.offset = offset;
         this.hasOffset = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setGetSPT(boolean getSPT) {
         this.getSPT = getSPT;
         this.hasGetSPT = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setNumberOfSPTEdges(int numberOfSPTEdges) {
         this.numberOfSPTEdges = numberOfSPTEdges;
         this.hasNumberOfSPTEdges = true;
         return this;
      }

      /**
       * Marks dest as set even when the argument is null. Sizing and writing call
       * dest.computeSize(), so pass a non-null stop.
       */
      public ProtoCheckSelectedDeviationReq.Builder setDest(ProtoStop dest) {
         this.dest = dest;
         this.hasDest = true;
         return this;
      }

      public ProtoCheckSelectedDeviationReq.Builder setNavSessionID(String navSessionID) {
         this.navSessionID = navSessionID;
         this.hasNavSessionID = true;
         return this;
      }

      /**
       * Can be called more than once; each call yields a separate instance.
       */
      public ProtoCheckSelectedDeviationReq build() {
         return new ProtoCheckSelectedDeviationReq(this);
      }
   }
}
