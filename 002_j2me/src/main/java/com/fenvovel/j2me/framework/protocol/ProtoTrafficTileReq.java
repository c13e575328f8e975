/*
 * Wraps a list of traffic tile messages as one request message, encoded and decoded with the Java
 * ME protobuf library. Callers fill the Builder with ProtoTrafficTile entries and build it.
 * computeSize and writeFields then emit the list under field number 1. Parsing goes through
 * parseFields, which hands field 1 to populateBuilderWithField; that method decodes each tile with
 * ProtoTrafficTile's own field handler. The static unknownTagHandler is shared by this class and
 * its nested tile readers.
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

public final class ProtoTrafficTileReq extends AbstractOutputWriter {
    
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * The only field in the message. It is always sized and written, and an empty Vector stands
     * for a request with no tiles.
     */
    private final Vector trafficTiles;
    private static final int fieldNumberTrafficTiles = 1;
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Keeps the builder's Vector reference rather than a copy, so tiles added through the builder
     * after build() also show up here.
     */
    private ProtoTrafficTileReq(final Builder builder) {
        this.trafficTiles = builder.trafficTiles;
    }
    
    public Vector getTrafficTiles() {
        return this.trafficTiles;
    }
    
    @Override public String toString() {
        String output = "" + this.getClass().getName() + "(";
        output += "trafficTiles = " + trafficTiles + "   ";
        output += ")";
        return output;
    }
    
    /**
     * Only the list contributes to the size, computed for field 1 with type code 8. Those values
     * must stay in step with the writeList call in writeFields.
     */
    public int computeSize() {
        int serializedSize = 0;
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }
    
    private int computeNestedMessageSize() {
        int serializedSize = 0;
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberTrafficTiles, 8, trafficTiles);
        return serializedSize;
    }
    
    public void writeFields(final OutputWriter output) throws IOException {
        output.writeList(fieldNumberTrafficTiles, 8, trafficTiles);
    }
    
    /**
     * Stops when getNextFieldNumber returns 0 or less. Any field number other than 1 reaches the
     * default branch and is consumed through getPreviousTagDataTypeAndReadContent.
     */
    static ProtoTrafficTileReq parseFields(final InputReader input) throws IOException {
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
        case fieldNumberTrafficTiles:
            // Each element holds the raw bytes of one nested tile. Decoding each with its own
            // reader and builder keeps the tiles separate, and they are appended in the order
            // read.
            final Vector pointsOfData = input.readMessages(tag);
            for (int i = 0; i < pointsOfData.size(); i++) {
                final byte[] data = (byte[])pointsOfData.elementAt(i);
                final ProtoTrafficTile.Builder trafficTilesBuilder = ProtoTrafficTile.newBuilder();
                final InputReader trafficTilesReader = new InputReader(data, unknownTagHandler);
                
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoTrafficTile does not
                // handle is read and dropped. This is a sentinel only.
                int dataFieldNumber = -1;
                do {
                    dataFieldNumber = getNextFieldNumber(trafficTilesReader);
                    if (dataFieldNumber <= 0) {
                        dataFieldNumber = 0;
                    } else if (!ProtoTrafficTile.populateBuilderWithField(trafficTilesReader, trafficTilesBuilder, dataFieldNumber)) {
                        trafficTilesReader.getPreviousTagDataTypeAndReadContent();
                    }
                } while (dataFieldNumber != 0);
                ProtoTrafficTile temp = trafficTilesBuilder.build();
                builder.addElementTrafficTiles(temp);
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
    
    public static ProtoTrafficTileReq parseFrom(final byte[] data) throws IOException {
        final InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    public static ProtoTrafficTileReq parseFrom(final InputStream stream) throws IOException {
        final InputReader inputReader = new InputReader(stream, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * The length prefix limits parsing to this message's bytes and leaves any following bytes in
     * the stream.
     */
    public static ProtoTrafficTileReq parseDelimitedFrom(final InputStream input) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        final DelimitedInputStream delimitedInputStream = new DelimitedInputStream(input, size);
        final InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return ProtoTrafficTileReq.parseFields(inputReader);
    }
    
    public static class Builder {
        
        private Vector trafficTiles = new Vector();
        private boolean hasTrafficTiles = false;
        
        private Builder() {}
        
        /**
         * Replaces the list with the caller's Vector without copying it, so later
         * addElementTrafficTiles calls also change the caller's Vector.
         */
        public Builder setTrafficTiles(final Vector trafficTiles) {
            if (!hasTrafficTiles) {
                this.hasTrafficTiles = true;
            }
            this.trafficTiles = trafficTiles;
            return this;
        }
        
        public Builder addElementTrafficTiles(final ProtoTrafficTile elements) {
            if (!hasTrafficTiles) {
                this.hasTrafficTiles = true;
            }
            trafficTiles.addElement(elements);
            return this;
        }
        
        public ProtoTrafficTileReq build() {
            return new ProtoTrafficTileReq(this);
        }
    }
}
