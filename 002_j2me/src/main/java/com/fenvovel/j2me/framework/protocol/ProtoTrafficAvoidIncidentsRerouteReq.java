/*
 * Holds one immutable protobuf request carrying a heading, a route style, a route path id,
 * segment, edge and point indices, an offset, a nested ProtoStop destination and a session id,
 * assembled through the nested Builder. Every field has a has-flag that only its Builder setter
 * turns on, and toString, computeSize and writeFields include a field only when that flag is true.
 * Decoding runs from parseFrom or parseDelimitedFrom into parseFields, which hands each field
 * number to populateBuilderWithField and reads and drops content it does not handle; the dest body
 * is decoded on a separate reader through ProtoStop's own populateBuilderWithField. The static
 * unknownTagHandler is passed to every reader this class creates.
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

public final class ProtoTrafficAvoidIncidentsRerouteReq extends AbstractOutputWriter {

	/**
	 * Static, so setUnknownTagHandler swaps it for every later parse of this class, including the
	 * reader built for each dest body.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	private final int lastKnownHeading;
	/**
	 * Wire tag numbers shared by computeSize, writeFields and the switch in
	 * populateBuilderWithField; changing one changes the encoding and stops matching data written
	 * with the old number.
	 */
	private final static int fieldNumberLastKnownHeading = 1;
	private final boolean hasLastKnownHeading;
	private final int routeStyle;
	private final static int fieldNumberRouteStyle = 2;
	private final boolean hasRouteStyle;
	private final int routePathId;
	private final static int fieldNumberRoutePathId = 3;
	private final boolean hasRoutePathId;
	private final int segmentIndex;
	private final static int fieldNumberSegmentIndex = 4;
	private final boolean hasSegmentIndex;
	private final int edgeIndex;
	private final static int fieldNumberEdgeIndex = 5;
	private final boolean hasEdgeIndex;
	private final int pointIndex;
	private final static int fieldNumberPointIndex = 6;
	private final boolean hasPointIndex;
	private final int offset;
	private final static int fieldNumberOffset = 7;
	private final boolean hasOffset;
	/**
	 * Null until setDest is called; it is dereferenced only when hasDest is true, so setDest needs
	 * a non-null stop because computeSize and writeFields then call dest.computeSize().
	 */
	private final ProtoStop dest;
	private final static int fieldNumberDest = 8;
	private final boolean hasDest;
	private final String navSessionID;
	private final static int fieldNumberNavSessionID = 9;
	private final boolean hasNavSessionID;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Copies the builder's values; dest is the same ProtoStop object the builder holds, not a
	 * copy.
	 */
	private ProtoTrafficAvoidIncidentsRerouteReq(Builder builder) {
		this.lastKnownHeading = builder.lastKnownHeading;
		this.hasLastKnownHeading = builder.hasLastKnownHeading;
		this.routeStyle = builder.routeStyle;
		this.hasRouteStyle = builder.hasRouteStyle;
		this.routePathId = builder.routePathId;
		this.hasRoutePathId = builder.hasRoutePathId;
		this.segmentIndex = builder.segmentIndex;
		this.hasSegmentIndex = builder.hasSegmentIndex;
		this.edgeIndex = builder.edgeIndex;
		this.hasEdgeIndex = builder.hasEdgeIndex;
		this.pointIndex = builder.pointIndex;
		this.hasPointIndex = builder.hasPointIndex;
		this.offset = builder.offset;
		this.hasOffset = builder.hasOffset;
		this.dest = builder.dest;
		this.hasDest = builder.hasDest;
		this.navSessionID = builder.navSessionID;
		this.hasNavSessionID = builder.hasNavSessionID;
	}

	public int getLastKnownHeading() {
		return this.lastKnownHeading;
	}

	public boolean hasLastKnownHeading() {
		return this.hasLastKnownHeading;
	}

	public int getRouteStyle() {
		return this.routeStyle;
	}

	public boolean hasRouteStyle() {
		return this.hasRouteStyle;
	}

	public int getRoutePathId() {
		return this.routePathId;
	}

	public boolean hasRoutePathId() {
		return this.hasRoutePathId;
	}

	public int getSegmentIndex() {
		return this.segmentIndex;
	}

	public boolean hasSegmentIndex() {
		return this.hasSegmentIndex;
	}

	public int getEdgeIndex() {
		return this.edgeIndex;
	}

	public boolean hasEdgeIndex() {
		return this.hasEdgeIndex;
	}

	public int getPointIndex() {
		return this.pointIndex;
	}

	public boolean hasPointIndex() {
		return this.hasPointIndex;
	}

	public int getOffset() {
		return this.offset;
	}

	public boolean hasOffset() {
		return this.hasOffset;
	}

	public ProtoStop getDest() {
		return this.dest;
	}

	public boolean hasDest() {
		return this.hasDest;
	}

	public String getNavSessionID() {
		return this.navSessionID;
	}

	public boolean hasNavSessionID() {
		return this.hasNavSessionID;
	}

	/**
	 * Lists only fields whose has-flag is set, printing dest through ProtoStop's own toString;
	 * with nothing set the result is just the class name in parentheses.
	 */
	public String toString() {
		String result = "";

		result += this.getClass().getName() + '(';

		if (hasLastKnownHeading) {
			result += "lastKnownHeading = " + lastKnownHeading + "   ";
		}

		if (hasRouteStyle) {
			result += "routeStyle = " + routeStyle + "   ";
		}

		if (hasRoutePathId) {
			result += "routePathId = " + routePathId + "   ";
		}

		if (hasSegmentIndex) {
			result += "segmentIndex = " + segmentIndex + "   ";
		}

		if (hasEdgeIndex) {
			result += "edgeIndex = " + edgeIndex + "   ";
		}

		if (hasPointIndex) {
			result += "pointIndex = " + pointIndex + "   ";
		}

		if (hasOffset) {
			result += "offset = " + offset + "   ";
		}

		if (hasDest) {
			result += "dest = " + dest + "   ";
		}

		if (hasNavSessionID) {
			result += "navSessionID = " + navSessionID + "   ";
		}


		return result + ')';
	}

	/**
	 * Sums tag-plus-value sizes of the set scalar fields and adds dest through
	 * computeNestedMessageSize; the sum counts navSessionID before dest while writeFields writes
	 * dest first, which does not change the total.
	 */
	public int computeSize() {
		int size = 0;

		if (hasLastKnownHeading) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberLastKnownHeading, lastKnownHeading);
		}

		if (hasRouteStyle) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
		}

		if (hasRoutePathId) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId);
		}

		if (hasSegmentIndex) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberSegmentIndex, segmentIndex);
		}

		if (hasEdgeIndex) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberEdgeIndex, edgeIndex);
		}

		if (hasPointIndex) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberPointIndex, pointIndex);
		}

		if (hasOffset) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberOffset, offset);
		}

		if (hasNavSessionID) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
		}


		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * computeMessageSize is given the nested body length and adds the tag and length-prefix bytes
	 * around it. dest.computeSize() runs here and again in writeFields, so dest must not change
	 * between computing a size and writing.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		if (hasDest) {
			size += ComputeSizeUtil.computeMessageSize(fieldNumberDest, dest.computeSize());
		}

		return size;
	}

	/**
	 * Emits fields in ascending tag order from 1 to 9, skipping any whose has-flag is false.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasLastKnownHeading) {
			output.writeInt(fieldNumberLastKnownHeading, lastKnownHeading);
		}

		if (hasRouteStyle) {
			output.writeInt(fieldNumberRouteStyle, routeStyle);
		}

		if (hasRoutePathId) {
			output.writeInt(fieldNumberRoutePathId, routePathId);
		}

		if (hasSegmentIndex) {
			output.writeInt(fieldNumberSegmentIndex, segmentIndex);
		}

		if (hasEdgeIndex) {
			output.writeInt(fieldNumberEdgeIndex, edgeIndex);
		}

		if (hasPointIndex) {
			output.writeInt(fieldNumberPointIndex, pointIndex);
		}

		if (hasOffset) {
			output.writeInt(fieldNumberOffset, offset);
		}

		if (hasDest) {
			// Writes tag 8 and a length prefix taken from dest.computeSize() before the body; if
			// that size differs from what dest.writeFields emits, a reader frames dest wrongly and
			// misreads the following navSessionID.
			output.writeMessage(fieldNumberDest, dest.computeSize());
			dest.writeFields(output);
		}

		if (hasNavSessionID) {
			output.writeString(fieldNumberNavSessionID, navSessionID);
		}

	}


	/**
	 * Reads tags until getNextFieldNumber returns 0 or less; a repeated tag overwrites the earlier
	 * value because every setter replaces it, so with tags 7, 7 only the second offset is kept.
	 */
	static ProtoTrafficAvoidIncidentsRerouteReq parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		while (fieldNumber > 0) {
			boolean isFieldFound = populateBuilderWithField(input, builder, fieldNumber);
			// Unknown content must still be consumed so the reader sits on the next tag; left
			// unread, its bytes would be taken as the next field number.
			if (!isFieldFound) {
				input.getPreviousTagDataTypeAndReadContent(); //Read unknown data;
			}

			fieldNumber = getNextFieldNumber(input);
		}

		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		int fieldNumber = input.getNextFieldNumber();
		return fieldNumber;
	}

	/**
	 * Returns false only for a number the switch does not handle, leaving the caller to skip its
	 * content; every other case has read its value before returning true. It is static and
	 * package-visible, the same shape this method relies on in ProtoStop.populateBuilderWithField.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean isFieldFound = true;
		switch (fieldNumber) {

			case fieldNumberLastKnownHeading:
				builder.setLastKnownHeading(input.readInt(fieldNumber));
				break;

			case fieldNumberRouteStyle:
				builder.setRouteStyle(input.readInt(fieldNumber));
				break;

			case fieldNumberRoutePathId:
				builder.setRoutePathId(input.readInt(fieldNumber));
				break;

			case fieldNumberSegmentIndex:
				builder.setSegmentIndex(input.readInt(fieldNumber));
				break;

			case fieldNumberEdgeIndex:
				builder.setEdgeIndex(input.readInt(fieldNumber));
				break;

			case fieldNumberPointIndex:
				builder.setPointIndex(input.readInt(fieldNumber));
				break;

			case fieldNumberOffset:
				builder.setOffset(input.readInt(fieldNumber));
				break;

			case fieldNumberDest:
				// Each element is the raw body of one stop as a byte array and gets its own
				// InputReader, so its field numbers are read apart from the outer stream.
				Vector messagesDest = input.readMessages(fieldNumber);
				for (int i = 0; i < messagesDest.size(); i++) {
					byte[] fieldBytes = (byte[]) messagesDest.elementAt(i);
					net.jarlehansen.protobuf.javame.input.InputReader inputSub = new net.jarlehansen.protobuf.javame.input.InputReader(fieldBytes, unknownTagHandler);
					// The parameter is reused as scratch; the method returns isFieldFound, not
					// fieldNumber, so overwriting it does not change the result.
					fieldNumber = -1;
					boolean isMessageFieldFound = true;
					ProtoStop.Builder builderSub = ProtoStop.newBuilder();
					// Reads fields until a field number of 0 or less ends the nested message.
					// As in parseFields, the content of a field number ProtoStop does not
					// handle is read and dropped.
					while (isMessageFieldFound) {
						fieldNumber = getNextFieldNumber(inputSub);
						isMessageFieldFound = fieldNumber > 0;
						if (isMessageFieldFound && !ProtoStop.populateBuilderWithField(inputSub, builderSub, fieldNumber)) {
							inputSub.getPreviousTagDataTypeAndReadContent();
						}
					}

					// These resets do not affect the stop that is stored; the next iteration
					// reassigns all four before use.
					fieldNumber = -1;
					isMessageFieldFound = true;
					inputSub = null;
					fieldBytes = null;
					// Each body builds a fresh ProtoStop and setDest replaces the previous one, so
					// when readMessages returns more than one body only the last is kept.
					builder.setDest(builderSub.build());
				}
				break;

			case fieldNumberNavSessionID:
				builder.setNavSessionID(input.readString(fieldNumber));
				break;

			default:
				isFieldFound = false;
				break;
		}

		return isFieldFound;
	}

	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		unknownTagHandler = handler;
	}

	public static ProtoTrafficAvoidIncidentsRerouteReq parseFrom(byte[] data) throws IOException {
		InputReader in = new InputReader(data, unknownTagHandler);
		return parseFields(in);
	}

	public static ProtoTrafficAvoidIncidentsRerouteReq parseFrom(InputStream is) throws IOException {
		InputReader in = new InputReader(is, unknownTagHandler);
		return parseFields(in);
	}

	/**
	 * Reads a length prefix first and limits the reader to that many bytes, so several messages
	 * can be read one after another from one stream.
	 */
	public static ProtoTrafficAvoidIncidentsRerouteReq parseDelimitedFrom(InputStream is) throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		InputReader in = new InputReader(new DelimitedInputStream(is, length), unknownTagHandler);
		return parseFields(in);
	}

	/**
	 * Each setter also turns on its has-flag, so a value equal to the default is still sent:
	 * setOffset(0) makes writeFields emit tag 7 with 0.
	 */
	public static class Builder {

		private int lastKnownHeading;
		private boolean hasLastKnownHeading = false;
		private int routeStyle;
		private boolean hasRouteStyle = false;
		private int routePathId;
		private boolean hasRoutePathId = false;
		private int segmentIndex;
		private boolean hasSegmentIndex = false;
		private int edgeIndex;
		private boolean hasEdgeIndex = false;
		private int pointIndex;
		private boolean hasPointIndex = false;
		private int offset;
		private boolean hasOffset = false;
		private ProtoStop dest;
		private boolean hasDest = false;
		private String navSessionID;
		private boolean hasNavSessionID = false;

		private Builder() {
		}

		public Builder setLastKnownHeading(int lastKnownHeading) {
			this.lastKnownHeading = lastKnownHeading;
			this.hasLastKnownHeading = true;
			return this;
		}

		public Builder setRouteStyle(int routeStyle) {
			this.routeStyle = routeStyle;
			this.hasRouteStyle = true;
			return this;
		}

		public Builder setRoutePathId(int routePathId) {
			this.routePathId = routePathId;
			this.hasRoutePathId = true;
			return this;
		}

		public Builder setSegmentIndex(int segmentIndex) {
			this.segmentIndex = segmentIndex;
			this.hasSegmentIndex = true;
			return this;
		}

		public Builder setEdgeIndex(int edgeIndex) {
			this.edgeIndex = edgeIndex;
			this.hasEdgeIndex = true;
			return this;
		}

		public Builder setPointIndex(int pointIndex) {
			this.pointIndex = pointIndex;
			this.hasPointIndex = true;
			return this;
		}

		public Builder setOffset(int offset) {
			this.offset = offset;
			this.hasOffset = true;
			return this;
		}

		public Builder setDest(ProtoStop dest) {
			this.dest = dest;
			this.hasDest = true;
			return this;
		}

		public Builder setNavSessionID(String navSessionID) {
			this.navSessionID = navSessionID;
			this.hasNavSessionID = true;
			return this;
		}

		/**
		 * May be called more than once; each request built this way shares the same dest object.
		 */
		public ProtoTrafficAvoidIncidentsRerouteReq build() {
			return new ProtoTrafficAvoidIncidentsRerouteReq(this);
		}
	}
}
