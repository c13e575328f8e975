/*
 * Holds an immutable response with a status int, an error string, a long total count and a
 * repeated list of ProtoStop messages, and converts it to and from protocol buffers wire data. The
 * three scalar fields follow a has-flag scheme, so only flagged ones are sized, written or
 * printed. The stops list has no flag on the message and is always passed to the list sizing and
 * writing calls. Parsing collects each stops entry as raw bytes, decodes it through ProtoStop's
 * field routine, and appends the result to the builder's list.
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

public final class ProtoGetIntersectionsResp extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    /**
     * Sized and written with the long calls, unlike status, which uses the int calls.
     */
    private final long totalCount;
    private static final int fieldNumberTotalCount = 3;
    private final boolean hasTotalCount;
    /**
     * Holds the builder's own Vector rather than a copy, so addElementStops on the same builder
     * after build() also changes this message's list.
     */
    private final  Vector stops;
    private static final int fieldNumberStops = 4;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGetIntersectionsResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        totalCount = builder.totalCount;
        hasTotalCount = builder.hasTotalCount;
        stops = builder.stops;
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

    public long getTotalCount() {
        return totalCount;
    }

    public boolean hasTotalCount() {
        return hasTotalCount;
    }

    /**
     * Returns the stored Vector itself. It is an empty Vector when nothing was added, and null
     * only if setStops was given null.
     */
    public  Vector getStops() {
        return stops;
    }

    public String toString() {
        String s = "";
        s += this.getClass().getName() + "(";
        if (hasStatus) {
            s += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            s += "errorMessage = " + errorMessage + "   ";
        }
        if (hasTotalCount) {
            s += "totalCount = " + totalCount + "   ";
        }
        // Printed whether or not it is empty, using the Vector's own string form, since stops has
        // no has-flag.
        s += "stops = " + stops + "   ";
        s += ")";
        return s;
    }

    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasTotalCount) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberTotalCount, totalCount);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Sizes the stops list under field number 4 with the same element-type code that writeFields
     * passes to writeList. The two must match for the size to agree with the written bytes.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        // 8: list element type for nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberStops, 8, stops);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasTotalCount) {
            output.writeLong(fieldNumberTotalCount, totalCount);
        }
        // Written even when the builder never received a stop, unlike the flagged scalar fields
        // above.
        output.writeList(fieldNumberStops, 8, stops);
    }

    /**
     * Repeated scalar fields keep their last value, while each stops occurrence adds to the list.
     */
    static ProtoGetIntersectionsResp parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (tag > 0) {
            boolean isKnownField = populateBuilderWithField(input, builder, tag);
            if (!isKnownField) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        int nextFieldNumber = input.getNextFieldNumber();
        return nextFieldNumber;
    }

    /**
     * Routes fields 1 to 3 to the int, string and long reads. Field 4 reads a Vector of raw
     * entries, and each entry is decoded into a ProtoStop. Any other number returns false and
     * reads nothing.
     */
    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int tag) throws IOException {
        boolean isKnownField = true;
        switch (tag) {
        case fieldNumberStatus:
            builder.setStatus(input.readInt(tag));
            break;
        case fieldNumberErrorMessage:
            builder.setErrorMessage(input.readString(tag));
            break;
        case fieldNumberTotalCount:
            builder.setTotalCount(input.readLong(tag));
            break;
        case fieldNumberStops:
            final  Vector stopsV = input.readMessages(tag);
            for (int i = 0; i < stopsV.size(); i++) {
                final byte[] stopsBinary = (byte[])(byte[])stopsV.elementAt(i);
                // Each entry gets a fresh builder and its own reader over that entry's bytes. The
                // reader uses this class's unknown-tag handler, not ProtoStop's.
                ProtoStop.Builder stopsBuilder = ProtoStop.newBuilder();
                InputReader stopsInput = new InputReader(stopsBinary, unknownTagHandler);
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoStop does not
                // handle is read and dropped.
                int stopsTag = -1;
                // Starts true so the loop body runs at least once, which makes an entry with no
                // fields yield a ProtoStop with nothing set.
                boolean isStopsKnownField = true;
                while (isStopsKnownField) {
                    stopsTag = getNextFieldNumber(stopsInput);
                    isStopsKnownField = stopsTag > 0;
                    if (isStopsKnownField && !ProtoStop.populateBuilderWithField(stopsInput, stopsBuilder, stopsTag)) {
                        stopsInput.getPreviousTagDataTypeAndReadContent();
                    }
                }
                ProtoStop item = stopsBuilder.build();
                // Appended in input order, so repeated stops entries accumulate rather than
                // replace one another.
                builder.addElementStops(item);
            }
            break;
        default:
            isKnownField = false;
        }
        return isKnownField;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGetIntersectionsResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoGetIntersectionsResp parseFrom(byte[] bytes) throws IOException {
        InputReader input = new InputReader(bytes, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoGetIntersectionsResp parseFrom(final InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the length prefix and limits parsing to that many bytes, leaving the stream positioned
     * for any message that follows.
     */
    public static ProtoGetIntersectionsResp parseDelimitedFrom(final InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * The stops list starts as an empty Vector, so a fresh builder never hands a null list to
     * build().
     */
    public static class Builder {
        private int status;
        private boolean hasStatus;
        private String errorMessage;
        private boolean hasErrorMessage;
        private long totalCount;
        private boolean hasTotalCount;
        private  Vector stops;
        private boolean hasStops;

        private Builder() {
            stops = new  Vector();
            hasStatus = false;
            hasErrorMessage = false;
            hasTotalCount = false;
            hasStops = false;
        }

        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setTotalCount(long totalCount) {
            this.totalCount = totalCount;
            hasTotalCount = true;
            return this;
        }

        /**
         * Replaces the whole list and drops any elements added earlier. Later addElementStops
         * calls append to the Vector passed in here, so the caller's Vector is changed too.
         */
        public Builder setStops( Vector stops) {
            if (!hasStops) {
                hasStops = true;
            }
            this.stops = stops;
            return this;
        }

        /**
         * Appends to whichever Vector the builder currently holds, either the initial empty one or
         * the one from setStops.
         */
        public Builder addElementStops(ProtoStop element) {
            if (!hasStops) {
                hasStops = true;
            }
            this.stops.addElement(element);
            return this;
        }

        public ProtoGetIntersectionsResp build() {
            return new ProtoGetIntersectionsResp(this);
        }
    }
}
