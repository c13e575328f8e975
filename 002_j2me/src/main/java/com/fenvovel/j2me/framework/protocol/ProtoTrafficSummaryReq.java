/*
 * Holds a traffic summary request with a route path id, segment and edge indexes, a fake traffic
 * data flag, a repeated list of alert id strings and a navigation session id, and converts it to
 * and from the protobuf wire form. Instances come only from Builder, filled either by hand or by
 * parseFields through populateBuilderWithField. computeSize and writeFields test the same presence
 * flags in the same field order, so the computed length matches what is written. One static
 * unknown-tag handler is shared by every parse of this class.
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

public final class ProtoTrafficSummaryReq extends AbstractOutputWriter {
    /**
     * Static and shared, so setUnknownTagHandler changes the handling of unknown fields for every
     * later parse of this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int routePathId;
    private static final int fieldNumberRoutePathId = 1;
    /**
     * Each scalar field has a presence flag that only its builder setter sets, so a field set to 0
     * is still written, while an unset one is left out and its getter returns the Java default.
     */
    private final boolean hasRoutePathId;

    private final int segmentIndex;
    private static final int fieldNumberSegmentIndex = 2;
    private final boolean hasSegmentIndex;

    private final int edgeIndex;
    private static final int fieldNumberEdgeIndex = 3;
    private final boolean hasEdgeIndex;

    /**
     * Written whenever its flag is set, so an explicit false is sent just as true is.
     */
    private final boolean useFakeTrafficData;
    private static final int fieldNumberUseFakeTrafficData = 4;
    private final boolean hasUseFakeTrafficData;

    /**
     * Repeated string field with no presence flag, so it is always passed to size, write and
     * toString. Each occurrence of field 5 in the input appends one string in arrival order.
     */
    private final Vector alertID;
    private static final int fieldNumberAlertID = 5;

    /**
     * Stays null until set; the presence flag, not a null check, decides whether it is sized and
     * written.
     */
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 6;
    private final boolean hasNavSessionID;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoTrafficSummaryReq(Builder builder) {
        this.routePathId = builder.routePathId;
        this.hasRoutePathId = builder.hasRoutePathId;
        this.segmentIndex = builder.segmentIndex;
        this.hasSegmentIndex = builder.hasSegmentIndex;
        this.edgeIndex = builder.edgeIndex;
        this.hasEdgeIndex = builder.hasEdgeIndex;
        this.useFakeTrafficData = builder.useFakeTrafficData;
        this.hasUseFakeTrafficData = builder.hasUseFakeTrafficData;
        // The Vector is taken by reference, so alert ids added to the same builder after build()
        // also appear in this message.
        this.alertID = builder.alertID;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public int getRoutePathId() {
        return routePathId;
    }

    public boolean hasRoutePathId() {
        return hasRoutePathId;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public boolean hasSegmentIndex() {
        return hasSegmentIndex;
    }

    public int getEdgeIndex() {
        return edgeIndex;
    }

    public boolean hasEdgeIndex() {
        return hasEdgeIndex;
    }

    public boolean getUseFakeTrafficData() {
        return useFakeTrafficData;
    }

    public boolean hasUseFakeTrafficData() {
        return hasUseFakeTrafficData;
    }

    /**
     * Returns the stored Vector itself, which holds String elements when filled by the parser or
     * by addElementAlertID.
     */
    public Vector getAlertID() {
        return alertID;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Shows only fields whose flag is set, except the alert id list, which always appears in the
     * Vector's string form.
     */
    public String toString() {
        String output = "";
        output += this.getClass().getName() + "(";
        if (hasRoutePathId) {
            output += "routePathId = " + routePathId + "   ";
        }
        if (hasSegmentIndex) {
            output += "segmentIndex = " + segmentIndex + "   ";
        }
        if (hasEdgeIndex) {
            output += "edgeIndex = " + edgeIndex + "   ";
        }
        if (hasUseFakeTrafficData) {
            output += "useFakeTrafficData = " + useFakeTrafficData + "   ";
        }
        output += "alertID = " + alertID + "   ";
        if (hasNavSessionID) {
            output += "navSessionID = " + navSessionID + "   ";
        }
        output += ")";
        return output;
    }

    /**
     * Sums the encoded length of each present field in field-number order; under standard protobuf
     * varint encoding, routePathId = 300 in field 1 takes one tag byte plus two value bytes, 3 in
     * all.
     */
    public int computeSize() {
	    int size = 0;
	    if (hasRoutePathId) {
	        size += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId);
	    }
	    if (hasSegmentIndex) {
	        size += ComputeSizeUtil.computeIntSize(fieldNumberSegmentIndex, segmentIndex);
	    }
	    if (hasEdgeIndex) {
	        size += ComputeSizeUtil.computeIntSize(fieldNumberEdgeIndex, edgeIndex);
	    }
	    // Once its flag is set, the boolean field costs the same whether it is true or false.
	    if (hasUseFakeTrafficData) {
	        size += ComputeSizeUtil.computeBooleanSize(fieldNumberUseFakeTrafficData, useFakeTrafficData);
	    }
	    // 1 marks the list elements as strings
	    size += ComputeSizeUtil.computeListSize(fieldNumberAlertID, 1, alertID);
	    // The session id's length depends on its encoded text, so it is left to computeStringSize.
	    if (hasNavSessionID) {
	        size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
	    }
	    // Adds nothing here because no field of this message is a nested message, and
	    // computeNestedMessageSize always returns 0.
	    size += computeNestedMessageSize();
	    return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Must stay in step with computeSize, using the same flags and the same field order, so the
     * size reported beforehand matches the bytes.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasRoutePathId) {
            writer.writeInt(fieldNumberRoutePathId, routePathId);
        }
        if (hasSegmentIndex) {
            writer.writeInt(fieldNumberSegmentIndex, segmentIndex);
        }
        if (hasEdgeIndex) {
            writer.writeInt(fieldNumberEdgeIndex, edgeIndex);
        }
        if (hasUseFakeTrafficData) {
            writer.writeBoolean(fieldNumberUseFakeTrafficData, useFakeTrafficData);
        }
        writer.writeList(fieldNumberAlertID, 1, alertID);
        if (hasNavSessionID) {
            writer.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Reads field numbers until the reader yields zero or less, handing each to
     * populateBuilderWithField and skipping those it rejects, then builds once at the end.
     */
    static ProtoTrafficSummaryReq parseFields(InputReader reader) throws IOException {
        int tag = getNextFieldNumber(reader);
        ProtoTrafficSummaryReq.Builder builder = ProtoTrafficSummaryReq.newBuilder();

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
     * Returns false only for field numbers outside 1 to 6; a repeated scalar field overwrites the
     * earlier value, so the last occurrence wins.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int tag) throws IOException {
        boolean tagFound = true;

        switch (tag) {
            case fieldNumberRoutePathId:
                builder.setRoutePathId(reader.readInt(tag));
                break;
            case fieldNumberSegmentIndex:
                builder.setSegmentIndex(reader.readInt(tag));
                break;
            case fieldNumberEdgeIndex:
                builder.setEdgeIndex(reader.readInt(tag));
                break;
            case fieldNumberUseFakeTrafficData:
                builder.setUseFakeTrafficData(reader.readBoolean(tag));
                break;
            // Unlike the other fields, this one accumulates: every occurrence adds one more id
            // rather than overwriting.
            case fieldNumberAlertID:
                builder.addElementAlertID(reader.readString(tag));
                break;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(reader.readString(tag));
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

    public static ProtoTrafficSummaryReq parseFrom(byte[] data) throws IOException {
        return ProtoTrafficSummaryReq.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoTrafficSummaryReq parseFrom(InputStream input) throws IOException {
        return ProtoTrafficSummaryReq.parseFields(new InputReader(input, unknownTagHandler));
    }

    public static ProtoTrafficSummaryReq parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix first, then bounds the stream to that many bytes so parsing ends
        // at this message rather than running into what follows.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return ProtoTrafficSummaryReq.parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

    /* ===========================================================================
     * Builder class
       ===========================================================================*/

    public static class Builder {
        private int routePathId;
        private boolean hasRoutePathId = false;
        private int segmentIndex;
        private boolean hasSegmentIndex = false;
        private int edgeIndex;
        private boolean hasEdgeIndex = false;
        private boolean useFakeTrafficData;
        private boolean hasUseFakeTrafficData = false;
        /**
         * Starts empty so addElementAlertID can append without a prior setAlertID call.
         */
        private Vector alertID = new Vector();
        private boolean hasAlertID = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public Builder setRoutePathId(int routePathId) {
            this.routePathId = routePathId;
            this.hasRoutePathId = true;
            return this;
        }

        public Builder setSegmentIndex(int segmentIndex) {
            this.segmentIndex = segmentIndex;
            this.hasSegmentIndex = true;
            return this;
        }

        public Builder setEdgeIndex(int edgeIndex) {
            this.edgeIndex = edgeIndex;
            this.hasEdgeIndex = true;
            return this;
        }

        public Builder setUseFakeTrafficData(boolean useFakeTrafficData) {
            this.useFakeTrafficData = useFakeTrafficData;
            this.hasUseFakeTrafficData = true;
            return this;
        }

        /**
         * Replaces the list wholesale, so ids added earlier are dropped and later
         * addElementAlertID calls go into the given Vector.
         */
        public Builder setAlertID(Vector alertID) {
            if (!this.hasAlertID) {
                this.hasAlertID = true;
            }
            this.alertID = alertID;
            return this;
        }

        public Builder addElementAlertID(String alertID) {
            if (!this.hasAlertID) {
                this.hasAlertID = true;
            }
            this.alertID.addElement(alertID);
            return this;
        }

        public Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Can be called on an empty builder, giving a message with no scalar fields present and an
         * empty alert id list.
         */
        public ProtoTrafficSummaryReq build() {
            return new ProtoTrafficSummaryReq(this);
        }
    }
}
