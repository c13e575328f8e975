/*
 * Holds a message with an optional ProtoResourceInfo under field number 1 and a list of
 * ProtoAudioElement values under field number 2, and moves it to and from the protobuf wire form
 * through the JavaME protobuf library it imports. Instances come only from Builder, and the
 * private constructor takes the builder's values by reference. Writing uses computeSize and
 * writeFields, which must visit the same fields under the same conditions so that the sizes agree
 * with the bytes written. Reading enters through parseFrom or parseDelimitedFrom and goes to
 * parseFields, which loops over field numbers and hands each one to populateBuilderWithField. That
 * method decodes every nested message with its own InputReader, using this class's shared
 * unknownTagHandler.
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

public final class ProtoAudioMessage extends AbstractOutputWriter {

    /**
     * Static, so every parse of this class shares it, including the nested readers built for info
     * and elements. setUnknownTagHandler swaps it for all later parses, not just one call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final ProtoResourceInfo info;
    private static final int fieldNumberInfo = 1;
    /**
     * False when the builder never got setInfo. In that case info is null, and computeSize,
     * writeFields and toString all leave field 1 out.
     */
    private final boolean hasInfo;

    /**
     * This is the builder's own Vector object, not a copy. Adding to the builder after build, or
     * to the vector returned by getElements, therefore changes this message as well.
     */
    private final Vector/*<ProtoAudioElement>*/ elements;
    private static final int fieldNumberElements = 2;

    public static Builder newBuilder() {
        return new ProtoAudioMessage.Builder();
    }

    private ProtoAudioMessage(Builder builder) {
        this.info = builder.info;
        this.hasInfo = builder.hasInfo;
        this.elements = builder.elements;
    }

    public ProtoResourceInfo getInfo() {
        return info;
    }

    public boolean hasInfo() {
        return hasInfo;
    }

    public Vector/*<ProtoAudioElement>*/ getElements() {
        return elements;
    }

    public String toString() {
        String ret = "" + this.getClass().getName() + "(";
        if (hasInfo) {
            ret = ret + "info = " + info + "   ";
        }
        ret += "elements = " + elements + "   ";
        ret += ")";
        return ret;
    }

    /**
     * Gives the byte count of the fields writeFields emits, with no outer tag or length of its
     * own. The nested info adds its own header through computeMessageSize around
     * info.computeSize().
     */
    public int computeSize() {
        int computedSize = 0;
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize() {
        int computedSize = 0;
        if (hasInfo) {
            computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberInfo, info.computeSize());
        }
        // Counted with no condition, even when the list is empty. It passes the same code 8 that
        // writeFields passes to writeList, so the two stay in step.
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberElements, 8, elements);
        return computedSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (hasInfo) {
            // The info size goes out before its fields. If info.computeSize() did not equal the
            // bytes info.writeFields produces, the nested length would not match its content.
            writer.writeMessage(fieldNumberInfo, info.computeSize());
            info.writeFields(writer);
        }
        writer.writeList(fieldNumberElements, 8, elements);
    }

    /**
     * Starts from an empty builder. If the first field number read is 0 or less, the result has
     * hasInfo false and no elements.
     */
    static ProtoAudioMessage parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoAudioMessage.newBuilder();
        while (fieldNumber > 0) {
            // Only field numbers other than 1 and 2 make this false.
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
     * Returns true once a field 1 or 2 has been consumed into the builder. It returns false
     * without reading anything, so the caller can skip the content itself.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean result = true;
        switch (fieldNumber) {
            case fieldNumberInfo:
                // Each byte[] in the returned Vector is one encoded ProtoResourceInfo, and each is
                // decoded on its own below.
                Vector infoVector = reader.readMessages(fieldNumberInfo);
                for (int i = 0; i < infoVector.size(); i++) {
                    byte[] data = ((byte[]) infoVector.elementAt(i));
                    ProtoResourceInfo.Builder infoBuilder = ProtoResourceInfo.newBuilder();
                    InputReader nestedReader = new InputReader(data, unknownTagHandler);
                    // From here to the end of the block, this local hides the static constant of
                    // the same name. The case label above still uses the constant 1.
                    int fieldNumberInfo = -1;
                    boolean done = false;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoResourceInfo does not
                    // handle is read and dropped.
                    while (!done) {
                        fieldNumberInfo = getNextFieldNumber(nestedReader);
                        done = fieldNumberInfo <= 0;
                        if (!done && !ProtoResourceInfo.populateBuilderWithField(nestedReader, infoBuilder, fieldNumberInfo)) {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    nestedReader = null;
                    fieldNumberInfo = 0;
                    data = null;
                    // Called once for each decoded info, so a later one replaces an earlier one.
                    // For example, infos A then B leave B.
                    builder.setInfo(infoBuilder.build());
                }
                break;
            case fieldNumberElements:
                Vector elementsVector = reader.readMessages(fieldNumberElements);
                for (int i = 0; i < elementsVector.size(); i++) {
                    byte[] data = ((byte[]) elementsVector.elementAt(i));
                    ProtoAudioElement.Builder elementsBuilder = ProtoAudioElement.newBuilder();
                    InputReader nestedReader = new InputReader(data, unknownTagHandler);
                    int fieldNumberElements = -1;
                    boolean done = false;
                    // Same loop as for info, but it hands each field to
                    // ProtoAudioElement.populateBuilderWithField. Any nested field number that
                    // method rejects is read and discarded.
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
                    // Elements are appended in the order they are read, including across separate
                    // occurrences of field 2.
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
     * Sets the handler that will be called if the parser encounters an unknown
     * tag. It acts as a notify mechanism to the client. If the default Unknown
     * Tag Handler is not sufficient it is possible to implement a user defined
     * class that suits the needs of the client
     *
     * @param unknownTagHandler The used defined unknown tag handler
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Later parses pick up the new handler, including the nested readers they create. Readers
        // already constructed were given the previous object.
        ProtoAudioMessage.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAudioMessage parseFrom(byte[] data) throws IOException {
        return ProtoAudioMessage.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioMessage parseFrom(InputStream data) throws IOException {
        return ProtoAudioMessage.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioMessage parseDelimitedFrom(InputStream data) throws IOException {
        // Reads the size prefix first. parseFields then reads from a DelimitedInputStream built
        // with that size rather than from the raw stream.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
        return ProtoAudioMessage.parseFields(new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler));
    }

    /**
     * A mutable collector of values. Each build() passes the current elements vector to the new
     * message, so two builds from one builder share one vector.
     */
    public static class Builder {

        private ProtoResourceInfo info;

        private boolean hasInfo = false;

        private Vector/*<ProtoAudioElement>*/ elements = new Vector();
        private boolean hasElements = false;

        private Builder() {
        }

        public Builder setInfo(ProtoResourceInfo value) {
            info = value;
            hasInfo = true;
            return this;
        }

        /**
         * Replaces the whole list, dropping anything added before. Later addElementElements calls
         * append to the vector given here.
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

        public ProtoAudioMessage build() {
            return new ProtoAudioMessage(this);
        }
    }
}
