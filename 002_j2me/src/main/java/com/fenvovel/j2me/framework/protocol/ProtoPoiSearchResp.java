/*
 * Holds a search response made of an optional status, error message, total count, prompt item and
 * detail URL, plus two repeated lists: pois (ProtoBasePoi) and sponsorPois (ProtoPoiDetail).
 * Instances are immutable once built and are only made through Builder, either by calling code or
 * by the parser. For output, computeSize and writeFields must agree field for field, because the
 * byte count from computeSize is what a parent writes as the length of this message. For input,
 * parseFrom and parseDelimitedFrom build an InputReader with the shared static unknownTagHandler
 * and hand it to parseFields. parseFields loops over field numbers and calls
 * populateBuilderWithField, which decodes each nested message from its raw bytes with a fresh
 * InputReader.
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

public final class ProtoPoiSearchResp extends AbstractOutputWriter {
   /**
    * Every InputReader this class creates receives this handler, including the readers for nested
    * prompt items and POIs, so replacing it through setUnknownTagHandler affects all of them from
    * then on.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final int status;
   private static final int fieldNumberStatus = 1;
   /**
    * Each has-flag is true only if the builder setter ran. The flag, not the value, decides
    * whether the field is written, sized and printed, so a status explicitly set to 0 is still
    * written.
    */
   private final boolean hasStatus;
   private final String errorMessage;
   private static final int fieldNumberErrorMessage = 2;
   private final boolean hasErrorMessage;
   private final long totalCount;
   private static final int fieldNumberTotalCount = 3;
   private final boolean hasTotalCount;
   private final ProtoPromptItem promptItem;
   private static final int fieldNumberPromptItem = 4;
   private final boolean hasPromptItem;
   /**
    * The two lists have no has-flag here and are always passed to writeList and computeListSize.
    * The builder starts them as empty Vectors, so they are empty rather than null unless a caller
    * passes null to setPois or setSponsorPois.
    */
   private final Vector pois;
   private static final int fieldNumberPois = 5;
   private final Vector sponsorPois;
   private static final int fieldNumberSponsorPois = 6;
   private final String poiDetailUrl;
   private static final int fieldNumberPoiDetailUrl = 7;
   private final boolean hasPoiDetailUrl;

   public static Builder newBuilder() {
      return new Builder();
   }

   /**
    * The Vector references are taken from the builder as they are, so elements added through the
    * same builder after build() also appear in this message's lists.
    */
   private ProtoPoiSearchResp(Builder builder) {
      this.status = builder.status;
      this.hasStatus = builder.hasStatus;
      this.errorMessage = builder.errorMessage;
      this.hasErrorMessage = builder.hasErrorMessage;
      this.totalCount = builder.totalCount;
      this.hasTotalCount = builder.hasTotalCount;
      this.promptItem = builder.promptItem;
      this.hasPromptItem = builder.hasPromptItem;
      this.pois = builder.pois;
      this.sponsorPois = builder.sponsorPois;
      this.poiDetailUrl = builder.poiDetailUrl;
      this.hasPoiDetailUrl = builder.hasPoiDetailUrl;
   }

   public int getStatus() {
      return this.status;
   }

   public boolean hasStatus() {
      return this.hasStatus;
   }

   public String getErrorMessage() {
      return this.errorMessage;
   }

   public boolean hasErrorMessage() {
      return this.hasErrorMessage;
   }

   public long getTotalCount() {
      return this.totalCount;
   }

   public boolean hasTotalCount() {
      return this.hasTotalCount;
   }

   public ProtoPromptItem getPromptItem() {
      return this.promptItem;
   }

   public boolean hasPromptItem() {
      return this.hasPromptItem;
   }

   public Vector getPois() {
      return this.pois;
   }

   public Vector getSponsorPois() {
      return this.sponsorPois;
   }

   public String getPoiDetailUrl() {
      return this.poiDetailUrl;
   }

   public boolean hasPoiDetailUrl() {
      return this.hasPoiDetailUrl;
   }

   /**
    * Only scalar fields that were set are printed, but both lists always are, in Vector's own
    * string form.
    */
   public String toString() {
      String result = "" + this.getClass().getName() + "(";
      if(this.hasStatus) {
         result = result + "status = " + this.status + "   ";
      }

      if(this.hasErrorMessage) {
         result = result + "errorMessage = " + this.errorMessage + "   ";
      }

      if(this.hasTotalCount) {
         result = result + "totalCount = " + this.totalCount + "   ";
      }

      if(this.hasPromptItem) {
         result = result + "promptItem = " + this.promptItem + "   ";
      }

      result = result + "pois = " + this.pois + "   ";
      result = result + "sponsorPois = " + this.sponsorPois + "   ";
      if(this.hasPoiDetailUrl) {
         result = result + "poiDetailUrl = " + this.poiDetailUrl + "   ";
      }

      result = result + ")";
      return result;
   }

   /**
    * The sum is independent of order, so the fields can be summed in a different order than
    * writeFields writes them. Any field added to one method must be added to the other, or a
    * parent's length prefix will not match the bytes written.
    */
   public int computeSize() {
      int size = 0;
      if(this.hasStatus) {
         size += ComputeSizeUtil.computeIntSize(1, this.status);
      }

      if(this.hasErrorMessage) {
         size += ComputeSizeUtil.computeStringSize(2, this.errorMessage);
      }

      if(this.hasTotalCount) {
         size += ComputeSizeUtil.computeLongSize(3, this.totalCount);
      }

      if(this.hasPoiDetailUrl) {
         size += ComputeSizeUtil.computeStringSize(7, this.poiDetailUrl);
      }

      size += this.computeNestedMessageSize();
      return size;
   }

   /**
    * The prompt item counts as a length-delimited field sized from its own computeSize. The lists
    * use the same field numbers and list type code 8 that writeFields passes to writeList.
    */
   private int computeNestedMessageSize() {
      byte size = 0;
      int result = size;
      if(this.hasPromptItem) {
         result = size + ComputeSizeUtil.computeMessageSize(4, this.promptItem.computeSize());
      }

      result += ComputeSizeUtil.computeListSize(5, 8, this.pois);
      result += ComputeSizeUtil.computeListSize(6, 8, this.sponsorPois);
      return result;
   }

   /**
    * Fields are written in field-number order, 1 to 7. The prompt item's header carries its
    * computed size, and its own fields follow directly.
    */
   public void writeFields(OutputWriter output) throws IOException {
      if(this.hasStatus) {
         output.writeInt(1, this.status);
      }

      if(this.hasErrorMessage) {
         output.writeString(2, this.errorMessage);
      }

      if(this.hasTotalCount) {
         output.writeLong(3, this.totalCount);
      }

      if(this.hasPromptItem) {
         // The header must state the nested size before the nested fields are written, which is
         // why computeSize is called here.
         output.writeMessage(4, this.promptItem.computeSize());
         this.promptItem.writeFields(output);
      }

      output.writeList(5, 8, this.pois);
      output.writeList(6, 8, this.sponsorPois);
      if(this.hasPoiDetailUrl) {
         output.writeString(7, this.poiDetailUrl);
      }

   }

   /**
    * Reads until the reader returns a field number of 0 or less. When populateBuilderWithField
    * reports an unhandled number, the field's content is read and dropped, so the next read starts
    * at the following field. No field is required, so build() here does not throw for missing
    * data.
    */
   static ProtoPoiSearchResp parseFields(InputReader input) throws IOException {
      int tag = getNextFieldNumber(input);
      Builder builder = newBuilder();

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
    * Returns false only for field numbers this message does not define, 0 included. Every known
    * number is consumed here. If a scalar number repeats, the later value overwrites the earlier
    * one.
    */
   static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
      boolean succeed = true;
      Vector message;
      int i;
      byte[] data;
      Object builderNested;
      Object inputNested;
      switch(tag) {
      case 0:
      default:
         succeed = false;
         break;
      case 1:
         builder.setStatus(input.readInt(tag));
         break;
      case 2:
         builder.setErrorMessage(input.readString(tag));
         break;
      case 3:
         builder.setTotalCount(input.readLong(tag));
         break;
      case 4:
         // readMessages yields one byte array per occurrence of field 4. Each array is decoded on
         // its own, and setPromptItem overwrites, so with two occurrences only the second prompt
         // item is kept.
         message = input.readMessages(4);

         for(i = 0; i < message.size(); ++i) {
            data = (byte[])((byte[])message.elementAt(i));
            ProtoPromptItem.Builder promptItemBuilder = ProtoPromptItem.newBuilder();
            InputReader inputNested1 = new InputReader(data, unknownTagHandler);
            int tagNested = -1;

            // Reads fields until a field number of 0 or less ends the nested message. As in
            // parseFields, the content of a field number ProtoPromptItem does not handle is
            // read and dropped.
            for(int nestedFieldNumber = getNextFieldNumber(inputNested1); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(inputNested1)) {
               if (!ProtoPromptItem.populateBuilderWithField(inputNested1, promptItemBuilder, nestedFieldNumber)) {
                  inputNested1.getPreviousTagDataTypeAndReadContent();
               }
            }

            builderNested = null;
            inputNested = null;
            builder.setPromptItem(promptItemBuilder.build());
         }
         break;
      case 5:
         // Each occurrence becomes one ProtoBasePoi appended to pois, in the order it was read.
         message = input.readMessages(5);

         for(i = 0; i < message.size(); ++i) {
            data = (byte[])((byte[])message.elementAt(i));
            ProtoBasePoi.Builder poiBuilder = ProtoBasePoi.newBuilder();
            InputReader inputNested3 = new InputReader(data, unknownTagHandler);
            int tagNested2 = -1;

            for(int nestedFieldNumber = getNextFieldNumber(inputNested3); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(inputNested3)) {
               if (!ProtoBasePoi.populateBuilderWithField(inputNested3, poiBuilder, nestedFieldNumber)) {
                  inputNested3.getPreviousTagDataTypeAndReadContent();
               }
            }

            builderNested = null;
            inputNested = null;
            builder.addElementPois(poiBuilder.build());
         }
         break;
      case 6:
         // Like pois, but each element is decoded as a ProtoPoiDetail and appended to sponsorPois.
         message = input.readMessages(6);

         for(i = 0; i < message.size(); ++i) {
            data = (byte[])((byte[])message.elementAt(i));
            ProtoPoiDetail.Builder sponsorPoiBuilder = ProtoPoiDetail.newBuilder();
            InputReader inputNested2 = new InputReader(data, unknownTagHandler);
            int tagNested1 = -1;

            for(int nestedFieldNumber = getNextFieldNumber(inputNested2); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(inputNested2)) {
               if (!ProtoPoiDetail.populateBuilderWithField(inputNested2, sponsorPoiBuilder, nestedFieldNumber)) {
                  inputNested2.getPreviousTagDataTypeAndReadContent();
               }
            }

            builderNested = null;
            inputNested = null;
            builder.addElementSponsorPois(sponsorPoiBuilder.build());
         }
         break;
      // Field 7 is the last case, so no break is needed.
      case 7:
         builder.setPoiDetailUrl(input.readString(tag));
      }

      return succeed;
   }

   /**
    * Replaces the handler used by readers created after the call, for both top-level and nested
    * parsing in this class.
    */
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
      ProtoPoiSearchResp.unknownTagHandler = unknownTagHandler;
   }

   public static ProtoPoiSearchResp parseFrom(byte[] data) throws IOException {
      return parseFields(new InputReader(data, unknownTagHandler));
   }

   public static ProtoPoiSearchResp parseFrom(InputStream data) throws IOException {
      return parseFields(new InputReader(data, unknownTagHandler));
   }

   /**
    * The length prefix is read first, and DelimitedInputStream then limits parsing to that many
    * bytes. Several messages written one after another on a stream can therefore be read one at a
    * time.
    */
   public static ProtoPoiSearchResp parseDelimitedFrom(InputStream data) throws IOException {
      int size = DelimitedSizeUtil.readDelimitedSize(data);
      return parseFields(new InputReader(new DelimitedInputStream(data, size), unknownTagHandler));
   }

   /**
    * Mutable collector of field values. Setters return the builder so calls can be chained, and
    * build() wraps the current state without checking anything.
    */
   public static class Builder {
      private int status;
      private boolean hasStatus = false;
      private String errorMessage;
      private boolean hasErrorMessage = false;
      private long totalCount;
      private boolean hasTotalCount = false;
      private ProtoPromptItem promptItem;
      private boolean hasPromptItem = false;
      private Vector pois;
      private boolean hasPois = false;
      private Vector sponsorPois;
      private boolean hasSponsorPois = false;
      private String poiDetailUrl;
      private boolean hasPoiDetailUrl = false;

      /**
       * The lists start empty so addElementPois and addElementSponsorPois work without a prior
       * setPois or setSponsorPois.
       */
      private Builder() {
         this.pois = new Vector();
         this.sponsorPois = new Vector();
      }

      public ProtoPoiSearchResp.Builder setStatus(int status) {
         this.status = status;
         this.hasStatus = true;
         return this;
      }

      public ProtoPoiSearchResp.Builder setErrorMessage(String errorMessage) {
         this.errorMessage = errorMessage;
         this.hasErrorMessage = true;
         return this;
      }

      public ProtoPoiSearchResp.Builder setTotalCount(long totalCount) {
         this.totalCount = totalCount;
         this.hasTotalCount = true;
         return this;
      }

      public ProtoPoiSearchResp.Builder setPromptItem(ProtoPromptItem promptItem) {
         this.promptItem = promptItem;
         this.hasPromptItem = true;
         return this;
      }

      /**
       * Replaces the whole list, so elements added earlier are dropped. Later addElementPois calls
       * append to the Vector passed in here.
       */
      public ProtoPoiSearchResp.Builder setPois(Vector pois) {
         if(!this.hasPois) {
            this.hasPois = true;
         }

         this.pois = pois;
         return this;
      }

      public ProtoPoiSearchResp.Builder addElementPois(ProtoBasePoi element) {
         if(!this.hasPois) {
            this.hasPois = true;
         }

         this.pois.addElement(element);
         return this;
      }

      public ProtoPoiSearchResp.Builder setSponsorPois(Vector sponsorPois) {
         if(!this.hasSponsorPois) {
            this.hasSponsorPois = true;
         }

         this.sponsorPois = sponsorPois;
         return this;
      }

      public ProtoPoiSearchResp.Builder addElementSponsorPois(ProtoPoiDetail element) {
         if(!this.hasSponsorPois) {
            this.hasSponsorPois = true;
         }

         this.sponsorPois.addElement(element);
         return this;
      }

      public ProtoPoiSearchResp.Builder setPoiDetailUrl(String poiDetailUrl) {
         this.poiDetailUrl = poiDetailUrl;
         this.hasPoiDetailUrl = true;
         return this;
      }

      /**
       * Every field is optional, so this never fails for missing values.
       */
      public ProtoPoiSearchResp build() {
         return new ProtoPoiSearchResp(this);
      }
   }
}
