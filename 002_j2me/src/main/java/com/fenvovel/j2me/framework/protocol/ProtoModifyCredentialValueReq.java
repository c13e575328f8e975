/*
 * Holds an immutable request with three optional string fields (credential type, credential value,
 * password) and converts it to and from the protobuf wire format of the J2ME protobuf library.
 * Instances come only from the nested Builder, whose setters record each value together with a
 * presence flag that the private constructor copies. computeSize and writeFields handle only
 * present fields, in field-number order. The static parse methods wrap bytes or a stream in an
 * InputReader and run parseFields, which loops over tags and feeds the known ones into a fresh
 * Builder, and every reader created here gets the class-wide unknown-tag handler.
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

public final class ProtoModifyCredentialValueReq extends AbstractOutputWriter {

    /**
     * Shared by all parses of this class and passed in when each InputReader is constructed, so
     * replacing it through setUnknownTagHandler affects only later parse calls.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable staging area: every setter marks its field as present even when given null, and
     * build accepts any subset of fields, leaving the rest absent.
     */
    public static class Builder {
        private Builder() {
        }

        private String credentialType;
        private boolean hasCredentialType = false;
        private String credentialValue;
        private boolean hasCredentialValue = false;
        private String password;
        private boolean hasPassword = false;

        public Builder setCredentialType(String credentialType) {
            this.credentialType = credentialType;
            this.hasCredentialType = true;
            return this;
        }

        public Builder setCredentialValue(String credentialValue) {
            this.credentialValue = credentialValue;
            this.hasCredentialValue = true;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            this.hasPassword = true;
            return this;
        }

        public ProtoModifyCredentialValueReq build() {
            return new ProtoModifyCredentialValueReq(this);
        }
    }

    /**
     * Copies values and flags exactly once; the message fields are final, so a built message never
     * changes.
     */
    private ProtoModifyCredentialValueReq(Builder builder) {
        credentialType = builder.credentialType;
        hasCredentialType = builder.hasCredentialType;
        credentialValue = builder.credentialValue;
        hasCredentialValue = builder.hasCredentialValue;
        password = builder.password;
        hasPassword = builder.hasPassword;
    }

    private final String credentialType;
    /**
     * Wire tag 1; tags 1 to 3 are the only link between encoded bytes and these fields, so they
     * must agree with whatever peer encodes or decodes this message.
     */
    private static final int fieldNumberCredentialType = 1;
    private final boolean hasCredentialType;

    public String getCredentialType() {
        return credentialType;
    }

    public boolean hasCredentialType() {
        return hasCredentialType;
    }

    private final String credentialValue;
    private static final int fieldNumberCredentialValue = 2;
    private final boolean hasCredentialValue;

    public String getCredentialValue() {
        return credentialValue;
    }

    public boolean hasCredentialValue() {
        return hasCredentialValue;
    }

    private final String password;
    private static final int fieldNumberPassword = 3;
    private final boolean hasPassword;

    public String getPassword() {
        return password;
    }

    public boolean hasPassword() {
        return hasPassword;
    }


    @Override
    public String toString() {
        String o = "";
        o = o + getClass().getName() + "(";
        if (hasCredentialType) {
            o = o + "credentialType = " + credentialType + "   ";
        }
        if (hasCredentialValue) {
            o = o + "credentialValue = " + credentialValue + "   ";
        }
        if (hasPassword) {
            o = o + "password = " + password + "   ";
        }
        o = o + ")";
        return o;
    }


    /**
     * Adds the encoded length of each present field only, checking the same flags as writeFields,
     * so the two methods must be changed together or the reported size will not match the bytes
     * actually written.
     */
    public int computeSize() {
        int size = 0;
        if (hasCredentialType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCredentialType, credentialType);
        }
        if (hasCredentialValue) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCredentialValue, credentialValue);
        }
        if (hasPassword) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberPassword, password);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * This message has no nested message fields, so this returns zero.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }


    public void writeFields(OutputWriter writer) throws IOException {
        if (hasCredentialType) {
            writer.writeString(fieldNumberCredentialType, credentialType);
        }
        if (hasCredentialValue) {
            writer.writeString(fieldNumberCredentialValue, credentialValue);
        }
        if (hasPassword) {
            writer.writeString(fieldNumberPassword, password);
        }
    }

    /**
     * Reads tags until the reader returns a field number of zero or less, filling a new Builder.
     * If the same field number appears twice, the later setter call overwrites the earlier value,
     * so the last occurrence wins; empty input yields a message with all three flags false.
     */
    static ProtoModifyCredentialValueReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();

        while (fieldNumber > 0) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
                // This field number is not handled here, so the reader reads that tag's content
                // and the next getNextFieldNumber call starts at the following tag.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }


    /**
     * Returns false for any number other than 1, 2 or 3 so the caller can skip the field; each
     * known case reads its value as a string at the reader's current position.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;

        switch (fieldNumber) {
            case fieldNumberCredentialType:
                String credentialType = reader.readString(fieldNumber);
                builder.setCredentialType(credentialType);
                break;
            case fieldNumberCredentialValue:
                String credentialValue = reader.readString(fieldNumber);
                builder.setCredentialValue(credentialValue);
                break;
            case fieldNumberPassword:
                String password = reader.readString(fieldNumber);
                builder.setPassword(password);
                break;

            default:
                found = false;
        }
        return found;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoModifyCredentialValueReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoModifyCredentialValueReq parseFrom(byte[] buff) throws IOException {
        return parseFields(new InputReader(buff, unknownTagHandler));
    }

    public static ProtoModifyCredentialValueReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix first, then limits the reader to that many bytes, so parsing stops at
     * the end of this message rather than at the end of the whole stream.
     */
    public static ProtoModifyCredentialValueReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int dataSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInput = new DelimitedInputStream(inputStream, dataSize);
        return parseFields(new InputReader(delimitedInput, unknownTagHandler));
    }

}
