/*
 * Holds a purchase request with a single optional string field, offerCode. It is created through
 * Builder, sized and serialized by computeSize and writeFields, and parsed by parseFrom or
 * parseDelimitedFrom through parseFields and populateBuilderWithField. The has-flag, set only by
 * the builder setter, decides whether the field is printed, sized and written, so an unset code
 * produces an empty message body.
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

public final class ProtoPreparePurchaseReq extends AbstractOutputWriter {
   /**
    * Shared by all parses of this class and passed to each InputReader it creates.
    * setUnknownTagHandler swaps it for later parses.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final String offerCode;
   private static final int fieldNumberOfferCode = 1;
   /**
    * True only if setOfferCode was called, even with an empty string or null. It gates output,
    * size and toString.
    */
   private final boolean hasOfferCode;

   public static ProtoPreparePurchaseReq.Builder newBuilder() {
      return new ProtoPreparePurchaseReq.Builder();
   }

   private ProtoPreparePurchaseReq(ProtoPreparePurchaseReq.Builder builder) {
      this.offerCode = builder.offerCode;
      this.hasOfferCode = builder.hasOfferCode;
   }

   public String getOfferCode() {
      return this.offerCode;
   }

   public boolean hasOfferCode() {
      return this.hasOfferCode;
   }

   public String toString() {
      String result = "" + this.getClass().getName() + "(";
      if(this.hasOfferCode) {
         result = result + "offerCode = " + this.offerCode + "   ";
      }

      result = result + ")";
      return result;
   }

   /**
    * Without an offer code this returns 0. With one, it returns the tagged string size of field 1,
    * matching what writeFields emits.
    */
   public int computeSize() {
      int size = 0;
      if(this.hasOfferCode) {
         size += ComputeSizeUtil.computeStringSize(1, this.offerCode);
      }

      size += this.computeNestedMessageSize();
      return size;
   }

   /**
    * Always 0, because the message has no nested fields.
    */
   private int computeNestedMessageSize() {
      byte size = 0;
      return size;
   }

   public void writeFields(OutputWriter output) throws IOException {
      if(this.hasOfferCode) {
         output.writeString(1, this.offerCode);
      }

   }

   /**
    * Reads field numbers until one is 0 or less. An unhandled field has its content read and
    * dropped. A repeated field 1 leaves the last string read, and build() never fails, since the
    * field is optional.
    */
   static ProtoPreparePurchaseReq parseFields(InputReader input) throws IOException {
      int tag = getNextFieldNumber(input);
      ProtoPreparePurchaseReq.Builder builder = newBuilder();

      for(boolean succeed = true; tag > 0; tag = getNextFieldNumber(input)) {
         succeed = populateBuilderWithField(input, builder, tag);
         if(!succeed) {
            input.getPreviousTagDataTypeAndReadContent();
         }
      }

      return builder.build();
   }

   static int getNextFieldNumber(InputReader input) throws IOException {
      return input.getNextFieldNumber();
   }

   /**
    * Field 1 is the only number this message handles. Any other number returns false so the caller
    * skips its content.
    */
   static boolean populateBuilderWithField(InputReader input, ProtoPreparePurchaseReq.Builder builder, int tag) throws IOException {
      boolean succeed = true;
      switch(tag) {
      case 0:
      default:
         succeed = false;
         break;
      case 1:
         builder.setOfferCode(input.readString(tag));
      }

      return succeed;
   }

   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
      ProtoPreparePurchaseReq.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoPreparePurchaseReq parseFrom(byte[] data) throws IOException {
      return parseFields(new InputReader(data, unknownTagHandler));
   }

   public static ProtoPreparePurchaseReq parseFrom(InputStream data) throws IOException {
      return parseFields(new InputReader(data, unknownTagHandler));
   }

   /**
    * Reads the length prefix and parses only that many bytes, so the stream is left positioned at
    * the next message.
    */
   public static ProtoPreparePurchaseReq parseDelimitedFrom(InputStream data) throws IOException {
      int size = DelimitedSizeUtil.readDelimitedSize(data);
      return parseFields(new InputReader(new DelimitedInputStream(data, size), unknownTagHandler));
   }

   public static class Builder {
      private String offerCode;
      private boolean hasOfferCode = false;

      private Builder() {
      }

      public ProtoPreparePurchaseReq.Builder setOfferCode(String offerCode) {
         this.offerCode = offerCode;
         this.hasOfferCode = true;
         return this;
      }

      /**
       * Performs no checks, so a builder with nothing set yields a request with no offer code.
       */
      public ProtoPreparePurchaseReq build() {
         return new ProtoPreparePurchaseReq(this);
      }
   }
}
