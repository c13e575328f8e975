package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Immutable route segment message for the protobuf wire format. Each field is paired with a
 * presence flag, and only fields whose flag is true are printed, sized and written, so a field
 * explicitly set to 0, false or "" is still sent.
 */
public final class ProtoRouteSegment extends AbstractOutputWriter {
    
    /**
     * One handler is shared by every parse of this class, including the nested lane info readers,
     * so replacing it changes how all later parses treat unknown tags.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    private final int length;
    /**
     * The field number constants are the wire tags. Parsing, sizing and writing all use them, so
     * changing one breaks compatibility with data encoded using the old number.
     */
    private final static int fieldNumberLength = 1;
    private final boolean hasLength;
    
    private final int turnType;
    private final static int fieldNumberTurnType = 2;
    private final boolean hasTurnType;
    
    private final int calculatedLength;
    private final static int fieldNumberCalculatedLength = 3;
    private final boolean hasCalculatedLength;
    
    private final int distanceToDest;
    private final static int fieldNumberDistanceToDest = 4;
    private final boolean hasDistanceToDest;
    
    private final int streetNameId;
    private final static int fieldNumberStreetNameId = 5;
    private final boolean hasStreetNameId;
    
    private final int streetAliasId;
    private final static int fieldNumberStreetAliasId = 6;
    private final boolean hasStreetAliasId;
    
    private final String streetName;
    private final static int fieldNumberStreetName = 7;
    private final boolean hasStreetName;
    
    private final String streetAlias;
    private final static int fieldNumberStreetAlias = 8;
    private final boolean hasStreetAlias;
    
    private final int roadType;
    private final static int fieldNumberRoadType = 9;
    private final boolean hasRoadType;
    
    private final int speedLimit;
    private final static int fieldNumberSpeedLimit = 10;
    private final boolean hasSpeedLimit;
    
    private final int segmentType;
    private final static int fieldNumberSegmentType = 11;
    private final boolean hasSegmentType;
    
    /**
     * Here hasBoundingBoxInfo is the field's boolean value, and hasHasBoundingBoxInfo is its
     * presence flag.
     */
    private final boolean hasBoundingBoxInfo;
    private final static int fieldNumberHasBoundingBoxInfo = 12;
    private final boolean hasHasBoundingBoxInfo;
    
    private final ByteString edgeID;
    private final static int fieldNumberEdgeID = 13;
    private final boolean hasEdgeID;
    
    private final int exitNumber;
    private final static int fieldNumberExitNumber = 14;
    private final boolean hasExitNumber;
    
    private final String exitName;
    private final static int fieldNumberExitName = 15;
    private final boolean hasExitName;
    
    private final ProtoLaneInfo laneInfo;
    /**
     * Field numbers 1 to 15 encode their tag in one byte. Field 16 needs two, because (16 << 3) |
     * 2 = 130 does not fit in seven bits.
     */
    private final static int fieldNumberLaneInfo = 16;
    private final boolean hasLaneInfo;
    
    /**
     * Create a new builder
     * @return New builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Values and flags are copied out of the builder here, so later setter calls on the same
     * builder do not affect this instance. Object fields such as edgeID and laneInfo share the
     * builder's references.
     */
    private ProtoRouteSegment(Builder builder) {
        length = builder.length;
        hasLength = builder.hasLength;
        turnType = builder.turnType;
        hasTurnType = builder.hasTurnType;
        calculatedLength = builder.calculatedLength;
        hasCalculatedLength = builder.hasCalculatedLength;
        distanceToDest = builder.distanceToDest;
        hasDistanceToDest = builder.hasDistanceToDest;
        streetNameId = builder.streetNameId;
        hasStreetNameId = builder.hasStreetNameId;
        streetAliasId = builder.streetAliasId;
        hasStreetAliasId = builder.hasStreetAliasId;
        streetName = builder.streetName;
        hasStreetName = builder.hasStreetName;
        streetAlias = builder.streetAlias;
        hasStreetAlias = builder.hasStreetAlias;
        roadType = builder.roadType;
        hasRoadType = builder.hasRoadType;
        speedLimit = builder.speedLimit;
        hasSpeedLimit = builder.hasSpeedLimit;
        segmentType = builder.segmentType;
        hasSegmentType = builder.hasSegmentType;
        hasBoundingBoxInfo = builder.hasBoundingBoxInfo;
        hasHasBoundingBoxInfo = builder.hasHasBoundingBoxInfo;
        edgeID = builder.edgeID;
        hasEdgeID = builder.hasEdgeID;
        exitNumber = builder.exitNumber;
        hasExitNumber = builder.hasExitNumber;
        exitName = builder.exitName;
        hasExitName = builder.hasExitName;
        laneInfo = builder.laneInfo;
        hasLaneInfo = builder.hasLaneInfo;
    }
    
    /**
     * Getter for length.
     *
     * @return The length.
     */
    public int getLength() {
        // When hasLength() is false this returns 0, the int default. Callers must check the flag
        // to tell an unset field from a zero value; the same holds for every int getter.
        return length;
    }
    
    /**
     * Check if the optional field length is set.
     *
     * @return True if the optional field length is set, false otherwise.
     */
    public boolean hasLength() {
        return hasLength;
    }
    
    /**
     * Getter for turnType.
     *
     * @return The turnType.
     */
    public int getTurnType() {
        return turnType;
    }
    
    /**
     * Check if the optional field turnType is set.
     *
     * @return True if the optional field turnType is set, false otherwise.
     */
    public boolean hasTurnType() {
        return hasTurnType;
    }
    
    /**
     * Getter for calculatedLength.
     *
     * @return The calculatedLength.
     */
    public int getCalculatedLength() {
        return calculatedLength;
    }
    
    /**
     * Check if the optional field calculatedLength is set.
     *
     * @return True if the optional field calculatedLength is set, false otherwise.
     */
    public boolean hasCalculatedLength() {
        return hasCalculatedLength;
    }
    
    /**
     * Getter for distanceToDest.
     *
     * @return The distanceToDest.
     */
    public int getDistanceToDest() {
        return distanceToDest;
    }
    
    /**
     * Check if the optional field distanceToDest is set.
     *
     * @return True if the optional field distanceToDest is set, false otherwise.
     */
    public boolean hasDistanceToDest() {
        return hasDistanceToDest;
    }
    
    /**
     * Getter for streetNameId.
     *
     * @return The streetNameId.
     */
    public int getStreetNameId() {
        return streetNameId;
    }
    
    /**
     * Check if the optional field streetNameId is set.
     *
     * @return True if the optional field streetNameId is set, false otherwise.
     */
    public boolean hasStreetNameId() {
        return hasStreetNameId;
    }
    
    /**
     * Getter for streetAliasId.
     *
     * @return The streetAliasId.
     */
    public int getStreetAliasId() {
        return streetAliasId;
    }
    
    /**
     * Check if the optional field streetAliasId is set.
     *
     * @return True if the optional field streetAliasId is set, false otherwise.
     */
    public boolean hasStreetAliasId() {
        return hasStreetAliasId;
    }
    
    /**
     * Getter for streetName.
     *
     * @return The streetName.
     */
    public String getStreetName() {
        return streetName;
    }
    
    /**
     * Check if the optional field streetName is set.
     *
     * @return True if the optional field streetName is set, false otherwise.
     */
    public boolean hasStreetName() {
        return hasStreetName;
    }
    
    /**
     * Getter for streetAlias.
     *
     * @return The streetAlias.
     */
    public String getStreetAlias() {
        return streetAlias;
    }
    
    /**
     * Check if the optional field streetAlias is set.
     *
     * @return True if the optional field streetAlias is set, false otherwise.
     */
    public boolean hasStreetAlias() {
        return hasStreetAlias;
    }
    
    /**
     * Getter for roadType.
     *
     * @return The roadType.
     */
    public int getRoadType() {
        return roadType;
    }
    
    /**
     * Check if the optional field roadType is set.
     *
     * @return True if the optional field roadType is set, false otherwise.
     */
    public boolean hasRoadType() {
        return hasRoadType;
    }
    
    /**
     * Getter for speedLimit.
     *
     * @return The speedLimit.
     */
    public int getSpeedLimit() {
        return speedLimit;
    }
    
    /**
     * Check if the optional field speedLimit is set.
     *
     * @return True if the optional field speedLimit is set, false otherwise.
     */
    public boolean hasSpeedLimit() {
        return hasSpeedLimit;
    }
    
    /**
     * Getter for segmentType.
     *
     * @return The segmentType.
     */
    public int getSegmentType() {
        return segmentType;
    }
    
    /**
     * Check if the optional field segmentType is set.
     *
     * @return True if the optional field segmentType is set, false otherwise.
     */
    public boolean hasSegmentType() {
        return hasSegmentType;
    }
    
    /**
     * Getter for hasBoundingBoxInfo.
     *
     * @return The hasBoundingBoxInfo.
     */
    public boolean getHasBoundingBoxInfo() {
        // Returns false both when the value is false and when the field was never set. Use
        // hasHasBoundingBoxInfo() to tell the two apart.
        return hasBoundingBoxInfo;
    }
    
    /**
     * Check if the optional field hasBoundingBoxInfo is set.
     *
     * @return True if the optional field hasBoundingBoxInfo is set, false otherwise.
     */
    public boolean hasHasBoundingBoxInfo() {
        return hasHasBoundingBoxInfo;
    }
    
    /**
     * Getter for edgeID.
     *
     * @return The edgeID.
     */
    public ByteString getEdgeID() {
        return edgeID;
    }
    
    /**
     * Check if the optional field edgeID is set.
     *
     * @return True if the optional field edgeID is set, false otherwise.
     */
    public boolean hasEdgeID() {
        return hasEdgeID;
    }
    
    /**
     * Getter for exitNumber.
     *
     * @return The exitNumber.
     */
    public int getExitNumber() {
        return exitNumber;
    }
    
    /**
     * Check if the optional field exitNumber is set.
     *
     * @return True if the optional field exitNumber is set, false otherwise.
     */
    public boolean hasExitNumber() {
        return hasExitNumber;
    }
    
    /**
     * Getter for exitName.
     *
     * @return The exitName.
     */
    public String getExitName() {
        return exitName;
    }
    
    /**
     * Check if the optional field exitName is set.
     *
     * @return True if the optional field exitName is set, false otherwise.
     */
    public boolean hasExitName() {
        return hasExitName;
    }
    
    /**
     * Getter for laneInfo.
     *
     * @return The laneInfo.
     */
    public ProtoLaneInfo getLaneInfo() {
        // Returns null when hasLaneInfo() is false.
        return laneInfo;
    }
    
    /**
     * Check if the optional field laneInfo is set.
     *
     * @return True if the optional field laneInfo is set, false otherwise.
     */
    public boolean hasLaneInfo() {
        return hasLaneInfo;
    }
    
    /**
     * Converts this object to a string.
     *
     * @return The string representation 
     */
    @Override
    public String toString() {
        // Lists only fields whose presence flag is set, each followed by three spaces. For
        // example, length 120 and turnType 3 give "...ProtoRouteSegment(length = 120   turnType =
        // 3   )".
        String result = ""+getClass().getName()+"(";
        if(hasLength) {
            result += "length = " + length + "   ";
        }
        if(hasTurnType) {
            result += "turnType = " + turnType + "   ";
        }
        if(hasCalculatedLength) {
            result += "calculatedLength = " + calculatedLength + "   ";
        }
        if(hasDistanceToDest) {
            result += "distanceToDest = " + distanceToDest + "   ";
        }
        if(hasStreetNameId) {
            result += "streetNameId = " + streetNameId + "   ";
        }
        if(hasStreetAliasId) {
            result += "streetAliasId = " + streetAliasId + "   ";
        }
        if(hasStreetName) {
            result += "streetName = " + streetName + "   ";
        }
        if(hasStreetAlias) {
            result += "streetAlias = " + streetAlias + "   ";
        }
        if(hasRoadType) {
            result += "roadType = " + roadType + "   ";
        }
        if(hasSpeedLimit) {
            result += "speedLimit = " + speedLimit + "   ";
        }
        if(hasSegmentType) {
            result += "segmentType = " + segmentType + "   ";
        }
        if(hasHasBoundingBoxInfo) {
            result += "hasBoundingBoxInfo = " + hasBoundingBoxInfo + "   ";
        }
        if(hasEdgeID) {
            result += "edgeID = " + edgeID + "   ";
        }
        if(hasExitNumber) {
            result += "exitNumber = " + exitNumber + "   ";
        }
        if(hasExitName) {
            result += "exitName = " + exitName + "   ";
        }
        if(hasLaneInfo) {
            result += "laneInfo = " + laneInfo + "   ";
        }
        return result + ")";
    }
    
    /**
     * Compute the serialized size of this object
     *
     * @return The serialized size of this object
     */
    public int computeSize() {
        // Must count exactly the fields writeFields emits, using the same types. A parent message
        // writes this value as the length prefix before our fields. For example, length = 120
        // costs 2 bytes (1 tag, 1 varint), while length = 300 costs 3 bytes because 300 needs a
        // two-byte varint.
        int size = 0;
        
        if(hasLength) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLength, length);
        }
        if(hasTurnType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberTurnType, turnType);
        }
        if(hasCalculatedLength) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCalculatedLength, calculatedLength);
        }
        if(hasDistanceToDest) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberDistanceToDest, distanceToDest);
        }
        if(hasStreetNameId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStreetNameId, streetNameId);
        }
        if(hasStreetAliasId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStreetAliasId, streetAliasId);
        }
        if(hasStreetName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberStreetName, streetName);
        }
        if(hasStreetAlias) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberStreetAlias, streetAlias);
        }
        if(hasRoadType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRoadType, roadType);
        }
        if(hasSpeedLimit) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSpeedLimit, speedLimit);
        }
        if(hasSegmentType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSegmentType, segmentType);
        }
        if(hasHasBoundingBoxInfo) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberHasBoundingBoxInfo, hasBoundingBoxInfo);
        }
        if(hasEdgeID) {
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberEdgeID, edgeID);
        }
        if(hasExitNumber) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberExitNumber, exitNumber);
        }
        if(hasExitName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberExitName, exitName);
        }
        // The nested lane info is sized separately because its total includes its own length
        // prefix as well as its content.
        size += computeNestedMessageSize();
        return size;
    }
    
    private int computeNestedMessageSize() {
        int size = 0;
        if(hasLaneInfo) {
            // Adds tag, length prefix and body. For example, a lane info whose computeSize() is 10
            // costs 2 tag bytes for field 16, 1 length byte and 10 body bytes, 13 in all.
            size += ComputeSizeUtil.computeMessageSize(fieldNumberLaneInfo, laneInfo.computeSize());
        }
        return size;
    }
    
    /**
     * Write the fields from this object.
     * 
     * Should only be used by the message framework.
     *
     * @param outputWriter The output writer
     * @throws java.io.IOException
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        // Field order and presence checks mirror computeSize(). Any field written here but not
        // counted there, or the reverse, makes an enclosing message's length prefix disagree with
        // the bytes actually written.
        if(hasLength) {
            outputWriter.writeInt(fieldNumberLength, length);
        }
        if(hasTurnType) {
            outputWriter.writeInt(fieldNumberTurnType, turnType);
        }
        if(hasCalculatedLength) {
            outputWriter.writeInt(fieldNumberCalculatedLength, calculatedLength);
        }
        if(hasDistanceToDest) {
            outputWriter.writeInt(fieldNumberDistanceToDest, distanceToDest);
        }
        if(hasStreetNameId) {
            outputWriter.writeInt(fieldNumberStreetNameId, streetNameId);
        }
        if(hasStreetAliasId) {
            outputWriter.writeInt(fieldNumberStreetAliasId, streetAliasId);
        }
        if(hasStreetName) {
            outputWriter.writeString(fieldNumberStreetName, streetName);
        }
        if(hasStreetAlias) {
            outputWriter.writeString(fieldNumberStreetAlias, streetAlias);
        }
        if(hasRoadType) {
            outputWriter.writeInt(fieldNumberRoadType, roadType);
        }
        if(hasSpeedLimit) {
            outputWriter.writeInt(fieldNumberSpeedLimit, speedLimit);
        }
        if(hasSegmentType) {
            outputWriter.writeInt(fieldNumberSegmentType, segmentType);
        }
        if(hasHasBoundingBoxInfo) {
            outputWriter.writeBoolean(fieldNumberHasBoundingBoxInfo, hasBoundingBoxInfo);
        }
        if(hasEdgeID) {
            outputWriter.writeByteString(fieldNumberEdgeID, edgeID);
        }
        if(hasExitNumber) {
            outputWriter.writeInt(fieldNumberExitNumber, exitNumber);
        }
        if(hasExitName) {
            outputWriter.writeString(fieldNumberExitName, exitName);
        }
        if(hasLaneInfo) {
            // The tag and length header must go out before the nested fields, since the reader
            // uses that length to know where the lane info ends. The length comes from
            // laneInfo.computeSize(), so that method must match ProtoLaneInfo.writeFields.
            outputWriter.writeMessage(fieldNumberLaneInfo, laneInfo.computeSize());
            laneInfo.writeFields(outputWriter);
        }
    }
    
    /**
     * Read all the fields for this message.
     *
     * Should normally be called from a parseFrom method.
     *
     * @param inputReader The input reader
     * @return The message
     * @throws java.io.IOException
     */
    static ProtoRouteSegment parseFields(InputReader inputReader) throws IOException {
        // Reads tags until the reader returns a field number of 0 or less, which ends the message.
        // Empty input yields a message with every presence flag false.
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            final boolean isFieldPopulated = populateBuilderWithField(inputReader, builder, fieldNumber);
            if(isFieldPopulated == false) {
                // The field number was not recognised, so its content is consumed here. The next
                // getNextFieldNumber call then starts at the following tag instead of inside this
                // field's data.
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            
            fieldNumber = getNextFieldNumber(inputReader);
        }
        
        // Fields that never appeared keep their builder defaults and report false from their
        // has-methods.
        return builder.build();
    }
    
    /**
     * Get the next field number.
     * 
     * Should only be used by the message framework.
     *
     * @param inputReader The input reader
     * @return The next field number
     * @throws java.io.IOException
     */
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }
    
    /**
     * Populate field.
     * 
     * Should only be used by the message framework.
     *
     * @param inputReader The input reader
     * @param builder The builder for this message
     * @param fieldNumber The field number
     * @return True if the field number is found, false otherwise.
     * @throws java.io.IOException
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        // Each recognised case reads the value with the matching wire type and passes it to a
        // setter. If a field number appears more than once, the setter overwrites and the last
        // value read wins.
        boolean isFieldPopulated = true;
        switch(fieldNumber) {
            case fieldNumberLength:
            builder.setLength(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberTurnType:
            builder.setTurnType(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberCalculatedLength:
            builder.setCalculatedLength(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberDistanceToDest:
            builder.setDistanceToDest(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberStreetNameId:
            builder.setStreetNameId(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberStreetAliasId:
            builder.setStreetAliasId(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberStreetName:
            builder.setStreetName(inputReader.readString(fieldNumber));
            break;
            case fieldNumberStreetAlias:
            builder.setStreetAlias(inputReader.readString(fieldNumber));
            break;
            case fieldNumberRoadType:
            builder.setRoadType(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberSpeedLimit:
            builder.setSpeedLimit(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberSegmentType:
            builder.setSegmentType(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberHasBoundingBoxInfo:
            builder.setHasBoundingBoxInfo(inputReader.readBoolean(fieldNumber));
            break;
            case fieldNumberEdgeID:
            builder.setEdgeID(inputReader.readByteString(fieldNumber));
            break;
            case fieldNumberExitNumber:
            builder.setExitNumber(inputReader.readInt(fieldNumber));
            break;
            case fieldNumberExitName:
            builder.setExitName(inputReader.readString(fieldNumber));
            break;
            case fieldNumberLaneInfo:
            // Each element of the returned Vector is the raw body of one lane info occurrence, and
            // each is parsed with its own InputReader.
            Vector laneInfoList = inputReader.readMessages(fieldNumberLaneInfo);
            for (int i = 0; i < laneInfoList.size(); i++) {
                byte[] bytes = (byte[])laneInfoList.elementAt(i);
                ProtoLaneInfo.Builder laneInfoBuilder = ProtoLaneInfo.newBuilder();
                InputReader inputReaderType = new InputReader(bytes, unknownTagHandler);
                
                int nextFieldNumber = -1;
                boolean isFieldPopulated2 = true;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoLaneInfo does not handle is read
                // and dropped.
                while (isFieldPopulated2) {
                    nextFieldNumber = getNextFieldNumber(inputReaderType);
                    isFieldPopulated2 = nextFieldNumber > 0;
                    if (isFieldPopulated2 && !ProtoLaneInfo.populateBuilderWithField(inputReaderType, laneInfoBuilder, nextFieldNumber)) {
                        inputReaderType.getPreviousTagDataTypeAndReadContent();
                    }
                }
                
                inputReaderType = null;
                bytes = null;
                // Every element calls setLaneInfo, so when several occurrences are present only
                // the last parsed one is kept.
                builder.setLaneInfo(laneInfoBuilder.build());
            }
            break;
            default:
            isFieldPopulated = false;
            break;
        }
        
        return isFieldPopulated;
    }
    
    /**
     * Set unknown tag handler. By default the framework uses the DefaultUnknownTagHandlerImpl.
     *
     * @param unknownTagHandler Unknown tag handler implementation
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Static and unsynchronised: the new handler applies to every later parse of this class,
        // including parses already running on other threads once they create a new reader.
        ProtoRouteSegment.unknownTagHandler = unknownTagHandler;
    }
    
    /**
     * Read all the fields of this object from a byte array.
     *
     * @param data The bytes of the object
     * @return The object
     * @throws java.io.IOException
     */
    public static ProtoRouteSegment parseFrom(byte[] data) throws IOException {
        // Treats the whole array as a single message; parsing stops when the reader reports no
        // further field number.
        return parseFields(new InputReader(data, unknownTagHandler));
    }
    
    /**
     * Read all the fields of this object from an input stream.
     *
     * @param inputStream The input stream
     * @return The object
     * @throws java.io.IOException
     */
    public static ProtoRouteSegment parseFrom(InputStream inputStream) throws IOException {
        // Consumes fields until the reader reports no further field number, so the stream should
        // hold only this one message.
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }
    
    /**
     * Read a delimited message from an input stream.
     * This method will read the length of the message and expect that the next part of the input stream contains the message.
     *
     * @param inputStream The input stream
     * @return The object
     * @throws java.io.IOException
     */
    public static ProtoRouteSegment parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the length prefix that precedes a delimited message.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        // The wrapper limits reading to size bytes, so parsing stops at the message boundary and
        // the caller's stream is left positioned at whatever follows.
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Builder for the ProtoRouteSegment message.
     */
    public static class Builder {
        /**
         * Every presence flag starts false, so a freshly created builder builds a message with no
         * fields set.
         */
        private int length;
        private boolean hasLength = false;
        private int turnType;
        private boolean hasTurnType = false;
        private int calculatedLength;
        private boolean hasCalculatedLength = false;
        private int distanceToDest;
        private boolean hasDistanceToDest = false;
        private int streetNameId;
        private boolean hasStreetNameId = false;
        private int streetAliasId;
        private boolean hasStreetAliasId = false;
        private String streetName;
        private boolean hasStreetName = false;
        private String streetAlias;
        private boolean hasStreetAlias = false;
        private int roadType;
        private boolean hasRoadType = false;
        private int speedLimit;
        private boolean hasSpeedLimit = false;
        private int segmentType;
        private boolean hasSegmentType = false;
        private boolean hasBoundingBoxInfo;
        private boolean hasHasBoundingBoxInfo = false;
        private ByteString edgeID;
        private boolean hasEdgeID = false;
        private int exitNumber;
        private boolean hasExitNumber = false;
        private String exitName;
        private boolean hasExitName = false;
        private ProtoLaneInfo laneInfo;
        private boolean hasLaneInfo = false;
        
        private Builder() {
        }
        
        /**
         * Set object for field length
         *
         * @param value Object for length
         * @return The builder
         */
        public Builder setLength(final int value) {
            this.length = value;
            this.hasLength = true;
            return this;
        }
        
        /**
         * Set object for field turnType
         *
         * @param value Object for turnType
         * @return The builder
         */
        public Builder setTurnType(final int value) {
            this.turnType = value;
            this.hasTurnType = true;
            return this;
        }
        
        /**
         * Set object for field calculatedLength
         *
         * @param value Object for calculatedLength
         * @return The builder
         */
        public Builder setCalculatedLength(final int value) {
            this.calculatedLength = value;
            this.hasCalculatedLength = true;
            return this;
        }
        
        /**
         * Set object for field distanceToDest
         *
         * @param value Object for distanceToDest
         * @return The builder
         */
        public Builder setDistanceToDest(final int value) {
            this.distanceToDest = value;
            this.hasDistanceToDest = true;
            return this;
        }
        
        /**
         * Set object for field streetNameId
         *
         * @param value Object for streetNameId
         * @return The builder
         */
        public Builder setStreetNameId(final int value) {
            this.streetNameId = value;
            this.hasStreetNameId = true;
            return this;
        }
        
        /**
         * Set object for field streetAliasId
         *
         * @param value Object for streetAliasId
         * @return The builder
         */
        public Builder setStreetAliasId(final int value) {
            this.streetAliasId = value;
            this.hasStreetAliasId = true;
            return this;
        }
        
        /**
         * Set object for field streetName
         *
         * @param value Object for streetName
         * @return The builder
         */
        public Builder setStreetName(final String value) {
            // Passing null still sets hasStreetName to true; the flag records that the setter was
            // called, not that the value is non-null. The same holds for the other object setters.
            this.streetName = value;
            this.hasStreetName = true;
            return this;
        }
        
        /**
         * Set object for field streetAlias
         *
         * @param value Object for streetAlias
         * @return The builder
         */
        public Builder setStreetAlias(final String value) {
            this.streetAlias = value;
            this.hasStreetAlias = true;
            return this;
        }
        
        /**
         * Set object for field roadType
         *
         * @param value Object for roadType
         * @return The builder
         */
        public Builder setRoadType(final int value) {
            this.roadType = value;
            this.hasRoadType = true;
            return this;
        }
        
        /**
         * Set object for field speedLimit
         *
         * @param value Object for speedLimit
         * @return The builder
         */
        public Builder setSpeedLimit(final int value) {
            this.speedLimit = value;
            this.hasSpeedLimit = true;
            return this;
        }
        
        /**
         * Set object for field segmentType
         *
         * @param value Object for segmentType
         * @return The builder
         */
        public Builder setSegmentType(final int value) {
            this.segmentType = value;
            this.hasSegmentType = true;
            return this;
        }
        
        /**
         * Set object for field hasBoundingBoxInfo
         *
         * @param value Object for hasBoundingBoxInfo
         * @return The builder
         */
        public Builder setHasBoundingBoxInfo(final boolean value) {
            this.hasBoundingBoxInfo = value;
            this.hasHasBoundingBoxInfo = true;
            return this;
        }
        
        /**
         * Set object for field edgeID
         *
         * @param value Object for edgeID
         * @return The builder
         */
        public Builder setEdgeID(final ByteString value) {
            this.edgeID = value;
            this.hasEdgeID = true;
            return this;
        }
        
        /**
         * Set object for field exitNumber
         *
         * @param value Object for exitNumber
         * @return The builder
         */
        public Builder setExitNumber(final int value) {
            this.exitNumber = value;
            this.hasExitNumber = true;
            return this;
        }
        
        /**
         * Set object for field exitName
         *
         * @param value Object for exitName
         * @return The builder
         */
        public Builder setExitName(final String value) {
            this.exitName = value;
            this.hasExitName = true;
            return this;
        }
        
        /**
         * Set object for field laneInfo
         *
         * @param value Object for laneInfo
         * @return The builder
         */
        public Builder setLaneInfo(final ProtoLaneInfo value) {
            // There is no clearing setter: once set, a field stays present for every message this
            // builder builds.
            this.laneInfo = value;
            this.hasLaneInfo = true;
            return this;
        }
        
        /**
         * Builds a ProtoRouteSegment object from this builder.
         *
         * @return instance of the ProtoRouteSegment object
         */
        public ProtoRouteSegment build() {
            // The builder can be reused after build(). Each call creates a new instance holding
            // the builder's current values and references.
            return new ProtoRouteSegment(this);
        }
    }
}
