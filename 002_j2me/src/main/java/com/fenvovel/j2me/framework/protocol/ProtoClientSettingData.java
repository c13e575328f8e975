/*
 * Holds one repeated field, detail, made of ProtoProperty messages under field number 1, and turns
 * it into and back from wire form. ProtoClientSetting keeps its detail list under field number 2
 * instead, so the byte layouts of the two messages differ. The Builder collects elements, and the
 * built object shares the Builder's Vector. parseFields loops over the outer field numbers. For
 * each nested message, populateBuilderWithField opens an InputReader with the static
 * unknownTagHandler and passes that message's fields to ProtoProperty.populateBuilderWithField.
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

public final class ProtoClientSettingData extends AbstractOutputWriter {

    // Methods
    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoClientSettingData(Builder builder) {
        // Takes the Builder's Vector by reference, so later addElementDetail calls on the same
        // Builder also change this object.
        this.detail = builder.detail;
    }

    public Vector getDetail() {
        // Returns the live Vector, so changes a caller makes to it change what gets serialized.
        return detail;
    }

    public String toString() {
        String output = "" + this.getClass().getName() + "(";
        // There is no presence flag, so detail is always printed, in the Vector's own string form,
        // even when it is empty.
        output = output + "detail = " + this.detail + "   ";

        return output + ")";
    }

    // Used by size computation and serialization
    public int computeSize() {
        int size = 0;
        // All of the size comes from the single list field.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // Field number 1 and type code 8 must match the arguments in writeFields, or the computed
        // size would not fit the written bytes.
        size += ComputeSizeUtil.computeListSize(fieldNumberDetail, 8, detail);

        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberDetail, 8, detail);
    }

    // Used by deserialization
    static ProtoClientSettingData parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = null;
        builder = ProtoClientSettingData.newBuilder();
        // A field number of 0 or less ends the message. Unhandled fields have their content read
        // and dropped, and each occurrence of field 1 appends more elements.
        while (fieldNumber > 0) {
            boolean isPopulated = populateBuilderWithField(reader, builder, fieldNumber);
            if (!isPopulated) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        // With empty input, this returns an object whose detail is the Builder's empty Vector.
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean isPopulated = true;
        switch (fieldNumber) {
            case fieldNumberDetail: //1
                //1-1 parse
                Vector memberVector = reader.readMessages(fieldNumber); //get message list
                // Each byte[] from readMessages is one nested ProtoProperty; they are parsed and
                // appended in input order.
                for (int memberCount =0; memberCount < memberVector.size(); memberCount++ ) {
                    byte[] memberBArray = (byte[])memberVector.elementAt(memberCount);
                    ProtoProperty.Builder tmpBuilder = ProtoProperty.newBuilder();

                    // A separate reader over only this element's bytes keeps its field numbers
                    // apart from the outer message's; it uses this class's unknownTagHandler.
                    InputReader tmpInputReader = new InputReader(memberBArray, unknownTagHandler);
                    int tmpFieldNumber = -1;
                    boolean isTmpPopulated = true;

                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoProperty does not handle
                    // is read and dropped.
                    while(isTmpPopulated ) {
                        tmpFieldNumber = getNextFieldNumber(tmpInputReader);
                        // isTmpPopulated doubles as the keep-going flag, so the end marker is
                        // never passed to ProtoProperty.
                        isTmpPopulated = tmpFieldNumber > 0;
                        if (isTmpPopulated && !ProtoProperty.populateBuilderWithField(tmpInputReader, tmpBuilder, tmpFieldNumber)) {
                            tmpInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    tmpInputReader = null;
                    tmpFieldNumber = -1;
                    //1-2 assemble
                    builder.addElementDetail( tmpBuilder.build() ) ;
                }
                break;

            default:
                // Returning false makes parseFields read and drop this field's content.
                isPopulated = false;
        }

        return isPopulated;
    }

    // Members
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Null only if setDetail(null) was called on the Builder.
     */
    private final Vector detail;
    private static final int fieldNumberDetail = 1;
    // Inner class: Builder
    public static class Builder {

        // Fields
        private Vector detail = new Vector();
        private boolean hasDetail = false;

        // Methods
        private Builder() {
        }

        /**
         * Replaces the Vector and drops earlier additions; after setDetail(null), addElementDetail
         * throws NullPointerException.
         */
        public Builder setDetail(Vector detail) {
            if (!hasDetail) {
                hasDetail = true;
            }
            this.detail = detail;
            return this;
        }
        public Builder addElementDetail( ProtoProperty detail ) {
            if (!this.hasDetail) {
                this.hasDetail = true;
            }
            this.detail.addElement(detail);
            return this;
        }

        public ProtoClientSettingData build() {
            return new ProtoClientSettingData(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // The handler is static, so this affects every later parse of this class, including the
        // readers for nested elements.
        ProtoClientSettingData.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoClientSettingData parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoClientSettingData parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoClientSettingData parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix is consumed before any field, and the fields are then read through a
        // DelimitedInputStream built with that size.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }
}
