/*
 * Holds a request message with nine optional fields, one of them a nested ProtoStop, and converts
 * it to and from the protocol buffers wire format through the javame protobuf library. Callers
 * fill a Builder, whose setters each store a value and mark it present; build then copies every
 * value and flag into final fields. computeSize and writeFields visit only the fields marked
 * present, so an unset field is left out of the output rather than written as zero or empty. The
 * static parseFrom methods create an InputReader with the class-wide unknown tag handler and pass
 * it to parseFields, which feeds each field to populateBuilderWithField and builds the result.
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
 * Instances have only final fields and no setters, so every value comes from a Builder at
 * construction.
 */
public final class ProtoMovieListReq extends AbstractOutputWriter
{
   /**
    * Shared by every parse of this class, including the readers made here for nested address
    * messages; setUnknownTagHandler replaces it for all later parses, not just one call.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   /**
    * Null when hasAddress is false, because the builder field is never initialised in that case.
    */
   private final ProtoStop address;
   /**
    * The fieldNumber constants are both the tags written on the wire and the case labels in
    * populateBuilderWithField; changing one stops data written under the old number from being
    * read into that field.
    */
   private final static int fieldNumberAddress = 1;
   /**
    * Each has flag records whether the builder setter ran, and that alone decides output; a 0 or
    * an empty string with its flag set is still written.
    */
   private final boolean hasAddress;
   private final String searchDate;
   private final static int fieldNumberSearchDate = 2;
   private final boolean hasSearchDate;
   private final String pageType;
   private final static int fieldNumberPageType = 3;
   private final boolean hasPageType;
   private final String movieId;
   private final static int fieldNumberMovieId = 4;
   private final boolean hasMovieId;
   /**
    * The only long field; it goes through computeLongSize and writeLong, while the int fields that
    * follow use the int variants.
    */
   private final long theaterId;
   private final static int fieldNumberTheaterId = 5;
   private final boolean hasTheaterId;
   private final int batchNumber;
   private final static int fieldNumberBatchNumber = 6;
   private final boolean hasBatchNumber;
   private final int batchSize;
   private final static int fieldNumberBatchSize = 7;
   private final boolean hasBatchSize;
   private final int distanceUnit;
   private final static int fieldNumberDistanceUnit = 8;
   private final boolean hasDistanceUnit;
   private final int startIndex;
   private final static int fieldNumberStartIndex = 9;
   private final boolean hasStartIndex;

   public static Builder newBuilder()
   {
      return new Builder();
   }

   /**
    * Copies the builder's current values by reference, so the address object is the same one the
    * caller passed to setAddress; later setter calls on the same builder do not change this
    * instance.
    */
   private ProtoMovieListReq(Builder builder)
   {
      this.address = builder.address;
      this.hasAddress = builder.hasAddress;
      this.searchDate = builder.searchDate;
      this.hasSearchDate = builder.hasSearchDate;
      this.pageType = builder.pageType;
      this.hasPageType = builder.hasPageType;
      this.movieId = builder.movieId;
      this.hasMovieId = builder.hasMovieId;
      this.theaterId = builder.theaterId;
      this.hasTheaterId = builder.hasTheaterId;
      this.batchNumber = builder.batchNumber;
      this.hasBatchNumber = builder.hasBatchNumber;
      this.batchSize = builder.batchSize;
      this.hasBatchSize = builder.hasBatchSize;
      this.distanceUnit = builder.distanceUnit;
      this.hasDistanceUnit = builder.hasDistanceUnit;
      this.startIndex = builder.startIndex;
      this.hasStartIndex = builder.hasStartIndex;
   }

   /**
    * Getters return the stored value whether or not it was set: an unset address or string reads
    * as null and an unset number as 0, so check the matching has method first.
    */
   public ProtoStop getAddress()
   {
      return this.address;
   }

   public boolean hasAddress()
   {
      return hasAddress;
   }

   public String getSearchDate()
   {
      return this.searchDate;
   }

   public boolean hasSearchDate()
   {
      return hasSearchDate;
   }

   public String getPageType()
   {
      return this.pageType;
   }

   public boolean hasPageType()
   {
      return hasPageType;
   }

   public String getMovieId()
   {
      return this.movieId;
   }

   public boolean hasMovieId()
   {
      return hasMovieId;
   }

   public long getTheaterId()
   {
      return this.theaterId;
   }

   public boolean hasTheaterId()
   {
      return hasTheaterId;
   }

   public int getBatchNumber()
   {
      return this.batchNumber;
   }

   public boolean hasBatchNumber()
   {
      return hasBatchNumber;
   }

   public int getBatchSize()
   {
      return this.batchSize;
   }

   public boolean hasBatchSize()
   {
      return hasBatchSize;
   }

   public int getDistanceUnit()
   {
      return this.distanceUnit;
   }

   public boolean hasDistanceUnit()
   {
      return hasDistanceUnit;
   }

   public int getStartIndex()
   {
      return this.startIndex;
   }

   public boolean hasStartIndex()
   {
      return hasStartIndex;
   }

   /**
    * Lists only present fields, each followed by three spaces, with the address printed through
    * its own toString; with nothing set the result is the class name followed by "()".
    */
   public String toString()
   {
      String outputMessage = "";
      outputMessage += getClass().getName() + "(";
      if (hasAddress)
      {
         outputMessage += "address = " + address + "   ";
      }
      if (hasSearchDate)
      {
         outputMessage += "searchDate = " + searchDate + "   ";
      }
      if (hasPageType)
      {
         outputMessage += "pageType = " + pageType + "   ";
      }
      if (hasMovieId)
      {
         outputMessage += "movieId = " + movieId + "   ";
      }
      if (hasTheaterId)
      {
         outputMessage += "theaterId = " + theaterId + "   ";
      }
      if (hasBatchNumber)
      {
         outputMessage += "batchNumber = " + batchNumber + "   ";
      }
      if (hasBatchSize)
      {
         outputMessage += "batchSize = " + batchSize + "   ";
      }
      if (hasDistanceUnit)
      {
         outputMessage += "distanceUnit = " + distanceUnit + "   ";
      }
      if (hasStartIndex)
      {
         outputMessage += "startIndex = " + startIndex + "   ";
      }
      outputMessage += ")";
      return outputMessage;
   }

   /**
    * Returns the number of bytes writeFields produces, summing the size of each present field,
    * with the nested address added by computeNestedMessageSize. A parent writing this message as a
    * nested field uses this number as the length prefix, so any field added to writeFields must be
    * added here too, or the prefix will not match the body.
    */
   public int computeSize()
   {
      int computedSize = 0;
      if (hasSearchDate)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberSearchDate, searchDate);
      }
      if (hasPageType)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberPageType, pageType);
      }
      if (hasMovieId)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberMovieId, movieId);
      }
      if (hasTheaterId)
      {
         computedSize += ComputeSizeUtil.computeLongSize(fieldNumberTheaterId, theaterId);
      }
      if (hasBatchNumber)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberBatchNumber, batchNumber);
      }
      if (hasBatchSize)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberBatchSize, batchSize);
      }
      if (hasDistanceUnit)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberDistanceUnit, distanceUnit);
      }
      if (hasStartIndex)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStartIndex, startIndex);
      }
      computedSize += computeNestedMessageSize();
      return computedSize;
   }

   /**
    * The address counts its own computed size plus the tag and length overhead that
    * computeMessageSize adds for field 1; nothing is added when no address was set.
    */
   private int computeNestedMessageSize()
   {
      int computedSize = 0;

      if (hasAddress)
      {
         computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberAddress, address.computeSize());
      }

      return computedSize;
   }

   /**
    * Writes present fields in field-number order, address first. The nested message goes out as a
    * header carrying address.computeSize, followed by its fields written straight into the same
    * output, so the size must be computed before the body is written.
    */
   public void writeFields(OutputWriter output) throws IOException
   {

      if (hasAddress)
      {
         output.writeMessage(fieldNumberAddress, address.computeSize());
         address.writeFields(output);
      }

      if (hasSearchDate)
      {
         output.writeString(fieldNumberSearchDate, searchDate);
      }
      if (hasPageType)
      {
         output.writeString(fieldNumberPageType, pageType);
      }
      if (hasMovieId)
      {
         output.writeString(fieldNumberMovieId, movieId);
      }
      if (hasTheaterId)
      {
         output.writeLong(fieldNumberTheaterId, theaterId);
      }
      if (hasBatchNumber)
      {
         output.writeInt(fieldNumberBatchNumber, batchNumber);
      }
      if (hasBatchSize)
      {
         output.writeInt(fieldNumberBatchSize, batchSize);
      }
      if (hasDistanceUnit)
      {
         output.writeInt(fieldNumberDistanceUnit, distanceUnit);
      }
      if (hasStartIndex)
      {
         output.writeInt(fieldNumberStartIndex, startIndex);
      }

   }

   /**
    * Reads tags until getNextFieldNumber returns 0 or less, which ends the message. For an unknown
    * number, say a field 12 sent by another peer, populateBuilderWithField returns false and that
    * field's content is read and dropped, so the next tag lines up. A field that appears twice
    * keeps its last value, because each setter overwrites.
    */
   static ProtoMovieListReq parseFields(InputReader reader) throws IOException
   {
      int fieldNumber = getNextFieldNumber(reader);
      Builder builder = newBuilder();
      while (fieldNumber > 0)
      {
         boolean fieldExists = populateBuilderWithField(reader, builder, fieldNumber);
         if (!fieldExists)
         {
            // skip the content of an unknown field
            reader.getPreviousTagDataTypeAndReadContent();
         }
         fieldNumber = getNextFieldNumber(reader);
      }
      return builder.build();
   }

   static int getNextFieldNumber(InputReader reader) throws IOException
   {
      return reader.getNextFieldNumber();
   }

   /**
    * Reads the value for one field number into the builder and returns false, without reading
    * anything, for numbers it does not handle; the caller must then consume that field's content
    * itself.
    */
   static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
   {
      boolean fieldExists = true;

      switch (fieldNumber)
      {
         case fieldNumberAddress:
            // readMessages yields a Vector whose elements are the raw bytes of nested messages,
            // each parsed with its own InputReader; every element calls setAddress, so when
            // several are returned the last one is kept.
            Vector addressBytesList = reader.readMessages( fieldNumberAddress );
            for (int i = 0; i < addressBytesList.size(); i++)
            {
               byte[] bytes = (byte[]) addressBytesList.elementAt(i);
               ProtoStop.Builder addressBuilder = ProtoStop.newBuilder();
               InputReader addressReader = new InputReader(bytes, unknownTagHandler);
               int addressFieldNumber = -1;
               boolean addressValid = true;
               // Reads fields until a field number of 0 or less ends the nested message. As in
               // parseFields, the content of a field number ProtoStop does not handle is read and
               // dropped.
               do
               {
                  addressFieldNumber = getNextFieldNumber(addressReader);
                  addressValid = addressFieldNumber > 0;
                  if (addressValid && !ProtoStop.populateBuilderWithField(addressReader, addressBuilder, addressFieldNumber))
                  {
                     addressReader.getPreviousTagDataTypeAndReadContent();
                  }
               }
               while (addressValid);
               // Clearing the locals drops the references to this element's bytes and reader;
               // nothing reads them after this point.
               bytes = null;
               addressReader = null;
               builder.setAddress(addressBuilder.build());
            }
            break;
        
         case fieldNumberSearchDate:
            builder.setSearchDate(reader.readString(fieldNumberSearchDate));
            break;
        
         case fieldNumberPageType:
            builder.setPageType(reader.readString(fieldNumberPageType));
            break;
        
         case fieldNumberMovieId:
            builder.setMovieId(reader.readString(fieldNumberMovieId));
            break;
        
         case fieldNumberTheaterId:
            builder.setTheaterId(reader.readLong(fieldNumberTheaterId));
            break;
        
         case fieldNumberBatchNumber:
            builder.setBatchNumber(reader.readInt(fieldNumberBatchNumber));
            break;
        
         case fieldNumberBatchSize:
            builder.setBatchSize(reader.readInt(fieldNumberBatchSize));
            break;
        
         case fieldNumberDistanceUnit:
            builder.setDistanceUnit(reader.readInt(fieldNumberDistanceUnit));
            break;
        
         case fieldNumberStartIndex:
            builder.setStartIndex(reader.readInt(fieldNumberStartIndex));
            break;
        
         default:
            fieldExists = false;
            break;
      }

      return fieldExists;
   }

   /**
    * Changes the handler used by every later parse of this class, including nested address
    * parsing.
    */
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
   {
      ProtoMovieListReq.unknownTagHandler = unknownTagHandler;
   }

   /**
    * Parses the whole array as one message, stopping when the reader reports no further field.
    */
   public static ProtoMovieListReq parseFrom(byte[] byteArray) throws IOException
   {
      InputReader input = new InputReader(byteArray, unknownTagHandler);
      return parseFields(input);
   }

   public static ProtoMovieListReq parseFrom(InputStream stream) throws IOException
   {
      InputReader input = new InputReader(stream, unknownTagHandler);
      return parseFields(input);
   }

   /**
    * Reads a size prefix first, then wraps the stream so the reader sees only that many bytes,
    * which lets messages be read one after another from a single stream.
    */
   public static ProtoMovieListReq parseDelimitedFrom(InputStream stream) throws IOException
   {
      int size = DelimitedSizeUtil.readDelimitedSize(stream);
      DelimitedInputStream delimitedInputStream = new DelimitedInputStream(stream, size);
      InputReader reader = new InputReader(delimitedInputStream, unknownTagHandler);
      return parseFields(reader);
   }

   /**
    * Mutable holder filled before build; each setter stores the value, sets the matching flag and
    * returns the builder so calls can be chained. It is created only through newBuilder.
    */
   public static class Builder
   {
      private ProtoStop address;
      private boolean hasAddress = false;
      private String searchDate;
      private boolean hasSearchDate = false;
      private String pageType;
      private boolean hasPageType = false;
      private String movieId;
      private boolean hasMovieId = false;
      private long theaterId;
      private boolean hasTheaterId = false;
      private int batchNumber;
      private boolean hasBatchNumber = false;
      private int batchSize;
      private boolean hasBatchSize = false;
      private int distanceUnit;
      private boolean hasDistanceUnit = false;
      private int startIndex;
      private boolean hasStartIndex = false;

      private Builder()
      {
      }

      public Builder setAddress(ProtoStop value)
      {
         address = value;
         hasAddress = true;
         return this;
      }

      public Builder setSearchDate(String value)
      {
         searchDate = value;
         hasSearchDate = true;
         return this;
      }

      public Builder setPageType(String value)
      {
         pageType = value;
         hasPageType = true;
         return this;
      }

      public Builder setMovieId(String value)
      {
         movieId = value;
         hasMovieId = true;
         return this;
      }

      public Builder setTheaterId(long value)
      {
         theaterId = value;
         hasTheaterId = true;
         return this;
      }

      public Builder setBatchNumber(int value)
      {
         batchNumber = value;
         hasBatchNumber = true;
         return this;
      }

      public Builder setBatchSize(int value)
      {
         batchSize = value;
         hasBatchSize = true;
         return this;
      }

      public Builder setDistanceUnit(int value)
      {
         distanceUnit = value;
         hasDistanceUnit = true;
         return this;
      }

      public Builder setStartIndex(int value)
      {
         startIndex = value;
         hasStartIndex = true;
         return this;
      }

      /**
       * Can be called more than once; each call makes a new message from the values set so far.
       */
      public ProtoMovieListReq build()
      {
         return new ProtoMovieListReq(this);
      }
   }

}
