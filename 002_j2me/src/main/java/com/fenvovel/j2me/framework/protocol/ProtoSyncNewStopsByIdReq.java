/*
 * Carries one repeated field, a list of ProtoSyncNewStopsInfo entries under field number 1, and
 * converts it to and from the protobuf wire form with the javame protobuf library. Callers fill a
 * Builder with addElementSyncNewStopsInfo or setSyncNewStopsInfo and call build, then serialize
 * through computeSize and writeFields. Parsing starts at parseFrom or parseDelimitedFrom and loops
 * in parseFields. For field 1, each element's bytes are decoded by
 * ProtoSyncNewStopsInfo.populateBuilderWithField on a fresh InputReader.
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

public final class ProtoSyncNewStopsByIdReq extends AbstractOutputWriter {
    /**
     * The handler is static and shared by every parse of this class. It is also handed to the
     * nested InputReaders for each ProtoSyncNewStopsInfo element, so those use this handler and
     * not ProtoSyncNewStopsInfo's own.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * The list has no presence flag. When nothing was received or added, it is the Builder's empty
     * Vector.
     */
    private final Vector syncNewStopsInfo;
    private static final int fieldNumberSyncNewStopsInfo = 1;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Vector is shared with the Builder, not copied. Elements added to the Builder after build
     * also show up in this message.
     */
    private ProtoSyncNewStopsByIdReq(Builder builder) {
        syncNewStopsInfo = builder.syncNewStopsInfo;
    }

    public Vector getSyncNewStopsInfo() {
        return syncNewStopsInfo;
    }

    /**
     * The list is always printed through Vector.toString, even when it is empty.
     */
    public String toString() {
        String content = "" + getClass().getName() + "(";
		content += "syncNewStopsInfo = " + syncNewStopsInfo + "   ";
        content += ")";
        return content;
    }

    /**
     * The total is the list size alone. It must match the bytes writeFields produces, because both
     * use the same field number and arguments.
     */
    public int computeSize() {
        int size = 0;
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        size += ComputeSizeUtil.computeListSize(fieldNumberSyncNewStopsInfo, 8, syncNewStopsInfo);
        return size;
    }

    public void writeFields(OutputWriter out) throws IOException {
        out.writeList(fieldNumberSyncNewStopsInfo, 8, syncNewStopsInfo);
    }

    /**
     * Input with no fields gives a request with an empty list. An unknown field number is skipped
     * so that the next getNextFieldNumber call starts at the following tag.
     */
    static ProtoSyncNewStopsByIdReq parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);

        Builder builder = ProtoSyncNewStopsByIdReq.newBuilder();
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
     * Returns false for every field number except 1. Each byte array from readMessages becomes one
     * ProtoSyncNewStopsInfo appended after the existing entries. For example, three arrays add
     * three entries, and a second occurrence of field 1 adds more rather than replacing the first.
     */
    static boolean populateBuilderWithField(InputReader in, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
        case fieldNumberSyncNewStopsInfo:
            Vector listSyncNewStopsInfo = in.readMessages(fieldNumberSyncNewStopsInfo);
            for (int i = 0; i < listSyncNewStopsInfo.size(); i++) {
 byte[] byteData = (byte[]) listSyncNewStopsInfo.elementAt(i);
 
		// A fresh Builder and an InputReader over this element's bytes alone keep one element's
		// type or addressId from leaking into the next.
		ProtoSyncNewStopsInfo.Builder tmpBuilder = ProtoSyncNewStopsInfo.newBuilder();
		InputReader tmpIn = new InputReader(byteData, unknownTagHandler);

		int tmpFieldNumber = -1;
		boolean hasMore = true;
		// Reads fields until a field number of 0 or less ends the nested message. As in
		// parseFields, the content of a field number ProtoSyncNewStopsInfo does not handle is
		// read and dropped.
		while (hasMore) {
			tmpFieldNumber = getNextFieldNumber(tmpIn);
			hasMore = tmpFieldNumber > 0;
			if (hasMore && !ProtoSyncNewStopsInfo.populateBuilderWithField(tmpIn, tmpBuilder, tmpFieldNumber)) {
				tmpIn.getPreviousTagDataTypeAndReadContent();
			}
		}

                builder.addElementSyncNewStopsInfo(tmpBuilder.build());
            }
            break;
        default:
            found = false;
            break;
        }
        return found;
    }

    /**
     * Only parses started afterwards are affected. Readers already built keep the handler they
     * were constructed with.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsByIdReq parseFrom(byte[] byteArray) throws IOException {
        InputReader in = new InputReader(byteArray, unknownTagHandler);
        return parseFields(in);
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsByIdReq parseFrom(InputStream in) throws IOException {
        InputReader inputReader = new InputReader(in, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The size prefix bounds what parseFields reads, so bytes after this message in the stream are
     * left for the next read.
     */
    public static com.fenvovel.j2me.framework.protocol.ProtoSyncNewStopsByIdReq parseDelimitedFrom(InputStream in) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);

        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        InputReader inputReader = new InputReader(delimitedIn, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The Builder starts with an empty Vector, so build with no other calls yields an empty list.
     * hasSyncNewStopsInfo is set but never read.
     */
    public static class Builder {
    private Vector syncNewStopsInfo = new Vector();
    private boolean hasSyncNewStopsInfo = false;

        private Builder() {
        }

        /**
         * Replaces the list and drops earlier additions. Later addElementSyncNewStopsInfo calls go
         * into the passed Vector, and throw NullPointerException if it is null.
         */
        public Builder setSyncNewStopsInfo(Vector value) {
            if (!hasSyncNewStopsInfo) {
                hasSyncNewStopsInfo = true;
            }
            syncNewStopsInfo = value;
            return this;
        }

        public Builder addElementSyncNewStopsInfo(ProtoSyncNewStopsInfo value) {
            if (!hasSyncNewStopsInfo) {
                hasSyncNewStopsInfo = true;
            }
            syncNewStopsInfo.addElement(value);
            return this;
        }

    public ProtoSyncNewStopsByIdReq build() {
        return new ProtoSyncNewStopsByIdReq(this);
    }
    }
}
