/*
 * Holds a traffic summary message with an alert count, a total delay, a time stamp and a list of
 * ProtoTrafficSegment entries, and converts it to and from the protobuf wire form. Instances are
 * made only through Builder, either by hand or by parseFields, which passes each decoded field to
 * populateBuilderWithField. Writing runs through computeSize and writeFields, which test the same
 * presence flags so the computed size matches the bytes written. One static unknown-tag handler is
 * shared by every parse, including the readers made for each nested segment.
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

public final class ProtoTrafficSummary extends AbstractOutputWriter {
    /**
     * Static, so replacing it through setUnknownTagHandler changes how every later parse of this
     * class, and of the segments nested in it, treats unknown fields.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int numAlerts;
    private static final int fieldNumberNumAlerts = 1;
    /**
     * Presence flag set only when the builder's setter ran, so a count of 0 that was set is still
     * written, while an unset one is left out and its getter returns 0.
     */
    private final boolean hasNumAlerts;

    private final long totalDelay;
    private static final int fieldNumberTotalDelay = 2;
    private final boolean hasTotalDelay;

    private final long timeStamp;
    private static final int fieldNumberTimeStamp = 3;
    private final boolean hasTimeStamp;

    /**
     * Repeated field with no presence flag, so it is always passed to size, write and toString.
     */
    private final Vector trafficSegments;
    private static final int fieldNumberTrafficSegments = 4;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoTrafficSummary(Builder builder) {
        this.numAlerts = builder.numAlerts;
        this.hasNumAlerts = builder.hasNumAlerts;
        this.totalDelay = builder.totalDelay;
        this.hasTotalDelay = builder.hasTotalDelay;
        this.timeStamp = builder.timeStamp;
        this.hasTimeStamp = builder.hasTimeStamp;
        // The Vector is taken by reference, so segments added to the same builder after build()
        // also appear in this message.
        this.trafficSegments = builder.trafficSegments;
    }

    public int getNumAlerts() {
        return numAlerts;
    }

    public boolean hasNumAlerts() {
        return hasNumAlerts;
    }

    public long getTotalDelay() {
        return totalDelay;
    }

    public boolean hasTotalDelay() {
        return hasTotalDelay;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean hasTimeStamp() {
        return hasTimeStamp;
    }

    /**
     * Returns the stored Vector itself, whose elements are ProtoTrafficSegment objects when filled
     * by the parser or by addElementTrafficSegments.
     */
    public Vector getTrafficSegments() {
        return trafficSegments;
    }

    /**
     * Shows only the scalar fields whose presence flag is set, followed by the segment list in the
     * Vector's own string form.
     */
    public String toString() {
        String output = "";
        output += this.getClass().getName() + "(";
        if (hasNumAlerts) {
            output += "numAlerts = " + numAlerts + "   ";
        }
        if (hasTotalDelay) {
            output += "totalDelay = " + totalDelay + "   ";
        }
        if (hasTimeStamp) {
            output += "timeStamp = " + timeStamp + "   ";
        }
        output += "trafficSegments = " + trafficSegments + "   ";
        output += ")";
        return output;
    }

    /**
     * Sums the encoded length of each present field; under standard protobuf varint encoding,
     * numAlerts = 3 in field 1 needs one tag byte and one value byte, 2 in all.
     */
    public int computeSize() {
	    int size = 0;
	    if (hasNumAlerts) {
	        size += ComputeSizeUtil.computeIntSize(fieldNumberNumAlerts, numAlerts);
	    }
	    if (hasTotalDelay) {
	        size += ComputeSizeUtil.computeLongSize(fieldNumberTotalDelay, totalDelay);
	    }
	    if (hasTimeStamp) {
	        size += ComputeSizeUtil.computeLongSize(fieldNumberTimeStamp, timeStamp);
	    }
	    // The segment list is always counted, whether or not any segment was added.
	    size += computeNestedMessageSize();
	    return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // 8 marks the list elements as nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberTrafficSegments, 8, trafficSegments);

        return size;
    }

    /**
     * Checks the same flags in the same field order as computeSize, so the bytes written match the
     * computed size.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasNumAlerts) {
            writer.writeInt(fieldNumberNumAlerts, numAlerts);
        }
        if (hasTotalDelay) {
            writer.writeLong(fieldNumberTotalDelay, totalDelay);
        }
        if (hasTimeStamp) {
            writer.writeLong(fieldNumberTimeStamp, timeStamp);
        }
        writer.writeList(fieldNumberTrafficSegments, 8, trafficSegments);
    }

    /**
     * Reads field numbers until the reader yields zero or less, routing each to
     * populateBuilderWithField and skipping any it rejects, then builds once at the end.
     */
    static ProtoTrafficSummary parseFields(InputReader reader) throws IOException {
        int tag = getNextFieldNumber(reader);
        ProtoTrafficSummary.Builder builder = ProtoTrafficSummary.newBuilder();

        while (tag > 0) {
            if (!populateBuilderWithField(reader, builder, tag)) {
                // Unknown tag, skip it
                reader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers outside 1 to 4, and the caller then skips that field's
     * content; a repeated scalar field overwrites the earlier value, so the last one wins.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int tag) throws IOException {
        boolean tagFound = true;

        switch (tag) {
            case fieldNumberNumAlerts:
                builder.setNumAlerts(reader.readInt(tag));
                break;
            case fieldNumberTotalDelay:
                builder.setTotalDelay(reader.readLong(tag));
                break;
            case fieldNumberTimeStamp:
                builder.setTimeStamp(reader.readLong(tag));
                break;
            // Each occurrence of field 4 yields a Vector of raw byte arrays, and every array is
            // decoded as one ProtoTrafficSegment with its own reader and appended in arrival
            // order.
            case fieldNumberTrafficSegments:
                Vector elementsList;
                elementsList = reader.readMessages(fieldNumberTrafficSegments);
                for (int x = 0; x < elementsList.size(); x++) {
                    byte[] vectorData = (byte[]) elementsList.elementAt(x);
                    ProtoTrafficSegment.Builder protoTrafficSegmentBuilder = ProtoTrafficSegment.newBuilder();
                    InputReader vectorInputReader = new InputReader(vectorData, unknownTagHandler);
                    int vectorTag = -1;
                    boolean isReading = true;
                    // Same loop as parseFields, run on the nested reader: it stops at field number
                    // zero or less and skips unknown nested fields.
                    while (isReading) {
                        vectorTag = getNextFieldNumber(vectorInputReader);
                        isReading = vectorTag > 0;
                        if (isReading && !ProtoTrafficSegment.populateBuilderWithField(vectorInputReader, protoTrafficSegmentBuilder, vectorTag)) {
                            vectorInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Drops these references before the next element so the decoded bytes need not
                    // stay reachable.
                    vectorInputReader = null;
                    vectorData = null;
                    builder.addElementTrafficSegments(protoTrafficSegmentBuilder.build());
                }
                break;

            default:
                tagFound = false;
                break;
        }

        return tagFound;
    }

    /**
     * @param handler Overrides the default unknown tag handler with the given unknownTagHandler.
     * This way you can implement you own logic for reading unknown fields. The default one will simply skip the unknown fields.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        // Replaces the shared handler for every later parseFrom and parseDelimitedFrom call of
        // this class.
        unknownTagHandler = handler;
    }

    /* ===========================================================================
     * Parsing methods
       ===========================================================================*/

    public static ProtoTrafficSummary parseFrom(byte[] data) throws IOException {
        return ProtoTrafficSummary.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoTrafficSummary parseFrom(InputStream input) throws IOException {
        return ProtoTrafficSummary.parseFields(new InputReader(input, unknownTagHandler));
    }

    public static ProtoTrafficSummary parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix first, then bounds the stream to that many bytes so parsing ends
        // at this message rather than running into what follows.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return ProtoTrafficSummary.parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

    /* ===========================================================================
     * Builder class
       ===========================================================================*/

    public static class Builder {

        private int numAlerts;
        private boolean hasNumAlerts = false;
        private long totalDelay;
        private boolean hasTotalDelay = false;
        private long timeStamp;
        private boolean hasTimeStamp = false;
        /**
         * Starts as an empty Vector so addElementTrafficSegments can append without a prior
         * setTrafficSegments call.
         */
        private Vector trafficSegments = new Vector();
        private boolean hasTrafficSegments = false;

        private Builder() {
        }

        public Builder setNumAlerts(int numAlerts) {
            this.numAlerts = numAlerts;
            this.hasNumAlerts = true;
            return this;
        }

        public Builder setTotalDelay(long totalDelay) {
            this.totalDelay = totalDelay;
            this.hasTotalDelay = true;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            this.hasTimeStamp = true;
            return this;
        }

        /**
         * Replaces the list wholesale, so segments added earlier are dropped and later additions
         * go into the given Vector.
         */
        public Builder setTrafficSegments(Vector trafficSegments) {
            if (!this.hasTrafficSegments) {
                this.hasTrafficSegments = true;
            }
            this.trafficSegments = trafficSegments;
            return this;
        }

        public Builder addElementTrafficSegments(ProtoTrafficSegment trafficSegments) {
            if (!this.hasTrafficSegments) {
                this.hasTrafficSegments = true;
            }
            this.trafficSegments.addElement(trafficSegments);
            return this;
        }

        /**
         * Can be called on an empty builder, giving a message with no scalar fields present and an
         * empty segment list.
         */
        public ProtoTrafficSummary build() {
            return new ProtoTrafficSummary(this);
        }
    }
}
