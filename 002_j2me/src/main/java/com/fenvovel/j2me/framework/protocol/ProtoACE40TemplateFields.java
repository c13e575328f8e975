/*
 * Wraps a repeated list of ProtoACE40TemplateField messages stored under field number 1 and
 * converts it to and from wire form. On parse, each occurrence of field 1 yields byte arrays that
 * are decoded one by one with ProtoACE40TemplateField's own populateBuilderWithField and appended
 * to the Builder's Vector. For writing and size computation, the whole Vector goes to the
 * library's list helpers. The Vector is passed from Builder to message without copying, so both
 * hold the same object.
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

public final class ProtoACE40TemplateFields extends AbstractOutputWriter {
   /**
    * Separate from ProtoACE40TemplateField's handler, and nested elements are decoded with this
    * one too, so setting a handler on the element class alone does not affect elements read here.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final Vector field;
   private static final int fieldNumberField = 1;

   public static Builder newBuilder() {
      return new Builder();
   }

   /**
    * Stores the builder's Vector itself, so adding elements through the same builder after build
    * also changes this message and what getField returns.
    */
   private ProtoACE40TemplateFields(Builder builder) {
      this.field = builder.field;
   }

   public Vector getField() {
      return this.field;
   }

   public String toString() {
      String str = "";
      str = str + this.getClass().getName() + "(";
      str = str + "field = " + this.field + "   ";
      str = str + ")";
      return str;
   }

   public int computeSize() {
      int sizeA = 0;
      sizeA += this.computeNestedMessageSize();
      return sizeA;
   }

   private int computeNestedMessageSize() {
      int sizeA = 0;
      // This call and writeList both receive field number 1 and the same type code 8; the two must
      // stay in step for the computed size to match the written bytes.
      sizeA += ComputeSizeUtil.computeListSize(1, 8, this.field);
      return sizeA;
   }

   public void writeFields(OutputWriter writer) throws IOException {
      writer.writeList(1, 8, this.field);
   }

   /**
    * Any field number other than 1 has its content read and skipped, and the loop stops at a field
    * number of 0 or less, leaving an empty list if that comes first.
    */
   static ProtoACE40TemplateFields parseFields(InputReader reader) throws IOException {
      boolean done = false;
      int tag = getNextFieldNumber(reader);
      Builder builder = newBuilder();

      while(tag > 0) {
         done = populateBuilderWithField(reader, builder, tag);
         if (!done) {
            reader.getPreviousTagDataTypeAndReadContent();
         }

         tag = getNextFieldNumber(reader);
      }

      return builder.build();
   }

   static int getNextFieldNumber(InputReader reader) throws IOException {
      int field = reader.getNextFieldNumber();
      return field;
   }

   static boolean populateBuilderWithField(InputReader reader, Builder builder, int field) throws IOException {
      boolean done = true;
      switch(field) {
      case 0:
         done = false;
         break;
      case 1:
         // Each element of the returned Vector is cast to byte[] below and decoded as one encoded
         // ProtoACE40TemplateField; elements from every occurrence of field 1 are added to the
         // same list in order.
         Vector field1Vector = reader.readMessages(field);

         for(int i = 0; i < field1Vector.size(); ++i) {
            byte[] field1Data = (byte[])field1Vector.elementAt(i);
            ProtoACE40TemplateField.Builder field1Builder = ProtoACE40TemplateField.newBuilder();
            InputReader field1Reader = new InputReader(field1Data, unknownTagHandler);
            int subField1 = -1;

            // Reads fields until a field number of 0 or less ends the nested message. As
            // in parseFields, the content of a field number ProtoACE40TemplateField does
            // not handle is read and dropped.
            boolean isDone;
            for(subField1 = getNextFieldNumber(field1Reader); subField1 > 0; subField1 = getNextFieldNumber(field1Reader)) {
               isDone = ProtoACE40TemplateField.populateBuilderWithField(field1Reader, field1Builder, subField1);
               if (!isDone) {
                  field1Reader.getPreviousTagDataTypeAndReadContent();
               }
            }

            // Dropping these references lets the element's bytes be reclaimed while later elements
            // are still being decoded.
            field1Data = null;
            field1Reader = null;
            // The element holds the fields read up to the end of its bytes. An unknown field
            // is skipped, and decoding of that element continues after it.
            builder.addElementField(field1Builder.build());
         }
         break;
      default:
         done = false;
      }

      return done;
   }

   public static void setUnknownTagHandler(UnknownTagHandler handler) {
      unknownTagHandler = handler;
   }

   public static ProtoACE40TemplateFields parseFrom(byte[] data) throws IOException {
      InputReader reader = new InputReader(data, unknownTagHandler);
      return parseFields(reader);
   }

   public static ProtoACE40TemplateFields parseFrom(InputStream stream) throws IOException {
      InputReader reader = new InputReader(stream, unknownTagHandler);
      return parseFields(reader);
   }

   public static ProtoACE40TemplateFields parseDelimitedFrom(InputStream stream) throws IOException {
      int sizeA = DelimitedSizeUtil.readDelimitedSize(stream);
      DelimitedInputStream delimitedInputStream = new DelimitedInputStream(stream, sizeA);
      InputReader reader = new InputReader(delimitedInputStream, unknownTagHandler);
      return parseFields(reader);
   }

   /**
    * Starts with an empty Vector, so a message built without any call still has a non-null list;
    * setField replaces that Vector with the caller's own rather than copying it.
    */
   public static class Builder {
      private Vector field;
      private boolean hasField;

      private Builder() {
         this.field = new Vector();
         this.hasField = false;
      }

      public Builder setField(Vector field) {
         if (!this.hasField) {
            this.hasField = true;
         }

         this.field = field;
         return this;
      }

      /**
       * Appends to whichever Vector is current, either the initial one or the one given to
       * setField.
       */
      public Builder addElementField(ProtoACE40TemplateField value) {
         if (!this.hasField) {
            this.hasField = true;
         }

         this.field.addElement(value);
         return this;
      }

      public ProtoACE40TemplateFields build() {
         return new ProtoACE40TemplateFields(this);
      }
   }
}
