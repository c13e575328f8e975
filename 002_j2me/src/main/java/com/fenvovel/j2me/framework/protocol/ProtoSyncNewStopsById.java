/*
 * Holds two lists of ProtoStopPoiWrapper messages, under field numbers 1 and 2, and converts them
 * to and from the protobuf wire form with the javame protobuf library. A Builder collects
 * elements, either as a whole Vector or one at a time, and build passes its Vectors to the message
 * without copying them. Writing goes through computeSize and writeFields, which must agree field
 * by field. Reading starts at parseFrom or parseDelimitedFrom and runs parseFields, which sends
 * each field number to populateBuilderWithField; that method parses every nested element with its
 * own InputReader. ProtoSyncNewStopsByIdResp calls populateBuilderWithField directly to decode its
 * nested field.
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

public final class ProtoSyncNewStopsById extends AbstractOutputWriter {
    /**
     * The handler is static, so setUnknownTagHandler changes it for every later parse of this
     * class. That includes the nested InputReaders built for each ProtoStopPoiWrapper element,
     * which use this handler rather than ProtoStopPoiWrapper's own.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * There is no presence flag for either list. When nothing was received or added, the list is
     * the Builder's empty Vector rather than null.
     */
    private final Vector getRecentStops;
    private static final int fieldNumberGetRecentStops = 1;
    private final Vector getFavorites;
    private static final int fieldNumberGetFavorites = 2;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Vectors are taken by reference, not copied. Elements added to the Builder after build,
     * or through the Vectors the getters return, therefore change this message as well. The
     * Builder's has flags are not carried over.
     */
    private ProtoSyncNewStopsById(Builder builder) {
        getRecentStops = builder.getRecentStops;
        getFavorites = builder.getFavorites;
    }

    public Vector getGetRecentStops() {
        return getRecentStops;
    }

    public Vector getGetFavorites() {
        return getFavorites;
    }

    /**
     * Both lists are always printed, even when empty, through Vector.toString. This differs from
     * ProtoSyncNewStopsByIdResp, which prints only the fields that are present.
     */
    public String toString() {
        String content = "" + getClass().getName() + "(";
		content += "getRecentStops = " + getRecentStops + "   ";
		content += "getFavorites = " + getFavorites + "   ";
        content += ")";
        return content;
    }

    /**
     * There are no scalar fields, so the total is just the two list sizes.
     * ProtoSyncNewStopsByIdResp uses this value as the length of its field 3, so it has to match
     * what writeFields emits.
     */
    public int computeSize() {
        int size = 0;
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        size += ComputeSizeUtil.computeListSize(fieldNumberGetRecentStops, 8, getRecentStops);
        size += ComputeSizeUtil.computeListSize(fieldNumberGetFavorites, 8, getFavorites);
        return size;
    }

    /**
     * Field 1 is written before field 2, with the same arguments as computeNestedMessageSize. This
     * keeps the length an enclosing message records in line with the bytes written here.
     */
    public void writeFields(OutputWriter out) throws IOException {
        out.writeList(fieldNumberGetRecentStops, 8, getRecentStops);
        out.writeList(fieldNumberGetFavorites, 8, getFavorites);
    }

    /**
     * A message with no fields at all returns after one call to getNextFieldNumber, giving two
     * empty lists.
     */
    static ProtoSyncNewStopsById parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);

        Builder builder = ProtoSyncNewStopsById.newBuilder();
        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(in, builder, fieldNumber);
            if (!found) {
                // Unknown field, discard its data
                in.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(in);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader in) throws IOException {
        return in.getNextFieldNumber();
    }

    /**
     * Returns false for any field number other than 1 or 2, and the caller then consumes that
     * field's content. For a known number, each byte array that readMessages returns is parsed
     * into one ProtoStopPoiWrapper and appended. For example, two arrays for field 1 add two
     * elements to getRecentStops after any already there.
     */
    static boolean populateBuilderWithField(InputReader in, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
        case fieldNumberGetRecentStops:
            Vector listGetRecentStops = in.readMessages(fieldNumberGetRecentStops);
            for (int i = 0; i < listGetRecentStops.size(); i++) {
 byte[] byteData = (byte[]) listGetRecentStops.elementAt(i);
 
		// Each element gets a fresh Builder, and an InputReader over its own bytes only. A field
		// missing from one element is therefore never filled in from an earlier element.
		ProtoStopPoiWrapper.Builder tmpBuilder = ProtoStopPoiWrapper.newBuilder();
		InputReader tmpIn = new InputReader(byteData, unknownTagHandler);

		int tmpFieldNumber = -1;
		boolean hasMore = true;
		// Reads fields until a field number of 0 or less ends the nested message. As in
		// parseFields, the content of a field number ProtoStopPoiWrapper does not handle is read
		// and dropped.
		while (hasMore) {
			tmpFieldNumber = getNextFieldNumber(tmpIn);
			hasMore = tmpFieldNumber > 0;
			if (hasMore && !ProtoStopPoiWrapper.populateBuilderWithField(tmpIn, tmpBuilder, tmpFieldNumber)) {
				tmpIn.getPreviousTagDataTypeAndReadContent();
			}
		}

                // The element is appended rather than set, so the elements of every field-1
                // occurrence stay in the list in the order they were read.
                builder.addElementGetRecentStops(tmpBuilder.build());
            }
            break;
        case fieldNumberGetFavorites:
            Vector listGetFavorites = in.readMessages(fieldNumberGetFavorites);
            for (int i = 0; i < listGetFavorites.size(); i++) {
 byte[] byteData = (byte[]) listGetFavorites.elementAt(i);
 
		ProtoStopPoiWrapper.Builder tmpBuilder = ProtoStopPoiWrapper.newBuilder();
		InputReader tmpIn = new InputReader(byteData, unknownTagHandler);

		int tmpFieldNumber = -1;
		boolean hasMore = true;
		// This is the same loop as for field 1, except that the parsed wrappers go into
		// getFavorites.
		while (hasMore) {
			tmpFieldNumber = getNextFieldNumber(tmpIn);
			hasMore = tmpFieldNumber > 0;
			if (hasMore && !ProtoStopPoiWrapper.populateBuilderWithField(tmpIn, tmpBuilder, tmpFieldNumber)) {
				tmpIn.getPreviousTagDataTypeAndReadContent();
			}
		}

                builder.addElementGetFavorites(tmpBuilder.build());
            }
            break;
        default:
            found = false;
            break;
        }
        return found;
    }

    /**
     * Only parses started afterwards are affected, because each InputReader keeps the handler it
     * was given when it was constructed.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsById parseFrom(byte[] byteArray) throws IOException {
        InputReader in = new InputReader(byteArray, unknownTagHandler);
        return parseFields(in);
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsById parseFrom(InputStream in) throws IOException {
        InputReader inputReader = new InputReader(in, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The size prefix is read first so that parseFields stops at the end of this message, instead
     * of running on into whatever follows in the stream.
     */
    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsById parseDelimitedFrom(InputStream in) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);

        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        InputReader inputReader = new InputReader(delimitedIn, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Both lists start as empty Vectors, so build with no set or add call gives two empty lists.
     * The has flags are set but never read.
     */
    public static class Builder {
    private Vector getRecentStops = new Vector();
    private boolean hasGetRecentStops = false;
    private Vector getFavorites = new Vector();
    private boolean hasGetFavorites = false;

        private Builder() {
        }

        /**
         * Replaces the Vector outright, dropping any elements added before. Later
         * addElementGetRecentStops calls add into the caller's Vector, and throw
         * NullPointerException if null was passed.
         */
        public Builder setGetRecentStops(Vector value) {
            if (!hasGetRecentStops) {
                hasGetRecentStops = true;
            }
            getRecentStops = value;
            return this;
        }

        public Builder addElementGetRecentStops(ProtoStopPoiWrapper value) {
            if (!hasGetRecentStops) {
                hasGetRecentStops = true;
            }
            getRecentStops.addElement(value);
            return this;
        }

        /**
         * Same as setGetRecentStops: any earlier favorites are dropped, and later
         * addElementGetFavorites calls write into this Vector.
         */
        public Builder setGetFavorites(Vector value) {
            if (!hasGetFavorites) {
                hasGetFavorites = true;
            }
            getFavorites = value;
            return this;
        }

        public Builder addElementGetFavorites(ProtoStopPoiWrapper value) {
            if (!hasGetFavorites) {
                hasGetFavorites = true;
            }
            getFavorites.addElement(value);
            return this;
        }

    public ProtoSyncNewStopsById build() {
        return new ProtoSyncNewStopsById(this);
    }
    }
}
