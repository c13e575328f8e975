/*
 * Represents a message with an optional string regionName as field 1 and a repeated field 2 of
 * ProtoACE40TemplateFields messages kept in a Vector. Sizing and writing always include the list,
 * passing the constant 8 to the library's list helpers, and include the string only when set.
 * Parsing walks field numbers through populateBuilderWithField; for field 2 each embedded
 * message's bytes get their own InputReader and are filled through
 * ProtoACE40TemplateFields.populateBuilderWithField before the result is appended.
 * ProtoACE40Template calls this class's populateBuilderWithField for each region it parses.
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

public final class ProtoACE40RegionTemplate extends AbstractOutputWriter {
    /**
     * Static and also passed to the InputReader made for each nested ProtoACE40TemplateFields
     * element, including when the outer parse started in ProtoACE40Template.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // --------------------- regionName ---------------------
    private final String regionName;
    private static final int fieldNumberRegionName = 1;
    private final boolean hasRegionName;

    // --------------------- fields ---------------------
    private final Vector fields;
    private static final int fieldNumberFields = 2;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoACE40RegionTemplate(Builder builder) {
        this.regionName = builder.regionName;
        this.hasRegionName = builder.hasRegionName;
        // Takes the builder's Vector itself, so elements added through the same builder after
        // build() also appear in this message.
        this.fields = builder.fields;
    }

    public String getRegionName() {
        return regionName;
    }
    public boolean hasRegionName() {
        return hasRegionName;
    }

    /**
     * Returns the internal Vector, so changes made by a caller alter this message and what it
     * writes.
     */
    public Vector getFields() {
        return fields;
    }

    public String toString() {
        String s = "" + this.getClass().getName() + "(";
        if (hasRegionName) {
            s += "regionName = " + regionName + "   ";
        }
        // The list is printed even when empty, unlike regionName which appears only when set.
        s += "fields = " + fields + "   ";
        s += ")";
        return s;
    }

    public int computeSize() {
        int result = 0;
        if (hasRegionName) {
            result += ComputeSizeUtil.computeStringSize(fieldNumberRegionName, regionName);
        }
        result += computeNestedMessageSize();
        return result;
    }

    private int computeNestedMessageSize() {
        int messageSize = 0;
        // Counted whether or not any element was added, matching the unconditional writeList in
        // writeFields.
        messageSize += ComputeSizeUtil.computeListSize(fieldNumberFields, 8, fields);
        return messageSize;
    }

    public void writeFields(OutputWriter out) throws IOException {
        if (hasRegionName) {
            out.writeString(fieldNumberRegionName, regionName);
        }
        out.writeList(fieldNumberFields, 8, fields);
    }

    static ProtoACE40RegionTemplate parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);
        Builder builder = newBuilder();
        // Stops at the first field number of 0 or less; content under numbers other than 1 and 2
        // is read and dropped below.
        while (fieldNumber > 0) {
            boolean handled =
                     populateBuilderWithField(in, builder, fieldNumber);
            if (!handled) {
            	in.getPreviousTagDataTypeAndReadContent();//parse unknown field tag
            }

            fieldNumber = getNextFieldNumber(in);
        }
        return builder.build();
    }
    
    static int getNextFieldNumber(InputReader in)
    throws IOException{
        return in.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
        final InputReader in, final Builder builder, final int fieldNumber)
        throws IOException {
        boolean built = true;
        switch (fieldNumber) {
            case fieldNumberRegionName:
                {
                    String regionName = in.readString(fieldNumber);
                    builder.setRegionName(regionName);
                }
                break;

            // Every message returned by readMessages is appended, so elements from earlier
            // occurrences of field 2 are kept in order.
            case fieldNumberFields:
                {
                    Vector list = in.readMessages(fieldNumber);
                    for (int i = 0; i < list.size(); i ++) {
                        byte[] bytes = (byte[])list.elementAt(i);
                        ProtoACE40TemplateFields.Builder subBuilder = ProtoACE40TemplateFields.newBuilder();
                        // A separate reader over just the element's bytes keeps nested field
                        // numbers from mixing with the outer ones.
                        InputReader subIn = new InputReader(bytes, unknownTagHandler);
                        int subFieldNumber = -1;
                        boolean subHandled = true;
                        // Reads fields until a field number of 0 or less ends the nested
                        // message. As in parseFields, the content of a field number
                        // ProtoACE40TemplateFields does not handle is read and dropped.
                        while (subHandled) {
                            subFieldNumber = getNextFieldNumber(subIn);
                            subHandled = subFieldNumber > 0;
                            // The && keeps populateBuilderWithField from being called with the
                            // end-of-data number.
                            if (subHandled && !ProtoACE40TemplateFields.populateBuilderWithField(subIn, subBuilder, subFieldNumber)) {
                                subIn.getPreviousTagDataTypeAndReadContent();
                            }
                        }

                        bytes = null;
                        subIn = null;
                        // The element is built and appended only after its loop has consumed all
                        // its bytes.
                        builder.addElementFields((ProtoACE40TemplateFields)subBuilder.build());
                    }
                }
                break;

            default:
                built = false;
        }
        return built;
    }

    public static class Builder {
        private String regionName;
        private boolean hasRegionName = false;
        /**
         * Starts as an empty Vector, so addElementFields works before any setFields call.
         */
        private Vector fields = new Vector();
        private boolean hasFields = false;

        private Builder() {
        }

        public Builder setRegionName(String regionName) {
            this.regionName = regionName;
            this.hasRegionName = true;
            return this;
        }

        /**
         * Replaces the list with the caller's Vector itself; later addElementFields calls add to
         * that Vector, and a null argument makes them throw NullPointerException.
         */
        public Builder setFields(Vector fields) {
            if (!this.hasFields) {
                this.hasFields = true;
            }
            this.fields = fields;
            return this;
        }
        public Builder addElementFields(ProtoACE40TemplateFields aProtoACE40TemplateFields) {
            if (!this.hasFields) {
                this.hasFields = true;
            }
            this.fields.addElement(aProtoACE40TemplateFields);
            return this;
        }

        public ProtoACE40RegionTemplate build() {
            return new ProtoACE40RegionTemplate(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoACE40RegionTemplate parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }
    /**
     * Without a size prefix, the loop runs until the reader gives a field number of 0 or less.
     */
    public static ProtoACE40RegionTemplate parseFrom(InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }
    public static ProtoACE40RegionTemplate parseDelimitedFrom(InputStream in)
        throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        return parseFields(new InputReader(delimitedIn, unknownTagHandler));
    }
}
