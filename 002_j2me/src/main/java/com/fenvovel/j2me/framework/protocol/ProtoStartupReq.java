/*
 * Carries an optional 64-bit time value as field 1 and an optional nested ProtoSyncResourceReq as
 * field 2, and converts them to and from the protocol buffer wire format. Construction goes only
 * through Builder. Every parse path ends in parseFields, which passes each tag to
 * populateBuilderWithField. Field 2 arrives as raw bytes that are parsed again with
 * ProtoSyncResourceReq's own populateBuilderWithField. On output, computeSize,
 * computeNestedMessageSize and writeFields all check the same presence flags, so the size and the
 * written bytes agree.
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

/**
 *	 			message StartupReq {
 	       	optional fixed64 sharedTime = 1;
 	        optional SyncResourceReq syncResourceReq = 2;	    
}
 *
 */
public final class ProtoStartupReq extends AbstractOutputWriter {
  /**
   * One handler shared by all parses of this class. It is also passed to the readers built for the
   * nested field 2 bytes, in place of ProtoSyncResourceReq's own handler.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final long sharedTime;
  private static final int fieldNumberSharedTime = 1;
  private final boolean hasSharedTime;
  private final ProtoSyncResourceReq syncResourceReq;
  private static final int fieldNumberSyncResourceReq = 2;
  /**
   * False until the builder's setter runs. Until then getSyncResourceReq returns null, so check
   * this flag first.
   */
  private final boolean hasSyncResourceReq;

  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoStartupReq(Builder builder) {
    super();
    this.sharedTime = builder.sharedTime;
    this.hasSharedTime = builder.hasSharedTime;
    this.syncResourceReq = builder.syncResourceReq;
    this.hasSyncResourceReq = builder.hasSyncResourceReq;
  }

  public long getSharedTime() {
    return sharedTime;
  }

  public boolean hasSharedTime() {
    return hasSharedTime;
  }

  public ProtoSyncResourceReq getSyncResourceReq() {
    return syncResourceReq;
  }

  public boolean hasSyncResourceReq() {
    return hasSyncResourceReq;
  }

  /**
   * Lists only fields that are present, and the nested message prints through its own toString. A
   * time of 5 alone gives com.fenvovel.j2me.framework.protocol.ProtoStartupReq(sharedTime = 5   ).
   */
  public String toString() {
    String result = super.getClass().getName() + "(";
    if (hasSharedTime) {
      result = result + "sharedTime = " + sharedTime + "   ";
    }
    if (hasSyncResourceReq) {
      result = result + "syncResourceReq = " + syncResourceReq + "   ";
    }
    return result + ")";
  }

  public int computeSize() {
    int size = 0;
    if (hasSharedTime) {
      size += ComputeSizeUtil.computeLongSize(fieldNumberSharedTime, sharedTime);
    }
    size += computeNestedMessageSize();
    return size;
  }

  /**
   * Wraps the nested message's own computeSize result in its tag and length prefix, so any change
   * to ProtoSyncResourceReq's encoding also changes this total.
   */
  private int computeNestedMessageSize() {
    int size = 0;
    if (hasSyncResourceReq) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberSyncResourceReq, syncResourceReq.computeSize());
    }
    return size;
  }

  public void writeFields(OutputWriter outputWriter) throws IOException {

    // Write simple values
    if (hasSharedTime) {
      outputWriter.writeLong(fieldNumberSharedTime, sharedTime);
    }

    // Write nested message
    if (hasSyncResourceReq) {
      // The length written here must equal the number of bytes the next call emits, so these two
      // calls must stay in this order and use the same computeSize.
      outputWriter.writeMessage(fieldNumberSyncResourceReq, syncResourceReq.computeSize());
      syncResourceReq.writeFields(outputWriter);
    }
  }

  static ProtoStartupReq parseFields(InputReader inputReader) throws IOException {
    ProtoStartupReq.Builder builder = ProtoStartupReq.newBuilder();
    int fieldNumber = getNextFieldNumber(inputReader);
    while (fieldNumber > 0) {
      // A false result means this class does not handle the field number. Its content is read and
      // discarded, so the reader stays aligned on the next tag.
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

  static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
    boolean result = true;
    switch(fieldNumber) {
      case 1:
        builder.setSharedTime(inputReader.readLong(fieldNumberSharedTime));
        break;
      case 2:
        // message
        Vector dataMessageSyncResourceReq = inputReader.readMessages(fieldNumberSyncResourceReq);
        for (int index = 0; index < dataMessageSyncResourceReq.size(); index++) {
          byte[] data = (byte[]) dataMessageSyncResourceReq.elementAt(index);
          ProtoSyncResourceReq.Builder syncResourceReqBuilder = com.fenvovel.j2me.framework.protocol.ProtoSyncResourceReq.newBuilder();
          InputReader reader = new InputReader(data, unknownTagHandler);
          boolean processed = true;
          int nextFieldNumber = -1;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoSyncResourceReq does not handle is
          // read and dropped.
          while (processed) {
            nextFieldNumber = getNextFieldNumber(reader);
            processed = nextFieldNumber > 0;
            if (processed && !ProtoSyncResourceReq.populateBuilderWithField(reader, syncResourceReqBuilder, nextFieldNumber)) {
              reader.getPreviousTagDataTypeAndReadContent();
            }
          }
          // The byte array and reader are not used again after this parse, so these references are
          // dropped before the next occurrence is read.
          data = null;
          reader = null;
          builder.setSyncResourceReq(syncResourceReqBuilder.build());
        }
        break;
      default:
        result = false;
    }

    return result;
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    ProtoStartupReq.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoStartupReq parseFrom(byte[] data) throws IOException {
    InputReader inputReader = new InputReader(data, unknownTagHandler);
    return parseFields(inputReader);
  }

  public static ProtoStartupReq parseFrom(InputStream inputStream) throws IOException {
    InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
    return parseFields(inputReader);
  }

  /**
   * Reads a length prefix and limits parsing to that many bytes, which lets several StartupReq
   * messages share one stream.
   */
  public static ProtoStartupReq parseDelimitedFrom(InputStream inputStream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
    InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
    return parseFields(inputReader);
  }

  public static class Builder {
    private long sharedTime;
    private boolean hasSharedTime = false;
    private ProtoSyncResourceReq syncResourceReq;
    private boolean hasSyncResourceReq = false;

    private Builder() {
    }

    public Builder setSharedTime(long sharedTime) {
      this.sharedTime = sharedTime;
      this.hasSharedTime = true;
      return this;
    }

    /**
     * Replaces any earlier value, and parsing relies on this to keep the last field 2 it sees.
     */
    public Builder setSyncResourceReq(ProtoSyncResourceReq syncResourceReq) {
      this.syncResourceReq = syncResourceReq;
      this.hasSyncResourceReq = true;
      return this;
    }

    public ProtoStartupReq build() {
      return new ProtoStartupReq(this);
    }
  }
}
