/*
 * Holds one routes response as protocol buffer fields and turns it into bytes and back using the
 * javame protobuf runtime. Values are set on the nested Builder, and build turns them into an
 * immutable instance. computeSize then counts the bytes that writeFields emits. Parsing runs the
 * other way: parseFrom or parseDelimitedFrom creates an InputReader, parseFields loops over field
 * numbers, and populateBuilderWithField decodes each one into a Builder. Each optional field pairs
 * a value with a has-flag that decides whether it is sized, written and printed, while the map
 * tile list has no flag here and is always handled. Embedded messages are decoded by passing their
 * bytes to the embedded type's own populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoRoutesResp extends AbstractOutputWriter {
    /**
     * Used by every parse this class starts, including the readers built for embedded messages
     * inside populateBuilderWithField. Replaced through setUnknownTagHandler.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field is stored as a value, a static field number used as its wire tag, and a has-flag
     * copied from the Builder. When the flag is false, ints read back as 0 and strings and
     * messages as null.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final java.lang.String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final java.lang.String interStreetName;
    private static final int fieldNumberInterStreetName = 3;
    private final boolean hasInterStreetName;
    private final ProtoMultiRoute multiRoutes;
    private static final int fieldNumberMultiRoutes = 4;
    private final boolean hasMultiRoutes;
    private final ProtoRouteAudio routeAudio;
    private static final int fieldNumberRouteAudio = 5;
    private final boolean hasRouteAudio;
    /**
     * Repeated ProtoMapTile elements with no has-flag on this class, so the Vector is passed to
     * the size and write code even when it is empty.
     */
    private final java.util.Vector mapTiles;
    private static final int fieldNumberMapTiles = 6;
    private final ProtoSPT spt;
    private static final int fieldNumberSpt = 7;
    private final boolean hasSpt;
    private final ProtoStop geocodeStop;
    private static final int fieldNumberGeocodeStop = 8;
    private final boolean hasGeocodeStop;
    private final java.lang.String navSessionID;
    private static final int fieldNumberNavSessionID = 9;
    private final boolean hasNavSessionID;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every value and flag from the builder. The mapTiles Vector is assigned by reference,
     * so tiles added to the same Builder after build also appear in this instance. The Builder's
     * hasMapTiles flag is not carried over.
     */
    private ProtoRoutesResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.interStreetName = builder.interStreetName;
        this.hasInterStreetName = builder.hasInterStreetName;
        this.multiRoutes = builder.multiRoutes;
        this.hasMultiRoutes = builder.hasMultiRoutes;
        this.routeAudio = builder.routeAudio;
        this.hasRouteAudio = builder.hasRouteAudio;
        this.mapTiles = builder.mapTiles;
        this.spt = builder.spt;
        this.hasSpt = builder.hasSpt;
        this.geocodeStop = builder.geocodeStop;
        this.hasGeocodeStop = builder.hasGeocodeStop;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    /**
     * Returns 0 both when status was never set and when it was set to 0; hasStatus tells the two
     * apart.
     */
    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Returns null when no error message was set or parsed.
     */
    public java.lang.String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public java.lang.String getInterStreetName() {
        return interStreetName;
    }

    public boolean hasInterStreetName() {
        return hasInterStreetName;
    }

    public ProtoMultiRoute getMultiRoutes() {
        return multiRoutes;
    }

    public boolean hasMultiRoutes() {
        return hasMultiRoutes;
    }

    public ProtoRouteAudio getRouteAudio() {
        return routeAudio;
    }

    public boolean hasRouteAudio() {
        return hasRouteAudio;
    }

    /**
     * Returns the Vector held by this message, not a copy, so adding or removing elements through
     * it changes what computeSize counts and writeFields writes.
     */
    public java.util.Vector getMapTiles() {
        return mapTiles;
    }

    public ProtoSPT getSpt() {
        return spt;
    }

    public boolean hasSpt() {
        return hasSpt;
    }

    public ProtoStop getGeocodeStop() {
        return geocodeStop;
    }

    public boolean hasGeocodeStop() {
        return hasGeocodeStop;
    }

    public java.lang.String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    @Override
    public java.lang.String toString() {
        // Builds the text by concatenation. It lists only fields whose has-flag is true, plus
        // mapTiles in every case, and puts three spaces after each. Embedded messages and the
        // Vector are printed through their own toString.
        java.lang.String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasStatus) retValue += "status = " + status + "   ";
        if (hasErrorMessage) retValue += "errorMessage = " + errorMessage + "   ";
        if (hasInterStreetName) retValue += "interStreetName = " + interStreetName + "   ";
        if (hasMultiRoutes) retValue += "multiRoutes = " + multiRoutes + "   ";
        if (hasRouteAudio) retValue += "routeAudio = " + routeAudio + "   ";
        retValue += "mapTiles = " + mapTiles + "   ";
        if (hasSpt) retValue += "spt = " + spt + "   ";
        if (hasGeocodeStop) retValue += "geocodeStop = " + geocodeStop + "   ";
        if (hasNavSessionID) retValue += "navSessionID = " + navSessionID + "   ";
        retValue += ")";
        return retValue;
    }

    /**
     * Returns the byte count that writeFields produces, which a parent message uses as the length
     * prefix of an embedded copy. Because the parts are summed, the order of terms here need not
     * match the write order.
     */
    public int computeSize() {
        int size = 0;

        // Example: status 1 as field 1 costs one tag byte plus one varint byte, so size grows by
        // 2.
        if (hasStatus) size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        if (hasErrorMessage) size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        if (hasInterStreetName) size += ComputeSizeUtil.computeStringSize(fieldNumberInterStreetName, interStreetName);
        if (hasNavSessionID) size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Each set embedded message adds its own computeSize plus the tag and length prefix that
     * computeMessageSize accounts for. Those nested sizes are computed again when writeFields
     * runs.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        if (hasMultiRoutes) size += ComputeSizeUtil.computeMessageSize(fieldNumberMultiRoutes, multiRoutes.computeSize());
        if (hasRouteAudio) size += ComputeSizeUtil.computeMessageSize(fieldNumberRouteAudio, routeAudio.computeSize());
        // Counted unconditionally, with the same 8 that writeFields passes to writeList, so the
        // list's counted size and its written bytes come from identical arguments.
        size += ComputeSizeUtil.computeListSize(fieldNumberMapTiles, 8, mapTiles);
        if (hasSpt) size += ComputeSizeUtil.computeMessageSize(fieldNumberSpt, spt.computeSize());
        if (hasGeocodeStop) size += ComputeSizeUtil.computeMessageSize(fieldNumberGeocodeStop, geocodeStop.computeSize());

        return size;
    }

    /**
     * Emits fields in ascending field-number order, which fixes the byte order of the output. Each
     * set embedded message is written as a tag and a length taken from its computeSize, followed
     * by its own fields, so that length has to equal what its writeFields produces.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) writer.writeInt(fieldNumberStatus, status);
        if (hasErrorMessage) writer.writeString(fieldNumberErrorMessage, errorMessage);
        if (hasInterStreetName) writer.writeString(fieldNumberInterStreetName, interStreetName);
        if (hasMultiRoutes) {
            writer.writeMessage(fieldNumberMultiRoutes, multiRoutes.computeSize());
            multiRoutes.writeFields(writer);
        }
        if (hasRouteAudio) {
            writer.writeMessage(fieldNumberRouteAudio, routeAudio.computeSize());
            routeAudio.writeFields(writer);
        }
        // Written whether or not any tile was added, matching the unconditional count in
        // computeNestedMessageSize.
        writer.writeList(fieldNumberMapTiles, 8, mapTiles);
        if (hasSpt) {
            writer.writeMessage(fieldNumberSpt, spt.computeSize());
            spt.writeFields(writer);
        }
        if (hasGeocodeStop) {
            writer.writeMessage(fieldNumberGeocodeStop, geocodeStop.computeSize());
            geocodeStop.writeFields(writer);
        }
        // Written last, after the embedded messages, although computeSize counts it with the
        // scalar and string fields.
        if (hasNavSessionID) writer.writeString(fieldNumberNavSessionID, navSessionID);
    }

    /**
     * Reads field numbers until getNextFieldNumber yields 0 or less, decoding each one into a
     * fresh Builder. For a number that populateBuilderWithField does not recognise, the reader
     * consumes that field's content so the next number can be read. Fields absent from the input
     * keep the Builder defaults.
     */
    static ProtoRoutesResp parseFields(InputReader inputReader) throws IOException {
        int tag = getNextFieldNumber(inputReader);
        ProtoRoutesResp.Builder builder = newBuilder();

        while (tag > 0) {
            boolean success = populateBuilderWithField(inputReader, builder, tag);
            if (!success) inputReader.getPreviousTagDataTypeAndReadContent();
            tag = getNextFieldNumber(inputReader);
        }
        ProtoRoutesResp retValue = builder.build();
        return retValue;
    }

    /**
     * Delegates to the reader. The nested-message loops in populateBuilderWithField use it too, so
     * every loop fetches field numbers the same way.
     */
    static int getNextFieldNumber(InputReader inputReader) throws java.io.IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Decodes the field for tag into the builder and returns true, or returns false for a number
     * not listed, leaving the caller to skip that field. Package-private and static so that the
     * same decoding can be invoked on a Builder without an instance of this class.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoRoutesResp.Builder builder, int tag) throws IOException {
        switch (tag) {
            case fieldNumberStatus:
                int status = inputReader.readInt(tag);
                builder.setStatus(status);
                break;
            case fieldNumberErrorMessage:
                java.lang.String errorMessage = inputReader.readString(tag);
                builder.setErrorMessage(errorMessage);
                break;
            case fieldNumberInterStreetName:
                java.lang.String interStreetName = inputReader.readString(tag);
                builder.setInterStreetName(interStreetName);
                break;
            case fieldNumberMultiRoutes:
                // readMessages gives the embedded bytes as a Vector of byte arrays, and each
                // element gets its own InputReader. Since setMultiRoutes replaces any earlier
                // value, only the second of two entries is kept.
                java.util.Vector multiRoutesBytes = inputReader.readMessages(fieldNumberMultiRoutes);
                for (int i = 0; i < multiRoutesBytes.size(); i++) {
                    InputReader inputReaderMultiRoutes;
                    // The nested reader uses this class's handler, not any handler set on
                    // ProtoMultiRoute.
                    inputReaderMultiRoutes = new InputReader((byte[]) multiRoutesBytes.elementAt(i), unknownTagHandler);
                    ProtoMultiRoute.Builder builderMultiRoutes = ProtoMultiRoute.newBuilder();
                    int tagMultiRoutes = -1;
                    boolean successMultiRoutes = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoMultiRoute does not
                    // handle is read and dropped. That tag's content is not handed to
                    // getPreviousTagDataTypeAndReadContent here.
                    while (successMultiRoutes) {
                        tagMultiRoutes = getNextFieldNumber(inputReaderMultiRoutes);
                        successMultiRoutes = tagMultiRoutes > 0;
                        if (successMultiRoutes && !ProtoMultiRoute.populateBuilderWithField(inputReaderMultiRoutes, builderMultiRoutes, tagMultiRoutes)) {
                            inputReaderMultiRoutes.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    ProtoMultiRoute nestedObjectMultiRoutes;
                    nestedObjectMultiRoutes = builderMultiRoutes.build();
                    builder.setMultiRoutes(nestedObjectMultiRoutes);
                }
                break;
            case fieldNumberRouteAudio:
                // Same pattern as multiRoutes: each element is decoded through
                // ProtoRouteAudio.populateBuilderWithField, and the last one set is kept.
                java.util.Vector routeAudioBytes = inputReader.readMessages(fieldNumberRouteAudio);
                for (int i = 0; i < routeAudioBytes.size(); i++) {
                    InputReader inputReaderRouteAudio;
                    inputReaderRouteAudio = new InputReader((byte[]) routeAudioBytes.elementAt(i), unknownTagHandler);
                    ProtoRouteAudio.Builder builderRouteAudio = ProtoRouteAudio.newBuilder();
                    int tagRouteAudio = -1;
                    boolean successRouteAudio = true;
                    while (successRouteAudio) {
                        tagRouteAudio = getNextFieldNumber(inputReaderRouteAudio);
                        successRouteAudio = tagRouteAudio > 0;
                        if (successRouteAudio && !ProtoRouteAudio.populateBuilderWithField(inputReaderRouteAudio, builderRouteAudio, tagRouteAudio)) {
                            inputReaderRouteAudio.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    ProtoRouteAudio nestedObjectRouteAudio;
                    nestedObjectRouteAudio = builderRouteAudio.build();
                    builder.setRouteAudio(nestedObjectRouteAudio);
                }
                break;
            case fieldNumberMapTiles:
                // Unlike the singular message fields, each decoded tile is appended with
                // addElementMapTiles, so three elements here give three tiles in the list.
                java.util.Vector mapTilesBytes = inputReader.readMessages(fieldNumberMapTiles);
                for (int i = 0; i < mapTilesBytes.size(); i++) {
                    InputReader inputReaderMapTiles;
                    inputReaderMapTiles = new InputReader((byte[]) mapTilesBytes.elementAt(i), unknownTagHandler);
                    ProtoMapTile.Builder builderMapTiles = ProtoMapTile.newBuilder();
                    int tagMapTiles = -1;
                    boolean successMapTiles = true;
                    while (successMapTiles) {
                        tagMapTiles = getNextFieldNumber(inputReaderMapTiles);
                        successMapTiles = tagMapTiles > 0;
                        if (successMapTiles && !ProtoMapTile.populateBuilderWithField(inputReaderMapTiles, builderMapTiles, tagMapTiles)) {
                            inputReaderMapTiles.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    ProtoMapTile nestedObjectMapTiles;
                    nestedObjectMapTiles = builderMapTiles.build();
                    builder.addElementMapTiles(nestedObjectMapTiles);
                }
                break;
            case fieldNumberSpt:
                // Decoded through ProtoSPT.populateBuilderWithField; a later element replaces an
                // earlier one through setSpt.
                java.util.Vector sptBytes = inputReader.readMessages(fieldNumberSpt);
                for (int i = 0; i < sptBytes.size(); i++) {
                    InputReader inputReaderSpt;
                    inputReaderSpt = new InputReader((byte[]) sptBytes.elementAt(i), unknownTagHandler);
                    ProtoSPT.Builder builderSpt = ProtoSPT.newBuilder();
                    int tagSpt = -1;
                    boolean successSpt = true;
                    while (successSpt) {
                        tagSpt = getNextFieldNumber(inputReaderSpt);
                        successSpt = tagSpt > 0;
                        if (successSpt && !ProtoSPT.populateBuilderWithField(inputReaderSpt, builderSpt, tagSpt)) {
                            inputReaderSpt.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    ProtoSPT nestedObjectSpt;
                    nestedObjectSpt = builderSpt.build();
                    builder.setSpt(nestedObjectSpt);
                }
                break;
            case fieldNumberGeocodeStop:
                // Decoded through ProtoStop.populateBuilderWithField; a later element replaces an
                // earlier one through setGeocodeStop.
                java.util.Vector geocodeStopBytes = inputReader.readMessages(fieldNumberGeocodeStop);
                for (int i = 0; i < geocodeStopBytes.size(); i++) {
                    InputReader inputReaderGeocodeStop;
                    inputReaderGeocodeStop = new InputReader((byte[]) geocodeStopBytes.elementAt(i), unknownTagHandler);
                    ProtoStop.Builder builderGeocodeStop = ProtoStop.newBuilder();
                    int tagGeocodeStop = -1;
                    boolean successGeocodeStop = true;
                    while (successGeocodeStop) {
                        tagGeocodeStop = getNextFieldNumber(inputReaderGeocodeStop);
                        successGeocodeStop = tagGeocodeStop > 0;
                        if (successGeocodeStop && !ProtoStop.populateBuilderWithField(inputReaderGeocodeStop, builderGeocodeStop, tagGeocodeStop)) {
                            inputReaderGeocodeStop.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    ProtoStop nestedObjectGeocodeStop;
                    nestedObjectGeocodeStop = builderGeocodeStop.build();
                    builder.setGeocodeStop(nestedObjectGeocodeStop);
                }
                break;
            case fieldNumberNavSessionID:
                java.lang.String navSessionID = inputReader.readString(tag);
                builder.setNavSessionID(navSessionID);
                break;
            // Any number other than 1 to 9 lands here and makes the calling loop skip the field.
            default:
                return (false);
        }
        return true;
    }

    /**
     * Changes a static field that every later parse of this class reads, including the nested
     * readers created in populateBuilderWithField. It does not change the handler that other
     * message classes use in their own parseFrom.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoRoutesResp.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the whole array as one message, stopping when the reader reports no further positive
     * field number.
     */
    public static ProtoRoutesResp parseFrom(byte[] byteArray) throws java.io.IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        ProtoRoutesResp parsedObject = parseFields(inputReader);
        return parsedObject;
    }

    /**
     * Reads until field numbers run out, so any bytes after this message in the stream would be
     * parsed as its fields; parseDelimitedFrom handles streams that carry more data.
     */
    public static ProtoRoutesResp parseFrom(java.io.InputStream inputStream) throws java.io.IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        ProtoRoutesResp parsedObject = parseFields(inputReader);
        return parsedObject;
    }

    public static ProtoRoutesResp parseDelimitedFrom(java.io.InputStream inputStream) throws java.io.IOException {
        // Reads the length prefix first, then parses from a DelimitedInputStream built with that
        // size, so length-prefixed messages in one stream can be read one after another.
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        ProtoRoutesResp parsedObject = parseFields(inputReader);
        return parsedObject;
    }

    /**
     * Mutable collector used both by callers and by parseFields. Each setter stores the value,
     * sets its has-flag and returns the Builder for chaining.
     */
    public static class Builder {
        /**
         * Defaults for fields never set are 0, null and an empty Vector, with every has-flag
         * false.
         */
        private int status = 0;
        private boolean hasStatus = false;
        private java.lang.String errorMessage = null;
        private boolean hasErrorMessage = false;
        private java.lang.String interStreetName = null;
        private boolean hasInterStreetName = false;
        private ProtoMultiRoute multiRoutes = null;
        private boolean hasMultiRoutes = false;
        private ProtoRouteAudio routeAudio = null;
        private boolean hasRouteAudio = false;
        private java.util.Vector mapTiles = new java.util.Vector();
        private boolean hasMapTiles = false;
        private ProtoSPT spt = null;
        private boolean hasSpt = false;
        private ProtoStop geocodeStop = null;
        private boolean hasGeocodeStop = false;
        private java.lang.String navSessionID = null;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        /**
         * Sets hasStatus even for 0. So setStatus(0) makes writeFields emit field 1 with value 0,
         * whereas never calling it leaves field 1 out.
         */
        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        /**
         * Sets the flag whatever value is passed, including null.
         */
        public Builder setErrorMessage(java.lang.String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public Builder setInterStreetName(java.lang.String interStreetName) {
            this.interStreetName = interStreetName;
            this.hasInterStreetName = true;
            return this;
        }

        /**
         * Replaces any earlier value. Parsing calls it once per embedded element, so the last one
         * is kept.
         */
        public Builder setMultiRoutes(ProtoMultiRoute multiRoutes) {
            this.multiRoutes = multiRoutes;
            this.hasMultiRoutes = true;
            return this;
        }

        public Builder setRouteAudio(ProtoRouteAudio routeAudio) {
            this.routeAudio = routeAudio;
            this.hasRouteAudio = true;
            return this;
        }

        /**
         * Replaces the Builder's Vector with the caller's own object. Later addElementMapTiles
         * calls and any message built afterwards then use that same caller-held Vector.
         */
        public Builder setMapTiles(java.util.Vector mapTiles) {
            if (!this.hasMapTiles) {
                this.hasMapTiles = true;
            }
            this.mapTiles = mapTiles;
            return this;
        }

        /**
         * Appends to whichever Vector is current: the Builder's initial one, or one passed to
         * setMapTiles.
         */
        public Builder addElementMapTiles(ProtoMapTile elementMapTiles) {
            if (!this.hasMapTiles) {
                this.hasMapTiles = true;
            }
            this.mapTiles.addElement(elementMapTiles);
            return this;
        }

        public Builder setSpt(ProtoSPT spt) {
            this.spt = spt;
            this.hasSpt = true;
            return this;
        }

        public Builder setGeocodeStop(ProtoStop geocodeStop) {
            this.geocodeStop = geocodeStop;
            this.hasGeocodeStop = true;
            return this;
        }

        public Builder setNavSessionID(java.lang.String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * May be called more than once. Each result copies the current scalar values, but all
         * results share the Builder's current mapTiles Vector.
         */
        public ProtoRoutesResp build() {
            return new ProtoRoutesResp(this);
        }
    }
}
