/*
 * Holds a protobuf message of seven optional numeric fields: a long time tag (field 1) and six
 * ints named latitude, lontitude, speed, heading, type and errorSize (fields 2 to 7). Each field
 * has a has-flag beside its value, because an unset field reads as 0, and only the flag tells it
 * apart from a real 0. Builder collects values, and the private constructor copies them into final
 * fields. parseFrom and parseDelimitedFrom feed parseFields, which passes each field number to
 * populateBuilderWithField. computeSize and writeFields emit only flagged fields, and ProtoGpsList
 * decodes its nested fixes by calling populateBuilderWithField directly.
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

public final class ProtoGpsFix extends AbstractOutputWriter {
    /**
     * Static, so one handler serves every parse started through this class; when ProtoGpsList
     * decodes nested fixes, it uses its own handler instead of this one.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGpsFix(Builder builder) {
        this.timeTag = builder.timeTag;
        this.hasTimeTag = builder.hasTimeTag;
        this.latitude = builder.latitude;
        this.hasLatitude = builder.hasLatitude;
        this.lontitude = builder.lontitude;
        this.hasLontitude = builder.hasLontitude;
        this.speed = builder.speed;
        this.hasSpeed = builder.hasSpeed;
        this.heading = builder.heading;
        this.hasHeading = builder.hasHeading;
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.errorSize = builder.errorSize;
        // All fourteen values are primitives and are copied, so changing the Builder afterwards
        // does not alter this message.
        this.hasErrorSize = builder.hasErrorSize;
    }

    private final long timeTag;
    private static final int fieldNumberTimeTag = 1;
    /**
     * timeTag is a long and goes through readLong, writeLong and computeLongSize; the other six
     * fields use the int variants.
     */
    private final boolean hasTimeTag;
    /**
     * Every getter returns 0 for an unset field; check the matching has-method first to tell that
     * apart from a real 0.
     */
    public long getTimeTag() { return timeTag; }
    public boolean hasTimeTag() { return hasTimeTag; }

    private final int latitude;
    private static final int fieldNumberLatitude = 2;
    private final boolean hasLatitude;
    public int getLatitude() { return latitude; }
    public boolean hasLatitude() { return hasLatitude; }

    private final int lontitude;
    private static final int fieldNumberLontitude = 3;
    private final boolean hasLontitude;
    public int getLontitude() { return lontitude; }
    public boolean hasLontitude() { return hasLontitude; }

    private final int speed;
    private static final int fieldNumberSpeed = 4;
    private final boolean hasSpeed;
    public int getSpeed() { return speed; }
    public boolean hasSpeed() { return hasSpeed; }

    private final int heading;
    private static final int fieldNumberHeading = 5;
    private final boolean hasHeading;
    public int getHeading() { return heading; }
    public boolean hasHeading() { return hasHeading; }

    private final int type;
    private static final int fieldNumberType = 6;
    private final boolean hasType;
    public int getType() { return type; }
    public boolean hasType() { return hasType; }

    private final int errorSize;
    private static final int fieldNumberErrorSize = 7;
    private final boolean hasErrorSize;
    public int getErrorSize() { return errorSize; }
    public boolean hasErrorSize() { return hasErrorSize; }

    public String toString() {
        String resultToString = "";
        resultToString += this.getClass().getName() + "(";
        // Only set fields appear; a fix with only latitude 5 set prints the class name followed by
        // (latitude = 5   ).
        if (hasTimeTag) {
            resultToString += "timeTag = " + timeTag + "   ";
        }
        if (hasLatitude) {
            resultToString += "latitude = " + latitude + "   ";
        }
        if (hasLontitude) {
            resultToString += "lontitude = " + lontitude + "   ";
        }
        if (hasSpeed) {
            resultToString += "speed = " + speed + "   ";
        }
        if (hasHeading) {
            resultToString += "heading = " + heading + "   ";
        }
        if (hasType) {
            resultToString += "type = " + type + "   ";
        }
        if (hasErrorSize) {
            resultToString += "errorSize = " + errorSize + "   ";
        }
        resultToString += ")";
        return resultToString;
    }

    public int computeSize() {
        int size = 0;
        if (hasTimeTag) {
            // Each term is guarded by the same flag as in writeFields, so the total matches the
            // bytes written, and an all-unset fix sizes to 0.
            size += ComputeSizeUtil.computeLongSize(fieldNumberTimeTag, timeTag);
        }
        if (hasLatitude) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLatitude, latitude);
        }
        if (hasLontitude) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLontitude, lontitude);
        }
        if (hasSpeed) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSpeed, speed);
        }
        if (hasHeading) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberHeading, heading);
        }
        if (hasType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        }
        if (hasErrorSize) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberErrorSize, errorSize);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        // No field here holds an embedded message, so this always returns 0 and adds nothing to
        // computeSize.
        int size = 0;
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        // Fields go out in ascending field-number order, each only when its flag is set, so an
        // all-unset fix writes no bytes.
        if (hasTimeTag) {
            output.writeLong(fieldNumberTimeTag, timeTag);
        }
        if (hasLatitude) {
            output.writeInt(fieldNumberLatitude, latitude);
        }
        if (hasLontitude) {
            output.writeInt(fieldNumberLontitude, lontitude);
        }
        if (hasSpeed) {
            output.writeInt(fieldNumberSpeed, speed);
        }
        if (hasHeading) {
            output.writeInt(fieldNumberHeading, heading);
        }
        if (hasType) {
            output.writeInt(fieldNumberType, type);
        }
        if (hasErrorSize) {
            output.writeInt(fieldNumberErrorSize, errorSize);
        }
    }

    static ProtoGpsFix parseFields(InputReader input) throws IOException {
        // Reads until the reader reports a field number of 0 or less; fields may arrive in any
        // order, and a repeated field overwrites its earlier value.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGpsFix.newBuilder();
        while (fieldNumber > 0) {
            boolean success = populateBuilderWithField(input, builder, fieldNumber);
            if (!success) {
                //Read and ignore unknown tag
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberTimeTag:
                // Field 1 is read as a long; every other known field is read as an int.
                builder.setTimeTag(input.readLong(fieldNumber));
                break;
            case fieldNumberLatitude:
                builder.setLatitude(input.readInt(fieldNumber));
                break;
            case fieldNumberLontitude:
                builder.setLontitude(input.readInt(fieldNumber));
                break;
            case fieldNumberSpeed:
                builder.setSpeed(input.readInt(fieldNumber));
                break;
            case fieldNumberHeading:
                builder.setHeading(input.readInt(fieldNumber));
                break;
            case fieldNumberType:
                builder.setType(input.readInt(fieldNumber));
                break;
            case fieldNumberErrorSize:
                builder.setErrorSize(input.readInt(fieldNumber));
                break;
            default:
                // Any number outside 1 to 7, for example 8, lands here; the caller then reads and
                // drops that field's content.
                success = false;
                break;
        }
        return success;
    }

    /**
     * Override the default unknown tag handler.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Affects only parses that start after the call through this class's own parse methods.
        ProtoGpsFix.unknownTagHandler = unknownTagHandler;
    }

    //Static parse methods
    public static ProtoGpsFix parseFrom(byte[] byteBuffer) throws IOException {
        return parseFields(new InputReader(byteBuffer, unknownTagHandler));
    }

    public static ProtoGpsFix parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoGpsFix parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The length prefix is read first, and DelimitedInputStream stops the reader after that
        // many bytes, so several fixes can be read back to back from one stream.
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }


    //Message builder helper class
    public static class Builder {


        /**
         * Each value starts at 0 with its flag false until its setter runs.
         */
        private long timeTag;
        private boolean hasTimeTag = false;
        private int latitude;
        private boolean hasLatitude = false;
        private int lontitude;
        private boolean hasLontitude = false;
        private int speed;
        private boolean hasSpeed = false;
        private int heading;
        private boolean hasHeading = false;
        private int type;
        private boolean hasType = false;
        private int errorSize;
        private boolean hasErrorSize = false;

        private Builder() {}

        /**
         * Each setter records the value and raises its flag; calling one twice keeps the second
         * value.
         */
        public Builder setTimeTag(long timeTag) {
            this.timeTag = timeTag;
            hasTimeTag = true;
            return this;
        }

        public Builder setLatitude(int latitude) {
            this.latitude = latitude;
            hasLatitude = true;
            return this;
        }

        public Builder setLontitude(int lontitude) {
            this.lontitude = lontitude;
            hasLontitude = true;
            return this;
        }

        public Builder setSpeed(int speed) {
            this.speed = speed;
            hasSpeed = true;
            return this;
        }

        public Builder setHeading(int heading) {
            this.heading = heading;
            hasHeading = true;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            hasType = true;
            return this;
        }

        public Builder setErrorSize(int errorSize) {
            this.errorSize = errorSize;
            hasErrorSize = true;
            return this;
        }

        /**
         * Can be called repeatedly; each call copies the current values into a new, independent
         * message.
         */
        public ProtoGpsFix build() {
            return new ProtoGpsFix(this);
        }
    }
}
