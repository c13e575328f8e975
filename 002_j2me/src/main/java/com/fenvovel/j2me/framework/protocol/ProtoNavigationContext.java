/*
 * Holds a message made of three repeated lists of ProtoGeoCode values and one optional
 * ProtoGeoCode destination, and converts it to and from the protocol buffer wire format. The lists
 * carry no has-flag in the message, so toString, computeSize and writeFields always include them,
 * while destination is used only when hasDestination is true. Builder gathers values through
 * setters and addElement calls, and build() hands its Vectors to the message by reference. Parsing
 * runs through parseFields and populateBuilderWithField, where each embedded message is decoded
 * with ProtoGeoCode.populateBuilderWithField and then added to or set on the Builder.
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

public final class ProtoNavigationContext extends AbstractOutputWriter {
    /**
     * Used for the top-level reader and for the reader made for each embedded ProtoGeoCode, so
     * replacing it changes how unknown tags are handled at both levels of this class's parses.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler = net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.newInstance();  // GEN-LINE:variables


    // GEN-BEGIN:variables

    private final Vector originFix;       //field #1
    /**
     * The three Vectors come straight from the Builder and are null only if a setter was given
     * null; when filled by parsing or by the addElement methods, they hold ProtoGeoCode elements.
     */
    private static final int fieldNumberOriginFix = 1;
    private final com.fenvovel.j2me.framework.protocol.ProtoGeoCode destination;       //field #2
    private static final int fieldNumberDestination = 2;
    /**
     * destination is the only field with a has-flag; when the flag is false the field is left out
     * of size, output and toString.
     */
    private final boolean hasDestination;
    private final Vector deviationFix;       //field #3
    private static final int fieldNumberDeviationFix = 3;
    private final Vector currentLocation;       //field #4
    private static final int fieldNumberCurrentLocation = 4;


    // GEN-END:variables

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Vectors are shared with the Builder, not copied, so adding to the Builder after build(),
     * or changing a Vector returned by a getter, changes what this message holds and writes. The
     * Builder's own list flags are not carried over.
     */
    private ProtoNavigationContext(Builder builder) {
        this.originFix = builder.originFix;
        this.destination = builder.destination;
        this.hasDestination = builder.hasDestination;
        this.deviationFix = builder.deviationFix;
        this.currentLocation = builder.currentLocation;
    }

    // GEN-BEGIN:getters-setters

    public Vector getOriginFix() {
        // Returns the internal Vector itself, so changes made to it show up in later computeSize
        // and writeFields calls.
        return originFix;
    }

    public com.fenvovel.j2me.framework.protocol.ProtoGeoCode getDestination() {
        return destination;
    }

    public boolean hasDestination() {
        return hasDestination;
    }

    public Vector getDeviationFix() {
        return deviationFix;
    }

    public Vector getCurrentLocation() {
        return currentLocation;
    }


    // GEN-END:getters-setters

    public String toString() {
        // The lists are always printed in the Vector's own string form, even when empty;
        // destination appears only when set.
        String result = "";
        result += this.getClass().getName() + "(";
        // GEN-BEGIN:toString
        result += "originFix = " + originFix + "   ";
        if (hasDestination) {
            result += "destination = " + destination + "   ";
        }
        result += "deviationFix = " + deviationFix + "   ";
        result += "currentLocation = " + currentLocation + "   ";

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
        int size = 0;
        // All fields are nested messages
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // GEN-BEGIN:nestedComputeSize
        size += ComputeSizeUtil.computeListSize(fieldNumberOriginFix, 8, originFix);    // GEN-LINE:nestedComputeSize
        if (hasDestination) {
            // Adds the tag and length prefix around destination's own body size;
            // destination.computeSize() is evaluated again in writeFields.
            size += ComputeSizeUtil.computeMessageSize(fieldNumberDestination, destination.computeSize());    // GEN-LINE:nestedComputeSize
        }
        size += ComputeSizeUtil.computeListSize(fieldNumberDeviationFix, 8, deviationFix);    // GEN-LINE:nestedComputeSize
        size += ComputeSizeUtil.computeListSize(fieldNumberCurrentLocation, 8, currentLocation);    // GEN-LINE:nestedComputeSize

        // GEN-END:nestedComputeSize
        return size;
    }

    /**
     * Writes fields in ascending field number, 1 to 4, with destination only when set.
     */
    public void writeFields(OutputWriter out) throws IOException {
        // GEN-BEGIN:write
        out.writeList(fieldNumberOriginFix, 8, originFix);    // GEN-LINE:write
        if (hasDestination) {
            // The body length goes out with the tag before the body, since a reader uses it to
            // find where the embedded message ends.
            out.writeMessage(fieldNumberDestination, destination.computeSize());    // GEN-LINE:write
            destination.writeFields(out);// GEN-LINE:write
        }
        out.writeList(fieldNumberDeviationFix, 8, deviationFix);    // GEN-LINE:write
        out.writeList(fieldNumberCurrentLocation, 8, currentLocation);    // GEN-LINE:write

        // GEN-END:write
    }

    /**
     * Parse a protobuffer variable size message
     *
     * @param in Inputstream containing a valid protocol buffer
     * @return A new assign protocol buffer
     * @throws java.io.IOException if a read error
     */
    static ProtoNavigationContext parseFields(InputReader in) throws IOException {
        // Fields 1, 3 and 4 append on every occurrence, so repeated tags build up the lists in the
        // order they are read, while a second destination replaces the first. An unrecognised
        // field number has its content read and dropped, which keeps the reader on the next tag.
        int fieldNumber = getNextFieldNumber(in);
        ProtoNavigationContext.Builder resultBuilder = newBuilder();
        while (fieldNumber > 0) {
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
     * All four cases decode embedded ProtoGeoCode bytes with the same loop and differ only in the
     * Builder method that receives each result; any other field number reads nothing and returns
     * false.
     */
    static boolean populateBuilderWithField(InputReader in, ProtoNavigationContext.Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        // GEN-BEGIN:parse
        switch (fieldNumber) {
            case fieldNumberOriginFix:
                // readMessages returns one byte array per embedded message; each gets its own
                // InputReader and ProtoGeoCode Builder, so no field values carry over from one
                // element to the next.
                Vector readBuffer1 = in.readMessages(fieldNumberOriginFix);// GEN-LINE:parse
                for (int i = 0; i < readBuffer1.size(); i++) {// GEN-LINE:parse
                    byte messageBytes[] = (byte[]) readBuffer1.elementAt(i);// GEN-LINE:parse
                    ProtoGeoCode.Builder newBuilder = ProtoGeoCode.newBuilder();// GEN-LINE:parse
                    InputReader messageInputReader = new InputReader(messageBytes, unknownTagHandler);// GEN-LINE:parse
                    int nextFieldNumber = -1;// GEN-LINE:parse
                    boolean readFoundField = true;// GEN-LINE:parse
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoGeoCode does not handle
                    // is read and dropped.
                    while (readFoundField) {// GEN-LINE:parse
                        nextFieldNumber = getNextFieldNumber(messageInputReader);// GEN-LINE:parse
                        readFoundField = nextFieldNumber > 0;// GEN-LINE:parse
                        if (readFoundField && !ProtoGeoCode.populateBuilderWithField(messageInputReader, newBuilder, nextFieldNumber)) {// GEN-LINE:parse
                            messageInputReader.getPreviousTagDataTypeAndReadContent();// GEN-LINE:parse
                        }// GEN-LINE:parse
                    }// GEN-LINE:parse
                    messageBytes = null;// GEN-LINE:parse
                    messageInputReader = null;// GEN-LINE:parse
                    // Appends in the order the byte arrays were returned, which keeps the list
                    // order of the input.
                    builder.addElementOriginFix(newBuilder.build());    // GEN-LINE:parse
                }// GEN-LINE:parse
                break;
            case fieldNumberDestination:
                Vector readBuffer2 = in.readMessages(fieldNumberDestination);// GEN-LINE:parse
                for (int i = 0; i < readBuffer2.size(); i++) {// GEN-LINE:parse
                    byte messageBytes[] = (byte[]) readBuffer2.elementAt(i);// GEN-LINE:parse
                    ProtoGeoCode.Builder newBuilder = ProtoGeoCode.newBuilder();// GEN-LINE:parse
                    InputReader messageInputReader = new InputReader(messageBytes, unknownTagHandler);// GEN-LINE:parse
                    int nextFieldNumber = -1;// GEN-LINE:parse
                    boolean readFoundField = true;// GEN-LINE:parse
                    while (readFoundField) {// GEN-LINE:parse
                        nextFieldNumber = getNextFieldNumber(messageInputReader);// GEN-LINE:parse
                        readFoundField = nextFieldNumber > 0;// GEN-LINE:parse
                        if (readFoundField && !ProtoGeoCode.populateBuilderWithField(messageInputReader, newBuilder, nextFieldNumber)) {// GEN-LINE:parse
                            messageInputReader.getPreviousTagDataTypeAndReadContent();// GEN-LINE:parse
                        }// GEN-LINE:parse
                    }// GEN-LINE:parse
                    messageBytes = null;// GEN-LINE:parse
                    messageInputReader = null;// GEN-LINE:parse
                    // setDestination replaces any earlier value, so with several embedded
                    // destinations only the last one is kept.
                    builder.setDestination(newBuilder.build());    // GEN-LINE:parse
                }// GEN-LINE:parse
                break;
            case fieldNumberDeviationFix:
                Vector readBuffer3 = in.readMessages(fieldNumberDeviationFix);// GEN-LINE:parse
                for (int i = 0; i < readBuffer3.size(); i++) {// GEN-LINE:parse
                    byte messageBytes[] = (byte[]) readBuffer3.elementAt(i);// GEN-LINE:parse
                    ProtoGeoCode.Builder newBuilder = ProtoGeoCode.newBuilder();// GEN-LINE:parse
                    InputReader messageInputReader = new InputReader(messageBytes, unknownTagHandler);// GEN-LINE:parse
                    int nextFieldNumber = -1;// GEN-LINE:parse
                    boolean readFoundField = true;// GEN-LINE:parse
                    while (readFoundField) {// GEN-LINE:parse
                        nextFieldNumber = getNextFieldNumber(messageInputReader);// GEN-LINE:parse
                        readFoundField = nextFieldNumber > 0;// GEN-LINE:parse
                        if (readFoundField && !ProtoGeoCode.populateBuilderWithField(messageInputReader, newBuilder, nextFieldNumber)) {// GEN-LINE:parse
                            messageInputReader.getPreviousTagDataTypeAndReadContent();// GEN-LINE:parse
                        }// GEN-LINE:parse
                    }// GEN-LINE:parse
                    messageBytes = null;// GEN-LINE:parse
                    messageInputReader = null;// GEN-LINE:parse
                    // Appended like originFix, so input order is kept.
                    builder.addElementDeviationFix(newBuilder.build());    // GEN-LINE:parse
                }// GEN-LINE:parse
                break;
            case fieldNumberCurrentLocation:
                Vector readBuffer4 = in.readMessages(fieldNumberCurrentLocation);// GEN-LINE:parse
                for (int i = 0; i < readBuffer4.size(); i++) {// GEN-LINE:parse
                    byte messageBytes[] = (byte[]) readBuffer4.elementAt(i);// GEN-LINE:parse
                    ProtoGeoCode.Builder newBuilder = ProtoGeoCode.newBuilder();// GEN-LINE:parse
                    InputReader messageInputReader = new InputReader(messageBytes, unknownTagHandler);// GEN-LINE:parse
                    int nextFieldNumber = -1;// GEN-LINE:parse
                    boolean readFoundField = true;// GEN-LINE:parse
                    while (readFoundField) {// GEN-LINE:parse
                        nextFieldNumber = getNextFieldNumber(messageInputReader);// GEN-LINE:parse
                        readFoundField = nextFieldNumber > 0;// GEN-LINE:parse
                        if (readFoundField && !ProtoGeoCode.populateBuilderWithField(messageInputReader, newBuilder, nextFieldNumber)) {// GEN-LINE:parse
                            messageInputReader.getPreviousTagDataTypeAndReadContent();// GEN-LINE:parse
                        }// GEN-LINE:parse
                    }// GEN-LINE:parse
                    messageBytes = null;// GEN-LINE:parse
                    messageInputReader = null;// GEN-LINE:parse
                    // Also appended in input order.
                    builder.addElementCurrentLocation(newBuilder.build());    // GEN-LINE:parse
                }// GEN-LINE:parse
                break;
            default:
                // Leaves the content unread; the caller skips it, as parseFields does.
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
        // Replaces the handler for parses of this class started afterwards, including the readers
        // made for embedded ProtoGeoCode bytes.
        unknownTagHandler = newUnknownTagHandler;
    }

    // GEN-BEGIN:methods
    public static ProtoNavigationContext parseFrom(byte data[]) throws IOException{
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoNavigationContext parseFrom(java.io.InputStream is) throws IOException{
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    // GEN-END:methods
    // GEN-BEGIN:parseDelimitedFrom
    public static ProtoNavigationContext parseDelimitedFrom(java.io.InputStream inputStream) throws IOException {
        // Reads the size prefix, then parses only that many bytes through a DelimitedInputStream.
        int messageSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, messageSize), unknownTagHandler));
    }

    // GEN-END:parseDelimitedFrom
    public static class Builder {
        // GEN-BEGIN:builder-variables

        private Vector originFix = new Vector();
        private boolean hasOriginFix = false;
        private com.fenvovel.j2me.framework.protocol.ProtoGeoCode destination;
        private boolean hasDestination = false;
        /**
         * Each Builder starts with its own empty Vectors, so a message built without adding
         * elements holds empty lists rather than null.
         */
        private Vector deviationFix = new Vector();
        private boolean hasDeviationFix = false;
        private Vector currentLocation = new Vector();
        private boolean hasCurrentLocation = false;

        // GEN-END:builder-variables

        private Builder() {
        }

        // GEN-BEGIN:setters

        public Builder setOriginFix(Vector newOriginFix) {
            if (!hasOriginFix) {
                hasOriginFix = true;
            }
            // Stores the caller's Vector itself; later addElementOriginFix calls append to it, and
            // passing null makes such calls throw NullPointerException.
            originFix = newOriginFix;
            return this;
        }


        public Builder addElementOriginFix(com.fenvovel.j2me.framework.protocol.ProtoGeoCode newOriginFix) {
            if (!hasOriginFix) {
                hasOriginFix = true;
            }
            // Appends to whatever Vector is current, which may be one supplied through
            // setOriginFix and which any message already built from this Builder shares.
            originFix.addElement(newOriginFix);
            return this;
        }

        public Builder setDestination(com.fenvovel.j2me.framework.protocol.ProtoGeoCode newDestination) {
            // Replaces any earlier destination and marks it present.
            destination = newDestination;
            hasDestination = true;
            return this;
        }


        public Builder setDeviationFix(Vector newDeviationFix) {
            if (!hasDeviationFix) {
                hasDeviationFix = true;
            }
            // As with setOriginFix, the caller's Vector is kept by reference.
            deviationFix = newDeviationFix;
            return this;
        }


        public Builder addElementDeviationFix(com.fenvovel.j2me.framework.protocol.ProtoGeoCode newDeviationFix) {
            if (!hasDeviationFix) {
                hasDeviationFix = true;
            }
            // Appends to the current Vector, which messages already built from this Builder share.
            deviationFix.addElement(newDeviationFix);
            return this;
        }

        public Builder setCurrentLocation(Vector newCurrentLocation) {
            if (!hasCurrentLocation) {
                hasCurrentLocation = true;
            }
            // Stores the caller's Vector by reference, as the other list setters do.
            currentLocation = newCurrentLocation;
            return this;
        }


        public Builder addElementCurrentLocation(com.fenvovel.j2me.framework.protocol.ProtoGeoCode newCurrentLocation) {
            if (!hasCurrentLocation) {
                hasCurrentLocation = true;
            }
            currentLocation.addElement(newCurrentLocation);
            return this;
        }


        // GEN-END:setters

        public ProtoNavigationContext build() {
            // Messages built twice from one Builder share the same three Vectors, so an element
            // added after the first build() appears in both; only destination is fixed per call as
            // a copied reference.
            return new ProtoNavigationContext(this);
        }
    }

}
