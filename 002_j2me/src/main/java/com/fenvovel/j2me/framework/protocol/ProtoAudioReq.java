/*
 * Carries a list of ProtoMissingAudio messages under field number 1 and converts it to and from
 * the protobuf wire form. Builder collects the entries, and build hands its vector to the private
 * constructor. computeSize and writeFields both cover only that list, with the code 8. Parsing
 * enters through parseFrom or parseDelimitedFrom and loops over field numbers in parseFields. It
 * then decodes each nested ProtoMissingAudio in populateBuilderWithField with a new InputReader
 * that shares this class's static unknownTagHandler.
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

public final class ProtoAudioReq extends AbstractOutputWriter {

    /**
     * Static, so all ProtoAudioReq parses share it, along with the nested readers created for each
     * ProtoMissingAudio.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * There is no has-flag for this field. The list is always sized, written and printed, and when
     * no field 1 arrives it simply stays empty.
     */
    private final Vector/*<ProtoMissingAudio>*/ missingAudio;
    private static final int fieldNumberMissingAudio = 1;

    public static Builder newBuilder() {
        return new ProtoAudioReq.Builder();
    }

    private ProtoAudioReq(Builder builder) {
        // Takes the builder's vector itself. Later addElementMissingAudio calls on the same
        // builder therefore show up in this message too.
        this.missingAudio = builder.missingAudio;
    }

    public Vector/*<ProtoMissingAudio>*/ getMissingAudio() {
        return missingAudio;
    }

    public String toString() {
        String ret = "" + this.getClass().getName() + "(";
        ret += "missingAudio = " + missingAudio + "   ";
        ret += ")";
        return ret;
    }

    /**
     * With a single list field, the size is just computeNestedMessageSize(). It must keep matching
     * what writeFields writes.
     */
    public int computeSize() {
        int computedSize = 0;
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize() {
        int computedSize = 0;
        // The code 8 here must stay the same as the one passed to writeList in writeFields.
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberMissingAudio, 8, missingAudio);
        return computedSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        writer.writeList(fieldNumberMissingAudio, 8, missingAudio);
    }

    /**
     * Field numbers this class does not know are consumed and dropped. Parsing stops at the first
     * field number of 0 or less, so input that starts that way gives a request with an empty list.
     */
    static ProtoAudioReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoAudioReq.newBuilder();
        while (fieldNumber > 0) {
            if (populateBuilderWithField(reader, builder, fieldNumber) == false) {
                // Skip values with wrong field number
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean result = true;
        switch (fieldNumber) {
            case fieldNumberMissingAudio:
                // Each byte[] in the returned Vector is one encoded ProtoMissingAudio, and each is
                // decoded independently below.
                Vector missingAudioVector = reader.readMessages(fieldNumberMissingAudio);
                for (int i = 0; i < missingAudioVector.size(); i++) {
                    byte[] data = ((byte[]) missingAudioVector.elementAt(i));
                    ProtoMissingAudio.Builder missingAudioBuilder = ProtoMissingAudio.newBuilder();
                    InputReader nestedReader = new InputReader(data, unknownTagHandler);
                    // Inside this block, this local hides the static constant of the same name.
                    // The case label above still refers to the constant 1.
                    int fieldNumberMissingAudio = -1;
                    boolean done = false;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoMissingAudio does
                    // not handle is read and dropped.
                    while (!done) {
                        fieldNumberMissingAudio = getNextFieldNumber(nestedReader);
                        done = fieldNumberMissingAudio <= 0;
                        if (!done && !ProtoMissingAudio.populateBuilderWithField(nestedReader, missingAudioBuilder, fieldNumberMissingAudio)) {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    nestedReader = null;
                    fieldNumberMissingAudio = 0;
                    data = null;
                    // Entries are appended in the order read, across all occurrences of field 1.
                    builder.addElementMissingAudio(missingAudioBuilder.build());
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Sets the handler that will be called if the parser encounters an unknown
     * tag. It acts as a notify mechanism to the client. If the default Unknown
     * Tag Handler is not sufficient it is possible to implement a user defined
     * class that suits the needs of the client
     *
     * @param unknownTagHandler The used defined unknown tag handler
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Later parses, and the nested readers they build, use the new handler. Readers already
        // constructed keep the object they were given.
        ProtoAudioReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAudioReq parseFrom(byte[] data) throws IOException {
        return ProtoAudioReq.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioReq parseFrom(InputStream data) throws IOException {
        return ProtoAudioReq.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioReq parseDelimitedFrom(InputStream data) throws IOException {
        // The size prefix is read before any field. The fields are then parsed from a
        // DelimitedInputStream given that size.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
        return ProtoAudioReq.parseFields(new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler));
    }

    /**
     * Collects entries before build. Every built request shares this builder's current vector.
     */
    public static class Builder {

        private Vector/*<ProtoMissingAudio>*/ missingAudio = new Vector();
        private boolean hasMissingAudio = false;

        private Builder() {
        }

        /**
         * Drops everything added before. The given vector then receives later
         * addElementMissingAudio calls and is handed as-is to the built request.
         */
        public Builder setMissingAudio(Vector/*<ProtoMissingAudio>*/ value) {
            if (!hasMissingAudio) {
                hasMissingAudio = true;
            }
            this.missingAudio = value;
            return this;
        }

        public Builder addElementMissingAudio(ProtoMissingAudio value) {
            if (!hasMissingAudio) {
                hasMissingAudio = true;
            }
            missingAudio.addElement(value);
            return this;
        }

        public ProtoAudioReq build() {
            return new ProtoAudioReq(this);
        }
    }
}
