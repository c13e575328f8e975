/*
 * Holds a billboard ad request as an immutable message with an optional route id, an optional
 * session string and a list of ProtoPoint entries. It converts that message to and from the
 * protobuf wire format through the Java ME protobuf library. Values go through the Builder into
 * the message. computeSize and writeFields emit the two optional fields only when flagged, and
 * they handle the point list on every call. parseFrom and parseDelimitedFrom feed parseFields,
 * which dispatches each field number to populateBuilderWithField, where each encoded point is
 * decoded with ProtoPoint's own field handler and appended. Each of these readers takes the one
 * static unknown tag handler.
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

public final class ProtoBillBoardAdsReq extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final long routeId;
    private static final int fieldNumberRouteId = 1;
    private final boolean hasRouteId;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 2;
    private final boolean hasNavSessionID;
    /**
     * The message keeps no has flag for the points list. It is sized, written and printed on every
     * call, and an empty Vector stands for no points.
     */
    private final Vector points;
    private static final int fieldNumberPoints = 3;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoBillBoardAdsReq(Builder builder) {
        this.routeId = builder.routeId;
        this.hasRouteId = builder.hasRouteId;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
        // The Vector is not copied: the message and its builder hold the same Vector, so
        // addElementPoints after build also changes this message's points.
        this.points = builder.points;
    }

    public long getRouteId() {
        return routeId;
    }

    public boolean hasRouteId() {
        return hasRouteId;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Returns the internal Vector itself; adding or removing elements through it changes this
     * message, including what writeFields later sends.
     */
    public Vector getPoints() {
        return points;
    }

    public String toString() {
        String toStringResponse = "";
        toStringResponse = toStringResponse + this.getClass().getName() + "(";
        if (this.hasRouteId) {
            toStringResponse = toStringResponse + "routeId = " + routeId + "   ";
        }
        if (this.hasNavSessionID) {
            toStringResponse = toStringResponse + "navSessionID = " + navSessionID + "   ";
        }
        // Printed with the Vector's own toString whether or not any points were added.
        toStringResponse = toStringResponse + "points = " + points + "   ";

        toStringResponse = toStringResponse + ")";
        return toStringResponse;
    }

    public int computeSize() {

        int calculatedSize = 0;
        if (this.hasRouteId) {
            calculatedSize += ComputeSizeUtil.computeLongSize(fieldNumberRouteId, routeId);
        }

        if (this.hasNavSessionID) {
            calculatedSize += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        calculatedSize += computeNestedMessageSize();
        return calculatedSize;
    }

    private int computeNestedMessageSize() {
        int calculatedSize = 0;
        // Sizes the list with the same field number and type argument 8 that writeFields passes to
        // writeList; the two calls must keep matching arguments or the size will not fit the
        // written bytes.
        calculatedSize += ComputeSizeUtil.computeListSize(fieldNumberPoints, 8, points);

        return calculatedSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (this.hasRouteId) {
            output.writeLong(fieldNumberRouteId, routeId);
        }

        if (this.hasNavSessionID) {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }

        // Runs on every call, with no flag check, mirroring computeNestedMessageSize.
        output.writeList(fieldNumberPoints, 8, points);
    }

    /**
     * Route id and session id keep their last occurrence, while every occurrence of field 3
     * appends more points in the order read.
     */
    static ProtoBillBoardAdsReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean fieldExists = populateBuilderWithField(input, builder, fieldNumber);
            if (!fieldExists) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }

        ProtoBillBoardAdsReq objToParse = builder.build();
        return objToParse;
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch(fieldNumber) {
        case fieldNumberRouteId:  {
            long value = input.readLong(fieldNumberRouteId);
            builder.setRouteId(value);
            break;
        }
        case fieldNumberNavSessionID:  {
            String value = input.readString(fieldNumberNavSessionID);
            builder.setNavSessionID(value);
            break;
        }
        case fieldNumberPoints:  {
            // Each raw entry from readMessages becomes one ProtoPoint passed to addElementPoints.
            // Unlike the single-valued fields, repeated point entries add up rather than
            // overwrite.
            Vector nestedMessages = input.readMessages(fieldNumberPoints);
            for (int j = 0; j < nestedMessages.size(); j++) {
			byte[] bytes = (byte[]) nestedMessages.elementAt(j);
			ProtoPoint.Builder nestedBuilder = ProtoPoint.newBuilder();
			InputReader nestedInput = new InputReader(bytes, unknownTagHandler);
			int nestedFieldNumber = -1;
			boolean nestedFieldFound = true;
			// Reads fields until a field number of 0 or less ends the nested message. As
			// in parseFields, the content of a field number ProtoPoint does not handle is
			// read and dropped.
			while (nestedFieldFound) {
			    nestedFieldNumber = getNextFieldNumber(nestedInput);
			    nestedFieldFound = nestedFieldNumber > 0;
			    if (nestedFieldFound && !ProtoPoint.populateBuilderWithField(nestedInput, nestedBuilder, nestedFieldNumber)) {
			        nestedInput.getPreviousTagDataTypeAndReadContent();
			    }
			}
			bytes = null;
			nestedInput = null;
			ProtoPoint nestedObj = nestedBuilder.build();
			builder.addElementPoints(nestedObj);
		}
            break;
        }
        default:
		{					   
			fieldFound = false;
			break;
		}

        }

        return fieldFound;
    }

    /**
     * Applies to readers created afterwards, both top-level and those for nested points.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoBillBoardAdsReq parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoBillBoardAdsReq parseFrom(InputStream input) throws IOException {
        InputReader inputReader = new InputReader(input, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a length prefix, then limits parsing to that many bytes through DelimitedInputStream.
     */
    public static ProtoBillBoardAdsReq parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        InputReader inputReader = new InputReader(new DelimitedInputStream(input, size), unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Each setter returns the builder for chaining; routeId and navSessionID overwrite on repeat
     * calls.
     */
    public static class Builder {

        private long routeId;
        private boolean hasRouteId = false;

        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Vector points;
        private boolean hasPoints = false;


        /**
         * Starting with an empty Vector lets addElementPoints work without a prior setPoints.
         */
        private Builder() {
            points = new Vector();
        }

        public Builder setRouteId(long routeId) {
            this.routeId = routeId;
            this.hasRouteId = true;
            return this;
        }

        public Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Replaces the current Vector, dropping points added before; the caller's Vector itself is
         * stored and later shared with every built message. Given null, the next addElementPoints
         * call throws.
         */
        public Builder setPoints(Vector points) {
            if (!hasPoints) {
                this.hasPoints = true;
            }
            this.points = points;
            return this;
        }

        /**
         * Appends to whichever Vector the builder holds now, which may be one passed to setPoints.
         */
        public Builder addElementPoints(ProtoPoint point) {
            if (!hasPoints) {
                this.hasPoints = true;
            }
            points.addElement(point);
            return this;
        }

        /**
         * Messages built from one builder share its points Vector, so they see each other's later
         * additions.
         */
        public ProtoBillBoardAdsReq build() {
            return new ProtoBillBoardAdsReq(this);
        }
    }
}
