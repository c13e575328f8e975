/*
 * Holds an immutable message with an optional version string (field 1) and a list of nested
 * ProtoStop messages (field 2), and converts it to and from protobuf wire format through the
 * javame protobuf library. Instances come only from Builder.build(). Writing goes through
 * computeSize and writeFields. Reading goes through parseFrom or parseDelimitedFrom, which pass
 * each field number to populateBuilderWithField until the reader reports no more fields. The
 * static unknownTagHandler is shared by every parse of this class, including the readers built for
 * nested ProtoStop messages.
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

public final class ProtoAirPort
extends AbstractOutputWriter
{
   private final String version;
   private static final int fieldNumberVersion = 1;
   /**
    * True once the builder's setVersion ran, even with a null argument; computeSize, writeFields
    * and toString skip version when it is false.
    */
   private final boolean hasVersion;
   /**
    * Elements are ProtoStop instances. There is no presence flag, so an empty list still shows in
    * toString and is still handed to computeListSize and writeList.
    */
   private final Vector stop;
   private static final int fieldNumberStop = 2;
   /**
    * Static, so setUnknownTagHandler changes it for all later parses of this class; the static
    * block at the end gives it the library default before first use.
    */
   private static UnknownTagHandler unknownTagHandler;
   
   public static Builder newBuilder()
   {
      return new Builder();
   }
   
   private ProtoAirPort(Builder builder)
   {
      version = builder.version;
      hasVersion = builder.hasVersion;
      // Takes the builder's Vector itself, not a copy, so stops added through the same builder
      // after build() also appear in this message's getStop().
      stop = builder.stop;
   }
   
   public String getVersion()
   {
      return version;
   }
   
   public boolean hasVersion()
   {
      return hasVersion;
   }
   
   public Vector getStop()
   {
      return stop;
   }
   
   public String toString()
   {
      String toStringValue = "" + getClass().getName() + "(";
      if (hasVersion)
         toStringValue += "version = " + version + "   ";
      
      toStringValue += "stop = " + stop + "   ";
      
      return toStringValue + ")";
   }
   
   /**
    * Returns the encoded byte count of the fields alone: version counts only when hasVersion is
    * set, and the stop list is added by computeNestedMessageSize.
    */
   public int computeSize()
   {
      int size = 0;
      if (hasVersion)
         size += ComputeSizeUtil.computeStringSize(fieldNumberVersion, version);
      
      size += computeNestedMessageSize();
      
      return size;
   }
   
   private int computeNestedMessageSize()
   {
      int size = 0;
      // 8 is the data type id for nested messages
      size += ComputeSizeUtil.computeListSize(fieldNumberStop, 8, stop);
      
      return size;
   }
   
   /**
    * Emits the same fields under the same conditions that computeSize counts, in field-number
    * order. A field added to one method needs adding to the other so the two agree.
    */
   public void writeFields(OutputWriter output) throws IOException
   {
      if (hasVersion)
         output.writeString(fieldNumberVersion, version);
      
      output.writeList(fieldNumberStop, 8, stop);
   }
   
   /**
    * Starts from an empty Builder and loops while the reader returns a positive field number;
    * unknown fields are consumed so the next read starts at a field boundary. Example: fields 1,
    * 2, 7 yield a version, the stops, and a dropped field 7.
    */
   static ProtoAirPort parseFields(InputReader reader) throws IOException
   {
      int tag = getNextFieldNumber(reader);
      Builder builder = ProtoAirPort.newBuilder();
      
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
   
   static boolean populateBuilderWithField(InputReader reader, Builder builder, int tag) throws IOException
   {
      boolean wasTagHandled = true;
      
      switch (tag)
      {
         case fieldNumberVersion:
            String version = reader.readString(tag);
            builder.setVersion(version);
            break;
            
         case fieldNumberStop:
            // Each element is the raw bytes of one embedded stop message, decoded below with its
            // own reader.
            Vector stopRawMessages = reader.readMessages(fieldNumberStop);
            Vector stopVector = null;
            
            for (int i = 0; i < stopRawMessages.size(); i++)
            {
               byte[] stopByteArray = (byte[]) stopRawMessages.elementAt(i);
               
               com.fenvovel.j2me.framework.protocol.ProtoStop.Builder tempBuilder0 = ProtoStop.newBuilder();
               // Uses this class's handler rather than ProtoStop's, and drives
               // ProtoStop.populateBuilderWithField directly instead of going through
               // ProtoStop.parseFields.
               InputReader tempNestedBase0 = new InputReader(stopByteArray, unknownTagHandler);
               boolean nestedDone0 = false;
               
               while (!nestedDone0)
               {
                  // Runs until a non-positive field number ends the nested message. As in
                  // parseFields, an unhandled tag has its content read and dropped.
                  int nestedTag0 = getNextFieldNumber(tempNestedBase0);
                  nestedDone0 = nestedTag0 <= 0;
                  if (!nestedDone0 && !ProtoStop.populateBuilderWithField(tempNestedBase0, tempBuilder0, nestedTag0))
                     tempNestedBase0.getPreviousTagDataTypeAndReadContent();
               }
               
               com.fenvovel.j2me.framework.protocol.ProtoStop builderEntity0 = tempBuilder0.build();
               // Created lazily, so when no raw messages come back stopVector stays null and the
               // builder is left untouched.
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
                  // Appends rather than replaces, so stops decoded here land after any already in
                  // the builder, in arrival order.
                  builder.addElementStop(builderEntity);
               }
            }
            break;
            
         default:
            wasTagHandled = false;
      }
      
      return wasTagHandled;
   }
   
   public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler)
   {
      unknownTagHandler = newUnknownTagHandler;
   }
   
   public static ProtoAirPort parseFrom(byte[] byteArray) throws IOException
   {
      return parseFields(new InputReader(byteArray, unknownTagHandler));
   }
   
   public static ProtoAirPort parseFrom(InputStream inputStream) throws IOException
   {
      return parseFields(new InputReader(inputStream, unknownTagHandler));
   }
   
   public static ProtoAirPort parseDelimitedFrom(InputStream inputStream) throws IOException
   {
      // Reads the length prefix first, then limits the stream to that many bytes so parsing ends
      // at this message's end and leaves the bytes after it unread.
      int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
      return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
   }
   
   static
   {
      unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   }

   public static class Builder
   {
      private String version;
      private boolean hasVersion = false;
      private Vector stop = new Vector();
      private boolean hasStop = false;

      private Builder() {}

      public Builder setVersion(String version)
      {
         this.version = version;
         this.hasVersion = true;
         return this;
      }

      /**
       * Replaces the whole list with the given Vector, which the built message then shares by
       * reference.
       */
      public Builder setStop(Vector stop)
      {
         if(!this.hasStop) {
            this.hasStop = true;
         }
         
         this.stop = stop;
         return this;
      }

      public Builder addElementStop(com.fenvovel.j2me.framework.protocol.ProtoStop addElement)
      {
         if(!this.hasStop) {
            this.hasStop = true;
         }
         
         // Appends to the current list, which is either the Vector created with the builder or the
         // one last given to setStop.
         this.stop.addElement(addElement);
         return this;
      }
      public ProtoAirPort build()
      {
         return new ProtoAirPort(this);
      }
   }
}
