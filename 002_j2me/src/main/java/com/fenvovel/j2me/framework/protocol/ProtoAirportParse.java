/*
 * Holds an immutable message of three optional strings, command (1), airportCode (2) and
 * airportName (3), plus an optional nested ProtoBasePoi airport (4), and moves it to and from
 * protobuf wire format. Every field has its own has-flag, set by the matching Builder setter.
 * computeSize, writeFields and toString consider a field only when its flag is true. Parsing reads
 * field numbers until a non-positive one and dispatches each to populateBuilderWithField, which
 * decodes the airport bytes with ProtoBasePoi's field handler. The static unknownTagHandler serves
 * all parses of this class and their nested readers.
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

public final class ProtoAirportParse
extends AbstractOutputWriter
{
   private final String command;
   private static final int fieldNumberCommand = 1;
   private final boolean hasCommand;
   private final String airportCode;
   private static final int fieldNumberAirportCode = 2;
   private final boolean hasAirportCode;
   private final String airportName;
   private static final int fieldNumberAirportName = 3;
   private final boolean hasAirportName;
   private final ProtoBasePoi airport;
   private static final int fieldNumberAirport = 4;
   /**
    * Guards every use of airport in computeSize, writeFields and toString, so airport is read only
    * when a setter supplied it.
    */
   private final boolean hasAirport;
   /**
    * Shared by all instances and threads; replaced through setUnknownTagHandler and first filled
    * by the static block below.
    */
   private static UnknownTagHandler unknownTagHandler;
   
   public static Builder newBuilder()
   {
      return new Builder();
   }
   
   private ProtoAirportParse(Builder builder)
   {
      command = builder.command;
      hasCommand = builder.hasCommand;
      airportCode = builder.airportCode;
      hasAirportCode = builder.hasAirportCode;
      airportName = builder.airportName;
      hasAirportName = builder.hasAirportName;
      airport = builder.airport;
      // Copies each flag together with its value, so a field passed to its setter as null still
      // counts as present.
      hasAirport = builder.hasAirport;
   }
   
   public String getCommand()
   {
      return command;
   }

   public boolean hasCommand()
   {
      return hasCommand;
   }

   public String getAirportCode()
   {
      return airportCode;
   }

   public boolean hasAirportCode()
   {
      return hasAirportCode;
   }

   public String getAirportName()
   {
      return airportName;
   }

   public boolean hasAirportName()
   {
      return hasAirportName;
   }

   public ProtoBasePoi getAirport()
   {
      return airport;
   }

   public boolean hasAirport()
   {
      return hasAirport;
   }

   public String toString()
   {
      String toStringValue = "" + getClass().getName() + "(";
      if (hasCommand)
         toStringValue += "command = " + command + "   ";
      
      if (hasAirportCode)
         toStringValue += "airportCode = " + airportCode + "   ";
      
      if (hasAirportName)
         toStringValue += "airportName = " + airportName + "   ";
      
      if (hasAirport)
         toStringValue += "airport = " + airport + "   ";
      
      return toStringValue + ")";
   }
   
   /**
    * Adds the sizes of the strings whose flags are set, then the embedded airport size from
    * computeNestedMessageSize.
    */
   public int computeSize()
   {
      int size = 0;
      if (hasCommand)
         size += ComputeSizeUtil.computeStringSize(fieldNumberCommand, command);
      
      if (hasAirportCode)
         size += ComputeSizeUtil.computeStringSize(fieldNumberAirportCode, airportCode);
      
      if (hasAirportName)
         size += ComputeSizeUtil.computeStringSize(fieldNumberAirportName, airportName);
      
      size += computeNestedMessageSize();
      
      return size;
   }
   
   private int computeNestedMessageSize()
   {
      int size = 0;
      if (hasAirport)
         size += ComputeSizeUtil.computeMessageSize(fieldNumberAirport, airport.computeSize());
      
      return size;
   }
   
   /**
    * Writes fields in number order under the same flags computeSize checks; keep the two methods
    * in step or the reported size will not match the bytes.
    */
   public void writeFields(OutputWriter output) throws IOException
   {
      if (hasCommand)
         output.writeString(fieldNumberCommand, command);
      
      if (hasAirportCode)
         output.writeString(fieldNumberAirportCode, airportCode);
      
      if (hasAirportName)
         output.writeString(fieldNumberAirportName, airportName);
      
      if (hasAirport)
      {
         // The header carries the body length taken from airport.computeSize(), and
         // airport.writeFields then emits exactly that body, so the header must come first.
         output.writeMessage(fieldNumberAirport, airport.computeSize());
         airport.writeFields(output);
      }
   }
   
   /**
    * Loops while the reader yields a positive field number; each known field updates the builder
    * and any other is consumed and dropped. Example: fields 2, 9, 4 set airportCode, skip 9, and
    * set airport.
    */
   static ProtoAirportParse parseFields(InputReader reader) throws IOException
   {
      int tag = getNextFieldNumber(reader);
      Builder builder = newBuilder();
      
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
    * Returns false for any field number other than 1 to 4, which tells parseFields to read past
    * that field's content.
    */
   static boolean populateBuilderWithField(InputReader reader, Builder builder, int tag) throws IOException
   {
      boolean wasTagHandled = true;
      
      switch (tag)
      {
         case fieldNumberCommand:
            String command = reader.readString(tag);
            builder.setCommand(command);
            break;
            
         case fieldNumberAirportCode:
            String airportCode = reader.readString(tag);
            builder.setAirportCode(airportCode);
            break;
            
         case fieldNumberAirportName:
            String airportName = reader.readString(tag);
            builder.setAirportName(airportName);
            break;
            
         case fieldNumberAirport:
            // Each element is the raw bytes of one embedded airport message.
            Vector airportRawMessages = reader.readMessages(fieldNumberAirport);
            Vector airportVector = null;
            
            for (int i = 0; i < airportRawMessages.size(); i++)
            {
               byte[] airportByteArray = (byte[]) airportRawMessages.elementAt(i);
               
               com.fenvovel.j2me.framework.protocol.ProtoBasePoi.Builder tempBuilder0 = ProtoBasePoi.newBuilder();
               // Reads only these bytes, with this class's handler, and feeds them to
               // ProtoBasePoi.populateBuilderWithField rather than ProtoBasePoi.parseFields.
               InputReader tempNestedBase0 = new InputReader(airportByteArray, unknownTagHandler);
               boolean nestedDone0 = false;
               
               while (!nestedDone0)
               {
                  // Reads fields until a field number of 0 or less ends the nested message. As
                  // in parseFields, the content of a field number ProtoBasePoi does not handle
                  // is read and dropped.
                  int nestedTag0 = getNextFieldNumber(tempNestedBase0);
                  nestedDone0 = nestedTag0 <= 0;
                  if (!nestedDone0 && !ProtoBasePoi.populateBuilderWithField(tempNestedBase0, tempBuilder0, nestedTag0))
                     tempNestedBase0.getPreviousTagDataTypeAndReadContent();
               }
               
               com.fenvovel.j2me.framework.protocol.ProtoBasePoi builderEntity0 = tempBuilder0.build();
               // Created lazily, so an empty result leaves airportVector null and the builder
               // unchanged.
               if (airportVector == null)
               {
                  airportVector = new Vector();
               }
               
               airportVector.addElement(builderEntity0);
            }
            
            if (airportVector != null)
            {
               for (int i = 0; i < airportVector.size(); i++)
               {
                  com.fenvovel.j2me.framework.protocol.ProtoBasePoi builderEntity = (com.fenvovel.j2me.framework.protocol.ProtoBasePoi) airportVector.elementAt(i);
                  // setAirport overwrites, so when several airports are decoded only the last one
                  // stays: airports A then B leave B.
                  builder.setAirport(builderEntity);
               }
            }
            break;
            
         default:
            wasTagHandled = false;
      }
      
      return wasTagHandled;
   }
   
   /**
    * Replaces the handler for all later parses of this class, including the nested airport readers
    * created in populateBuilderWithField.
    */
   public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler)
   {
      unknownTagHandler = newUnknownTagHandler;
   }
   
   public static ProtoAirportParse parseFrom(byte[] byteArray) throws IOException
   {
      return parseFields(new InputReader(byteArray, unknownTagHandler));
   }
   
   public static ProtoAirportParse parseFrom(InputStream inputStream) throws IOException
   {
      return parseFields(new InputReader(inputStream, unknownTagHandler));
   }
   
   public static ProtoAirportParse parseDelimitedFrom(InputStream inputStream) throws IOException
   {
      // Reads the length prefix, then bounds the stream to that many bytes so parsing stops at the
      // end of this message.
      int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
      return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
   }
   
   static
   {
      // Runs when the class initializes, so every parse method has the library default handler
      // unless setUnknownTagHandler replaced it.
      unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   }

   /**
    * Collects values and flags. Each setter sets its flag even for null and returns the builder
    * for chaining. build() copies the current state into a new message, so the builder can keep
    * being changed afterwards without altering earlier results, except that airport is shared by
    * reference.
    */
   public static class Builder
   {
      private String command;
      private boolean hasCommand = false;
      private String airportCode;
      private boolean hasAirportCode = false;
      private String airportName;
      private boolean hasAirportName = false;
      private ProtoBasePoi airport;
      private boolean hasAirport = false;

      private Builder() {}

      public Builder setCommand(String command)
      {
         this.command = command;
         this.hasCommand = true;
         return this;
      }

      public Builder setAirportCode(String airportCode)
      {
         this.airportCode = airportCode;
         this.hasAirportCode = true;
         return this;
      }

      public Builder setAirportName(String airportName)
      {
         this.airportName = airportName;
         this.hasAirportName = true;
         return this;
      }

      public Builder setAirport(ProtoBasePoi airport)
      {
         this.airport = airport;
         this.hasAirport = true;
         return this;
      }

      public ProtoAirportParse build()
      {
         return new ProtoAirportParse(this);
      }
   }
}
