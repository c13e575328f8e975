/*
 * Holds a request message whose only content is a repeated field 1 of ProtoAdsType messages, and
 * converts it to and from the protobuf wire form through the J2ME protobuf library. Callers fill a
 * Builder, and the built message keeps that Builder's Vector; computeSize and writeFields then
 * serve the output side. Parsing starts in parseFrom or parseDelimitedFrom, which wrap the input
 * in an InputReader that uses the shared static tag handler. It then loops in parseFields, where
 * populateBuilderWithField decodes each nested message with a reader of its own.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public final class ProtoAdjugglerReq extends AbstractOutputWriter {
    /**
     * Shared by every parse entry point and by the nested readers built in
     * populateBuilderWithField; replacing it through setUnknownTagHandler affects all later parses
     * of this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
            .newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Vector AdsType = new Vector();
        private boolean hasAdsType = false;

        private Builder() {
        }

        /**
         * Replaces the whole list with the caller's Vector rather than copying it, so later
         * changes to that Vector show in the builder; after a null value, addElementAdsType throws
         * NullPointerException.
         */
        public Builder setAdsType(Vector value) {
            if (hasAdsType == false) {
                hasAdsType = true;
            }
            this.AdsType = value;
            return this;
        }

        public Builder addElementAdsType(ProtoAdsType value) {
            if (hasAdsType == false) {
                hasAdsType = true;
            }
            AdsType.addElement(value);
            return this;
        }

        public ProtoAdjugglerReq build() {
            return new ProtoAdjugglerReq(this);
        }
    }

    private final Vector AdsType;
    /**
     * The same number drives computeNestedMessageSize, writeFields and the parse switch, so all
     * three must change together.
     */
    private static final int fieldNumberAdsType = 1;

    private ProtoAdjugglerReq(Builder builder) {
        // Keeps the builder's Vector itself, so elements added to the same builder after build()
        // also appear in the message already built.
        this.AdsType = builder.AdsType;
    }

    public Vector getAdsType() {
        return AdsType;
    }

    public String toString() {
        String retStr = "";
        retStr += this.getClass().getName() + "(";
        retStr += "AdsType = " + AdsType + "   ";
        retStr += ")";
        return retStr;
    }

    // for computing the size

    public int computeSize() {
        // With no scalar fields, the total equals the list size alone.
        int size = 0;

        // message nested fields
        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        // message nested fields
        size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
                .computeListSize(fieldNumberAdsType, 8, AdsType);

        return size;
    }

    // for writing the message

    public void writeFields(
            net.jarlehansen.protobuf.javame.output.OutputWriter output)
            throws IOException {
        // The constant 8 must match the one given to computeListSize, or computeSize would not
        // describe what is written.
        output.writeList(fieldNumberAdsType, 8, AdsType);
    }

    // for parsing

    static ProtoAdjugglerReq parseFields(
            net.jarlehansen.protobuf.javame.input.InputReader input)
            throws IOException {
        // Reads tag after tag until the field number is 0 or less; any field number other than 1
        // is not handled, and its content is read and dropped before the next tag.
        int fieldNumber = getNextFieldNumber(input);

        ProtoAdjugglerReq.Builder builder = ProtoAdjugglerReq.newBuilder();
        while (fieldNumber > 0) {
            boolean handled = populateBuilderWithField(input, builder,
                    fieldNumber);
            if (handled == false) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(
            net.jarlehansen.protobuf.javame.input.InputReader input)
            throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            net.jarlehansen.protobuf.javame.input.InputReader input,
            ProtoAdjugglerReq.Builder builder, int fieldNumber)
            throws IOException {
        boolean handled = false;

        switch (fieldNumber) {

        case fieldNumberAdsType:
        { // repeated nested message field
            // Each element of the returned Vector is cast to byte[] and holds one nested message's
            // encoded fields.
            Vector l = input.readMessages(fieldNumberAdsType);

            for (int i = 0; i < l.size(); ++i) {
                ProtoAdsType.Builder builder1 = ProtoAdsType.newBuilder();
                // The nested reader uses this class's unknownTagHandler, not one belonging to
                // ProtoAdsType.
                InputReader reader = new InputReader((byte[]) l.elementAt(i),
                        unknownTagHandler);
                int t = -1;
                boolean unfinished = true;
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoAdsType does not
                // handle is read and dropped.
                while(unfinished){
                		t = getNextFieldNumber(reader);
                		unfinished = t > 0;
                		if (unfinished && !ProtoAdsType.populateBuilderWithField(reader, builder1, t)) {
                			reader.getPreviousTagDataTypeAndReadContent();
                		}
                }
                ProtoAdsType value = builder1.build();
                // Appending rather than setting means that repeated field 1 entries build up in
                // input order.
                builder.addElementAdsType(value);
                reader = null;
                builder1 = null;    
				                
            }

            l = null;
            handled = true;
            break;
        }

        // Field number 0 and every other number leave handled false, which tells the caller to
        // skip that field's content.
        case 0:
        default:
        	break;
        	
    
        }
        return handled;
    }

    public static void setUnknownTagHandler(
            UnknownTagHandler unknownTagHandler) {
        ProtoAdjugglerReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAdjugglerReq parseFrom(byte[] byteArray)
            throws IOException {
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                byteArray, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoAdjugglerReq parseFrom(InputStream inputStream)
            throws IOException {
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoAdjugglerReq parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        // The size prefix is read from the stream first; parsing then runs on a
        // DelimitedInputStream built from that size and the same stream.
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil
                .readDelimitedSize(inputStream);
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(
                        inputStream, size), ProtoAdjugglerReq.unknownTagHandler);
        return parseFields(input);
    }
}
