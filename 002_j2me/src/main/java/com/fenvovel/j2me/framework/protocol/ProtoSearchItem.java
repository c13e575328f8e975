/*
 * Holds one search result as an immutable message and converts it to and from protocol buffer wire
 * bytes using the javame protobuf library. The message has an optional int type, three optional
 * nested messages (stop, one-box route and destination) and a list of ProtoPoint elements. A
 * Builder collects the values, and build() passes them to the private constructor. For writing,
 * computeSize and writeFields count and emit the same fields in the same order. For reading,
 * parsing from a byte array, a stream or a length-prefixed stream all goes through parseFields,
 * which sends each field number to populateBuilderWithField.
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

/**
 * Every field is final and is set only by the private constructor from a Builder, so a built
 * instance cannot be changed through its own methods.
 */
public final class ProtoSearchItem extends AbstractOutputWriter {
    /**
     * This handler is static, so one handler serves every parse of this class, including the
     * InputReaders created for nested messages in populateBuilderWithField.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each optional field is paired with its wire field number and a has-flag. The flag decides
     * whether the field is sized, written and printed; a zero or null value does not.
     */
    private final int type;
    private final static int fieldNumberType = 1;
    private final boolean hasType;

    private final ProtoStop stop;
    private final static int fieldNumberStop = 2;
    private final boolean hasStop;

    private final ProtoOneBoxRoute oneBoxRoute;
    private final static int fieldNumberOneBoxRoute = 3;
    private final boolean hasOneBoxRoute;

    private final ProtoStop dest;
    private final static int fieldNumberDest = 4;
    private final boolean hasDest;

    /**
     * Points has no has-flag. Its list is passed to computeListSize and writeList on every call,
     * even when it is empty.
     */
    private final Vector points;
    private final static int fieldNumberPoints = 5;

    /**
     * These are plain reference assignments, so the points Vector is the same object the Builder
     * holds. Adding to that Builder after build() also changes this message's list.
     */
    private ProtoSearchItem(Builder builder) {
        type = builder.type; 
        hasType = builder.hasType;
        stop = builder.stop; 
        hasStop = builder.hasStop;
        oneBoxRoute = builder.oneBoxRoute; 
        hasOneBoxRoute = builder.hasOneBoxRoute;
        dest = builder.dest; 
        hasDest = builder.hasDest;
        points = builder.points; 
    }

    public int getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public ProtoStop getStop() {
        return stop;
    }

    public boolean hasStop() {
        return hasStop;
    }

    public ProtoOneBoxRoute getOneBoxRoute() {
        return oneBoxRoute;
    }

    public boolean hasOneBoxRoute() {
        return hasOneBoxRoute;
    }

    public ProtoStop getDest() {
        return dest;
    }

    public boolean hasDest() {
        return hasDest;
    }

    /**
     * Returns the internal Vector itself, so changes a caller makes to it also change this message
     * and its encoded size.
     */
    public Vector/*ProtoPoint*/ getPoints() {
        return points;
    }

    /**
     * Lists only the optional fields whose flag is set, plus the points list. Nested messages and
     * the Vector are printed through their own toString.
     */
    public String toString() {
        String result = "";
        result += this.getClass().getName();
        result += "(";
        if(hasType) {
            result += "type = " + type + "   ";
        }

        if(hasStop) {
            result += "stop = " + stop + "   ";
        }

        if(hasOneBoxRoute) {
            result += "oneBoxRoute = " + oneBoxRoute + "   ";
        }

        if(hasDest) {
            result += "dest = " + dest + "   ";
        }

        result += "points = " + points + "   ";
        result += ")";
        return result;
    }

    /**
     * Returns the byte length of this message's fields only, with no outer length prefix. A parent
     * writes this number before calling writeFields, so both methods must cover the same fields.
     */
    public int computeSize() {
        int size = 0;
        if(hasType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Each nested message is counted as its own computeSize() wrapped by computeMessageSize for
     * its field number. For example, a stop whose fields take 10 bytes adds 10 plus whatever
     * header computeMessageSize adds for field 2.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if(hasStop) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stop.computeSize());
        }

        if(hasOneBoxRoute) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberOneBoxRoute, oneBoxRoute.computeSize());
        }

        if(hasDest) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberDest, dest.computeSize());
        }

        // The same constant second argument is passed to writeList in writeFields. The two calls
        // must stay equal for the counted size to match the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberPoints, 8, points);
        return size;
    }

    /**
     * Writes the set fields in ascending field-number order, 1 through 5.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if(hasType) {
            writer.writeInt(fieldNumberType, type);
        }

        if(hasStop) {
            // The nested size is written before the nested fields so that the reader knows where
            // the nested bytes end. computeSize is recomputed here rather than cached.
            writer.writeMessage(fieldNumberStop, stop.computeSize());
            stop.writeFields(writer);
        }

        if(hasOneBoxRoute) {
            writer.writeMessage(fieldNumberOneBoxRoute, oneBoxRoute.computeSize());
            oneBoxRoute.writeFields(writer);
        }

        if(hasDest) {
            writer.writeMessage(fieldNumberDest, dest.computeSize());
            dest.writeFields(writer);
        }

        writer.writeList(fieldNumberPoints, 8, points);
    }

    /**
     * Fields may arrive in any order. The loop ends at the first field number of 0 or less, and
     * the builder is built from whatever has been read by then.
     */
    static ProtoSearchItem parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        while(fieldNumber > 0) {
            boolean handled = populateBuilderWithField(reader, builder, fieldNumber);
            if(handled == false) {
                // we read a field that was not a part of the message, skip it
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    /**
     * The parse loops in this class treat any returned value of 0 or less as the end of the
     * current message.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false for any field number the switch does not list, and the caller then reads and
     * drops that field's content. Because this method is static and not private, other message
     * classes can call it, just as this class calls the same method on ProtoStop, ProtoOneBoxRoute
     * and ProtoPoint.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean handled = true;
        switch(fieldNumber) {
            case fieldNumberType:
                builder.setType(reader.readInt(fieldNumber));
                break;
            case fieldNumberStop: {
                // readMessages returns a Vector of byte arrays, one for each nested message read
                // for this field. Each array is decoded with its own InputReader, which uses the
                // shared handler.
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoStop.Builder b = ProtoStop.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoStop.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // setStop replaces any earlier value, so when several stop messages are read,
                    // the last one is kept.
                    builder.setStop(b.build());
                }

                break;
            }
            case fieldNumberOneBoxRoute: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoOneBoxRoute.Builder b = ProtoOneBoxRoute.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoOneBoxRoute.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // As with stop, each decoded route replaces the previous one.
                    builder.setOneBoxRoute(b.build());
                }

                break;
            }
            case fieldNumberDest: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoStop.Builder b = ProtoStop.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoStop.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // Destination is decoded as a ProtoStop, the same nested type as field 2, and
                    // the last one read wins.
                    builder.setDest(b.build());
                }

                break;
            }
            case fieldNumberPoints: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoPoint.Builder b = ProtoPoint.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoPoint.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // Unlike the single message fields, each decoded point is appended, so
                    // repeated occurrences build up in the order they arrive.
                    builder.addElementPoints(b.build());
                }

                break;
            }
       // Unknown field numbers fall through here, and the method reports them as not handled.
       default:
           handled = false;
       }
       return handled;
    }

    /**
     * Replaces the shared static handler. The change applies to InputReaders created after this
     * call.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * Parses the whole array as one message, without a length prefix.
     */
    public static ProtoSearchItem parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoSearchItem parseFrom(InputStream in) throws IOException {
        InputReader reader = new InputReader(in, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads delimited data from the stream.
     */
    public static ProtoSearchItem parseDelimitedFrom(InputStream in) throws IOException {
        // Reads the length prefix first. The wrapped stream is created with that size, so parsing
        // reads only this one message.
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(in, size);
        InputReader reader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(reader);
    }

    // CLASS BUILDER
    public  static class Builder {
        /**
         * The has-flags start false, so a field is written only after its setter has run, even if
         * it is set to 0.
         */
        private int type; 
        private boolean hasType = false;
        private ProtoStop stop; 
        private boolean hasStop = false;
        private ProtoOneBoxRoute oneBoxRoute; 
        private boolean hasOneBoxRoute = false;
        private ProtoStop dest; 
        private boolean hasDest = false;
        /**
         * Starts as an empty Vector, so addElementPoints works without calling setPoints first.
         */
        private Vector points = new Vector();
        private boolean hasPoints = false;

        private Builder() {
        }

        public Builder setType(int type) {
             this.type = type;
             hasType = true;
             return this;
        }

        public Builder setStop(ProtoStop stop) {
             this.stop = stop;
             hasStop = true;
             return this;
        }

        public Builder setOneBoxRoute(ProtoOneBoxRoute oneBoxRoute) {
             this.oneBoxRoute = oneBoxRoute;
             hasOneBoxRoute = true;
             return this;
        }

        public Builder setDest(ProtoStop dest) {
             this.dest = dest;
             hasDest = true;
             return this;
        }

        /**
         * Stores the given Vector itself, not a copy. Elements added earlier are dropped with the
         * old list.
         */
        public Builder setPoints(Vector points) {
             if(!hasPoints) {
                 hasPoints = true;
             }

             this.points = points;
             return this;
        }

        public Builder addElementPoints(ProtoPoint points) {
            if(!hasPoints) {
                hasPoints = true;
            }

            this.points.addElement(points);
            return this;
        }

        /**
         * Each built message shares this builder's points Vector, so calling build() again after
         * more adds gives messages that see the same list.
         */
        public ProtoSearchItem build() {
            return new ProtoSearchItem(this);
        }
    }

};
