/*
 * Pairs an optional ProtoAudioMessage with an optional ProtoAudioRule and converts the pair to and
 * from protobuf wire format, embedding each one as a nested message under field 1 or 2. Both
 * fields are nested, so computeSize relies entirely on computeNestedMessageSize, which asks each
 * present child for its own size. writeFields emits, for each present child, a header carrying
 * that size followed by the child's own fields. Parsing collects the raw bytes of each nested
 * occurrence, decodes them through a fresh InputReader with the child class's
 * populateBuilderWithField, and stores the result in the Builder.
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

public final class ProtoAudioElement
  extends AbstractOutputWriter
{
  /**
   * Also given to the InputReaders created for nested message and rule bytes in
   * populateBuilderWithField, so those nested parses use this class's handler.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final ProtoAudioMessage message;

  private static final int fieldNumberMessage = 1;

  private final boolean hasMessage;

  private final ProtoAudioRule rule;

  private static final int fieldNumberRule = 2;

  private final boolean hasRule;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Stores the child references as given; a message or rule held elsewhere is not copied.
   */
  private ProtoAudioElement(Builder builder) {
    this.message = builder.message;
    this.hasMessage = builder.hasMessage;

    this.rule = builder.rule;
    this.hasRule = builder.hasRule;
  }

  public ProtoAudioMessage getMessage() {
    return this.message;
  }

  public boolean hasMessage() {
    return this.hasMessage;
  }

  public ProtoAudioRule getRule() {
    return this.rule;
  }

  public boolean hasRule() {
    return this.hasRule;
  }

  @Override
  public String toString() {
    String s = "" + getClass().getName() + "(";
    if (this.hasMessage) {
      s = s + "message = " + this.message + "   ";
    }
    if (this.hasRule) {
      s = s + "rule = " + this.rule + "   ";
    }
    s = s + ")";
    return s;
  }

  /**
   * There are no scalar fields, so the whole size comes from the children; with neither set the
   * size is 0 and writeFields writes nothing.
   */
  public int computeSize() {
    int size = 0;
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    if (this.hasMessage) {
      // Wraps the child's own size under field number 1; the rule below is handled the same way
      // under field 2.
      size += ComputeSizeUtil.computeMessageSize(1, this.message.computeSize());
    }
    if (this.hasRule) {
      size += ComputeSizeUtil.computeMessageSize(2, this.rule.computeSize());
    }
    return size;
  }

  public void writeFields(OutputWriter output) throws IOException {
    if (this.hasMessage) {
      // The length written here comes from a second computeSize call and must equal what the next
      // line writes, or a reader would split the bytes at the wrong place.
      output.writeMessage(1, this.message.computeSize());
      this.message.writeFields(output);
    }

    if (this.hasRule) {
      output.writeMessage(2, this.rule.computeSize());
      this.rule.writeFields(output);
    }
  }

  /**
   * Same loop as in ProtoAudioData: unknown numbers have their content consumed so that the next
   * tag is read from the right position.
   */
  static ProtoAudioElement parseFields(InputReader input) throws IOException {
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
      case 1: {
        // Each element of the returned Vector is the raw byte array of one nested message, decoded
        // on its own reader below.
        Vector subVector = input.readMessages(1);
        for (int i = 0; i < subVector.size(); i++) {
          byte[] data = (byte[])subVector.elementAt(i);
          ProtoAudioMessage.Builder subBuilder = ProtoAudioMessage.newBuilder();
          InputReader subInputReader = new InputReader(data, unknownTagHandler);

          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoAudioMessage does not handle
          // is read and dropped.
          boolean needReadNexField = true;
          int nextFieldNumber = -1;
          while (needReadNexField) {
            nextFieldNumber = getNextFieldNumber(subInputReader);
            needReadNexField = nextFieldNumber > 0;
            if (needReadNexField && !ProtoAudioMessage.populateBuilderWithField(subInputReader, subBuilder, nextFieldNumber)) {
              subInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          // Runs once per decoded element, so if several messages arrive under field 1, only the
          // last one stays in the builder.
          builder.setMessage(subBuilder.build());
        }
        break;
      }

      case 2: {
        Vector subVector = input.readMessages(2);
        for (int i = 0; i < subVector.size(); i++) {
          byte[] data = (byte[])subVector.elementAt(i);
          ProtoAudioRule.Builder subBuilder = ProtoAudioRule.newBuilder();
          InputReader subInputReader = new InputReader(data, unknownTagHandler);

          boolean needReadNexField = true;
          int nextFieldNumber = -1;
          while (needReadNexField) {
            nextFieldNumber = getNextFieldNumber(subInputReader);
            needReadNexField = nextFieldNumber > 0;
            if (needReadNexField && !ProtoAudioRule.populateBuilderWithField(subInputReader, subBuilder, nextFieldNumber)) {
              subInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          // As with field 1, each rule decoded replaces any earlier one, so the last one wins.
          builder.setRule(subBuilder.build());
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

  public static ProtoAudioElement parseFrom(byte[] bytes) throws IOException {
    InputReader input = new InputReader(bytes, unknownTagHandler);
    return parseFields(input);
  }

  public static ProtoAudioElement parseFrom(InputStream inputStream) throws IOException {
    InputReader input = new InputReader(inputStream, unknownTagHandler);
    return parseFields(input);
  }

  public static ProtoAudioElement parseDelimitedFrom(InputStream inputStream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
    return parseFields(input);
  }

  /**
   * Both children start null and unset; setMessage(null) or setRule(null) still marks the field
   * present, so computeSize and writeFields would then dereference null and throw
   * NullPointerException.
   */
  public static class Builder
  {
    private ProtoAudioMessage message;

    private boolean hasMessage = false;
    private ProtoAudioRule rule;
    private boolean hasRule = false;

    private Builder() {}

    public ProtoAudioElement.Builder setMessage(ProtoAudioMessage message) {
      this.message = message;
      this.hasMessage = true;
      return this;
    }

    public ProtoAudioElement.Builder setRule(ProtoAudioRule rule) {
      this.rule = rule;
      this.hasRule = true;
      return this;
    }

    public ProtoAudioElement build() {
      return new ProtoAudioElement(this);
    }
  }
}
