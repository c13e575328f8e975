/*
 * Holds an immutable message with an optional boolean and an optional int, each paired with a has
 * flag, and converts it to and from protobuf bytes. A Builder sets the values and flags, and
 * build() copies them into the message. computeSize and writeFields cover only the flagged fields,
 * in field-number order. Parsing reads fields into a new Builder until the reader returns a field
 * number of 0 or less.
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

public final class ProtoLanPatten extends AbstractOutputWriter{

    /**
     * A single static handler is used by every parse of this class, and setUnknownTagHandler
     * changes it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * A bInRoute set to false and an unset one both read as false; only hasBInRoute tells them
     * apart, and only a value that was set is written.
     */
    private final boolean bInRoute;
    private static final int fieldNumberBInRoute = 1;
    private final boolean hasBInRoute;
    /**
     * An unset laneType reads as 0, the same as a laneType set to 0, so callers need hasLaneType
     * to tell the two apart.
     */
    private final int laneType;
    private static final int fieldNumberLaneType = 2;
    private final boolean hasLaneType;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoLanPatten(Builder builder) {
        bInRoute = builder.bInRoute;
        hasBInRoute = builder.hasBInRoute;
        laneType = builder.laneType;
        hasLaneType = builder.hasLaneType;
    }

    public boolean getBInRoute() {
        return bInRoute;
    }

    public boolean hasBInRoute() {
        return hasBInRoute;
    }

    public int getLaneType() {
        return laneType;
    }

    public boolean hasLaneType() {
        return hasLaneType;
    }

    /**
     * With bInRoute true and laneType 3, the text is the class name followed by "(bInRoute = true
     * laneType = 3   )".
     */
    public String toString() {
        String output = "" + getClass().getName() + "(";
        if(hasBInRoute) {
           output += "bInRoute" + " = " + bInRoute + "   ";
        }
        if(hasLaneType) {
           output += "laneType" + " = " + laneType + "   ";
        }
        output+=")";
        return output;
    }

    /**
     * With both fields set and laneType 3, protobuf gives two bytes for the boolean at field 1 and
     * two for the int at field 2, so the size is 4. The flags tested here must match those in
     * writeFields.
     */
    public int computeSize() {
        int size = 0;
        if(hasBInRoute) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberBInRoute, bInRoute);
        }
        if(hasLaneType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLaneType, laneType);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Returns 0 because neither field is a nested message.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if(hasBInRoute) {
            outputWriter.writeBoolean(fieldNumberBInRoute, bInRoute);
        }
        if(hasLaneType) {
            outputWriter.writeInt(fieldNumberLaneType, laneType);
        }
    }

    /**
     * The reader consumes the content of any unknown field number, and a field that appears twice
     * keeps the later value.
     */
    static ProtoLanPatten parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoLanPatten.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        ProtoLanPatten msg = builder.build();
        return msg;
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Reads field 1 as a boolean and field 2 as an int. For any other number it returns false
     * without reading, and the caller consumes the content.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean populated = true;
        switch (fieldNumber) {
            case fieldNumberBInRoute:
                builder.setBInRoute(inputReader.readBoolean(fieldNumber));
                break;
            case fieldNumberLaneType:
                builder.setLaneType(inputReader.readInt(fieldNumber));
                break;
            default:
                populated = false;
                break;
        }
        return populated;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoLanPatten.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoLanPatten parseFrom(byte[] buffer) throws IOException {
        return parseFields(new InputReader((byte[])buffer, unknownTagHandler));
    }

    public static ProtoLanPatten parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and parses only that many bytes, so messages can sit back to
     * back in one stream.
     */
    public static ProtoLanPatten parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    public static class Builder {

        private boolean bInRoute;
        private boolean hasBInRoute = false;
        private int laneType;
        private boolean hasLaneType = false;

        private Builder() {
        }

        /**
         * Sets hasBInRoute even when the value is false, so an explicit false is written.
         */
        public Builder setBInRoute(boolean bInRoute) {
            this.bInRoute = bInRoute;
            hasBInRoute = true;
            return this;
        }

        public Builder setLaneType(int laneType) {
            this.laneType = laneType;
            hasLaneType = true;
            return this;
        }

        /**
         * Each call makes a new message from the current values, and the builder stays usable
         * afterwards.
         */
        public ProtoLanPatten build() {
            return new ProtoLanPatten(this);
        }
    }
}
