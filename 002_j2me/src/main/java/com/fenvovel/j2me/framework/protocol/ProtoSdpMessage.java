/*
 * Holds a message with an optional version string, a repeated list of strings and a repeated list
 * of nested ProtoOtherItem messages. It follows the same Builder pattern, serialization path and
 * parsing path as the other message types in this package. The nested items are sized in
 * computeNestedMessageSize and written with writeList using element code 8. When parsed, each item
 * arrives as raw bytes and is decoded here through ProtoOtherItem.populateBuilderWithField. The
 * static unknownTagHandler serves both the outer reader and every nested reader.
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

public final class ProtoSdpMessage extends AbstractOutputWriter {

    /**
     * Passed to the outer reader and to each per-item reader in populateBuilderWithField, so
     * unknown tags inside nested items reach the same handler.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String version;
    private static final int fieldNumberVersion = 1;
    private final boolean hasVersion;
    private final Vector commonKeyValue;
    private static final int fieldNumberCommonKeyValue = 2;
    private final Vector otherItems;
    private static final int fieldNumberOtherItems = 3;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoSdpMessage(Builder builder) {
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        // Both Vectors are taken from the builder by reference and are not copied.
        this.commonKeyValue = builder.commonKeyValue;
        this.otherItems = builder.otherItems;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }
 
    /**
     * @return Vector where each element is of type String
     */
    public Vector getCommonKeyValue() {
        return commonKeyValue;
    }
 
    /**
     * @return Vector where each element is of type ProtoOtherItem
     */
    public Vector getOtherItems() {
        // Only addElementOtherItems checks the element type; setOtherItems accepts any Vector,
        // which writeList later treats as ProtoOtherItem elements.
        return otherItems;
    }

    public String toString() {
        String str = "";
        str += this.getClass().getName() + "(";
        if (hasVersion) {
            str += "version = " + version + "   ";
        }
        str += "commonKeyValue = " + commonKeyValue + "   ";
        str += "otherItems = " + otherItems + "   ";
        str += ")";
        return str;
    }

    public int computeSize() {
        int size = 0;
        if (hasVersion) {
            size += ComputeSizeUtil.computeStringSize(1, version);
        }
        size += ComputeSizeUtil.computeListSize(2, 1, commonKeyValue);
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // Uses field 3 with element code 8, the same pair passed to writeList in writeFields; the
        // two calls must stay in step.
        size += ComputeSizeUtil.computeListSize(3, 8, otherItems);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasVersion) {
            output.writeString(1, version);
        }
        output.writeList(2, 1, commonKeyValue);
        output.writeList(3, 8, otherItems);
    }

    /**
     * Same loop as the other messages: it runs until a field number of zero or less and skips
     * unmatched tags through the reader.
     */
    static ProtoSdpMessage parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        ProtoSdpMessage.Builder builder = newBuilder();

        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(input, builder, fieldNumber);
            if (!found) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader input, ProtoSdpMessage.Builder builder, int fieldNumber) throws IOException {
        boolean done = true;

        switch (fieldNumber) {

            case fieldNumberVersion:
                builder.setVersion(input.readString(fieldNumber));
                break;
            case fieldNumberCommonKeyValue:
                builder.addElementCommonKeyValue(input.readString(fieldNumber));
                break;
            case fieldNumberOtherItems:
                // Yields a Vector whose elements the loop below casts to byte[], each element
                // being the encoded bytes of one item.
                Vector readOtherItems = input.readMessages(fieldNumber);
                
                byte[] otherItemsData;
                ProtoOtherItem.Builder otherItemsBuilder;
                InputReader otherItemsInput;
                for (int i = 0; i < readOtherItems.size(); i++) {
                    otherItemsData = (byte[]) readOtherItems.elementAt(i);
                    otherItemsBuilder = ProtoOtherItem.newBuilder();
                    // Each item gets its own reader over just its bytes, so decoding one item
                    // cannot run into the outer message's following fields.
                    otherItemsInput = new InputReader(otherItemsData, unknownTagHandler);
                    
                    int fieldNumber_otherItemsData = -1;
                    boolean done_otherItemsData = true;

                    // Reads tags until a number of zero or less. The && short-circuits, so
                    // populateBuilderWithField is never called with that final number, and any tag
                    // the item does not recognise has its content consumed on the item's reader.
                    while (done_otherItemsData) {
                        fieldNumber_otherItemsData = getNextFieldNumber(otherItemsInput);
                        done_otherItemsData = fieldNumber_otherItemsData > 0;
                        if (done_otherItemsData && !ProtoOtherItem.populateBuilderWithField(otherItemsInput, otherItemsBuilder, fieldNumber_otherItemsData)) {
                            otherItemsInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    
                    // Items are appended in the order of their byte arrays, so two arrays produce
                    // two ProtoOtherItem entries in that same order.
                    builder.addElementOtherItems(otherItemsBuilder.build());
                    // Drops the references to the finished item's bytes and builder; the next
                    // iteration assigns both afresh anyway.
                    otherItemsData = null;
                    otherItemsBuilder = null;
                }
                break;
            default:
                done = false;
        }
        return done;
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoSdpMessage parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoSdpMessage parseFrom(InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }

    /**
     * The length prefix limits the reader, so bytes after this message on the stream are left for
     * the next parse.
     */
    public static ProtoSdpMessage parseDelimitedFrom(InputStream in) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        return parseFields(new InputReader(new DelimitedInputStream(in, size), unknownTagHandler));
    }

    /**
     * Builder class for ProtoSdpMessage
     */
    public static class Builder {

        /**
         * Each builder starts with an unset version and its own empty Vectors.
         */
        private String version;
        private boolean hasVersion = false;
        private Vector commonKeyValue = new Vector();
        private boolean hasCommonKeyValue = false;
        private Vector otherItems = new Vector();
        private boolean hasOtherItems = false;

        private Builder() {
        }

  
        public Builder setVersion(String version) {
            this.version = version;
            this.hasVersion = true;
            return this;
        }
 
        /**
         * Stores the caller's Vector by reference; later addElementCommonKeyValue calls append
         * into it.
         */
        public Builder setCommonKeyValue(Vector commonKeyValueValue) {
            if (!hasCommonKeyValue) {
                this.hasCommonKeyValue = true;
            }
            this.commonKeyValue = commonKeyValueValue;
            return this;
        }
 
        public Builder addElementCommonKeyValue(String value) {
            if (!hasCommonKeyValue) {
                this.hasCommonKeyValue = true;
            }
            this.commonKeyValue.addElement(value);
            return this;
        }
 
        public Builder setOtherItems(Vector otherItems) {
            if (!hasOtherItems) {
                this.hasOtherItems = true;
            }
            this.otherItems = otherItems;
            return this;
        }
 
        /**
         * Appends the built item; later changes to that item's lists still show through it, since
         * its Vectors are shared by reference.
         */
        public Builder addElementOtherItems(ProtoOtherItem value) {
            if (!hasOtherItems) {
                this.hasOtherItems = true;
            }
            this.otherItems.addElement(value);
            return this;
        }
 
        /**
         * Each message built by this builder shares its Vectors, so further adds show up in every
         * message already built from it.
         */
        public ProtoSdpMessage build() {
            return new ProtoSdpMessage(this);
        }

    }
}
