/*
 * Wraps a reply made of an optional int status (field 1), an optional string errorMessage (field
 * 2) and an optional nested ProtoSyncNewStopsById (field 3). Each field has a has flag, and the
 * whole reply converts to and from protobuf wire form through the javame protobuf library. Only
 * flagged fields are counted by computeSize, written by writeFields and shown by toString. Parsing
 * runs from parseFrom or parseDelimitedFrom into parseFields, which sends each field number to
 * populateBuilderWithField. Field 3's bytes are decoded by
 * ProtoSyncNewStopsById.populateBuilderWithField on a separate InputReader.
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

public final class ProtoSyncNewStopsByIdResp extends AbstractOutputWriter {
    /**
     * This static handler covers top-level parses and the field-3 reader. The ProtoStopPoiWrapper
     * readers inside the nested message are built by ProtoSyncNewStopsById, and they use that
     * class's handler instead.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * When no status was set or received, this is the Builder's default of 0. Check hasStatus
     * before treating 0 as a received value.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    /**
     * This is null when field 3 was never set or received; hasSyncNewStopsById tells which case
     * applies.
     */
    private final ProtoSyncNewStopsById syncNewStopsById;
    private static final int fieldNumberSyncNewStopsById = 3;
    private final boolean hasSyncNewStopsById;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The values and their flags are copied one for one. syncNewStopsById is the same object the
     * Builder held, not a copy.
     */
    private ProtoSyncNewStopsByIdResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        syncNewStopsById = builder.syncNewStopsById;
        hasSyncNewStopsById = builder.hasSyncNewStopsById;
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

    public ProtoSyncNewStopsById getSyncNewStopsById() {
        return syncNewStopsById;
    }

    public boolean hasSyncNewStopsById() {
        return hasSyncNewStopsById;
    }

    /**
     * Absent fields are left out. The nested message is printed through its own toString, which
     * always lists both of its Vectors.
     */
    public String toString() {
        String content = "" + getClass().getName() + "(";
        if (hasStatus) {
		content += "status = " + status + "   ";
}
        if (hasErrorMessage) {
		content += "errorMessage = " + errorMessage + "   ";
}
        if (hasSyncNewStopsById) {
		content += "syncNewStopsById = " + syncNewStopsById + "   ";
}
        content += ")";
        return content;
    }

    /**
     * Each field is added only when its flag is set. For example, with only status set, the result
     * is computeIntSize for field 1 alone, plus 0 from computeNestedMessageSize.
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

    /**
     * The nested message counts as one length-prefixed entry whose length is the nested
     * computeSize. That is why ProtoSyncNewStopsById.computeSize must equal what its writeFields
     * writes.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasSyncNewStopsById) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberSyncNewStopsById, syncNewStopsById.computeSize());
        }
        return size;
    }

    /**
     * Fields are written in the order 1, 2, 3, under the same flag checks that computeSize uses.
     */
    public void writeFields(OutputWriter out) throws IOException {
        if (hasStatus) {
            out.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            out.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasSyncNewStopsById) {
            // The field-3 header carrying the nested length is written before the nested fields,
            // using the same computeSize value that computeNestedMessageSize counted. Any other
            // order or length would leave the recorded length out of step with the bytes that
            // follow.
            out.writeMessage(fieldNumberSyncNewStopsById, syncNewStopsById.computeSize());
            syncNewStopsById.writeFields(out);
        }
    }

    /**
     * Empty input gives a reply with all three has flags false. Unknown field numbers have their
     * content read past, so the loop stays aligned on tags.
     */
    static ProtoSyncNewStopsByIdResp parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);

        Builder builder = ProtoSyncNewStopsByIdResp.newBuilder();
        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(in, builder, fieldNumber);
            if (!found) {
                // Unknown field, discard its data
                in.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(in);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader in) throws IOException {
        return in.getNextFieldNumber();
    }

    /**
     * Returns false for field numbers other than 1, 2 and 3. Repeating field 1 or 2 overwrites the
     * earlier value through the setter.
     */
    static boolean populateBuilderWithField(InputReader in, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
        case fieldNumberStatus:
            int statusInt = in.readInt(fieldNumber);
            builder.setStatus(statusInt);
            break;
        case fieldNumberErrorMessage:
            String errorMessageString = in.readString(fieldNumber);
            builder.setErrorMessage(errorMessageString);
            break;
        case fieldNumberSyncNewStopsById:
            // Each byte array is decoded into a fresh ProtoSyncNewStopsById. Because
            // setSyncNewStopsById replaces rather than merges, only the last array is kept. For
            // example, if readMessages returns two, the first is parsed and then discarded.
            Vector listSyncNewStopsById = in.readMessages(fieldNumberSyncNewStopsById);
            for (int i = 0; i < listSyncNewStopsById.size(); i++) {
 byte[] byteData = (byte[]) listSyncNewStopsById.elementAt(i);
 
		ProtoSyncNewStopsById.Builder tmpBuilder = ProtoSyncNewStopsById.newBuilder();
		InputReader tmpIn = new InputReader(byteData, unknownTagHandler);

		int tmpFieldNumber = -1;
		boolean hasMore = true;
		// Reads fields until a field number of 0 or less ends the nested message. As in
		// parseFields, the content of a field number ProtoSyncNewStopsById does not
		// handle is read and dropped.
		while (hasMore) {
			tmpFieldNumber = getNextFieldNumber(tmpIn);
			hasMore = tmpFieldNumber > 0;
			if (hasMore && !ProtoSyncNewStopsById.populateBuilderWithField(tmpIn, tmpBuilder, tmpFieldNumber)) {
				tmpIn.getPreviousTagDataTypeAndReadContent();
			}
		}

                builder.setSyncNewStopsById(tmpBuilder.build());
            }
            break;
        default:
            found = false;
            break;
        }
        return found;
    }

    /**
     * Only parses started afterwards are affected, since each InputReader keeps the handler it was
     * built with.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsByIdResp parseFrom(byte[] byteArray) throws IOException {
        InputReader in = new InputReader(byteArray, unknownTagHandler);
        return parseFields(in);
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsByIdResp parseFrom(InputStream in) throws IOException {
        InputReader inputReader = new InputReader(in, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The size prefix limits parseFields to this one reply, leaving the rest of the stream for
     * later reads.
     */
    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsByIdResp parseDelimitedFrom(InputStream in) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);

        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        InputReader inputReader = new InputReader(delimitedIn, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Fields stay at 0 or null with their flags false until a setter runs. A setter always sets
     * the flag, whatever value it is given.
     */
    public static class Builder {
    private int status;
    private boolean hasStatus = false;
    private String errorMessage;
    private boolean hasErrorMessage = false;
    private ProtoSyncNewStopsById syncNewStopsById;
    private boolean hasSyncNewStopsById = false;

        private Builder() {
        }

        public Builder setStatus(int value) {
            status = value;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String value) {
            errorMessage = value;
            hasErrorMessage = true;
            return this;
        }

        /**
         * Passing null still sets hasSyncNewStopsById. computeSize and writeFields then call
         * methods on null and throw NullPointerException.
         */
        public Builder setSyncNewStopsById(ProtoSyncNewStopsById value) {
            syncNewStopsById = value;
            hasSyncNewStopsById = true;
            return this;
        }

    public ProtoSyncNewStopsByIdResp build() {
        return new ProtoSyncNewStopsByIdResp(this);
    }
    }
}
