/*
 * Holds a geographic point made of two required int fields, lat and lon. It is created only
 * through Builder, whose build() makes the private constructor throw UninitializedMessageException
 * unless both fields were set. Parsing goes parseFrom or parseDelimitedFrom, then parseFields,
 * then populateBuilderWithField, so a stream missing either field fails in build() at the end of
 * parsing. Because both fields are always present, computeSize and writeFields include them
 * unconditionally.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoPoint extends AbstractOutputWriter {
   /**
    * Shared by every parse of this class and passed to each InputReader it creates.
    * setUnknownTagHandler replaces it for later parses.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final int lat;
   private static final int fieldNumberLat = 1;
   private final int lon;
   private static final int fieldNumberLon = 2;

   public static ProtoPoint.Builder newBuilder() {
      return new ProtoPoint.Builder();
   }

   private ProtoPoint(ProtoPoint.Builder builder) {
      // Both fields are required. With only setLat(5) called, the exception message reports
      // "lat:true lon:false".
      if(builder.hasLat && builder.hasLon) {
         this.lat = builder.lat;
         this.lon = builder.lon;
      } else {
         throw new UninitializedMessageException("Not all required fields were included (false = not included in message),  lat:" + builder.hasLat + " lon:" + builder.hasLon + "");
      }
   }

   public int getLat() {
      return this.lat;
   }

   public int getLon() {
      return this.lon;
   }

   public String toString() {
      String result = "" + this.getClass().getName() + "(";
      result = result + "lat = " + this.lat + "   ";
      result = result + "lon = " + this.lon + "   ";
      result = result + ")";
      return result;
   }

   /**
    * The size is the tagged size of lat plus that of lon, plus 0 from the nested-size helper,
    * since a point has no nested messages.
    */
   public int computeSize() {
      byte size = 0;
      int size1 = size + ComputeSizeUtil.computeIntSize(1, this.lat);
      size1 += ComputeSizeUtil.computeIntSize(2, this.lon);
      size1 += this.computeNestedMessageSize();
      return size1;
   }

   private int computeNestedMessageSize() {
      byte size = 0;
      return size;
   }

   /**
    * No has-checks are needed because the constructor guarantees both values were set.
    */
   public void writeFields(OutputWriter output) throws IOException {
      output.writeInt(1, this.lat);
      output.writeInt(2, this.lon);
   }

   /**
    * Fields are read until a number of 0 or less. Content of an unhandled field number is read and
    * dropped. If lat or lon repeats, the last value wins, and build() throws if either never
    * appeared.
    */
   static ProtoPoint parseFields(InputReader input) throws IOException {
      int tag = getNextFieldNumber(input);
      ProtoPoint.Builder builder = newBuilder();

      for(boolean succeed = true; tag > 0; tag = getNextFieldNumber(input)) {
         succeed = populateBuilderWithField(input, builder, tag);
         if(!succeed) {
            input.getPreviousTagDataTypeAndReadContent();
         }
      }

      return builder.build();
   }

   static int getNextFieldNumber(InputReader input) throws IOException {
      return input.getNextFieldNumber();
   }

   /**
    * Returns false only for field numbers other than 1 and 2, so the caller skips those.
    */
   static boolean populateBuilderWithField(InputReader input, ProtoPoint.Builder builder, int tag) throws IOException {
      boolean succeed = true;
      switch(tag) {
      case 0:
      default:
         succeed = false;
         break;
      case 1:
         builder.setLat(input.readInt(tag));
         break;
      case 2:
         builder.setLon(input.readInt(tag));
      }

      return succeed;
   }

   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
      ProtoPoint.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoPoint parseFrom(byte[] data) throws IOException {
      return parseFields(new InputReader(data, unknownTagHandler));
   }

   public static ProtoPoint parseFrom(InputStream data) throws IOException {
      return parseFields(new InputReader(data, unknownTagHandler));
   }

   /**
    * The length prefix bounds how much of the stream this parse consumes, leaving the following
    * bytes for the next message.
    */
   public static ProtoPoint parseDelimitedFrom(InputStream data) throws IOException {
      int size = DelimitedSizeUtil.readDelimitedSize(data);
      return parseFields(new InputReader(new DelimitedInputStream(data, size), unknownTagHandler));
   }

   public static class Builder {
      private int lat;
      private boolean hasLat = false;
      private int lon;
      private boolean hasLon = false;

      private Builder() {
      }

      public ProtoPoint.Builder setLat(int lat) {
         this.lat = lat;
         this.hasLat = true;
         return this;
      }

      public ProtoPoint.Builder setLon(int lon) {
         this.lon = lon;
         this.hasLon = true;
         return this;
      }

      public ProtoPoint build() {
         return new ProtoPoint(this);
      }
   }
}
