/*
 * Holds one audio record with five optional scalar fields (int type, id and version, a ByteString
 * of data, a boolean isClean) and converts it to and from protobuf wire format through the javame
 * protobuf library. A Builder collects the values and flags which of them were set, and build
 * copies both into an immutable instance. computeSize and writeFields check the same presence
 * flags, so only set fields are sized and written, under field numbers 1 to 5. The parse methods
 * wrap bytes or a stream in an InputReader and pass it to parseFields, which hands each field
 * number to populateBuilderWithField until a non-positive number ends the loop.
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

public final class ProtoAudioData
  extends AbstractOutputWriter
{
  /**
   * Shared by every parse entry point of this class; replacing it through setUnknownTagHandler
   * affects only readers created after that call.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final int type;

  private static final int fieldNumberType = 1;

  /**
   * False means type was never set, so getType returns 0 and the field is left out of the size,
   * the output and toString.
   */
  private final boolean hasType;

  private final int id;

  private static final int fieldNumberId = 2;

  private final boolean hasId;

  private final int version;

  private static final int fieldNumberVersion = 3;

  private final boolean hasVersion;

  private final ByteString data;

  private static final int fieldNumberData = 4;

  private final boolean hasData;

  private final boolean isClean;

  private static final int fieldNumberIsClean = 5;

  private final boolean hasIsClean;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Copies each value with its presence flag, so later setter calls on the same builder do not
   * change this instance; the ByteString reference itself is shared.
   */
  private ProtoAudioData(Builder builder) {
    this.type = builder.type;
    this.hasType = builder.hasType;

    this.id = builder.id;
    this.hasId = builder.hasId;

    this.version = builder.version;
    this.hasVersion = builder.hasVersion;

    this.data = builder.data;
    this.hasData = builder.hasData;

    this.isClean = builder.isClean;
    this.hasIsClean = builder.hasIsClean;
  }

  public int getType() {
    return this.type;
  }

  public boolean hasType() {
    return this.hasType;
  }

  public int getId() {
    return this.id;
  }

  public boolean hasId() {
    return this.hasId;
  }

  public int getVersion() {
    return this.version;
  }

  public boolean hasVersion() {
    return this.hasVersion;
  }

  public ByteString getData() {
    return this.data;
  }

  public boolean hasData() {
    return this.hasData;
  }

  public boolean getIsClean() {
    return this.isClean;
  }

  public boolean hasIsClean() {
    return this.hasIsClean;
  }

  @Override
  public String toString() {
    // Example: with only type 3 and isClean true set, the result is the class name followed by
    // "(type = 3   isClean = true   )"; unset fields leave no trace.
    String s = "" + getClass().getName() + "(";
    if (this.hasType) {
      s = s + "type = " + this.type + "   ";
    }
    if (this.hasId) {
      s = s + "id = " + this.id + "   ";
    }
    if (this.hasVersion) {
      s = s + "version = " + this.version + "   ";
    }
    if (this.hasData) {
      s = s + "data = " + this.data + "   ";
    }
    if (this.hasIsClean) {
      s = s + "isClean = " + this.isClean + "   ";
    }
    s = s + ")";
    return s;
  }

  /**
   * Counts the same fields, under the same numbers and presence checks, as writeFields, so a
   * length computed here matches the bytes writeFields produces.
   */
  public int computeSize() {
    int size = 0;
    if (this.hasType) {
      size += ComputeSizeUtil.computeIntSize(1, this.type);
    }
    if (this.hasId) {
      size += ComputeSizeUtil.computeIntSize(2, this.id);
    }
    if (this.hasVersion) {
      size += ComputeSizeUtil.computeIntSize(3, this.version);
    }
    if (this.hasData) {
      size += ComputeSizeUtil.computeByteStringSize(4, this.data);
    }
    if (this.hasIsClean) {
      size += ComputeSizeUtil.computeBooleanSize(5, this.isClean);
    }
    // Adds 0, as this message has no nested message fields.
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    return size;
  }

  public void writeFields(OutputWriter output) throws IOException {
    if (this.hasType) {
      output.writeInt(1, this.type);
    }
    if (this.hasId) {
      output.writeInt(2, this.id);
    }
    if (this.hasVersion) {
      output.writeInt(3, this.version);
    }
    if (this.hasData) {
      output.writeByteString(4, this.data);
    }
    if (this.hasIsClean) {
      output.writeBoolean(5, this.isClean);
    }
  }

  /**
   * The first field number is read before the builder exists; if it is not positive, an instance
   * with no fields set is returned.
   */
  static ProtoAudioData parseFields(InputReader input) throws IOException {
    int fieldNumber = getNextFieldNumber(input);
    Builder builder = newBuilder();

    while (fieldNumber > 0) {
      // A false return means the number is not one of 1 to 5; the field's content is then read
      // through the reader so the next getNextFieldNumber starts at the following tag, not inside
      // the unknown value.
      if (!populateBuilderWithField(input, builder, fieldNumber))
      {
        input.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(input);
    }
    // A field number seen more than once keeps its last value, because each setter overwrites the
    // one before.
    return builder.build();
  }

  static int getNextFieldNumber(InputReader input) throws IOException {
    return input.getNextFieldNumber();
  }

  /**
   * Reads a known field with the reader method matching its type and stores it in the builder; for
   * any other number it reads nothing and returns false, leaving the caller to consume the
   * content.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    boolean found = true;
    switch (fieldNumber) {
      case 1:
        builder.setType(input.readInt(fieldNumber));
        break;
      case 2:
        builder.setId(input.readInt(fieldNumber));
        break;
      case 3:
        builder.setVersion(input.readInt(fieldNumber));
        break;
      case 4:
        builder.setData(input.readByteString(fieldNumber));
        break;
      case 5:
        builder.setIsClean(input.readBoolean(fieldNumber));
        break;
      default:
        found = false;
        break;
    }
    return found;
  }

  public static void setUnknownTagHandler(UnknownTagHandler handler) {
    unknownTagHandler = handler;
  }

  public static ProtoAudioData parseFrom(byte[] bytes) throws IOException {
    InputReader input = new InputReader(bytes, unknownTagHandler);
    return parseFields(input);
  }

  public static ProtoAudioData parseFrom(InputStream inputStream) throws IOException {
    InputReader input = new InputReader(inputStream, unknownTagHandler);
    return parseFields(input);
  }

  /**
   * Reads a length prefix first and limits the reader to that many bytes, so parsing stops at the
   * end of this message and leaves later data in the stream unread.
   */
  public static ProtoAudioData parseDelimitedFrom(InputStream inputStream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
    return parseFields(input);
  }

  /**
   * Fields that are not set keep Java defaults (0, false, null) with their flag false; build may
   * be called repeatedly, each call producing a new instance from the current values.
   */
  public static class Builder
  {
    private int type;

    private boolean hasType = false;
    private int id;
    private boolean hasId = false;
    private int version;
    private boolean hasVersion = false;
    private ByteString data;
    private boolean hasData = false;
    private boolean isClean;
    private boolean hasIsClean = false;

    private Builder() {}

    public ProtoAudioData.Builder setType(int type) {
      this.type = type;
      this.hasType = true;
      return this;
    }

    public ProtoAudioData.Builder setId(int id) {
      this.id = id;
      this.hasId = true;
      return this;
    }

    public ProtoAudioData.Builder setVersion(int version) {
      this.version = version;
      this.hasVersion = true;
      return this;
    }

    public ProtoAudioData.Builder setData(ByteString data) {
      this.data = data;
      this.hasData = true;
      return this;
    }

    public ProtoAudioData.Builder setIsClean(boolean isClean) {
      this.isClean = isClean;
      this.hasIsClean = true;
      return this;
    }

    public ProtoAudioData build() {
      return new ProtoAudioData(this);
    }
  }
}
