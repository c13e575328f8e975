/*
 * Holds one response message carrying an int status, an error text, a list of nested
 * ProtoDecimateRoute messages and a session text, and converts it to and from the protocol buffer
 * wire format. A Builder gathers the values, and build hands them to an immutable instance.
 * Status, error text and session text have has flags that gate their size, output and toString
 * entry, while the route list is always sized, written and printed, even when empty. Parsing runs
 * through parseFields and populateBuilderWithField, and every occurrence of field 3 is decoded
 * into a ProtoDecimateRoute and appended to the builder's list in the order read.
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

public final class ProtoDecimatedMultiRouteResp extends AbstractOutputWriter {
    /**
     * Shared by all parses of this class, including the readers built for each nested route;
     * replacing it affects only readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    /**
     * Has no presence flag; the Vector is taken from the builder by reference and returned as is
     * by getDecimateRoutes, so changes made through either one show in this message.
     */
    private final Vector decimateRoutes;
    private static final int fieldNumberDecimateRoutes = 3;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 4;
    private final boolean hasNavSessionID;

    public static ProtoDecimatedMultiRouteResp.Builder newBuilder() {
        return new ProtoDecimatedMultiRouteResp.Builder();
    }

    private ProtoDecimatedMultiRouteResp(ProtoDecimatedMultiRouteResp.Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.decimateRoutes = builder.decimateRoutes;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean hasStatus() {
        return this.hasStatus;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return this.hasErrorMessage;
    }

    public Vector getDecimateRoutes() {
        return this.decimateRoutes;
    }

    public String getNavSessionID() {
        return this.navSessionID;
    }

    public boolean hasNavSessionID() {
        return this.hasNavSessionID;
    }

    @Override
    public String toString() {
        String string = "" + this.getClass().getName() + "(";
        if (this.hasStatus)
            string += "status = " + this.status + "   ";
        if (this.hasErrorMessage)
            string += "errorMessage = " + this.errorMessage + "   ";
        // Printed through the Vector's own toString, so the routes appear between brackets,
        // separated by commas.
        string += "decimateRoutes = " + this.decimateRoutes + "   ";
        if (this.hasNavSessionID)
            string += "navSessionID = " + this.navSessionID + "   ";
        string += ")";
        return string;
    }

    /**
     * Returns the encoded byte length of the present scalar fields plus the route list, without a
     * length prefix for this message itself.
     */
    public int computeSize() {
        int totalSize = 0;
        if (this.hasStatus)
            totalSize += ComputeSizeUtil.computeIntSize(1, this.status);  //size in bytes
        if (this.hasErrorMessage)
            totalSize += ComputeSizeUtil.computeStringSize(2, this.errorMessage);  //size in bytes
        if (this.hasNavSessionID)
            totalSize += ComputeSizeUtil.computeStringSize(4, this.navSessionID);  //size in bytes

        totalSize += this.computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;
        // The same field number 3 and type argument 8 are passed here and to writeList in
        // writeFields; they must stay equal, or the computed size will not match the bytes
        // written.
        totalSize += ComputeSizeUtil.computeListSize(3, 8, this.decimateRoutes);  //size in bytes

        return totalSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (this.hasStatus)
            writer.writeInt(1, this.status);
        if (this.hasErrorMessage)
            writer.writeString(2, this.errorMessage);
        // Written without a flag check between fields 2 and 4, so the output stays in field-number
        // order.
        writer.writeList(3, 8, this.decimateRoutes);
        if (this.hasNavSessionID)
            writer.writeString(4, this.navSessionID);
    }

    static ProtoDecimatedMultiRouteResp parseFields(InputReader reader) throws IOException {
        int tagNumber;
        ProtoDecimatedMultiRouteResp.Builder builder = ProtoDecimatedMultiRouteResp.newBuilder();
        // Reads field numbers until the reader yields 0 or less; a field number not handled below
        // has its content consumed so the next tag is read from the right place.
        for (tagNumber = getNextFieldNumber(reader); tagNumber > 0; tagNumber = getNextFieldNumber(reader)) {
            if (! populateBuilderWithField(reader, builder, tagNumber))
                reader.getPreviousTagDataTypeAndReadContent();  //read content for unknown tag handler
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, ProtoDecimatedMultiRouteResp.Builder builder, int tagNumber) throws IOException {
        boolean tagFound = true;
        
        switch (tagNumber) {
            case 1:
                builder.setStatus(reader.readInt(tagNumber));
                break;
            case 2:
                builder.setErrorMessage(reader.readString(tagNumber));
                break;
            case 3:
                // Each byte array from readMessages is one encoded route, parsed by its own fresh
                // InputReader and ProtoDecimateRoute builder.
                Vector messageByteCollection_decimateRoutes = reader.readMessages(3);
                for (int i = 0; i < messageByteCollection_decimateRoutes.size(); i++) {
                    byte[] messageBytes = (byte[])messageByteCollection_decimateRoutes.elementAt(i);

                    ProtoDecimateRoute.Builder builder_decimateRoutes = ProtoDecimateRoute.newBuilder();
                    InputReader reader_decimateRoutes = new InputReader(messageBytes, unknownTagHandler);

                    boolean notFinished = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoDecimateRoute does not
                    // handle is read and dropped.
                    while (notFinished) {
                        tagNumber = ProtoDecimatedMultiRouteResp.getNextFieldNumber(reader_decimateRoutes);
                        notFinished = tagNumber > 0;
                        if (notFinished && !ProtoDecimateRoute.populateBuilderWithField(reader_decimateRoutes, builder_decimateRoutes, tagNumber)) {
                            reader_decimateRoutes.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    reader_decimateRoutes = null;
                    messageBytes = null;
                    // Appends rather than overwrites, so every route read is kept and the list
                    // keeps the order in which the routes arrived.
                    builder.addElementDecimateRoutes(builder_decimateRoutes.build());
                }
                break;
            case 4:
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

    public static ProtoDecimatedMultiRouteResp parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoDecimatedMultiRouteResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoDecimatedMultiRouteResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the size prefix first, then wraps the stream with that size so parseFields reads
        // only this message's bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        /**
         * Starts as an empty Vector, so a response built or parsed without any route still returns
         * a non-null, empty list.
         */
        private Vector decimateRoutes = new Vector();
        private boolean hasDecimateRoutes = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public ProtoDecimatedMultiRouteResp.Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        public ProtoDecimatedMultiRouteResp.Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        /**
         * Keeps the caller's Vector itself rather than a copy, so later addElementDecimateRoutes
         * calls add to that Vector, and the built message shares it.
         */
        public ProtoDecimatedMultiRouteResp.Builder setDecimateRoutes(Vector decimateRoutes) {
            if (! this.hasDecimateRoutes)
                this.hasDecimateRoutes = true;

            this.decimateRoutes = decimateRoutes;
            return this;
        }

        public ProtoDecimatedMultiRouteResp.Builder addElementDecimateRoutes(ProtoDecimateRoute addElementDecimateRoutes) {
            if (! this.hasDecimateRoutes)
                this.hasDecimateRoutes = true;

            this.decimateRoutes.addElement(addElementDecimateRoutes);
            return this;
        }

        public ProtoDecimatedMultiRouteResp.Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Every message built from the same builder shares the builder's route Vector, so routes
         * added after one build also appear in messages already built.
         */
        public ProtoDecimatedMultiRouteResp build() {
            return new ProtoDecimatedMultiRouteResp(this);
        }
    }
}
