/*
 * Carries the answer to a traffic tile request: a status code, an optional error text and a list
 * of traffic map tiles, converted to and from the protobuf wire format with the Java ME protobuf
 * library. The Builder collects values, and build() fixes them in the message. computeSize and
 * writeFields emit status and errorMessage only when set, but always emit the tile list. Parsing
 * runs through parseFields and populateBuilderWithField, which decodes each tile with
 * ProtoTrafficMapTile's own field handler. All of these readers share the static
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

public final class ProtoTrafficTileResp extends AbstractOutputWriter {
    
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * The has flags tell a field sent as 0 or null apart from an absent one, since the getters
     * return the same value in both cases. Only fields whose flag is set are sized, written and
     * printed.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final Vector trafficMapTile;
    /**
     * The tile list uses field number 4, and no field here uses 3. A field numbered 3 in the input
     * therefore reaches the default branch of populateBuilderWithField and is consumed as unknown.
     */
    private static final int fieldNumberTrafficMapTile = 4;
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * trafficMapTile is the builder's own Vector, so tiles added through the builder after build()
     * also appear in this message.
     */
    private ProtoTrafficTileResp(final Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.trafficMapTile = builder.trafficMapTile;
    }
    
    public int getStatus() {
        return this.status;
    }
    
    public boolean hasStatus() {
        return this.hasStatus;
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public boolean hasErrorMessage() {
        return this.hasErrorMessage;
    }
    
    public Vector getTrafficMapTile() {
        return this.trafficMapTile;
    }
    
    /**
     * status and errorMessage appear only when set. The tile list is always printed, using the
     * Vector's toString.
     */
    @Override public String toString() {
        String output = "" + this.getClass().getName() + "(";
        if (hasStatus) {
            output += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            output += "errorMessage = " + errorMessage + "   ";
        }
        output += "trafficMapTile = " + trafficMapTile + "   ";
        output += ")";
        return output;
    }
    
    /**
     * Adds the sizes of the set scalar fields to the size of the list. It must cover exactly the
     * fields that writeFields writes, with the same numbers and type codes.
     */
    public int computeSize() {
        int serializedSize = 0;
        if (hasStatus) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }  if (hasErrorMessage) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }
    
    private int computeNestedMessageSize() {
        int serializedSize = 0;
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberTrafficMapTile, 8, trafficMapTile);
        return serializedSize;
    }
    
    /**
     * Writes in ascending field number: 1, 2, then the list under 4.
     */
    public void writeFields(final OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        output.writeList(fieldNumberTrafficMapTile, 8, trafficMapTile);
    }
    
    /**
     * Loops until getNextFieldNumber returns 0 or less. A repeated scalar keeps its last value,
     * while tiles accumulate. Example: input holding status 5, then one tile under field 4, then
     * status 7 yields getStatus() of 7, hasStatus() true, and a list with one tile.
     */
    static ProtoTrafficTileResp parseFields(final InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        final Builder builder = newBuilder();
        while (tag > 0) {
            final boolean done = populateBuilderWithField(input, builder, tag);
            if (!done) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }
    
    static int getNextFieldNumber(final InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }
    
    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int tag) throws IOException {
        boolean done = true;
        switch (tag) {
        case fieldNumberStatus:
            final int status = input.readInt(tag);
            builder.setStatus(status);
            break;
        case fieldNumberErrorMessage:
            final String errorMessage = input.readString(tag);
            builder.setErrorMessage(errorMessage);
            break;
        case fieldNumberTrafficMapTile:
            // readMessages returns each nested tile as a byte array. Every array is decoded with a
            // separate InputReader that uses the current static handler, and the tiles are
            // appended in the order read.
            final Vector pointsOfData = input.readMessages(tag);
            for (int i = 0; i < pointsOfData.size(); i++) {
                final byte[] data = (byte[])pointsOfData.elementAt(i);
                final ProtoTrafficMapTile.Builder trafficMapTileBuilder = ProtoTrafficMapTile.newBuilder();
                final InputReader trafficMapTileReader = new InputReader(data, unknownTagHandler);
                
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoTrafficMapTile does not
                // handle is read and dropped. This is a sentinel only.
                int dataFieldNumber = -1;
                do {
                    dataFieldNumber = getNextFieldNumber(trafficMapTileReader);
                    if (dataFieldNumber <= 0) {
                        dataFieldNumber = 0;
                    } else if (!ProtoTrafficMapTile.populateBuilderWithField(trafficMapTileReader, trafficMapTileBuilder, dataFieldNumber)) {
                        trafficMapTileReader.getPreviousTagDataTypeAndReadContent();
                    }
                } while (dataFieldNumber != 0);
                // A fresh builder for each element keeps the values of one tile from carrying over
                // into the next.
                ProtoTrafficMapTile temp = trafficMapTileBuilder.build();
                builder.addElementTrafficMapTile(temp);
            }
            break;
        default:
            done = false;
            break;
        }
        return done;
    }
    
    /**
     * Affects every reader created after this call, including the nested tile readers of a parse
     * already in progress.
     */
    public static void setUnknownTagHandler(final UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }
    
    public static ProtoTrafficTileResp parseFrom(final byte[] data) throws IOException {
        final InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    public static ProtoTrafficTileResp parseFrom(final InputStream stream) throws IOException {
        final InputReader inputReader = new InputReader(stream, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Reads a length prefix, then limits parsing to that many bytes, so the stream is left
     * positioned at whatever follows this message.
     */
    public static ProtoTrafficTileResp parseDelimitedFrom(final InputStream input) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        final DelimitedInputStream delimitedInputStream = new DelimitedInputStream(input, size);
        final InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return ProtoTrafficTileResp.parseFields(inputReader);
    }
    
    public static class Builder {
        
        private int status = 0;
        private boolean hasStatus = false;
        private String errorMessage = null;
        private boolean hasErrorMessage = false;
        private Vector trafficMapTile = new Vector();
        private boolean hasTrafficMapTile = false;
        
        private Builder() {}
        
        public Builder setStatus(final int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }
        
        public Builder setErrorMessage(final String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }
        
        /**
         * Replaces the list with the caller's Vector without copying it. Later
         * addElementTrafficMapTile calls and any built message share that Vector.
         */
        public Builder setTrafficMapTile(final Vector trafficMapTile) {
            if (!hasTrafficMapTile) {
                this.hasTrafficMapTile = true;
            }
            this.trafficMapTile = trafficMapTile;
            return this;
        }
        
        public Builder addElementTrafficMapTile(final ProtoTrafficMapTile elements) {
            if (!hasTrafficMapTile) {
                this.hasTrafficMapTile = true;
            }
            trafficMapTile.addElement(elements);
            return this;
        }
        
        public ProtoTrafficTileResp build() {
            return new ProtoTrafficTileResp(this);
        }
    }
}
