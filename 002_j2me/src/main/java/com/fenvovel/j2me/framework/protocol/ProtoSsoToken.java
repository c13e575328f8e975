/*
 * Holds one optional string, field 1, and converts it to and from the protocol buffer wire format
 * through the javame protobuf library. Instances are immutable and are made only through Builder.
 * Parsing fills a Builder one field at a time and builds at the end. Writing emits the field only
 * when its presence flag is set, and computeSize checks the same flag, so the reported size
 * matches the bytes written.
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

/**
 *		 	message SsoToken {
 optional string ssoToken = 1;	
}
 *
 */
public final class ProtoSsoToken extends AbstractOutputWriter {
  /**
   * Shared by every parse entry point of this class, so replacing it through setUnknownTagHandler
   * affects all later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final String ssoToken;
  private static final int fieldNumberSsoToken = 1;
  /**
   * Copied from the builder. When false, the field was never set, getSsoToken returns null, and
   * the field is left out of both output and toString.
   */
  private final boolean hasSsoToken;

  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoSsoToken(Builder builder) {
    super();
    this.ssoToken = builder.ssoToken;
    this.hasSsoToken = builder.hasSsoToken;
  }

  public String getSsoToken() {
    return ssoToken;
  }

  public boolean hasSsoToken() {
    return hasSsoToken;
  }

  /**
   * Lists only fields that are present, so a token of abc gives
   * com.fenvovel.j2me.framework.protocol.ProtoSsoToken(ssoToken = abc   ), and an empty message
   * gives just the class name and ().
   */
  public String toString() {
    String result = super.getClass().getName() + "(";
    if (hasSsoToken) {
      result = result + "ssoToken = " + ssoToken + "   ";
    }
    return result + ")";
  }

  /**
   * Only the string field counts, because the nested-message part always adds zero for this
   * message.
   */
  public int computeSize() {
    int size = 0;
    if (hasSsoToken) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberSsoToken, ssoToken);
    }
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    return size;
  }

  public void writeFields(OutputWriter outputWriter) throws IOException {
    if (hasSsoToken) {
      outputWriter.writeString(fieldNumberSsoToken, ssoToken);
    }
  }

  /**
   * Reads tags until getNextFieldNumber returns 0 or less, which ends the input. A repeated field
   * 1 overwrites the earlier value, so the last one wins. An unknown field number has its content
   * read and dropped, so the next tag is read from the right place.
   */
  static ProtoSsoToken parseFields(InputReader inputReader) throws IOException {
    ProtoSsoToken.Builder builder = ProtoSsoToken.newBuilder();
    int fieldNumber = getNextFieldNumber(inputReader);
    while (fieldNumber > 0) {
      if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
        inputReader.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(inputReader);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader inputReader) throws IOException {
    return inputReader.getNextFieldNumber();
  }

  /**
   * Returns false for every field number except 1, which tells parseFields to skip that field's
   * content.
   */
  static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
    boolean result = true;
    switch(fieldNumber) {
      case 1:
        builder.setSsoToken(inputReader.readString(fieldNumberSsoToken));
        break;
      default:
        result = false;
    }

    return result;
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    ProtoSsoToken.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoSsoToken parseFrom(byte[] data) throws IOException {
    InputReader inputReader = new InputReader(data, unknownTagHandler);
    return parseFields(inputReader);
  }

  public static ProtoSsoToken parseFrom(InputStream inputStream) throws IOException {
    InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
    return parseFields(inputReader);
  }

  /**
   * Reads a length prefix first and limits parsing to that many bytes, so several messages can
   * follow one another on one stream.
   */
  public static ProtoSsoToken parseDelimitedFrom(InputStream inputStream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
    InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
    return parseFields(inputReader);
  }

  public static class Builder {
    private String ssoToken;
    private boolean hasSsoToken = false;

    private Builder() {
    }

    public Builder setSsoToken(String ssoToken) {
      this.ssoToken = ssoToken;
      // Set even when the value is null, because the flag, not the value, decides whether the
      // field is written.
      this.hasSsoToken = true;
      return this;
    }

    public ProtoSsoToken build() {
      return new ProtoSsoToken(this);
    }
  }
}
