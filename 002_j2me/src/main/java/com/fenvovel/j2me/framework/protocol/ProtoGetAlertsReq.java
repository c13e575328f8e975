/*
 * Wraps a single optional boolean, disableOldAlerts, as a protobuf request message for the Java ME
 * protobuf library. A Builder records the value and whether it was set, and the message copies
 * both. computeSize, writeFields and toString include the field only when it was set. Parsing
 * reads tags from an InputReader into a Builder and builds without any required-field check, so
 * empty input gives a message with the field absent.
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

public final class ProtoGetAlertsReq extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    private static final int fieldNumberDisableOldAlerts = 1;
    private final boolean disableOldAlerts;
    /**
     * Separates an absent field from one explicitly set to false, which getDisableOldAlerts alone
     * cannot show.
     */
    private final boolean hasDisableOldAlerts;


    public static Builder newBuilder() {
        return new Builder();
    }


    private ProtoGetAlertsReq(Builder builder) {
        disableOldAlerts = builder.disableOldAlerts;
        hasDisableOldAlerts = builder.hasDisableOldAlerts;

    }


    /**
     * <code>optional bool disableOldAlerts = 1;</code>
     */
    public boolean getDisableOldAlerts() {
        return disableOldAlerts;
    }

    /**
     * <code>optional bool disableOldAlerts = 1;</code>
     */
    public boolean hasDisableOldAlerts() {
        return hasDisableOldAlerts;
    }


    /**
     * Shows just the class name and empty parentheses when the field was never set.
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasDisableOldAlerts) {
            result += "disableOldAlerts = " + disableOldAlerts + "   ";
        }
        result += ")";
        return result;
    }


    /**
     * With the field set, standard protobuf encoding gives one tag byte plus one value byte, so
     * the size is 2. When unset, the size is 0 and writeFields writes nothing.
     */
    public int computeSize() {
        int size = 0;
        if (hasDisableOldAlerts) {
            size += ComputeSizeUtil.computeBooleanSize(1, disableOldAlerts);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }


    public void writeFields(OutputWriter output) throws IOException {
        if (hasDisableOldAlerts) {
            output.writeBoolean(1, disableOldAlerts);
        }
    }


    /**
     * Field number 1 goes to the setter. Any other positive number has its value consumed and not
     * stored, and a second occurrence of field 1 overwrites the first.
     */
    static ProtoGetAlertsReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean isKnownField = populateBuilderWithField(input, builder, fieldNumber);
            if (!isKnownField) {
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
        switch (fieldNumber) {
            case 0:
                return false;
            case 1:
                builder.setDisableOldAlerts(input.readBoolean(fieldNumber));
                return true;
            default:
                return false;
        }
    }


    /**
     * The field is static, so the new handler is used by every later parse of this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGetAlertsReq.unknownTagHandler = unknownTagHandler;
    }


    public static ProtoGetAlertsReq parseFrom(byte[] data) throws java.io.IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoGetAlertsReq parseFrom(InputStream data) throws java.io.IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * The length prefix is read directly from data before the reader is created, so data must be
     * positioned at that prefix.
     */
    public static ProtoGetAlertsReq parseDelimitedFrom(InputStream data) throws java.io.IOException {
        int firstByte = DelimitedSizeUtil.readDelimitedSize(data);
        return parseFields(new InputReader(new DelimitedInputStream(data, firstByte), unknownTagHandler));
    }


    /**
     * Its private constructor limits creation to newBuilder. Each build call copies the current
     * value and flag into a new message.
     */
    public static class Builder {
        private boolean disableOldAlerts;
        private boolean hasDisableOldAlerts = false;


        private Builder() {
            //empty
        }

        /**
         * <code>optional bool disableOldAlerts = 1;</code>
         */
        public Builder setDisableOldAlerts(boolean disableOldAlerts) {
            // Setting the flag as well as the value is what makes a false value still count as
            // present in the built message.
            this.disableOldAlerts = disableOldAlerts;
            hasDisableOldAlerts = true;
            return this;
        }


        public ProtoGetAlertsReq build() {
            return new ProtoGetAlertsReq(this);
        }
    }
}
