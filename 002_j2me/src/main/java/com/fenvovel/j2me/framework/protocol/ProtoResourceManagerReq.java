/*
 * Represents one immutable protobuf request message and converts it to and from the wire format.
 * It has an optional type string (field 1), an optional nested ProtoUserProfile (field 2) and a
 * repeated list of nested ProtoProperty messages (field 3). Nested messages are sized and written
 * by calling their own computeSize and writeFields. They are parsed by handing each embedded byte
 * array to their populateBuilderWithField. The top-level parse loop feeds the Builder one tag at a
 * time, and build() copies the Builder's values into the message.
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

public final class ProtoResourceManagerReq extends AbstractOutputWriter {
    /**
     * One static handler for every parse of this class, also passed to the InputReaders that are
     * built for the nested messages in fields 2 and 3.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final java.lang.String type;
    private static final int fieldNumberType = 1;
    private final boolean hasType;
    private final ProtoUserProfile userProfile;
    private static final int fieldNumberUserProfile = 2;
    private final boolean hasUserProfile;
    /**
     * Repeated nested field with no presence flag; it holds ProtoProperty elements, and an empty
     * Vector means none.
     */
    private final Vector tnContext;
    private static final int fieldNumberTnContext = 3;

    public static ProtoResourceManagerReq.Builder newBuilder() {
        return new ProtoResourceManagerReq.Builder();
    }

    /**
     * The message and the builder share the same tnContext Vector, so adding elements to the
     * builder after build() changes the built message too.
     */
    private ProtoResourceManagerReq(ProtoResourceManagerReq.Builder builder) {
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.userProfile = builder.userProfile;
        this.hasUserProfile = builder.hasUserProfile;
        this.tnContext = builder.tnContext;
    }

    public java.lang.String getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }
    public ProtoUserProfile getUserProfile() {
        return userProfile;
    }

    public boolean hasUserProfile() {
        return hasUserProfile;
    }
    public Vector getTnContext() {
        return tnContext;
    }
    public String toString() {
        String output = "";
        output += this.getClass().getName() + "(";
        if (hasType) {
            output += "type = " + type + "   ";
        }
        if (hasUserProfile) {
            output += "userProfile = " + userProfile + "   ";
        }
        output += "tnContext = " + tnContext + "   ";
        output += ")";
        return output;
    }

    /**
     * Only the type string is counted here. The user profile and the tnContext list are counted in
     * computeNestedMessageSize, and together they cover every field that writeFields writes.
     */
    public int computeSize() {
        int computedSizeBuffer = 0;
        if (hasType) {
            computedSizeBuffer += ComputeSizeUtil.computeStringSize(1, type);
        }
        computedSizeBuffer += computeNestedMessageSize();
        return computedSizeBuffer;
    }

    /**
     * Adds the framed size of the nested profile, derived from its own computeSize, plus the size
     * of the tnContext list, which is added even when the list is empty.
     */
    private int computeNestedMessageSize() {
        int computedSizeBuffer = 0;
        if (hasUserProfile) {
            computedSizeBuffer += ComputeSizeUtil.computeMessageSize(2, userProfile.computeSize());
        }
        computedSizeBuffer += ComputeSizeUtil.computeListSize(3, 8, tnContext);
        return computedSizeBuffer;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasType) {
            outputWriter.writeString(1, type);
        }
        // Writes the field tag and the nested size first, then the profile's fields directly into
        // the same writer, so the value from userProfile.computeSize() has to equal the bytes its
        // writeFields produces.
        if (hasUserProfile) {
            outputWriter.writeMessage(2, userProfile.computeSize());
            userProfile.writeFields(outputWriter);
        }
        // Written even when empty; the encoding of each element is left to writeList.
        outputWriter.writeList(3, 8, tnContext);
    }
    /**
     * Reads top-level tags until a field number of 0 or less; the content of unhandled field
     * numbers is read and dropped so that the next tag can be read.
     */
    static ProtoResourceManagerReq parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        ProtoResourceManagerReq.Builder builderBuffer = newBuilder();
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
     * Returns true for fields 1 to 3 once their content is consumed, and false otherwise. Fields 2
     * and 3 are read as length-delimited messages, and each embedded byte array is parsed with its
     * own InputReader.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoResourceManagerReq.Builder builderBuffer, int fieldNumber) throws IOException {
        boolean builderFinished = true;
        switch (fieldNumber) {
            case fieldNumberType:
                java.lang.String internalType = inputReader.readString(fieldNumber);
                builderBuffer.setType(internalType);
                break;
            case fieldNumberUserProfile:
                // readMessages gives a Vector of byte arrays, and each one is parsed and passed to
                // setUserProfile, so when the field appears more than once the last profile parsed
                // replaces the earlier ones.
                Vector internalUserProfile = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < internalUserProfile.size(); i++) {
                    byte[] dataForMessage = (byte[]) internalUserProfile.elementAt(i);
                    ProtoUserProfile.Builder messageBuilder = ProtoUserProfile.newBuilder();

                    InputReader messageReader = new InputReader(dataForMessage, unknownTagHandler);
                    boolean messageFinished = false;
                    int messageFieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoUserProfile does not
                    // handle is read and dropped.
                    while (! messageFinished) {
                        messageFieldNumber = getNextFieldNumber(messageReader);
                        messageFinished = messageFieldNumber <= 0;
                        if (!messageFinished && !ProtoUserProfile.populateBuilderWithField(messageReader, messageBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    dataForMessage = null;
                    messageReader = null;
                    // Setting the built profile also marks hasUserProfile, so writeFields and
                    // computeNestedMessageSize include it.
                    builderBuffer.setUserProfile(messageBuilder.build());
                }
                break;
            case fieldNumberTnContext:
                // Unlike field 2, every parsed element is kept: each ProtoProperty is appended
                // with addElementTnContext in the order the byte arrays come back.
                Vector internalTnContext = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < internalTnContext.size(); i++) {
                    byte[] dataForMessage = (byte[]) internalTnContext.elementAt(i);
                    ProtoProperty.Builder messageBuilder = ProtoProperty.newBuilder();

                    InputReader messageReader = new InputReader(dataForMessage, unknownTagHandler);
                    boolean messageFinished = false;
                    int messageFieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoProperty does not
                    // handle is read and dropped.
                    while (! messageFinished) {
                        messageFieldNumber = getNextFieldNumber(messageReader);
                        messageFinished = messageFieldNumber <= 0;
                        if (!messageFinished && !ProtoProperty.populateBuilderWithField(messageReader, messageBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    dataForMessage = null;
                    messageReader = null;
                    builderBuffer.addElementTnContext(messageBuilder.build());
                }
                break;
            default:
                builderFinished = false;
                break;
        }
        return builderFinished;
    }
    public static void setUnknownTagHandler(UnknownTagHandler taghandler) {
        ProtoResourceManagerReq.unknownTagHandler = taghandler;
    }

    /**
     * Parses a whole byte array as one message; reading ends when the reader reports a field
     * number of 0 or less.
     */
    public static ProtoResourceManagerReq parseFrom(byte[] byteArray) throws IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoResourceManagerReq parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Limits the reader to the length read from the prefix, so parsing stops at the end of this
     * message.
     */
    public static ProtoResourceManagerReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        private java.lang.String type;
        private boolean hasType = false;
        private ProtoUserProfile userProfile;
        private boolean hasUserProfile = false;
        private Vector tnContext = new Vector();
        private boolean hasTnContext = false;

        private Builder() {
        }
        public ProtoResourceManagerReq.Builder setType(java.lang.String value) {
            this.type = value;
            hasType = true;
            return this;
        }
        public ProtoResourceManagerReq.Builder setUserProfile(ProtoUserProfile value) {
            this.userProfile = value;
            hasUserProfile = true;
            return this;
        }
        /**
         * Replaces the list with the caller's Vector without copying it; passing null makes a
         * later addElementTnContext throw NullPointerException.
         */
        public ProtoResourceManagerReq.Builder setTnContext(Vector value) {
            if (!hasTnContext) {
                hasTnContext = true;
            }
            this.tnContext = value;
            return this;
        }
        /**
         * Appends to whichever Vector the builder currently holds, including one passed to
         * setTnContext.
         */
        public ProtoResourceManagerReq.Builder addElementTnContext(ProtoProperty element) {
            if (!hasTnContext) {
                hasTnContext = true;
            }
            this.tnContext.addElement(element);
            return this;
        }

        public ProtoResourceManagerReq build() {
            return new ProtoResourceManagerReq(this);
        }
    }

}
