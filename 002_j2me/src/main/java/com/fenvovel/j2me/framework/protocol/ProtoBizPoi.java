/*
 * Holds a business point-of-interest record of thirteen numbered fields and converts it to and
 * from the protocol buffer wire format through the protobuf-javame library. Values are collected
 * in the nested Builder, whose scalar setters also raise a presence flag, and build() hands values
 * and flags to a new message. computeSize and writeFields walk the fields in the same order and
 * skip any scalar whose flag is false, while both repeated string lists are always passed on.
 * Decoding runs from parseFrom or parseDelimitedFrom into parseFields, which feeds each field
 * number to populateBuilderWithField. The nested address is decoded as a ProtoStop with its own
 * reader, sharing this class's static unknown-tag handler.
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

/**
 * Subclasses AbstractOutputWriter by supplying computeSize and writeFields; a field added to one
 * must be added to the other in the same order, or the size reported for the message will differ
 * from the bytes emitted.
 */
public final class ProtoBizPoi extends AbstractOutputWriter {

    /**
     * Static, so one handler serves every ProtoBizPoi parse, including the readers created for
     * nested ProtoStop addresses; setUnknownTagHandler replaces it for all later calls.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable collector of field values. Each scalar setter stores the value and marks it present,
     * so a field explicitly set to 0 or false is still written, while a field never set is left
     * out of the output.
     */
    public static class Builder {

        private Builder() {
        }

        private java.lang.String brand;
        private boolean hasBrand = false;

        public Builder setBrand(java.lang.String brand) {
            this.brand = brand;
            this.hasBrand = true;
            return this;
        }

        private java.lang.String phoneNumber;
        private boolean hasPhoneNumber = false;

        public Builder setPhoneNumber(java.lang.String phoneNumber) {
            this.phoneNumber = phoneNumber;
            this.hasPhoneNumber = true;
            return this;
        }

        private java.lang.String categoryId;
        private boolean hasCategoryId = false;

        public Builder setCategoryId(java.lang.String categoryId) {
            this.categoryId = categoryId;
            this.hasCategoryId = true;
            return this;
        }

        private int groupID;
        private boolean hasGroupID = false;

        public Builder setGroupID(int groupID) {
            this.groupID = groupID;
            this.hasGroupID = true;
            return this;
        }

        private boolean navigable;
        private boolean hasNavigable = false;

        public Builder setNavigable(boolean navigable) {
            this.navigable = navigable;
            this.hasNavigable = true;
            return this;
        }

        private int distance;
        private boolean hasDistance = false;

        public Builder setDistance(int distance) {
            this.distance = distance;
            this.hasDistance = true;
            return this;
        }

        /**
         * Starts as an empty vector so addElementSupportInfos works without a prior set; this same
         * vector object is handed to the built message, so elements added after build() also
         * appear in that message.
         */
        private Vector supportInfos = new Vector();
        private boolean hasSupportInfos = false;

        /**
         * Keeps the caller's vector by reference rather than copying it, so later
         * addElementSupportInfos calls append to that caller-owned vector. The has flag set here
         * is not carried into the message, because build() does not copy it and repeated fields
         * are always written.
         */
        public Builder setSupportInfos(Vector supportInfos) {
            if (hasSupportInfos == false) {
                this.hasSupportInfos = true;
            }
            this.supportInfos = supportInfos;
            return this;
        }

        /**
         * Appends one string per call; parsing calls this once per occurrence of field 7, so three
         * occurrences yield a vector of three strings in wire order.
         */
        public Builder addElementSupportInfos(java.lang.String supportInfos) {
            if (hasSupportInfos == false) {
                this.hasSupportInfos = true;
            }
            this.supportInfos.addElement(supportInfos);
            return this;
        }

        private Vector supplementalInfos = new Vector();
        private boolean hasSupplementalInfos = false;

        /**
         * Same ownership rule as setSupportInfos: the given vector is kept by reference and later
         * additions go into it.
         */
        public Builder setSupplementalInfos(Vector supplementalInfos) {
            if (hasSupplementalInfos == false) {
                this.hasSupplementalInfos = true;
            }
            this.supplementalInfos = supplementalInfos;
            return this;
        }

        public Builder addElementSupplementalInfos(java.lang.String supplementalInfos) {
            if (hasSupplementalInfos == false) {
                this.hasSupplementalInfos = true;
            }
            this.supplementalInfos.addElement(supplementalInfos);
            return this;
        }

        private java.lang.String parentCatName;
        private boolean hasParentCatName = false;

        public Builder setParentCatName(java.lang.String parentCatName) {
            this.parentCatName = parentCatName;
            this.hasParentCatName = true;
            return this;
        }

        private java.lang.String price;
        private boolean hasPrice = false;

        public Builder setPrice(java.lang.String price) {
            this.price = price;
            this.hasPrice = true;
            return this;
        }

        private int layout;
        private boolean hasLayout = false;

        public Builder setLayout(int layout) {
            this.layout = layout;
            this.hasLayout = true;
            return this;
        }

        private java.lang.String vendorCode;
        private boolean hasVendorCode = false;

        public Builder setVendorCode(java.lang.String vendorCode) {
            this.vendorCode = vendorCode;
            this.hasVendorCode = true;
            return this;
        }

        /**
         * Nested message stored as an already built ProtoStop; its own computeSize and writeFields
         * are invoked when this message is sized or written.
         */
        private ProtoStop address;
        private boolean hasAddress = false;

        public Builder setAddress(ProtoStop address) {
            this.address = address;
            this.hasAddress = true;
            return this;
        }

        /**
         * Each call yields a new message from the builder's current values; the builder is not
         * reset, so calling build() twice gives two messages with equal scalars and the same two
         * vector objects.
         */
        public ProtoBizPoi build() {
            return new ProtoBizPoi(this);
        }
    }

    private final java.lang.String brand;

    /**
     * Field numbers 1 to 13 are the wire tags, used by computeSize, writeFields and the switch in
     * populateBuilderWithField; changing one changes the encoding, so bytes written with the old
     * number are no longer read into that field.
     */
    private static final int fieldNumberBrand = 1;
    private final boolean hasBrand;

    /**
     * Returns null if setBrand was never called; hasBrand tells an absent field apart from a set
     * one.
     */
    public java.lang.String getBrand() {
        return this.brand;
    }

    public boolean hasBrand() {
        return this.hasBrand;
    }


    private final java.lang.String phoneNumber;

    private static final int fieldNumberPhoneNumber = 2;
    private final boolean hasPhoneNumber;

    public java.lang.String getPhoneNumber() {
        return this.phoneNumber;
    }

    public boolean hasPhoneNumber() {
        return this.hasPhoneNumber;
    }


    private final java.lang.String categoryId;

    private static final int fieldNumberCategoryId = 3;
    private final boolean hasCategoryId;

    public java.lang.String getCategoryId() {
        return this.categoryId;
    }

    public boolean hasCategoryId() {
        return this.hasCategoryId;
    }


    private final int groupID;

    private static final int fieldNumberGroupID = 4;
    private final boolean hasGroupID;

    /**
     * For an unset field this returns 0, the Java default, so callers must check hasGroupID to
     * tell absence from a real zero.
     */
    public int getGroupID() {
        return this.groupID;
    }

    public boolean hasGroupID() {
        return this.hasGroupID;
    }


    private final boolean navigable;

    private static final int fieldNumberNavigable = 5;
    private final boolean hasNavigable;

    public boolean getNavigable() {
        return this.navigable;
    }

    public boolean hasNavigable() {
        return this.hasNavigable;
    }


    private final int distance;

    private static final int fieldNumberDistance = 6;
    private final boolean hasDistance;

    public int getDistance() {
        return this.distance;
    }

    public boolean hasDistance() {
        return this.hasDistance;
    }


    /**
     * Repeated fields carry no presence flag; an empty vector stands for no elements.
     */
    private final Vector supportInfos;

    private static final int fieldNumberSupportInfos = 7;


    /**
     * Returns the message's own vector, not a copy, so changes made by the caller alter what
     * writeFields later emits.
     */
    public Vector getSupportInfos() {
        return this.supportInfos;
    }


    private final Vector supplementalInfos;

    private static final int fieldNumberSupplementalInfos = 8;


    public Vector getSupplementalInfos() {
        return this.supplementalInfos;
    }


    private final java.lang.String parentCatName;

    private static final int fieldNumberParentCatName = 9;
    private final boolean hasParentCatName;

    public java.lang.String getParentCatName() {
        return this.parentCatName;
    }

    public boolean hasParentCatName() {
        return this.hasParentCatName;
    }


    private final java.lang.String price;

    private static final int fieldNumberPrice = 10;
    private final boolean hasPrice;

    public java.lang.String getPrice() {
        return this.price;
    }

    public boolean hasPrice() {
        return this.hasPrice;
    }


    private final int layout;

    private static final int fieldNumberLayout = 11;
    private final boolean hasLayout;

    public int getLayout() {
        return this.layout;
    }

    public boolean hasLayout() {
        return this.hasLayout;
    }


    private final java.lang.String vendorCode;

    private static final int fieldNumberVendorCode = 12;
    private final boolean hasVendorCode;

    public java.lang.String getVendorCode() {
        return this.vendorCode;
    }

    public boolean hasVendorCode() {
        return this.hasVendorCode;
    }


    private final ProtoStop address;

    private static final int fieldNumberAddress = 13;
    private final boolean hasAddress;

    public ProtoStop getAddress() {
        return this.address;
    }

    public boolean hasAddress() {
        return this.hasAddress;
    }


    /**
     * Takes the builder's references directly, so the message's two vectors and its address are
     * the same objects the builder holds.
     */
    private ProtoBizPoi(Builder builder) {
        this.brand = builder.brand;
        this.hasBrand = builder.hasBrand;
        this.phoneNumber = builder.phoneNumber;
        this.hasPhoneNumber = builder.hasPhoneNumber;
        this.categoryId = builder.categoryId;
        this.hasCategoryId = builder.hasCategoryId;
        this.groupID = builder.groupID;
        this.hasGroupID = builder.hasGroupID;
        this.navigable = builder.navigable;
        this.hasNavigable = builder.hasNavigable;
        this.distance = builder.distance;
        this.hasDistance = builder.hasDistance;
        this.supportInfos = builder.supportInfos;
        this.supplementalInfos = builder.supplementalInfos;
        this.parentCatName = builder.parentCatName;
        this.hasParentCatName = builder.hasParentCatName;
        this.price = builder.price;
        this.hasPrice = builder.hasPrice;
        this.layout = builder.layout;
        this.hasLayout = builder.hasLayout;
        this.vendorCode = builder.vendorCode;
        this.hasVendorCode = builder.hasVendorCode;
        this.address = builder.address;
        this.hasAddress = builder.hasAddress;
    }

    /**
     * Lists only scalar and address fields whose flag is set, in field-number order; both repeated
     * fields are always printed through Vector.toString, so an empty list shows as "[]".
     */
    public String toString() {
        String body = getClass().getName() + "(";
        if (hasBrand) {
            body += "brand = " + brand + "   ";
        }
        if (hasPhoneNumber) {
            body += "phoneNumber = " + phoneNumber + "   ";
        }
        if (hasCategoryId) {
            body += "categoryId = " + categoryId + "   ";
        }
        if (hasGroupID) {
            body += "groupID = " + groupID + "   ";
        }
        if (hasNavigable) {
            body += "navigable = " + navigable + "   ";
        }
        if (hasDistance) {
            body += "distance = " + distance + "   ";
        }

        body += "supportInfos = " + supportInfos + "   ";

        body += "supplementalInfos = " + supplementalInfos + "   ";

        if (hasParentCatName) {
            body += "parentCatName = " + parentCatName + "   ";
        }
        if (hasPrice) {
            body += "price = " + price + "   ";
        }
        if (hasLayout) {
            body += "layout = " + layout + "   ";
        }
        if (hasVendorCode) {
            body += "vendorCode = " + vendorCode + "   ";
        }
        if (hasAddress) {
            body += "address = " + address + "   ";
        }
        return body + ")";
    }

    /**
     * Sums the encoded length of every present field in the order writeFields uses; for example, a
     * message with only brand and distance set counts those two, both list sizes, and nothing for
     * the absent address.
     */
    public int computeSize() {
        int size = 0;
        if (hasBrand) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBrand, brand);
        }
        if (hasPhoneNumber) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberPhoneNumber, phoneNumber);
        }
        if (hasCategoryId) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCategoryId, categoryId);
        }
        if (hasGroupID) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberGroupID, groupID);
        }
        if (hasNavigable) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNavigable, navigable);
        }
        if (hasDistance) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberDistance, distance);
        }
        // List sizes are added with no presence check and are computed from the vectors' contents
        // at the moment of the call.
        size += ComputeSizeUtil.computeListSize(fieldNumberSupportInfos, 1, this.supportInfos);
        size += ComputeSizeUtil.computeListSize(fieldNumberSupplementalInfos, 1, this.supplementalInfos);
        if (hasParentCatName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberParentCatName, parentCatName);
        }
        if (hasPrice) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberPrice, price);
        }
        if (hasLayout) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLayout, layout);
        }
        if (hasVendorCode) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberVendorCode, vendorCode);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * The address contributes through computeMessageSize, which is given the ProtoStop's own
     * computeSize, so a change in the ProtoStop's fields changes this total.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasAddress) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberAddress, address.computeSize());
        }
        return size;
    }

    /**
     * Emits present fields in field-number order, matching the order computeSize counts them.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasBrand) {
            writer.writeString(fieldNumberBrand, brand);
        }
        if (hasPhoneNumber) {
            writer.writeString(fieldNumberPhoneNumber, phoneNumber);
        }
        if (hasCategoryId) {
            writer.writeString(fieldNumberCategoryId, categoryId);
        }
        if (hasGroupID) {
            writer.writeInt(fieldNumberGroupID, groupID);
        }
        if (hasNavigable) {
            writer.writeBoolean(fieldNumberNavigable, navigable);
        }
        if (hasDistance) {
            writer.writeInt(fieldNumberDistance, distance);
        }
        writer.writeList(fieldNumberSupportInfos, 1, supportInfos);
        writer.writeList(fieldNumberSupplementalInfos, 1, supplementalInfos);
        if (hasParentCatName) {
            writer.writeString(fieldNumberParentCatName, parentCatName);
        }
        if (hasPrice) {
            writer.writeString(fieldNumberPrice, price);
        }
        if (hasLayout) {
            writer.writeInt(fieldNumberLayout, layout);
        }
        if (hasVendorCode) {
            writer.writeString(fieldNumberVendorCode, vendorCode);
        }
        if (hasAddress) {
            // writeMessage receives the ProtoStop's computed length before address.writeFields
            // writes the body, so that ProtoStop's size and output must agree or the reader will
            // misplace the fields that follow.
            writer.writeMessage(fieldNumberAddress, address.computeSize());
            address.writeFields(writer);
        }
    }

    /**
     * Starts from an empty builder and hands every field number to populateBuilderWithField until
     * the reader gives 0 or less. A scalar field that appears twice is applied twice, so the later
     * value wins: brand "A" then brand "B" gives getBrand() "B".
     */
    static ProtoBizPoi parseFields(InputReader reader) throws IOException {
        int tag = getNextFieldNumber(reader);
        Builder builder = ProtoBizPoi.newBuilder();
        while (tag > 0) {
            boolean populated = populateBuilderWithField(reader, builder, tag);
            if (!populated) {
                // Fields this class does not know are read and dropped so the reader moves to the
                // next tag instead of treating the skipped content as a field number.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    /**
     * Static so the nested address loop in populateBuilderWithField reads field numbers through
     * the same call as parseFields.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Maps one field number to the matching setter and returns false for numbers outside 1 to 13,
     * leaving the caller to skip that field's content.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean populated = true;
        switch (fieldNumber) {
            case fieldNumberBrand:
                builder.setBrand(reader.readString(fieldNumber));
                break;
            case fieldNumberPhoneNumber:
                builder.setPhoneNumber(reader.readString(fieldNumber));
                break;
            case fieldNumberCategoryId:
                builder.setCategoryId(reader.readString(fieldNumber));
                break;
            case fieldNumberGroupID:
                builder.setGroupID(reader.readInt(fieldNumber));
                break;
            case fieldNumberNavigable:
                builder.setNavigable(reader.readBoolean(fieldNumber));
                break;
            case fieldNumberDistance:
                builder.setDistance(reader.readInt(fieldNumber));
                break;
            case fieldNumberSupportInfos:
                // Each occurrence of field 7 or 8 carries one string and is appended, so repeated
                // fields build up in the order they arrive.
                builder.addElementSupportInfos(reader.readString(fieldNumber));
                break;
            case fieldNumberSupplementalInfos:
                builder.addElementSupplementalInfos(reader.readString(fieldNumber));
                break;
            case fieldNumberParentCatName:
                builder.setParentCatName(reader.readString(fieldNumber));
                break;
            case fieldNumberPrice:
                builder.setPrice(reader.readString(fieldNumber));
                break;
            case fieldNumberLayout:
                builder.setLayout(reader.readInt(fieldNumber));
                break;
            case fieldNumberVendorCode:
                builder.setVendorCode(reader.readString(fieldNumber));
                break;
            case fieldNumberAddress:
                // readMessages returns each nested message as a byte array; every one is decoded
                // into a ProtoStop and passed to setAddress, so when more than one is present the
                // last one read is kept.
                Vector address = reader.readMessages(fieldNumberAddress);
                for (int i = 0; i < address.size(); i++) {
                    byte[] message = (byte[]) address.elementAt(i);
                    ProtoStop.Builder Builder = ProtoStop.newBuilder();
                    // The nested reader is given ProtoBizPoi's static handler, so
                    // setUnknownTagHandler on this class also governs unknown fields inside the
                    // address.
                    InputReader messageReader = new InputReader(message, unknownTagHandler);
                    int tag = -1;
                    boolean populatedInner = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number ProtoStop
                    // does not handle is read and dropped.
                    while (populatedInner) {
                        tag = getNextFieldNumber(messageReader);
                        populatedInner = tag > 0;
                        if (populatedInner && !ProtoStop.populateBuilderWithField(messageReader, Builder, tag)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    builder.setAddress(Builder.build());
                }
                break;
            default:
                populated = false;
        }
        return populated;
    }

    /**
     * Affects only readers created after the call, since each parse method passes the current
     * handler into a new InputReader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoBizPoi.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Decodes the whole array as one message, using the handler current at call time.
     */
    public static ProtoBizPoi parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Consumes fields until the reader signals the end, so any bytes after this message in the
     * stream would be taken as more of its fields; parseDelimitedFrom avoids that.
     */
    public static ProtoBizPoi parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and wraps the stream so at most that many bytes are parsed,
     * letting several messages be read one after another from one stream.
     */
    public static ProtoBizPoi parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
    }
}
