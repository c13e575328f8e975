/*
 * Carries an offer code and a receipt, two optional strings with field numbers 1 and 2, and
 * converts them to and from protocol buffer bytes. Values go in through the Builder, whose set
 * methods also raise the matching presence flag, and build() copies both the values and the flags
 * into final fields. writeFields and computeSize handle only fields whose flag is set. The parse
 * methods run every tag through populateBuilderWithField on a fresh Builder.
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

public final class ProtoInformPurchaseReq extends AbstractOutputWriter
{

  /**
   * Static, so one handler is shared by every parse of this class; setUnknownTagHandler changes it
   * for all later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final String offerCode;

  private static final int fieldNumberOfferCode = 1;

  /**
   * Set only by the builder's setOfferCode; a message built without that call has offerCode null
   * and writes nothing for field 1.
   */
  private final boolean hasOfferCode;

  private final String receipt;

  private static final int fieldNumberReceipt = 2;

  /**
   * Same role for receipt and field 2: when it is false, getReceipt returns null and nothing is
   * written.
   */
  private final boolean hasReceipt;

  public static Builder newBuilder()
  {
    return new Builder();

  }

  private ProtoInformPurchaseReq(Builder builder)
  {
    offerCode = builder.offerCode;
    hasOfferCode = builder.hasOfferCode;

    receipt = builder.receipt;
    hasReceipt = builder.hasReceipt;

  }

  public String getOfferCode()
  {
    return offerCode;
  }

  public boolean hasOfferCode()
  {
    return hasOfferCode;
  }

  public String getReceipt()
  {
    return receipt;
  }

  public boolean hasReceipt()
  {
    return hasReceipt;
  }

  public String toString()
  {
    String str = "";
    str += this.getClass().getName() + "(";

    if (hasOfferCode)
    {
      str += "offerCode = " + offerCode + "   ";
    }

    if (hasReceipt)
    {
      str += "receipt = " + receipt + "   ";
    }

    str += ")";
    return str;
  }

  /**
   * Sums the same fields that writeFields emits, under the same flags. Example: with only
   * offerCode set, the result is computeStringSize for field 1 plus 0 from
   * computeNestedMessageSize.
   */
  public int computeSize()
  {
    int size = 0;

    if (hasOfferCode)
    {
      size += ComputeSizeUtil.computeStringSize(fieldNumberOfferCode, offerCode);
    }
    if (hasReceipt)
    {
      size += ComputeSizeUtil.computeStringSize(fieldNumberReceipt, receipt);
    }
    size += computeNestedMessageSize();
    return size;
  }

  /**
   * No field here is a nested message, so the result is always 0.
   */
  private int computeNestedMessageSize()
  {
    int size = 0;

    return size;
  }

  /**
   * Writes field 1 before field 2 and skips either one whose flag is clear, so a message built
   * from an empty builder writes nothing here.
   */
  public void writeFields(OutputWriter writer) throws IOException
  {
    if (hasOfferCode)
    {
      writer.writeString(fieldNumberOfferCode, offerCode);
    }

    if (hasReceipt)
    {
      writer.writeString(fieldNumberReceipt, receipt);
    }
  }

  /**
   * Starts from an empty builder, so a field absent from the input leaves its flag false. When a
   * tag appears twice, the later string wins, because setOfferCode and setReceipt overwrite.
   */
  static ProtoInformPurchaseReq parseFields(InputReader reader) throws IOException
  {
    int fieldNumber = getNextFieldNumber(reader);
    Builder builder = ProtoInformPurchaseReq.newBuilder();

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
   * Returns false for any field number other than 1 or 2, which leaves parseFields to read past
   * that field's content.
   */
  static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber)
      throws IOException
  {
    boolean hasField = true;
    switch (fieldNumber)
    {
      case fieldNumberOfferCode:
        builder.setOfferCode(reader.readString(fieldNumber));
        break;
      case fieldNumberReceipt:
        builder.setReceipt(reader.readString(fieldNumber));
        break;
      default:
        hasField = false;
    }
    return hasField;
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
  {
    ProtoInformPurchaseReq.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoInformPurchaseReq parseFrom(byte[] bytes) throws IOException
  {
    InputReader reader = new InputReader(bytes, unknownTagHandler);
    return parseFields(reader);
  }

  public static ProtoInformPurchaseReq parseFrom(InputStream stream) throws IOException
  {
    InputReader reader = new InputReader(stream, unknownTagHandler);
    return parseFields(reader);
  }

  /**
   * The length prefix bounds the reader to this one message, so bytes that follow in the stream
   * are left for the next read.
   */
  public static ProtoInformPurchaseReq parseDelimitedFrom(InputStream stream) throws IOException
  {
    int numberOfBytesInStream = DelimitedSizeUtil.readDelimitedSize(stream);
    InputReader reader = new InputReader(new DelimitedInputStream(stream, numberOfBytesInStream),
        unknownTagHandler);
    return parseFields(reader);
  }

  /**
   * Mutable holder for the values until build(); its constructor is private, so instances come
   * only from newBuilder().
   */
  public static class Builder
  {

    private String offerCode;

    private boolean hasOfferCode = false;

    private String receipt;

    private boolean hasReceipt = false;

    private Builder()
    {
    }

    public Builder setOfferCode(String offerCode)
    {
      this.offerCode = offerCode;
      hasOfferCode = true;
      return this;
    }

    public Builder setReceipt(String receipt)
    {
      this.receipt = receipt;
      hasReceipt = true;
      return this;
    }

    public ProtoInformPurchaseReq build()
    {

      return new ProtoInformPurchaseReq(this);
    }
  }
}
