/*
 * Holds one template field record of eight optional values, each with a presence flag, and
 * converts it to and from the protocol buffer wire form through the javame library. A Builder
 * collects the values, and build copies them into an immutable instance. parseFields drives the
 * reverse path: it asks the InputReader for each field number and lets populateBuilderWithField
 * route the known numbers 1 to 8 into Builder setters. Only fields whose flag is set are counted
 * by computeSize, written by writeFields or shown by toString, and all three visit them in field
 * number order.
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

public final class ProtoACE40TemplateField extends AbstractOutputWriter {
   /**
    * Shared by every parse entry point of this class and passed to each InputReader when it is
    * created, so a handler installed through setUnknownTagHandler applies only to parses started
    * afterwards.
    */
   private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
   private final String name;
   /**
    * The field numbers 1 to 8 declared beside each value are the same numbers written as literals
    * in computeSize, writeFields and populateBuilderWithField, so changing one means changing all
    * four places.
    */
   private static final int fieldNumberName = 1;
   /**
    * Each has flag records whether the value was set, which keeps an explicitly set 0 apart from
    * an absent field, since the int fields hold 0 either way.
    */
   private final boolean hasName;
   private final String stopField;
   private static final int fieldNumberStopField = 2;
   private final boolean hasStopField;
   private final String style;
   private static final int fieldNumberStyle = 3;
   private final boolean hasStyle;
   private final int maxLen;
   private static final int fieldNumberMaxLen = 4;
   private final boolean hasMaxLen;
   private final int minLen;
   private static final int fieldNumberMinLen = 5;
   private final boolean hasMinLen;
   private final String autoSuggestDataSource;
   private static final int fieldNumberAutoSuggestDataSource = 6;
   private final boolean hasAutoSuggestDataSource;
   private final String autoSuggestFormat;
   private static final int fieldNumberAutoSuggestFormat = 7;
   private final boolean hasAutoSuggestFormat;
   private final String hint;
   private static final int fieldNumberHint = 8;
   private final boolean hasHint;

   public static Builder newBuilder() {
      return new Builder();
   }

   /**
    * Copies values and flags out of the builder; Strings and ints carry no shared mutable state,
    * so later setter calls on the same builder do not change this instance.
    */
   private ProtoACE40TemplateField(Builder builder) {
      this.name = builder.name;
      this.hasName = builder.hasName;
      this.stopField = builder.stopField;
      this.hasStopField = builder.hasStopField;
      this.style = builder.style;
      this.hasStyle = builder.hasStyle;
      this.maxLen = builder.maxLen;
      this.hasMaxLen = builder.hasMaxLen;
      this.minLen = builder.minLen;
      this.hasMinLen = builder.hasMinLen;
      this.autoSuggestDataSource = builder.autoSuggestDataSource;
      this.hasAutoSuggestDataSource = builder.hasAutoSuggestDataSource;
      this.autoSuggestFormat = builder.autoSuggestFormat;
      this.hasAutoSuggestFormat = builder.hasAutoSuggestFormat;
      this.hint = builder.hint;
      this.hasHint = builder.hasHint;
   }

   public String getName() {
      return this.name;
   }

   public boolean hasName() {
      return this.hasName;
   }

   public String getStopField() {
      return this.stopField;
   }

   public boolean hasStopField() {
      return this.hasStopField;
   }

   public String getStyle() {
      return this.style;
   }

   public boolean hasStyle() {
      return this.hasStyle;
   }

   public int getMaxLen() {
      return this.maxLen;
   }

   public boolean hasMaxLen() {
      return this.hasMaxLen;
   }

   public int getMinLen() {
      return this.minLen;
   }

   public boolean hasMinLen() {
      return this.hasMinLen;
   }

   public String getAutoSuggestDataSource() {
      return this.autoSuggestDataSource;
   }

   public boolean hasAutoSuggestDataSource() {
      return this.hasAutoSuggestDataSource;
   }

   public String getAutoSuggestFormat() {
      return this.autoSuggestFormat;
   }

   public boolean hasAutoSuggestFormat() {
      return this.hasAutoSuggestFormat;
   }

   public String getHint() {
      return this.hint;
   }

   public boolean hasHint() {
      return this.hasHint;
   }

   /**
    * Lists only present fields, each followed by three spaces. With only name "a" and maxLen 5
    * set, the result is the class name followed by "(name = a   maxLen = 5   )", and with nothing
    * set it is just "()" after the class name.
    */
   public String toString() {
      String str = "";
      str = str + this.getClass().getName() + "(";
      if (this.hasName) {
         str = str + "name = " + this.name + "   ";
      }

      if (this.hasStopField) {
         str = str + "stopField = " + this.stopField + "   ";
      }

      if (this.hasStyle) {
         str = str + "style = " + this.style + "   ";
      }

      if (this.hasMaxLen) {
         str = str + "maxLen = " + this.maxLen + "   ";
      }

      if (this.hasMinLen) {
         str = str + "minLen = " + this.minLen + "   ";
      }

      if (this.hasAutoSuggestDataSource) {
         str = str + "autoSuggestDataSource = " + this.autoSuggestDataSource + "   ";
      }

      if (this.hasAutoSuggestFormat) {
         str = str + "autoSuggestFormat = " + this.autoSuggestFormat + "   ";
      }

      if (this.hasHint) {
         str = str + "hint = " + this.hint + "   ";
      }

      str = str + ")";
      return str;
   }

   /**
    * Sums the encoded size of each present field, using the same field numbers and types that
    * writeFields uses, so the two must change together; with no field set the result is 0.
    */
   public int computeSize() {
      int sizeA = 0;
      if (this.hasName) {
         sizeA += ComputeSizeUtil.computeStringSize(1, this.name);
      }

      if (this.hasStopField) {
         sizeA += ComputeSizeUtil.computeStringSize(2, this.stopField);
      }

      if (this.hasStyle) {
         sizeA += ComputeSizeUtil.computeStringSize(3, this.style);
      }

      if (this.hasMaxLen) {
         sizeA += ComputeSizeUtil.computeIntSize(4, this.maxLen);
      }

      if (this.hasMinLen) {
         sizeA += ComputeSizeUtil.computeIntSize(5, this.minLen);
      }

      if (this.hasAutoSuggestDataSource) {
         sizeA += ComputeSizeUtil.computeStringSize(6, this.autoSuggestDataSource);
      }

      if (this.hasAutoSuggestFormat) {
         sizeA += ComputeSizeUtil.computeStringSize(7, this.autoSuggestFormat);
      }

      if (this.hasHint) {
         sizeA += ComputeSizeUtil.computeStringSize(8, this.hint);
      }

      // This message has no nested message fields, so the amount added here is 0.
      sizeA += this.computeNestedMessageSize();
      return sizeA;
   }

   private int computeNestedMessageSize() {
      int sizeA = 0;
      return sizeA;
   }

   /**
    * Writes present fields in ascending field number, maxLen and minLen as ints and the rest as
    * strings; an absent field writes nothing at all, not a default value.
    */
   public void writeFields(OutputWriter writer) throws IOException {
      if (this.hasName) {
         writer.writeString(1, this.name);
      }

      if (this.hasStopField) {
         writer.writeString(2, this.stopField);
      }

      if (this.hasStyle) {
         writer.writeString(3, this.style);
      }

      if (this.hasMaxLen) {
         writer.writeInt(4, this.maxLen);
      }

      if (this.hasMinLen) {
         writer.writeInt(5, this.minLen);
      }

      if (this.hasAutoSuggestDataSource) {
         writer.writeString(6, this.autoSuggestDataSource);
      }

      if (this.hasAutoSuggestFormat) {
         writer.writeString(7, this.autoSuggestFormat);
      }

      if (this.hasHint) {
         writer.writeString(8, this.hint);
      }

   }

   /**
    * Builds a message from whatever the reader yields until it returns a field number of 0 or
    * less; if that happens at once, the result has every flag false. A field number seen twice
    * keeps the last value, because the setter overwrites the earlier one.
    */
   static ProtoACE40TemplateField parseFields(InputReader reader) throws IOException {
      boolean done = false;
      int tag = getNextFieldNumber(reader);
      Builder builder = newBuilder();

      while(tag > 0) {
         done = populateBuilderWithField(reader, builder, tag);
         if (!done) {
            // When populateBuilderWithField did not consume the field, its content is read here so
            // that the next getNextFieldNumber call starts at the following tag rather than inside
            // this field's data.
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

   /**
    * Returns true when the field number was handled and its value read into the builder, and false
    * for 0 or any number other than 1 to 8, in which case the caller has to consume the content
    * itself. ProtoACE40TemplateFields also calls this for each nested element.
    */
   static boolean populateBuilderWithField(InputReader reader, Builder builder, int field) throws IOException {
      boolean done = true;
      switch(field) {
      case 0:
         done = false;
         break;
      case 1:
         builder.setName(reader.readString(field));
         break;
      case 2:
         builder.setStopField(reader.readString(field));
         break;
      case 3:
         builder.setStyle(reader.readString(field));
         break;
      case 4:
         builder.setMaxLen(reader.readInt(field));
         break;
      case 5:
         builder.setMinLen(reader.readInt(field));
         break;
      case 6:
         builder.setAutoSuggestDataSource(reader.readString(field));
         break;
      case 7:
         builder.setAutoSuggestFormat(reader.readString(field));
         break;
      case 8:
         builder.setHint(reader.readString(field));
         break;
      default:
         done = false;
      }

      return done;
   }

   /**
    * Replaces the handler for parses begun after this call; readers already created keep the
    * handler they were given.
    */
   public static void setUnknownTagHandler(UnknownTagHandler handler) {
      unknownTagHandler = handler;
   }

   public static ProtoACE40TemplateField parseFrom(byte[] data) throws IOException {
      InputReader reader = new InputReader(data, unknownTagHandler);
      return parseFields(reader);
   }

   public static ProtoACE40TemplateField parseFrom(InputStream stream) throws IOException {
      InputReader reader = new InputReader(stream, unknownTagHandler);
      return parseFields(reader);
   }

   /**
    * Reads the size prefix from the stream before anything else and gives that size, together with
    * the stream, to DelimitedInputStream, whose bytes the reader then parses.
    */
   public static ProtoACE40TemplateField parseDelimitedFrom(InputStream stream) throws IOException {
      int sizeA = DelimitedSizeUtil.readDelimitedSize(stream);
      DelimitedInputStream delimitedInputStream = new DelimitedInputStream(stream, sizeA);
      InputReader reader = new InputReader(delimitedInputStream, unknownTagHandler);
      return parseFields(reader);
   }

   /**
    * Mutable collector for the eight values; each setter returns the builder so calls can be
    * chained, and newBuilder is the only way to get one because its constructor is private.
    */
   public static class Builder {
      private String name;
      private boolean hasName;
      private String stopField;
      private boolean hasStopField;
      private String style;
      private boolean hasStyle;
      private int maxLen;
      private boolean hasMaxLen;
      private int minLen;
      private boolean hasMinLen;
      private String autoSuggestDataSource;
      private boolean hasAutoSuggestDataSource;
      private String autoSuggestFormat;
      private boolean hasAutoSuggestFormat;
      private String hint;
      private boolean hasHint;

      /**
       * Starts with every field marked absent; the values keep the Java defaults, null and 0,
       * until they are set.
       */
      private Builder() {
         this.hasName = false;
         this.hasStopField = false;
         this.hasStyle = false;
         this.hasMaxLen = false;
         this.hasMinLen = false;
         this.hasAutoSuggestDataSource = false;
         this.hasAutoSuggestFormat = false;
         this.hasHint = false;
      }

      public Builder setName(String value) {
         this.name = value;
         this.hasName = true;
         return this;
      }

      public Builder setStopField(String value) {
         this.stopField = value;
         this.hasStopField = true;
         return this;
      }

      public Builder setStyle(String value) {
         this.style = value;
         this.hasStyle = true;
         return this;
      }

      /**
       * A setter marks its field present whatever the value, so setMaxLen(0) makes hasMaxLen true
       * and that 0 is then counted and written.
       */
      public Builder setMaxLen(int value) {
         this.maxLen = value;
         this.hasMaxLen = true;
         return this;
      }

      public Builder setMinLen(int value) {
         this.minLen = value;
         this.hasMinLen = true;
         return this;
      }

      public Builder setAutoSuggestDataSource(String value) {
         this.autoSuggestDataSource = value;
         this.hasAutoSuggestDataSource = true;
         return this;
      }

      public Builder setAutoSuggestFormat(String value) {
         this.autoSuggestFormat = value;
         this.hasAutoSuggestFormat = true;
         return this;
      }

      public Builder setHint(String value) {
         this.hint = value;
         this.hasHint = true;
         return this;
      }

      /**
       * The builder stays usable after build, and each call yields a separate instance from the
       * values set so far.
       */
      public ProtoACE40TemplateField build() {
         return new ProtoACE40TemplateField(this);
      }
   }
}
