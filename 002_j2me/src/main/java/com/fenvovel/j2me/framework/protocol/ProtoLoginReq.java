/*
 * Holds a login request as a protobuf message with four optional fields: the strings executorType
 * (1) and verificationCode (2), the int createAccount (3) and the boolean needIgnoreMisLog (4).
 * Callers fill a Builder and call build to get an immutable instance; on receipt, parseFields
 * reads field numbers and hands each to populateBuilderWithField, which calls the matching setter.
 * Each field has a has-flag, and toString, computeSize and writeFields all skip unset fields.
 * Field numbers appear both as the constants used when parsing and as literals in computeSize and
 * writeFields, so a renumbering must change all three places.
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

public final class ProtoLoginReq extends AbstractOutputWriter {
    private final String executorType;
    private final boolean hasExecutorType;
    private final String verificationCode;
    private final boolean hasVerificationCode;
    private final int createAccount;
    private final boolean hasCreateAccount;
    private final boolean needIgnoreMisLog;
    /**
     * Needed because needIgnoreMisLog is a boolean: without the flag, an explicit false could not
     * be told apart from a field that was never sent.
     */
    private final boolean hasNeedIgnoreMisLog;
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every value and flag from the builder into final fields, so later builder changes do
     * not reach this instance.
     */
    private ProtoLoginReq(Builder builder) {
        this.executorType = builder.executorType;
        this.hasExecutorType = builder.hasExecutorType;
        this.verificationCode = builder.verificationCode;
        this.hasVerificationCode = builder.hasVerificationCode;
        this.createAccount = builder.createAccount;
        this.hasCreateAccount = builder.hasCreateAccount;
        this.needIgnoreMisLog = builder.needIgnoreMisLog;
        this.hasNeedIgnoreMisLog = builder.hasNeedIgnoreMisLog;
    }

    public String getExecutorType() {
        return executorType;
    }

    public boolean hasExecutorType() {
        return hasExecutorType;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public boolean hasVerificationCode() {
        return hasVerificationCode;
    }

    public int getCreateAccount() {
        return createAccount;
    }

    public boolean hasCreateAccount() {
        return hasCreateAccount;
    }

    public boolean getNeedIgnoreMisLog() {
        return needIgnoreMisLog;
    }

    public boolean hasNeedIgnoreMisLog() {
        return hasNeedIgnoreMisLog;
    }

    public String toString() {
        String ret = "" + getClass().getName() + "(";
        if (hasExecutorType) {
            ret += "executorType = " + executorType + "   ";
        }
        if (hasVerificationCode) {
            ret += "verificationCode = " + verificationCode + "   ";
        }
        if (hasCreateAccount) {
            ret += "createAccount = " + createAccount + "   ";
        }
        if (hasNeedIgnoreMisLog) {
            ret += "needIgnoreMisLog = " + needIgnoreMisLog + "   ";
        }
        ret += ")";
        return ret;
    }

    /**
     * Must count exactly the bytes writeFields emits, so the two share the same conditions and
     * field numbers. With nothing set the result is 0.
     */
    public int computeSize() {
        int __result = 0;
        if (hasExecutorType) {
            __result += ComputeSizeUtil.computeStringSize(1, executorType);
        }
        if (hasVerificationCode) {
            __result += ComputeSizeUtil.computeStringSize(2, verificationCode);
        }
        if (hasCreateAccount) {
            __result += ComputeSizeUtil.computeIntSize(3, createAccount);
        }
        if (hasNeedIgnoreMisLog) {
            __result += ComputeSizeUtil.computeBooleanSize(4, needIgnoreMisLog);
        }
        return __result + computeNestedMessageSize();
    }

    /**
     * Returns 0 because this message has no nested-message fields; computeSize still adds it so
     * every message type sizes fields the same way.
     */
    private int computeNestedMessageSize() {
        int __result = 0;
        return __result;
    }

    /**
     * Writes the set fields in ascending field-number order, the order protobuf encoders normally
     * use, though parseFields accepts the fields in any order.
     */
    public void writeFields(OutputWriter __writer) throws IOException {
        if (hasExecutorType) {
            __writer.writeString(1, executorType);
        }
        if (hasVerificationCode) {
            __writer.writeString(2, verificationCode);
        }
        if (hasCreateAccount) {
            __writer.writeInt(3, createAccount);
        }
        if (hasNeedIgnoreMisLog) {
            __writer.writeBoolean(4, needIgnoreMisLog);
        }
    }

    /**
     * Known fields are passed to the builder; any other field's content is read and dropped so
     * parsing continues. Because setters overwrite, a field sent twice keeps its last value. The
     * loop ends on a field number of 0 or less.
     */
    static ProtoLoginReq parseFields(InputReader __reader) throws IOException {
        int tag = getNextFieldNumber(__reader);
        Builder builder = ProtoLoginReq.newBuilder();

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
     * Each case reads the value with the reader call that matches the field's wire type. A wrong
     * read call here would misalign every field after it.
     */
    static boolean populateBuilderWithField(InputReader __reader, Builder builder, int tag) throws IOException {
        boolean processed = true;
        switch (tag) {
            case fieldNumberExecutorType: // executorType

                builder.setExecutorType(__reader.readString(tag));
                break;
            case fieldNumberVerificationCode: // verificationCode

                builder.setVerificationCode(__reader.readString(tag));
                break;
            case fieldNumberCreateAccount: // createAccount

                builder.setCreateAccount(__reader.readInt(tag));
                break;
            case fieldNumberNeedIgnoreMisLog: // needIgnoreMisLog

                builder.setNeedIgnoreMisLog(__reader.readBoolean(tag));
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Replaces the handler for every later parse of this class, because unknownTagHandler is
     * static.
     */
    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        ProtoLoginReq.unknownTagHandler = _unknownTagHandler;
    }

    // Field numbers
    private static final int fieldNumberExecutorType = 1;
    private static final int fieldNumberVerificationCode = 2;
    private static final int fieldNumberCreateAccount = 3;
    private static final int fieldNumberNeedIgnoreMisLog = 4;

    public static ProtoLoginReq parseFrom(byte[] bs) throws IOException {
        return (ProtoLoginReq) parseFields(new InputReader(bs, unknownTagHandler));
    }

    public static ProtoLoginReq parseFrom(InputStream inputStream) throws IOException {
        return (ProtoLoginReq) parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and wraps the stream to that many bytes. Parsing stops at this
     * message's end even when more messages follow in the same stream.
     */
    public static ProtoLoginReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream is = new DelimitedInputStream(inputStream, size);
        InputReader __reader = new InputReader(is, unknownTagHandler);
        return (ProtoLoginReq) parseFields(__reader);
    }

    /**
     * Fields start unset. Each setter both stores the value and raises its flag, and returns the
     * builder so calls can be chained.
     */
    public static class Builder {
        private String executorType;
        private boolean hasExecutorType = false;
        private String verificationCode;
        private boolean hasVerificationCode = false;
        private int createAccount;
        private boolean hasCreateAccount = false;
        private boolean needIgnoreMisLog;
        private boolean hasNeedIgnoreMisLog = false;

        private Builder() {
        }

        /**
         * The flag is raised whatever value is passed, null included, so a set field is always
         * sized and written.
         */
        public Builder setExecutorType(String executorType) {
            this.executorType = executorType;
            hasExecutorType = true;
            return this;
        }

        public Builder setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
            hasVerificationCode = true;
            return this;
        }

        public Builder setCreateAccount(int createAccount) {
            this.createAccount = createAccount;
            hasCreateAccount = true;
            return this;
        }

        /**
         * setNeedIgnoreMisLog(false) still marks the field as present, so false is sent on the
         * wire rather than omitted.
         */
        public Builder setNeedIgnoreMisLog(boolean needIgnoreMisLog) {
            this.needIgnoreMisLog = needIgnoreMisLog;
            hasNeedIgnoreMisLog = true;
            return this;
        }

        /**
         * Each call produces a new instance from the builder's current values, so one builder can
         * yield several differing messages.
         */
        public ProtoLoginReq build() {
            return new ProtoLoginReq(this);
        }

    }

}
