/*
 * Holds a response message with a status, an error message, a nested ProtoStop address, several
 * scalar fields and two repeated lists of nested items, and converts it to and from the protocol
 * buffers wire format through the javame protobuf library. A Builder collects values, each scalar
 * setter marking its field present, and build copies them into final fields. computeSize and
 * writeFields include scalars and the address only when marked present, while both lists are
 * always passed to the library. Parsing runs through parseFields, which hands each tag to
 * populateBuilderWithField; nested address, ProtoTheaterItem and ProtoMovieItem entries are
 * decoded with their own InputReader and the populateBuilderWithField of their type.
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

public final class ProtoMovieListResp extends AbstractOutputWriter
{
   /**
    * Shared by every parse of this class and by the nested readers made for the address and both
    * lists; setUnknownTagHandler replaces it for all later parses.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final int status;
   /**
    * These constants are the tags on the wire and the case labels in populateBuilderWithField, so
    * each must stay unique and match the peer's numbering.
    */
   private final static int fieldNumberStatus = 1;
   private final boolean hasStatus;
   private final String errorMessage;
   private final static int fieldNumberErrorMessage = 2;
   private final boolean hasErrorMessage;
   /**
    * Null when hasAddress is false; when set it is the same ProtoStop object that was passed to
    * the builder.
    */
   private final ProtoStop address;
   private final static int fieldNumberAddress = 3;
   private final boolean hasAddress;
   private final int distanceUnit;
   private final static int fieldNumberDistanceUnit = 4;
   private final boolean hasDistanceUnit;
   private final String pageType;
   private final static int fieldNumberPageType = 5;
   private final boolean hasPageType;
   private final int startIndex;
   private final static int fieldNumberStartIndex = 6;
   private final boolean hasStartIndex;
   /**
    * Elements added through the builder are ProtoTheaterItem; unlike the scalar fields there is no
    * has flag in the message, so an empty list and a never-set one look the same.
    */
   private final Vector theaterList;
   private final static int fieldNumberTheaterList = 7;
   /**
    * Holds ProtoMovieItem elements for field 8 and, like theaterList, is the builder's own Vector
    * shared by reference.
    */
   private final Vector moiveList;
   private final static int fieldNumberMoiveList = 8;

   public static Builder newBuilder()
   {
      return new Builder();
   }

   /**
    * The Vectors themselves are copied by reference, so calling addElementTheaterList or
    * addElementMoiveList on the same builder after build also changes this message's lists.
    */
   private ProtoMovieListResp(Builder builder)
   {
      this.status = builder.status;
      this.hasStatus = builder.hasStatus;
      this.errorMessage = builder.errorMessage;
      this.hasErrorMessage = builder.hasErrorMessage;
      this.address = builder.address;
      this.hasAddress = builder.hasAddress;
      this.distanceUnit = builder.distanceUnit;
      this.hasDistanceUnit = builder.hasDistanceUnit;
      this.pageType = builder.pageType;
      this.hasPageType = builder.hasPageType;
      this.startIndex = builder.startIndex;
      this.hasStartIndex = builder.hasStartIndex;
      this.theaterList = builder.theaterList;
      this.moiveList = builder.moiveList;
   }

   public int getStatus()
   {
      return this.status;
   }

   public boolean hasStatus()
   {
      return hasStatus;
   }

   public String getErrorMessage()
   {
      return this.errorMessage;
   }

   public boolean hasErrorMessage()
   {
      return hasErrorMessage;
   }

   public ProtoStop getAddress()
   {
      return this.address;
   }

   public boolean hasAddress()
   {
      return hasAddress;
   }

   public int getDistanceUnit()
   {
      return this.distanceUnit;
   }

   public boolean hasDistanceUnit()
   {
      return hasDistanceUnit;
   }

   public String getPageType()
   {
      return this.pageType;
   }

   public boolean hasPageType()
   {
      return hasPageType;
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
    * Returns the stored Vector itself, so changes made through it change the message; it is null
    * only if setTheaterList was given null.
    */
   public Vector getTheaterList()
   {
      return this.theaterList;
   }

   public Vector getMoiveList()
   {
      return this.moiveList;
   }

   /**
    * Scalars and the address appear only when set, but both lists are always printed, using the
    * Vector's own string form of its elements.
    */
   public String toString()
   {
      String outputMessage = "";
      outputMessage += getClass().getName() + "(";
      if (hasStatus)
      {
         outputMessage += "status = " + status + "   ";
      }
      if (hasErrorMessage)
      {
         outputMessage += "errorMessage = " + errorMessage + "   ";
      }
      if (hasAddress)
      {
         outputMessage += "address = " + address + "   ";
      }
      if (hasDistanceUnit)
      {
         outputMessage += "distanceUnit = " + distanceUnit + "   ";
      }
      if (hasPageType)
      {
         outputMessage += "pageType = " + pageType + "   ";
      }
      if (hasStartIndex)
      {
         outputMessage += "startIndex = " + startIndex + "   ";
      }
      outputMessage += "theaterList = " + theaterList + "   ";
      outputMessage += "moiveList = " + moiveList + "   ";
      outputMessage += ")";
      return outputMessage;
   }

   /**
    * Must equal the bytes writeFields emits, because a parent writing this message nested uses it
    * as the length prefix; the address and both lists are summed in computeNestedMessageSize.
    */
   public int computeSize()
   {
      int computedSize = 0;
      if (hasStatus)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
      }
      if (hasErrorMessage)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
      }
      if (hasDistanceUnit)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberDistanceUnit, distanceUnit);
      }
      if (hasPageType)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberPageType, pageType);
      }
      if (hasStartIndex)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStartIndex, startIndex);
      }
      computedSize += computeNestedMessageSize();
      return computedSize;
   }

   /**
    * Adds the address with its tag and length overhead only when present, and always adds both
    * lists, whose sizes the library computes from the field number, element type and Vector.
    */
   private int computeNestedMessageSize()
   {
      int computedSize = 0;

      if (hasAddress)
      {
         computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberAddress, address.computeSize());
      }

      // 8 is the data type of the list elements
      computedSize += ComputeSizeUtil.computeListSize(fieldNumberTheaterList, 8, theaterList);
      computedSize += ComputeSizeUtil.computeListSize(fieldNumberMoiveList, 8, moiveList);
      return computedSize;
   }

   /**
    * Writes fields in field-number order, from status through start index, then the two lists. The
    * address goes out as a header holding address.computeSize followed by its own fields, and
    * writeList gets the same element type 8 as computeListSize, which keeps the computed size and
    * the output in step.
    */
   public void writeFields(OutputWriter output) throws IOException
   {
      if (hasStatus)
      {
         output.writeInt(fieldNumberStatus, status);
      }
      if (hasErrorMessage)
      {
         output.writeString(fieldNumberErrorMessage, errorMessage);
      }

      if (hasAddress)
      {
         output.writeMessage(fieldNumberAddress, address.computeSize());
         address.writeFields(output);
      }

      if (hasDistanceUnit)
      {
         output.writeInt(fieldNumberDistanceUnit, distanceUnit);
      }
      if (hasPageType)
      {
         output.writeString(fieldNumberPageType, pageType);
      }
      if (hasStartIndex)
      {
         output.writeInt(fieldNumberStartIndex, startIndex);
      }
      output.writeList(fieldNumberTheaterList, 8, theaterList);
      output.writeList(fieldNumberMoiveList, 8, moiveList);
   }

   /**
    * Reads tags until getNextFieldNumber returns 0 or less; known fields go into the builder, and
    * for any other number the field's content is read and dropped so the following tag lines up.
    */
   static ProtoMovieListResp parseFields(InputReader reader) throws IOException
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
    * Returns false, consuming nothing, for a number outside 1 to 8. The three nested cases share
    * one pattern: take the raw bytes of each occurrence from readMessages, parse each with a fresh
    * InputReader and the nested type's populateBuilderWithField, then store the result. setAddress
    * overwrites, so the last address wins; list items are appended, so two theater entries
    * followed later by one more give three elements, in the order readMessages returns them.
    */
   static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
   {
      boolean fieldExists = true;

      switch (fieldNumber)
      {
         case fieldNumberStatus:
            builder.setStatus(reader.readInt(fieldNumberStatus));
            break;
        
         case fieldNumberErrorMessage:
            builder.setErrorMessage(reader.readString(fieldNumberErrorMessage));
            break;
        
         case fieldNumberAddress:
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
               bytes = null;
               addressReader = null;
               builder.setAddress(addressBuilder.build());
            }
            break;
        
         case fieldNumberDistanceUnit:
            builder.setDistanceUnit(reader.readInt(fieldNumberDistanceUnit));
            break;
        
         case fieldNumberPageType:
            builder.setPageType(reader.readString(fieldNumberPageType));
            break;
        
         case fieldNumberStartIndex:
            builder.setStartIndex(reader.readInt(fieldNumberStartIndex));
            break;
        
         case fieldNumberTheaterList:
            // Each nested reader sees only its own item's bytes, so a field that ProtoTheaterItem
            // does not handle is skipped inside the item without moving the outer reader.
            Vector theaterListBytesList = reader.readMessages( fieldNumberTheaterList );
            for (int i = 0; i < theaterListBytesList.size(); i++)
            {
               byte[] bytes = (byte[]) theaterListBytesList.elementAt(i);
               ProtoTheaterItem.Builder theaterListBuilder = ProtoTheaterItem.newBuilder();
               InputReader theaterListReader = new InputReader(bytes, unknownTagHandler);
               int theaterListFieldNumber = -1;
               boolean theaterListValid = true;
               // Reads fields until a field number of 0 or less ends the nested message.
               // As in parseFields, the content of a field number ProtoTheaterItem does
               // not handle is read and dropped.
               do
               {
                  theaterListFieldNumber = getNextFieldNumber(theaterListReader);
                  theaterListValid = theaterListFieldNumber > 0;
                  if (theaterListValid && !ProtoTheaterItem.populateBuilderWithField(theaterListReader, theaterListBuilder, theaterListFieldNumber))
                  {
                     theaterListReader.getPreviousTagDataTypeAndReadContent();
                  }
               }
               while (theaterListValid);
               // Clearing the locals drops the references to this item's bytes and reader; nothing
               // reads them afterwards.
               bytes = null;
               theaterListReader = null;
               builder.addElementTheaterList(theaterListBuilder.build());
            }
            break;
        
         case fieldNumberMoiveList:
            // Same pattern as the theater list, with each decoded ProtoMovieItem appended to
            // moiveList.
            Vector moiveListBytesList = reader.readMessages( fieldNumberMoiveList );
            for (int i = 0; i < moiveListBytesList.size(); i++)
            {
               byte[] bytes = (byte[]) moiveListBytesList.elementAt(i);
               ProtoMovieItem.Builder moiveListBuilder = ProtoMovieItem.newBuilder();
               InputReader moiveListReader = new InputReader(bytes, unknownTagHandler);
               int moiveListFieldNumber = -1;
               boolean moiveListValid = true;
               // Reads fields until a field number of 0 or less ends the nested message. As in
               // parseFields, the content of a field number ProtoMovieItem does not handle is
               // read and dropped.
               do
               {
                  moiveListFieldNumber = getNextFieldNumber(moiveListReader);
                  moiveListValid = moiveListFieldNumber > 0;
                  if (moiveListValid && !ProtoMovieItem.populateBuilderWithField(moiveListReader, moiveListBuilder, moiveListFieldNumber))
                  {
                     moiveListReader.getPreviousTagDataTypeAndReadContent();
                  }
               }
               while (moiveListValid);
               bytes = null;
               moiveListReader = null;
               builder.addElementMoiveList(moiveListBuilder.build());
            }
            break;
        
         default:
            fieldExists = false;
            break;
      }

      return fieldExists;
   }

   /**
    * Changes the handler used by every later parse of this class, including the nested item
    * readers.
    */
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
   {
      ProtoMovieListResp.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoMovieListResp parseFrom(byte[] byteArray) throws IOException
   {
      InputReader input = new InputReader(byteArray, unknownTagHandler);
      return parseFields(input);
   }

   public static ProtoMovieListResp parseFrom(InputStream stream) throws IOException
   {
      InputReader input = new InputReader(stream, unknownTagHandler);
      return parseFields(input);
   }

   /**
    * Reads a size prefix, then limits the stream to that many bytes so parsing stops at the end of
    * this one message and leaves the rest of the stream for the next read.
    */
   public static ProtoMovieListResp parseDelimitedFrom(InputStream stream) throws IOException
   {
      int size = DelimitedSizeUtil.readDelimitedSize(stream);
      DelimitedInputStream delimitedInputStream = new DelimitedInputStream(stream, size);
      InputReader reader = new InputReader(delimitedInputStream, unknownTagHandler);
      return parseFields(reader);
   }

   /**
    * Both lists start as empty Vectors, so addElement calls work without a prior setTheaterList or
    * setMoiveList.
    */
   public static class Builder
   {
      private int status;
      private boolean hasStatus = false;
      private String errorMessage;
      private boolean hasErrorMessage = false;
      private ProtoStop address;
      private boolean hasAddress = false;
      private int distanceUnit;
      private boolean hasDistanceUnit = false;
      private String pageType;
      private boolean hasPageType = false;
      private int startIndex;
      private boolean hasStartIndex = false;
      private Vector theaterList = new Vector();
      private boolean hasTheaterList = false;
      private Vector moiveList = new Vector();
      private boolean hasMoiveList = false;

      private Builder()
      {
      }

      public Builder setStatus(int value)
      {
         status = value;
         hasStatus = true;
         return this;
      }

      public Builder setErrorMessage(String value)
      {
         errorMessage = value;
         hasErrorMessage = true;
         return this;
      }

      public Builder setAddress(ProtoStop value)
      {
         address = value;
         hasAddress = true;
         return this;
      }

      public Builder setDistanceUnit(int value)
      {
         distanceUnit = value;
         hasDistanceUnit = true;
         return this;
      }

      public Builder setPageType(String value)
      {
         pageType = value;
         hasPageType = true;
         return this;
      }

      public Builder setStartIndex(int value)
      {
         startIndex = value;
         hasStartIndex = true;
         return this;
      }

      /**
       * Replaces the list rather than appending to it: elements added earlier with
       * addElementTheaterList are dropped, and later addElement calls go into the Vector passed
       * here, which the caller still holds.
       */
      public Builder setTheaterList(Vector value)
      {
         if (!hasTheaterList)
         {
            hasTheaterList = true;
         }
         theaterList = value;
         return this;
      }

      /**
       * Appends to the current Vector, which starts as the builder's empty one; the parser calls
       * this once per decoded theater item.
       */
      public Builder addElementTheaterList(ProtoTheaterItem value)
      {
         if (!hasTheaterList)
         {
            hasTheaterList = true;
         }
         theaterList.addElement(value);
         return this;
      }

      /**
       * Replaces the movie list the same way setTheaterList replaces the theater list, discarding
       * elements added before.
       */
      public Builder setMoiveList(Vector value)
      {
         if (!hasMoiveList)
         {
            hasMoiveList = true;
         }
         moiveList = value;
         return this;
      }

      /**
       * Appends one ProtoMovieItem; the parser calls this once per decoded movie item.
       */
      public Builder addElementMoiveList(ProtoMovieItem value)
      {
         if (!hasMoiveList)
         {
            hasMoiveList = true;
         }
         moiveList.addElement(value);
         return this;
      }

      /**
       * Each call makes a new message, but every message built from one builder shares that
       * builder's two Vectors.
       */
      public ProtoMovieListResp build()
      {
         return new ProtoMovieListResp(this);
      }
   }

}
