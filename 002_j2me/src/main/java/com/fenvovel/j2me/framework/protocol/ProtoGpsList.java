/*
 * Holds a protobuf message whose only field (field 1) is a repeated list of ProtoGpsFix messages.
 * Builder gathers fixes into a Vector, which the private constructor takes over by reference.
 * parseFrom and parseDelimitedFrom run parseFields, which sends each field number to
 * populateBuilderWithField. For field 1, that method splits out the embedded fixes as byte arrays
 * and decodes each one with ProtoGpsFix.populateBuilderWithField on a fresh reader. computeSize
 * and writeFields handle only the list, so the list alone decides the message's size and bytes.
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

public final class ProtoGpsList extends AbstractOutputWriter {
    /**
     * Static and also passed to each nested reader, so a handler set through
     * ProtoGpsFix.setUnknownTagHandler has no effect on fixes decoded here.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGpsList(Builder builder) {
        // The Vector is shared with the Builder rather than copied, so fixes added to the Builder
        // after build() also show up in this message.
        this.gpsfix = builder.gpsfix;
    }

    private final Vector gpsfix;
    private static final int fieldNumberGpsfix = 1;
    public Vector getGpsfix() { return gpsfix; }

    public String toString() {
        String resultToString = "";
        resultToString += this.getClass().getName() + "(";
        // The list is always printed through Vector.toString, which calls ProtoGpsFix.toString on
        // each element.
        resultToString += "gpsfix = " + gpsfix + "   ";
        resultToString += ")";
        return resultToString;
    }

    public int computeSize() {
        int size = 0;
        // Only the list contributes to the size, since this message has no scalar fields.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The 8 here must be the same value passed to writeList in writeFields, so that the
        // computed size matches the written bytes.
        size += ComputeSizeUtil.computeListSize(fieldNumberGpsfix, 8, gpsfix);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        output.writeList(fieldNumberGpsfix, 8, gpsfix);
    }

    static ProtoGpsList parseFields(InputReader input) throws IOException {
        // The loop stops at a field number of 0 or less; each occurrence of field 1 appends more
        // fixes instead of replacing earlier ones.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGpsList.newBuilder();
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
            case fieldNumberGpsfix:
                {
                    // readMessages returns each embedded fix as raw bytes, and these are decoded
                    // in the order returned.
                    Vector dArray = input.readMessages(fieldNumber);
                    int length = dArray.size();
                    for (int i=0; i < length; i++) {
                        byte[] b = (byte[])dArray.elementAt(i);
                        ProtoGpsFix.Builder ProtoGpsFixBuilder = ProtoGpsFix.newBuilder();

                        InputReader nestedReader = new InputReader(b, unknownTagHandler);
                        int nestedFieldNumber = -1;//Arbitrary initialization
                        boolean nestedSuccess = true;
                        // Reads fields until a field number of 0 or less ends the nested
                        // message. As in parseFields, the content of a field number ProtoGpsFix
                        // does not handle is read and dropped.
                        while (nestedSuccess) {
                            nestedFieldNumber = getNextFieldNumber(nestedReader);
                            nestedSuccess = nestedFieldNumber > 0;
                            if (nestedSuccess && !ProtoGpsFix.populateBuilderWithField(nestedReader, ProtoGpsFixBuilder, nestedFieldNumber)) {
                                nestedReader.getPreviousTagDataTypeAndReadContent();
                            }
                            //If the field number was not populated, assume this was the end of nested reading
                        }

                        //Null out reference to the temporary reader
                        nestedReader = null;
                        nestedFieldNumber = -1;

                        // Fixes are appended in the order read, so getGpsfix keeps that order; a
                        // fix with no known fields still adds an element.
                        builder.addElementGpsfix(ProtoGpsFixBuilder.build());
                    }
                }
                break;
            default:
                // Returning false makes parseFields read and drop the unknown field's content, so
                // parsing continues with the next field.
                success = false;
                break;
        }
        return success;
    }

    /**
     * Override the default unknown tag handler.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGpsList.unknownTagHandler = unknownTagHandler;
    }

    //Static parse methods
    public static ProtoGpsList parseFrom(byte[] byteBuffer) throws IOException {
        return parseFields(new InputReader(byteBuffer, unknownTagHandler));
    }

    public static ProtoGpsList parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoGpsList parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The length prefix limits the reader to one message, leaving the stream at the start of
        // the next one.
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }


    //Message builder helper class
    public static class Builder {


        /**
         * Starts as an empty Vector, so addElementGpsfix works without first calling setGpsfix.
         */
        private Vector gpsfix = new Vector();
        private boolean hasGpsfix = false;

        private Builder() {}

        public Builder setGpsfix(Vector gpsfix) {
            //Mark the list as present
            if (!hasGpsfix) {
                hasGpsfix = true;
            }
            // Replaces the whole list by reference; later addElementGpsfix calls append to the
            // Vector that was passed in.
            this.gpsfix = gpsfix;
            return this;
        }

        public Builder addElementGpsfix(ProtoGpsFix gpsfix) {
            //Mark the list as present
            if (!hasGpsfix) {
                hasGpsfix = true;
            }
            this.gpsfix.addElement(gpsfix);
            return this;
        }

        public ProtoGpsList build() {
            return new ProtoGpsList(this);
        }
    }
}
