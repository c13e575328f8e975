/*
 * Holds a response message whose only content is a repeated field 1 of ProtoAdsResults messages,
 * encoded and decoded with the J2ME protobuf library. A Builder collects the results into a Vector
 * that the built message shares, and computeSize and writeFields read that Vector to size and
 * write it. The parseFrom and parseDelimitedFrom methods build an InputReader with the shared
 * static tag handler and hand it to parseFields. That loop passes each tag to
 * populateBuilderWithField, which turns every nested byte array into a ProtoAdsResults through a
 * separate reader.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public final class ProtoAdjugglerResp extends AbstractOutputWriter {
    /**
     * One handler serves all parses of this class, including the nested ProtoAdsResults readers,
     * until setUnknownTagHandler swaps it.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
            .newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Vector result = new Vector();
        private boolean hasResult = false;

        private Builder() {
        }

        /**
         * Stores the given Vector itself, dropping any elements added before; passing null makes a
         * later addElementResult throw NullPointerException.
         */
        public Builder setResult(Vector value) {
            if (hasResult == false) {
                hasResult = true;
            }
            this.result = value;
            return this;
        }

        /**
         * Appends to whatever Vector the builder holds at the time, which may be one supplied
         * through setResult.
         */
        public Builder addElementResult(ProtoAdsResults value) {
            if (hasResult == false) {
                hasResult = true;
            }
            result.addElement(value);
            return this;
        }

        public ProtoAdjugglerResp build() {
            return new ProtoAdjugglerResp(this);
        }
    }

    // private final fields
    private final Vector result;
    /**
     * Shared by the size computation, the writer and the case label in populateBuilderWithField.
     */
    private static final int fieldNumberResult = 1;

    private ProtoAdjugglerResp(Builder builder) {
        // No copy is made, so the message and its builder see the same Vector and its later
        // changes.
        this.result = builder.result;
    }

    public Vector getResult() {
        return result;
    }

    public String toString() {
        String retStr = "";
        retStr += this.getClass().getName() + "(";
        // The Vector's own toString supplies the element text.
        retStr += "result = " + result + "   ";
        retStr += ")";
        return retStr;
    }

    // for computing the size

    public int computeSize() {
        // The only field is the nested list, so its size is the whole message size.
        int size = 0;

        // message nested fields
        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        // message nested fields
        size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
                .computeListSize(fieldNumberResult, 8, result);

        return size;
    }

    // for writing the message

    public void writeFields(
            net.jarlehansen.protobuf.javame.output.OutputWriter output)
            throws IOException {
        // Uses the same field number and constant 8 as computeNestedMessageSize, keeping the
        // computed and written sizes in step.
        output.writeList(fieldNumberResult, 8, result);
    }

    // for parsing

    static ProtoAdjugglerResp parseFields(
            net.jarlehansen.protobuf.javame.input.InputReader input)
            throws IOException {
        // Stops at the first field number of 0 or less; unhandled field numbers have their content
        // consumed so that the reader stays aligned on the next tag.
        int fieldNumber = getNextFieldNumber(input);

        ProtoAdjugglerResp.Builder builder = ProtoAdjugglerResp.newBuilder();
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
            ProtoAdjugglerResp.Builder builder, int fieldNumber)
            throws IOException {
        boolean handled = false;

        switch (fieldNumber) {

        case fieldNumberResult:
        { // repeated nested message field
            // Each byte[] element in the returned Vector becomes one ProtoAdsResults, built in the
            // loop below.
            Vector l = input.readMessages(fieldNumberResult);

            for (int i = 0; i < l.size(); ++i) {
                ProtoAdsResults.Builder builder1 = ProtoAdsResults.newBuilder();
                // A fresh reader per element keeps each nested message's fields apart from the
                // outer stream and from other elements.
                InputReader reader = new InputReader((byte[]) l.elementAt(i),
                        unknownTagHandler);
                int t = -1;
                boolean unfinished = true;
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoAdsResults does
                // not handle is read and dropped.
                while(unfinished){
                		t = getNextFieldNumber(reader);
                		unfinished = t > 0;
                		if (unfinished && !ProtoAdsResults.populateBuilderWithField(reader, builder1, t)) {
                			reader.getPreviousTagDataTypeAndReadContent();
                		}
                }
                ProtoAdsResults value = builder1.build();
                // Results are appended, so several occurrences of field 1 add up instead of
                // replacing one another.
                builder.addElementResult(value);
                reader = null;
                builder1 = null;    
				                
            }

            l = null;
            handled = true;
            break;
        }

        // Returning false here makes parseFields read and discard the field's content.
        case 0:
        default:
        	break;

        }
        return handled;
    }

    public static void setUnknownTagHandler(
            UnknownTagHandler unknownTagHandler) {
        // The change is static and applies to every later parse, nested results included.
        ProtoAdjugglerResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAdjugglerResp parseFrom(byte[] byteArray)
            throws IOException {
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                byteArray, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoAdjugglerResp parseFrom(InputStream inputStream)
            throws IOException {
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoAdjugglerResp parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        // The length prefix is consumed before parsing, and the DelimitedInputStream built from it
        // wraps the same stream for parseFields.
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil
                .readDelimitedSize(inputStream);
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(
                        inputStream, size), ProtoAdjugglerResp.unknownTagHandler);
        return parseFields(input);
    }
}
