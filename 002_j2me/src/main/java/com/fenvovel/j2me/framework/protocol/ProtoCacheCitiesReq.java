/*
 * Carries a latitude and a longitude, both held as strings, as a two-field protocol buffer message
 * encoded with the protobuf-javame library. The Builder records each value together with a
 * presence flag, build() copies both into the message, and computeSize and writeFields handle only
 * the fields whose flag is set, in field-number order. Decoding goes from parseFrom or
 * parseDelimitedFrom through parseFields, which passes each field number to
 * populateBuilderWithField and skips unknown ones, using a static unknown-tag handler shared by
 * all parses.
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

public final class ProtoCacheCitiesReq extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        /**
         * Stored as text exactly as given; no parsing or range check is applied to lat or lon
         * here.
         */
        private java.lang.String lat;
        private boolean hasLat = false;

        public Builder setLat(java.lang.String lat) {
            this.lat = lat;
            this.hasLat = true;
            return this;
        }

        private java.lang.String lon;
        private boolean hasLon = false;

        public Builder setLon(java.lang.String lon) {
            this.lon = lon;
            this.hasLon = true;
            return this;
        }

        public ProtoCacheCitiesReq build() {
            return new ProtoCacheCitiesReq(this);
        }
    }

    private final java.lang.String lat;

    /**
     * Tags 1 and 2 are shared by computeSize, writeFields and the parse switch; changing either
     * changes the wire format.
     */
    private static final int fieldNumberLat = 1;
    private final boolean hasLat;

    public java.lang.String getLat() {
        return this.lat;
    }

    public boolean hasLat() {
        return this.hasLat;
    }


    private final java.lang.String lon;

    private static final int fieldNumberLon = 2;
    private final boolean hasLon;

    public java.lang.String getLon() {
        return this.lon;
    }

    public boolean hasLon() {
        return this.hasLon;
    }


    private ProtoCacheCitiesReq(Builder builder) {
        this.lat = builder.lat;
        this.hasLat = builder.hasLat;
        this.lon = builder.lon;
        this.hasLon = builder.hasLon;
    }

    public String toString() {
        String body = getClass().getName() + "(";
        if (hasLat) {
            body += "lat = " + lat + "   ";
        }
        if (hasLon) {
            body += "lon = " + lon + "   ";
        }
        return body + ")";
    }

    /**
     * With neither coordinate set this returns 0, and writeFields then emits nothing.
     */
    public int computeSize() {
        int size = 0;
        if (hasLat) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLat, lat);
        }
        if (hasLon) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLon, lon);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * There are no nested message fields, so this always adds 0; it keeps computeSize shaped like
     * the other message classes.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (hasLat) {
            writer.writeString(fieldNumberLat, lat);
        }
        if (hasLon) {
            writer.writeString(fieldNumberLon, lon);
        }
    }

    /**
     * Loops until the reader gives a field number of 0 or less; a repeated lat or lon tag
     * overwrites the earlier value, and tags other than 1 and 2 are read and dropped.
     */
    static ProtoCacheCitiesReq parseFields(InputReader reader) throws IOException {
        int tag = getNextFieldNumber(reader);
        Builder builder = ProtoCacheCitiesReq.newBuilder();
        while (tag > 0) {
            boolean populated = populateBuilderWithField(reader, builder, tag);
            if (!populated) {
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
     * Returns false only for field numbers other than 1 and 2, which tells parseFields to skip
     * that field's content.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean populated = true;
        switch (fieldNumber) {
            case fieldNumberLat:
                builder.setLat(reader.readString(fieldNumber));
                break;
            case fieldNumberLon:
                builder.setLon(reader.readString(fieldNumber));
                break;
            default:
                populated = false;
        }
        return populated;
    }

    /**
     * Applies to readers created after the call, since each parse method passes the current
     * handler into a new InputReader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoCacheCitiesReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCacheCitiesReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoCacheCitiesReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then limits parsing to that many bytes so a following message in
     * the same stream is left unread.
     */
    public static ProtoCacheCitiesReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
    }
}
