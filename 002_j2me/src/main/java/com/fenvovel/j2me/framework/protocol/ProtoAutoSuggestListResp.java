/*
 * Holds a response made of a status code, an optional error message and a list of ProtoSuggestItem
 * entries, and converts it to and from the protobuf wire format. A Builder gathers the values;
 * build passes status and error message with their has-flags, plus the very same suggestion Vector
 * object. Sizing and writing skip status and error message when they are unset, but always include
 * the suggestion list. While parsing, each suggestion arrives as raw bytes and is decoded with
 * ProtoSuggestItem's Builder and field routine before being appended.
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

public final class ProtoAutoSuggestListResp extends AbstractOutputWriter
{
   /**
    * Passed both to the top-level reader and to the InputReader built for each nested suggestion.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

   public static class Builder
   {
      private int status;
      private boolean hasStatus = false;
      private String errorMessage;
      private boolean hasErrorMessage = false;
      /**
       * Starts as an empty Vector, so addElementSuggestItem works without a prior setSuggestItem;
       * hasSuggestItem is not carried into the built message.
       */
      private Vector suggestItem = new Vector();
      private boolean hasSuggestItem = false;

      /* Created via ProtoAutoSuggestListResp.newBuilder() */
      private Builder()
      {
      }

      public Builder setStatus( int status )
      {
         this.status = status;
         this.hasStatus = true;
         return this;
      }

      public Builder setErrorMessage( String errorMessage )
      {
         this.errorMessage = errorMessage;
         this.hasErrorMessage = true;
         return this;
      }

      /**
       * Keeps the passed Vector by reference, so later addElementSuggestItem calls also change the
       * caller's Vector.
       */
      public Builder setSuggestItem( Vector suggestItem )
      {
         if (!this.hasSuggestItem)
         {
            this.hasSuggestItem = true;
         }
         this.suggestItem = suggestItem;
         return this;
      }

      public Builder addElementSuggestItem( ProtoSuggestItem suggestItem )
      {
         if (!this.hasSuggestItem)
         {
            this.hasSuggestItem = true;
         }
         this.suggestItem.addElement( suggestItem );
         return this;
      }

      /**
       * The message shares the builder's Vector, so elements added through this builder after
       * build also appear in messages already built from it.
       */
      public ProtoAutoSuggestListResp build()
      {
         return new ProtoAutoSuggestListResp( this );
      }
   }

   public static Builder newBuilder()
   {
      return new Builder();
   }

   /* Used by fields */
   private final int status;
   private static final int fieldNumberStatus = 1;
   private final boolean hasStatus;
   private final String errorMessage;
   private static final int fieldNumberErrorMessage = 2;
   private final boolean hasErrorMessage;
   /**
    * Has no has-flag; an unset list shows as an empty Vector.
    */
   private final Vector suggestItem;
   private static final int fieldNumberSuggestItem = 3;

   private ProtoAutoSuggestListResp( Builder builder )
   {
      this.status = builder.status;
      this.hasStatus = builder.hasStatus;
      this.errorMessage = builder.errorMessage;
      this.hasErrorMessage = builder.hasErrorMessage;
      this.suggestItem = builder.suggestItem;
   }

   public int getStatus()
   {
      return status;
   }

   public boolean hasStatus()
   {
      return hasStatus;
   }

   public String getErrorMessage()
   {
      return errorMessage;
   }

   public boolean hasErrorMessage()
   {
      return hasErrorMessage;
   }

   /**
    * Returns the shared Vector itself, so changes to it alter what computeSize and writeFields
    * see.
    */
   public Vector getSuggestItem()
   {
      return suggestItem;
   }

   public String toString()
   {
      String output = "";
      output += this.getClass().getName() + "(";
      if (hasStatus)
      {
         output += "status = " + status + "   ";
      }
      if (hasErrorMessage)
      {
         output += "errorMessage = " + errorMessage + "   ";
      }
      output += "suggestItem = " + suggestItem + "   ";
      output += ")";
      return output;
   }

   /**
    * Status and error message count only when set, while the list is always sized, matching
    * writeFields.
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
      computedSize += computeNestedMessageSize();

      return computedSize;
   }

   private int computeNestedMessageSize()
   {
      int computedSize = 0;

      // 8 is the list element type code for nested messages
      computedSize += ComputeSizeUtil.computeListSize( fieldNumberSuggestItem, 8, suggestItem );

      return computedSize;
   }

   public void writeFields( OutputWriter writer ) throws IOException
   {
      if (hasStatus)
      {
         writer.writeInt( fieldNumberStatus, status );
      }
      if (hasErrorMessage)
      {
         writer.writeString( fieldNumberErrorMessage, errorMessage );
      }
      // Always written, with the same element type code as in computeNestedMessageSize, so the two
      // sizes agree.
      writer.writeList( fieldNumberSuggestItem, 8, suggestItem );
   }

   /**
    * Uses the same loop as the request parser: it ends on a field number of 0 or less and skips
    * the content of unknown numbers.
    */
   static ProtoAutoSuggestListResp parseFields( InputReader reader ) throws IOException
   {
      int fieldNumber = getNextFieldNumber( reader );
      Builder builder = ProtoAutoSuggestListResp.newBuilder();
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
    * Status and error message are overwritten when they repeat, but suggestions build up. For
    * field 3, readMessages yields one byte array per element, and each array is decoded with a new
    * reader and builder.
    */
   static boolean populateBuilderWithField( InputReader reader, Builder builder, int fieldNumber ) throws IOException
   {
      boolean fieldFound = true;
      switch (fieldNumber)
      {
         case fieldNumberStatus:
            builder.setStatus( reader.readInt( fieldNumber ) );
            break;
         case fieldNumberErrorMessage:
            builder.setErrorMessage( reader.readString( fieldNumber ) );
            break;
         case fieldNumberSuggestItem:
            Vector messages = reader.readMessages( fieldNumberSuggestItem );
            for (int i = 0; i < messages.size(); i++)
            {
               byte[] data = (byte[])messages.elementAt( i );
               ProtoSuggestItem.Builder subBuilder = com.fenvovel.j2me.framework.protocol.ProtoSuggestItem.newBuilder();
               InputReader subReader = new InputReader( data, unknownTagHandler );
               // Only a starting value; the loop reads the real number before testing it.
               int subFieldNumber = -1;
               boolean subFieldFound = true;
               // Reads fields until a field number of 0 or less ends the nested message. As in
               // parseFields, the content of a field number ProtoSuggestItem does not handle is
               // read and dropped.
               while (subFieldFound)
               {
                  subFieldNumber = getNextFieldNumber( subReader );
                  subFieldFound = subFieldNumber > 0;
                  if (subFieldFound && !com.fenvovel.j2me.framework.protocol.ProtoSuggestItem.populateBuilderWithField(
                     subReader, subBuilder, subFieldNumber ))
                  {
                     subReader.getPreviousTagDataTypeAndReadContent();
                  }
               }
               // Dropping these references frees this element's bytes and reader before the next
               // element is parsed.
               data = null;
               subReader = null;
               builder.addElementSuggestItem( subBuilder.build() );
            }
            break;
         default:
            fieldFound = false;
            break;
      }
      return fieldFound;
   }

   public static void setUnknownTagHandler( UnknownTagHandler unknownTagHandler )
   {
      ProtoAutoSuggestListResp.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoAutoSuggestListResp parseFrom( byte[] data ) throws IOException
   {
      return parseFields( new InputReader( data, unknownTagHandler ) );
   }

   public static ProtoAutoSuggestListResp parseFrom( InputStream inputStream ) throws IOException
   {
      return parseFields( new InputReader( inputStream, unknownTagHandler ) );
   }

   /**
    * Reads the size prefix first and bounds the reader to that many bytes, as in the request
    * class.
    */
   public static ProtoAutoSuggestListResp parseDelimitedFrom( InputStream inputStream ) throws IOException
   {
      int messageSize = DelimitedSizeUtil.readDelimitedSize( inputStream );
      return parseFields( new InputReader( new DelimitedInputStream(
         inputStream, messageSize ), unknownTagHandler ) );
   }
}
