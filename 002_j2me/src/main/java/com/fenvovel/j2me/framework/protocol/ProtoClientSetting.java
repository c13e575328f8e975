/*
 * Holds client settings: an optional version string (field 1) and two repeated lists of
 * ProtoProperty messages, detail (field 2) and hiddenClientSettingItems (field 3). It turns them
 * into and back from wire form. The Builder collects the values; the built object takes the
 * Builder's two Vectors by reference and copies only the version's flag. computeSize and
 * writeFields include the version only when it was set, but always include both lists. parseFields
 * hands each field number to populateBuilderWithField, where every nested list element gets its
 * own InputReader with the static unknownTagHandler, and its fields are passed to
 * ProtoProperty.populateBuilderWithField.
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

public final class ProtoClientSetting extends AbstractOutputWriter {

    // Methods
    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoClientSetting(Builder builder) {
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.detail = builder.detail;
        // Both Vectors are shared with the Builder, not copied, so later additions through the
        // same Builder also appear here.
        this.hiddenClientSettingItems = builder.hiddenClientSettingItems;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }
    /**
     * Returns the live Vector, so changes a caller makes to it affect size and serialization.
     */
    public Vector getDetail() {
        return detail;
    }
    public Vector getHiddenClientSettingItems(){
        return hiddenClientSettingItems;
    }

    public String toString() {
        String output = "" + this.getClass().getName() + "(";
        // Only the version is left out when it is unset; detail and hiddenClientSettingItems
        // always appear, each as its Vector's own string form followed by three spaces.
        if (this.hasVersion) {
            output = output + "version = " + this.version + "   ";
        }
        output = output + "detail = " + this.detail + "   ";
        output = output + "hiddenClientSettingItems = " + this.hiddenClientSettingItems + "   ";

        return output + ")";
    }

    // Used by size computation and serialization
    public int computeSize() {
        int size = 0;
        // Only the version is guarded by a flag; both lists go through computeNestedMessageSize in
        // every case.
        if (this.hasVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberVersion, this.version);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The field numbers and type code 8 here must match those in writeFields, so that the
        // computed size fits the bytes actually written.
        size += ComputeSizeUtil.computeListSize(fieldNumberDetail, 8, detail);
        size += ComputeSizeUtil.computeListSize(fieldNumberHiddenClientSettingItems, 8, hiddenClientSettingItems);
        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (this.hasVersion) {
            outputWriter.writeString(fieldNumberVersion, this.version);
        }
        // Fields go out in field-number order: version, then detail, then
        // hiddenClientSettingItems.
        outputWriter.writeList(fieldNumberDetail, 8, detail);
        outputWriter.writeList(fieldNumberHiddenClientSettingItems, 8, hiddenClientSettingItems);
    }

    // Used by deserialization
    static ProtoClientSetting parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = null;
        builder = ProtoClientSetting.newBuilder();

        // A field number of 0 or less ends the message. Unhandled fields have their content read
        // and dropped. Fields may arrive in any order, and a repeated list field appends to what
        // earlier occurrences added.
        while (fieldNumber > 0) {
            boolean isPopulated = populateBuilderWithField(reader, builder, fieldNumber);
            if (!isPopulated) {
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
        boolean isPopulated = true;
        switch (fieldNumber) {
            case fieldNumberVersion: //1
                builder.setVersion(reader.readString(fieldNumber));
                break;
            case fieldNumberDetail: //2
                // readMessages yields one byte[] for each ProtoProperty in this occurrence of
                // field 2; each one is parsed and appended in input order.
                Vector memberVector = reader.readMessages(fieldNumber); //get message list

                for (int memberCount =0; memberCount < memberVector.size(); memberCount++ ) {
                    byte[] memberBArray = (byte[])memberVector.elementAt(memberCount);
                    ProtoProperty.Builder tmpBuilder = ProtoProperty.newBuilder();

                    // A separate reader over only these bytes keeps nested field numbers from
                    // mixing with the outer message's; it uses this class's unknownTagHandler.
                    InputReader tmpInputReader = new InputReader(memberBArray, unknownTagHandler);
                    int tmpFieldNumber = -1;
                    boolean isTmpPopulated = true;

                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoProperty does not handle is read and dropped.
                    while(isTmpPopulated ) {
                        tmpFieldNumber = getNextFieldNumber(tmpInputReader);
                        // isTmpPopulated doubles as the loop's keep-going flag: it turns false at
                        // the end marker, so ProtoProperty never receives that number.
                        isTmpPopulated = tmpFieldNumber > 0;
                        if (isTmpPopulated && !ProtoProperty.populateBuilderWithField(tmpInputReader, tmpBuilder, tmpFieldNumber)) {
                            tmpInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    tmpInputReader = null;
                    tmpFieldNumber = -1;
                    // The element is built only after all of its fields are read, so each appended
                    // ProtoProperty is complete.
                    builder.addElementDetail( tmpBuilder.build() );
                }
                break;

            case fieldNumberHiddenClientSettingItems: //3 hiddenClientSettingItems
                // memberVector is the variable declared under case 2; all cases of one switch
                // share a scope, so it is assigned here instead of being declared again.
                memberVector = reader.readMessages(fieldNumber); //get message list

                for (int memberCount =0; memberCount < memberVector.size(); memberCount++ ) {
                    byte[] memberBArray = (byte[])memberVector.elementAt(memberCount);
                    ProtoProperty.Builder tmpBuilder = ProtoProperty.newBuilder();

                    InputReader tmpInputReader = new InputReader(memberBArray, unknownTagHandler);
                    int tmpFieldNumber = -1;
                    boolean isTmpPopulated = true;

                    // This is the same read loop as for detail: it ends at a field number of 0 or
                    // less and drops fields that ProtoProperty does not accept.
                    while(isTmpPopulated ) {
                        tmpFieldNumber = getNextFieldNumber(tmpInputReader);
                        isTmpPopulated = tmpFieldNumber > 0;
                        if (isTmpPopulated && !ProtoProperty.populateBuilderWithField(tmpInputReader, tmpBuilder, tmpFieldNumber)) {
                            tmpInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    tmpInputReader = null;
                    tmpFieldNumber = -1;
                    // These elements go to hiddenClientSettingItems, not detail, even though both
                    // lists hold ProtoProperty values.
                    builder.addElementHiddenClientSettingItems( tmpBuilder.build() );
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
     * Stays null, with hasVersion false, when field 1 is absent; toString, computeSize and
     * writeFields all check hasVersion first.
     */
    private final String version;
    private static final int fieldNumberVersion = 1;
    private final boolean hasVersion;
    private final Vector detail;
    private static final int fieldNumberDetail = 2;
    private final Vector hiddenClientSettingItems;
    private static final int fieldNumberHiddenClientSettingItems = 3;

    // Inner class: Builder
    public static class Builder {

        // Fields
        private String version ;
        private boolean hasVersion=false;
        private Vector detail = new Vector();
        private boolean hasDetail = false;
        private Vector hiddenClientSettingItems = new Vector();
        private boolean hasHiddenClientSettingItems = false;

        // Methods
        private Builder() {
        }

        public Builder setVersion(String version) {
            this.version = version;
            this.hasVersion = true;
            return this;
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
        public Builder addElementDetail( ProtoProperty detail) {
            if (!this.hasDetail) {
                this.hasDetail = true;
            }
            this.detail.addElement(detail);
            return this;
        }
        /**
         * Follows the same rules as setDetail, for the hidden-items list.
         */
        public Builder setHiddenClientSettingItems(Vector items) {
            if (!hasHiddenClientSettingItems) {
                hasHiddenClientSettingItems = true;
            }
            this.hiddenClientSettingItems = items;
            return this;
        }
        public Builder addElementHiddenClientSettingItems(ProtoProperty property) {
            if (!this.hasHiddenClientSettingItems) {
                this.hasHiddenClientSettingItems = true;
            }
            this.hiddenClientSettingItems.addElement(property);
            return this;
        }
        public ProtoClientSetting build() {
            return new ProtoClientSetting(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // The handler is static, so this affects every later parse of this class, including the
        // readers for nested elements.
        ProtoClientSetting.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoClientSetting parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoClientSetting parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoClientSetting parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix is consumed before any field, and the fields are then read through a
        // DelimitedInputStream built with that size.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }
}
