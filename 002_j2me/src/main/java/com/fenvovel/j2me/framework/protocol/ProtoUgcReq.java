package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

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
 * Immutable request message. Each optional field has a has-flag, and a field is counted in
 * computeSize, written by writeFields and shown by toString only when its flag is set.
 */
public final class ProtoUgcReq extends AbstractOutputWriter {

    /** Unknown tag handler for this class */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int lat;
    /**
     * Field numbers are the wire tags and also the switch labels in populateBuilderWithField. They
     * must stay compile-time constants and must not change while peers still use the old numbers.
     */
    private static final int fieldNumberLat = 1;
    private final boolean hasLat;
    private final int lon;
    private static final int fieldNumberLon = 2;
    private final boolean hasLon;
    private final String name;
    private static final int fieldNumberName = 3;
    private final boolean hasName;
    private final String address;
    private static final int fieldNumberAddress = 4;
    private final boolean hasAddress;
    private final String description;
    private static final int fieldNumberDescription = 5;
    private final boolean hasDescription;
    private final ByteString photo;
    private static final int fieldNumberPhoto = 6;
    private final boolean hasPhoto;
    private final boolean needPublic;
    private static final int fieldNumberNeedPublic = 7;
    private final boolean hasNeedPublic;

    /**
     * Get the Builder instance for this class.
     * @return The Builder instance
     */
    public static Builder newBuilder() {
        // Each new builder starts with every has-flag false, so a message built straight away has
        // no fields and a computed size of zero.
        return new Builder();
    }

    /**
     * Constructor using fields from a Builder
     * @param builder Builder to use
     */
    private ProtoUgcReq(Builder builder) {
        // Values are copied out of the builder here, so setters called on the same builder after
        // build do not change this instance.
        super();
        this.lat = builder.lat;
        this.hasLat = builder.hasLat;
        this.lon = builder.lon;
        this.hasLon = builder.hasLon;
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.address = builder.address;
        this.hasAddress = builder.hasAddress;
        this.description = builder.description;
        this.hasDescription = builder.hasDescription;
        this.photo = builder.photo;
        this.hasPhoto = builder.hasPhoto;
        this.needPublic = builder.needPublic;
        this.hasNeedPublic = builder.hasNeedPublic;
    }

    /**
     * @return The field content
     */
    public int getLat() {
        return lat;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasLat() {
        return hasLat;
    }

    /**
     * @return The field content
     */
    public int getLon() {
        return lon;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasLon() {
        return hasLon;
    }

    /**
     * @return The field content
     */
    public String getName() {
        return name;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasName() {
        return hasName;
    }

    /**
     * @return The field content
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasAddress() {
        return hasAddress;
    }

    /**
     * @return The field content
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasDescription() {
        return hasDescription;
    }

    /**
     * @return The field content
     */
    public ByteString getPhoto() {
        return photo;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasPhoto() {
        return hasPhoto;
    }

    /**
     * @return The field content
     */
    public boolean getNeedPublic() {
        return needPublic;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasNeedPublic() {
        return hasNeedPublic;
    }

    /** {@inheritDoc} */
    public String toString() {
        // Unset fields are left out, so an unset field and one set to 0 or false print
        // differently.
        String output = "" + getClass().getName() + "(";

        if (hasLat) {
            output += "lat = " + lat + "   ";
        }
        if (hasLon) {
            output += "lon = " + lon + "   ";
        }
        if (hasName) {
            output += "name = " + name + "   ";
        }
        if (hasAddress) {
            output += "address = " + address + "   ";
        }
        if (hasDescription) {
            output += "description = " + description + "   ";
        }
        if (hasPhoto) {
            output += "photo = " + photo + "   ";
        }
        if (hasNeedPublic) {
            output += "needPublic = " + needPublic + "   ";
        }

        return output + ")";
    }

    /** {@inheritDoc} */
    public int computeSize() {
        // Must cover exactly the same fields under the same has-flag checks as writeFields. A
        // field that is written but not counted here makes the computed size disagree with the
        // bytes written.
        int size = 0;

        if (hasLat) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLat, lat);
        }
        if (hasLon) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLon, lon);
        }
        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasAddress) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAddress, address);
        }
        if (hasDescription) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDescription, description);
        }
        if (hasPhoto) {
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberPhoto, photo);
        }
        if (hasNeedPublic) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedPublic, needPublic);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * @return The content of nested complex and/or list fields
     */
    private int computeNestedMessageSize() {
        // Stays zero because no field of this message is a nested message or a list.
        int size = 0;



        return size;
    }

    /** {@inheritDoc} */
    public void writeFields(OutputWriter output) throws IOException {
        // Fields go out in ascending field number. A field whose flag is set is written even when
        // its value is 0 or false, because presence follows the flag, not the value.
        if (hasLat) {
            output.writeInt(fieldNumberLat, lat);
        }
        if (hasLon) {
            output.writeInt(fieldNumberLon, lon);
        }
        if (hasName) {
            output.writeString(fieldNumberName, name);
        }
        if (hasAddress) {
            output.writeString(fieldNumberAddress, address);
        }
        if (hasDescription) {
            output.writeString(fieldNumberDescription, description);
        }
        if (hasPhoto) {
            output.writeByteString(fieldNumberPhoto, photo);
        }
        if (hasNeedPublic) {
            output.writeBoolean(fieldNumberNeedPublic, needPublic);
        }
    }

    /**
     * Parse all fields from input
     * @param input Input to parse
     * @return A parsed ProtoUgcReq
     */
    static ProtoUgcReq parseFields(InputReader input) throws IOException {
        // A field number of zero or less ends the loop, so empty input yields a message with no
        // fields set. If a field number repeats, the later value replaces the earlier one because
        // the setters overwrite.
        int tag = getNextFieldNumber(input);
        Builder builder = ProtoUgcReq.newBuilder();

        while (tag > 0) {
            // Try to read the field as a standard field, if this does not work let the unknown tag handler know that a tag has been missed
            if (!populateBuilderWithField(input, builder, tag)) {
                // populateBuilderWithField does not read unrecognized fields, so their content
                // must be consumed here. Otherwise the next getNextFieldNumber would start inside
                // that content.
                input.getPreviousTagDataTypeAndReadContent();
            }

            tag = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * Get the next field number
     * @param input Input reader
     * @return New field number
     * @throws IOException I/O error
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Parse a single field and populate a builder
     * @param input The input to read from
     * @param builder Builder to populate
     * @param tag Tag to parse
     * @return True if parsed, otherwise false
     * @throws IOException I/O error
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        // For an unknown number this returns false without reading anything, leaving the content
        // for the caller to skip.
        boolean parsed;

        switch (tag) {
            case fieldNumberLat:
                builder.setLat(input.readInt(fieldNumberLat));
                parsed = true;
                break;
            case fieldNumberLon:
                builder.setLon(input.readInt(fieldNumberLon));
                parsed = true;
                break;
            case fieldNumberName:
                builder.setName(input.readString(fieldNumberName));
                parsed = true;
                break;
            case fieldNumberAddress:
                builder.setAddress(input.readString(fieldNumberAddress));
                parsed = true;
                break;
            case fieldNumberDescription:
                builder.setDescription(input.readString(fieldNumberDescription));
                parsed = true;
                break;
            case fieldNumberPhoto:
                builder.setPhoto(input.readByteString(fieldNumberPhoto));
                parsed = true;
                break;
            case fieldNumberNeedPublic:
                builder.setNeedPublic(input.readBoolean(fieldNumberNeedPublic));
                parsed = true;
                break;
            default:
                parsed = false;
        }

        return parsed;
    }

    /**
     * Set the handler for unknown tags, there is a default handler that will be used if this handler
     * is never called.
     * @param h Handler for unknown tags
     */
    public static void setUnknownTagHandler(UnknownTagHandler h) {
        unknownTagHandler = h;
    }

    /**
     * Parse data from a byte array to create an instance of ProtoUgcReq
     * @param data Byte array to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUgcReq parseFrom(byte[] data) throws IOException {
        // Parses the whole array as a single message.
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Parse data from an InputStream to create an instance of ProtoUgcReq
     * @param is InputStream to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUgcReq parseFrom(InputStream is) throws IOException {
        // Reads until the reader reports no more fields, so a stream carrying several messages in
        // a row should use parseDelimitedFrom.
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parse delimited data from an InputStream to create an instance of ProtoUgcReq. Delimited
     * means that the message is prepended by it's total size, which this method expects.
     * @param is InputStream to parse, data must be prepended by it's total size
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUgcReq parseDelimitedFrom(InputStream is) throws IOException {
        // The size prefix is read first. The wrapping stream then bounds the parse to that many
        // bytes, so the loop stops at the end of this message instead of reading into whatever
        // follows.
        int sizeToRead = DelimitedSizeUtil.readDelimitedSize(is);
        return parseFields(new InputReader(new DelimitedInputStream(is, sizeToRead), unknownTagHandler));
    }

    /** Builder for this class */
    public static class Builder {

        private int lat;
        private boolean hasLat;

        private int lon;
        private boolean hasLon;

        private String name;
        private boolean hasName;

        private String address;
        private boolean hasAddress;

        private String description;
        private boolean hasDescription;

        private ByteString photo;
        private boolean hasPhoto;

        private boolean needPublic;
        private boolean hasNeedPublic;

        /**
         * Values keep the Java defaults of 0, null and false until a setter runs. Only the
         * has-flags decide what gets encoded.
         */
        private Builder() {
            super();
            hasLat = false;
            hasLon = false;
            hasName = false;
            hasAddress = false;
            hasDescription = false;
            hasPhoto = false;
            hasNeedPublic = false;
        }

        /**
         * @param i Value to set
         * @return This builder
         */
        public Builder setLat(int i) {
            // Marks the field present even when i is 0, so it will still be written.
            this.lat = i;
            this.hasLat = true;
            return this;
        }

        /**
         * @param i Value to set
         * @return This builder
         */
        public Builder setLon(int i) {
            this.lon = i;
            this.hasLon = true;
            return this;
        }

        /**
         * @param s Value to set
         * @return This builder
         */
        public Builder setName(String s) {
            this.name = s;
            this.hasName = true;
            return this;
        }

        /**
         * @param s Value to set
         * @return This builder
         */
        public Builder setAddress(String s) {
            this.address = s;
            this.hasAddress = true;
            return this;
        }

        /**
         * @param s Value to set
         * @return This builder
         */
        public Builder setDescription(String s) {
            this.description = s;
            this.hasDescription = true;
            return this;
        }

        /**
         * @param s Value to set
         * @return This builder
         */
        public Builder setPhoto(ByteString s) {
            this.photo = s;
            this.hasPhoto = true;
            return this;
        }

        /**
         * @param b Value to set
         * @return This builder
         */
        public Builder setNeedPublic(boolean b) {
            this.needPublic = b;
            this.hasNeedPublic = true;
            return this;
        }

        /**
         * @return A new ProtoUgcReq
         */
        public ProtoUgcReq build() {
            // May be called more than once. Each call makes a new instance from the builder's
            // current state.
            return new ProtoUgcReq(this);
        }
    }

}
