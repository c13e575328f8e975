/*
 * Defines an immutable message type with eleven optional scalar fields (numbers 1 to 11) and two
 * repeated lists of ProtoAudioData entries (numbers 12 and 13), which it can encode and decode
 * through the Java ME protobuf library. Values are collected in the nested Builder, by application
 * code through its setters or by parseFields while decoding, and build() copies them into the
 * final fields. On output, computeSize and writeFields walk the fields in field-number order and
 * skip any scalar whose has-flag is false, while both lists are always passed on. Decoding reads
 * field numbers until one is 0 or less and hands each to populateBuilderWithField, which also
 * decodes nested audio entries through ProtoAudioData's own field handler. One static unknown-tag
 * handler is given to every InputReader this class creates.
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

public final class ProtoTrafficIncident extends AbstractOutputWriter {

    /**
     * Static, so one handler serves every parse of this class, including the readers made for
     * nested audio entries. Replacing it through setUnknownTagHandler affects all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each scalar field is stored as a value, a has-flag and a field-number constant. The flag
     * separates an unset field from one set to its default, such as 0 or null, and only flagged
     * fields are sized, written and printed.
     */
    private final int type;

    private final static int fieldNumberType = 1;
    private final boolean hasType;
    private final int severity;

    private final static int fieldNumberSeverity = 2;
    private final boolean hasSeverity;
    private final int laneClosed;

    private final static int fieldNumberLaneClosed = 3;
    private final boolean hasLaneClosed;
    private final long id;

    private final static int fieldNumberId = 4;
    private final boolean hasId;
    private final String alertId;

    private final static int fieldNumberAlertId = 5;
    private final boolean hasAlertId;
    private final int lat;

    private final static int fieldNumberLat = 6;
    private final boolean hasLat;
    private final int lon;

    private final static int fieldNumberLon = 7;
    private final boolean hasLon;
    private final int delay;

    private final static int fieldNumberDelay = 8;
    private final boolean hasDelay;
    private final int edgeID;

    private final static int fieldNumberEdgeID = 9;
    private final boolean hasEdgeID;
    private final String msg;

    private final static int fieldNumberMsg = 10;
    private final boolean hasMsg;
    private final String crossSt;

    private final static int fieldNumberCrossSt = 11;
    private final boolean hasCrossSt;
    /**
     * Holds the ProtoAudioData entries for field 12. Unlike the scalars it has no has-flag here,
     * so an empty Vector stands for "no entries" and the list is always passed to sizing and
     * writing.
     */
    private final Vector locationAudio;

    // repeated LocationAudio
    private final static int fieldNumberLocationAudio = 12;

    private final Vector streetAudio;

    // repeated StreetAudio
    private final static int fieldNumberStreetAudio = 13;

    /**
     * Starts with every has-flag false and both lists empty, so a message built at once encodes no
     * scalar fields.
     */
    public static ProtoTrafficIncident.Builder newBuilder() {
        return new ProtoTrafficIncident.Builder();
    }

    /**
     * Copies the builder's state field by field. Scalars and String references are fixed from here
     * on, so later setter calls on the same builder do not change this message.
     */
    private ProtoTrafficIncident(ProtoTrafficIncident.Builder builder) {
        type = builder.type;
        hasType = builder.hasType;

        severity = builder.severity;
        hasSeverity = builder.hasSeverity;

        laneClosed = builder.laneClosed;
        hasLaneClosed = builder.hasLaneClosed;

        id = builder.id;
        hasId = builder.hasId;

        alertId = builder.alertId;
        hasAlertId = builder.hasAlertId;

        lat = builder.lat;
        hasLat = builder.hasLat;

        lon = builder.lon;
        hasLon = builder.hasLon;

        delay = builder.delay;
        hasDelay = builder.hasDelay;

        edgeID = builder.edgeID;
        hasEdgeID = builder.hasEdgeID;

        msg = builder.msg;
        hasMsg = builder.hasMsg;

        crossSt = builder.crossSt;
        hasCrossSt = builder.hasCrossSt;

        // The Vector reference is shared with the builder rather than copied. A later
        // addElementLocationAudio on the builder therefore also shows up in this message and in
        // the Vector returned by getLocationAudio.
        locationAudio = builder.locationAudio;

        streetAudio = builder.streetAudio;

    }

    public int getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public int getSeverity() {
        return severity;
    }

    public boolean hasSeverity() {
        return hasSeverity;
    }

    public int getLaneClosed() {
        return laneClosed;
    }

    public boolean hasLaneClosed() {
        return hasLaneClosed;
    }

    public long getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }

    public String getAlertId() {
        return alertId;
    }

    public boolean hasAlertId() {
        return hasAlertId;
    }

    public int getLat() {
        return lat;
    }

    public boolean hasLat() {
        return hasLat;
    }

    public int getLon() {
        return lon;
    }

    public boolean hasLon() {
        return hasLon;
    }

    public int getDelay() {
        return delay;
    }

    public boolean hasDelay() {
        return hasDelay;
    }

    public int getEdgeID() {
        return edgeID;
    }

    public boolean hasEdgeID() {
        return hasEdgeID;
    }

    public String getMsg() {
        return msg;
    }

    public boolean hasMsg() {
        return hasMsg;
    }

    public String getCrossSt() {
        return crossSt;
    }

    public boolean hasCrossSt() {
        return hasCrossSt;
    }

    public Vector getLocationAudio() {
        return locationAudio;
    }

    public Vector getStreetAudio() {
        return streetAudio;
    }

    /**
     * Prints only scalars whose has-flag is set, so a field set to 0 appears while an unset field
     * does not. The two lists are always printed through Vector's own string form, even when
     * empty.
     */
    @Override
    public String toString() {
        String result = "" + this.getClass().getName() + "(";

        if (hasType) {
            result += "type" + " = " + type + "   ";
        }

        if (hasSeverity) {
            result += "severity" + " = " + severity + "   ";
        }

        if (hasLaneClosed) {
            result += "laneClosed" + " = " + laneClosed + "   ";
        }

        if (hasId) {
            result += "id" + " = " + id + "   ";
        }

        if (hasAlertId) {
            result += "alertId" + " = " + alertId + "   ";
        }

        if (hasLat) {
            result += "lat" + " = " + lat + "   ";
        }

        if (hasLon) {
            result += "lon" + " = " + lon + "   ";
        }

        if (hasDelay) {
            result += "delay" + " = " + delay + "   ";
        }

        if (hasEdgeID) {
            result += "edgeID" + " = " + edgeID + "   ";
        }

        if (hasMsg) {
            result += "msg" + " = " + msg + "   ";
        }

        if (hasCrossSt) {
            result += "crossSt" + " = " + crossSt + "   ";
        }

        result += "locationAudio" + " = " + locationAudio + "   ";
        result += "streetAudio" + " = " + streetAudio + "   ";
        result += ")";
        return result;
    }

    /**
     * Returns the encoded byte count of the fields alone, for use before writing. It has to match
     * writeFields exactly: a field counted here but not written, or the reverse, gives a wrong
     * size wherever this message is length-prefixed.
     */
    public int computeSize() {
        int size = 0;
        // The field numbers here are literals, not the constants used by writeFields and parsing,
        // so renumbering a field means changing both places. For example, setDelay(0) sets
        // hasDelay, so computeIntSize(8, 0) is still added.
        if (hasType)
            size += ComputeSizeUtil.computeIntSize(1, type);
        if (hasSeverity)
            size += ComputeSizeUtil.computeIntSize(2, severity);
        if (hasLaneClosed)
            size += ComputeSizeUtil.computeIntSize(3, laneClosed);
        if (hasId)
            size += ComputeSizeUtil.computeLongSize(4, id);
        if (hasAlertId)
            size += ComputeSizeUtil.computeStringSize(5, alertId);
        if (hasLat)
            size += ComputeSizeUtil.computeIntSize(6, lat);
        if (hasLon)
            size += ComputeSizeUtil.computeIntSize(7, lon);
        if (hasDelay)
            size += ComputeSizeUtil.computeIntSize(8, delay);
        if (hasEdgeID)
            size += ComputeSizeUtil.computeIntSize(9, edgeID);
        if (hasMsg)
            size += ComputeSizeUtil.computeStringSize(10, msg);
        if (hasCrossSt)
            size += ComputeSizeUtil.computeStringSize(11, crossSt);

        // message fields
        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Sizes the two repeated fields. The arguments match those of the writeList calls in
     * writeFields, which keeps the computed size and the written bytes in step.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        size += ComputeSizeUtil.computeListSize(fieldNumberLocationAudio, 8, locationAudio);
        size += ComputeSizeUtil.computeListSize(fieldNumberStreetAudio, 8, streetAudio);
        return size;
    }

    /**
     * Writes the set scalars in ascending field-number order, then all entries of field 12
     * followed by all entries of field 13. The checks here mirror computeSize one for one.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasType)
            outputWriter.writeInt(fieldNumberType, type);
        if (hasSeverity)
            outputWriter.writeInt(fieldNumberSeverity, severity);
        if (hasLaneClosed)
            outputWriter.writeInt(fieldNumberLaneClosed, laneClosed);
        if (hasId)
            outputWriter.writeLong(fieldNumberId, id);
        if (hasAlertId)
            outputWriter.writeString(fieldNumberAlertId, alertId);
        if (hasLat)
            outputWriter.writeInt(fieldNumberLat, lat);
        if (hasLon)
            outputWriter.writeInt(fieldNumberLon, lon);
        if (hasDelay)
            outputWriter.writeInt(fieldNumberDelay, delay);
        if (hasEdgeID)
            outputWriter.writeInt(fieldNumberEdgeID, edgeID);
        if (hasMsg)
            outputWriter.writeString(fieldNumberMsg, msg);
        if (hasCrossSt)
            outputWriter.writeString(fieldNumberCrossSt, crossSt);

        outputWriter.writeList(fieldNumberLocationAudio, 8, locationAudio);
        outputWriter.writeList(fieldNumberStreetAudio, 8, streetAudio);
    }

    /**
     * Reads field numbers one after another and lets populateBuilderWithField fill the builder for
     * each. Fields may arrive in any order; for a scalar seen twice the setter runs twice, so the
     * last value wins.
     */
    static ProtoTrafficIncident parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        ProtoTrafficIncident.Builder messageBuilder = newBuilder();

        // A field number of 0 or less ends the message, which for a byte array or a bounded stream
        // is where the input runs out.
        while (fieldNumber > 0) {
            // default: call the unknown tag handler
            if (!populateBuilderWithField(reader, messageBuilder, fieldNumber)) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        // Fields absent from the input keep their has-flag false and default value, and absent
        // lists stay empty.
        return messageBuilder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true when the field number belongs to this message and its value was read into the
     * builder. On false nothing has been read for the field, and the caller must consume its
     * content so that the next tag is read from the right place.
     */
    static boolean populateBuilderWithField(InputReader reader, ProtoTrafficIncident.Builder messageBuilder,
            int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case fieldNumberType:
                 {
                    int value = reader.readInt(fieldNumberType);
                    messageBuilder.setType(value);
                }
                break;
            case fieldNumberSeverity:
                 {
                    int value = reader.readInt(fieldNumberSeverity);
                    messageBuilder.setSeverity(value);
                }
                break;
            case fieldNumberLaneClosed:
                 {
                    int value = reader.readInt(fieldNumberLaneClosed);
                    messageBuilder.setLaneClosed(value);
                }
                break;
            case fieldNumberId:
                 {
                    // Field 4 is the only one read as a long, matching computeLongSize and
                    // writeLong on the output side.
                    long value = reader.readLong(fieldNumberId);
                    messageBuilder.setId(value);
                }
                break;
            case fieldNumberAlertId:
                 {
                    String value = reader.readString(fieldNumberAlertId);
                    messageBuilder.setAlertId(value);
                }
                break;
            case fieldNumberLat:
                 {
                    int value = reader.readInt(fieldNumberLat);
                    messageBuilder.setLat(value);
                }
                break;
            case fieldNumberLon:
                 {
                    int value = reader.readInt(fieldNumberLon);
                    messageBuilder.setLon(value);
                }
                break;
            case fieldNumberDelay:
                 {
                    int value = reader.readInt(fieldNumberDelay);
                    messageBuilder.setDelay(value);
                }
                break;
            case fieldNumberEdgeID:
                 {
                    int value = reader.readInt(fieldNumberEdgeID);
                    messageBuilder.setEdgeID(value);
                }
                break;
            case fieldNumberMsg:
                 {
                    String value = reader.readString(fieldNumberMsg);
                    messageBuilder.setMsg(value);
                }
                break;
            case fieldNumberCrossSt:
                 {
                    String value = reader.readString(fieldNumberCrossSt);
                    messageBuilder.setCrossSt(value);
                }
                break;
            // Each occurrence of field 12 appends entries and never replaces earlier ones, so
            // entries spread over several tags end up in one list in the order read.
            case fieldNumberLocationAudio:
                 {
                    // Gives the raw bytes of each nested message, and each is decoded here with
                    // its own InputReader.
                    Vector messages = reader.readMessages(fieldNumberLocationAudio);
                    for (int i = 0; i < messages.size(); i++) {
                        byte[] data = (byte[])(byte[])messages.elementAt(i);
                        ProtoAudioData.Builder subBuilder = ProtoAudioData.newBuilder();
                        // Uses the class's static handler as it stands at this moment, so a
                        // handler set earlier also covers unknown tags inside nested audio
                        // entries.
                        InputReader subReader = new InputReader(data, unknownTagHandler);
                        int subFieldNumber = -1;
                        boolean unknownFieldFound = true;
                        // Reads fields until a field number of 0 or less ends the nested
                        // message. As in parseFields, the content of a field number
                        // ProtoAudioData does not handle is read and dropped. The entry is built
                        // from whatever was read up to that point.
                        while (unknownFieldFound) {
                            subFieldNumber = getNextFieldNumber(subReader);
                            unknownFieldFound = subFieldNumber > 0;
                            if (unknownFieldFound && !ProtoAudioData.populateBuilderWithField(subReader, subBuilder,
                                    subFieldNumber)) {
                                subReader.getPreviousTagDataTypeAndReadContent();
                            }
                        }

                        // Appends to the builder's list, which the built message later shares.
                        messageBuilder.addElementLocationAudio(subBuilder.build());
                    }
                }
                break;
            // Same decoding as for field 12, but the entries go to the second list.
            case fieldNumberStreetAudio:
                 {
                    Vector messages = reader.readMessages(fieldNumberStreetAudio);
                    for (int i = 0; i < messages.size(); i++) {
                        byte[] data = (byte[])(byte[])messages.elementAt(i);
                        ProtoAudioData.Builder subBuilder = ProtoAudioData.newBuilder();
                        InputReader subReader = new InputReader(data, unknownTagHandler);
                        int subFieldNumber = -1;
                        boolean unknownFieldFound = true;
                        // Reads fields until a field number of 0 or less ends the nested
                        // message. As in parseFields, the content of a field number
                        // ProtoAudioData does not handle is read and dropped.
                        while (unknownFieldFound) {
                            subFieldNumber = getNextFieldNumber(subReader);
                            unknownFieldFound = subFieldNumber > 0;
                            if (unknownFieldFound && !ProtoAudioData.populateBuilderWithField(subReader, subBuilder,
                                    subFieldNumber)) {
                                subReader.getPreviousTagDataTypeAndReadContent();
                            }
                        }

                        messageBuilder.addElementStreetAudio(subBuilder.build());
                    }
                }
                break;
            // Unknown field numbers are not stored. Returning false makes parseFields or the
            // caller read and drop the content.
            default:
                fieldFound = false;
                break;
        }
        return fieldFound;
    }

    /**
     * Changes the handler for all later parses of this class on every thread, not for one message.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficIncident.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Decodes a whole byte array as one message; parsing ends when no further field number can be
     * read.
     */
    public static ProtoTrafficIncident parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Reads the stream until parsing finds a field number of 0 or less, so the stream should hold
     * this one message only.
     */
    public static ProtoTrafficIncident parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first, then parses through a DelimitedInputStream built with that
     * length. This lets several length-prefixed messages sit one after another in the same stream,
     * one per call.
     */
    public static ProtoTrafficIncident parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
     * Collects values until build(). Each setter returns the builder so calls can be chained, and
     * the builder can go on being used after build.
     */
    public static class Builder {

        private int type;
        private boolean hasType = false;

        private int severity;
        private boolean hasSeverity = false;

        private int laneClosed;
        private boolean hasLaneClosed = false;

        private long id;
        private boolean hasId = false;

        private String alertId;
        private boolean hasAlertId = false;

        private int lat;
        private boolean hasLat = false;

        private int lon;
        private boolean hasLon = false;

        private int delay;
        private boolean hasDelay = false;

        private int edgeID;
        private boolean hasEdgeID = false;

        private String msg;
        private boolean hasMsg = false;

        private String crossSt;
        private boolean hasCrossSt = false;

        /**
         * Starts empty, so a message built without any entries has an empty list, never a null
         * one.
         */
        private Vector locationAudio =
                new Vector();
        private boolean hasLocationAudio = false;

        private Vector streetAudio =
                new Vector();
        private boolean hasStreetAudio = false;

        private Builder() {}

        /**
         * Sets the flag whatever the value, so setType(0) still leads to field 1 being encoded.
         */
        public ProtoTrafficIncident.Builder setType(int type) {
            this.type = type;
            this.hasType = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setSeverity(int severity) {
            this.severity = severity;
            this.hasSeverity = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setLaneClosed(int laneClosed) {
            this.laneClosed = laneClosed;
            this.hasLaneClosed = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setId(long id) {
            this.id = id;
            this.hasId = true;
            return this;
        }

        /**
         * The has-flag is set even for a null argument, so encoding then hands null to the writer.
         */
        public ProtoTrafficIncident.Builder setAlertId(String alertId) {
            this.alertId = alertId;
            this.hasAlertId = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setLat(int lat) {
            this.lat = lat;
            this.hasLat = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setLon(int lon) {
            this.lon = lon;
            this.hasLon = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setDelay(int delay) {
            this.delay = delay;
            this.hasDelay = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setEdgeID(int edgeID) {
            this.edgeID = edgeID;
            this.hasEdgeID = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setMsg(String msg) {
            this.msg = msg;
            this.hasMsg = true;
            return this;
        }

        public ProtoTrafficIncident.Builder setCrossSt(String crossSt) {
            this.crossSt = crossSt;
            this.hasCrossSt = true;
            return this;
        }

        /**
         * Replaces the whole list with the given Vector, dropping earlier entries. The builder
         * keeps using that same Vector object, so later addElementLocationAudio calls append to
         * the caller's Vector.
         */
        public ProtoTrafficIncident.Builder setLocationAudio(Vector locationAudio) {
            if (!hasLocationAudio)
                hasLocationAudio = true;
            this.locationAudio = locationAudio;
            return this;
        }

        /**
         * Adds one entry to the end of the current Vector; entries keep the order of these calls.
         */
        public ProtoTrafficIncident.Builder addElementLocationAudio(ProtoAudioData locationAudio) {
            if (!hasLocationAudio)
                hasLocationAudio = true;
            this.locationAudio.addElement(locationAudio);
            return this;
        }

        public ProtoTrafficIncident.Builder setStreetAudio(Vector streetAudio) {
            if (!hasStreetAudio)
                hasStreetAudio = true;
            this.streetAudio = streetAudio;
            return this;
        }

        public ProtoTrafficIncident.Builder addElementStreetAudio(ProtoAudioData streetAudio) {
            if (!hasStreetAudio)
                hasStreetAudio = true;
            this.streetAudio.addElement(streetAudio);
            return this;
        }

        /**
         * Each call makes a new message. Messages built from the same builder share its two
         * Vectors but each keeps its own scalar values.
         */
        public ProtoTrafficIncident build() {
            return new ProtoTrafficIncident(this);
        }
    }
}
