/*
 * Holds a review summary (a rating, a rate count, three lists of sub-messages and optional Yelp
 * and TripAdvisor blocks) as a message with final fields, and converts it to and from bytes
 * through the net.jarlehansen javame protobuf runtime. A Builder collects values, build() copies
 * them into the message, and the has flags record which optional scalars and sub-messages were
 * set. On output, computeSize and writeFields walk the same fields under the same numbers and
 * conditions, so a length written from computeSize matches the bytes writeFields produces. On
 * input, parseFrom or parseDelimitedFrom create an InputReader, parseFields pulls field numbers
 * until none remain, and populateBuilderWithField fills the Builder, parsing each nested entry
 * from its own byte array with a fresh reader.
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

public final class ProtoPoiDetailReview extends AbstractOutputWriter {
   /**
    * One handler shared by every parse of this class, including the sub-readers built for nested
    * messages in populateBuilderWithField, so nested types parsed from here use this handler
    * rather than their own.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   /**
    * hasRating separates an unset rating from a sent 0.0; when unset, getRating still returns 0.0,
    * the default the Builder leaves in its field.
    */
   private final double rating;
   private final static int fieldNumberRating = 1;
   private final boolean hasRating;
   private final int rateNumber;
   private final static int fieldNumberRateNumber = 2;
   private final boolean hasRateNumber;
   /**
    * The three lists carry no has flag: computeSize and writeFields pass them to the list helpers
    * whatever their size, and an empty Vector stands for no entries.
    */
   private final java.util.Vector reviewOptions;
   private final static int fieldNumberReviewOptions = 3;
   private final java.util.Vector reviewOptionStatistic;
   private final static int fieldNumberReviewOptionStatistic = 4;
   private final java.util.Vector reviewItems;
   private final static int fieldNumberReviewItems = 5;
   /**
    * Stays null unless set on the Builder; hasYelp guards every use in toString, computeSize and
    * writeFields.
    */
   private final ProtoPoiDetailYelp yelp;
   private final static int fieldNumberYelp = 6;
   private final boolean hasYelp;
   private final ProtoPoiDetailTripAdvisor tripAdvisor;
   private final static int fieldNumberTripAdvisor = 7;
   private final boolean hasTripAdvisor;

   public static Builder newBuilder() {
      return new Builder();
   }

   /**
    * Values are copied by reference, so the three Vectors are the Builder's own objects and any
    * element added to the Builder after build() also appears in this message.
    */
   private ProtoPoiDetailReview(Builder builder) {
      this.rating = builder.rating;
      this.hasRating = builder.hasRating;
      this.rateNumber = builder.rateNumber;
      this.hasRateNumber = builder.hasRateNumber;
      this.reviewOptions = builder.reviewOptions;
      this.reviewOptionStatistic = builder.reviewOptionStatistic;
      this.reviewItems = builder.reviewItems;
      this.yelp = builder.yelp;
      this.hasYelp = builder.hasYelp;
      this.tripAdvisor = builder.tripAdvisor;
      this.hasTripAdvisor = builder.hasTripAdvisor;
   }

   public double getRating() {
      return rating;
   }

   public boolean hasRating() {
      return hasRating;
   }

   public int getRateNumber() {
      return rateNumber;
   }

   public boolean hasRateNumber() {
      return hasRateNumber;
   }

   public java.util.Vector getReviewOptions() {
      return reviewOptions;
   }

   public java.util.Vector getReviewOptionStatistic() {
      return reviewOptionStatistic;
   }

   public java.util.Vector getReviewItems() {
      return reviewItems;
   }

   public ProtoPoiDetailYelp getYelp() {
      return yelp;
   }

   public boolean hasYelp() {
      return hasYelp;
   }

   public ProtoPoiDetailTripAdvisor getTripAdvisor() {
      return tripAdvisor;
   }

   public boolean hasTripAdvisor() {
      return hasTripAdvisor;
   }

   /**
    * Unset optional fields are left out, while the three lists always appear, printed through
    * Vector.toString and so through each element's own toString.
    */
   public String toString() {
      String output = "";
      output += getClass().getName() + "(";
      if (hasRating) {
         output += "rating = " + rating + "   ";
      }
      if (hasRateNumber) {
         output += "rateNumber = " + rateNumber + "   ";
      }
      output += "reviewOptions = " + reviewOptions + "   ";
      output += "reviewOptionStatistic = " + reviewOptionStatistic + "   ";
      output += "reviewItems = " + reviewItems + "   ";
      if (hasYelp) {
         output += "yelp = " + yelp + "   ";
      }
      if (hasTripAdvisor) {
         output += "tripAdvisor = " + tripAdvisor + "   ";
      }
      output += ")";
      return output;
   }

   /**
    * Must count exactly what writeFields writes, under the same has conditions, because an
    * enclosing message writes this value as the length before calling writeFields. The rating part
    * alone, when set, is one tag byte for field 1 plus eight value bytes under protobuf encoding,
    * so 9.
    */
   public int computeSize() {
      int size = 0;
      if (hasRating) {
         size += ComputeSizeUtil.computeDoubleSize(1, rating);
      }
      if (hasRateNumber) {
         size += ComputeSizeUtil.computeIntSize(2, rateNumber);
      }
      size += computeNestedMessageSize();
      return size;
   }

   /**
    * Uses the same field numbers and the same 8 that writeFields passes to writeList. For each set
    * sub-message, its own computeSize is counted as the inner length under field number 6 or 7.
    */
   private int computeNestedMessageSize() {
      int size = 0;
      size += ComputeSizeUtil.computeListSize(3, 8, reviewOptions);
      size += ComputeSizeUtil.computeListSize(4, 8, reviewOptionStatistic);
      size += ComputeSizeUtil.computeListSize(5, 8, reviewItems);
      if (hasYelp) {
         size += ComputeSizeUtil.computeMessageSize(6, yelp.computeSize());
      }
      if (hasTripAdvisor) {
         size += ComputeSizeUtil.computeMessageSize(7, tripAdvisor.computeSize());
      }
      return size;
   }

   /**
    * Writes fields in number order 1 to 7. Each nested message goes out as writeMessage with its
    * computed size, then its own writeFields, so the two calls must stay paired and in this order.
    */
   public void writeFields(OutputWriter outputWriter) throws IOException {
      if (hasRating) {
         outputWriter.writeDouble(1, rating);
      }
      if (hasRateNumber) {
         outputWriter.writeInt(2, rateNumber);
      }
      outputWriter.writeList(3, 8, reviewOptions);
      outputWriter.writeList(4, 8, reviewOptionStatistic);
      outputWriter.writeList(5, 8, reviewItems);
      if (hasYelp) {
         outputWriter.writeMessage(6, yelp.computeSize());
         yelp.writeFields(outputWriter);
      }
      if (hasTripAdvisor) {
         outputWriter.writeMessage(7, tripAdvisor.computeSize());
         tripAdvisor.writeFields(outputWriter);
      }
   }

   /**
    * Keeps reading field numbers until getNextFieldNumber returns 0 or less. Fields may arrive in
    * any order, and a repeated scalar number overwrites the earlier value because the setters
    * simply assign. For an unknown number, populateBuilderWithField returns false without reading,
    * so its content is read here to put the reader at the next tag.
    */
   static ProtoPoiDetailReview parseFields(InputReader inputReader) throws IOException {
      boolean done = false;
      int fieldNumber = ProtoPoiDetailReview.getNextFieldNumber(inputReader);
      ProtoPoiDetailReview.Builder builder = ProtoPoiDetailReview.newBuilder();
      while (fieldNumber > 0) {
         done = ProtoPoiDetailReview.populateBuilderWithField(inputReader, builder, fieldNumber);
         if (!done) {
            inputReader.getPreviousTagDataTypeAndReadContent();
         }
         fieldNumber = ProtoPoiDetailReview.getNextFieldNumber(inputReader);
      }
      return builder.build();
   }

   static int getNextFieldNumber(InputReader inputReader) throws IOException {
      return inputReader.getNextFieldNumber();
   }

   /**
    * Returns true once the value for a field number from 1 to 7 has been read into builder, and
    * false for any other number without reading it. It is package-visible so an enclosing parser
    * can call it, in the same way this class calls the same method on its nested types.
    */
   static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
      boolean done = true;
      switch (fieldNumber) {
      case 1:
         builder.setRating(inputReader.readDouble(fieldNumber));
         break;
      case 2:
         builder.setRateNumber(inputReader.readInt(fieldNumber));
         break;
      case 3: {
         // Each byte array from readMessages is one encoded ProtoPoiReviewOption, parsed by its
         // own InputReader and appended to the builder's list in the order read.
         Vector arrayBytes_reviewOptions = inputReader.readMessages(fieldNumber);
         for (int i_reviewOptions = 0; i_reviewOptions < arrayBytes_reviewOptions.size(); i_reviewOptions++) {
            byte[] bytes_reviewOptions = (byte[]) arrayBytes_reviewOptions.elementAt(i_reviewOptions);
            ProtoPoiReviewOption.Builder subBuilder = ProtoPoiReviewOption.newBuilder();
            InputReader subInputReader = new InputReader(bytes_reviewOptions, unknownTagHandler);
            int subFieldNumber = -1;
            boolean subHasFields = true;
            // Reads fields until a field number of 0 or less ends the nested message. As in
            // parseFields, the content of a field number ProtoPoiReviewOption does not handle
            // is read and dropped.
            while (subHasFields) {
               subFieldNumber = ProtoPoiDetailReview.getNextFieldNumber(subInputReader);
               subHasFields = subFieldNumber > 0;
               if (subHasFields && !ProtoPoiReviewOption.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber)) {
                  subInputReader.getPreviousTagDataTypeAndReadContent();
               }
            }
            subInputReader = null;
            bytes_reviewOptions = null;
            builder.addElementReviewOptions(subBuilder.build());
         }
         break;
      }
      case 4: {
         // Same per-element parsing as field 3, appending ProtoPoiReviewOptionStatistic entries in
         // the order read.
         Vector arrayBytes_reviewOptionStatistic = inputReader.readMessages(fieldNumber);
         for (int i_reviewOptionStatistic = 0; i_reviewOptionStatistic < arrayBytes_reviewOptionStatistic.size(); i_reviewOptionStatistic++) {
            byte[] bytes_reviewOptionStatistic = (byte[]) arrayBytes_reviewOptionStatistic.elementAt(i_reviewOptionStatistic);
            ProtoPoiReviewOptionStatistic.Builder subBuilder = ProtoPoiReviewOptionStatistic.newBuilder();
            InputReader subInputReader = new InputReader(bytes_reviewOptionStatistic, unknownTagHandler);
            int subFieldNumber = -1;
            boolean subHasFields = true;
            while (subHasFields) {
               subFieldNumber = ProtoPoiDetailReview.getNextFieldNumber(subInputReader);
               subHasFields = subFieldNumber > 0;
               if (subHasFields && !ProtoPoiReviewOptionStatistic.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber)) {
                  subInputReader.getPreviousTagDataTypeAndReadContent();
               }
            }
            subInputReader = null;
            bytes_reviewOptionStatistic = null;
            builder.addElementReviewOptionStatistic(subBuilder.build());
         }
         break;
      }
      case 5: {
         // Same per-element parsing again, appending ProtoPoiReviewItem entries to the reviewItems
         // list.
         Vector arrayBytes_reviewItems = inputReader.readMessages(fieldNumber);
         for (int i_reviewItems = 0; i_reviewItems < arrayBytes_reviewItems.size(); i_reviewItems++) {
            byte[] bytes_reviewItems = (byte[]) arrayBytes_reviewItems.elementAt(i_reviewItems);
            ProtoPoiReviewItem.Builder subBuilder = ProtoPoiReviewItem.newBuilder();
            InputReader subInputReader = new InputReader(bytes_reviewItems, unknownTagHandler);
            int subFieldNumber = -1;
            boolean subHasFields = true;
            while (subHasFields) {
               subFieldNumber = ProtoPoiDetailReview.getNextFieldNumber(subInputReader);
               subHasFields = subFieldNumber > 0;
               if (subHasFields && !ProtoPoiReviewItem.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber)) {
                  subInputReader.getPreviousTagDataTypeAndReadContent();
               }
            }
            subInputReader = null;
            bytes_reviewItems = null;
            builder.addElementReviewItems(subBuilder.build());
         }
         break;
      }
      case 6: {
         // yelp is a single message but is read with the same loop as the lists; each parsed
         // element calls setYelp, so if two are found the second replaces the first.
         Vector arrayBytes_yelp = inputReader.readMessages(fieldNumber);
         for (int i_yelp = 0; i_yelp < arrayBytes_yelp.size(); i_yelp++) {
            byte[] bytes_yelp = (byte[]) arrayBytes_yelp.elementAt(i_yelp);
            ProtoPoiDetailYelp.Builder subBuilder = ProtoPoiDetailYelp.newBuilder();
            InputReader subInputReader = new InputReader(bytes_yelp, unknownTagHandler);
            int subFieldNumber = -1;
            boolean subHasFields = true;
            while (subHasFields) {
               subFieldNumber = ProtoPoiDetailReview.getNextFieldNumber(subInputReader);
               subHasFields = subFieldNumber > 0;
               if (subHasFields && !ProtoPoiDetailYelp.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber)) {
                  subInputReader.getPreviousTagDataTypeAndReadContent();
               }
            }
            subInputReader = null;
            bytes_yelp = null;
            builder.setYelp(subBuilder.build());
         }
         break;
      }
      case 7: {
         // As with field 6, each parsed element overwrites the previous tripAdvisor and sets
         // hasTripAdvisor.
         Vector arrayBytes_tripAdvisor = inputReader.readMessages(fieldNumber);
         for (int i_tripAdvisor = 0; i_tripAdvisor < arrayBytes_tripAdvisor.size(); i_tripAdvisor++) {
            byte[] bytes_tripAdvisor = (byte[]) arrayBytes_tripAdvisor.elementAt(i_tripAdvisor);
            ProtoPoiDetailTripAdvisor.Builder subBuilder = ProtoPoiDetailTripAdvisor.newBuilder();
            InputReader subInputReader = new InputReader(bytes_tripAdvisor, unknownTagHandler);
            int subFieldNumber = -1;
            boolean subHasFields = true;
            while (subHasFields) {
               subFieldNumber = ProtoPoiDetailReview.getNextFieldNumber(subInputReader);
               subHasFields = subFieldNumber > 0;
               if (subHasFields && !ProtoPoiDetailTripAdvisor.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber)) {
                  subInputReader.getPreviousTagDataTypeAndReadContent();
               }
            }
            subInputReader = null;
            bytes_tripAdvisor = null;
            builder.setTripAdvisor(subBuilder.build());
         }
         break;
      }
      // Unknown number: nothing has been read, and the false result makes the caller consume the
      // field.
      default:
         done = false;
      }
      return done;
   }

   /**
    * Replaces the handler for every InputReader this class creates afterwards, nested sub-readers
    * included.
    */
   public static void setUnknownTagHandler(UnknownTagHandler handler) {
      unknownTagHandler = handler;
   }

   /**
    * Parses the whole array as one message with no length prefix.
    */
   public static ProtoPoiDetailReview parseFrom(byte[] data) throws IOException {
      InputReader inputReader = new InputReader(data, unknownTagHandler);
      return parseFields(inputReader);
   }

   /**
    * Parses straight from the stream with no length prefix; parsing ends when getNextFieldNumber
    * stops giving positive numbers.
    */
   public static ProtoPoiDetailReview parseFrom(InputStream inputStream) throws IOException {
      InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
      return parseFields(inputReader);
   }

   /**
    * Reads a length prefix from the stream first, then parses through a DelimitedInputStream given
    * that length, so messages written one after another with their sizes can be read in turn.
    */
   public static ProtoPoiDetailReview parseDelimitedFrom(InputStream inputStream) throws IOException {
      int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
      DelimitedInputStream delimitedStream = new DelimitedInputStream(inputStream, size);
      InputReader inputReader = new InputReader(delimitedStream, unknownTagHandler);
      return parseFields(inputReader);
   }

   /**
    * Collects values for build(). Every setter returns the Builder for chaining, and each build()
    * makes a new message that shares this Builder's current Vectors and sub-message objects.
    */
   public static class Builder {
      private boolean hasRating = false;
      private double rating;
      private boolean hasRateNumber = false;
      private int rateNumber;
      private boolean hasReviewOptions = false;
      private java.util.Vector reviewOptions = new java.util.Vector();
      private boolean hasReviewOptionStatistic = false;
      private java.util.Vector reviewOptionStatistic = new java.util.Vector();
      private boolean hasReviewItems = false;
      private java.util.Vector reviewItems = new java.util.Vector();
      private boolean hasYelp = false;
      private ProtoPoiDetailYelp yelp;
      private boolean hasTripAdvisor = false;
      private ProtoPoiDetailTripAdvisor tripAdvisor;

      private Builder() {
      }

      public Builder setRating(double value) {
         this.hasRating = true;
         this.rating = value;
         return this;
      }

      public Builder setRateNumber(int value) {
         this.hasRateNumber = true;
         this.rateNumber = value;
         return this;
      }

      /**
       * Replaces the list object itself, so later addElementReviewOptions calls append to value,
       * the caller's Vector.
       */
      public Builder setReviewOptions(java.util.Vector value) {
         if (!hasReviewOptions) {
            hasReviewOptions = true;
         }
         this.reviewOptions = value;
         return this;
      }

      /**
       * Appends to whichever Vector is current, which is the Builder's own empty one unless
       * setReviewOptions replaced it. Duplicates are kept.
       */
      public Builder addElementReviewOptions(ProtoPoiReviewOption element) {
         if (!hasReviewOptions) {
            hasReviewOptions = true;
         }
         this.reviewOptions.addElement(element);
         return this;
      }

      public Builder setReviewOptionStatistic(java.util.Vector value) {
         if (!hasReviewOptionStatistic) {
            hasReviewOptionStatistic = true;
         }
         this.reviewOptionStatistic = value;
         return this;
      }

      public Builder addElementReviewOptionStatistic(ProtoPoiReviewOptionStatistic element) {
         if (!hasReviewOptionStatistic) {
            hasReviewOptionStatistic = true;
         }
         this.reviewOptionStatistic.addElement(element);
         return this;
      }

      public Builder setReviewItems(java.util.Vector value) {
         if (!hasReviewItems) {
            hasReviewItems = true;
         }
         this.reviewItems = value;
         return this;
      }

      public Builder addElementReviewItems(ProtoPoiReviewItem element) {
         if (!hasReviewItems) {
            hasReviewItems = true;
         }
         this.reviewItems.addElement(element);
         return this;
      }

      /**
       * A later call replaces the earlier message, and once set, hasYelp is never cleared.
       */
      public Builder setYelp(ProtoPoiDetailYelp value) {
         this.hasYelp = true;
         this.yelp = value;
         return this;
      }

      public Builder setTripAdvisor(ProtoPoiDetailTripAdvisor value) {
         this.hasTripAdvisor = true;
         this.tripAdvisor = value;
         return this;
      }

      /**
       * Can be called more than once; each result takes the Builder's values as they stand at that
       * moment.
       */
      public ProtoPoiDetailReview build() {
         return new ProtoPoiDetailReview(this);
      }
   }
}
