/*
 * Holds one startup response as an immutable message and converts it to and from the protobuf wire
 * format with a Java ME protobuf library. To read, parseFrom or parseDelimitedFrom wraps the input
 * in an InputReader, and parseFields loops over field numbers. For each number,
 * populateBuilderWithField calls the matching Builder setter, and build then copies the builder
 * state into final fields. To write, computeSize and writeFields check the same per-field "has"
 * flags, in the same ascending field-number order, so the size they predict matches the bytes
 * written. Every parse shares one static UnknownTagHandler, which setUnknownTagHandler can
 * replace.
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

/**
 * The computeSize and writeFields overrides must agree field for field: a field counted by one and
 * not emitted by the other makes the computed size disagree with the bytes actually written.
 */
public final class ProtoStartupResp extends AbstractOutputWriter {
    /**
     * Class-wide handler passed into every InputReader that the parse methods create. Replacing it
     * changes how all later parses treat unknown tags, whatever the caller.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each optional field has a value, a fixed wire field number, and a flag that records whether
     * it was set. The flag lets an explicit 0, false or empty string be written, while a field
     * that was never set is left off the wire entirely.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final String upgradeType;
    private static final int fieldNumberUpgradeType = 3;
    private final boolean hasUpgradeType;

    private final String upgradeFileName;
    private static final int fieldNumberUpgradeFileName = 4;
    private final boolean hasUpgradeFileName;

    private final String upgradeVersion;
    private static final int fieldNumberUpgradeVersion = 5;
    private final boolean hasUpgradeVersion;

    private final String upgradeUrl;
    private static final int fieldNumberUpgradeUrl = 6;
    private final boolean hasUpgradeUrl;

    private final String upgradeSummary;
    private static final int fieldNumberUpgradeSummary = 7;
    private final boolean hasUpgradeSummary;

    private final String upgradeBuildNumber;
    private static final int fieldNumberUpgradeBuildNumber = 8;
    private final boolean hasUpgradeBuildNumber;

    private final int sharedAddressNumber;
    private static final int fieldNumberSharedAddressNumber = 9;
    private final boolean hasSharedAddressNumber;

    private final boolean needSyncResource;
    private static final int fieldNumberNeedSyncResource = 10;
    private final boolean hasNeedSyncResource;

    /**
     * Repeated field with no presence flag. It is counted, written and printed every time, and an
     * empty vector simply holds no elements.
     */
    private final Vector browserPageVersions;
    private static final int fieldNumberBrowserPageVersions = 11;

    private final String applicationNum;
    private static final int fieldNumberApplicationNum = 12;
    private final boolean hasApplicationNum;

    private final String dataProvider;
    private static final int fieldNumberDataProvider = 13;
    private final boolean hasDataProvider;

    private final String minOSVersion;
    private static final int fieldNumberMinOSVersion = 14;
    private final boolean hasMinOSVersion;

    private final String maxOSVersion;
    private static final int fieldNumberMaxOSVersion = 15;
    private final boolean hasMaxOSVersion;

    private final String copyright;
    private static final int fieldNumberCopyright = 16;
    private final boolean hasCopyright;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and flag from the builder. The vector is shared by reference, not copied,
     * so elements added through the same builder after build also show up in this message.
     */
    private ProtoStartupResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;

        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;

        this.upgradeType = builder.upgradeType;
        this.hasUpgradeType = builder.hasUpgradeType;

        this.upgradeFileName = builder.upgradeFileName;
        this.hasUpgradeFileName = builder.hasUpgradeFileName;

        this.upgradeVersion = builder.upgradeVersion;
        this.hasUpgradeVersion = builder.hasUpgradeVersion;

        this.upgradeUrl = builder.upgradeUrl;
        this.hasUpgradeUrl = builder.hasUpgradeUrl;

        this.upgradeSummary = builder.upgradeSummary;
        this.hasUpgradeSummary = builder.hasUpgradeSummary;

        this.upgradeBuildNumber = builder.upgradeBuildNumber;
        this.hasUpgradeBuildNumber = builder.hasUpgradeBuildNumber;

        this.sharedAddressNumber = builder.sharedAddressNumber;
        this.hasSharedAddressNumber = builder.hasSharedAddressNumber;

        this.needSyncResource = builder.needSyncResource;
        this.hasNeedSyncResource = builder.hasNeedSyncResource;

        this.browserPageVersions = builder.browserPageVersions;

        this.applicationNum = builder.applicationNum;
        this.hasApplicationNum = builder.hasApplicationNum;

        this.dataProvider = builder.dataProvider;
        this.hasDataProvider = builder.hasDataProvider;

        this.minOSVersion = builder.minOSVersion;
        this.hasMinOSVersion = builder.hasMinOSVersion;

        this.maxOSVersion = builder.maxOSVersion;
        this.hasMaxOSVersion = builder.hasMaxOSVersion;

        this.copyright = builder.copyright;
        this.hasCopyright = builder.hasCopyright;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Returns null when the field was never set, because the builder's string fields start as
     * null; check hasErrorMessage to tell that apart from a value that is present.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public boolean hasUpgradeType() {
        return hasUpgradeType;
    }

    public String getUpgradeFileName() {
        return upgradeFileName;
    }

    public boolean hasUpgradeFileName() {
        return hasUpgradeFileName;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public boolean hasUpgradeVersion() {
        return hasUpgradeVersion;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public boolean hasUpgradeUrl() {
        return hasUpgradeUrl;
    }

    public String getUpgradeSummary() {
        return upgradeSummary;
    }

    public boolean hasUpgradeSummary() {
        return hasUpgradeSummary;
    }

    public String getUpgradeBuildNumber() {
        return upgradeBuildNumber;
    }

    public boolean hasUpgradeBuildNumber() {
        return hasUpgradeBuildNumber;
    }

    public int getSharedAddressNumber() {
        return sharedAddressNumber;
    }

    public boolean hasSharedAddressNumber() {
        return hasSharedAddressNumber;
    }

    /**
     * Returns false both when the field was sent as false and when it was never set;
     * hasNeedSyncResource tells the two apart.
     */
    public boolean getNeedSyncResource() {
        return needSyncResource;
    }

    public boolean hasNeedSyncResource() {
        return hasNeedSyncResource;
    }

    /**
     * Returns the live vector held by this message, which is the same object the builder filled;
     * changing it changes this message and what writeFields sends.
     */
    public Vector getBrowserPageVersions() {
        return browserPageVersions;
    }

    public String getApplicationNum() {
        return applicationNum;
    }

    public boolean hasApplicationNum() {
        return hasApplicationNum;
    }

    public String getDataProvider() {
        return dataProvider;
    }

    public boolean hasDataProvider() {
        return hasDataProvider;
    }

    public String getMinOSVersion() {
        return minOSVersion;
    }

    public boolean hasMinOSVersion() {
        return hasMinOSVersion;
    }

    public String getMaxOSVersion() {
        return maxOSVersion;
    }

    public boolean hasMaxOSVersion() {
        return hasMaxOSVersion;
    }

    public String getCopyright() {
        return copyright;
    }

    public boolean hasCopyright() {
        return hasCopyright;
    }

    /**
     * Builds a debug string with the fully qualified class name, then "name = value   " for each
     * field whose flag is set, in field-number order. For example, a message with only status set
     * to 3 prints "status = 3   ", then the browser-page list in the vector's own string form,
     * then ")".
     */
    public String toString() {
        String text = "" + this.getClass().getName() + "(";

        if (hasStatus) {
            text = text + "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            text = text + "errorMessage = " + errorMessage + "   ";
        }
        if (hasUpgradeType) {
            text = text + "upgradeType = " + upgradeType + "   ";
        }
        if (hasUpgradeFileName) {
            text = text + "upgradeFileName = " + upgradeFileName + "   ";
        }
        if (hasUpgradeVersion) {
            text = text + "upgradeVersion = " + upgradeVersion + "   ";
        }
        if (hasUpgradeUrl) {
            text = text + "upgradeUrl = " + upgradeUrl + "   ";
        }
        if (hasUpgradeSummary) {
            text = text + "upgradeSummary = " + upgradeSummary + "   ";
        }
        if (hasUpgradeBuildNumber) {
            text = text + "upgradeBuildNumber = " + upgradeBuildNumber + "   ";
        }
        if (hasSharedAddressNumber) {
            text = text + "sharedAddressNumber = " + sharedAddressNumber + "   ";
        }
        if (hasNeedSyncResource) {
            text = text + "needSyncResource = " + needSyncResource + "   ";
        }
        // The repeated field has no flag, so it is printed every time, even when it is empty.
        text = text + "browserPageVersions = " + browserPageVersions + "   ";
        if (hasApplicationNum) {
            text = text + "applicationNum = " + applicationNum + "   ";
        }
        if (hasDataProvider) {
            text = text + "dataProvider = " + dataProvider + "   ";
        }
        if (hasMinOSVersion) {
            text = text + "minOSVersion = " + minOSVersion + "   ";
        }
        if (hasMaxOSVersion) {
            text = text + "maxOSVersion = " + maxOSVersion + "   ";
        }
        if (hasCopyright) {
            text = text + "copyright = " + copyright + "   ";
        }

        return text + ")";
    }

    /**
     * Sums the encoded size of each set field, tag included, in the same order and with the same
     * conditions that writeFields uses. Under protobuf varint encoding, status 5 in field 1 costs
     * one tag byte plus one value byte, so 2 bytes.
     */
    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasUpgradeType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpgradeType, upgradeType);
        }
        if (hasUpgradeFileName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpgradeFileName, upgradeFileName);
        }
        if (hasUpgradeVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpgradeVersion, upgradeVersion);
        }
        if (hasUpgradeUrl) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpgradeUrl, upgradeUrl);
        }
        if (hasUpgradeSummary) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpgradeSummary, upgradeSummary);
        }
        if (hasUpgradeBuildNumber) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpgradeBuildNumber, upgradeBuildNumber);
        }
        if (hasSharedAddressNumber) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSharedAddressNumber, sharedAddressNumber);
        }
        if (hasNeedSyncResource) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedSyncResource, needSyncResource);
        }
        // The list size is added whether or not it has elements. The type code passed here must be
        // the same one that writeList receives, or the size will not match the output.
        size += ComputeSizeUtil.computeListSize(fieldNumberBrowserPageVersions, 1, browserPageVersions); //1 = DataType.String
        if (hasApplicationNum) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberApplicationNum, applicationNum);
        }
        if (hasDataProvider) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDataProvider, dataProvider);
        }
        if (hasMinOSVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberMinOSVersion, minOSVersion);
        }
        if (hasMaxOSVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberMaxOSVersion, maxOSVersion);
        }
        if (hasCopyright) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCopyright, copyright);
        }

        // Added last, after all scalar and list fields, so any message-typed field introduced
        // later is counted as well.
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * No field of this message is itself a message, so nothing is added here and the result is 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Emits set fields in ascending field-number order. Every condition here mirrors computeSize,
     * so a field added to one method must be added to the other with the same check.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasUpgradeType) {
            writer.writeString(fieldNumberUpgradeType, upgradeType);
        }
        if (hasUpgradeFileName) {
            writer.writeString(fieldNumberUpgradeFileName, upgradeFileName);
        }
        if (hasUpgradeVersion) {
            writer.writeString(fieldNumberUpgradeVersion, upgradeVersion);
        }
        if (hasUpgradeUrl) {
            writer.writeString(fieldNumberUpgradeUrl, upgradeUrl);
        }
        if (hasUpgradeSummary) {
            writer.writeString(fieldNumberUpgradeSummary, upgradeSummary);
        }
        if (hasUpgradeBuildNumber) {
            writer.writeString(fieldNumberUpgradeBuildNumber, upgradeBuildNumber);
        }
        if (hasSharedAddressNumber) {
            writer.writeInt(fieldNumberSharedAddressNumber, sharedAddressNumber);
        }
        if (hasNeedSyncResource) {
            writer.writeBoolean(fieldNumberNeedSyncResource, needSyncResource);
        }
        // Written every time, like in computeSize; an empty vector passes through the same call.
        writer.writeList(fieldNumberBrowserPageVersions, 1, browserPageVersions); //1 = DataType.String
        if (hasApplicationNum) {
            writer.writeString(fieldNumberApplicationNum, applicationNum);
        }
        if (hasDataProvider) {
            writer.writeString(fieldNumberDataProvider, dataProvider);
        }
        if (hasMinOSVersion) {
            writer.writeString(fieldNumberMinOSVersion, minOSVersion);
        }
        if (hasMaxOSVersion) {
            writer.writeString(fieldNumberMaxOSVersion, maxOSVersion);
        }
        if (hasCopyright) {
            writer.writeString(fieldNumberCopyright, copyright);
        }
    }

    /**
     * Starts from an empty builder and applies one field per loop turn until the reader returns a
     * field number of 0 or less. A repeated scalar field keeps the last value read, because its
     * setter overwrites. Field 11 grows by one element for each occurrence. No field is required,
     * so empty input yields a message with every flag false and an empty list.
     */
    static ProtoStartupResp parseFields(InputReader reader) throws IOException {
        int tag;
        Builder builder = ProtoStartupResp.newBuilder();
        for (tag = getNextFieldNumber(reader); tag > 0; tag = getNextFieldNumber(reader)) {
            // Field numbers this message does not know about are not stored. The reader is asked
            // to read that tag's content instead, so the loop resumes at the next field rather
            // than reading the leftover value bytes as a tag.
            if (!populateBuilderWithField(reader, builder, tag)) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    /**
     * Thin wrapper so that parseFields takes every next field number through one point.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Reads the value with the reader method that matches the field's declared type and passes it
     * to the builder. Returns false only for field numbers outside 1 to 16, which leaves the
     * caller to consume that content.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean populated = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                int status = reader.readInt(fieldNumber);
                builder.setStatus(status);
                break;
            case fieldNumberErrorMessage:
                String errorMessage = reader.readString(fieldNumber);
                builder.setErrorMessage(errorMessage);
                break;
            case fieldNumberUpgradeType:
                String upgradeType = reader.readString(fieldNumber);
                builder.setUpgradeType(upgradeType);
                break;
            case fieldNumberUpgradeFileName:
                String upgradeFileName = reader.readString(fieldNumber);
                builder.setUpgradeFileName(upgradeFileName);
                break;
            case fieldNumberUpgradeVersion:
                String upgradeVersion = reader.readString(fieldNumber);
                builder.setUpgradeVersion(upgradeVersion);
                break;
            case fieldNumberUpgradeUrl:
                String upgradeUrl = reader.readString(fieldNumber);
                builder.setUpgradeUrl(upgradeUrl);
                break;
            case fieldNumberUpgradeSummary:
                String upgradeSummary = reader.readString(fieldNumber);
                builder.setUpgradeSummary(upgradeSummary);
                break;
            case fieldNumberUpgradeBuildNumber:
                String upgradeBuildNumber = reader.readString(fieldNumber);
                builder.setUpgradeBuildNumber(upgradeBuildNumber);
                break;
            case fieldNumberSharedAddressNumber:
                int sharedAddressNumber = reader.readInt(fieldNumber);
                builder.setSharedAddressNumber(sharedAddressNumber);
                break;
            case fieldNumberNeedSyncResource:
                boolean needSyncResource = reader.readBoolean(fieldNumber);
                builder.setNeedSyncResource(needSyncResource);
                break;
            case fieldNumberBrowserPageVersions:
                // Each occurrence of field 11 carries one string, which is appended rather than
                // overwriting. For example, three occurrences on the wire give three elements in
                // wire order.
                String browserPageVersions = reader.readString(fieldNumber);
                builder.addElementBrowserPageVersions(browserPageVersions);
                break;
            case fieldNumberApplicationNum:
                String applicationNum = reader.readString(fieldNumber);
                builder.setApplicationNum(applicationNum);
                break;
            case fieldNumberDataProvider:
                String dataProvider = reader.readString(fieldNumber);
                builder.setDataProvider(dataProvider);
                break;
            case fieldNumberMinOSVersion:
                String minOSVersion = reader.readString(fieldNumber);
                builder.setMinOSVersion(minOSVersion);
                break;
            case fieldNumberMaxOSVersion:
                String maxOSVersion = reader.readString(fieldNumber);
                builder.setMaxOSVersion(maxOSVersion);
                break;
            case fieldNumberCopyright:
                String copyright = reader.readString(fieldNumber);
                builder.setCopyright(copyright);
                break;
            default:
                populated = false;
        }
        return populated;
    }

    /**
     * Changes the handler for every parse that starts afterwards, because it is static and is read
     * each time a new InputReader is created.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoStartupResp.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the whole array as one message body, with no length prefix expected.
     */
    public static ProtoStartupResp parseFrom(byte[] aData) throws IOException {
        return parseFields(new InputReader(aData, unknownTagHandler));
    }

    /**
     * Parses the stream as one message body, with no length prefix, and keeps reading fields until
     * the reader reports no further field number.
     */
    public static ProtoStartupResp parseFrom(InputStream aInputStream) throws IOException {
        return parseFields(new InputReader(aInputStream, unknownTagHandler));
    }

    /**
     * First reads a size prefix from the stream, then gives that byte count as the bound of the
     * wrapped stream, so parsing this body is limited to the prefixed length.
     */
    public static ProtoStartupResp parseDelimitedFrom(InputStream aInputStream) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(aInputStream);
        return parseFields(new InputReader(new DelimitedInputStream(aInputStream, size), unknownTagHandler));
    }

    /**
     * Mutable collector for field values. Setters return this so calls can be chained, and any
     * flag a setter turns on never goes back to false.
     */
    public static class Builder {
        // status
        private int status;
        private boolean hasStatus = false;

        // errorMessage
        private String errorMessage;
        private boolean hasErrorMessage = false;

        // upgradeType
        private String upgradeType;
        private boolean hasUpgradeType = false;

        // upgradeFileName
        private String upgradeFileName;
        private boolean hasUpgradeFileName = false;

        // upgradeVersion
        private String upgradeVersion;
        private boolean hasUpgradeVersion = false;

        // upgradeUrl
        private String upgradeUrl;
        private boolean hasUpgradeUrl = false;

        // upgradeSummary
        private String upgradeSummary;
        private boolean hasUpgradeSummary = false;

        // upgradeBuildNumber
        private String upgradeBuildNumber;
        private boolean hasUpgradeBuildNumber = false;

        // sharedAddressNumber
        private int sharedAddressNumber;
        private boolean hasSharedAddressNumber = false;

        // needSyncResource
        private boolean needSyncResource;
        private boolean hasNeedSyncResource = false;

        // browserPageVersions
        private Vector browserPageVersions = new Vector();
        private boolean hasBrowserPageVersions = false;

        // applicationNum
        private String applicationNum;
        private boolean hasApplicationNum = false;

        // dataProvider
        private String dataProvider;
        private boolean hasDataProvider = false;

        // minOSVersion
        private String minOSVersion;
        private boolean hasMinOSVersion = false;

        // maxOSVersion
        private String maxOSVersion;
        private boolean hasMaxOSVersion = false;

        // copyright
        private String copyright;
        private boolean hasCopyright = false;

        /**
         * Private, so builders are created only through newBuilder.
         */
        private Builder() {
            super();
        }

        /**
         * Marks the field present even when the value equals the default 0, so a set 0 is still
         * written.
         */
        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        /**
         * The flag becomes true whatever string is passed, null included, so presence depends on
         * the call, not on the value.
         */
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public Builder setUpgradeType(String upgradeType) {
            this.upgradeType = upgradeType;
            this.hasUpgradeType = true;
            return this;
        }

        public Builder setUpgradeFileName(String upgradeFileName) {
            this.upgradeFileName = upgradeFileName;
            this.hasUpgradeFileName = true;
            return this;
        }

        public Builder setUpgradeVersion(String upgradeVersion) {
            this.upgradeVersion = upgradeVersion;
            this.hasUpgradeVersion = true;
            return this;
        }

        public Builder setUpgradeUrl(String upgradeUrl) {
            this.upgradeUrl = upgradeUrl;
            this.hasUpgradeUrl = true;
            return this;
        }

        public Builder setUpgradeSummary(String upgradeSummary) {
            this.upgradeSummary = upgradeSummary;
            this.hasUpgradeSummary = true;
            return this;
        }

        public Builder setUpgradeBuildNumber(String upgradeBuildNumber) {
            this.upgradeBuildNumber = upgradeBuildNumber;
            this.hasUpgradeBuildNumber = true;
            return this;
        }

        public Builder setSharedAddressNumber(int sharedAddressNumber) {
            this.sharedAddressNumber = sharedAddressNumber;
            this.hasSharedAddressNumber = true;
            return this;
        }

        public Builder setNeedSyncResource(boolean needSyncResource) {
            this.needSyncResource = needSyncResource;
            this.hasNeedSyncResource = true;
            return this;
        }

        /**
         * Stores the caller's vector itself, replacing the initial empty one. Later
         * addElementBrowserPageVersions calls, and the built message, then work on that same
         * caller-owned object.
         */
        public Builder setBrowserPageVersions(Vector browserPageVersions) {
            if (!hasBrowserPageVersions) {
                hasBrowserPageVersions = true;
            }
            this.browserPageVersions = browserPageVersions;
            return this;
        }

        /**
         * Appends to whatever vector the builder currently holds, either the initial empty one or
         * one passed to setBrowserPageVersions.
         */
        public Builder addElementBrowserPageVersions(String browserPageVersions) {
            if (!hasBrowserPageVersions) {
                hasBrowserPageVersions = true;
            }
            this.browserPageVersions.addElement(browserPageVersions);
            return this;
        }

        public Builder setApplicationNum(String applicationNum) {
            this.applicationNum = applicationNum;
            this.hasApplicationNum = true;
            return this;
        }

        public Builder setDataProvider(String dataProvider) {
            this.dataProvider = dataProvider;
            this.hasDataProvider = true;
            return this;
        }

        public Builder setMinOSVersion(String minOSVersion) {
            this.minOSVersion = minOSVersion;
            this.hasMinOSVersion = true;
            return this;
        }

        public Builder setMaxOSVersion(String maxOSVersion) {
            this.maxOSVersion = maxOSVersion;
            this.hasMaxOSVersion = true;
            return this;
        }

        public Builder setCopyright(String copyright) {
            this.copyright = copyright;
            this.hasCopyright = true;
            return this;
        }

        /**
         * May be called more than once. Each message it returns shares the builder's current
         * vector, while scalar and string values are copied at the time of the call.
         */
        public ProtoStartupResp build() {
            return new ProtoStartupResp(this);
        }
    }
}
