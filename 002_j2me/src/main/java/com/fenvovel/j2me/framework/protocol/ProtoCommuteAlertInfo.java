/*
 * Holds one immutable message of ten optional fields and converts it to and from the protobuf wire
 * format through the javame protobuf library. A Builder collects values and one has-flag per
 * field. build copies both into final fields, and toString, computeSize and writeFields then act
 * only on fields whose flag is set. A nested message is written as its tag and a length taken from
 * its computeSize, followed by its own fields, so the size and the written bytes must agree.
 * Parsing walks field numbers through populateBuilderWithField, which decodes the five nested
 * messages with their own classes' field switches and this class's single static unknown-tag
 * handler.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoCommuteAlertInfo extends AbstractOutputWriter {
  /**
   * Every InputReader this class creates uses this handler, including the readers made for nested
   * messages. setUnknownTagHandler therefore changes how later parses treat unknown tags, nested
   * ones included.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  /**
   * Each value is paired with a field number used as its wire tag and with a has-flag. The flag,
   * not the value, decides presence: an id of 0 set through setId is still written, while an id
   * that was never set also reads as 0 from getId but is skipped.
   */
  private final long id;
  private static final int fieldNumberId = 1;
  private final boolean hasId;

  private final String name;
  private static final int fieldNumberName = 2;
  private final boolean hasName;

  private final ProtoStop origin;
  private static final int fieldNumberOrigin = 3;
  private final boolean hasOrigin;

  private final ProtoStop dest;
  private static final int fieldNumberDest = 4;
  private final boolean hasDest;

  private final ProtoCommuteAlertFrequency freq;
  private static final int fieldNumberFreq = 5;
  private final boolean hasFreq;

  private final ProtoCommuteAlertPreference pref;
  private static final int fieldNumberPref = 6;
  private final boolean hasPref;

  /**
   * Kept as raw bytes rather than as a string, and sized and written with the byte-string helpers.
   */
  private final ByteString notifyType;
  private static final int fieldNumberNotifyType = 7;
  private final boolean hasNotifyType;

  private final ProtoCommuteAlertTime time;
  private static final int fieldNumberTime = 8;
  private final boolean hasTime;

  private final String status;
  private static final int fieldNumberStatus = 9;
  private final boolean hasStatus;

  private final String alertType;
  private static final int fieldNumberAlertType = 10;
  private final boolean hasAlertType;

  public static Builder newBuilder(){
    return new Builder();
  }

  /**
   * Values and flags are copied one for one into final fields, so later calls on the same builder
   * do not change this instance.
   */
  private ProtoCommuteAlertInfo(Builder builder){
    this.id = builder.id;
    this.hasId = builder.hasId;
    this.name = builder.name;
    this.hasName = builder.hasName;
    this.origin = builder.origin;
    this.hasOrigin = builder.hasOrigin;
    this.dest = builder.dest;
    this.hasDest = builder.hasDest;
    this.freq = builder.freq;
    this.hasFreq = builder.hasFreq;
    this.pref = builder.pref;
    this.hasPref = builder.hasPref;
    this.notifyType = builder.notifyType;
    this.hasNotifyType = builder.hasNotifyType;
    this.time = builder.time;
    this.hasTime = builder.hasTime;
    this.status = builder.status;
    this.hasStatus = builder.hasStatus;
    this.alertType = builder.alertType;
    this.hasAlertType = builder.hasAlertType;
  }

  public long getId() {
    return id;
  }

  public boolean hasId() {
    return hasId;
  }

  public String getName() {
    return name;
  }

  public boolean hasName() {
    return hasName;
  }

  /**
   * Null when origin was never set; hasOrigin tells that case apart from a stored value.
   */
  public ProtoStop getOrigin() {
    return origin;
  }

  public boolean hasOrigin() {
    return hasOrigin;
  }

  public ProtoStop getDest() {
    return dest;
  }

  public boolean hasDest() {
    return hasDest;
  }

  public ProtoCommuteAlertFrequency getFreq() {
    return freq;
  }

  public boolean hasFreq() {
    return hasFreq;
  }

  public ProtoCommuteAlertPreference getPref() {
    return pref;
  }

  public boolean hasPref() {
    return hasPref;
  }

  public ByteString getNotifyType() {
    return notifyType;
  }

  public boolean hasNotifyType() {
    return hasNotifyType;
  }

  public ProtoCommuteAlertTime getTime() {
    return time;
  }

  public boolean hasTime() {
    return hasTime;
  }

  public String getStatus() {
    return status;
  }

  public boolean hasStatus() {
    return hasStatus;
  }

  public String getAlertType() {
    return alertType;
  }

  public boolean hasAlertType() {
    return hasAlertType;
  }

  @Override
  public String toString() {
    // Lists only present fields, each followed by three spaces, and nested messages print through
    // their own toString. For example, a message with only id 7 gives the class name followed by
    // "(id = 7   )".
    String output = "";
    output += getClass().getName() + "(";
    if (hasId) {
      output += "id = " + id  + "   ";
    }
    if (hasName) {
      output += "name = " + name  + "   ";
    }
    if (hasOrigin) {
      output += "origin = " + origin  + "   ";
    }
    if (hasDest) {
      output += "dest = " + dest  + "   ";
    }
    if (hasFreq) {
      output += "freq = " + freq  + "   ";
    }
    if (hasPref) {
      output += "pref = " + pref  + "   ";
    }
    if (hasNotifyType) {
      output += "notifyType = " + notifyType  + "   ";
    }
    if (hasTime) {
      output += "time = " + time  + "   ";
    }
    if (hasStatus) {
      output += "status = " + status  + "   ";
    }
    if (hasAlertType) {
      output += "alertType = " + alertType  + "   ";
    }
    output += ")";
    return output;
  }

  /**
   * Sums the encoded size, tag included, of each present scalar field, then adds the nested
   * messages. The terms are summed in a different order than writeFields writes them, but the
   * total does not depend on that order.
   */
  public int computeSize() {
    int computeSize = 0;
    if (hasId) {
      computeSize += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
    }
    if (hasName) {
      computeSize += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
    }
    if (hasNotifyType) {
      computeSize += ComputeSizeUtil.computeByteStringSize(fieldNumberNotifyType, notifyType);
    }
    if (hasStatus) {
      computeSize += ComputeSizeUtil.computeStringSize(fieldNumberStatus, status);
    }
    if (hasAlertType) {
      computeSize += ComputeSizeUtil.computeStringSize(fieldNumberAlertType, alertType);
    }
    computeSize += computeNestedMessageSize();
    return computeSize;
  }

  /**
   * For each present nested message, counts its own computeSize plus the tag and length prefix
   * that computeMessageSize adds. This recursion runs on every call, and writeFields calls
   * computeSize again for each nested message it writes.
   */
  private int computeNestedMessageSize() {
    int computeNestsize = 0;
    if (hasOrigin) {
      computeNestsize += ComputeSizeUtil.computeMessageSize(fieldNumberOrigin, origin.computeSize());
    }
    if (hasDest) {
      computeNestsize += ComputeSizeUtil.computeMessageSize(fieldNumberDest, dest.computeSize());
    }
    if (hasFreq) {
      computeNestsize += ComputeSizeUtil.computeMessageSize(fieldNumberFreq, freq.computeSize());
    }
    if (hasPref) {
      computeNestsize += ComputeSizeUtil.computeMessageSize(fieldNumberPref, pref.computeSize());
    }
    if (hasTime) {
      computeNestsize += ComputeSizeUtil.computeMessageSize(fieldNumberTime, time.computeSize());
    }
    return computeNestsize;
  }

  /**
   * Writes present fields in field-number order, 1 through 10; absent fields emit nothing.
   */
  public void writeFields(OutputWriter writer) throws IOException {
    if (hasId) {
      writer.writeLong(fieldNumberId, id);
    }
    if (hasName) {
      writer.writeString(fieldNumberName, name);
    }
    if(hasOrigin) {
      // The length written here must equal the bytes the following writeFields call emits. Both
      // come from the nested object's own has-flags, which keeps them in step.
      writer.writeMessage(fieldNumberOrigin, origin.computeSize());
            origin.writeFields(writer);
    }
    if(hasDest) {
      writer.writeMessage(fieldNumberDest, dest.computeSize());
            dest.writeFields(writer);
    }
    if(hasFreq) {
      writer.writeMessage(fieldNumberFreq, freq.computeSize());
            freq.writeFields(writer);
    }
    if(hasPref) {
      writer.writeMessage(fieldNumberPref, pref.computeSize());
            pref.writeFields(writer);
    }
    if (hasNotifyType) {
      writer.writeByteString(fieldNumberNotifyType, notifyType);
    }
    if(hasTime) {
      writer.writeMessage(fieldNumberTime, time.computeSize());
            time.writeFields(writer);
    }
    if (hasStatus) {
      writer.writeString(fieldNumberStatus, status);
    }
    if (hasAlertType) {
      writer.writeString(fieldNumberAlertType, alertType);
    }
  }

  /**
   * Reads field numbers until the reader returns 0 or less, which ends the message. An unknown
   * field number has its content read and dropped so that the next tag lines up. If a field
   * appears twice, the later value replaces the earlier one in the builder.
   */
  static ProtoCommuteAlertInfo parseFields(InputReader reader) throws IOException {
    int fieldNumber = getNextFieldNumber(reader);
    Builder builder = newBuilder();

    while (fieldNumber > 0) {
      boolean isFieldHandled = populateBuilderWithField(reader, builder, fieldNumber);
      if (!isFieldHandled) {
        reader.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(reader);
    }

    return builder.build();
  }

  static int getNextFieldNumber(InputReader reader) throws IOException {
    return reader.getNextFieldNumber();
  }

  /**
   * Decodes one field into the builder. It returns false only for a number outside the switch,
   * leaving that content for the caller to skip. It is static and package-private, like the
   * ProtoStop version called below, so a parent message's parse loop can drive it.
   */
  static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
    boolean success = true;
    switch (fieldNumber) {
      case fieldNumberId:
        builder.setId(reader.readLong(fieldNumber));
      break;
      case fieldNumberName:
        builder.setName(reader.readString(fieldNumber));
      break;
      case fieldNumberOrigin:
        // Each element is cast to a byte array, treated as one encoded ProtoStop and parsed with a
        // fresh reader. setOrigin runs once per element, so with two elements the second is kept,
        // and an empty Vector leaves hasOrigin false.
        Vector OriginDataArray_1 = reader.readMessages(fieldNumber);
        for (int i_1 = 0; i_1 < OriginDataArray_1.size(); i_1++) {
            byte[] data_1 = (byte[]) OriginDataArray_1.elementAt(i_1);
            InputReader readerOrigin_1 = new InputReader(data_1, unknownTagHandler);
            ProtoStop.Builder builderOrigin_1 = ProtoStop.newBuilder();

            // Reads fields until a field number of 0 or less ends the nested message. As in
            // parseFields, the content of a field number ProtoStop does not handle is read and
            // dropped.
            int fieldNumberOrigin_1 = -1;
            boolean isFieldHandledOrigin_1 = true;
            while (isFieldHandledOrigin_1) {
                fieldNumberOrigin_1 = getNextFieldNumber(readerOrigin_1);
                isFieldHandledOrigin_1 = fieldNumberOrigin_1 > 0;
                if (isFieldHandledOrigin_1 && !ProtoStop.populateBuilderWithField(readerOrigin_1, builderOrigin_1, fieldNumberOrigin_1)) {
                    readerOrigin_1.getPreviousTagDataTypeAndReadContent();
                }
            }
            builder.setOrigin(builderOrigin_1.build());
        }
      break;
      case fieldNumberDest:
        // Same scheme as origin: each element is decoded into a new ProtoStop, and the last one
        // decoded wins.
        Vector DestDataArray_2 = reader.readMessages(fieldNumber);
        for (int i_2 = 0; i_2 < DestDataArray_2.size(); i_2++) {
            byte[] data_2 = (byte[]) DestDataArray_2.elementAt(i_2);
            InputReader readerDest_2 = new InputReader(data_2, unknownTagHandler);
            ProtoStop.Builder builderDest_2 = ProtoStop.newBuilder();

            // The -1 is only a starting value, since the loop reads a number before using it. The
            // loop stops at the first field number of 0 or less.
            int fieldNumberDest_2 = -1;
            boolean isFieldHandledDest_2 = true;
            while (isFieldHandledDest_2) {
                fieldNumberDest_2 = getNextFieldNumber(readerDest_2);
                isFieldHandledDest_2 = fieldNumberDest_2 > 0;
                if (isFieldHandledDest_2 && !ProtoStop.populateBuilderWithField(readerDest_2, builderDest_2, fieldNumberDest_2)) {
                    readerDest_2.getPreviousTagDataTypeAndReadContent();
                }
            }
            builder.setDest(builderDest_2.build());
        }
      break;
      case fieldNumberFreq:
        // Decoded with ProtoCommuteAlertFrequency's own field switch but with this class's
        // unknown-tag handler.
        Vector FreqDataArray_3 = reader.readMessages(fieldNumber);
        for (int i_3 = 0; i_3 < FreqDataArray_3.size(); i_3++) {
            byte[] data_3 = (byte[]) FreqDataArray_3.elementAt(i_3);
            InputReader readerFreq_3 = new InputReader(data_3, unknownTagHandler);
            ProtoCommuteAlertFrequency.Builder builderFreq_3 = ProtoCommuteAlertFrequency.newBuilder();

            int fieldNumberFreq_3 = -1;
            boolean isFieldHandledFreq_3 = true;
            while (isFieldHandledFreq_3) {
                fieldNumberFreq_3 = getNextFieldNumber(readerFreq_3);
                isFieldHandledFreq_3 = fieldNumberFreq_3 > 0;
                if (isFieldHandledFreq_3 && !ProtoCommuteAlertFrequency.populateBuilderWithField(readerFreq_3, builderFreq_3, fieldNumberFreq_3)) {
                    readerFreq_3.getPreviousTagDataTypeAndReadContent();
                }
            }
            builder.setFreq(builderFreq_3.build());
        }
      break;
      case fieldNumberPref:
        // Each element becomes a ProtoCommuteAlertPreference through that class's
        // populateBuilderWithField, and fields it rejects are read and dropped here.
        Vector PrefDataArray_4 = reader.readMessages(fieldNumber);
        for (int i_4 = 0; i_4 < PrefDataArray_4.size(); i_4++) {
            byte[] data_4 = (byte[]) PrefDataArray_4.elementAt(i_4);
            InputReader readerPref_4 = new InputReader(data_4, unknownTagHandler);
            ProtoCommuteAlertPreference.Builder builderPref_4 = ProtoCommuteAlertPreference.newBuilder();

            int fieldNumberPref_4 = -1;
            boolean isFieldHandledPref_4 = true;
            while (isFieldHandledPref_4) {
                fieldNumberPref_4 = getNextFieldNumber(readerPref_4);
                isFieldHandledPref_4 = fieldNumberPref_4 > 0;
                if (isFieldHandledPref_4 && !ProtoCommuteAlertPreference.populateBuilderWithField(readerPref_4, builderPref_4, fieldNumberPref_4)) {
                    readerPref_4.getPreviousTagDataTypeAndReadContent();
                }
            }
            builder.setPref(builderPref_4.build());
        }
      break;
      case fieldNumberNotifyType:
        builder.setNotifyType(reader.readByteString(fieldNumber));
      break;
      case fieldNumberTime:
        // Decodes each element into a ProtoCommuteAlertTime, and the last element decoded is kept.
        Vector TimeDataArray_6 = reader.readMessages(fieldNumber);
        for (int i_6 = 0; i_6 < TimeDataArray_6.size(); i_6++) {
            byte[] data_6 = (byte[]) TimeDataArray_6.elementAt(i_6);
            InputReader readerTime_6 = new InputReader(data_6, unknownTagHandler);
            ProtoCommuteAlertTime.Builder builderTime_6 = ProtoCommuteAlertTime.newBuilder();

            int fieldNumberTime_6 = -1;
            boolean isFieldHandledTime_6 = true;
            while (isFieldHandledTime_6) {
                fieldNumberTime_6 = getNextFieldNumber(readerTime_6);
                isFieldHandledTime_6 = fieldNumberTime_6 > 0;
                if (isFieldHandledTime_6 && !ProtoCommuteAlertTime.populateBuilderWithField(readerTime_6, builderTime_6, fieldNumberTime_6)) {
                    readerTime_6.getPreviousTagDataTypeAndReadContent();
                }
            }
            builder.setTime(builderTime_6.build());
        }
      break;
      case fieldNumberStatus:
        builder.setStatus(reader.readString(fieldNumber));
      break;
      case fieldNumberAlertType:
        builder.setAlertType(reader.readString(fieldNumber));
      break;
      // Returning false makes the caller read and drop this field's content.
      default:
        success = false;
    }
    return success;
  }

  /**
   * The field is static, so the new handler applies to every later parse started from this class
   * anywhere in the program.
   */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
	com.fenvovel.j2me.framework.protocol.ProtoCommuteAlertInfo.unknownTagHandler = unknownTagHandler;
  }

  /**
   * Reads the whole array as one message, with no length prefix expected.
   */
  public static ProtoCommuteAlertInfo parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
   * Reads the stream as one message until the reader reports no further field number.
   */
  public static ProtoCommuteAlertInfo parseFrom(InputStream is) throws IOException {
    return parseFields(new InputReader(is, unknownTagHandler));
  }

  /**
   * Reads a size prefix first and passes that size with the stream to DelimitedInputStream, which
   * bounds the parse to one message. This lets several messages follow each other on the same
   * stream.
   */
  public static ProtoCommuteAlertInfo parseDelimitedFrom(InputStream is) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(is);
    return parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
  }

  /**
   * A mutable collector in which each setter stores a value, marks it present and returns the
   * builder so calls can be chained. Setting a field twice keeps the last value.
   */
  public static class Builder {
      private long id;
      private boolean hasId = false;
      private String name;
      private boolean hasName = false;
      private ProtoStop origin;
      private boolean hasOrigin = false;
      private ProtoStop dest;
      private boolean hasDest = false;
      private ProtoCommuteAlertFrequency freq;
      private boolean hasFreq = false;
      private ProtoCommuteAlertPreference pref;
      private boolean hasPref = false;
      private ByteString notifyType;
      private boolean hasNotifyType = false;
      private ProtoCommuteAlertTime time;
      private boolean hasTime = false;
      private String status;
      private boolean hasStatus = false;
      private String alertType;
      private boolean hasAlertType = false;

      private Builder() {
      }

      public Builder setId(long value) {
          this.id = value;
          hasId = true;
          return this;
      }

      public Builder setName(String value) {
          this.name = value;
          hasName = true;
          return this;
      }

      public Builder setOrigin(ProtoStop value) {
          this.origin = value;
          hasOrigin = true;
          return this;
      }

      public Builder setDest(ProtoStop value) {
          this.dest = value;
          hasDest = true;
          return this;
      }

      public Builder setFreq(ProtoCommuteAlertFrequency value) {
          this.freq = value;
          hasFreq = true;
          return this;
      }

      public Builder setPref(ProtoCommuteAlertPreference value) {
          this.pref = value;
          hasPref = true;
          return this;
      }

      public Builder setNotifyType(ByteString value) {
          this.notifyType = value;
          hasNotifyType = true;
          return this;
      }

      public Builder setTime(ProtoCommuteAlertTime value) {
          this.time = value;
          hasTime = true;
          return this;
      }

      public Builder setStatus(String value) {
          this.status = value;
          hasStatus = true;
          return this;
      }

      public Builder setAlertType(String value) {
          this.alertType = value;
          hasAlertType = true;
          return this;
      }

      /**
       * Can be called more than once, and each call makes a new instance from the builder's
       * current state.
       */
      public ProtoCommuteAlertInfo build() {
          return new ProtoCommuteAlertInfo(this);
      }
    }
}
