/*
 * Holds an immutable message with an optional message string (1), an optional nested ProtoStop (2)
 * and an optional shortName string (3), and converts it to and from protobuf wire format. Builder
 * setters fill the values and has-flags, and the private constructor copies them. computeSize,
 * writeFields and toString each include a field only when its flag is set. Parsing loops over
 * field numbers through populateBuilderWithField, decoding the embedded stop with ProtoStop's own
 * field handler. A single static unknownTagHandler serves all parses of this class, nested readers
 * included.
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

public final class ProtoAirportStop
extends AbstractOutputWriter
{
   private final String message;
   private static final int fieldNumberMessage = 1;
   private final boolean hasMessage;
   /**
    * Holds the same ProtoStop instance given to the builder, not a copy.
    */
   private final ProtoStop stop;
   private static final int fieldNumberStop = 2;
   private final boolean hasStop;
   private final String shortName;
   private static final int fieldNumberShortName = 3;
   private final boolean hasShortName;
   /**
    * Static and shared; the static block sets the library default and setUnknownTagHandler can
    * replace it for all later parses.
    */
   private static UnknownTagHandler unknownTagHandler;
   
   public static Builder newBuilder()
   {
      return new Builder();
   }
   
   private ProtoAirportStop(Builder builder)
   {
      message = builder.message;
      hasMessage = builder.hasMessage;
      stop = builder.stop;
      hasStop = builder.hasStop;
      shortName = builder.shortName;
      // Flags travel with their values, so a field set to null through the builder still counts as
      // present.
      hasShortName = builder.hasShortName;
   }
   
   public String getMessage()
   {
      return message;
   }
   
   public boolean hasMessage()
   {
      return hasMessage;
   }
   
   public ProtoStop getStop()
   {
      return stop;
   }
   
   public boolean hasStop()
   {
      return hasStop;
   }
   
   public String getShortName()
   {
      return shortName;
   }
   
   public boolean hasShortName()
   {
      return hasShortName;
   }
   
   public String toString()
   {
      String toStringValue = "" + getClass().getName() + "(";
      if (hasMessage)
         toStringValue += "message = " + message + "   ";
      
      if (hasStop)
         toStringValue += "stop = " + stop + "   ";
      
      if (hasShortName)
         toStringValue += "shortName = " + shortName + "   ";
      
      return toStringValue + ")";
   }
   
   /**
    * Counts the two strings first and the nested stop last, while writeFields emits them in
    * field-number order. The total is the same either way, but each field must be counted under
    * the same flag that writeFields tests.
    */
   public int computeSize()
   {
      int size = 0;
      if (hasMessage)
         size += ComputeSizeUtil.computeStringSize(fieldNumberMessage, message);
      
      if (hasShortName)
         size += ComputeSizeUtil.computeStringSize(fieldNumberShortName, shortName);
      
      size += computeNestedMessageSize();
      
      return size;
   }
   
   private int computeNestedMessageSize()
   {
      int size = 0;
      // Adds the stop's current body size plus the field-2 key and length prefix added by
      // computeMessageSize.
      if (hasStop)
         size += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stop.computeSize());
      
      return size;
   }
   
   /**
    * Writes fields 1, 2, 3 in number order, each under the flag that computeSize also checks.
    */
   public void writeFields(OutputWriter output) throws IOException
   {
      if (hasMessage)
         output.writeString(fieldNumberMessage, message);
      
      if (hasStop)
      {
         // The header's length comes from stop.computeSize(), and stop.writeFields then writes
         // that body, so the header has to precede it.
         output.writeMessage(fieldNumberStop, stop.computeSize());
         stop.writeFields(output);
      }
      
      if (hasShortName)
         output.writeString(fieldNumberShortName, shortName);
   }
   
   /**
    * Loops while the reader yields a positive field number; arrival order does not matter.
    * Example: fields 3, 1, 9 set shortName and message, and 9 is consumed and dropped.
    */
   static ProtoAirportStop parseFields(InputReader reader) throws IOException
   {
      int tag = getNextFieldNumber(reader);
      Builder builder = ProtoAirportStop.newBuilder();
      
      while (tag > 0) // has more field to read
      {
         if (!populateBuilderWithField(reader, builder, tag))
            reader.getPreviousTagDataTypeAndReadContent();
         
         tag = getNextFieldNumber(reader);
      }
      
      return builder.build();
   }
   
   static int getNextFieldNumber(InputReader reader) throws IOException
   {
      return reader.getNextFieldNumber();
   }
   
   /**
    * Returns false for any field number other than 1, 2 or 3, which makes parseFields read past
    * that field's content.
    */
   static boolean populateBuilderWithField(InputReader reader, Builder builder, int tag) throws IOException
   {
      boolean wasTagHandled = true;
      
      switch (tag)
      {
         case fieldNumberMessage:
            String message = reader.readString(tag);
            builder.setMessage(message);
            break;
            
         case fieldNumberStop:
            // Each element holds the raw bytes of one embedded stop message.
            Vector stopRawMessages = reader.readMessages(fieldNumberStop);
            Vector stopVector = null;
            
            for (int i = 0; i < stopRawMessages.size(); i++)
            {
               byte[] stopByteArray = (byte[]) stopRawMessages.elementAt(i);
               
               com.fenvovel.j2me.framework.protocol.ProtoStop.Builder tempBuilder0 = ProtoStop.newBuilder();
               // Reads only these bytes, with this class's handler, and uses
               // ProtoStop.populateBuilderWithField rather than ProtoStop.parseFields.
               InputReader tempNestedBase0 = new InputReader(stopByteArray, unknownTagHandler);
               boolean nestedDone0 = false;
               
               while (!nestedDone0)
               {
                  // Reads fields until a field number of 0 or less ends the nested message. As
                  // in parseFields, the content of a field number ProtoStop does not handle is
                  // read and dropped.
                  int nestedTag0 = getNextFieldNumber(tempNestedBase0);
                  nestedDone0 = nestedTag0 <= 0;
                  if (!nestedDone0 && !ProtoStop.populateBuilderWithField(tempNestedBase0, tempBuilder0, nestedTag0))
                     tempNestedBase0.getPreviousTagDataTypeAndReadContent();
               }
               
               com.fenvovel.j2me.framework.protocol.ProtoStop builderEntity0 = tempBuilder0.build();
               // Created lazily, so an empty result leaves stopVector null and the builder
               // unchanged.
               if (stopVector == null)
               {
                  stopVector = new Vector();
               }
               
               stopVector.addElement(builderEntity0);
            }
            
            if (stopVector != null)
            {
               for (int i = 0; i < stopVector.size(); i++)
               {
                  com.fenvovel.j2me.framework.protocol.ProtoStop builderEntity = (com.fenvovel.j2me.framework.protocol.ProtoStop) stopVector.elementAt(i);
                  // setStop overwrites, so with several decoded stops only the last survives:
                  // stops A then B leave B.
                  builder.setStop(builderEntity);
               }
            }
            break;
            
         case fieldNumberShortName:
            String shortName = reader.readString(tag);
            builder.setShortName(shortName);
            break;
            
         default:
            wasTagHandled = false;
      }
      
      return wasTagHandled;
   }
   
   /**
    * Affects every later parse of this class, including the nested stop readers built in
    * populateBuilderWithField.
    */
   public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler)
   {
      unknownTagHandler = newUnknownTagHandler;
   }
   
   public static ProtoAirportStop parseFrom(byte[] byteArray) throws IOException
   {
      return parseFields(new InputReader(byteArray, unknownTagHandler));
   }
   
   public static ProtoAirportStop parseFrom(InputStream inputStream) throws IOException
   {
      return parseFields(new InputReader(inputStream, unknownTagHandler));
   }
   
   public static ProtoAirportStop parseDelimitedFrom(InputStream inputStream) throws IOException
   {
      // Reads the length prefix, then bounds the stream to that many bytes so parsing ends with
      // this message.
      int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
      return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
   }
   
   static
   {
      unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   }

   /**
    * Each setter marks its field present even for null and returns the builder for chaining.
    * build() copies the current values, so one builder can produce several messages, which share
    * the same stop instance.
    */
   public static class Builder
   {
      private String message;
      private boolean hasMessage = false;
      private ProtoStop stop;
      private boolean hasStop = false;
      private String shortName;
      private boolean hasShortName = false;

      private Builder() {}

      public Builder setMessage(String message)
      {
         this.message = message;
         this.hasMessage = true;
         return this;
      }

      public Builder setStop(ProtoStop stop)
      {
         this.stop = stop;
         this.hasStop = true;
         return this;
      }

      public Builder setShortName(String shortName)
      {
         this.shortName = shortName;
         this.hasShortName = true;
         return this;
      }

      public ProtoAirportStop build()
      {
         return new ProtoAirportStop(this);
      }
   }
}
