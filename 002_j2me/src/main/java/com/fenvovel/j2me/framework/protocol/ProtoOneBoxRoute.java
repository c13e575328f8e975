/*
 * Holds an immutable protobuf message of nine optional fields, eight ints and a string, and
 * converts it to and from the protobuf wire format with the protobuf-javame library. The nested
 * Builder collects values, each with a has-flag, and build copies them into the final fields of a
 * new instance. On output, computeSize and writeFields both visit only flagged fields in
 * field-number order and must agree on which fields they include. On input, parseFrom and
 * parseDelimitedFrom create an InputReader with the class-wide unknown-tag handler and hand it to
 * parseFields, which dispatches each field number through populateBuilderWithField and skips
 * numbers it does not know.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoOneBoxRoute extends AbstractOutputWriter {
    /**
     * Static and mutable, so one handler serves every parse of this class; it is read when each
     * parse creates its reader, not stored per message.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Every int field, currentLat and currentLon included, is carried as a plain int; whatever
     * scale or unit the caller uses passes through unchanged, and no range is checked.
     */
    private final int routeId;
    /**
     * Field numbers 1 to 9 are compile-time constants so populateBuilderWithField can switch on
     * them; changing one breaks compatibility with data encoded under the old number.
     */
    private static final int fieldNumberRouteId = 1;
    private final boolean hasRouteId;

    private final int segmentId;
    private static final int fieldNumberSegmentId = 2;
    private final boolean hasSegmentId;

    private final int edgeId;
    private static final int fieldNumberEdgeId = 3;
    private final boolean hasEdgeId;

    private final int shapePointId;
    private static final int fieldNumberShapePointId = 4;
    private final boolean hasShapePointId;

    private final int range;
    private static final int fieldNumberRange = 5;
    private final boolean hasRange;

    private final int currentLat;
    private static final int fieldNumberCurrentLat = 6;
    private final boolean hasCurrentLat;

    private final int currentLon;
    private static final int fieldNumberCurrentLon = 7;
    private final boolean hasCurrentLon;

    private final int searchAlongType;
    private static final int fieldNumberSearchAlongType = 8;
    private final boolean hasSearchAlongType;

    /**
     * The only string field, sized and written as length-delimited data; the Builder accepts null
     * for it and still sets its flag.
     */
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 9;
    private final boolean hasNavSessionID;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value with its flag; the new message does not follow later changes made to the
     * builder.
     */
    private ProtoOneBoxRoute(Builder builder) {
        routeId = builder.routeId;
        hasRouteId = builder.hasRouteId;
        segmentId = builder.segmentId;
        hasSegmentId = builder.hasSegmentId;
        edgeId = builder.edgeId;
        hasEdgeId = builder.hasEdgeId;
        shapePointId = builder.shapePointId;
        hasShapePointId = builder.hasShapePointId;
        range = builder.range;
        hasRange = builder.hasRange;
        currentLat = builder.currentLat;
        hasCurrentLat = builder.hasCurrentLat;
        currentLon = builder.currentLon;
        hasCurrentLon = builder.hasCurrentLon;
        searchAlongType = builder.searchAlongType;
        hasSearchAlongType = builder.hasSearchAlongType;
        navSessionID = builder.navSessionID;
        hasNavSessionID = builder.hasNavSessionID;
    }

    public int getRouteId() {
        return routeId;
    }

    public boolean hasRouteId() {
        return hasRouteId;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public boolean hasSegmentId() {
        return hasSegmentId;
    }

    public int getEdgeId() {
        return edgeId;
    }

    public boolean hasEdgeId() {
        return hasEdgeId;
    }

    public int getShapePointId() {
        return shapePointId;
    }

    public boolean hasShapePointId() {
        return hasShapePointId;
    }

    public int getRange() {
        return range;
    }

    public boolean hasRange() {
        return hasRange;
    }

    public int getCurrentLat() {
        return currentLat;
    }

    public boolean hasCurrentLat() {
        return hasCurrentLat;
    }

    public int getCurrentLon() {
        return currentLon;
    }

    public boolean hasCurrentLon() {
        return hasCurrentLon;
    }

    public int getSearchAlongType() {
        return searchAlongType;
    }

    public boolean hasSearchAlongType() {
        return hasSearchAlongType;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Lists only set fields, each followed by three spaces, e.g.
     * com.fenvovel.j2me.framework.protocol.ProtoOneBoxRoute(routeId = 7   navSessionID = abc   ). A
     * navSessionID set to null prints as null.
     */
    public String toString() {
        String text = "";

        text += this.getClass().getName() + "(";

        // Order follows the field numbers and unset fields are omitted entirely, so with nothing
        // set the output ends in "()".
        if (hasRouteId)
            text += "routeId = " + routeId + "   ";
        if (hasSegmentId)
            text += "segmentId = " + segmentId + "   ";
        if (hasEdgeId)
            text += "edgeId = " + edgeId + "   ";
        if (hasShapePointId)
            text += "shapePointId = " + shapePointId + "   ";
        if (hasRange)
            text += "range = " + range + "   ";
        if (hasCurrentLat)
            text += "currentLat = " + currentLat + "   ";
        if (hasCurrentLon)
            text += "currentLon = " + currentLon + "   ";
        if (hasSearchAlongType)
            text += "searchAlongType = " + searchAlongType + "   ";
        if (hasNavSessionID)
            text += "navSessionID = " + navSessionID + "   ";

        text += ")";
        return text;
    }

    /**
     * Adds ComputeSizeUtil's per-field size, tag included, for each flagged field; it must list
     * the same fields as writeFields, or a length computed here won't match the bytes written. For
     * example, under standard protobuf encoding routeId = 7 with segmentId = 300 gives 2 + 3 = 5
     * bytes: each tag takes one byte, 7 one varint byte and 300 two.
     */
    public int computeSize() {
        int size = 0;
        if (hasRouteId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRouteId, routeId);
        }
        if (hasSegmentId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSegmentId, segmentId);
        }
        if (hasEdgeId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberEdgeId, edgeId);
        }
        if (hasShapePointId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberShapePointId, shapePointId);
        }
        if (hasRange) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRange, range);
        }
        if (hasCurrentLat) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCurrentLat, currentLat);
        }
        if (hasCurrentLon) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCurrentLon, currentLon);
        }
        if (hasSearchAlongType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSearchAlongType, searchAlongType);
        }
        // The string's size covers its tag, a length and its encoded bytes, so it grows with the
        // text.
        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }
        // computeNestedMessageSize returns 0 because no field here is itself a message, so this
        // addition leaves the total unchanged.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Emits each flagged field with its tag in field-number order, using writeInt for the eight
     * int fields and writeString for navSessionID; unflagged fields write nothing, while a field
     * explicitly set to 0 is still written.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasRouteId) {
            outputWriter.writeInt(fieldNumberRouteId, routeId);
        }
        if (hasSegmentId) {
            outputWriter.writeInt(fieldNumberSegmentId, segmentId);
        }
        if (hasEdgeId) {
            outputWriter.writeInt(fieldNumberEdgeId, edgeId);
        }
        if (hasShapePointId) {
            outputWriter.writeInt(fieldNumberShapePointId, shapePointId);
        }
        if (hasRange) {
            outputWriter.writeInt(fieldNumberRange, range);
        }
        if (hasCurrentLat) {
            outputWriter.writeInt(fieldNumberCurrentLat, currentLat);
        }
        if (hasCurrentLon) {
            outputWriter.writeInt(fieldNumberCurrentLon, currentLon);
        }
        if (hasSearchAlongType) {
            outputWriter.writeInt(fieldNumberSearchAlongType, searchAlongType);
        }
        if (hasNavSessionID) {
            outputWriter.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Starts from an empty Builder, loops until the reader returns a field number of zero or less,
     * then builds. Missing fields stay unflagged at 0 or null, and a field that appears twice ends
     * with its later value because the setter simply overwrites.
     */
    static ProtoOneBoxRoute parseFields(InputReader inputReader) throws IOException {
		 int nextFieldNumber = getNextFieldNumber (inputReader);

	    Builder builder = ProtoOneBoxRoute.newBuilder();
	
	    while (nextFieldNumber > 0) {	        
	        boolean success = populateBuilderWithField(inputReader, builder, nextFieldNumber);
	        // A false result means the number is unknown and its content is still unread; reading
	        // it here keeps the reader aligned on the next tag, so unknown fields are dropped
	        // instead of stopping the parse.
	        if (success == false) {
	        	inputReader.getPreviousTagDataTypeAndReadContent(); // skip the unknown field's content
	        }
	        nextFieldNumber = getNextFieldNumber(inputReader);
	    }

	    return builder.build();
	 }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
    	return inputReader.getNextFieldNumber();
    }

	 /**
	  * Pairs each known field number with a reader call of the matching type, readInt for fields 1
	  * to 8 and readString for field 9, and with the Builder setter that flags it.
	  */
	 static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int nextFieldNumber) throws IOException {
	     switch(nextFieldNumber) {
    		case fieldNumberRouteId:
            	builder.setRouteId(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberSegmentId:
            	builder.setSegmentId(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberEdgeId:
            	builder.setEdgeId(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberShapePointId:
            	builder.setShapePointId(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberRange:
            	builder.setRange(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberCurrentLat:
            	builder.setCurrentLat(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberCurrentLon:
            	builder.setCurrentLon(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberSearchAlongType:
            	builder.setSearchAlongType(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberNavSessionID:
            	builder.setNavSessionID(inputReader.readString(nextFieldNumber));
                return true;

	     }
	     
	     // Reached only for numbers outside 1 to 9; nothing has been read yet, which is why
	     // parseFields has to skip the content itself.
	     return false;
	 }

    /**
     * Takes effect for every later parseFrom and parseDelimitedFrom call of this class; a parse
     * already started uses the handler its reader was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoOneBoxRoute.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Treats the whole array as a single message with no length prefix.
     */
    public static ProtoOneBoxRoute parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Consumes fields until the reader finds no further field number, so the stream should hold
     * just this message.
     */
    public static ProtoOneBoxRoute parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the size prefix, then parses from a DelimitedInputStream given that size, so only the
     * prefixed message is read and the stream stays positioned at the next one.
     */
    public static ProtoOneBoxRoute parseDelimitedFrom(InputStream inputStream) throws IOException {
        int messageSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, messageSize), unknownTagHandler));
    }

    /**
     * Setters take any int or string, store it with its flag and return the builder for chaining;
     * nothing is required before build, and one builder can be built several times, each build
     * taking its current values.
     */
    public static class Builder {
        private int routeId;
        private boolean hasRouteId = false;

        public Builder setRouteId(int routeId) {
            this.routeId = routeId;
            this.hasRouteId = true;
            return this;
        }
        private int segmentId;
        private boolean hasSegmentId = false;

        public Builder setSegmentId(int segmentId) {
            this.segmentId = segmentId;
            this.hasSegmentId = true;
            return this;
        }
        private int edgeId;
        private boolean hasEdgeId = false;

        public Builder setEdgeId(int edgeId) {
            this.edgeId = edgeId;
            this.hasEdgeId = true;
            return this;
        }
        private int shapePointId;
        private boolean hasShapePointId = false;

        public Builder setShapePointId(int shapePointId) {
            this.shapePointId = shapePointId;
            this.hasShapePointId = true;
            return this;
        }
        private int range;
        private boolean hasRange = false;

        public Builder setRange(int range) {
            this.range = range;
            this.hasRange = true;
            return this;
        }
        private int currentLat;
        private boolean hasCurrentLat = false;

        public Builder setCurrentLat(int currentLat) {
            this.currentLat = currentLat;
            this.hasCurrentLat = true;
            return this;
        }
        private int currentLon;
        private boolean hasCurrentLon = false;

        public Builder setCurrentLon(int currentLon) {
            this.currentLon = currentLon;
            this.hasCurrentLon = true;
            return this;
        }
        private int searchAlongType;
        private boolean hasSearchAlongType = false;

        public Builder setSearchAlongType(int searchAlongType) {
            this.searchAlongType = searchAlongType;
            this.hasSearchAlongType = true;
            return this;
        }
        private String navSessionID;
        private boolean hasNavSessionID = false;

        /**
         * A null argument is stored as-is with the flag set, so the message reports
         * hasNavSessionID true and toString prints null.
         */
        public Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        private Builder() {}

        /**
         * Returns a new, independent message on every call.
         */
        public ProtoOneBoxRoute build() {
            return new ProtoOneBoxRoute(this);
        }
    }
}
