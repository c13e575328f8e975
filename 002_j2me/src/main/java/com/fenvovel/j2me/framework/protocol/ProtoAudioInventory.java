/*
 * Describes a set of audio records: an optional int type, a boolean isClean and a String version,
 * plus a repeated field 4 holding ProtoAudioData entries in a Vector, and converts them to and
 * from protobuf wire format. The scalar fields follow the presence-flag pattern of ProtoAudioData.
 * The list is always passed to ComputeSizeUtil and writeList with the same arguments, so an empty
 * Vector takes part too. Parsing runs the common parseFields loop; for field 4 it decodes every
 * nested byte array into a ProtoAudioData through that class's populateBuilderWithField and
 * appends it to the builder's Vector.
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

public final class ProtoAudioInventory
  extends AbstractOutputWriter
{
  /**
   * Used for the top-level reader and for every nested ProtoAudioData reader created in
   * populateBuilderWithField, so ProtoAudioData's own handler plays no part when records arrive
   * inside an inventory.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final int type;

  private static final int fieldNumberType = 1;

  private final boolean hasType;

  private final boolean isClean;

  private static final int fieldNumberIsClean = 2;

  private final boolean hasIsClean;

  private final String version;

  private static final int fieldNumberVersion = 3;

  private final boolean hasVersion;

  /**
   * This is the same Vector object the builder held at build time, not a copy, so adding to the
   * builder after build or changing the Vector returned by getAudioData changes this instance's
   * list.
   */
  private final Vector audioData;

  private static final int fieldNumberAudioData = 4;

  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoAudioInventory(Builder builder) {
    this.type = builder.type;
    this.hasType = builder.hasType;

    this.isClean = builder.isClean;
    this.hasIsClean = builder.hasIsClean;

    this.version = builder.version;
    this.hasVersion = builder.hasVersion;

    // No presence flag is kept for the list; whether the Vector is empty is the only sign of
    // whether entries exist.
    this.audioData = builder.audioData;
  }

  public int getType() {
    return this.type;
  }

  public boolean hasType() {
    return this.hasType;
  }

  public boolean getIsClean() {
    return this.isClean;
  }

  public boolean hasIsClean() {
    return this.hasIsClean;
  }

  public String getVersion() {
    return this.version;
  }

  public boolean hasVersion() {
    return this.hasVersion;
  }

  public Vector getAudioData() {
    return this.audioData;
  }

  @Override
  public String toString() {
    String s = "" + getClass().getName() + "(";
    if (this.hasType) {
      s = s + "type = " + this.type + "   ";
    }
    if (this.hasIsClean) {
      s = s + "isClean = " + this.isClean + "   ";
    }
    if (this.hasVersion) {
      s = s + "version = " + this.version + "   ";
    }
    // Printed without a presence check, using Vector's toString, for example "audioData = []" when
    // no entries were added.
    s = s + "audioData = " + this.audioData + "   ";
    s = s + ")";
    return s;
  }

  public int computeSize() {
    int size = 0;
    if (this.hasType) {
      size += ComputeSizeUtil.computeIntSize(1, this.type);
    }
    if (this.hasIsClean) {
      size += ComputeSizeUtil.computeBooleanSize(2, this.isClean);
    }
    if (this.hasVersion) {
      size += ComputeSizeUtil.computeStringSize(3, this.version);
    }
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    // The arguments 4 and 8 must stay identical to those given to writeList in writeFields, so the
    // computed size matches the bytes written.
    size += ComputeSizeUtil.computeListSize(4, 8, this.audioData);
    return size;
  }

  public void writeFields(OutputWriter output) throws IOException {
    if (this.hasType) {
      output.writeInt(1, this.type);
    }
    if (this.hasIsClean) {
      output.writeBoolean(2, this.isClean);
    }
    if (this.hasVersion) {
      output.writeString(3, this.version);
    }
    // Written without a presence check, matching computeNestedMessageSize.
    output.writeList(4, 8, this.audioData);
  }

  static ProtoAudioInventory parseFields(InputReader input) throws IOException {
    int fieldNumber = getNextFieldNumber(input);
    Builder builder = newBuilder();

    while (fieldNumber > 0) {
      if (!populateBuilderWithField(input, builder, fieldNumber))
      {
        input.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(input);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader input) throws IOException {
    return input.getNextFieldNumber();
  }

  static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    boolean found = true;
    switch (fieldNumber) {
      case 1:
        builder.setType(input.readInt(fieldNumber));
        break;
      case 2:
        builder.setIsClean(input.readBoolean(fieldNumber));
        break;
      case 3:
        builder.setVersion(input.readString(fieldNumber));
        break;
      case 4: {
        // Every nested message under field 4 comes back as raw bytes in this Vector, and each one
        // is decoded on its own InputReader below.
        Vector subVector = input.readMessages(4);
        for (int i = 0; i < subVector.size(); i++) {
          byte[] data = (byte[])subVector.elementAt(i);
          ProtoAudioData.Builder subBuilder = ProtoAudioData.newBuilder();
          InputReader subInputReader = new InputReader(data, unknownTagHandler);

          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoAudioData does not handle is
          // read and dropped.
          boolean needReadNexField = true;
          int nextFieldNumber = -1;
          while (needReadNexField) {
            nextFieldNumber = getNextFieldNumber(subInputReader);
            needReadNexField = nextFieldNumber > 0;
            if (needReadNexField && !ProtoAudioData.populateBuilderWithField(subInputReader, subBuilder, nextFieldNumber)) {
              subInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          // Appended rather than replaced, so entries from several occurrences of field 4 build up
          // in the order they were read.
          builder.addElementAudioData(subBuilder.build());
        }
        break;
      }

      default:
        found = false;
        break;
    }
    return found;
  }

  public static void setUnknownTagHandler(UnknownTagHandler handler) {
    unknownTagHandler = handler;
  }

  public static ProtoAudioInventory parseFrom(byte[] bytes) throws IOException {
    InputReader input = new InputReader(bytes, unknownTagHandler);
    return parseFields(input);
  }

  public static ProtoAudioInventory parseFrom(InputStream inputStream) throws IOException {
    InputReader input = new InputReader(inputStream, unknownTagHandler);
    return parseFields(input);
  }

  public static ProtoAudioInventory parseDelimitedFrom(InputStream inputStream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
    return parseFields(input);
  }

  public static class Builder
  {
    private int type;

    private boolean hasType = false;
    private boolean isClean;
    private boolean hasIsClean = false;
    private String version;
    private boolean hasVersion = false;
    /**
     * Starts as an empty Vector, so an inventory built without touching the list still has a
     * non-null, empty list.
     */
    private Vector audioData = new Vector();
    private boolean hasAudioData = false;

    private Builder() {}

    public ProtoAudioInventory.Builder setType(int type) {
      this.type = type;
      this.hasType = true;
      return this;
    }

    public ProtoAudioInventory.Builder setIsClean(boolean isClean) {
      this.isClean = isClean;
      this.hasIsClean = true;
      return this;
    }

    public ProtoAudioInventory.Builder setVersion(String version) {
      this.version = version;
      this.hasVersion = true;
      return this;
    }

    /**
     * Replaces the whole list with the caller's Vector and drops entries added before; later
     * addElementAudioData calls append into that same caller-owned Vector, and passing null makes
     * those calls throw NullPointerException.
     */
    public ProtoAudioInventory.Builder setAudioData(Vector audioData) {
      if (!this.hasAudioData) {
        this.hasAudioData = true;
      }
      this.audioData = audioData;
      return this;
    }

    /**
     * Appends to whatever Vector the builder holds now; because build passes that Vector by
     * reference, instances built earlier from this builder see the new element too.
     */
    public ProtoAudioInventory.Builder addElementAudioData(ProtoAudioData audioData) {
      if (!this.hasAudioData) {
        this.hasAudioData = true;
      }
      this.audioData.addElement(audioData);
      return this;
    }

    public ProtoAudioInventory build() {
      return new ProtoAudioInventory(this);
    }
  }
}
