/*
 * Holds a response with five optional fields, each paired with a flag that records whether it was
 * set, and converts it to and from the protocol buffer wire format. Instances cannot be changed
 * and are made only through Builder, whose setters store a value and raise its flag before build()
 * copies everything into the private constructor. computeSize and writeFields both skip unset
 * fields and must agree byte for byte, with the nested ProtoMultiRoute counted separately in
 * computeNestedMessageSize. The parseFrom and parseDelimitedFrom entry points wrap their input in
 * an InputReader that carries the class-wide unknownTagHandler and pass it to parseFields, which
 * fills a Builder one field at a time.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoMultiRouteResp extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class, including the readers made for embedded ProtoMultiRoute
     * bytes; it is read when each InputReader is created, so setUnknownTagHandler only affects
     * parses that start afterwards.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler = net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.newInstance();  // GEN-LINE:variables


    // GEN-BEGIN:variables

    private final int status;       //field #1
    /**
     * The field-number constants serve both as the tag written on output and as case labels in
     * populateBuilderWithField, which is why they must be compile-time constants; changing one
     * breaks agreement with data already encoded under the old number.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * When a has-flag is false the field is left out of computeSize, writeFields and toString,
     * whatever value the field holds.
     */
    private final boolean hasStatus;
    private final java.lang.String errorMessage;       //field #2
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final java.lang.String interStreetName;       //field #3
    private static final int fieldNumberInterStreetName = 3;
    private final boolean hasInterStreetName;
    private final com.fenvovel.j2me.framework.protocol.ProtoMultiRoute multiRoute;       //field #4
    private static final int fieldNumberMultiRoute = 4;
    private final boolean hasMultiRoute;
    private final java.lang.String navSessionID;       //field #5
    private static final int fieldNumberNavSessionID = 5;
    private final boolean hasNavSessionID;


    // GEN-END:variables

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's values once, so later setter calls on the same Builder do not change
     * this object; the ProtoMultiRoute reference, however, is shared rather than copied.
     */
    private ProtoMultiRouteResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.interStreetName = builder.interStreetName;
        this.hasInterStreetName = builder.hasInterStreetName;
        this.multiRoute = builder.multiRoute;
        this.hasMultiRoute = builder.hasMultiRoute;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    // GEN-BEGIN:getters-setters

    public int getStatus() {
        // Yields 0 when setStatus was never called, so hasStatus is the only way to tell an absent
        // status from a real zero.
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public java.lang.String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public java.lang.String getInterStreetName() {
        return interStreetName;
    }

    public boolean hasInterStreetName() {
        return hasInterStreetName;
    }

    public com.fenvovel.j2me.framework.protocol.ProtoMultiRoute getMultiRoute() {
        return multiRoute;
    }

    public boolean hasMultiRoute() {
        return hasMultiRoute;
    }

    public java.lang.String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }


    // GEN-END:getters-setters

    public String toString() {
        // Only present fields are printed, each followed by three spaces; with only status 3 set,
        // the class name is followed by "(status = 3   )".
        String result = "";
        result += this.getClass().getName() + "(";
        // GEN-BEGIN:toString
        if (hasStatus) {
            result += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            result += "errorMessage = " + errorMessage + "   ";
        }
        if (hasInterStreetName) {
            result += "interStreetName = " + interStreetName + "   ";
        }
        if (hasMultiRoute) {
            result += "multiRoute = " + multiRoute + "   ";
        }
        if (hasNavSessionID) {
            result += "navSessionID = " + navSessionID + "   ";
        }

        // GEN-END:toString

        result += ")";
        return result;
    }

    /**
     * Compute the size of a protobuf variable size message 
     *
     * @return Size, ready for write
     */
    public int computeSize() {
        // Counts the scalar and string fields here and adds the nested message through
        // computeNestedMessageSize; a field added to writeFields must be counted in one of the
        // two, because a size that differs from the written bytes corrupts any length prefix built
        // from it.
        int size = 0;
        // GEN-BEGIN:computeSize
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);    // GEN-LINE:computeSize
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);    // GEN-LINE:computeSize
        }
        if (hasInterStreetName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberInterStreetName, interStreetName);    // GEN-LINE:computeSize
        }
        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);    // GEN-LINE:computeSize
        }

        // GEN-END:computeSize
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // GEN-BEGIN:nestedComputeSize
        if (hasMultiRoute) {
            // computeMessageSize receives the nested message's body size so it can add the tag and
            // the length prefix; multiRoute.computeSize() is evaluated again in writeFields.
            size += ComputeSizeUtil.computeMessageSize(fieldNumberMultiRoute, multiRoute.computeSize());    // GEN-LINE:nestedComputeSize
        }

        // GEN-END:nestedComputeSize
        return size;
    }

    /**
     * Writes the present fields in ascending field number, 1 to 5.
     */
    public void writeFields(OutputWriter out) throws IOException {
        // GEN-BEGIN:write
        if (hasStatus) {
            out.writeInt(fieldNumberStatus, status);    // GEN-LINE:write
        }
        if (hasErrorMessage) {
            out.writeString(fieldNumberErrorMessage, errorMessage);    // GEN-LINE:write
        }
        if (hasInterStreetName) {
            out.writeString(fieldNumberInterStreetName, interStreetName);    // GEN-LINE:write
        }
        if (hasMultiRoute) {
            // The nested body size goes out with the tag before the body itself, because a reader
            // needs that length to know where the embedded message ends; the body is then written
            // straight into the same writer.
            out.writeMessage(fieldNumberMultiRoute, multiRoute.computeSize());    // GEN-LINE:write
            multiRoute.writeFields(out);// GEN-LINE:write
        }
        if (hasNavSessionID) {
            out.writeString(fieldNumberNavSessionID, navSessionID);    // GEN-LINE:write
        }

        // GEN-END:write
    }

    /**
     * Parse a protobuffer variable size message
     *
     * @param in Inputstream containing a valid protocol buffer
     * @return A new assign protocol buffer
     * @throws java.io.IOException if a read error
     */
    static ProtoMultiRouteResp parseFields(InputReader in) throws IOException {
        // Reads field numbers until one is 0 or less; a field seen twice is set twice, so the
        // later value wins. If the first field number is already 0 or less, the result has every
        // has-flag false.
        int fieldNumber = getNextFieldNumber(in);
        ProtoMultiRouteResp.Builder resultBuilder = newBuilder();
        while (fieldNumber > 0) {
            // Reading the unrecognised field's content keeps the reader positioned at the next
            // tag; without it, the next getNextFieldNumber would read value bytes as a tag.
            if (!populateBuilderWithField(in, resultBuilder, fieldNumber)) {
                //No fieldname was found:
                in.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(in);
        }
        return resultBuilder.build();
    }

    static int getNextFieldNumber(InputReader in) throws IOException {
        return in.getNextFieldNumber();
    }

    /**
     * For field numbers 1 to 5 it reads the value itself and returns true; for any other number it
     * reads nothing and returns false, so the caller can skip the content. Because it is static
     * and package-visible, an enclosing message's parser can fill this Builder one field at a
     * time, the way the nested loop below does for ProtoMultiRoute.
     */
    static boolean populateBuilderWithField(InputReader in, ProtoMultiRouteResp.Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        // GEN-BEGIN:parse
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(in.readInt(fieldNumber));    // GEN-LINE:parse
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(in.readString(fieldNumber));    // GEN-LINE:parse
                break;
            case fieldNumberInterStreetName:
                builder.setInterStreetName(in.readString(fieldNumber));    // GEN-LINE:parse
                break;
            case fieldNumberMultiRoute:
                // readMessages returns one byte array per embedded message, and each array is
                // parsed with its own InputReader that shares this class's unknownTagHandler.
                Vector readBuffer5 = in.readMessages(fieldNumberMultiRoute);// GEN-LINE:parse
                for (int i = 0; i < readBuffer5.size(); i++) {// GEN-LINE:parse
                    byte messageBytes[] = (byte[]) readBuffer5.elementAt(i);// GEN-LINE:parse
                    ProtoMultiRoute.Builder newBuilder = ProtoMultiRoute.newBuilder();// GEN-LINE:parse
                    InputReader messageInputReader = new InputReader(messageBytes, unknownTagHandler);// GEN-LINE:parse
                    int nextFieldNumber = -1;// GEN-LINE:parse
                    boolean readFoundField = true;// GEN-LINE:parse
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoMultiRoute does not handle is read and dropped.
                    while (readFoundField) {// GEN-LINE:parse
                        nextFieldNumber = getNextFieldNumber(messageInputReader);// GEN-LINE:parse
                        readFoundField = nextFieldNumber > 0;// GEN-LINE:parse
                        if (readFoundField && !ProtoMultiRoute.populateBuilderWithField(messageInputReader, newBuilder, nextFieldNumber)) {// GEN-LINE:parse
                            messageInputReader.getPreviousTagDataTypeAndReadContent();// GEN-LINE:parse
                        }// GEN-LINE:parse
                    }// GEN-LINE:parse
                    messageBytes = null;// GEN-LINE:parse
                    messageInputReader = null;// GEN-LINE:parse
                    // setMultiRoute replaces any earlier value, so when several embedded messages
                    // are returned only the last one is kept.
                    builder.setMultiRoute(newBuilder.build());// GEN-LINE:parse
                }// GEN-LINE:parse
                break;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(in.readString(fieldNumber));    // GEN-LINE:parse
                break;
            default:
                found = false;
                // GEN-LINE:parse
        }
        return found;
        // GEN-END:parse
    }

    /**
     * Change the default unknown tag handler
     * @param newUnknownTagHandler
     */
    public static void setUnknownTagHandler(net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler newUnknownTagHandler) {
        // Replaces the handler for parses of this class that begin afterwards, and that includes
        // the nested ProtoMultiRoute bytes parsed here.
        unknownTagHandler = newUnknownTagHandler;
    }

    // GEN-BEGIN:methods
    public static ProtoMultiRouteResp parseFrom(byte data[]) throws IOException{
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoMultiRouteResp parseFrom(java.io.InputStream is) throws IOException{
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    // GEN-END:methods
    // GEN-BEGIN:parseDelimitedFrom
    public static ProtoMultiRouteResp parseDelimitedFrom(java.io.InputStream inputStream) throws IOException {
        // Reads the size prefix first and wraps the stream in a DelimitedInputStream of that size,
        // so parsing works on one length-delimited message rather than on the rest of the stream.
        int messageSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, messageSize), unknownTagHandler));
    }

    // GEN-END:parseDelimitedFrom
    public static class Builder {
        // GEN-BEGIN:builder-variables

        private int status;
        /**
         * Flags start false and are raised by the setters, even for 0 or an empty string, so a set
         * field is always written; the Builder offers no way to clear a field again.
         */
        private boolean hasStatus = false;
        private java.lang.String errorMessage;
        private boolean hasErrorMessage = false;
        private java.lang.String interStreetName;
        private boolean hasInterStreetName = false;
        private com.fenvovel.j2me.framework.protocol.ProtoMultiRoute multiRoute;
        private boolean hasMultiRoute = false;
        private java.lang.String navSessionID;
        private boolean hasNavSessionID = false;

        // GEN-END:builder-variables

        private Builder() {
        }

        // GEN-BEGIN:setters

        public Builder setStatus(int newStatus) {
            status = newStatus;
            hasStatus = true;
            return this;
        }


        public Builder setErrorMessage(java.lang.String newErrorMessage) {
            errorMessage = newErrorMessage;
            hasErrorMessage = true;
            return this;
        }


        public Builder setInterStreetName(java.lang.String newInterStreetName) {
            interStreetName = newInterStreetName;
            hasInterStreetName = true;
            return this;
        }


        public Builder setMultiRoute(com.fenvovel.j2me.framework.protocol.ProtoMultiRoute newMultiRoute) {
            multiRoute = newMultiRoute;
            hasMultiRoute = true;
            return this;
        }


        public Builder setNavSessionID(java.lang.String newNavSessionID) {
            navSessionID = newNavSessionID;
            hasNavSessionID = true;
            return this;
        }


        // GEN-END:setters

        public ProtoMultiRouteResp build() {
            // Each call makes a new message from the Builder's current state, so one Builder can
            // produce several messages.
            return new ProtoMultiRouteResp(this);
        }
    }

}
