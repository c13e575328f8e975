/*
 * Holds one response message with an optional int status (field 1), an optional error message
 * string (field 2) and a repeated list of nested ProtoBillBoardAds messages (field 3). A Builder
 * collects the values and build() turns them into an immutable-field instance. writeFields and
 * computeSize encode the message. parseFrom and parseDelimitedFrom decode it through parseFields,
 * which passes each field number to populateBuilderWithField and skips any it does not know. Each
 * nested ad is decoded from its own byte array by ProtoBillBoardAds's field handler.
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

@SuppressWarnings("boxing")
public final class ProtoBillBoardAdsResp extends AbstractOutputWriter {

  /**
   * Adds the sizes of status and errorMessage only when their has-flags are set, then adds the
   * list size, which is counted even when no element was added.
   */
  public int computeSize() {

    int size = 0;
    if (hasStatus) {
      size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
    }
    if (hasErrorMessage) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
    }

    size += computeNestedMessageSize();

    return size;
  }

  private int computeNestedMessageSize() {

    int size = 0;
    size +=
        ComputeSizeUtil.computeListSize(
            fieldNumberBillBoardAds,
            8,
            billBoardAds);

    return size;
  }

  public static Builder newBuilder() {

    return new Builder();
  }

  /**
   * Shared by every parse in this class, including the per-element readers for billBoardAds, so
   * replacing it through setUnknownTagHandler affects all later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {

    ProtoBillBoardAdsResp.unknownTagHandler = unknownTagHandler;
  }

  /**
   * When false, getStatus returns 0, the builder's default, so only hasStatus tells an absent
   * status from a sent zero.
   */
  private final boolean hasStatus;

  private final int status;

  private static final int fieldNumberStatus = 1;

  public int getStatus() {

    return status;
  }

  public boolean hasStatus() {

    return hasStatus;
  }
  
  /**
   * When false, getErrorMessage returns null, since the builder never assigned a string.
   */
  private final boolean hasErrorMessage;

  private final String errorMessage;

  private static final int fieldNumberErrorMessage = 2;

  public String getErrorMessage() {

    return errorMessage;
  }

  public boolean hasErrorMessage() {

    return hasErrorMessage;
  }


  private final Vector billBoardAds;

  private static final int fieldNumberBillBoardAds = 3;

  /**
   * Returns the same Vector the builder held, holding ProtoBillBoardAds elements; changes made
   * through it show up in later writeFields and computeSize calls.
   */
  public Vector getBillBoardAds() {

    return billBoardAds;
  }


  /**
   * The Vector reference is shared with the builder, so adding elements to that builder after
   * build also changes this message.
   */
  private ProtoBillBoardAdsResp(final Builder builder) {

    status = builder.status;
    hasStatus = builder.hasStatus;

    errorMessage = builder.errorMessage;
    hasErrorMessage = builder.hasErrorMessage;

    billBoardAds = builder.billBoardAds;
  }

  public String toString() {

    String string = "" + getClass().getName() + "(";
    if (hasStatus) {
      string += "status = " + status + "   ";
    }
    if (hasErrorMessage) {
      string += "errorMessage = " + errorMessage + "   ";
    }
    // The list is printed even when it is empty, unlike the two optional fields above.
    string += "billBoardAds = " + billBoardAds + "   ";
    string += ")";

    return string;
  }

  /**
   * Writes fields in the order 1, 2, 3, leaving out unset optional ones; computeSize counts
   * exactly these same fields.
   */
  public void writeFields(final OutputWriter writer)
      throws IOException {

    if (hasStatus) {
      writer.writeInt(fieldNumberStatus, status);
    }

    if (hasErrorMessage) {
      writer.writeString(fieldNumberErrorMessage, errorMessage);
    }

    writer.writeList(
        fieldNumberBillBoardAds,
        8,
        billBoardAds);
  }

  /**
   * Example: for input holding field 1 with value 200 and then field 7, the loop sets status to
   * 200, finds no case for 7 and skips its content, then stops, giving hasStatus true and
   * hasErrorMessage false.
   */
  static ProtoBillBoardAdsResp parseFields(final InputReader reader) throws IOException {

    int atag = getNextFieldNumber(reader);
    boolean found;
    final ProtoBillBoardAdsResp.Builder builder = newBuilder();

    while (atag > 0) {
      found = populateBuilderWithField(reader, builder, atag);
      if (!found) {
        // skip the content of an unrecognised field
        reader.getPreviousTagDataTypeAndReadContent();
      }

      atag = getNextFieldNumber(reader);
    }

    return builder.build();
  }

  static int getNextFieldNumber(final InputReader reader) throws IOException {

    return reader.getNextFieldNumber();
  }

  /**
   * Returns false only for field numbers without a case, leaving the caller to skip that content;
   * for field 3, readMessages yields one byte array per element, and each is parsed into a
   * ProtoBillBoardAds appended in read order.
   */
  static boolean populateBuilderWithField(
      final InputReader reader,
      final ProtoBillBoardAdsResp.Builder builder,
      final int atag)
      throws IOException {

    boolean found = true;

    switch (atag) {

      case fieldNumberStatus:
        builder.setStatus(reader.readInt(atag));
        break;

      case fieldNumberErrorMessage:
        builder.setErrorMessage(reader.readString(atag));
        break;

      case fieldNumberBillBoardAds:
        final Vector list3 = reader.readMessages(atag);
        for (int i = 0; i < list3.size(); i++) {
          final byte[] buffer3 = (byte[]) list3.elementAt(i);
          final com.fenvovel.j2me.framework.protocol.ProtoBillBoardAds.Builder builder3 =
              com.fenvovel.j2me.framework.protocol.ProtoBillBoardAds.newBuilder();

          // The element is decoded from its own byte array, independent of the outer reader's
          // position.
          final InputReader reader3 = new InputReader(buffer3, unknownTagHandler);

          int atag3 = -1;
          boolean found3 = false;

          found3 = true;
          // Ends at the end of the buffer, when the field number is 0 or less. As in parseFields,
          // the content of any field number ProtoBillBoardAds does not handle is skipped and
          // reading continues.
          while (found3) {

            atag3 = getNextFieldNumber(reader3);
            found3 =
                com
                    .fenvovel
                    .j2me
                    .framework
                    .protocol
                    .ProtoBillBoardAds
                    .populateBuilderWithField(reader3, builder3, atag3);
            if (!found3 && atag3 > 0) {
              reader3.getPreviousTagDataTypeAndReadContent();
              found3 = true;
            }
          }

          atag3 = 0;
          found3 = false;

          builder.addElementBillBoardAds(builder3.build());
        }

        break;

      default:
        {
          found =
              false;
        }
        break;
    }

    return found;
  }

  public static ProtoBillBoardAdsResp parseFrom(final byte[] data) throws IOException {

    return parseFields(new InputReader(data, unknownTagHandler));
  }

  public static ProtoBillBoardAdsResp parseFrom(final InputStream inputStream) throws IOException {

    return parseFields(new InputReader(inputStream, unknownTagHandler));
  }

  /**
   * Reads a length prefix first and then parses only that many bytes, so several messages can be
   * read one after another from one stream.
   */
  public static ProtoBillBoardAdsResp parseDelimitedFrom(final InputStream inputStream) throws IOException {

    final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);

    return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
  }

  public static class Builder {

    /**
     * Starts with an empty list so addElementBillBoardAds can append without creating one first.
     */
    private Builder() {
      this.hasStatus = false;
      this.hasErrorMessage = false;
      this.hasBillBoardAds = false;
      
      this.billBoardAds = new Vector();
    }

    private int status;

    private boolean hasStatus;

    public Builder setStatus(final int status) {

      this.status = status;
      this.hasStatus = true;
      return this;
    }

    // errorMessage
    private String errorMessage;

    private boolean hasErrorMessage;

    public Builder setErrorMessage(final String errorMessage) {

      this.errorMessage = errorMessage;
      this.hasErrorMessage = true;
      return this;
    }

    // billBoardAds
    private Vector billBoardAds;

    private boolean hasBillBoardAds;

    /**
     * Replaces the whole list, dropping anything added before; the given Vector is kept by
     * reference and later shared with the built message.
     */
    public Builder setBillBoardAds(final Vector billBoardAds) {

      if (!hasBillBoardAds) {
        hasBillBoardAds = true;
      }
      this.billBoardAds = billBoardAds;

      return this;
    }

    /**
     * Appends to the current list, which is the one passed to setBillBoardAds if that was called
     * earlier.
     */
    public Builder addElementBillBoardAds(
        final com.fenvovel.j2me.framework.protocol.ProtoBillBoardAds billBoardAds) {

      if (!hasBillBoardAds) {
        hasBillBoardAds = true;
      }
      this.billBoardAds.addElement(billBoardAds);

      return this;
    }


    public ProtoBillBoardAdsResp build() {

      return new ProtoBillBoardAdsResp(this);
    }
  }
}
