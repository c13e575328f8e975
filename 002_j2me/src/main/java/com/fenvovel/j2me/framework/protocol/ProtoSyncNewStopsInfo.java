/*
 * Holds two optional string fields, type (field 1) and addressId (field 2), each with a has flag,
 * and converts them to and from protobuf wire form with the javame protobuf library. A Builder
 * sets the values, and build copies both values and flags into the message. computeSize and
 * writeFields then count and write only the flagged fields, in the same order and under the same
 * checks. Parsing runs from parseFrom or parseDelimitedFrom through parseFields into
 * populateBuilderWithField. ProtoSyncNewStopsByIdReq calls populateBuilderWithField directly for
 * each element of its list.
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

public final class ProtoSyncNewStopsInfo extends AbstractOutputWriter {
    /**
     * The handler is static and applies to parses started from this class. When this message is
     * decoded as an element of ProtoSyncNewStopsByIdReq, its reader carries
     * ProtoSyncNewStopsByIdReq's handler instead.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * This is null when the field was never set or received. hasType, not the value, tells whether
     * it is present.
     */
    private final String type;
    private static final int fieldNumberType = 1;
    private final boolean hasType;
    private final String addressId;
    private static final int fieldNumberAddressId = 2;
    private final boolean hasAddressId;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Values and flags are copied together, so a field set to null on the Builder still counts as
     * present here.
     */
    private ProtoSyncNewStopsInfo(Builder builder) {
        type = builder.type;
        hasType = builder.hasType;
        addressId = builder.addressId;
        hasAddressId = builder.hasAddressId;
    }

    public String getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public String getAddressId() {
        return addressId;
    }

    public boolean hasAddressId() {
        return hasAddressId;
    }

    /**
     * Only present fields are printed. A message with neither field set prints just the class name
     * and empty parentheses.
     */
    public String toString() {
        String content = "" + getClass().getName() + "(";
        if (hasType) {
		content += "type = " + type + "   ";
}
        if (hasAddressId) {
		content += "addressId = " + addressId + "   ";
}
        content += ")";
        return content;
    }

    /**
     * Each string is counted only when its flag is set. For example, with only addressId set, the
     * total is computeStringSize for field 2 alone, plus 0.
     */
    public int computeSize() {
        int size = 0;
        if (hasType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberType, type);
        }
        if (hasAddressId) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAddressId, addressId);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * There are no nested message fields, so this always returns 0. computeSize still adds it, in
     * the same shape as the other message classes.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Fields are written as field 1 then field 2, under the same flags computeSize checks, so the
     * size computed beforehand matches the bytes written here.
     */
    public void writeFields(OutputWriter out) throws IOException {
        if (hasType) {
            out.writeString(fieldNumberType, type);
        }
        if (hasAddressId) {
            out.writeString(fieldNumberAddressId, addressId);
        }
    }

    /**
     * Reading stops at the first field number of 0 or less. Input with no fields gives a message
     * with both flags false.
     */
    static ProtoSyncNewStopsInfo parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);

        Builder builder = ProtoSyncNewStopsInfo.newBuilder();
        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(in, builder, fieldNumber);
            if (!found) {
                // Unknown field, discard its data
                in.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(in);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader in) throws IOException {
        return in.getNextFieldNumber();
    }

    /**
     * Returns false for any field number except 1 and 2, leaving the caller to skip that content.
     * A repeated number overwrites the earlier value; for example, type read twice keeps the
     * second string.
     */
    static boolean populateBuilderWithField(InputReader in, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
        case fieldNumberType:
            String typeString = in.readString(fieldNumber);
            builder.setType(typeString);
            break;
        case fieldNumberAddressId:
            String addressIdString = in.readString(fieldNumber);
            builder.setAddressId(addressIdString);
            break;
        default:
            found = false;
            break;
        }
        return found;
    }

    /**
     * Only parses that create their InputReader afterwards are affected, and element parses driven
     * by ProtoSyncNewStopsByIdReq are not affected.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsInfo parseFrom(byte[] byteArray) throws IOException {
        InputReader in = new InputReader(byteArray, unknownTagHandler);
        return parseFields(in);
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsInfo parseFrom(InputStream in) throws IOException {
        InputReader inputReader = new InputReader(in, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The size prefix bounds what parseFields reads, so the next message in the stream is left
     * unread.
     */
    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsInfo parseDelimitedFrom(InputStream in) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);

        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        InputReader inputReader = new InputReader(delimitedIn, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Both strings start as null with their flags false. build can be called at any time and
     * copies whatever has been set.
     */
    public static class Builder {
    private String type;
    private boolean hasType = false;
    private String addressId;
    private boolean hasAddressId = false;

        private Builder() {
        }

        /**
         * The flag is set even for a null value, so computeSize and writeFields will then try to
         * handle a null string.
         */
        public Builder setType(String value) {
            type = value;
            hasType = true;
            return this;
        }

        public Builder setAddressId(String value) {
            addressId = value;
            hasAddressId = true;
            return this;
        }

    public ProtoSyncNewStopsInfo build() {
        return new ProtoSyncNewStopsInfo(this);
    }
    }
}
