/*
 * Holds an optional int id (field 1), a list of int arguments (field 2) and a list of
 * ProtoAudioElement messages (field 3), and converts them to and from the protobuf wire form.
 * Builder collects the values, and build hands its vectors by reference to the private
 * constructor. computeSize and writeFields include id only when hasId is set and include both
 * lists every time, passing the codes 2 and 8 to both the size and the write call for each list.
 * Parsing starts at parseFrom or parseDelimitedFrom and loops in parseFields.
 * populateBuilderWithField then reads ints directly and decodes each nested ProtoAudioElement with
 * a fresh InputReader that uses this class's static unknownTagHandler.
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

public final class ProtoAudioRule extends AbstractOutputWriter {
    
    /**
     * Static, so all ProtoAudioRule parses share it, including the nested readers for each
     * ProtoAudioElement.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Stays 0 when never set. hasId separates an explicit 0 from an absent field.
     */
    private final int id;
    private static final int fieldNumberId = 1;
    private final boolean hasId;

    /**
     * Holds Integer objects, because a Vector cannot hold int directly. addElementIntArgs does the
     * boxing.
     */
    private final Vector/*<Integer>*/ intArgs;
    private static final int fieldNumberIntArgs = 2;

    /**
     * The builder's own vector, with no copy, so later changes through the builder or getElements
     * show up here.
     */
    private final Vector/*<ProtoAudioElement>*/ elements;
    private static final int fieldNumberElements = 3;

    public static Builder newBuilder() {
        return new ProtoAudioRule.Builder();
    }

    private ProtoAudioRule(Builder builder) {
        this.id = builder.id;
        this.hasId = builder.hasId;
        this.intArgs = builder.intArgs;
        this.elements = builder.elements;
    }

    public int getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }

    public Vector/*<Integer>*/ getIntArgs() {
        return intArgs;
    }

    public Vector/*<ProtoAudioElement>*/ getElements() {
        return elements;
    }

    public String toString() {
        String ret = "" + this.getClass().getName() + "(";
        if (hasId) {
            ret = ret + "id = " + id + "   ";
        }
        ret += "intArgs = " + intArgs + "   ";
        ret += "elements = " + elements + "   ";
        ret += ")";
        return ret;
    }

    /**
     * Adds the id only when hasId is set, then the intArgs list, then the elements. This matches
     * the order and conditions in writeFields.
     */
    public int computeSize() {
        int computedSize = 0;
        if (hasId) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberId, id);
        }
        // The code 2 here must stay the same as the one writeFields passes for intArgs.
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberIntArgs, 2, intArgs);
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize() {
        int computedSize = 0;
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberElements, 8, elements);
        return computedSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (hasId) {
            writer.writeInt(fieldNumberId, id);
        }
        // Both lists are written on every call, even when empty.
        writer.writeList(fieldNumberIntArgs, 2, intArgs);
        writer.writeList(fieldNumberElements, 8, elements);
    }

    /**
     * Parsing stops at the first field number of 0 or less. Unknown numbers are consumed and
     * dropped, and the values read are accumulated in the builder.
     */
    static ProtoAudioRule parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoAudioRule.newBuilder();
        while (fieldNumber > 0) {
            if (populateBuilderWithField(reader, builder, fieldNumber) == false) {
                // Skip values with wrong field number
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
     * Returns true for field numbers 1, 2 and 3 once their content is read, and false otherwise.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean result = true;
        switch (fieldNumber) {
            case fieldNumberId:
                // A repeated id overwrites the earlier one, so the last value read wins.
                builder.setId(reader.readInt(fieldNumber));
                break;
            case fieldNumberIntArgs:
                // Each occurrence of field 2 reads one int and appends it. For example, field 2
                // values 5 then 7 give intArgs [5, 7].
                builder.addElementIntArgs(reader.readInt(fieldNumber));
                break;
            case fieldNumberElements:
                Vector elementsVector = reader.readMessages(fieldNumberElements);
                for (int i = 0; i < elementsVector.size(); i++) {
                    byte[] data = ((byte[]) elementsVector.elementAt(i));
                    ProtoAudioElement.Builder elementsBuilder = ProtoAudioElement.newBuilder();
                    InputReader nestedReader = new InputReader(data, unknownTagHandler);
                    // Inside this block, this local hides the static constant of the same name.
                    // The case label above still refers to the constant 3.
                    int fieldNumberElements = -1;
                    boolean done = false;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoAudioElement does not
                    // handle is read and dropped.
                    while (!done) {
                        fieldNumberElements = getNextFieldNumber(nestedReader);
                        done = fieldNumberElements <= 0;
                        if (!done && !ProtoAudioElement.populateBuilderWithField(nestedReader, elementsBuilder, fieldNumberElements)) {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    nestedReader = null;
                    fieldNumberElements = 0;
                    data = null;
                    // Elements are appended in the order read, across all occurrences of field 3.
                    builder.addElementElements(elementsBuilder.build());
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
    
    /**
     * Sets the handler that will be called if the parser encounters an unknown tag.
     * It acts as a notify mechanism to the client. If the default Unknown Tag Handler
     * is not sufficient it is possible to implement a user defined class that suits
     * the needs of the client
     * @param unknownTagHandler The used defined unknown tag handler
     */        
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    	// Later parses, and the nested readers they create, use the new handler. Readers already
    	// built keep the earlier object.
    	ProtoAudioRule.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAudioRule parseFrom(byte[] data) throws IOException {
        return ProtoAudioRule.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioRule parseFrom(InputStream data) throws IOException {
	    return ProtoAudioRule.parseFields(new InputReader(data, unknownTagHandler));
    }    
    
    public static ProtoAudioRule parseDelimitedFrom(InputStream data) throws IOException {
	    // Reads the size prefix before any field. Fields are then parsed from a
	    // DelimitedInputStream given that size.
	    int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
        return ProtoAudioRule.parseFields(new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler));
    }

    public static class Builder {

        private int id;

        private boolean hasId = false;

        private Vector/*<Integer>*/ intArgs = new Vector();
        private boolean hasIntArgs = false;

        private Vector/*<ProtoAudioElement>*/ elements = new Vector();
        private boolean hasElements = false;

        private Builder() {
        }

        public Builder setId(int value) {
            id = value;
            hasId = true;
            return this;
        }

        /**
         * Replaces the list, dropping earlier additions. Later addElementIntArgs calls append to
         * the vector given here.
         */
        public Builder setIntArgs(Vector/*<Integer>*/ value) {
            if (!hasIntArgs) {
                hasIntArgs = true;
            }
            this.intArgs = value;
            return this;
        }

        public Builder addElementIntArgs(int value) {
            if (!hasIntArgs) {
                hasIntArgs = true;
            }
            // Boxed so the int can be stored in the Vector, and computeListSize and writeList then
            // receive Integer objects.
            intArgs.addElement(new Integer(value));
            return this;
        }

        /**
         * Replaces the elements list. Anything added before is dropped from this builder.
         */
        public Builder setElements(Vector/*<ProtoAudioElement>*/ value) {
            if (!hasElements) {
                hasElements = true;
            }
            this.elements = value;
            return this;
        }

        public Builder addElementElements(ProtoAudioElement value) {
            if (!hasElements) {
                hasElements = true;
            }
            elements.addElement(value);
            return this;
        }

        /**
         * Each call creates a new rule that shares this builder's two vectors, so several builds
         * from one builder are not independent of each other.
         */
        public ProtoAudioRule build() {
            return new ProtoAudioRule(this);
        }
    }
}
