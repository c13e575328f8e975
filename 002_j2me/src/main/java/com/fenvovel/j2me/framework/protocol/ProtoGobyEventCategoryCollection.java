/*
 * Holds a protobuf message with an optional version string (field 1) and a repeated list of
 * ProtoGobyEventCategory messages (field 2), and converts it to and from bytes with the javame
 * protobuf library. Instances come only from Builder, whose values the private constructor takes
 * over. parseFrom and parseDelimitedFrom feed parseFields, which loops over field numbers and
 * hands each one to populateBuilderWithField. For field 2, that method decodes each embedded
 * category by driving ProtoGobyEventCategory.populateBuilderWithField on a fresh reader. Writing
 * goes through computeSize and writeFields, which must agree on which fields are emitted.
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

public final class ProtoGobyEventCategoryCollection extends AbstractOutputWriter {
    /**
     * Static, so one handler serves every parse of this class, including the nested readers built
     * for each category in populateBuilderWithField; setUnknownTagHandler replaces it for all
     * later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGobyEventCategoryCollection(Builder builder) {
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        // The Vector reference is taken as is, so the message and its Builder share one list:
        // elements added to the Builder after build() also appear in messages already built from
        // it.
        this.gobyEventCategories = builder.gobyEventCategories;
    }

    private final String version;
    private static final int fieldNumberVersion = 1;
    /**
     * False when field 1 never arrived and setVersion was not called; version is then null, and
     * toString, computeSize and writeFields all leave field 1 out.
     */
    private final boolean hasVersion;
    public String getVersion() { return version; }
    public boolean hasVersion() { return hasVersion; }

    private final Vector gobyEventCategories;
    private static final int fieldNumberGobyEventCategories = 2;
    public Vector getGobyEventCategories() { return gobyEventCategories; }

    public String toString() {
        String resultToString = "";
        resultToString += this.getClass().getName() + "(";
        if (hasVersion) {
            resultToString += "version = " + version + "   ";
        }
        // The list is printed even when empty, through Vector.toString, which calls toString on
        // each ProtoGobyEventCategory element.
        resultToString += "gobyEventCategories = " + gobyEventCategories + "   ";
        resultToString += ")";
        return resultToString;
    }

    public int computeSize() {
        int size = 0;
        if (hasVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberVersion, version);
        }
        // Must count exactly the fields writeFields emits, or the computed size disagrees with the
        // bytes actually written.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The list is always counted, unlike version; the 8 passed here must match the one passed
        // to writeList in writeFields.
        size += ComputeSizeUtil.computeListSize(fieldNumberGobyEventCategories, 8, gobyEventCategories);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasVersion) {
            output.writeString(fieldNumberVersion, version);
        }
        // Written after version, so field numbers go out in ascending order.
        output.writeList(fieldNumberGobyEventCategories, 8, gobyEventCategories);
    }

    static ProtoGobyEventCategoryCollection parseFields(InputReader input) throws IOException {
        // The loop runs until the reader reports a field number of 0 or less; a repeated field 1
        // overwrites the earlier version, while each field 2 adds more categories.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGobyEventCategoryCollection.newBuilder();
        while (fieldNumber > 0) {
            boolean success = populateBuilderWithField(input, builder, fieldNumber);
            if (!success) {
                //Read and ignore unknown tag
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberVersion:
                // A later field 1 overwrites an earlier one, so the last version read wins.
                builder.setVersion(input.readString(fieldNumber));
                break;
            case fieldNumberGobyEventCategories:
                {
                    // readMessages yields each embedded category as a raw byte array, and these
                    // are decoded below one by one, in the order returned.
                    Vector dArray = input.readMessages(fieldNumber);
                    int length = dArray.size();
                    for (int i=0; i < length; i++) {
                        byte[] b = (byte[])dArray.elementAt(i);
                        ProtoGobyEventCategory.Builder ProtoGobyEventCategoryBuilder = ProtoGobyEventCategory.newBuilder();

                        // Uses this class's handler, not ProtoGobyEventCategory's, for unknown
                        // tags found inside each category.
                        InputReader nestedReader = new InputReader(b, unknownTagHandler);
                        int nestedFieldNumber = -1;//Arbitrary initialization
                        boolean nestedSuccess = true;
                        // Reads fields until a field number of 0 or less ends the nested
                        // message. As in parseFields, the content of a field number
                        // ProtoGobyEventCategory does not handle is read and dropped.
                        while (nestedSuccess) {
                            nestedFieldNumber = getNextFieldNumber(nestedReader);
                            nestedSuccess = nestedFieldNumber > 0;
                            if (nestedSuccess && !ProtoGobyEventCategory.populateBuilderWithField(nestedReader, ProtoGobyEventCategoryBuilder, nestedFieldNumber)) {
                                nestedReader.getPreviousTagDataTypeAndReadContent();
                            }
                            //If the field number was not populated, assume this was the end of nested reading
                        }

                        //Null out reference to the temporary reader
                        nestedReader = null;
                        nestedFieldNumber = -1;

                        // Appending keeps the categories in the order read; a category with no
                        // known fields still adds one element.
                        builder.addElementGobyEventCategories(ProtoGobyEventCategoryBuilder.build());
                    }
                }
                break;
            default:
                // Returning false makes parseFields read and drop this field's content, so an
                // unknown field is skipped rather than ending the parse.
                success = false;
                break;
        }
        return success;
    }

    /**
     * Override the default unknown tag handler.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGobyEventCategoryCollection.unknownTagHandler = unknownTagHandler;
    }

    //Static parse methods
    public static ProtoGobyEventCategoryCollection parseFrom(byte[] byteBuffer) throws IOException {
        return parseFields(new InputReader(byteBuffer, unknownTagHandler));
    }

    public static ProtoGobyEventCategoryCollection parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoGobyEventCategoryCollection parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The length prefix bounds the reader to exactly one message, which leaves the stream
        // positioned at whatever follows it.
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }


    //Message builder helper class
    public static class Builder {


        private String version;
        private boolean hasVersion = false;
        /**
         * Starts as an empty Vector, so addElementGobyEventCategories works without a prior
         * setGobyEventCategories.
         */
        private Vector gobyEventCategories = new Vector();
        private boolean hasGobyEventCategories = false;

        private Builder() {}

        public Builder setVersion(String version) {
            this.version = version;
            hasVersion = true;
            return this;
        }

        public Builder setGobyEventCategories(Vector gobyEventCategories) {
            //Mark the list as present
            if (!hasGobyEventCategories) {
                hasGobyEventCategories = true;
            }
            // Replaces the current list rather than merging with it; the passed Vector is kept by
            // reference, and later adds go into it.
            this.gobyEventCategories = gobyEventCategories;
            return this;
        }

        public Builder addElementGobyEventCategories(ProtoGobyEventCategory gobyEventCategories) {
            //Mark the list as present
            if (!hasGobyEventCategories) {
                hasGobyEventCategories = true;
            }
            this.gobyEventCategories.addElement(gobyEventCategories);
            return this;
        }

        public ProtoGobyEventCategoryCollection build() {
            return new ProtoGobyEventCategoryCollection(this);
        }
    }
}
