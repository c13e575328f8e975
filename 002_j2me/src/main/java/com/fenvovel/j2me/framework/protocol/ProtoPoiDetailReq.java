/*
 * Holds one immutable request message of eight numbered fields and converts it to and from the
 * protobuf wire format through the javame protobuf library. The nested Builder collects values and
 * presence flags, and build() copies them into the message's final fields. computeSize and
 * writeFields both cover only the scalars whose flag is set, plus the contentTabs list, in
 * field-number order. parseFields reads tags until the reader returns a non-positive number; it
 * sends each known tag to a Builder setter and makes the reader skip any other tag. A static
 * unknownTagHandler, shared by every instance, is handed to each InputReader that the parse
 * methods create.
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

public final class ProtoPoiDetailReq extends AbstractOutputWriter {

    /**
     * Static, so setUnknownTagHandler changes it for every later parse call of this class,
     * whichever thread or caller triggers it; readers already constructed keep the handler they
     * were given.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int categoryId;
    private static final int fieldNumberCategoryId = 1;
    /**
     * Presence flag paired with categoryId, because the value alone cannot tell "not set" from 0:
     * an unset field still reads as 0 from getCategoryId, so callers must check hasCategoryId. The
     * other has* fields follow the same rule.
     */
    private final boolean hasCategoryId;
    private final long poiId;
    private static final int fieldNumberPoiId = 2;
    private final boolean hasPoiId;
    private final long adsId;
    private static final int fieldNumberAdsId = 3;
    private final boolean hasAdsId;
    /**
     * The very Vector object the Builder held, not a copy, so elements added through the same
     * Builder after build() also appear in this message. It has no presence flag and is always
     * included in size, output and toString.
     */
    private final Vector contentTabs;
    private static final int fieldNumberContentTabs = 4;
    private final int logoWidth;
    private static final int fieldNumberLogoWidth = 5;
    private final boolean hasLogoWidth;
    private final int logoHeight;
    private static final int fieldNumberLogoHeight = 6;
    private final boolean hasLogoHeight;
    private final int menuWidth;
    private static final int fieldNumberMenuWidth = 7;
    private final boolean hasMenuWidth;
    private final int menuHeight;
    private static final int fieldNumberMenuHeight = 8;
    private final boolean hasMenuHeight;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Private, so instances come only from Builder.build(), which passes itself here.
     */
    private ProtoPoiDetailReq(Builder builder) {
        this.categoryId = builder.categoryId;
        this.hasCategoryId = builder.hasCategoryId;
        this.poiId = builder.poiId;
        this.hasPoiId = builder.hasPoiId;
        this.adsId = builder.adsId;
        this.hasAdsId = builder.hasAdsId;
        this.contentTabs = builder.contentTabs;
        this.logoWidth = builder.logoWidth;
        this.hasLogoWidth = builder.hasLogoWidth;
        this.logoHeight = builder.logoHeight;
        this.hasLogoHeight = builder.hasLogoHeight;
        this.menuWidth = builder.menuWidth;
        this.hasMenuWidth = builder.hasMenuWidth;
        this.menuHeight = builder.menuHeight;
        this.hasMenuHeight = builder.hasMenuHeight;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean hasCategoryId() {
        return hasCategoryId;
    }

    public long getPoiId() {
        return poiId;
    }

    public boolean hasPoiId() {
        return hasPoiId;
    }

    public long getAdsId() {
        return adsId;
    }

    public boolean hasAdsId() {
        return hasAdsId;
    }

    /**
     * Returns the internal Vector itself; changing it changes what writeFields and computeSize
     * later emit for this message.
     */
    public Vector getContentTabs() {
        return contentTabs;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public boolean hasLogoWidth() {
        return hasLogoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public boolean hasLogoHeight() {
        return hasLogoHeight;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public boolean hasMenuWidth() {
        return hasMenuWidth;
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    public boolean hasMenuHeight() {
        return hasMenuHeight;
    }

    /**
     * Lists only the fields whose presence flag is set, except contentTabs, which is always
     * printed using Vector's own toString. Each entry is followed by three spaces.
     */
    public String toString() {
        String str = "" + this.getClass().getName() + "(";
        if (hasCategoryId) {
            str = str + "categoryId = " + categoryId + "   ";
        }
        if (hasPoiId) {
            str = str + "poiId = " + poiId + "   ";
        }
        if (hasAdsId) {
            str = str + "adsId = " + adsId + "   ";
        }
        str = str + "contentTabs = " + contentTabs + "   ";
        if (hasLogoWidth) {
            str = str + "logoWidth = " + logoWidth + "   ";
        }
        if (hasLogoHeight) {
            str = str + "logoHeight = " + logoHeight + "   ";
        }
        if (hasMenuWidth) {
            str = str + "menuWidth = " + menuWidth + "   ";
        }
        if (hasMenuHeight) {
            str = str + "menuHeight = " + menuHeight + "   ";
        }
        return str + ")";
    }

    /**
     * Sums the encoded size of each present field using the same conditions and field numbers as
     * writeFields. For example, with only categoryId = 5 set and no tabs, standard protobuf varint
     * encoding gives 1 tag byte plus 1 value byte, so 2 bytes plus whatever computeListSize
     * reports for the empty list.
     */
    public int computeSize() {
        int size = 0;
        if (hasCategoryId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCategoryId, categoryId);
        }

        if (hasPoiId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberPoiId, poiId);
        }

        if (hasAdsId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberAdsId, adsId);
        }

        // Counted without a presence check, matching the unconditional writeList call in
        // writeFields; the element-type argument 1 must stay identical in both calls.
        size += ComputeSizeUtil.computeListSize(fieldNumberContentTabs, 1, contentTabs);

        if (hasLogoWidth) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLogoWidth, logoWidth);
        }
        if (hasLogoHeight) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLogoHeight, logoHeight);
        }
        if (hasMenuWidth) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberMenuWidth, menuWidth);
        }
        if (hasMenuHeight) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberMenuHeight, menuHeight);
        }

        // add size of nested messages
        return size + computeNestedMessageSize();

    }

    /**
     * Always returns 0 because none of this message's fields is a nested message; it is kept as
     * the hook that computeSize adds in.
     */
    private int computeNestedMessageSize() {
        int nestedSize = 0;
        return nestedSize;
    }

    /**
     * Must include exactly the fields computeSize counts, in the same way, or a length prefix
     * computed from computeSize would not match the bytes actually written.
     */
    public void writeFields(OutputWriter writer) throws IOException {

        if (hasCategoryId) {
            writer.writeInt(fieldNumberCategoryId, categoryId);
        }
        if (hasPoiId) {
            writer.writeLong(fieldNumberPoiId, poiId);
        }
        if (hasAdsId) {
            writer.writeLong(fieldNumberAdsId, adsId);
        }
        writer.writeList(fieldNumberContentTabs, 1, contentTabs);
        if (hasLogoWidth) {
            writer.writeInt(fieldNumberLogoWidth, logoWidth);
        }
        if (hasLogoHeight) {
            writer.writeInt(fieldNumberLogoHeight, logoHeight);
        }
        if (hasMenuWidth) {
            writer.writeInt(fieldNumberMenuWidth, menuWidth);
        }
        if (hasMenuHeight) {
            writer.writeInt(fieldNumberMenuHeight, menuHeight);
        }

    }

    /**
     * Starts from an empty Builder and applies fields in the order they arrive in the stream. If
     * the first tag is already non-positive, the result has every flag false and an empty
     * contentTabs.
     */
    static ProtoPoiDetailReq parseFields(InputReader reader) throws IOException {
        int firstTag = getNextFieldNumber(reader);
        Builder builder = ProtoPoiDetailReq.newBuilder();
        int tag = firstTag;
        while (tag > 0) {
            // unknown fields are read and skipped
            if (!populateBuilderWithField(reader, builder, tag)) {
                // For a tag that no case handles, the reader consumes that field's content based
                // on the type it just read. Without this, the next getNextFieldNumber call would
                // start in the middle of the skipped data.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(reader);

        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true when the tag matched a field and was read, false otherwise. A scalar field that
     * appears twice keeps its last value because each setter overwrites, while every contentTabs
     * occurrence appends one more string.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int tag) throws IOException {
        boolean setResult = true;
        switch (tag) {

            case fieldNumberCategoryId:
                builder.setCategoryId(reader.readInt(fieldNumberCategoryId));
                break;

            case fieldNumberPoiId:
                builder.setPoiId(reader.readLong(fieldNumberPoiId));
                break;

            case fieldNumberAdsId:
                builder.setAdsId(reader.readLong(fieldNumberAdsId));
                break;

            case fieldNumberContentTabs:
                //String type
                builder.addElementContentTabs(reader.readString(fieldNumberContentTabs));
                break;

            case fieldNumberLogoWidth:
                builder.setLogoWidth(reader.readInt(fieldNumberLogoWidth));
                break;
            case fieldNumberLogoHeight:
                builder.setLogoHeight(reader.readInt(fieldNumberLogoHeight));
                break;
            case fieldNumberMenuWidth:
                builder.setMenuWidth(reader.readInt(fieldNumberMenuWidth));
                break;
            case fieldNumberMenuHeight:
                builder.setMenuHeight(reader.readInt(fieldNumberMenuHeight));
                break;
            default:
                setResult = false;
                break;
        }

        return setResult;
    }

    /**
     * Override strategy for unknown tags.
     * <p/>
     * To change the behaviour, create your own implementation of UnknownTagHandler and set it here.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses a complete byte array as a single message; reading stops when the reader reports no
     * further field number.
     */
    public static ProtoPoiDetailReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Reads fields from the stream until the reader reports no further field number, so the stream
     * should contain only this message.
     */
    public static ProtoPoiDetailReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * First reads the size prefix, then wraps the stream so that parsing sees only that many
     * bytes. This leaves any following messages in the same stream unread for the next call.
     */
    public static ProtoPoiDetailReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    public static class Builder {

        private int categoryId;
        private boolean hasCategoryId = false;

        private long poiId;
        private boolean hasPoiId = false;

        private long adsId;
        private boolean hasAdsId = false;

        /**
         * Each Builder starts with its own empty Vector, so addElementContentTabs works without a
         * prior setContentTabs call.
         */
        private Vector contentTabs = new Vector();
        private boolean hasContentTabs = false;

        private int logoWidth;
        private boolean hasLogoWidth = false;
        private int logoHeight;
        private boolean hasLogoHeight = false;
        private int menuWidth;
        private boolean hasMenuWidth = false;
        private int menuHeight;
        private boolean hasMenuHeight = false;


        private Builder() {
        }

        public Builder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            this.hasCategoryId = true;
            return this;
        }

        public Builder setPoiId(long poiId) {
            this.poiId = poiId;
            this.hasPoiId = true;
            return this;
        }

        public Builder setAdsId(long adsId) {
            this.adsId = adsId;
            this.hasAdsId = true;
            return this;
        }

        /**
         * Replaces the list reference rather than copying it; later addElementContentTabs calls
         * then append into the caller's Vector.
         */
        public Builder setContentTabs(Vector contentTabs) {
            if (!this.hasContentTabs) {
                this.hasContentTabs = true;
            }
            this.contentTabs = contentTabs;
            return this;
        }

        /**
         * Appends one string to the current Vector; the parser calls this once per contentTabs tag
         * it reads.
         */
        public Builder addElementContentTabs(String element) {
            if (!this.hasContentTabs) {
                this.hasContentTabs = true;
            }
            this.contentTabs.addElement(element);
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            this.hasLogoWidth = true;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            this.logoHeight = logoHeight;
            this.hasLogoHeight = true;
            return this;
        }

        public Builder setMenuWidth(int menuWidth) {
            this.menuWidth = menuWidth;
            this.hasMenuWidth = true;
            return this;
        }

        public Builder setMenuHeight(int menuHeight) {
            this.menuHeight = menuHeight;
            this.hasMenuHeight = true;
            return this;
        }

        /**
         * Can be called more than once; every message built from the same Builder shares its
         * contentTabs Vector.
         */
        public ProtoPoiDetailReq build() {
            return new ProtoPoiDetailReq(this);
        }
    }

}
