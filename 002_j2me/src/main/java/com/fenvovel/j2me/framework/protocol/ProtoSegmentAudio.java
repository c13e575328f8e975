/*
 * Holds the audio for one segment as an immutable message and converts it to and from protocol
 * buffer wire bytes using the javame protobuf library. It has two optional ints, segment id and
 * audio assemble type, plus five lists: four of ProtoAudioData and one of ProtoSegmentNavInfo. A
 * Builder gathers the values, and build() passes them to the private constructor, which shares the
 * builder's Vectors. computeSize and writeFields must cover the same fields, because a parent
 * writes the size before the fields. Parsing from bytes, a stream or a length-prefixed stream goes
 * through parseFields, which sends each field to populateBuilderWithField.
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
 * Every field is final and is set only from a Builder. Only the two ints carry has-flags; the five
 * lists are always sized and written.
 */
public final class ProtoSegmentAudio extends AbstractOutputWriter {
    /**
     * This handler is shared by every parse of this class, including the InputReaders created for
     * each nested element.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The has-flag, not a zero value, decides whether segmentId is counted, written and printed.
     */
    private final int segmentId;
    private final static int fieldNumberSegmentId = 1;
    private final boolean hasSegmentId;

    /**
     * Holds ProtoAudioData elements. Like the other four lists, it has no has-flag and is passed
     * to the size and write calls even when empty.
     */
    private final Vector audioDatas;
    private final static int fieldNumberAudioDatas = 2;

    private final Vector prepAudioDatas;
    private final static int fieldNumberPrepAudioDatas = 3;

    private final Vector infoAudioDatas;
    private final static int fieldNumberInfoAudioDatas = 4;

    /**
     * Holds ProtoSegmentNavInfo elements; it is the only list not made of ProtoAudioData.
     */
    private final Vector navInfo;
    private final static int fieldNumberNavInfo = 5;

    /**
     * Field number 6 sits between navInfo and actionAudioDatas, and writeFields puts it at that
     * position.
     */
    private final int audioAssembleType;
    private final static int fieldNumberAudioAssembleType = 6;
    private final boolean hasAudioAssembleType;

    private final Vector actionAudioDatas;
    private final static int fieldNumberActionAudioDatas = 7;

    /**
     * The Vectors are assigned by reference, so this message and its Builder hold the same five
     * list objects.
     */
    private ProtoSegmentAudio(Builder builder) {
        segmentId = builder.segmentId; 
        hasSegmentId = builder.hasSegmentId;
        audioDatas = builder.audioDatas; 
        prepAudioDatas = builder.prepAudioDatas; 
        infoAudioDatas = builder.infoAudioDatas; 
        navInfo = builder.navInfo; 
        audioAssembleType = builder.audioAssembleType; 
        hasAudioAssembleType = builder.hasAudioAssembleType;
        actionAudioDatas = builder.actionAudioDatas; 
    }

    public int getSegmentId() {
        return segmentId;
    }

    public boolean hasSegmentId() {
        return hasSegmentId;
    }

    /**
     * Like the other list getters, this returns the internal Vector, so a caller's changes alter
     * this message.
     */
    public Vector/*ProtoAudioData*/ getAudioDatas() {
        return audioDatas;
    }

    public Vector/*ProtoAudioData*/ getPrepAudioDatas() {
        return prepAudioDatas;
    }

    public Vector/*ProtoAudioData*/ getInfoAudioDatas() {
        return infoAudioDatas;
    }

    public Vector/*ProtoSegmentNavInfo*/ getNavInfo() {
        return navInfo;
    }

    public int getAudioAssembleType() {
        return audioAssembleType;
    }

    public boolean hasAudioAssembleType() {
        return hasAudioAssembleType;
    }

    public Vector/*ProtoAudioData*/ getActionAudioDatas() {
        return actionAudioDatas;
    }

    /**
     * Prints segmentId and audioAssembleType only when their flags are set, and prints all five
     * lists every time. Each list is printed through Vector's toString.
     */
    public String toString() {
        String result = "";
        result += this.getClass().getName();
        result += "(";
        if(hasSegmentId) {
            result += "segmentId = " + segmentId + "   ";
        }

        result += "audioDatas = " + audioDatas + "   ";
        result += "prepAudioDatas = " + prepAudioDatas + "   ";
        result += "infoAudioDatas = " + infoAudioDatas + "   ";
        result += "navInfo = " + navInfo + "   ";
        if(hasAudioAssembleType) {
            result += "audioAssembleType = " + audioAssembleType + "   ";
        }

        result += "actionAudioDatas = " + actionAudioDatas + "   ";
        result += ")";
        return result;
    }

    /**
     * Returns the byte length of the fields only, with no outer prefix. This sum adds
     * audioAssembleType before the lists, but order does not affect a sum; only writeFields
     * decides the byte layout.
     */
    public int computeSize() {
        int size = 0;
        if(hasSegmentId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSegmentId, segmentId);
        }

        if(hasAudioAssembleType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberAudioAssembleType, audioAssembleType);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Each list adds whatever computeListSize reports for its elements. The same constant second
     * argument is passed to writeList in writeFields, and the two must stay equal for the size to
     * match the bytes written.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        size += ComputeSizeUtil.computeListSize(fieldNumberAudioDatas, 8, audioDatas);
        size += ComputeSizeUtil.computeListSize(fieldNumberPrepAudioDatas, 8, prepAudioDatas);
        size += ComputeSizeUtil.computeListSize(fieldNumberInfoAudioDatas, 8, infoAudioDatas);
        size += ComputeSizeUtil.computeListSize(fieldNumberNavInfo, 8, navInfo);
        size += ComputeSizeUtil.computeListSize(fieldNumberActionAudioDatas, 8, actionAudioDatas);
        return size;
    }

    /**
     * Writes fields in ascending field-number order, 1 through 7. That is why audioAssembleType is
     * written between the navInfo list and the action list, not next to segmentId.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if(hasSegmentId) {
            writer.writeInt(fieldNumberSegmentId, segmentId);
        }

        writer.writeList(fieldNumberAudioDatas, 8, audioDatas);
        writer.writeList(fieldNumberPrepAudioDatas, 8, prepAudioDatas);
        writer.writeList(fieldNumberInfoAudioDatas, 8, infoAudioDatas);
        writer.writeList(fieldNumberNavInfo, 8, navInfo);
        if(hasAudioAssembleType) {
            writer.writeInt(fieldNumberAudioAssembleType, audioAssembleType);
        }

        writer.writeList(fieldNumberActionAudioDatas, 8, actionAudioDatas);
    }

    /**
     * Reads fields in any order until a field number of 0 or less, then builds. Elements of a
     * repeated list field that arrive in separate places are joined in the order they were read.
     */
    static ProtoSegmentAudio parseFields(InputReader reader) throws IOException {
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
     * The parse loops here treat any result of 0 or less as the end of the message being read.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false for field numbers outside 1 through 7, and the caller then drops that field's
     * content. Because this method is static and not private, a parent message's parser can reuse
     * it.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean handled = true;
        switch(fieldNumber) {
            case fieldNumberSegmentId:
                builder.setSegmentId(reader.readInt(fieldNumber));
                break;
            case fieldNumberAudioDatas: {
                // Each byte array in the returned Vector is one nested message, decoded with a
                // fresh InputReader that uses the shared handler.
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoAudioData.Builder b = ProtoAudioData.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoAudioData does not handle is read and dropped.
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoAudioData.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // The element is appended, not set, so every audioDatas occurrence in the
                    // input is kept.
                    builder.addElementAudioDatas(b.build());
                }

                break;
            }
            // Field 3 decodes the same nested type as field 2 but feeds a separate list, so the
            // field number alone decides which list an element joins.
            case fieldNumberPrepAudioDatas: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoAudioData.Builder b = ProtoAudioData.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoAudioData.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // Appended in the order read.
                    builder.addElementPrepAudioDatas(b.build());
                }

                break;
            }
            // Field 4 is also ProtoAudioData and goes into its own list.
            case fieldNumberInfoAudioDatas: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoAudioData.Builder b = ProtoAudioData.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoAudioData.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    builder.addElementInfoAudioDatas(b.build());
                }

                break;
            }
            // This is the only list case that decodes ProtoSegmentNavInfo rather than
            // ProtoAudioData, using that class's own populateBuilderWithField.
            case fieldNumberNavInfo: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoSegmentNavInfo.Builder b = ProtoSegmentNavInfo.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoSegmentNavInfo.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    // Nav info elements are appended in the order they arrive.
                    builder.addElementNavInfo(b.build());
                }

                break;
            }
            // Read directly from the outer reader. If the field appears more than once, the last
            // value read wins.
            case fieldNumberAudioAssembleType:
                builder.setAudioAssembleType(reader.readInt(fieldNumber));
                break;
            // Field 7 is the last ProtoAudioData list and is decoded in the same way as fields 2
            // to 4.
            case fieldNumberActionAudioDatas: {
                Vector datas = reader.readMessages(fieldNumber);
                for(int i = 0; i < datas.size(); i++) {
                    byte[] data = (byte[])datas.elementAt(i);
                    ProtoAudioData.Builder b = ProtoAudioData.newBuilder();
                    InputReader r = new InputReader(data, unknownTagHandler);
                    boolean hasField = true;
                    int nextField = -1;
                    while(hasField) {
                        nextField = getNextFieldNumber(r);
                        hasField = nextField > 0;
                        if (hasField && !ProtoAudioData.populateBuilderWithField(r, b, nextField)) {
                            r.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    byte[] classData = null;
                    Vector classList = null;
                    builder.addElementActionAudioDatas(b.build());
                }

                break;
            }
       // Unknown field numbers land here, and the caller skips their content.
       default:
           handled = false;
       }
       return handled;
    }

    /**
     * Replaces the handler for the whole class. It applies to InputReaders created after this
     * call.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * Parses the whole array as one message, without a length prefix.
     */
    public static ProtoSegmentAudio parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoSegmentAudio parseFrom(InputStream in) throws IOException {
        InputReader reader = new InputReader(in, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads delimited data from the stream.
     */
    public static ProtoSegmentAudio parseDelimitedFrom(InputStream in) throws IOException {
        // Reads the length prefix, then wraps the stream with that size so that parsing covers
        // only this one message.
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(in, size);
        InputReader reader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(reader);
    }

    // CLASS BUILDER
    public  static class Builder {
        /**
         * Int fields start unset with their flags false, so build() produces a message that omits
         * them until a setter runs.
         */
        private int segmentId; 
        private boolean hasSegmentId = false;
        /**
         * Each list starts as an empty Vector, so the addElement methods work without a prior set
         * call.
         */
        private Vector audioDatas = new Vector();
        private boolean hasAudioDatas = false;
        private Vector prepAudioDatas = new Vector();
        private boolean hasPrepAudioDatas = false;
        private Vector infoAudioDatas = new Vector();
        private boolean hasInfoAudioDatas = false;
        private Vector navInfo = new Vector();
        private boolean hasNavInfo = false;
        private int audioAssembleType; 
        private boolean hasAudioAssembleType = false;
        private Vector actionAudioDatas = new Vector();
        private boolean hasActionAudioDatas = false;

        private Builder() {
        }

        public Builder setSegmentId(int segmentId) {
             this.segmentId = segmentId;
             hasSegmentId = true;
             return this;
        }

        /**
         * Stores the given Vector itself, not a copy, and drops any elements added before. The
         * same holds for the other list setters.
         */
        public Builder setAudioDatas(Vector audioDatas) {
             if(!hasAudioDatas) {
                 hasAudioDatas = true;
             }

             this.audioDatas = audioDatas;
             return this;
        }

        /**
         * Appends to the current list. If setAudioDatas was called earlier, this also adds to the
         * caller's Vector.
         */
        public Builder addElementAudioDatas(ProtoAudioData audioDatas) {
            if(!hasAudioDatas) {
                hasAudioDatas = true;
            }

            this.audioDatas.addElement(audioDatas);
            return this;
        }

        public Builder setPrepAudioDatas(Vector prepAudioDatas) {
             if(!hasPrepAudioDatas) {
                 hasPrepAudioDatas = true;
             }

             this.prepAudioDatas = prepAudioDatas;
             return this;
        }

        public Builder addElementPrepAudioDatas(ProtoAudioData prepAudioDatas) {
            if(!hasPrepAudioDatas) {
                hasPrepAudioDatas = true;
            }

            this.prepAudioDatas.addElement(prepAudioDatas);
            return this;
        }

        public Builder setInfoAudioDatas(Vector infoAudioDatas) {
             if(!hasInfoAudioDatas) {
                 hasInfoAudioDatas = true;
             }

             this.infoAudioDatas = infoAudioDatas;
             return this;
        }

        public Builder addElementInfoAudioDatas(ProtoAudioData infoAudioDatas) {
            if(!hasInfoAudioDatas) {
                hasInfoAudioDatas = true;
            }

            this.infoAudioDatas.addElement(infoAudioDatas);
            return this;
        }

        public Builder setNavInfo(Vector navInfo) {
             if(!hasNavInfo) {
                 hasNavInfo = true;
             }

             this.navInfo = navInfo;
             return this;
        }

        /**
         * Adds a nav info element to the list shared with any message already built from this
         * builder.
         */
        public Builder addElementNavInfo(ProtoSegmentNavInfo navInfo) {
            if(!hasNavInfo) {
                hasNavInfo = true;
            }

            this.navInfo.addElement(navInfo);
            return this;
        }

        public Builder setAudioAssembleType(int audioAssembleType) {
             this.audioAssembleType = audioAssembleType;
             hasAudioAssembleType = true;
             return this;
        }

        public Builder setActionAudioDatas(Vector actionAudioDatas) {
             if(!hasActionAudioDatas) {
                 hasActionAudioDatas = true;
             }

             this.actionAudioDatas = actionAudioDatas;
             return this;
        }

        public Builder addElementActionAudioDatas(ProtoAudioData actionAudioDatas) {
            if(!hasActionAudioDatas) {
                hasActionAudioDatas = true;
            }

            this.actionAudioDatas.addElement(actionAudioDatas);
            return this;
        }

        /**
         * Every message built from this builder shares its five Vectors, so later adds show up in
         * earlier results.
         */
        public ProtoSegmentAudio build() {
            return new ProtoSegmentAudio(this);
        }
    }

};
