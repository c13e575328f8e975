/*
 * Represents a location search request: an optional long bitmap plus a repeated list of
 * ProtoLocationDataPack messages, encoded and decoded through protobuf-javame. Writing sizes and
 * emits the bitmap when it is set, then always emits the list. Reading routes field 1 to the
 * bitmap and turns each field 2 occurrence into data pack messages by running
 * ProtoLocationDataPack.populateBuilderWithField over the nested bytes. The same Vector is passed
 * by reference from the builder to the built message and on to callers of getDataPack.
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

public final class ProtoLocationSearchReq extends AbstractOutputWriter {
    
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final long locationRequestBitMap;
	private static final int fieldNumberLocationRequestBitMap = 1;
	private final boolean hasLocationRequestBitMap;

	/**
	 * Has no has flag in the message: the list is always sized, written and printed, even when it
	 * holds no elements.
	 */
	private final Vector dataPack;
	private static final int fieldNumberDataPack = 2;

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder {

		private long locationRequestBitMap;
		private boolean hasLocationRequestBitMap = false;
		private Vector dataPack = new Vector();
		private boolean hasDataPack = false;

		private Builder() {
		}
		public Builder setLocationRequestBitMap(long value) {
			this.locationRequestBitMap = value;
			this.hasLocationRequestBitMap = true;
			return this;
		}

		/**
		 * Stores the given Vector itself, not a copy. Later changes to it by the caller, including
		 * addElementDataPack calls on this builder, show up in the built message.
		 */
		public Builder setDataPack(Vector valueList) {
			if(!hasDataPack) {
				this.hasDataPack = true;
			}
			this.dataPack = valueList;
			return this;
		}

		/**
		 * Appends to whichever Vector the builder currently holds, which is the caller's Vector
		 * after setDataPack. During parsing, repeated field 2 entries accumulate here in input
		 * order.
		 */
		public Builder addElementDataPack(ProtoLocationDataPack value) {
			if(!hasDataPack) {
				this.hasDataPack = true;
			}
			this.dataPack.addElement(value);
			return this;
		}

		public ProtoLocationSearchReq build() {
			return new ProtoLocationSearchReq(this);
		}
	}

	private ProtoLocationSearchReq(Builder builder) {
		this.locationRequestBitMap = builder.locationRequestBitMap;
		this.hasLocationRequestBitMap = builder.hasLocationRequestBitMap;
		// Passes the builder's Vector through unchanged, so the message and the builder share one
		// list, and adding through the builder after build also changes this message.
		this.dataPack = builder.dataPack;
	}

	public long getLocationRequestBitMap() {
		return this.locationRequestBitMap;
	}

	public boolean hasLocationRequestBitMap() {
		return hasLocationRequestBitMap;
	}
	public Vector getDataPack() {
		return this.dataPack;
	}

	public String toString() {
		String content = "";
		content += getClass().getName() + "(";

		if(hasLocationRequestBitMap) {
			content += "locationRequestBitMap = " + locationRequestBitMap + "   ";
		}
		content += "dataPack = " + dataPack + "   ";

		content += ")";
		return content;
	}

	public int computeSize() {
		int size = 0;

		if (hasLocationRequestBitMap) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberLocationRequestBitMap, locationRequestBitMap);
		}

		size += computeNestedMessageSize();

		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;
		// The second argument here must match the one given to writeList in writeFields, or the
		// computed size and the written bytes disagree.
		size += ComputeSizeUtil.computeListSize(fieldNumberDataPack, 8, dataPack);
		return size;
	}

	public void writeFields(OutputWriter outputWriter) throws IOException  {

		if (hasLocationRequestBitMap) {
			outputWriter.writeLong(fieldNumberLocationRequestBitMap, locationRequestBitMap);
		}

		outputWriter.writeList(fieldNumberDataPack, 8, dataPack);
	}

	static ProtoLocationSearchReq parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoLocationSearchReq.newBuilder();

		while(fieldNumber > 0) {
			if(!populateBuilderWithField(inputReader, builder, fieldNumber)) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(inputReader);
		}

		return builder.build();
	}

	static int getNextFieldNumber(InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {

		boolean isPopulated = true;

		switch(fieldNumber) {
			case fieldNumberLocationRequestBitMap:
				builder.setLocationRequestBitMap(inputReader.readLong(fieldNumber));
				break;
			case fieldNumberDataPack:
				// Each element comes back as the raw bytes of one nested message and is parsed on
				// its own, so three byte arrays give three data packs, appended in that order.
				Vector dataPackList = inputReader.readMessages(fieldNumber);
				byte[] dataPackBytes;

				int dataPackSize = dataPackList.size();
				for(int i = 0; i < dataPackSize; i++) {
					dataPackBytes = (byte[]) dataPackList.elementAt(i);
					ProtoLocationDataPack.Builder dataPackBuilder = ProtoLocationDataPack.newBuilder();
					// Uses this class's unknown tag handler, not the one set on
					// ProtoLocationDataPack.
					InputReader builderReader = new InputReader(dataPackBytes, unknownTagHandler);

					boolean notEndOfList = true;
					int chFN = -1;
					Object chObj = null;
					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoLocationDataPack does not
					// handle is read and dropped.
					while(notEndOfList) {
						chFN = getNextFieldNumber(builderReader);
						notEndOfList = chFN > 0;
						if (notEndOfList && !ProtoLocationDataPack.populateBuilderWithField(builderReader, dataPackBuilder, chFN)) {
							builderReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					builder.addElementDataPack(dataPackBuilder.build());
				}
				break;
			default:
				isPopulated = false;
				break;
		}

		return isPopulated;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoLocationSearchReq.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoLocationSearchReq parseFrom(byte[] data) throws IOException {
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	public static ProtoLocationSearchReq parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static ProtoLocationSearchReq parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}
}
