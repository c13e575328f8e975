/*
 * Pairs an optional string name (field 1) with a repeated list of ProtoProperty messages (field
 * 2), converting both to and from the protobuf wire form through protobuf-javame. The name follows
 * a presence flag that Builder.setName sets and that toString, computeSize and writeFields check,
 * while props is always sized and written. Parsing starts in parseFrom or parseDelimitedFrom and
 * goes through parseFields. There, populateBuilderWithField turns each field-2 byte array into a
 * ProtoProperty, using that class's populateBuilderWithField and this class's unknownTagHandler.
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

public final class ProtoLocalAppInfo extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String name;
    private static final int fieldNumberName = 1;
    /**
     * Copied from Builder.hasName, which only setName turns true.
     */
    private final boolean hasName;
    /**
     * Shares the Builder's Vector rather than copying it, so later changes through getProps alter
     * what computeSize and writeFields produce.
     */
    private final Vector props;
    private static final int fieldNumberProps = 2;

    public static class Builder {

        private String name;
        private boolean hasName = false;
        /**
         * Empty by default so addElementProps can append straight away. setProps swaps in the
         * caller's Vector, and later appends go into it.
         */
        private Vector props = new Vector();
        private boolean hasProps = false;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            hasName = true;
            return this;
        }

        public Builder setProps(Vector props) {
            if (hasProps == false) {
                hasProps = true;
            }
            this.props = props;
            return this;
        }

        public Builder addElementProps(ProtoProperty elementProps) {
            if (hasProps == false) {
                hasProps = true;
            }
            this.props.addElement(elementProps);
            return this;
        }

        public ProtoLocalAppInfo build() {
            return new ProtoLocalAppInfo(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoLocalAppInfo(Builder builder) {
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.props = builder.props;
    }

    public String getName() {
        return name;
    }

    public boolean hasName() {
        return hasName;
    }

    public Vector getProps() {
        return props;
    }

    public String toString() {
        String str = "";
        str += this.getClass().getName() + "(";
        if (hasName) {
            str += "name = " + name + "   ";
        }
        // props is printed whether or not it was ever set, unlike name.
        str += "props = " + props + "   ";
        str += ")";
        return str;
    }

    public int computeSize() {
        int size = 0;
        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // Field 2 has no presence test. The type code here has to equal the one in writeFields,
        // which writes the same list.
        size += ComputeSizeUtil.computeListSize(fieldNumberProps, 8, props);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasName) {
            output.writeString(fieldNumberName, name);
        }
        output.writeList(fieldNumberProps, 8, props);
    }

    /**
     * Loops until a field number of 0 or less. For input carrying name "a" followed by two field-2
     * entries, the result has hasName true, name "a" and two ProtoProperty objects in props, in
     * input order. A repeated name field keeps the last value.
     */
    static ProtoLocalAppInfo parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            if (populateBuilderWithField(input, builder, fieldNumber) == false) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false only for numbers other than 1 and 2, so parseFields drops their content. For
     * field 2, each byte array returned by readMessages becomes one ProtoProperty appended with
     * addElementProps.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean parsed = true;
        switch (fieldNumber) {
            case fieldNumberName:
                String name = input.readString(fieldNumber);
                builder.setName(name);
                break;
            case fieldNumberProps:
                Vector messagesDataProps = input.readMessages(fieldNumberProps);
                for (int msgCount = 0; msgCount < messagesDataProps.size(); msgCount++) {
                    byte[] bytes = (byte[]) messagesDataProps.elementAt(msgCount);
                    ProtoProperty.Builder subBuilder = ProtoProperty.newBuilder();
                    // Each element gets its own reader over its bytes, using this class's static
                    // handler for unknown tags inside the element.
                    InputReader subInputReader = new InputReader(bytes, unknownTagHandler);
                    int subFieldNumber = -1;
                    boolean subParsed = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoProperty does not handle
                    // is read and dropped.
                    while (subParsed == true) {
                        subFieldNumber = getNextFieldNumber(subInputReader);
                        subParsed = subFieldNumber > 0;
                        if (subParsed && !ProtoProperty.populateBuilderWithField(subInputReader, subBuilder, subFieldNumber)) {
                            subInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    subInputReader = null;
                    bytes = null;
                    builder.addElementProps(subBuilder.build());
                }
                messagesDataProps = null;
                break;
            default:
                parsed = false;
                break;
        }
        return parsed;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoLocalAppInfo.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoLocalAppInfo parseFrom(byte[] byteArray) throws IOException {
        InputReader input = new InputReader(byteArray, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoLocalAppInfo parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the size prefix with DelimitedSizeUtil, then parses from a DelimitedInputStream of
     * that size rather than from inputStream directly.
     */
    public static ProtoLocalAppInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

}
