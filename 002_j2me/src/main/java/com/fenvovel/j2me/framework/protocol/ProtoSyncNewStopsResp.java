/*
 * Holds a response with three optional fields in the protocol-buffer wire form of the
 * net.jarlehansen javame library: a status number (field 1), an error text (field 2) and a nested
 * ProtoSyncNewStops message (field 3). Values enter only through Builder, whose setters store a
 * value and mark it present, and build() copies both into final fields. computeSize, writeFields
 * and toString look only at fields marked present. parseFrom and parseDelimitedFrom wrap the input
 * in an InputReader and pass it to parseFields, which reads field numbers one at a time and routes
 * each to populateBuilderWithField before building the result.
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

public final class ProtoSyncNewStopsResp extends AbstractOutputWriter {

    /**
     * Every parse of this class uses this handler, including the inner readers made for each
     * nested ProtoSyncNewStops; setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // Nullable fields initialization
    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * An int cannot be null, so presence is kept apart from the value: a status explicitly set to
     * 0 still counts as present, while a status never set is skipped on write.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final ProtoSyncNewStops syncNewStops;
    //Nested Message ProtoSyncNewStops
    private static final int fieldNumberSyncNewStops = 3;
    private final boolean hasSyncNewStops;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The constructor is private, so instances come only from Builder.build(); each presence flag
     * is copied along with its value.
     */
    private ProtoSyncNewStopsResp(Builder builder)  {
        status = builder.status;
        hasStatus = builder.hasStatus;

        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;

        syncNewStops = builder.syncNewStops;
        hasSyncNewStops = builder.hasSyncNewStops;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public ProtoSyncNewStops getSyncNewStops() {
        return syncNewStops;
    }

    public boolean hasSyncNewStops() {
        return hasSyncNewStops;
    }

    /**
     * Example: with only status set to 0, this returns the full class name followed by "(status =
     * 0   )"; each other present field adds its name, its value and three spaces.
     */
    public String toString() {
        String ret = "";
        ret += this.getClass().getName() + "(";
        if(hasStatus) {
            ret += "status = " + status + "   " ;
        }
        if(hasErrorMessage) {
            ret += "errorMessage = " + errorMessage + "   " ;
        }
        if(hasSyncNewStops) {
            ret += "syncNewStops = " + syncNewStops + "   " ;
        }
        ret += ")";
        return ret;
    }

    /**
     * Sums the encoded size of each present field. When this message is nested in another, the
     * result is the length that message writes before it, so it has to match what writeFields
     * produces.
     */
    public int computeSize() {
        int size = 0;

        if(hasStatus)
            size +=  ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        if(hasErrorMessage)
            size +=  ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        // The nested part is sized from ProtoSyncNewStops.computeSize(), the same value
        // writeFields passes as the length before the inner fields.
        if(hasSyncNewStops)
            size += ComputeSizeUtil.computeMessageSize(fieldNumberSyncNewStops, syncNewStops.computeSize()); // Proto Message

        return size;
    }

    /**
     * Writes the present fields in field-number order; a field that was never set writes nothing.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if(hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if(hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if(hasSyncNewStops) {
            // The length goes out before the inner fields so a reader can separate the nested
            // bytes. If ProtoSyncNewStops.computeSize disagreed with its own writeFields, the
            // reader would lose its place for everything after this point.
            output.writeMessage(fieldNumberSyncNewStops, syncNewStops.computeSize()); // Proto Message
            syncNewStops.writeFields(output);
        }
    }

    /**
     * Reads until getNextFieldNumber returns 0 or less, which ends the message. On empty input the
     * loop never runs, and the result has no field present.
     */
    static ProtoSyncNewStopsResp parseFields(InputReader input) throws IOException {
        int fieldType = getNextFieldNumber(input);

        Builder builder = newBuilder();

        while(fieldType > 0) {
            // The content of a field number this class does not handle is read and dropped, so the
            // reader is left at the next tag.
            if(populateBuilderWithField(input, builder, fieldType) == false) {
                input.getPreviousTagDataTypeAndReadContent(); //read the packet
            }
            fieldType = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /*package*/ static int getNextFieldNumber(InputReader input) throws IOException {
        // Package-level and static, so the nested loop below can call it on an inner reader just
        // as parseFields calls it on the outer one.
        return input.getNextFieldNumber();
    }

    /*package*/ static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldType) throws IOException {
        // Returns true only for field numbers 1, 2 and 3, after their value has gone into builder.
        // For any other number nothing is read, and the caller skips the content.
        boolean done = false;
        switch(fieldType) {
            case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldType));
                done = true;
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(fieldType));
                done = true;
                break;
            case fieldNumberSyncNewStops:
                // Nested Message
                Vector msgSyncNewStopsNew = input.readMessages(fieldNumberSyncNewStops);
                // readMessages yields a Vector of byte arrays. Each one is parsed as a full
                // ProtoSyncNewStops and passed to setSyncNewStops, so when several field-3 entries
                // arrive, the last one replaces the others.
                for (int counterSyncNewStops=0; counterSyncNewStops<msgSyncNewStopsNew.size(); counterSyncNewStops++) {
                    byte[] byteSyncNewStopsNew = (byte[])msgSyncNewStopsNew.elementAt(counterSyncNewStops);

                    ProtoSyncNewStops.Builder subBuilderSyncNewStops = ProtoSyncNewStops.newBuilder();
                    int internalFieldNumberSyncNewStops = -1;
                    // The inner reader gets this class's handler, not one set on
                    // ProtoSyncNewStops.
                    InputReader internalInputSyncNewStops = new InputReader(byteSyncNewStopsNew, unknownTagHandler);
                    // read all the fields and populate the sub builder
                    boolean innerSyncNewStops = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoSyncNewStops does not handle is read and dropped.
                    while(innerSyncNewStops) {
                        internalFieldNumberSyncNewStops = getNextFieldNumber(internalInputSyncNewStops);
                        innerSyncNewStops = internalFieldNumberSyncNewStops > 0;
                        if (innerSyncNewStops && !ProtoSyncNewStops.populateBuilderWithField(internalInputSyncNewStops, subBuilderSyncNewStops, internalFieldNumberSyncNewStops)) {
                            internalInputSyncNewStops.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    byteSyncNewStopsNew = null;
                    builder.setSyncNewStops(subBuilderSyncNewStops.build());
                }
                done = true;
                break;
        }

        return done;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerNewInstance) {
        unknownTagHandler = unknownTagHandlerNewInstance;
    }

    /**
     * Parses the whole array as one message, using the handler current at the time of the call.
     */
    public static ProtoSyncNewStopsResp parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoSyncNewStopsResp parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads a size prefix first and limits the reader to that many bytes, so several messages can
     * follow one another on a single stream.
     */
    public static ProtoSyncNewStopsResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;

        private ProtoSyncNewStops syncNewStops;
        private boolean hasSyncNewStops = false;

        private Builder() { }

        /**
         * Stores the value and marks it present; a second call overwrites the first.
         */
        public Builder setStatus(int statusNew) {
            status = statusNew;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessageNew) {
            errorMessage = errorMessageNew;
            hasErrorMessage = true;
            return this;
        }

        /**
         * A null argument still marks the field present, and computeSize and writeFields then call
         * methods on it.
         */
        public Builder setSyncNewStops(ProtoSyncNewStops syncNewStopsNew) {
            syncNewStops = syncNewStopsNew;
            hasSyncNewStops = true;
            return this;
        }

        /**
         * The builder can be used again after this call; later setters change only the builder's
         * fields, not those already copied into a built message.
         */
        public ProtoSyncNewStopsResp build() {
            return new ProtoSyncNewStopsResp(this);
        }
    }
}
