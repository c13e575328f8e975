/*
 * Holds a login response as a protobuf message with nine optional fields: an int status, several
 * strings, and accountInfo (field 6), which is a nested ProtoAccountInfo message. Building,
 * sizing, writing and parsing follow the same pattern as the flat messages, with a has-flag per
 * field. The nested field gets extra handling in each direction. On output, its size is counted in
 * computeNestedMessageSize and written as a length-prefixed block. On input, each nested block is
 * parsed by a separate InputReader that feeds ProtoAccountInfo's own populateBuilderWithField. The
 * static unknownTagHandler is passed to both the outer reader and every nested reader.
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

public final class ProtoLoginResp extends AbstractOutputWriter {
    private final int status;
    private final boolean hasStatus;
    private final String errorMessage;
    private final boolean hasErrorMessage;
    private final String userId;
    private final boolean hasUserId;
    private final String pin;
    private final boolean hasPin;
    private final String eqPin;
    private final boolean hasEqPin;
    private final ProtoAccountInfo accountInfo;
    /**
     * When false, accountInfo is null and none of the three nested-message paths touches it; when
     * true, computeSize and writeFields both call accountInfo.computeSize.
     */
    private final boolean hasAccountInfo;
    private final String ptn;
    private final boolean hasPtn;
    private final String socCodeOfCurrentProduct;
    private final boolean hasSocCodeOfCurrentProduct;
    private final String credentialId;
    private final boolean hasCredentialId;
    /**
     * Static, so the handler set through setUnknownTagHandler also governs unknown fields inside
     * nested accountInfo blocks parsed by this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The accountInfo reference is stored as given, so this message and the builder share the same
     * ProtoAccountInfo object.
     */
    private ProtoLoginResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.userId = builder.userId;
        this.hasUserId = builder.hasUserId;
        this.pin = builder.pin;
        this.hasPin = builder.hasPin;
        this.eqPin = builder.eqPin;
        this.hasEqPin = builder.hasEqPin;
        this.accountInfo = builder.accountInfo;
        this.hasAccountInfo = builder.hasAccountInfo;
        this.ptn = builder.ptn;
        this.hasPtn = builder.hasPtn;
        this.socCodeOfCurrentProduct = builder.socCodeOfCurrentProduct;
        this.hasSocCodeOfCurrentProduct = builder.hasSocCodeOfCurrentProduct;
        this.credentialId = builder.credentialId;
        this.hasCredentialId = builder.hasCredentialId;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasUserId() {
        return hasUserId;
    }

    public String getPin() {
        return pin;
    }

    public boolean hasPin() {
        return hasPin;
    }

    public String getEqPin() {
        return eqPin;
    }

    public boolean hasEqPin() {
        return hasEqPin;
    }

    public ProtoAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean hasAccountInfo() {
        return hasAccountInfo;
    }

    public String getPtn() {
        return ptn;
    }

    public boolean hasPtn() {
        return hasPtn;
    }

    public String getSocCodeOfCurrentProduct() {
        return socCodeOfCurrentProduct;
    }

    public boolean hasSocCodeOfCurrentProduct() {
        return hasSocCodeOfCurrentProduct;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public boolean hasCredentialId() {
        return hasCredentialId;
    }

    public String toString() {
        String ret = "" + getClass().getName() + "(";
        if (hasStatus) {
            ret += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            ret += "errorMessage = " + errorMessage + "   ";
        }
        if (hasUserId) {
            ret += "userId = " + userId + "   ";
        }
        if (hasPin) {
            ret += "pin = " + pin + "   ";
        }
        if (hasEqPin) {
            ret += "eqPin = " + eqPin + "   ";
        }
        if (hasAccountInfo) {
            ret += "accountInfo = " + accountInfo + "   ";
        }
        if (hasPtn) {
            ret += "ptn = " + ptn + "   ";
        }
        if (hasSocCodeOfCurrentProduct) {
            ret += "socCodeOfCurrentProduct = " + socCodeOfCurrentProduct + "   ";
        }
        if (hasCredentialId) {
            ret += "credentialId = " + credentialId + "   ";
        }
        ret += ")";
        return ret;
    }

    /**
     * Covers every set field except 6, which computeNestedMessageSize adds. Its total must equal
     * the bytes writeFields produces, or a length prefix written from it would not match the body.
     */
    public int computeSize() {
        int __result = 0;
        if (hasStatus) {
            __result += ComputeSizeUtil.computeIntSize(1, status);
        }
        if (hasErrorMessage) {
            __result += ComputeSizeUtil.computeStringSize(2, errorMessage);
        }
        if (hasUserId) {
            __result += ComputeSizeUtil.computeStringSize(3, userId);
        }
        if (hasPin) {
            __result += ComputeSizeUtil.computeStringSize(4, pin);
        }
        if (hasEqPin) {
            __result += ComputeSizeUtil.computeStringSize(5, eqPin);
        }
        if (hasPtn) {
            __result += ComputeSizeUtil.computeStringSize(7, ptn);
        }
        if (hasSocCodeOfCurrentProduct) {
            __result += ComputeSizeUtil.computeStringSize(8, socCodeOfCurrentProduct);
        }
        if (hasCredentialId) {
            __result += ComputeSizeUtil.computeStringSize(9, credentialId);
        }
        return __result + computeNestedMessageSize();
    }

    /**
     * computeMessageSize takes the nested body's size and adds the key and the length prefix for
     * field 6. The body size comes from accountInfo.computeSize, the same value writeFields puts
     * in the prefix.
     */
    private int computeNestedMessageSize() {
        int __result = 0;
        if (hasAccountInfo) {
            __result += ComputeSizeUtil.computeMessageSize(6, this.accountInfo.computeSize());
        }
        return __result;
    }

    /**
     * Fields go out in ascending number order. Field 6 falls between eqPin and ptn here, even
     * though computeSize counts it last.
     */
    public void writeFields(OutputWriter __writer) throws IOException {
        if (hasStatus) {
            __writer.writeInt(1, status);
        }
        if (hasErrorMessage) {
            __writer.writeString(2, errorMessage);
        }
        if (hasUserId) {
            __writer.writeString(3, userId);
        }
        if (hasPin) {
            __writer.writeString(4, pin);
        }
        if (hasEqPin) {
            __writer.writeString(5, eqPin);
        }
        if (hasAccountInfo) {
            // The key and length for field 6 must be written before the body. The length is taken
            // from computeSize, so it holds only if ProtoAccountInfo's computeSize and writeFields
            // agree.
            __writer.writeMessage(6, this.accountInfo.computeSize());
            accountInfo.writeFields(__writer);
        }
        if (hasPtn) {
            __writer.writeString(7, ptn);
        }
        if (hasSocCodeOfCurrentProduct) {
            __writer.writeString(8, socCodeOfCurrentProduct);
        }
        if (hasCredentialId) {
            __writer.writeString(9, credentialId);
        }
    }

    /**
     * Known fields, the nested accountInfo included, are set on the builder. Any other field's
     * content is read and dropped, and the loop stops at a field number of 0 or less. Repeated
     * scalar fields keep their last value.
     */
    static ProtoLoginResp parseFields(InputReader __reader) throws IOException {
        int tag = getNextFieldNumber(__reader);
        Builder builder = ProtoLoginResp.newBuilder();

        boolean processed;
        for (; tag > 0; tag = getNextFieldNumber(__reader)) {
            processed = populateBuilderWithField(__reader, builder, tag);
            if (!processed) {
                __reader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader __reader) throws IOException {
        return __reader.getNextFieldNumber();
    }

    /**
     * Returns false for an unknown field number without reading its content, so parseFields can
     * skip it.
     */
    static boolean populateBuilderWithField(InputReader __reader, Builder builder, int tag) throws IOException {
        boolean processed = true;
        switch (tag) {
            case fieldNumberStatus: // status

                builder.setStatus(__reader.readInt(tag));
                break;
            case fieldNumberErrorMessage: // errorMessage

                builder.setErrorMessage(__reader.readString(tag));
                break;
            case fieldNumberUserId: // userId

                builder.setUserId(__reader.readString(tag));
                break;
            case fieldNumberPin: // pin

                builder.setPin(__reader.readString(tag));
                break;
            case fieldNumberEqPin: // eqPin

                builder.setEqPin(__reader.readString(tag));
                break;
            case fieldNumberAccountInfo: // accountInfo

                Vector nestedVec;
                // readMessages gives the nested field's raw bytes as a Vector of byte arrays, each
                // decoded separately below.
                nestedVec = __reader.readMessages(tag);
                for (int i = 0; i < nestedVec.size(); i++) {
                    byte[] bs = (byte[]) nestedVec.elementAt(i);
                    // Each block gets a fresh builder, so fields from one block never leak into
                    // the next.
                    ProtoAccountInfo.Builder lowerlvlBuilder = ProtoAccountInfo.newBuilder();

                    // A separate reader over just this block's bytes limits nested parsing to the
                    // block.
                    InputReader __reader_nested = new InputReader(bs, unknownTagHandler);
                    int nestedTag = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As in
                    // parseFields, the content of a field number ProtoAccountInfo does not handle
                    // is read and dropped.
                    boolean processed_nested = true;
                    while (processed_nested) {
                        nestedTag = getNextFieldNumber(__reader_nested);
                        processed_nested = nestedTag > 0;
                        if (processed_nested && !ProtoAccountInfo.populateBuilderWithField(__reader_nested, lowerlvlBuilder,
                            nestedTag)) {
                            __reader_nested.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    __reader_nested = null;
                    // Runs once per block, overwriting the previous value, so with two blocks the
                    // message keeps the second. An empty Vector leaves accountInfo unset.
                    builder.setAccountInfo(lowerlvlBuilder.build());
                }
                break;

            case fieldNumberPtn: // ptn

                builder.setPtn(__reader.readString(tag));
                break;
            case fieldNumberSocCodeOfCurrentProduct: // socCodeOfCurrentProduct

                builder.setSocCodeOfCurrentProduct(__reader.readString(tag));
                break;
            case fieldNumberCredentialId: // credentialId

                builder.setCredentialId(__reader.readString(tag));
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        ProtoLoginResp.unknownTagHandler = _unknownTagHandler;
    }

    // Field numbers
    private static final int fieldNumberStatus = 1;
    private static final int fieldNumberErrorMessage = 2;
    private static final int fieldNumberUserId = 3;
    private static final int fieldNumberPin = 4;
    private static final int fieldNumberEqPin = 5;
    /**
     * Also used as the literal 6 in computeNestedMessageSize and writeFields, which must change
     * together with this constant.
     */
    private static final int fieldNumberAccountInfo = 6;
    private static final int fieldNumberPtn = 7;
    private static final int fieldNumberSocCodeOfCurrentProduct = 8;
    private static final int fieldNumberCredentialId = 9;

    public static ProtoLoginResp parseFrom(byte[] bs) throws IOException {
        return (ProtoLoginResp) parseFields(new InputReader(bs, unknownTagHandler));
    }

    public static ProtoLoginResp parseFrom(InputStream inputStream) throws IOException {
        return (ProtoLoginResp) parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * The length prefix confines parsing to one message, so nested blocks and following data in
     * the same stream are not read past its end.
     */
    public static ProtoLoginResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream is = new DelimitedInputStream(inputStream, size);
        InputReader __reader = new InputReader(is, unknownTagHandler);
        return (ProtoLoginResp) parseFields(__reader);
    }

    /**
     * Starts with every flag false; each setter stores its value, raises the flag and returns this
     * builder for chaining.
     */
    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private String userId;
        private boolean hasUserId = false;
        private String pin;
        private boolean hasPin = false;
        private String eqPin;
        private boolean hasEqPin = false;
        private ProtoAccountInfo accountInfo;
        private boolean hasAccountInfo = false;
        private String ptn;
        private boolean hasPtn = false;
        private String socCodeOfCurrentProduct;
        private boolean hasSocCodeOfCurrentProduct = false;
        private String credentialId;
        private boolean hasCredentialId = false;

        private Builder() {
        }

        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            hasUserId = true;
            return this;
        }

        public Builder setPin(String pin) {
            this.pin = pin;
            hasPin = true;
            return this;
        }

        public Builder setEqPin(String eqPin) {
            this.eqPin = eqPin;
            hasEqPin = true;
            return this;
        }

        /**
         * Stores the reference as given and raises the flag even when accountInfo is null.
         */
        public Builder setAccountInfo(ProtoAccountInfo accountInfo) {
            this.accountInfo = accountInfo;
            hasAccountInfo = true;
            return this;
        }

        public Builder setPtn(String ptn) {
            this.ptn = ptn;
            hasPtn = true;
            return this;
        }

        public Builder setSocCodeOfCurrentProduct(String socCodeOfCurrentProduct) {
            this.socCodeOfCurrentProduct = socCodeOfCurrentProduct;
            hasSocCodeOfCurrentProduct = true;
            return this;
        }

        public Builder setCredentialId(String credentialId) {
            this.credentialId = credentialId;
            hasCredentialId = true;
            return this;
        }

        /**
         * Each call makes a new immutable instance from the current values, so the builder may be
         * changed afterwards without affecting messages already built.
         */
        public ProtoLoginResp build() {
            return new ProtoLoginResp(this);
        }

    }

}
