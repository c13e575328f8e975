/*
 * Represents the top-level message: an optional version string as field 1 and a repeated field 2
 * of ProtoACE40RegionTemplate messages, so one parse yields regions that each hold their own
 * ProtoACE40TemplateFields list. Sizing and writing include the version only when set and always
 * include the region list. Parsing reads outer field numbers in a loop; for field 2 each region's
 * bytes are given a fresh InputReader and filled through
 * ProtoACE40RegionTemplate.populateBuilderWithField, which in turn parses that region's nested
 * template fields.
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

public final class ProtoACE40Template extends AbstractOutputWriter {
    /**
     * Used for the top-level reader and for each region's reader; the template-field readers
     * inside a region use ProtoACE40RegionTemplate's own static handler, so setting only this one
     * leaves those unchanged.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // --------------------- version ---------------------
    private final String version;
    private static final int fieldNumberVersion = 1;
    private final boolean hasVersion;

    // --------------------- ace40RegionTemplate ---------------------
    private final Vector ace40RegionTemplate;
    private static final int fieldNumberAce40RegionTemplate = 2;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoACE40Template(Builder builder) {
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        // Shares the builder's Vector rather than copying it, so later
        // addElementAce40RegionTemplate calls on the same builder also change this message.
        this.ace40RegionTemplate = builder.ace40RegionTemplate;
    }

    public String getVersion() {
        return version;
    }
    public boolean hasVersion() {
        return hasVersion;
    }

    /**
     * Returns the internal Vector of ProtoACE40RegionTemplate objects; modifying it changes what
     * writeFields emits.
     */
    public Vector getAce40RegionTemplate() {
        return ace40RegionTemplate;
    }

    public String toString() {
        String s = "" + this.getClass().getName() + "(";
        if (hasVersion) {
            s += "version = " + version + "   ";
        }
        // Printed even when empty; each region prints through its own toString.
        s += "ace40RegionTemplate = " + ace40RegionTemplate + "   ";
        s += ")";
        return s;
    }

    public int computeSize() {
        int result = 0;
        if (hasVersion) {
            result += ComputeSizeUtil.computeStringSize(fieldNumberVersion, version);
        }
        result += computeNestedMessageSize();
        return result;
    }

    private int computeNestedMessageSize() {
        int messageSize = 0;
        // Always counted, matching the unconditional writeList below; both pass the same constant
        // 8.
        messageSize += ComputeSizeUtil.computeListSize(fieldNumberAce40RegionTemplate, 8, ace40RegionTemplate);
        return messageSize;
    }

    public void writeFields(OutputWriter out) throws IOException {
        if (hasVersion) {
            out.writeString(fieldNumberVersion, version);
        }
        out.writeList(fieldNumberAce40RegionTemplate, 8, ace40RegionTemplate);
    }

    /**
     * Example: input holding version "v" and then two region entries leaves version "v" and two
     * regions in input order; a second version field would replace the first.
     */
    static ProtoACE40Template parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);
        Builder builder = newBuilder();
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

    /**
     * Returns false without reading anything for numbers other than 1 and 2, so parseFields skips
     * them.
     */
    static boolean populateBuilderWithField(
        final InputReader in, final Builder builder, final int fieldNumber)
        throws IOException {
        boolean built = true;
        switch (fieldNumber) {
            case fieldNumberVersion:
                {
                    String version = in.readString(fieldNumber);
                    builder.setVersion(version);
                }
                break;

            case fieldNumberAce40RegionTemplate:
                {
                    // Each returned element is the raw bytes of one region, parsed separately and
                    // appended after regions from earlier field 2 occurrences.
                    Vector list = in.readMessages(fieldNumber);
                    for (int i = 0; i < list.size(); i ++) {
                        byte[] bytes = (byte[])list.elementAt(i);
                        ProtoACE40RegionTemplate.Builder subBuilder = ProtoACE40RegionTemplate.newBuilder();
                        // A new reader limited to this region's bytes, so its field numbers,
                        // including its end, stay separate from the outer stream.
                        InputReader subIn = new InputReader(bytes, unknownTagHandler);
                        int subFieldNumber = -1;
                        boolean subHandled = true;
                        // ProtoACE40RegionTemplate.populateBuilderWithField returns false for
                        // every number other than 1 and 2. The content of such a field is read
                        // and dropped, and this loop ends at the end-of-data number.
                        subFieldNumber = getNextFieldNumber(subIn);
                        // Reading the first number before the loop gives the same stopping rule as
                        // the while(subHandled) form in ProtoACE40RegionTemplate: stop at the
                        // first number of 0 or less.
                        while (subFieldNumber > 0) {
                            subHandled = ProtoACE40RegionTemplate.populateBuilderWithField(subIn, subBuilder, subFieldNumber);
                            if (!subHandled) {
                                subIn.getPreviousTagDataTypeAndReadContent();
                            }
                            subFieldNumber = getNextFieldNumber(subIn);
                        }

                        bytes = null;
                        subIn = null;
                        // Appended only after the region's own loop has read all its fields,
                        // including its nested template fields.
                        builder.addElementAce40RegionTemplate((ProtoACE40RegionTemplate)subBuilder.build());
                    }
                }
                break;

            default:
                built = false;
        }
        return built;
    }

    public static class Builder {
        private String version;
        private boolean hasVersion = false;
        /**
         * Starts empty so regions can be appended without a prior setAce40RegionTemplate call.
         */
        private Vector ace40RegionTemplate = new Vector();
        private boolean hasAce40RegionTemplate = false;

        private Builder() {
        }

        public Builder setVersion(String version) {
            this.version = version;
            this.hasVersion = true;
            return this;
        }

        /**
         * Replaces the list with the caller's Vector itself; later appends go into it, and null
         * makes them throw NullPointerException.
         */
        public Builder setAce40RegionTemplate(Vector ace40RegionTemplate) {
            if (!this.hasAce40RegionTemplate) {
                this.hasAce40RegionTemplate = true;
            }
            this.ace40RegionTemplate = ace40RegionTemplate;
            return this;
        }
        public Builder addElementAce40RegionTemplate(ProtoACE40RegionTemplate aProtoACE40RegionTemplate) {
            if (!this.hasAce40RegionTemplate) {
                this.hasAce40RegionTemplate = true;
            }
            this.ace40RegionTemplate.addElement(aProtoACE40RegionTemplate);
            return this;
        }

        public ProtoACE40Template build() {
            return new ProtoACE40Template(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoACE40Template parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }
    public static ProtoACE40Template parseFrom(InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }
    public static ProtoACE40Template parseDelimitedFrom(InputStream in)
        throws IOException {
        // The prefix gives the byte count, so several messages can follow one another in the same
        // stream.
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        return parseFields(new InputReader(delimitedIn, unknownTagHandler));
    }
}
