/*
 * Holds a protobuf message with an optional int routePathId as field 1 and a repeated field of
 * nested ProtoSegmentAudio messages as field 2. Builder gathers the values, and build passes them
 * to the private constructor. computeSize adds the routePathId size to computeNestedMessageSize,
 * which sizes the segment list, and writeFields emits the same two parts. When parsing,
 * readMessages yields raw bytes for the nested messages; each is decoded by its own InputReader
 * through ProtoSegmentAudio's populateBuilderWithField and appended in order.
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

public final class ProtoDynamicAudio extends AbstractOutputWriter {
	private final int routePathId;
	private final static int fieldNumberRoutePathId = 1;
	private final boolean hasRoutePathId;
	/**
	 * Elements are ProtoSegmentAudio objects, as the inline type comment notes, since Vector here
	 * carries no type parameter.
	 */
	private final Vector /*<ProtoSegmentAudio>*/ segmentAudios;
	private final static int fieldNumberSegmentAudios = 2;

	/**
	 * Also passed to the readers that decode nested segments, so it governs unknown tags inside
	 * them as well.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoDynamicAudio(final Builder builder) {
		this.routePathId = builder.routePathId;
		this.hasRoutePathId = builder.hasRoutePathId;
		// Stores the builder's Vector reference, so segments added to that builder after build
		// show up in this message.
		this.segmentAudios = builder.segmentAudios;
	}

	public int getRoutePathId() {
		return this.routePathId;
	}
	public boolean hasRoutePathId() {
		return this.hasRoutePathId;
	}
	public Vector/*<ProtoSegmentAudio>*/ getSegmentAudios() {
		return this.segmentAudios;
	}

	public String toString() {
		String result = "" + getClass().getName() + "(";
		if(this.hasRoutePathId) {
			result += "routePathId = " + this.routePathId + "   ";
		}
		result += "segmentAudios = " + this.segmentAudios + "   ";
		result += ")";
		return result;
	}

	public int computeSize() {
		int size = 0;
		if(this.hasRoutePathId) {
			size += ComputeSizeUtil.computeIntSize(1, this.routePathId);
		}
		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;
		// The segment list is the only nested part; its arguments 2 and 8 match the writeList call
		// so size and output agree.
		size += ComputeSizeUtil.computeListSize(2, 8, this.segmentAudios);
		return size;
	}

	public void writeFields(final OutputWriter outputWriter) throws IOException {
		if(this.hasRoutePathId) {
			outputWriter.writeInt(1, this.routePathId);
		}
		// Written whether or not the builder ever added a segment, so an empty list takes the same
		// path.
		outputWriter.writeList(2, 8, this.segmentAudios);
	}

	static ProtoDynamicAudio parseFields(final InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		final Builder builder = newBuilder();

		while (fieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(inputReader);
		}

		return builder.build();
	}

	static int getNextFieldNumber(final InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
		switch (fieldNumber) {
			case fieldNumberRoutePathId:
				builder.setRoutePathId(inputReader.readInt(fieldNumber));
				return true;
			case fieldNumberSegmentAudios:
				// Each element of the returned Vector is cast to a byte array and decoded as one
				// separate segment message.
				final Vector vector2 = inputReader.readMessages(fieldNumber);
				for(int i = 0; i < vector2.size(); i++) {
					final byte[] b = (byte[]) vector2.elementAt(i);
					final ProtoSegmentAudio.Builder b2 = ProtoSegmentAudio.newBuilder();
					// Takes this class's handler, not one set through ProtoSegmentAudio, so
					// setUnknownTagHandler here controls nested parsing too.
					final InputReader inputReader2 = new InputReader(b, unknownTagHandler);
					final int fieldNumber2 = -1;
					final Object handler2 = null;
					final Object handlers2 = null;
					boolean moreToParse = true;
					// Reads fields until a field number of 0 or less ends the nested
					// message. As in parseFields, the content of a field number
					// ProtoSegmentAudio does not handle is read and dropped.
					while(moreToParse) {
						int nestedTag = getNextFieldNumber(inputReader2);
						moreToParse = nestedTag > 0;
						if (moreToParse && !ProtoSegmentAudio.populateBuilderWithField(inputReader2, b2, nestedTag)) {
							inputReader2.getPreviousTagDataTypeAndReadContent();
						}
					}
					// Appended once its own fields are exhausted, so segments keep the order in
					// which their bytes arrived.
					builder.addElementSegmentAudios(b2.build());
				}

				return true;
		}

		return false;
	}

	public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
		ProtoDynamicAudio.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoDynamicAudio parseFrom(final byte[] buffer) throws IOException {
		return parseFields(new InputReader(buffer, unknownTagHandler));
	}

	public static ProtoDynamicAudio parseFrom(final InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static ProtoDynamicAudio parseDelimitedFrom(final InputStream inputStream) throws IOException {
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}

	public static class Builder {
		private int routePathId;
		private boolean hasRoutePathId = false;
		private Vector /*<ProtoSegmentAudio>*/ segmentAudios;
		private boolean hasSegmentAudios = false;

		private Builder() {
			this.segmentAudios = new Vector();
		}

		public Builder setRoutePathId(final int routePathId) {
			this.routePathId = routePathId;
			this.hasRoutePathId = true;
			return this;
		}

		/**
		 * Replaces the builder's Vector, dropping segments added earlier; addElementSegmentAudios
		 * then appends to the caller's Vector.
		 */
		public Builder setSegmentAudios(final Vector /*<ProtoSegmentAudio>*/ segmentAudios) {
			if(!this.hasSegmentAudios) {
				this.hasSegmentAudios = true;
			}
			this.segmentAudios = segmentAudios;
			return this;
		}

		/**
		 * Appends to whichever Vector is current, the initial empty one or one passed to
		 * setSegmentAudios.
		 */
		public Builder addElementSegmentAudios(final ProtoSegmentAudio segmentAudios) {
			if(!this.hasSegmentAudios) {
				this.hasSegmentAudios = true;
			}
			this.segmentAudios.addElement(segmentAudios);
			return this;
		}

		public ProtoDynamicAudio build() {
			return new ProtoDynamicAudio(this);
		}
	}
}
