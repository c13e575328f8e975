/*
 * Represents one immutable protobuf message and converts it to and from the wire format. It has an
 * optional version string (field 1), an optional region code string (field 2) and a repeated list
 * of disabled-feature strings (field 3). Values go into the nested Builder, and build() copies
 * them into the message. Parsing reads tags one at a time into a fresh Builder. computeSize and
 * writeFields count and write the same fields, so a reported size matches the bytes written.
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

public final class ProtoRegionMatrix extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class and handed to each InputReader when that reader is
     * created, so setUnknownTagHandler affects only parses that start afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final java.lang.String version;
    private static final int fieldNumberVersion = 1;
    private final boolean hasVersion;
    private final java.lang.String regionCode;
    private static final int fieldNumberRegionCode = 2;
    private final boolean hasRegionCode;
    /**
     * Has no presence flag: an empty Vector means no elements, and the list is counted and written
     * every time.
     */
    private final Vector disabledFeatures;
    private static final int fieldNumberDisabledFeatures = 3;

    public static ProtoRegionMatrix.Builder newBuilder() {
        return new ProtoRegionMatrix.Builder();
    }

    /**
     * Copies references, so the message and its builder share one disabledFeatures Vector;
     * elements added to the builder after build() also appear in the built message.
     */
    private ProtoRegionMatrix(ProtoRegionMatrix.Builder builder) {
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.regionCode = builder.regionCode;
        this.hasRegionCode = builder.hasRegionCode;
        this.disabledFeatures = builder.disabledFeatures;
    }

    public java.lang.String getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }
    public java.lang.String getRegionCode() {
        return regionCode;
    }

    public boolean hasRegionCode() {
        return hasRegionCode;
    }
    public Vector getDisabledFeatures() {
        return disabledFeatures;
    }
    /**
     * Prints only the optional fields whose has-flag is set, while disabledFeatures is always
     * printed in the Vector's own text form.
     */
    public String toString() {
        String output = "";
        output += this.getClass().getName() + "(";
        if (hasVersion) {
            output += "version = " + version + "   ";
        }
        if (hasRegionCode) {
            output += "regionCode = " + regionCode + "   ";
        }
        output += "disabledFeatures = " + disabledFeatures + "   ";
        output += ")";
        return output;
    }

    /**
     * Sums the encoded size of each field that writeFields emits. An optional field with a false
     * has-flag adds 0, and the nested part adds 0 because this message has no message-typed
     * fields.
     */
    public int computeSize() {
        int computedSizeBuffer = 0;
        if (hasVersion) {
            computedSizeBuffer += ComputeSizeUtil.computeStringSize(1, version);
        }
        if (hasRegionCode) {
            computedSizeBuffer += ComputeSizeUtil.computeStringSize(2, regionCode);
        }
        computedSizeBuffer += ComputeSizeUtil.computeListSize(3, 1, disabledFeatures);
        computedSizeBuffer += computeNestedMessageSize();
        return computedSizeBuffer;
    }

    private int computeNestedMessageSize() {
        int computedSizeBuffer = 0;
        return computedSizeBuffer;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasVersion) {
            outputWriter.writeString(1, version);
        }
        if (hasRegionCode) {
            outputWriter.writeString(2, regionCode);
        }
        outputWriter.writeList(3, 1, disabledFeatures);
    }
    /**
     * Loops until getNextFieldNumber returns 0 or less, which ends the message. A handled field
     * goes into the builder; for any other number the reader consumes that tag's content, so the
     * next call starts at the following tag. Absent fields keep the builder defaults: null
     * strings, false has-flags and an empty list.
     */
    static ProtoRegionMatrix parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        ProtoRegionMatrix.Builder builderBuffer = newBuilder();
        while (fieldNumber > 0) {
            if (! populateBuilderWithField(inputReader, builderBuffer, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builderBuffer.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false, with nothing read, for field numbers other than 1, 2 and 3. A repeated
     * version or region code overwrites the earlier value, so the last one wins, while each field
     * 3 string is appended in read order.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoRegionMatrix.Builder builderBuffer, int fieldNumber) throws IOException {
        boolean builderFinished = true;
        switch (fieldNumber) {
            case fieldNumberVersion:
                java.lang.String internalVersion = inputReader.readString(fieldNumber);
                builderBuffer.setVersion(internalVersion);
                break;
            case fieldNumberRegionCode:
                java.lang.String internalRegionCode = inputReader.readString(fieldNumber);
                builderBuffer.setRegionCode(internalRegionCode);
                break;
            case 3:
                java.lang.String internalStringDisabledFeatures = inputReader.readString(fieldNumber);
                builderBuffer.addElementDisabledFeatures(internalStringDisabledFeatures);
                break;
            default:
                builderFinished = false;
                break;
        }
        return builderFinished;
    }
    public static void setUnknownTagHandler(UnknownTagHandler taghandler) {
        ProtoRegionMatrix.unknownTagHandler = taghandler;
    }

    public static ProtoRegionMatrix parseFrom(byte[] byteArray) throws IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoRegionMatrix parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix first, then wraps the stream so the reader sees only that many bytes
     * and stops at the end of this message.
     */
    public static ProtoRegionMatrix parseDelimitedFrom(InputStream inputStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        private java.lang.String version;
        private boolean hasVersion = false;
        private java.lang.String regionCode;
        private boolean hasRegionCode = false;
        private Vector disabledFeatures = new Vector();
        private boolean hasDisabledFeatures = false;

        private Builder() {
        }
        public ProtoRegionMatrix.Builder setVersion(java.lang.String value) {
            this.version = value;
            hasVersion = true;
            return this;
        }
        public ProtoRegionMatrix.Builder setRegionCode(java.lang.String value) {
            this.regionCode = value;
            hasRegionCode = true;
            return this;
        }
        /**
         * Keeps the caller's Vector instead of copying it, so later addElementDisabledFeatures
         * calls add to that same Vector; a null value makes those calls throw
         * NullPointerException.
         */
        public ProtoRegionMatrix.Builder setDisabledFeatures(Vector value) {
            if (!hasDisabledFeatures) {
                hasDisabledFeatures = true;
            }
            this.disabledFeatures = value;
            return this;
        }
        public ProtoRegionMatrix.Builder addElementDisabledFeatures(java.lang.String element) {
            if (!hasDisabledFeatures) {
                hasDisabledFeatures = true;
            }
            this.disabledFeatures.addElement(element);
            return this;
        }

        public ProtoRegionMatrix build() {
            return new ProtoRegionMatrix(this);
        }
    }

}
