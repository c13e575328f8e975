/*
 * Holds a protocol buffer message of four optional fields (two strings, a 64-bit integer and a
 * block of raw bytes) and converts it to and from the wire format. Values go in through Builder,
 * whose setters pair each value with a has-flag; build copies both into final fields. computeSize,
 * writeFields and toString then handle only flagged fields. Parsing goes from parseFrom or
 * parseDelimitedFrom through parseFields, which passes each tag to populateBuilderWithField and
 * builds the result.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoClientLogging extends AbstractOutputWriter {

   /**
    * Shared by every parse of this class and passed to each InputReader created here;
    * setUnknownTagHandler replaces it.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final String fileName;
   private final static int fieldNumberFileName = 1;
   private final boolean hasFileName;
   private final String filePostfix;
   private final static int fieldNumberFilePostfix = 2;
   private final boolean hasFilePostfix;
   /**
    * Read and written as a long, so values beyond the int range keep all 64 bits.
    */
   private final long sendTime;
   private final static int fieldNumberSendTime = 3;
   private final boolean hasSendTime;
   /**
    * Arbitrary bytes, written as field 4 with a length prefix by writeByteString.
    */
   private final ByteString logData;
   private final static int fieldNumberLogData = 4;
   private final boolean hasLogData;

   public static ProtoClientLogging.Builder newBuilder() {
      return new ProtoClientLogging.Builder();
   }

   private ProtoClientLogging(ProtoClientLogging.Builder builder) {
      this.fileName = builder.fileName;
      this.hasFileName = builder.hasFileName;
      this.filePostfix = builder.filePostfix;
      this.hasFilePostfix = builder.hasFilePostfix;
      this.sendTime = builder.sendTime;
      this.hasSendTime = builder.hasSendTime;
      this.logData = builder.logData;
      this.hasLogData = builder.hasLogData;
   }

   public String getFileName() {
      return this.fileName;
   }

   public boolean hasFileName() {
      return this.hasFileName;
   }

   public String getFilePostfix() {
      return this.filePostfix;
   }

   public boolean hasFilePostfix() {
      return this.hasFilePostfix;
   }

   /**
    * Returns 0 when unset; use hasSendTime to tell that apart from an explicit 0.
    */
   public long getSendTime() {
      return this.sendTime;
   }

   public boolean hasSendTime() {
      return this.hasSendTime;
   }

   public ByteString getLogData() {
      return this.logData;
   }

   public boolean hasLogData() {
      return this.hasLogData;
   }

   /**
    * Lists only set fields, each followed by three spaces. logData is printed through ByteString's
    * own toString.
    */
   public String toString() {
      String foo = "";
      foo = foo + this.getClass().getName() + "(";
      if(this.hasFileName) {
         foo = foo + "fileName = " + this.fileName + "   ";
      }

      if(this.hasFilePostfix) {
         foo = foo + "filePostfix = " + this.filePostfix + "   ";
      }

      if(this.hasSendTime) {
         foo = foo + "sendTime = " + this.sendTime + "   ";
      }

      if(this.hasLogData) {
         foo = foo + "logData = " + this.logData + "   ";
      }

      foo = foo + ")";
      return foo;
   }

   /**
    * Sums the tag-plus-value size of each set field. With nothing set the result is 0, which
    * matches the empty output of writeFields.
    */
   public int computeSize() {
      int bodySize = 0;
      if(this.hasFileName) {
         bodySize += ComputeSizeUtil.computeStringSize(1, this.fileName);
      }

      if(this.hasFilePostfix) {
         bodySize += ComputeSizeUtil.computeStringSize(2, this.filePostfix);
      }

      if(this.hasSendTime) {
         bodySize += ComputeSizeUtil.computeLongSize(3, this.sendTime);
      }

      if(this.hasLogData) {
         bodySize += ComputeSizeUtil.computeByteStringSize(4, this.logData);
      }

      bodySize += this.computeNestedMessageSize();
      return bodySize;
   }

   /**
    * No field of this message is a nested message, so this always returns 0.
    */
   private int computeNestedMessageSize() {
      byte bodySize = 0;
      return bodySize;
   }

   /**
    * Writes set fields in field-number order, skipping unset ones; the bytes written total
    * computeSize().
    */
   public void writeFields(OutputWriter output) throws IOException {
      if(this.hasFileName) {
         output.writeString(1, this.fileName);
      }

      if(this.hasFilePostfix) {
         output.writeString(2, this.filePostfix);
      }

      if(this.hasSendTime) {
         output.writeLong(3, this.sendTime);
      }

      if(this.hasLogData) {
         output.writeByteString(4, this.logData);
      }

   }

   /**
    * Stops at the first field number of 0 or less. The content of an unknown number is read and
    * dropped, so the next tag is read from the right position.
    */
   static ProtoClientLogging parseFields(InputReader input) throws IOException {
      int nextFieldNumber = getNextFieldNumber(input);
      ProtoClientLogging.Builder builder = newBuilder();

      for(; nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(input)) {
         if(!populateBuilderWithField(input, builder, nextFieldNumber)) {
            input.getPreviousTagDataTypeAndReadContent();
         }
      }

      ProtoClientLogging res = builder.build();
      return res;
   }

   static int getNextFieldNumber(InputReader input) throws IOException {
      return input.getNextFieldNumber();
   }

   /**
    * Returns false only for numbers other than 1 to 4. A repeated number overwrites the earlier
    * value, so the last occurrence wins.
    */
   static boolean populateBuilderWithField(InputReader input, ProtoClientLogging.Builder builder, int fieldNumber) throws IOException {
      boolean fieldFound = true;
      switch(fieldNumber) {
      case 1:
         builder.setFileName(input.readString(fieldNumber));
         break;
      case 2:
         builder.setFilePostfix(input.readString(fieldNumber));
         break;
      case 3:
         builder.setSendTime(input.readLong(fieldNumber));
         break;
      case 4:
         builder.setLogData(input.readByteString(fieldNumber));
         break;
      default:
         fieldFound = false;
      }

      return fieldFound;
   }

   /**
    * Applies to every later parse of this class, because all three parse entry points read this
    * static field.
    */
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
      ProtoClientLogging.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoClientLogging parseFrom(byte[] bytes) throws IOException {
      InputReader input = new InputReader(bytes, unknownTagHandler);
      ProtoClientLogging res = parseFields(input);
      return res;
   }

   public static ProtoClientLogging parseFrom(InputStream inputStream) throws IOException {
      InputReader input = new InputReader(inputStream, unknownTagHandler);
      ProtoClientLogging res = parseFields(input);
      return res;
   }

   /**
    * Limits reading to the size given by the prefix, so parseFields ends at this message's
    * boundary instead of at the end of the whole stream.
    */
   public static ProtoClientLogging parseDelimitedFrom(InputStream inputStream) throws IOException {
      int bytesToRead = DelimitedSizeUtil.readDelimitedSize(inputStream);
      DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, bytesToRead);
      InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
      ProtoClientLogging res = parseFields(input);
      return res;
   }

   /**
    * Mutable and reusable; each build copies its current values into a new instance.
    */
   public static class Builder {

      private String fileName;
      private boolean hasFileName = false;
      private String filePostfix;
      private boolean hasFilePostfix = false;
      private long sendTime;
      private boolean hasSendTime = false;
      private ByteString logData;
      private boolean hasLogData = false;

      private Builder() {
      }

      public ProtoClientLogging.Builder setFileName(String fileName) {
         this.fileName = fileName;
         this.hasFileName = true;
         return this;
      }

      public ProtoClientLogging.Builder setFilePostfix(String filePostfix) {
         this.filePostfix = filePostfix;
         this.hasFilePostfix = true;
         return this;
      }

      public ProtoClientLogging.Builder setSendTime(long sendTime) {
         this.sendTime = sendTime;
         this.hasSendTime = true;
         return this;
      }

      public ProtoClientLogging.Builder setLogData(ByteString logData) {
         this.logData = logData;
         this.hasLogData = true;
         return this;
      }

      /**
       * Later setter calls on this builder do not change instances that were already built.
       */
      public ProtoClientLogging build() {
         return new ProtoClientLogging(this);
      }
   }
}
