/*
 * Holds a list of ProtoLanPatten messages as field 1 and converts it to and from the protobuf wire
 * form through the protobuf-javame runtime. Callers assemble an instance with newBuilder and
 * Builder, after which computeSize and writeFields emit the list. To parse, parseFrom and
 * parseDelimitedFrom create an InputReader and hand it to parseFields, which loops over field
 * numbers. For each field-1 element, populateBuilderWithField decodes it with ProtoLanPatten's own
 * populateBuilderWithField. Every reader, nested ones included, uses this class's static
 * unknownTagHandler.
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

public final class ProtoLaneInfo extends AbstractOutputWriter {

    /**
     * Shared by every parse in this class, including the readers built for nested ProtoLanPatten
     * elements; setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * This is the same Vector object the Builder held, not a copy, so changes made through
     * getLanePattens show up in later computeSize and writeFields calls.
     */
    private final Vector lanePattens;
    private static final int fieldNumberLanePattens = 1;

    public static class Builder {

        /**
         * Starts as an empty Vector so addElementLanePattens works without a prior setLanePattens.
         * setLanePattens(null) would make a later addElementLanePattens throw
         * NullPointerException, and after setLanePattens(v) appends go into the caller's v itself.
         */
        private Vector lanePattens = new Vector();
        private boolean hasLanePattens = false;

        private Builder() {
        }

        public Builder setLanePattens(Vector lanePattens) {
            if (hasLanePattens == false) {
                hasLanePattens = true;
            }
            this.lanePattens = lanePattens;
            return this;
        }

        public Builder addElementLanePattens(ProtoLanPatten elementLanePattens) {
            if (hasLanePattens == false) {
                hasLanePattens = true;
            }
            this.lanePattens.addElement(elementLanePattens);
            return this;
        }

        public ProtoLaneInfo build() {
            return new ProtoLaneInfo(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoLaneInfo(Builder builder) {
        this.lanePattens = builder.lanePattens;
    }

    public Vector getLanePattens() {
        return lanePattens;
    }

    public String toString() {
        String str = "";
        str += this.getClass().getName() + "(";
        str += "lanePattens = " + lanePattens + "   ";
        str += ")";
        return str;
    }

    public int computeSize() {
        int size = 0;
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The list is sized with no presence test. The type code passed here must stay equal to
        // the one in writeFields, since both describe the same output.
        size += ComputeSizeUtil.computeListSize(fieldNumberLanePattens, 8, lanePattens);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        output.writeList(fieldNumberLanePattens, 8, lanePattens);
    }

    /**
     * Reads field numbers until the reader reports 0 or less. When populateBuilderWithField
     * rejects a number, that field's content is read and dropped, so the next getNextFieldNumber
     * starts at the following tag. For example, input holding field 1 twice adds the elements of
     * both occurrences, in order, to one list.
     */
    static ProtoLaneInfo parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            if (populateBuilderWithField(input, builder, fieldNumber) == false) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false for any field number other than 1, which tells the caller to skip that field.
     * For field 1, each byte array from readMessages is decoded as one ProtoLanPatten and appended
     * through addElementLanePattens.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean parsed = true;
        switch (fieldNumber) {
            case fieldNumberLanePattens:
                Vector messagesDataLanePattens = input.readMessages(fieldNumberLanePattens);
                for (int msgCount = 0; msgCount < messagesDataLanePattens.size(); msgCount++) {
                    byte[] bytes = (byte[]) messagesDataLanePattens.elementAt(msgCount);
                    ProtoLanPatten.Builder subBuilder = ProtoLanPatten.newBuilder();
                    // A separate reader over just this element's bytes keeps the nested field
                    // numbers apart from the outer message's stream.
                    InputReader subInputReader = new InputReader(bytes, unknownTagHandler);
                    int subFieldNumber = getNextFieldNumber(subInputReader);
                    boolean subParsed = true;
                    // Fields are read until the element's bytes run out; a field that
                    // ProtoLanPatten.populateBuilderWithField does not handle has its content skipped.
                    while (subFieldNumber > 0) {
                        subParsed = ProtoLanPatten.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber);
                        if (subParsed == false) {
                            subInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                        subFieldNumber = getNextFieldNumber(subInputReader);
                    }
                    subInputReader = null;
                    bytes = null;
                    builder.addElementLanePattens(subBuilder.build());
                }
                messagesDataLanePattens = null;
                break;
            default:
                parsed = false;
                break;
        }
        return parsed;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoLaneInfo.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoLaneInfo parseFrom(byte[] byteArray) throws IOException {
        InputReader input = new InputReader(byteArray, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoLaneInfo parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the size prefix with DelimitedSizeUtil, then parses from a DelimitedInputStream of
     * that size rather than from inputStream directly.
     */
    public static ProtoLaneInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

}
