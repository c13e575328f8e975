/*
 * Holds a TripAdvisor block of four optional scalar fields (id, average rating, review count and
 * url) and converts it to and from bytes through the net.jarlehansen javame protobuf runtime. A
 * Builder sets values along with has flags, build() copies them into final fields, and computeSize
 * and writeFields both skip unset fields so their byte counts agree. Parsing goes from parseFrom
 * or parseDelimitedFrom into parseFields, which hands each field number to
 * populateBuilderWithField. ProtoPoiDetailReview calls populateBuilderWithField, computeSize and
 * writeFields directly when this message is nested inside it.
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

public final class ProtoPoiDetailTripAdvisor extends AbstractOutputWriter {
   /**
    * Used only by readers this class creates; when this message is parsed nested inside
    * ProtoPoiDetailReview, that class builds the reader with its own handler.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   /**
    * Each value pairs with a has flag; unset Strings read back as null and unset numbers as 0 or
    * 0.0, the defaults the Builder's fields start with.
    */
   private final String id;
   private final static int fieldNumberId = 1;
   private final boolean hasId;
   private final double avgRating;
   private final static int fieldNumberAvgRating = 2;
   private final boolean hasAvgRating;
   private final int reviewCount;
   private final static int fieldNumberReviewCount = 3;
   private final boolean hasReviewCount;
   private final String url;
   private final static int fieldNumberUrl = 4;
   private final boolean hasUrl;

   public static Builder newBuilder() {
      return new Builder();
   }

   private ProtoPoiDetailTripAdvisor(Builder builder) {
      this.id = builder.id;
      this.hasId = builder.hasId;
      this.avgRating = builder.avgRating;
      this.hasAvgRating = builder.hasAvgRating;
      this.reviewCount = builder.reviewCount;
      this.hasReviewCount = builder.hasReviewCount;
      this.url = builder.url;
      this.hasUrl = builder.hasUrl;
   }

   public String getId() {
      return id;
   }

   public boolean hasId() {
      return hasId;
   }

   public double getAvgRating() {
      return avgRating;
   }

   public boolean hasAvgRating() {
      return hasAvgRating;
   }

   public int getReviewCount() {
      return reviewCount;
   }

   public boolean hasReviewCount() {
      return hasReviewCount;
   }

   public String getUrl() {
      return url;
   }

   public boolean hasUrl() {
      return hasUrl;
   }

   /**
    * Prints only set fields, each followed by three spaces; with nothing set the result is the
    * class name followed by "()".
    */
   public String toString() {
      String output = "";
      output += getClass().getName() + "(";
      if (hasId) {
         output += "id = " + id + "   ";
      }
      if (hasAvgRating) {
         output += "avgRating = " + avgRating + "   ";
      }
      if (hasReviewCount) {
         output += "reviewCount = " + reviewCount + "   ";
      }
      if (hasUrl) {
         output += "url = " + url + "   ";
      }
      output += ")";
      return output;
   }

   /**
    * Must count exactly what writeFields writes, because ProtoPoiDetailReview writes this value as
    * the length before calling writeFields. For example, with only avgRating set the total is one
    * tag byte for field 2 plus eight value bytes under protobuf encoding, so 9.
    */
   public int computeSize() {
      int size = 0;
      if (hasId) {
         size += ComputeSizeUtil.computeStringSize(1, id);
      }
      if (hasAvgRating) {
         size += ComputeSizeUtil.computeDoubleSize(2, avgRating);
      }
      if (hasReviewCount) {
         size += ComputeSizeUtil.computeIntSize(3, reviewCount);
      }
      if (hasUrl) {
         size += ComputeSizeUtil.computeStringSize(4, url);
      }
      size += computeNestedMessageSize();
      return size;
   }

   /**
    * Returns 0 because every field here is a String or a number, with no nested message to count.
    */
   private int computeNestedMessageSize() {
      int size = 0;
      return size;
   }

   /**
    * Writes set fields in number order 1 to 4 with no length prefix of its own; any prefix comes
    * from the caller.
    */
   public void writeFields(OutputWriter outputWriter) throws IOException {
      if (hasId) {
         outputWriter.writeString(1, id);
      }
      if (hasAvgRating) {
         outputWriter.writeDouble(2, avgRating);
      }
      if (hasReviewCount) {
         outputWriter.writeInt(3, reviewCount);
      }
      if (hasUrl) {
         outputWriter.writeString(4, url);
      }
   }

   /**
    * Loops until getNextFieldNumber returns 0 or less. A field number seen twice keeps the last
    * value, and an unknown one has its content read here so the next tag can be read.
    */
   static ProtoPoiDetailTripAdvisor parseFields(InputReader inputReader) throws IOException {
      boolean done = false;
      int fieldNumber = ProtoPoiDetailTripAdvisor.getNextFieldNumber(inputReader);
      ProtoPoiDetailTripAdvisor.Builder builder = ProtoPoiDetailTripAdvisor.newBuilder();
      while (fieldNumber > 0) {
         done = ProtoPoiDetailTripAdvisor.populateBuilderWithField(inputReader, builder, fieldNumber);
         if (!done) {
            inputReader.getPreviousTagDataTypeAndReadContent();
         }
         fieldNumber = ProtoPoiDetailTripAdvisor.getNextFieldNumber(inputReader);
      }
      return builder.build();
   }

   static int getNextFieldNumber(InputReader inputReader) throws IOException {
      return inputReader.getNextFieldNumber();
   }

   /**
    * Returns false only for numbers outside 1 to 4, having read nothing, which leaves the caller
    * to consume that field's content.
    */
   static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
      boolean done = true;
      switch (fieldNumber) {
      case 1:
         builder.setId(inputReader.readString(fieldNumber));
         break;
      case 2:
         builder.setAvgRating(inputReader.readDouble(fieldNumber));
         break;
      case 3:
         builder.setReviewCount(inputReader.readInt(fieldNumber));
         break;
      case 4:
         builder.setUrl(inputReader.readString(fieldNumber));
         break;
      default:
         done = false;
      }
      return done;
   }

   /**
    * Affects every InputReader this class creates afterwards, but not the readers
    * ProtoPoiDetailReview creates for nested TripAdvisor data.
    */
   public static void setUnknownTagHandler(UnknownTagHandler handler) {
      unknownTagHandler = handler;
   }

   public static ProtoPoiDetailTripAdvisor parseFrom(byte[] data) throws IOException {
      InputReader inputReader = new InputReader(data, unknownTagHandler);
      return parseFields(inputReader);
   }

   public static ProtoPoiDetailTripAdvisor parseFrom(InputStream inputStream) throws IOException {
      InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
      return parseFields(inputReader);
   }

   /**
    * Reads a length prefix first, then parses through a DelimitedInputStream given that length, so
    * consecutive size-prefixed messages can be read in turn.
    */
   public static ProtoPoiDetailTripAdvisor parseDelimitedFrom(InputStream inputStream) throws IOException {
      int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
      DelimitedInputStream delimitedStream = new DelimitedInputStream(inputStream, size);
      InputReader inputReader = new InputReader(delimitedStream, unknownTagHandler);
      return parseFields(inputReader);
   }

   /**
    * Setters mark their field as set and return the Builder for chaining; build() may be called
    * repeatedly, each time making a new message from the current values.
    */
   public static class Builder {
      private boolean hasId = false;
      private String id;
      private boolean hasAvgRating = false;
      private double avgRating;
      private boolean hasReviewCount = false;
      private int reviewCount;
      private boolean hasUrl = false;
      private String url;

      private Builder() {
      }

      public Builder setId(String value) {
         this.hasId = true;
         this.id = value;
         return this;
      }

      public Builder setAvgRating(double value) {
         this.hasAvgRating = true;
         this.avgRating = value;
         return this;
      }

      public Builder setReviewCount(int value) {
         this.hasReviewCount = true;
         this.reviewCount = value;
         return this;
      }

      public Builder setUrl(String value) {
         this.hasUrl = true;
         this.url = value;
         return this;
      }

      public ProtoPoiDetailTripAdvisor build() {
         return new ProtoPoiDetailTripAdvisor(this);
      }
   }
}
