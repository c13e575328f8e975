/*
 * Holds an immutable response that carries a status, a destination stop, an origin stop, a
 * distance unit and a traffic summary, and converts it to and from the protocol buffer wire
 * format. A Builder collects values together with presence flags, and build() copies them into
 * final fields. computeSize and writeFields then cover only the fields whose flag is set. The
 * static parseFrom and parseDelimitedFrom methods wrap their input in an InputReader and pass it
 * to parseFields, which sends each field number to populateBuilderWithField. Nested stops and
 * summaries are decoded there from raw bytes through those classes' own populateBuilderWithField,
 * and one static unknown-tag handler serves every parse of this class, nested readers included.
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

public final class ProtoCommuteAlertTrafficSummaryResp extends AbstractOutputWriter {
    /**
     * This static field is shared by every parse of this class in every thread. Each InputReader
     * created below is handed whatever handler is stored here at the moment of its construction.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    private final int status;
    /**
     * These constants are the wire tags. The encoding methods and the case labels in
     * populateBuilderWithField both use them, so changing one changes both directions and must
     * still match the peer's schema.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * Presence is kept apart from the value. A status explicitly set to 0 is still written, while
     * a status that was never set is left out of the output entirely.
     */
    private final boolean hasStatus;
    private final ProtoStop destinationStop;
    private static final int fieldNumberDestinationStop = 2;
    private final boolean hasDestinationStop;
    private final ProtoStop originStop;
    private static final int fieldNumberOriginStop = 3;
    private final boolean hasOriginStop;
    private final int distanceUnit;
    private static final int fieldNumberDistanceUnit = 4;
    private final boolean hasDistanceUnit;
    private final ProtoCommuteAlertTrafficSummary trafficSummary;
    private static final int fieldNumberTrafficSummary = 5;
    private final boolean hasTrafficSummary;
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Captures the builder's state at this moment. The nested stops and summary are shared by
     * reference, not copied.
     */
    private ProtoCommuteAlertTrafficSummaryResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.destinationStop = builder.destinationStop;
        this.hasDestinationStop = builder.hasDestinationStop;
        this.originStop = builder.originStop;
        this.hasOriginStop = builder.hasOriginStop;
        this.distanceUnit = builder.distanceUnit;
        this.hasDistanceUnit = builder.hasDistanceUnit;
        this.trafficSummary = builder.trafficSummary;
        this.hasTrafficSummary = builder.hasTrafficSummary;
    }
    
    /**
     * Returns 0 when no status was set; use hasStatus to tell an absent field from an explicit 0.
     */
    public int getStatus() {
        return status;
    }
    
    public boolean hasStatus() {
        return hasStatus;
    }
    
    /**
     * Returns null when no destination stop was set or parsed.
     */
    public ProtoStop getDestinationStop() {
        return destinationStop;
    }
    
    public boolean hasDestinationStop() {
        return hasDestinationStop;
    }
    
    public ProtoStop getOriginStop() {
        return originStop;
    }
    
    public boolean hasOriginStop() {
        return hasOriginStop;
    }
    
    public int getDistanceUnit() {
        return distanceUnit;
    }
    
    public boolean hasDistanceUnit() {
        return hasDistanceUnit;
    }
    
    public ProtoCommuteAlertTrafficSummary getTrafficSummary() {
        return trafficSummary;
    }
    
    public boolean hasTrafficSummary() {
        return hasTrafficSummary;
    }
    
    /**
     * Lists only the fields whose flag is set, each followed by three spaces, and prints nested
     * messages through their own toString. For example, a response with only status 2 prints the
     * class name followed by "(status = 2   )".
     */
    public String toString() {
        String stringValue = "";
        stringValue += this.getClass().getName() + "(";
        if (hasStatus) {
            stringValue += "status = " + status + "   ";
        }
        if (hasDestinationStop) {
            stringValue += "destinationStop = " + destinationStop + "   ";
        }
        if (hasOriginStop) {
            stringValue += "originStop = " + originStop + "   ";
        }
        if (hasDistanceUnit) {
            stringValue += "distanceUnit = " + distanceUnit + "   ";
        }
        if (hasTrafficSummary) {
            stringValue += "trafficSummary = " + trafficSummary + "   ";
        }
        stringValue += ")";
        
        return stringValue;
    }
    
    /**
     * Adds up the encoded length of every present field. The total must equal the number of bytes
     * writeFields emits, because writeFields frames nested messages with their computeSize. For
     * example, status 150 alone costs one tag byte plus a two-byte varint, giving 3.
     */
    public int computeSize() {
        int size = 0;
        
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(ProtoCommuteAlertTrafficSummaryResp.fieldNumberStatus, status);
        }
        if (hasDistanceUnit) {
            size += ComputeSizeUtil.computeIntSize(ProtoCommuteAlertTrafficSummaryResp.fieldNumberDistanceUnit, distanceUnit);
        }
        
        size += computeNestedMessageSize();
        return size;
    }
    
    /**
     * Each nested field costs its tag, a varint holding the child's length, and the child's own
     * bytes. A 10-byte stop in field 2 adds 1 + 1 + 10 = 12. Child sizes are recomputed on every
     * call.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        if (hasDestinationStop) {
            size += ComputeSizeUtil.computeMessageSize(ProtoCommuteAlertTrafficSummaryResp.fieldNumberDestinationStop, destinationStop.computeSize());
        }
        if (hasOriginStop) {
            size += ComputeSizeUtil.computeMessageSize(ProtoCommuteAlertTrafficSummaryResp.fieldNumberOriginStop, originStop.computeSize());
        }
        if (hasTrafficSummary) {
            size += ComputeSizeUtil.computeMessageSize(ProtoCommuteAlertTrafficSummaryResp.fieldNumberTrafficSummary, trafficSummary.computeSize());
        }
        
        return size;
    }
    
    /**
     * Writes present fields in ascending field-number order. Each nested message is emitted as a
     * header carrying its computeSize, followed directly by its fields, so a set nested message
     * must be non-null and must write exactly as many bytes as it reports.
     */
    public void writeFields(OutputWriter os) throws IOException {
        if (hasStatus) {
            os.writeInt(ProtoCommuteAlertTrafficSummaryResp.fieldNumberStatus, status);
        }
        if (hasDestinationStop) {
            os.writeMessage(ProtoCommuteAlertTrafficSummaryResp.fieldNumberDestinationStop, destinationStop.computeSize());
            destinationStop.writeFields(os);
        }
        if (hasOriginStop) {
            os.writeMessage(ProtoCommuteAlertTrafficSummaryResp.fieldNumberOriginStop, originStop.computeSize());
            originStop.writeFields(os);
        }
        if (hasDistanceUnit) {
            os.writeInt(ProtoCommuteAlertTrafficSummaryResp.fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasTrafficSummary) {
            os.writeMessage(ProtoCommuteAlertTrafficSummaryResp.fieldNumberTrafficSummary, trafficSummary.computeSize());
            trafficSummary.writeFields(os);
        }
    }
    
    /**
     * Reads field numbers until one of 0 or less ends the loop, handing each to
     * populateBuilderWithField. A field it does not know has its content consumed so that the
     * reader lands on the next tag. A field that appears twice keeps its later value.
     */
    static ProtoCommuteAlertTrafficSummaryResp parseFields(InputReader is) throws IOException {
        int fieldsRead = getNextFieldNumber(is);
        Builder builder = newBuilder();
        while (fieldsRead > 0) {
            if (!populateBuilderWithField(is, builder, fieldsRead)) {
                is.getPreviousTagDataTypeAndReadContent();
            }
            fieldsRead = getNextFieldNumber(is);
        }
        return builder.build();
    }
    
    static int getNextFieldNumber(InputReader ds) throws IOException {
        return ds.getNextFieldNumber();
    }
    
    /**
     * Returns false only for field numbers other than 1 to 5, which leaves the caller to skip that
     * content. For a known field it reads the value itself.
     */
    static boolean populateBuilderWithField(InputReader is, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        
        switch (fieldNumber) {
        case ProtoCommuteAlertTrafficSummaryResp.fieldNumberStatus:
            builder.setStatus(is.readInt(fieldNumber));
            break;
        case ProtoCommuteAlertTrafficSummaryResp.fieldNumberDistanceUnit:
            builder.setDistanceUnit(is.readInt(fieldNumber));
            break;
        case ProtoCommuteAlertTrafficSummaryResp.fieldNumberDestinationStop:
            {
                // readMessages yields a Vector of raw byte arrays for this field. Each array is
                // decoded by a fresh reader, and the setter runs once per element, so when there
                // are several the last one wins.
                Vector messageSet = is.readMessages(fieldNumber);
                for (int i = 0; i < messageSet.size(); i++) {
                    byte[] tempArray = (byte[]) messageSet.elementAt(i);
                    
                    ProtoStop.Builder localBuilder = ProtoStop.newBuilder();
                    
                    // The nested reader takes this class's handler, not one belonging to
                    // ProtoStop, so unknown tags inside a stop reach the handler set on this
                    // class.
                    InputReader localReader = new InputReader(tempArray, ProtoCommuteAlertTrafficSummaryResp.unknownTagHandler);
                    boolean localDone = false;
                    int tag = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while (!localDone) {
                        tag = getNextFieldNumber(localReader);
                        localDone = tag <= 0;
                        if (!localDone && !ProtoStop.populateBuilderWithField(localReader, localBuilder, tag)) {
                            localReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    localReader = null;
                    tempArray = null;
                    builder.setDestinationStop(localBuilder.build());
                }
                break;
            }
        case ProtoCommuteAlertTrafficSummaryResp.fieldNumberOriginStop:
            {
                // Follows the destination-stop branch step for step but stores the result as the
                // origin stop.
                Vector messageSet = is.readMessages(fieldNumber);
                for (int i = 0; i < messageSet.size(); i++) {
                    byte[] tempArray = (byte[]) messageSet.elementAt(i);
                    
                    ProtoStop.Builder localBuilder = ProtoStop.newBuilder();
                    
                    InputReader localReader = new InputReader(tempArray, ProtoCommuteAlertTrafficSummaryResp.unknownTagHandler);
                    boolean localDone = false;
                    int tag = -1;
                    while (!localDone) {
                        tag = getNextFieldNumber(localReader);
                        localDone = tag <= 0;
                        if (!localDone && !ProtoStop.populateBuilderWithField(localReader, localBuilder, tag)) {
                            localReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    localReader = null;
                    tempArray = null;
                    builder.setOriginStop(localBuilder.build());
                }
                break;
            }
        case ProtoCommuteAlertTrafficSummaryResp.fieldNumberTrafficSummary:
            {
                // Runs the same per-element loop, except that tags inside the bytes go to
                // ProtoCommuteAlertTrafficSummary's populateBuilderWithField.
                Vector messageSet = is.readMessages(fieldNumber);
                for (int i = 0; i < messageSet.size(); i++) {
                    byte[] tempArray = (byte[]) messageSet.elementAt(i);
                    
                    ProtoCommuteAlertTrafficSummary.Builder localBuilder = ProtoCommuteAlertTrafficSummary.newBuilder();
                    
                    InputReader localReader = new InputReader(tempArray, ProtoCommuteAlertTrafficSummaryResp.unknownTagHandler);
                    boolean localDone = false;
                    int tag = -1;
                    while (!localDone) {
                        tag = getNextFieldNumber(localReader);
                        localDone = tag <= 0;
                        if (!localDone && !ProtoCommuteAlertTrafficSummary.populateBuilderWithField(localReader, localBuilder, tag)) {
                            localReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    localReader = null;
                    tempArray = null;
                    builder.setTrafficSummary(localBuilder.build());
                }
                break;
            }
        // Unknown numbers are reported rather than skipped here, so that each caller skips the
        // content with its own reader.
        default:
            fieldFound = false;
        }
        
        return fieldFound;
    }
    
    /**
     * Replaces the single handler used by later parses of this class, including the nested stop
     * and summary readers those parses create.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }
    
    /**
     * Treats the whole array as one message without a length prefix.
     */
    public static ProtoCommuteAlertTrafficSummaryResp parseFrom(byte[] data) throws IOException {
        InputReader is = new InputReader(data, unknownTagHandler);
        return parseFields(is);
    }
    
    /**
     * Reads the stream as one unprefixed message and stops only when the reader reports no further
     * field.
     */
    public static ProtoCommuteAlertTrafficSummaryResp parseFrom(InputStream inputStream) throws IOException {
        InputReader is = new InputReader(inputStream, unknownTagHandler);
        return parseFields(is);
    }
    
    /**
     * Expects a length prefix. DelimitedInputStream limits parsing to that many bytes, so any
     * message that follows on the same stream is left unread for the next call.
     */
    public static ProtoCommuteAlertTrafficSummaryResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        InputReader is = new InputReader(dis, unknownTagHandler);
        return parseFields(is);
    }
    
    
    /**
     * A mutable collector; each setter marks its field present and returns the builder for
     * chaining. The constructor is private, so instances come from newBuilder.
     */
    public static class Builder {
        
        private int status;
        private boolean hasStatus = false;
        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }
        private ProtoStop destinationStop;
        private boolean hasDestinationStop = false;
        /**
         * Pass a non-null stop. The flag is set whatever the argument, and computeSize and
         * writeFields call methods on the stored object.
         */
        public Builder setDestinationStop(ProtoStop destinationStop) {
            this.destinationStop = destinationStop;
            hasDestinationStop = true;
            return this;
        }
        private ProtoStop originStop;
        private boolean hasOriginStop = false;
        public Builder setOriginStop(ProtoStop originStop) {
            this.originStop = originStop;
            hasOriginStop = true;
            return this;
        }
        private int distanceUnit;
        private boolean hasDistanceUnit = false;
        public Builder setDistanceUnit(int distanceUnit) {
            this.distanceUnit = distanceUnit;
            hasDistanceUnit = true;
            return this;
        }
        private ProtoCommuteAlertTrafficSummary trafficSummary;
        private boolean hasTrafficSummary = false;
        /**
         * The same non-null rule applies here, for the same reason as the stop setters.
         */
        public Builder setTrafficSummary(ProtoCommuteAlertTrafficSummary trafficSummary) {
            this.trafficSummary = trafficSummary;
            hasTrafficSummary = true;
            return this;
        }
        
        private Builder() {
        }
        
        /**
         * Can be called more than once; each call returns a separate instance reflecting every
         * setter called so far.
         */
        public ProtoCommuteAlertTrafficSummaryResp build() {
            return new ProtoCommuteAlertTrafficSummaryResp(this);
        }
    }
}
