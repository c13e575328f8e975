/*
 * Carries an int status, a boolean needRetry and a string message as optional protocol buffer
 * fields 1 to 3, each paired with a presence flag. The Builder sets a value and its flag together,
 * and build() copies both into final fields. writeFields and computeSize check the same flags, so
 * the measured size matches what is written. Parsing runs each tag from an InputReader through
 * populateBuilderWithField; unrecognized field numbers are read past, and the rest of the message
 * is still parsed.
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

public final class ProtoInformPurchaseResp extends AbstractOutputWriter
{

  /**
   * Static, so one handler serves every parse of this class; setUnknownTagHandler replaces it for
   * later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  /**
   * Holds 0 when field 1 was absent; hasStatus tells that apart from an explicit 0.
   */
  private final int status;

  private static final int fieldNumberStatus = 1;

  private final boolean hasStatus;

  /**
   * Holds false when field 2 was absent, so check hasNeedRetry to tell a missing value from an
   * explicit false.
   */
  private final boolean needRetry;

  private static final int fieldNumberNeedRetry = 2;

  private final boolean hasNeedRetry;

  /**
   * Holds null when field 3 was absent; toString and writeFields skip it then.
   */
  private final String message;

  private static final int fieldNumberMessage = 3;

  private final boolean hasMessage;

  public static Builder newBuilder()
  {
    return new Builder();

  }

  private ProtoInformPurchaseResp(Builder builder)
  {
    status = builder.status;
    hasStatus = builder.hasStatus;

    needRetry = builder.needRetry;
    hasNeedRetry = builder.hasNeedRetry;

    message = builder.message;
    hasMessage = builder.hasMessage;

  }

  public int getStatus()
  {
    return status;
  }

  public boolean hasStatus()
  {
    return hasStatus;
  }

  public boolean getNeedRetry()
  {
    return needRetry;
  }

  public boolean hasNeedRetry()
  {
    return hasNeedRetry;
  }

  public String getMessage()
  {
    return message;
  }

  public boolean hasMessage()
  {
    return hasMessage;
  }

  public String toString()
  {
    String str = "";
    str += this.getClass().getName() + "(";

    if (hasStatus)
    {
      str += "status = " + status + "   ";
    }

    if (hasNeedRetry)
    {
      str += "needRetry = " + needRetry + "   ";
    }

    if (hasMessage)
    {
      str += "message = " + message + "   ";
    }

    str += ")";
    return str;
  }

  /**
   * Example: status 3 and message set, needRetry unset: computeIntSize(1, 3) plus
   * computeStringSize(3, message) plus 0 from computeNestedMessageSize, with the boolean term
   * skipped.
   */
  public int computeSize()
  {
    int size = 0;

    if (hasStatus)
    {
      size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
    }
    if (hasNeedRetry)
    {
      size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedRetry, needRetry);
    }
    if (hasMessage)
    {
      size += ComputeSizeUtil.computeStringSize(fieldNumberMessage, message);
    }
    size += computeNestedMessageSize();
    return size;
  }

  /**
   * Always 0, because none of the three fields is a nested message.
   */
  private int computeNestedMessageSize()
  {
    int size = 0;

    return size;
  }

  /**
   * Fields go out in ascending number order, 1 to 3, each one only if its flag is set.
   */
  public void writeFields(OutputWriter writer) throws IOException
  {
    if (hasStatus)
    {
      writer.writeInt(fieldNumberStatus, status);
    }

    if (hasNeedRetry)
    {
      writer.writeBoolean(fieldNumberNeedRetry, needRetry);
    }

    if (hasMessage)
    {
      writer.writeString(fieldNumberMessage, message);
    }
  }

  /**
   * Loops until the reader returns a field number of zero or less. A repeated tag overwrites the
   * earlier value, so the last occurrence wins.
   */
  static ProtoInformPurchaseResp parseFields(InputReader reader) throws IOException
  {
    int fieldNumber = getNextFieldNumber(reader);
    Builder builder = ProtoInformPurchaseResp.newBuilder();

    while (fieldNumber > 0)
    {
      if (!populateBuilderWithField(reader, builder, fieldNumber))
      {
        reader.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(reader);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader reader) throws IOException
  {
    return reader.getNextFieldNumber();
  }

  /**
   * Each case reads the value with the reader method for its type: readInt for 1, readBoolean for
   * 2 and readString for 3. Returns false for any other number, so that parseFields reads past
   * that field.
   */
  static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber)
      throws IOException
  {
    boolean hasField = true;
    switch (fieldNumber)
    {
      case fieldNumberStatus:
        builder.setStatus(reader.readInt(fieldNumber));
        break;
      case fieldNumberNeedRetry:
        builder.setNeedRetry(reader.readBoolean(fieldNumber));
        break;
      case fieldNumberMessage:
        builder.setMessage(reader.readString(fieldNumber));
        break;
      default:
        hasField = false;
    }
    return hasField;
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
  {
    ProtoInformPurchaseResp.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoInformPurchaseResp parseFrom(byte[] bytes) throws IOException
  {
    InputReader reader = new InputReader(bytes, unknownTagHandler);
    return parseFields(reader);
  }

  public static ProtoInformPurchaseResp parseFrom(InputStream stream) throws IOException
  {
    InputReader reader = new InputReader(stream, unknownTagHandler);
    return parseFields(reader);
  }

  /**
   * Reads a length prefix and then parses only that many bytes, leaving the rest of the stream for
   * later messages.
   */
  public static ProtoInformPurchaseResp parseDelimitedFrom(InputStream stream) throws IOException
  {
    int numberOfBytesInStream = DelimitedSizeUtil.readDelimitedSize(stream);
    InputReader reader = new InputReader(new DelimitedInputStream(stream, numberOfBytesInStream),
        unknownTagHandler);
    return parseFields(reader);
  }

  public static class Builder
  {

    /**
     * The builder fields start at Java defaults (0, false and null), and build() copies them even
     * when unset, which is where the message getters' defaults come from.
     */
    private int status;

    private boolean hasStatus = false;

    private boolean needRetry;

    private boolean hasNeedRetry = false;

    private String message;

    private boolean hasMessage = false;

    private Builder()
    {
    }

    public Builder setStatus(int status)
    {
      this.status = status;
      hasStatus = true;
      return this;
    }

    public Builder setNeedRetry(boolean needRetry)
    {
      this.needRetry = needRetry;
      hasNeedRetry = true;
      return this;
    }

    public Builder setMessage(String message)
    {
      this.message = message;
      hasMessage = true;
      return this;
    }

    public ProtoInformPurchaseResp build()
    {

      return new ProtoInformPurchaseResp(this);
    }
  }
}
