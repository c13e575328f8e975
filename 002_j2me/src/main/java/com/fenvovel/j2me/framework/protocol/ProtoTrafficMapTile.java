/*
 * Holds one traffic map tile: optional int and long scalars such as tile type, id, zoom and center
 * coordinates, each with a presence flag, plus two repeated nested messages, tile edges (field 10)
 * and incidents (field 11), kept in Vectors. Builder gathers the values and build() passes them to
 * the private constructor. parseFrom and parseDelimitedFrom feed an InputReader to parseFields,
 * which dispatches each field through populateBuilderWithField; for fields 10 and 11 that method
 * decodes each nested message with ProtoTrafficTileEdge's or ProtoTrafficIncident's own field
 * handler. computeSize and writeFields cover the same fields under the same conditions.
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

public final class ProtoTrafficMapTile extends AbstractOutputWriter {

    /**
     * Passed to each reader made by parseFrom and parseDelimitedFrom and to each reader created
     * for a nested edge or incident, so it also governs unknown fields inside those nested
     * messages.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // tile type
    // tag number: 1
    private final int tileType;
    private static final int fieldNumberTileType = 1;
    private final boolean hasTileType;

    // tile id
    // tag number: 2
    private final long tileID;
    private static final int fieldNumberTileID = 2;
    private final boolean hasTileID;

    // zoom
    // tag number: 3
    private final int zoom;
    private static final int fieldNumberZoom = 3;
    private final boolean hasZoom;

    // pixel
    // tag number: 4
    private final int pixel;
    private static final int fieldNumberPixel = 4;
    private final boolean hasPixel;

    // expiration date
    // tag number: 5
    private final long expirationDate;
    private static final int fieldNumberExpirationDate = 5;
    private final boolean hasExpirationDate;

    // latitude of center
    // tag number: 7
    private final int latCenter;
    /**
     * Field numbers jump from 5 to 7; a field 6 arriving on the wire reaches the default case of
     * populateBuilderWithField and is skipped.
     */
    private static final int fieldNumberLatCenter = 7;
    private final boolean hasLatCenter;

    // longitude of center
    // tag number: 8
    private final int lonCenter;
    private static final int fieldNumberLonCenter = 8;
    private final boolean hasLonCenter;

    // point size
    // tag number: 9
    private final int pointSize;
    private static final int fieldNumberPointSize = 9;
    private final boolean hasPointSize;

    // traffic tile edges
    // tag number: 10; data type: message; label: Repeated
    private final Vector trafficTileEdges;
    /**
     * Unlike the scalars, the repeated fields carry no presence flag in the message: they are
     * sized, written and printed whatever they hold.
     */
    private static final int fieldNumberTrafficTileEdges = 10;

    // traffic incidents on tile
    // tag number: 11; data type: message; label: Repeated
    private final Vector trafficIncidents;
    private static final int fieldNumberTrafficIncidents = 11;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Scalars are copied, but the two Vectors are the builder's own objects, so elements added to
     * the builder after build() also appear in this message and in any other message built from
     * that builder.
     */
    private ProtoTrafficMapTile(Builder builder) {
        this.tileType = builder.tileType;
        this.hasTileType = builder.hasTileType;
        this.tileID = builder.tileID;
        this.hasTileID = builder.hasTileID;
        this.zoom = builder.zoom;
        this.hasZoom = builder.hasZoom;
        this.pixel = builder.pixel;
        this.hasPixel = builder.hasPixel;
        this.expirationDate = builder.expirationDate;
        this.hasExpirationDate = builder.hasExpirationDate;
        this.latCenter = builder.latCenter;
        this.hasLatCenter = builder.hasLatCenter;
        this.lonCenter = builder.lonCenter;
        this.hasLonCenter = builder.hasLonCenter;
        this.pointSize = builder.pointSize;
        this.hasPointSize = builder.hasPointSize;
        this.trafficTileEdges = builder.trafficTileEdges;
        this.trafficIncidents = builder.trafficIncidents;
    }

    // tag number: 1
    public int getTileType() {
        return tileType;
    }

    public boolean hasTileType() {
        return hasTileType;
    }

    public long getTileID() {
        // Returns 0 when field 2 was never set; check hasTileID to tell that apart from a real id
        // of 0.
        return tileID;
    }

    public boolean hasTileID() {
        return hasTileID;
    }

    // tag number: 3
    public int getZoom() {
        return zoom;
    }

    public boolean hasZoom() {
        return hasZoom;
    }

    // tag number: 4
    public int getPixel() {
        return pixel;
    }

    public boolean hasPixel() {
        return hasPixel;
    }

    /**
     * Returned exactly as readLong read it from field 5; this class applies no unit or conversion.
     */
    public long getExpirationDate() {
        return expirationDate;
    }

    public boolean hasExpirationDate() {
        return hasExpirationDate;
    }

    // tag number: 7
    public int getLatCenter() {
        // The raw int read from field 7; no scaling is applied in this class.
        return latCenter;
    }

    public boolean hasLatCenter() {
        return hasLatCenter;
    }

    // tag number: 8
    public int getLonCenter() {
        return lonCenter;
    }

    public boolean hasLonCenter() {
        return hasLonCenter;
    }

    // tag number: 9
    public int getPointSize() {
        return pointSize;
    }

    public boolean hasPointSize() {
        return hasPointSize;
    }

    // tag number: 10; data type: message; label: Repeated
    public Vector getTrafficTileEdges() {
        // Returns the stored Vector itself, so changes made through it reach this message's size,
        // output and text; elements are ProtoTrafficTileEdge when added through
        // addElementTrafficTileEdges, or whatever a Vector passed to setTrafficTileEdges held.
        return trafficTileEdges;
    }

    // tag number: 11; data type: message; label: Repeated
    public Vector getTrafficIncidents() {
        return trafficIncidents;
    }

    /**
     * Scalars print only when flagged, while both Vectors print every time through their own
     * toString, so a tile with no scalars set still shows the two lists.
     */
    public String toString() {
        String ret = "";
        ret += this.getClass().getName() + "(";

        // tile type
        if (hasTileType) {
            ret += "tileType = " + tileType + "   ";
        }

        // tile id
        if (hasTileID) {
            ret += "tileID = " + tileID + "   ";
        }

        // zoom
        if (hasZoom) {
            ret += "zoom = " + zoom + "   ";
        }

        // pixel
        if (hasPixel) {
            ret += "pixel = " + pixel + "   ";
        }

        // expiration date
        if (hasExpirationDate) {
            ret += "expirationDate = " + expirationDate + "   ";
        }

        // latitude of center
        if (hasLatCenter) {
            ret += "latCenter = " + latCenter + "   ";
        }

        // longitude of center
        if (hasLonCenter) {
            ret += "lonCenter = " + lonCenter + "   ";
        }

        // point size
        if (hasPointSize) {
            ret += "pointSize = " + pointSize + "   ";
        }

        // traffic tile edges
        ret += "trafficTileEdges = " + trafficTileEdges + "   ";

        // traffic incidents on tile
        ret += "trafficIncidents = " + trafficIncidents + "   ";

        return ret + ")";
    }

    //-- Members Function Definition from abstract class
    public int computeSize() {
        // Sums each flagged scalar, then the lists; under the protobuf wire format tileType 1 and
        // zoom 12, small values with tags below 16, cost two bytes apiece, giving 4 before the
        // lists are added.
        int size = 0;
        if (hasTileType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberTileType, tileType);
        }

        if (hasTileID) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberTileID, tileID);
        }

        if (hasZoom) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberZoom, zoom);
        }

        if (hasPixel) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPixel, pixel);
        }

        if (hasExpirationDate) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberExpirationDate, expirationDate);
        }

        if (hasLatCenter) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLatCenter, latCenter);
        }

        if (hasLonCenter) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLonCenter, lonCenter);
        }

        if (hasPointSize) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPointSize, pointSize);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Both lists use the constant 8 that writeFields also passes to writeList for these fields;
     * the two must stay in step or the reported size will not match the bytes written.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        size += ComputeSizeUtil.computeListSize(fieldNumberTrafficTileEdges, 8, trafficTileEdges);
        size += ComputeSizeUtil.computeListSize(fieldNumberTrafficIncidents, 8, trafficIncidents);

        return size;
    }

    //-- Members Function Definition from abstract class
    public void writeFields(OutputWriter writer) throws IOException {
        // Writes scalars in field-number order under the same flags computeSize tests.
        if (hasTileType) {
            writer.writeInt(fieldNumberTileType, tileType);
        }

        if (hasTileID) {
            writer.writeLong(fieldNumberTileID, tileID);
        }

        if (hasZoom) {
            writer.writeInt(fieldNumberZoom, zoom);
        }

        if (hasPixel) {
            writer.writeInt(fieldNumberPixel, pixel);
        }

        if (hasExpirationDate) {
            writer.writeLong(fieldNumberExpirationDate, expirationDate);
        }

        if (hasLatCenter) {
            writer.writeInt(fieldNumberLatCenter, latCenter);
        }

        if (hasLonCenter) {
            writer.writeInt(fieldNumberLonCenter, lonCenter);
        }

        if (hasPointSize) {
            writer.writeInt(fieldNumberPointSize, pointSize);
        }

        // The lists go last, field 10 then 11, with no flag check.
        writer.writeList(fieldNumberTrafficTileEdges, 8, trafficTileEdges);
        writer.writeList(fieldNumberTrafficIncidents, 8, trafficIncidents);

    }

    //-- --------------------------------------------- Parsing/Decoding related methods --------------------------------------------

    static ProtoTrafficMapTile parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder protoBuilder = ProtoTrafficMapTile.newBuilder();
        // Loops until the reader yields a field number of 0 or less; content of any field
        // populateBuilderWithField rejects is read and dropped here, keeping the reader at the
        // next tag.
        while (fieldNumber > 0) {
            boolean goodTag = populateBuilderWithField(reader, protoBuilder, fieldNumber);
            if (!goodTag) {
                // unknown tag: let the reader consume its content
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        return protoBuilder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder,
        int fieldNumber) throws IOException {
        // Scalar cases store through the builder setter, so a repeated scalar keeps its last
        // value; message cases decode and append nested messages. Returns false for 0 and unknown
        // numbers so the caller skips their content.
        switch (fieldNumber) {
        case 0:
            return false;
        case fieldNumberTileType:
            builder.setTileType(reader.readInt(fieldNumber));
            break;
        case fieldNumberTileID:
            builder.setTileID(reader.readLong(fieldNumber));
            break;
        case fieldNumberZoom:
            builder.setZoom(reader.readInt(fieldNumber));
            break;
        case fieldNumberPixel:
            builder.setPixel(reader.readInt(fieldNumber));
            break;
        case fieldNumberExpirationDate:
            builder.setExpirationDate(reader.readLong(fieldNumber));
            break;
        case fieldNumberLatCenter:
            builder.setLatCenter(reader.readInt(fieldNumber));
            break;
        case fieldNumberLonCenter:
            builder.setLonCenter(reader.readInt(fieldNumber));
            break;
        case fieldNumberPointSize:
            builder.setPointSize(reader.readInt(fieldNumber));
            break;
        case fieldNumberTrafficTileEdges: {
            Vector nestedBytes;
            // Each element of the returned Vector is the raw bytes of one edge message, which get
            // their own InputReader below instead of being decoded from the outer reader.
            nestedBytes = reader.readMessages(fieldNumberTrafficTileEdges);
            for (int i = 0; i < nestedBytes.size(); i++) {
                byte[] serilizedNestedMsg = (byte[]) nestedBytes.elementAt(i);
                ProtoTrafficTileEdge.Builder nestedMsgBuilder = ProtoTrafficTileEdge.newBuilder();
                InputReader nestedEdgeMsgReader = new InputReader(serilizedNestedMsg, unknownTagHandler);
                // The -1 is replaced by the do-while from the reader before any test reads it.
                int nestedMgsfieldNumber = -1;
                boolean goodTag = true;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoTrafficTileEdge does not handle
                // is read and dropped.
                do {
                    nestedMgsfieldNumber = getNextFieldNumber(nestedEdgeMsgReader);
                    goodTag = nestedMgsfieldNumber > 0;
                    if (goodTag && !ProtoTrafficTileEdge.populateBuilderWithField(nestedEdgeMsgReader, nestedMsgBuilder, nestedMgsfieldNumber)) {
                        nestedEdgeMsgReader.getPreviousTagDataTypeAndReadContent();
                    }
                } while (goodTag);

                nestedEdgeMsgReader = null;
                serilizedNestedMsg = null;

                // Appended after any edges already in the builder, in the order readMessages
                // returned them; another call for field 10 adds to the list instead of replacing
                // it.
                builder.addElementTrafficTileEdges(nestedMsgBuilder.build());
            }
            break;
        }
        case fieldNumberTrafficIncidents: {
            Vector nestedBytes;
            // Same decoding as the edge case above, but each nested message is filled by
            // ProtoTrafficIncident's field handler and appended to the incidents list.
            nestedBytes = reader.readMessages(fieldNumberTrafficIncidents);
            for (int i = 0; i < nestedBytes.size(); i++) {
                byte[] serilizedNestedMsg = (byte[]) nestedBytes.elementAt(i);
                ProtoTrafficIncident.Builder nestedMsgBuilder = ProtoTrafficIncident.newBuilder();
                // A fresh reader over this incident's own bytes, using the class's static
                // unknown-tag handler.
                InputReader nestedEdgeMsgReader = new InputReader(serilizedNestedMsg, unknownTagHandler);
                int nestedMgsfieldNumber = -1;
                boolean goodTag = true;
                do {
                    nestedMgsfieldNumber = getNextFieldNumber(nestedEdgeMsgReader);
                    goodTag = nestedMgsfieldNumber > 0;
                    if (goodTag && !ProtoTrafficIncident.populateBuilderWithField(nestedEdgeMsgReader, nestedMsgBuilder, nestedMgsfieldNumber)) {
                        nestedEdgeMsgReader.getPreviousTagDataTypeAndReadContent();
                    }
                } while (goodTag);

                nestedEdgeMsgReader = null;
                serilizedNestedMsg = null;

                builder.addElementTrafficIncidents(nestedMsgBuilder.build());
            }
            break;
        }
        default:
            // Any number not listed above, field 6 included, returns false.
            return false;
        }
        return true;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Replaces the handler used by readers created after this call, nested edge and incident
        // readers included.
        ProtoTrafficMapTile.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoTrafficMapTile parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return ProtoTrafficMapTile.parseFields(reader);
    }

    public static ProtoTrafficMapTile parseFrom(InputStream stream) throws IOException {
        // Unlike parseDelimitedFrom, no length prefix is read and the stream is not capped, so
        // parsing runs until the reader reports no further field.
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return ProtoTrafficMapTile.parseFields(reader);
    }

    /**
     * This method is used to parse data which are in a delimited format. The difference between this method and parseFrom is that
     * the InputStream is wrapped in a DelimitedInputStream. 
     */
    public static ProtoTrafficMapTile parseDelimitedFrom(InputStream stream) throws IOException {
        // Reads the length prefix, then caps the stream at that size, so parsing stops after this
        // tile's bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        DelimitedInputStream delimitedStream = new DelimitedInputStream(stream, size);
        InputReader reader = new InputReader(delimitedStream, unknownTagHandler);
        return ProtoTrafficMapTile.parseFields(reader);
    }

    /**
     * Both list fields start as empty Vectors, so addElement calls work without a prior set call.
     */
    public static class Builder {
        // tile type
        // tag number: 1
        private int tileType;
        private boolean hasTileType = false;

        // tile id
        // tag number: 2
        private long tileID;
        private boolean hasTileID = false;

        // zoom
        // tag number: 3
        private int zoom;
        private boolean hasZoom = false;

        // pixel
        // tag number: 4
        private int pixel;
        private boolean hasPixel = false;

        // expiration date
        // tag number: 5
        private long expirationDate;
        private boolean hasExpirationDate = false;

        // latitude of center
        // tag number: 7
        private int latCenter;
        private boolean hasLatCenter = false;

        // longitude of center
        // tag number: 8
        private int lonCenter;
        private boolean hasLonCenter = false;

        // point size
        // tag number: 9
        private int pointSize;
        private boolean hasPointSize = false;

        // traffic tile edges
        // tag number: 10; data type: message; label: Repeated
        private Vector trafficTileEdges = new Vector();
        private boolean hasTrafficTileEdges = false;

        // traffic incidents on tile
        // tag number: 11; data type: message; label: Repeated
        private Vector trafficIncidents = new Vector();
        private boolean hasTrafficIncidents = false;

        private Builder() {
        }

        // tag number: 1
        public Builder setTileType(int tileType) {
            this.tileType = tileType;
            this.hasTileType = true;
            return this;
        }

        public Builder setTileID(long tileID) {
            this.tileID = tileID;
            this.hasTileID = true;
            return this;
        }
        // tag number: 3
        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            this.hasZoom = true;
            return this;
        }
        // tag number: 4
        public Builder setPixel(int pixel) {
            this.pixel = pixel;
            this.hasPixel = true;
            return this;
        }

        public Builder setExpirationDate(long expirationDate) {
            this.expirationDate = expirationDate;
            this.hasExpirationDate = true;
            return this;
        }
        // tag number: 7
        public Builder setLatCenter(int latCenter) {
            this.latCenter = latCenter;
            this.hasLatCenter = true;
            return this;
        }
        // tag number: 8
        public Builder setLonCenter(int lonCenter) {
            this.lonCenter = lonCenter;
            this.hasLonCenter = true;
            return this;
        }
        // tag number: 9
        public Builder setPointSize(int pointSize) {
            this.pointSize = pointSize;
            this.hasPointSize = true;
            return this;
        }
        // tag number: 10; data type: message; label: Repeated
        public Builder setTrafficTileEdges(Vector trafficTileEdges) {
            // Replaces the builder's list with the caller's Vector: edges added earlier are
            // dropped, and later addElementTrafficTileEdges calls append to the caller's Vector
            // itself.
            if (!hasTrafficTileEdges) {
                hasTrafficTileEdges = true;
            }
            this.trafficTileEdges = trafficTileEdges;
            return this;
        }

        public Builder addElementTrafficTileEdges(ProtoTrafficTileEdge trafficTileEdgesElement) {
            if (!hasTrafficTileEdges) {
                hasTrafficTileEdges = true;
            }
            // Appends to whichever Vector the builder holds, which is the caller's own after
            // setTrafficTileEdges.
            trafficTileEdges.addElement(trafficTileEdgesElement);
            return this;
        }
        // tag number: 11; data type: message; label: Repeated
        public Builder setTrafficIncidents(Vector trafficIncidents) {
            if (!hasTrafficIncidents) {
                hasTrafficIncidents = true;
            }
            // Same replacement rule as setTrafficTileEdges: incidents added before this call are
            // dropped.
            this.trafficIncidents = trafficIncidents;
            return this;
        }

        public Builder addElementTrafficIncidents(ProtoTrafficIncident trafficIncidentsElement) {
            if (!hasTrafficIncidents) {
                hasTrafficIncidents = true;
            }
            trafficIncidents.addElement(trafficIncidentsElement);
            return this;
        }

        public ProtoTrafficMapTile build() {
            // The new message shares this builder's two Vectors, so adding list elements through
            // the builder afterwards changes messages already built.
            return new ProtoTrafficMapTile(this);
        }

    }
}
