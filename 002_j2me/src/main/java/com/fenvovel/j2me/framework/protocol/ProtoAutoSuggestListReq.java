/*
 * Holds an immutable request made of up to five optional fields (two coordinates, a query string,
 * a list size and a transaction id) and converts it to and from the protobuf wire format. Values
 * are gathered in a Builder whose has-flags record which fields were set, and build copies both
 * values and flags into the final fields. computeSize and writeFields check those same flags, so
 * only set fields are sized and written. Parsing runs through parseFields, which reads tags from
 * an InputReader and sends each known field number to the matching Builder setter.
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

public final class ProtoAutoSuggestListReq extends AbstractOutputWriter
{
   /**
    * Every parse entry point below passes the handler current at call time into its new
    * InputReader, so replacing it affects only later parses.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

   /**
    * Each setter stores a value, marks it present and returns the builder for chaining; a field
    * never set keeps its Java default (0.0, 0 or null) with its flag false.
    */
   public static class Builder
   {
      private double lat;
      private boolean hasLat = false;
      private double lon;
      private boolean hasLon = false;
      private String queryStr;
      private boolean hasQueryStr = false;
      private int listSize;
      private boolean hasListSize = false;
      private String transactionId;
      private boolean hasTransactionId = false;

      /* Created via ProtoAutoSuggestListReq.newBuilder() */
      private Builder()
      {
      }

      public Builder setLat( double lat )
      {
         this.lat = lat;
         this.hasLat = true;
         return this;
      }

      public Builder setLon( double lon )
      {
         this.lon = lon;
         this.hasLon = true;
         return this;
      }

      public Builder setQueryStr( String queryStr )
      {
         this.queryStr = queryStr;
         this.hasQueryStr = true;
         return this;
      }

      public Builder setListSize( int listSize )
      {
         this.listSize = listSize;
         this.hasListSize = true;
         return this;
      }

      public Builder setTransactionId( String transactionId )
      {
         this.transactionId = transactionId;
         this.hasTransactionId = true;
         return this;
      }

      /**
       * Each call yields a new message holding the builder's current values and flags, so one
       * builder can produce several messages.
       */
      public ProtoAutoSuggestListReq build()
      {
         return new ProtoAutoSuggestListReq( this );
      }
   }

   public static Builder newBuilder()
   {
      return new Builder();
   }

   /* Used by fields */
   private final double lat;
   /**
    * These protobuf field numbers also serve as switch labels in populateBuilderWithField, so they
    * must stay compile-time constants, and changing one changes the wire format.
    */
   private static final int fieldNumberLat = 1;
   private final boolean hasLat;
   private final double lon;
   private static final int fieldNumberLon = 2;
   private final boolean hasLon;
   private final String queryStr;
   private static final int fieldNumberQueryStr = 3;
   private final boolean hasQueryStr;
   private final int listSize;
   private static final int fieldNumberListSize = 4;
   private final boolean hasListSize;
   private final String transactionId;
   private static final int fieldNumberTransactionId = 5;
   private final boolean hasTransactionId;

   private ProtoAutoSuggestListReq( Builder builder )
   {
      this.lat = builder.lat;
      this.hasLat = builder.hasLat;
      this.lon = builder.lon;
      this.hasLon = builder.hasLon;
      this.queryStr = builder.queryStr;
      this.hasQueryStr = builder.hasQueryStr;
      this.listSize = builder.listSize;
      this.hasListSize = builder.hasListSize;
      this.transactionId = builder.transactionId;
      this.hasTransactionId = builder.hasTransactionId;
   }

   /**
    * Getters return the stored value even when the matching has-method is false, so 0.0, 0 or null
    * can mean the field was absent; check hasX first.
    */
   public double getLat()
   {
      return lat;
   }

   public boolean hasLat()
   {
      return hasLat;
   }

   public double getLon()
   {
      return lon;
   }

   public boolean hasLon()
   {
      return hasLon;
   }

   public String getQueryStr()
   {
      return queryStr;
   }

   public boolean hasQueryStr()
   {
      return hasQueryStr;
   }

   public int getListSize()
   {
      return listSize;
   }

   public boolean hasListSize()
   {
      return hasListSize;
   }

   public String getTransactionId()
   {
      return transactionId;
   }

   public boolean hasTransactionId()
   {
      return hasTransactionId;
   }

   /**
    * Lists only set fields, each followed by three spaces; with only listSize 10 set, the result
    * is the class name followed by "(listSize = 10   )".
    */
   public String toString()
   {
      String output = "";
      output += this.getClass().getName() + "(";
      if (hasLat)
      {
         output += "lat = " + lat + "   ";
      }
      if (hasLon)
      {
         output += "lon = " + lon + "   ";
      }
      if (hasQueryStr)
      {
         output += "queryStr = " + queryStr + "   ";
      }
      if (hasListSize)
      {
         output += "listSize = " + listSize + "   ";
      }
      if (hasTransactionId)
      {
         output += "transactionId = " + transactionId + "   ";
      }
      output += ")";
      return output;
   }

   /**
    * Must count exactly the bytes writeFields emits, so both use the same flag checks. With only
    * lat set, the protobuf wire format gives 9 bytes: one tag byte for field 1 plus eight for the
    * double.
    */
   public int computeSize()
   {
      int computedSize = 0;
      if (hasLat)
      {
         computedSize += ComputeSizeUtil.computeDoubleSize(fieldNumberLat, lat);
      }
      if (hasLon)
      {
         computedSize += ComputeSizeUtil.computeDoubleSize(fieldNumberLon, lon);
      }
      if (hasQueryStr)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberQueryStr, queryStr);
      }
      if (hasListSize)
      {
         computedSize += ComputeSizeUtil.computeIntSize(fieldNumberListSize, listSize);
      }
      if (hasTransactionId)
      {
         computedSize += ComputeSizeUtil.computeStringSize(fieldNumberTransactionId, transactionId);
      }
      computedSize += computeNestedMessageSize();

      return computedSize;
   }

   private int computeNestedMessageSize()
   {
      int computedSize = 0;

      return computedSize;
   }

   /**
    * Emits set fields in ascending field-number order; an unset field produces no bytes, which is
    * how a reader later sees it as absent.
    */
   public void writeFields( OutputWriter writer ) throws IOException
   {
      if (hasLat)
      {
         writer.writeDouble( fieldNumberLat, lat );
      }
      if (hasLon)
      {
         writer.writeDouble( fieldNumberLon, lon );
      }
      if (hasQueryStr)
      {
         writer.writeString( fieldNumberQueryStr, queryStr );
      }
      if (hasListSize)
      {
         writer.writeInt( fieldNumberListSize, listSize );
      }
      if (hasTransactionId)
      {
         writer.writeString( fieldNumberTransactionId, transactionId );
      }
   }

   /**
    * Stops when getNextFieldNumber returns 0 or less. For an unknown number such as 9,
    * populateBuilderWithField returns false and that field's content is consumed and dropped, so
    * the next tag lines up. A known field that repeats overwrites the earlier value.
    */
   static ProtoAutoSuggestListReq parseFields( InputReader reader ) throws IOException
   {
      int fieldNumber = getNextFieldNumber( reader );
      Builder builder = ProtoAutoSuggestListReq.newBuilder();
      while (fieldNumber > 0)
      {
         if (!populateBuilderWithField( reader, builder, fieldNumber ))
         {
            reader.getPreviousTagDataTypeAndReadContent();
         }
         fieldNumber = getNextFieldNumber( reader );
      }
      return builder.build();
   }

   static int getNextFieldNumber( InputReader reader ) throws IOException
   {
      return reader.getNextFieldNumber();
   }

   /**
    * True means the value was read and stored; false leaves the value unread for the caller to
    * skip.
    */
   static boolean populateBuilderWithField( InputReader reader, Builder builder, int fieldNumber ) throws IOException
   {
      boolean fieldFound = true;
      switch (fieldNumber)
      {
         case fieldNumberLat:
            builder.setLat( reader.readDouble( fieldNumber ) );
            break;
         case fieldNumberLon:
            builder.setLon( reader.readDouble( fieldNumber ) );
            break;
         case fieldNumberQueryStr:
            builder.setQueryStr( reader.readString( fieldNumber ) );
            break;
         case fieldNumberListSize:
            builder.setListSize( reader.readInt( fieldNumber ) );
            break;
         case fieldNumberTransactionId:
            builder.setTransactionId( reader.readString( fieldNumber ) );
            break;
         default:
            fieldFound = false;
            break;
      }
      return fieldFound;
   }

   public static void setUnknownTagHandler( UnknownTagHandler unknownTagHandler )
   {
      ProtoAutoSuggestListReq.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoAutoSuggestListReq parseFrom( byte[] data ) throws IOException
   {
      return parseFields( new InputReader( data, unknownTagHandler ) );
   }

   public static ProtoAutoSuggestListReq parseFrom( InputStream inputStream ) throws IOException
   {
      return parseFields( new InputReader( inputStream, unknownTagHandler ) );
   }

   /**
    * The size prefix read first is handed to DelimitedInputStream, which bounds this parse to one
    * length-prefixed message.
    */
   public static ProtoAutoSuggestListReq parseDelimitedFrom( InputStream inputStream ) throws IOException
   {
      int messageSize = DelimitedSizeUtil.readDelimitedSize( inputStream );
      return parseFields( new InputReader( new DelimitedInputStream(
         inputStream, messageSize ), unknownTagHandler ) );
   }
}
