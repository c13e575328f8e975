/*
 * Holds one road-edge record as an immutable message and converts it to and from the protobuf wire
 * format using the Java ME protobuf library. Values are collected in the nested Builder, either by
 * callers or by the parse path, and build() copies them into final fields. Parsing goes from
 * parseFrom or parseDelimitedFrom into parseFields, which passes each field number to
 * populateBuilderWithField. Writing uses computeSize and writeFields, which must cover the same
 * fields with the same field numbers and type codes. The static unknownTagHandler is used by every
 * parse of this class, including the nested Point readers.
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

public final class ProtoTrafficTileEdge extends AbstractOutputWriter {
    
    /**
     * This handler is static, so one set through setUnknownTagHandler applies to all later parses
     * of this class by any caller, and is also passed to each nested Point reader.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * Each scalar value is paired with a has flag because its getter returns 0 or null both when
     * the field was absent and when it was sent as that value. The flag decides whether
     * computeSize, writeFields and toString include the field. Example: parsing a roadType encoded
     * as 0 calls setRoadType(0), which sets hasRoadType to true, so the 0 is written back out.
     */
    private final int roadType;
    /**
     * Field numbers serve as both the wire tags and the case labels in populateBuilderWithField.
     * Changing one makes this class unable to read data encoded with the old number.
     */
    private static final int fieldNumberRoadType = 1;
    private final boolean hasRoadType;
    private final int directionality;
    private static final int fieldNumberDirectionality = 2;
    private final boolean hasDirectionality;
    private final String tmcId;
    private static final int fieldNumberTmcId = 3;
    private final boolean hasTmcId;
    /**
     * points has no has flag. It is always sized, written and printed, and an empty Vector stands
     * for an edge with no points.
     */
    private final Vector points;
    private static final int fieldNumberPoints = 4;
    private final int speedLimit;
    private static final int fieldNumberSpeedLimit = 5;
    private final boolean hasSpeedLimit;
    private final int trafficSpeed;
    private static final int fieldNumberTrafficSpeed = 6;
    private final boolean hasTrafficSpeed;
    private final int tmcIdIndex;
    private static final int fieldNumberTmcIdIndex = 7;
    private final boolean hasTmcIdIndex;
    private final int trafficLevel;
    private static final int fieldNumberTrafficLevel = 8;
    private final boolean hasTrafficLevel;
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Copies the builder's values, but points is the builder's own Vector reference. Elements
     * added through the same builder after build() therefore also appear in this message.
     */
    private ProtoTrafficTileEdge(final Builder builder) {
        this.roadType = builder.roadType;
        this.hasRoadType = builder.hasRoadType;
        this.directionality = builder.directionality;
        this.hasDirectionality = builder.hasDirectionality;
        this.tmcId = builder.tmcId;
        this.hasTmcId = builder.hasTmcId;
        this.points = builder.points;
        this.speedLimit = builder.speedLimit;
        this.hasSpeedLimit = builder.hasSpeedLimit;
        this.trafficSpeed = builder.trafficSpeed;
        this.hasTrafficSpeed = builder.hasTrafficSpeed;
        this.tmcIdIndex = builder.tmcIdIndex;
        this.hasTmcIdIndex = builder.hasTmcIdIndex;
        this.trafficLevel = builder.trafficLevel;
        this.hasTrafficLevel = builder.hasTrafficLevel;
    }
    
    public int getRoadType() {
        return this.roadType;
    }
    
    public boolean hasRoadType() {
        return this.hasRoadType;
    }
    
    public int getDirectionality() {
        return this.directionality;
    }
    
    public boolean hasDirectionality() {
        return this.hasDirectionality;
    }
    
    public String getTmcId() {
        return this.tmcId;
    }
    
    public boolean hasTmcId() {
        return this.hasTmcId;
    }
    
    /**
     * Returns the stored Vector itself, so any change a caller makes to it alters what writeFields
     * will emit.
     */
    public Vector getPoints() {
        return this.points;
    }
    
    public int getSpeedLimit() {
        return this.speedLimit;
    }
    
    public boolean hasSpeedLimit() {
        return this.hasSpeedLimit;
    }
    
    public int getTrafficSpeed() {
        return this.trafficSpeed;
    }
    
    public boolean hasTrafficSpeed() {
        return this.hasTrafficSpeed;
    }
    
    public int getTmcIdIndex() {
        return this.tmcIdIndex;
    }
    
    public boolean hasTmcIdIndex() {
        return this.hasTmcIdIndex;
    }
    
    public int getTrafficLevel() {
        return this.trafficLevel;
    }
    
    public boolean hasTrafficLevel() {
        return this.hasTrafficLevel;
    }
    
    /**
     * Lists only the scalar fields that are set, each followed by three spaces. points is always
     * printed, using the Vector's own toString.
     */
    @Override public String toString() {
        String output = "" + this.getClass().getName() + "(";
        if (hasRoadType) {
            output += "roadType = " + roadType + "   ";
        }
        if (hasDirectionality) {
            output += "directionality = " + directionality + "   ";
        }
        if (hasTmcId) {
            output += "tmcId = " + tmcId + "   ";
        }
        output += "points = " + points + "   ";
        if (hasSpeedLimit) {
            output += "speedLimit = " + speedLimit + "   ";
        }
        if (hasTrafficSpeed) {
            output += "trafficSpeed = " + trafficSpeed + "   ";
        }
        if (hasTmcIdIndex) {
            output += "tmcIdIndex = " + tmcIdIndex + "   ";
        }
        if (hasTrafficLevel) {
            output += "trafficLevel = " + trafficLevel + "   ";
        }
        output += ")";
        return output;
    }
    
    /**
     * Sums the encoded length of each set scalar field plus the points list. The additions run in
     * a different order from writeFields, but a sum does not depend on order. A field added to
     * writeFields must also be added here, or the computed size will not match the bytes written.
     */
    public int computeSize() {
        int serializedSize = 0;
        if (hasRoadType) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberRoadType, roadType);
        }  if (hasDirectionality) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberDirectionality, directionality);
        }  if (hasTmcId) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberTmcId, tmcId);
        }  if (hasSpeedLimit) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberSpeedLimit, speedLimit);
        }  if (hasTrafficSpeed) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberTrafficSpeed, trafficSpeed);
        }  if (hasTmcIdIndex) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberTmcIdIndex, tmcIdIndex);
        }  if (hasTrafficLevel) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberTrafficLevel, trafficLevel);
        }
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }
    
    private int computeNestedMessageSize() {
        int serializedSize = 0;
        
        // Uses the same field number and type code 8 as the writeList call in writeFields, so the
        // size matches the output.
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberPoints, 8, points);
        
        return serializedSize;
    }
    
    /**
     * Writes fields in ascending field number, 1 through 8, which is why the points list sits
     * between tmcId (3) and speedLimit (5).
     */
    public void writeFields(final OutputWriter output) throws IOException {
        if (hasRoadType) {
            output.writeInt(fieldNumberRoadType, roadType);
        }
        if (hasDirectionality) {
            output.writeInt(fieldNumberDirectionality, directionality);
        }
        if (hasTmcId) {
            output.writeString(fieldNumberTmcId, tmcId);
        }
        output.writeList(fieldNumberPoints, 8, points);
        if (hasSpeedLimit) {
            output.writeInt(fieldNumberSpeedLimit, speedLimit);
        }
        if (hasTrafficSpeed) {
            output.writeInt(fieldNumberTrafficSpeed, trafficSpeed);
        }
        if (hasTmcIdIndex) {
            output.writeInt(fieldNumberTmcIdIndex, tmcIdIndex);
        }
        if (hasTrafficLevel) {
            output.writeInt(fieldNumberTrafficLevel, trafficLevel);
        }
    }
    
    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less. A field the switch handles
     * is stored in the builder. Any other field is consumed through
     * getPreviousTagDataTypeAndReadContent, so the next read starts at a fresh tag. If a scalar
     * field appears twice, the last value wins, since each setter overwrites.
     */
    static ProtoTrafficTileEdge parseFields(final InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        final Builder builder = newBuilder();
        while (tag > 0) {
            final boolean done = populateBuilderWithField(input, builder, tag);
            if (!done) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }
    
    static int getNextFieldNumber(final InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }
    
    /**
     * Returns true when tag is one of the eight field numbers and its value was read. Returns
     * false without reading the field's content, which leaves the caller to consume it.
     */
    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int tag) throws IOException {
        boolean done = true;
        switch (tag) {
        case fieldNumberRoadType:
            final int roadType = input.readInt(tag);
            builder.setRoadType(roadType);
            break;
        case fieldNumberDirectionality:
            final int directionality = input.readInt(tag);
            builder.setDirectionality(directionality);
            break;
        case fieldNumberTmcId:
            final String tmcId = input.readString(tag);
            builder.setTmcId(tmcId);
            break;
        case fieldNumberPoints:
            // readMessages returns each nested Point as raw bytes. Each one is decoded with its
            // own InputReader and Point builder, and the results are appended in order. Example:
            // if field 4 is handled twice, first with two points and then with three, points ends
            // up holding five in that order.
            final Vector pointsOfData = input.readMessages(tag);
            for (int i = 0; i < pointsOfData.size(); i++) {
                final byte[] data = (byte[])pointsOfData.elementAt(i);
                final Point.Builder pointsBuilder = Point.newBuilder();
                final InputReader pointsReader = new InputReader(data, unknownTagHandler);
                
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number Point does not handle is read and
                // dropped. This is only a sentinel to enter the loop.
                int dataFieldNumber = -1;
                do {
                    dataFieldNumber = getNextFieldNumber(pointsReader);
                    if (dataFieldNumber <= 0) {
                        dataFieldNumber = 0;
                    } else if (!Point.populateBuilderWithField(pointsReader, pointsBuilder, dataFieldNumber)) {
                        pointsReader.getPreviousTagDataTypeAndReadContent();
                    }
                } while (dataFieldNumber != 0);
                // A fresh builder for each element keeps the fields of one point from carrying
                // over into the next.
                Point temp = pointsBuilder.build();
                builder.addElementPoints(temp);
            }
            break;
        case fieldNumberSpeedLimit:
            final int speedLimit = input.readInt(tag);
            builder.setSpeedLimit(speedLimit);
            break;
        case fieldNumberTrafficSpeed:
            final int trafficSpeed = input.readInt(tag);
            builder.setTrafficSpeed(trafficSpeed);
            break;
        case fieldNumberTmcIdIndex:
            final int tmcIdIndex = input.readInt(tag);
            builder.setTmcIdIndex(tmcIdIndex);
            break;
        case fieldNumberTrafficLevel:
            final int trafficLevel = input.readInt(tag);
            builder.setTrafficLevel(trafficLevel);
            break;
        default:
            done = false;
            break;
        }
        return done;
    }
    
    /**
     * Affects every reader created after this call, including the nested Point readers of a parse
     * already in progress.
     */
    public static void setUnknownTagHandler(final UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }
    
    public static ProtoTrafficTileEdge parseFrom(final byte[] data) throws IOException {
        final InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Unlike parseDelimitedFrom, no length prefix bounds this read; parsing continues until
     * getNextFieldNumber returns 0 or less.
     */
    public static ProtoTrafficTileEdge parseFrom(final InputStream stream) throws IOException {
        final InputReader inputReader = new InputReader(stream, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Reads a length prefix first and wraps the stream so that at most that many bytes are parsed.
     * The bytes after this message stay in the stream for the next call.
     */
    public static ProtoTrafficTileEdge parseDelimitedFrom(final InputStream input) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        final DelimitedInputStream delimitedInputStream = new DelimitedInputStream(input, size);
        final InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return ProtoTrafficTileEdge.parseFields(inputReader);
    }
    
    /**
     * A mutable collector used both by callers and by populateBuilderWithField. Each scalar setter
     * records its value, marks the field present and returns the builder for chaining.
     */
    public static class Builder {
        
        private int roadType = 0;
        private boolean hasRoadType = false;
        private int directionality = 0;
        private boolean hasDirectionality = false;
        private String tmcId = null;
        private boolean hasTmcId = false;
        private Vector points = new Vector();
        private boolean hasPoints = false;
        private int speedLimit = 0;
        private boolean hasSpeedLimit = false;
        private int trafficSpeed = 0;
        private boolean hasTrafficSpeed = false;
        private int tmcIdIndex = 0;
        private boolean hasTmcIdIndex = false;
        private int trafficLevel = 0;
        private boolean hasTrafficLevel = false;
        
        private Builder() {}
        
        public Builder setRoadType(final int roadType) {
            this.roadType = roadType;
            this.hasRoadType = true;
            return this;
        }
        
        public Builder setDirectionality(final int directionality) {
            this.directionality = directionality;
            this.hasDirectionality = true;
            return this;
        }
        
        public Builder setTmcId(final String tmcId) {
            this.tmcId = tmcId;
            this.hasTmcId = true;
            return this;
        }
        
        /**
         * Replaces the list with the caller's Vector without copying it. Later addElementPoints
         * calls and any message built afterwards share that Vector with the caller.
         */
        public Builder setPoints(final Vector points) {
            if (!hasPoints) {
                this.hasPoints = true;
            }
            this.points = points;
            return this;
        }
        
        /**
         * Appends to the current list, which is the caller's Vector if setPoints was called
         * earlier.
         */
        public Builder addElementPoints(final Point elements) {
            if (!hasPoints) {
                this.hasPoints = true;
            }
            points.addElement(elements);
            return this;
        }
        
        public Builder setSpeedLimit(final int speedLimit) {
            this.speedLimit = speedLimit;
            this.hasSpeedLimit = true;
            return this;
        }
        
        public Builder setTrafficSpeed(final int trafficSpeed) {
            this.trafficSpeed = trafficSpeed;
            this.hasTrafficSpeed = true;
            return this;
        }
        
        public Builder setTmcIdIndex(final int tmcIdIndex) {
            this.tmcIdIndex = tmcIdIndex;
            this.hasTmcIdIndex = true;
            return this;
        }
        
        public Builder setTrafficLevel(final int trafficLevel) {
            this.trafficLevel = trafficLevel;
            this.hasTrafficLevel = true;
            return this;
        }
        
        /**
         * Can be called more than once. Each resulting message holds this builder's same points
         * Vector.
         */
        public ProtoTrafficTileEdge build() {
            return new ProtoTrafficTileEdge(this);
        }
    }
}
