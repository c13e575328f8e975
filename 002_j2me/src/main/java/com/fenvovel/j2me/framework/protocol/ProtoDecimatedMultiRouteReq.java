/*
 * Holds one request message with five optional fields, one of them a nested ProtoStop, and
 * converts it to and from the protocol buffer wire format through the javame protobuf library.
 * Values are gathered in the mutable Builder and copied into an immutable instance by build. Each
 * field carries a has flag, and only fields whose flag is set are counted by computeSize, written
 * by writeFields or shown by toString. The parseFrom and parseDelimitedFrom entry points wrap
 * their input in an InputReader and hand it to parseFields, which feeds each field to
 * populateBuilderWithField. The static unknownTagHandler set by setUnknownTagHandler is shared by
 * every later parse, including the nested readers.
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

public final class ProtoDecimatedMultiRouteReq extends AbstractOutputWriter {
    /**
     * Shared by all parses of this class, including the readers built for nested ProtoStop bytes;
     * replacing it affects only readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final ProtoStop destStop;
    private static final int fieldNumberDestStop = 1;
    /**
     * Each has flag is true only when the matching Builder setter was called, which tells an unset
     * field apart from one set to 0 or null.
     */
    private final boolean hasDestStop;
    private final String lastKnownHeading;
    private static final int fieldNumberLastKnownHeading = 2;
    private final boolean hasLastKnownHeading;
    private final int routeStyle;
    private static final int fieldNumberRouteStyle = 3;
    private final boolean hasRouteStyle;
    private final int avoidSetting;
    private static final int fieldNumberAvoidSetting = 4;
    private final boolean hasAvoidSetting;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 5;
    private final boolean hasNavSessionID;

    public static ProtoDecimatedMultiRouteReq.Builder newBuilder() {
        return new ProtoDecimatedMultiRouteReq.Builder();
    }

    /**
     * Copies every value and flag, so setter calls made on the builder after build do not change
     * this instance; the ProtoStop itself is shared by reference.
     */
    private ProtoDecimatedMultiRouteReq(ProtoDecimatedMultiRouteReq.Builder builder) {
        this.destStop = builder.destStop;
        this.hasDestStop = builder.hasDestStop;
        this.lastKnownHeading = builder.lastKnownHeading;
        this.hasLastKnownHeading = builder.hasLastKnownHeading;
        this.routeStyle = builder.routeStyle;
        this.hasRouteStyle = builder.hasRouteStyle;
        this.avoidSetting = builder.avoidSetting;
        this.hasAvoidSetting = builder.hasAvoidSetting;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public ProtoStop getDestStop() {
        return this.destStop;
    }

    public boolean hasDestStop() {
        return this.hasDestStop;
    }

    public String getLastKnownHeading() {
        return this.lastKnownHeading;
    }

    public boolean hasLastKnownHeading() {
        return this.hasLastKnownHeading;
    }

    public int getRouteStyle() {
        return this.routeStyle;
    }

    public boolean hasRouteStyle() {
        return this.hasRouteStyle;
    }

    public int getAvoidSetting() {
        return this.avoidSetting;
    }

    public boolean hasAvoidSetting() {
        return this.hasAvoidSetting;
    }

    public String getNavSessionID() {
        return this.navSessionID;
    }

    public boolean hasNavSessionID() {
        return this.hasNavSessionID;
    }

    @Override
    public String toString() {
        // Lists present fields only, each followed by three spaces; for example a message with
        // just routeStyle 2 prints the class name followed by (routeStyle = 2   ).
        String string = "" + this.getClass().getName() + "(";
        if (this.hasDestStop)
            string += "destStop = " + this.destStop + "   ";
        if (this.hasLastKnownHeading)
            string += "lastKnownHeading = " + this.lastKnownHeading + "   ";
        if (this.hasRouteStyle)
            string += "routeStyle = " + this.routeStyle + "   ";
        if (this.hasAvoidSetting)
            string += "avoidSetting = " + this.avoidSetting + "   ";
        if (this.hasNavSessionID)
            string += "navSessionID = " + this.navSessionID + "   ";
        string += ")";
        return string;
    }

    /**
     * Returns the encoded length in bytes of the fields writeFields emits, without any length
     * prefix for the message itself; the summing order differs from the write order, which does
     * not change the total.
     */
    public int computeSize() {
        int totalSize = 0;
        if (this.hasLastKnownHeading)
            totalSize += ComputeSizeUtil.computeStringSize(2, this.lastKnownHeading);  //size in bytes
        if (this.hasRouteStyle)
            totalSize += ComputeSizeUtil.computeIntSize(3, this.routeStyle);  //size in bytes
        if (this.hasAvoidSetting)
            totalSize += ComputeSizeUtil.computeIntSize(4, this.avoidSetting);  //size in bytes
        if (this.hasNavSessionID)
            totalSize += ComputeSizeUtil.computeStringSize(5, this.navSessionID);  //size in bytes

        totalSize += this.computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;
        // The nested message counts as field 1 holding a length-delimited body whose size comes
        // from ProtoStop.computeSize, matching the header written in writeFields.
        if (this.hasDestStop)
            totalSize += ComputeSizeUtil.computeMessageSize(1, this.destStop.computeSize());  //size in bytes

        return totalSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        // Fields go out in field-number order 1 to 5, and only those flagged present; writeMessage
        // emits the field 1 header with the nested size, then the ProtoStop writes its own fields
        // into the same writer.
        if (this.hasDestStop) {
            writer.writeMessage(1, this.destStop.computeSize());
            this.destStop.writeFields(writer);
        }
        if (this.hasLastKnownHeading)
            writer.writeString(2, this.lastKnownHeading);
        if (this.hasRouteStyle)
            writer.writeInt(3, this.routeStyle);
        if (this.hasAvoidSetting)
            writer.writeInt(4, this.avoidSetting);
        if (this.hasNavSessionID)
            writer.writeString(5, this.navSessionID);
    }

    static ProtoDecimatedMultiRouteReq parseFields(InputReader reader) throws IOException {
        int tagNumber;
        ProtoDecimatedMultiRouteReq.Builder builder = ProtoDecimatedMultiRouteReq.newBuilder();
        // Reads field numbers until the reader yields 0 or less, which ends the message; fields
        // may arrive in any order, and a repeated scalar field keeps the last value read.
        for (tagNumber = getNextFieldNumber(reader); tagNumber > 0; tagNumber = getNextFieldNumber(reader)) {
            // A field number not handled here still has its content consumed, so the reader stays
            // aligned on the next tag instead of misreading that content as a tag.
            if (! populateBuilderWithField(reader, builder, tagNumber))
                reader.getPreviousTagDataTypeAndReadContent();  //read content for unknown tag handler
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, ProtoDecimatedMultiRouteReq.Builder builder, int tagNumber) throws IOException {
        boolean tagFound = true;
        
        switch (tagNumber) {
            case 1:
                // readMessages collects the raw bytes of field 1 as a Vector of byte arrays; each
                // array is parsed by its own fresh InputReader and ProtoStop builder.
                Vector messageByteCollection_destStop = reader.readMessages(1);
                for (int i = 0; i < messageByteCollection_destStop.size(); i++) {
                    byte[] messageBytes = (byte[])messageByteCollection_destStop.elementAt(i);

                    ProtoStop.Builder builder_destStop = ProtoStop.newBuilder();
                    InputReader reader_destStop = new InputReader(messageBytes, unknownTagHandler);

                    boolean notFinished = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while (notFinished) {
                        tagNumber = ProtoDecimatedMultiRouteReq.getNextFieldNumber(reader_destStop);
                        notFinished = tagNumber > 0;
                        if (notFinished && !ProtoStop.populateBuilderWithField(reader_destStop, builder_destStop, tagNumber)) {
                            reader_destStop.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    reader_destStop = null;
                    messageBytes = null;
                    // setDestStop overwrites, so when several field 1 messages are read only the
                    // last one is kept.
                    builder.setDestStop(builder_destStop.build());
                }
                break;
            case 2:
                // The scalar cases hand the field number back to the reader, which reads that
                // field's content as a string or an int.
                builder.setLastKnownHeading(reader.readString(tagNumber));
                break;
            case 3:
                builder.setRouteStyle(reader.readInt(tagNumber));
                break;
            case 4:
                builder.setAvoidSetting(reader.readInt(tagNumber));
                break;
            case 5:
                builder.setNavSessionID(reader.readString(tagNumber));
                break;
            default:
                tagFound = false;
                break;
        }
        
        return tagFound;
    }

    /**
     * Static: the new handler applies to later parses of every message of this class, not to one
     * instance.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoDecimatedMultiRouteReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoDecimatedMultiRouteReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoDecimatedMultiRouteReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the size prefix first, then wraps the stream with that size so parseFields reads
        // only this message's bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
     * Mutable collector for the message values; each setter stores its value, marks the field
     * present and returns the builder for chaining, and no call clears a field again.
     */
    public static class Builder {
        private ProtoStop destStop;
        private boolean hasDestStop = false;
        private String lastKnownHeading;
        private boolean hasLastKnownHeading = false;
        private int routeStyle;
        private boolean hasRouteStyle = false;
        private int avoidSetting;
        private boolean hasAvoidSetting = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public ProtoDecimatedMultiRouteReq.Builder setDestStop(ProtoStop destStop) {
            this.destStop = destStop;
            this.hasDestStop = true;
            return this;
        }

        public ProtoDecimatedMultiRouteReq.Builder setLastKnownHeading(String lastKnownHeading) {
            this.lastKnownHeading = lastKnownHeading;
            this.hasLastKnownHeading = true;
            return this;
        }

        public ProtoDecimatedMultiRouteReq.Builder setRouteStyle(int routeStyle) {
            this.routeStyle = routeStyle;
            this.hasRouteStyle = true;
            return this;
        }

        public ProtoDecimatedMultiRouteReq.Builder setAvoidSetting(int avoidSetting) {
            this.avoidSetting = avoidSetting;
            this.hasAvoidSetting = true;
            return this;
        }

        public ProtoDecimatedMultiRouteReq.Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new message holding the builder's
         * current values.
         */
        public ProtoDecimatedMultiRouteReq build() {
            return new ProtoDecimatedMultiRouteReq(this);
        }
    }
}
