/*
 * Holds a request made of one repeated field of ProtoClientLogging messages, and turns it into and
 * back from the wire form used by the protobuf javame InputReader and OutputWriter. Callers fill a
 * Builder obtained from newBuilder and then call build; the built request takes the Builder's
 * Vector by reference, so later additions through that Builder also show up in the request.
 * Parsing enters through parseFrom or parseDelimitedFrom and goes to parseFields, which loops over
 * field numbers and hands each one to populateBuilderWithField. Every reader, nested ones
 * included, gets the static unknownTagHandler when it is created, so setUnknownTagHandler only
 * affects parses started after it is called.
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

public final class ProtoClientLoggingReq extends AbstractOutputWriter {

    // Methods
    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoClientLoggingReq(Builder builder) {
        // The Builder's Vector is shared, not copied, and no presence flag is carried over, so
        // computeSize and writeFields always include the list.
        this.clientLogging = builder.clientLogging;
    }

    public Vector getClientLogging() {
        // Returns the live Vector, so changes a caller makes to it change what computeSize and
        // writeFields see.
        return clientLogging;
    }

    public String toString() {
        // The result is the class name, then "(clientLogging = ", then the Vector's own string
        // form, three spaces and ")".
        String output = "" + this.getClass().getName() + "(";
        output = output + "clientLogging = " + this.clientLogging + "   ";
        return output + ")";
    }

    // Used by size computation and serialization
    public int computeSize() {
        int size = 0;
        // The only field is a nested list, so the whole size comes from computeNestedMessageSize.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // Field number 1 and the type code 8 must match the arguments in writeFields, or the size
        // reported would not fit the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberClientLogging, 8, clientLogging);
        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberClientLogging, 8, clientLogging);
    }

    // Used by deserialization
    static ProtoClientLoggingReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = null;
        builder = ProtoClientLoggingReq.newBuilder();

        // A field number of 0 or less ends the message. A field this class does not handle has its
        // content read and dropped so the reader reaches the next tag. Field 1 may occur several
        // times, and each occurrence appends more elements.
        while (fieldNumber > 0) {
            boolean isPopulated = populateBuilderWithField(reader, builder, fieldNumber);
            if (!isPopulated) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        // With no fields in the input, this still returns a request holding the Builder's empty
        // Vector.
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean isPopulated = true;
        switch (fieldNumber) {
            case fieldNumberClientLogging: // 1
                //1-1 parse
                Vector memberVector = reader.readMessages(fieldNumber); //get message list

            // readMessages yields one byte[] per nested message of this field occurrence; each is
            // parsed into its own ProtoClientLogging and appended in input order.
            for (int memberCount =0; memberCount < memberVector.size(); memberCount++ ) {
                byte[] memberBArray = (byte[])memberVector.elementAt(memberCount);
                ProtoClientLogging.Builder tmpBuilder = ProtoClientLogging.newBuilder();

                // A separate reader over only this element's bytes keeps its field numbers apart
                // from the outer message; it uses this class's unknownTagHandler.
                InputReader tmpInputReader = new InputReader(memberBArray, unknownTagHandler);
                int tmpFieldNumber = -1;
                boolean isTmpPopulated = true;


                // Like the outer loop, this one skips fields that
                // ProtoClientLogging.populateBuilderWithField does not accept, and ends once the
                // field number is not above zero.
                tmpFieldNumber = getNextFieldNumber(tmpInputReader);
                while(tmpFieldNumber > 0 ) {
                    isTmpPopulated = ProtoClientLogging.populateBuilderWithField(tmpInputReader, tmpBuilder, tmpFieldNumber);
                    if (!isTmpPopulated) {
                        tmpInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                    tmpFieldNumber = getNextFieldNumber(tmpInputReader);
                }
                tmpInputReader = null;
                tmpFieldNumber = -1;

                //1-2 assemble
                builder.addElementClientLogging( tmpBuilder.build() ) ;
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
     * Null only if setClientLogging(null) was called on the Builder.
     */
    private final Vector clientLogging;
    private static final int fieldNumberClientLogging = 1;
    // Inner class: Builder
    public static class Builder {

        // Fields
        private Vector clientLogging = new Vector();
        private boolean hasClientLogging = false;

        // Methods
        private Builder() {
        }

        /**
         * Replaces the whole Vector, so elements added earlier are dropped and later ones go into
         * the Vector passed here. After setClientLogging(null), addElementClientLogging throws
         * NullPointerException.
         */
        public Builder setClientLogging(Vector clientLogging) {
            if (!hasClientLogging) {
                hasClientLogging = true;
            }
            this.clientLogging = clientLogging;
            return this;
        }
        public Builder addElementClientLogging( ProtoClientLogging clientLogging) {
            if (!this.hasClientLogging) {
                this.hasClientLogging = true;
            }
            this.clientLogging.addElement(clientLogging);
            return this;
        }

        public ProtoClientLoggingReq build() {
            return new ProtoClientLoggingReq(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // The handler is static, so this changes it for every later parse of this class, including
        // the readers for nested elements.
        ProtoClientLoggingReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoClientLoggingReq parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoClientLoggingReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoClientLoggingReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix is read from the stream before any field, and the fields are then read
        // through a DelimitedInputStream built with that size.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }
}
