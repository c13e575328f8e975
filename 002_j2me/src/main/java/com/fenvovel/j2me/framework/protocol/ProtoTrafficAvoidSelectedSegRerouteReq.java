/*
 * Builds, encodes and decodes a protobuf-style request holding seven optional int fields, a
 * repeated list of string edge ids and an optional string session id. Callers chain setters on a
 * Builder, and build() copies each value and its presence flag into the message's final fields.
 * computeSize and writeFields emit each scalar field only when its has-flag is set, while the edge
 * id list is always passed to the size and write calls. Parsing wraps bytes or a stream in an
 * InputReader. parseFields then reads field numbers one by one, routes each to
 * populateBuilderWithField, and builds the message when the numbers run out.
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
 * message definition for traffic Avoid selected segment reroute
 */
public final class ProtoTrafficAvoidSelectedSegRerouteReq extends AbstractOutputWriter { 
	/**
	 * Shared by every parseFrom and parseDelimitedFrom call; each parse builds its InputReader
	 * with whatever handler is stored here at that moment.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance(); 

	public static class Builder { 
		private Builder() {} 
		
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
		/**
		 * Starts as an empty Vector so addElementAvoidEdgeIds can append without a prior
		 * setAvoidEdgeIds call.
		 */
		private Vector avoidEdgeIds = new Vector();	// of String
		private boolean hasAvoidEdgeIds = false;
		private String navSessionID;
		private boolean hasNavSessionID = false;

		public Builder setLastKnownHeading( int lastKnownHeading ) {
			this.lastKnownHeading = lastKnownHeading;
			this.hasLastKnownHeading = true;
			return this;
		}
		public Builder setRouteStyle( int routeStyle ) {
			this.routeStyle = routeStyle;
			this.hasRouteStyle = true;
			return this;
		}
		public Builder setRoutePathId( int routePathId ) {
			this.routePathId = routePathId;
			this.hasRoutePathId = true;
			return this;
		}
		public Builder setSegmentIndex( int segmentIndex ) {
			this.segmentIndex = segmentIndex;
			this.hasSegmentIndex = true;
			return this;
		}
		public Builder setEdgeIndex( int edgeIndex ) {
			this.edgeIndex = edgeIndex;
			this.hasEdgeIndex = true;
			return this;
		}
		public Builder setPointIndex( int pointIndex ) {
			this.pointIndex = pointIndex;
			this.hasPointIndex = true;
			return this;
		}
		public Builder setOffset( int offset ) {
			this.offset = offset;
			this.hasOffset = true;
			return this;
		}
		/**
		 * Replaces the Vector rather than copying into it, so elements added earlier are dropped
		 * and later addElementAvoidEdgeIds calls append to the caller's own Vector.
		 */
		public Builder setAvoidEdgeIds(Vector avoidEdgeIds) {
			if (!this.hasAvoidEdgeIds) {
				this.hasAvoidEdgeIds = true;
			}
			this.avoidEdgeIds = avoidEdgeIds;
			return this;
		}
		/**
		 * Used by the parser once per field-8 tag, so repeated tags accumulate in arrival order.
		 */
		public Builder addElementAvoidEdgeIds( String elementAvoidEdgeIds ) {
			if (!this.hasAvoidEdgeIds) {
				this.hasAvoidEdgeIds = true;
			}
			this.avoidEdgeIds.addElement(elementAvoidEdgeIds);
			return this;
		}
		public Builder setNavSessionID(String navSessionID) {
			this.navSessionID = navSessionID;
			this.hasNavSessionID = true;
			return this;
		}
		/**
		 * The message keeps the same Vector object as the builder, so adding edge ids through this
		 * builder after build() also changes that message's list.
		 */
		public ProtoTrafficAvoidSelectedSegRerouteReq build() {
			return new ProtoTrafficAvoidSelectedSegRerouteReq(this);
		}
	}
	
	public static Builder newBuilder() {
		return new Builder();
	}
	/**
	 * Unset int fields arrive as 0 with their flag false, so a reader must check hasX() to tell
	 * "absent" from an explicit 0.
	 */
	private ProtoTrafficAvoidSelectedSegRerouteReq(Builder builder) { 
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
		this.avoidEdgeIds = builder.avoidEdgeIds;
		this.navSessionID = builder.navSessionID;
		this.hasNavSessionID = builder.hasNavSessionID;
	}
	
	private final int lastKnownHeading;
	/**
	 * Each fieldNumber constant is the wire tag used by computeSize, writeFields and the switch in
	 * populateBuilderWithField; changing one breaks decoding of data already encoded with the old
	 * number.
	 */
	private final static int fieldNumberLastKnownHeading = 1;
	private final boolean hasLastKnownHeading;
	public int getLastKnownHeading() {
		return lastKnownHeading;
	}
	public boolean hasLastKnownHeading() {
		return hasLastKnownHeading;
	}
	private final int routeStyle;
	private final static int fieldNumberRouteStyle = 2;
	private final boolean hasRouteStyle;
	public int getRouteStyle() {
		return routeStyle;
	}
	public boolean hasRouteStyle() {
		return hasRouteStyle;
	}
	private final int routePathId;
	private final static int fieldNumberRoutePathId = 3;
	private final boolean hasRoutePathId;
	public int getRoutePathId() {
		return routePathId;
	}
	public boolean hasRoutePathId() {
		return hasRoutePathId;
	}
	private final int segmentIndex;
	private final static int fieldNumberSegmentIndex = 4;
	private final boolean hasSegmentIndex;
	public int getSegmentIndex() {
		return segmentIndex;
	}
	public boolean hasSegmentIndex() {
		return hasSegmentIndex;
	}
	private final int edgeIndex;
	private final static int fieldNumberEdgeIndex = 5;
	private final boolean hasEdgeIndex;
	public int getEdgeIndex() {
		return edgeIndex;
	}
	public boolean hasEdgeIndex() {
		return hasEdgeIndex;
	}
	private final int pointIndex;
	private final static int fieldNumberPointIndex = 6;
	private final boolean hasPointIndex;
	public int getPointIndex() {
		return pointIndex;
	}
	public boolean hasPointIndex() {
		return hasPointIndex;
	}
	private final int offset;
	private final static int fieldNumberOffset = 7;
	private final boolean hasOffset;
	public int getOffset() {
		return offset;
	}
	public boolean hasOffset() {
		return hasOffset;
	}
	private final Vector avoidEdgeIds;	// of String
	private final static int fieldNumberAvoidEdgeIds = 8;
	/**
	 * Has no presence flag; an empty Vector stands for "no edge ids".
	 */
	public Vector getAvoidEdgeIds() {
		return avoidEdgeIds;
	}
	private final String navSessionID;
	private final static int fieldNumberNavSessionID = 9;
	private final boolean hasNavSessionID;
	public String getNavSessionID() {
		return navSessionID;
	}
	public boolean hasNavSessionID() {
		return hasNavSessionID;
	}
    /**
     * Prints only scalar fields whose flag is set, but always prints the list through
     * Vector.toString; with only heading 90 set the result ends "(lastKnownHeading = 90
     * avoidEdgeIds = []   )".
     */
    public String toString() {
        String retVal = "";
        retVal += ((Object)this).getClass().getName() + "(";
		if (hasLastKnownHeading) {
			retVal += "lastKnownHeading = " + lastKnownHeading + "   ";
		}
		if (hasRouteStyle) {
			retVal += "routeStyle = " + routeStyle + "   ";
		}
		if (hasRoutePathId) {
			retVal += "routePathId = " + routePathId + "   ";
		}
		if (hasSegmentIndex) {
			retVal += "segmentIndex = " + segmentIndex + "   ";
		}
		if (hasEdgeIndex) {
			retVal += "edgeIndex = " + edgeIndex + "   ";
		}
		if (hasPointIndex) {
			retVal += "pointIndex = " + pointIndex + "   ";
		}
		if (hasOffset) {
			retVal += "offset = " + offset + "   ";
		}
		retVal += "avoidEdgeIds = " + avoidEdgeIds + "   ";
		if (hasNavSessionID) {
			retVal += "navSessionID = " + navSessionID + "   ";
		}
        return retVal + ")"; 
    }
	/**
	 * Must add exactly the fields writeFields emits under the same conditions, since the size is
	 * what gets reported for the encoded bytes; a set int contributes tag plus varint size, and
	 * the list adds one entry per element.
	 */
	public int computeSize() { 
		int serializedSize = 0; 
		if (hasLastKnownHeading) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberLastKnownHeading, lastKnownHeading); 
		} 
		if (hasRouteStyle) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle); 
		} 
		if (hasRoutePathId) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId); 
		} 
		if (hasSegmentIndex) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberSegmentIndex, segmentIndex); 
		} 
		if (hasEdgeIndex) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberEdgeIndex, edgeIndex); 
		} 
		if (hasPointIndex) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberPointIndex, pointIndex); 
		} 
		if (hasOffset) { 
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberOffset, offset); 
		} 
		// Passes the same list type code 1 as writeList in writeFields, so both calls treat the
		// elements the same way.
		serializedSize += ComputeSizeUtil.computeListSize(fieldNumberAvoidEdgeIds, 1, avoidEdgeIds);  
		if (hasNavSessionID) { 
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID); 
		} 
		serializedSize += computeNestedMessageSize();
		return serializedSize; 
	} 
   	 
	/**
	 * Always 0 because none of this message's fields is a nested message.
	 */
	private int computeNestedMessageSize() { 
		int serializedSize = 0; 
		return serializedSize; 
	} 
   	 
	/**
	 * Writes fields in ascending tag order 1 to 9, and skips any scalar field whose has-flag is
	 * false.
	 */
	public void writeFields(OutputWriter writer) throws IOException { 
		if (hasLastKnownHeading) { 
			writer.writeInt(fieldNumberLastKnownHeading, lastKnownHeading); 
		} 
		if (hasRouteStyle) { 
			writer.writeInt(fieldNumberRouteStyle, routeStyle); 
		} 
		if (hasRoutePathId) { 
			writer.writeInt(fieldNumberRoutePathId, routePathId); 
		} 
		if (hasSegmentIndex) { 
			writer.writeInt(fieldNumberSegmentIndex, segmentIndex); 
		} 
		if (hasEdgeIndex) { 
			writer.writeInt(fieldNumberEdgeIndex, edgeIndex); 
		} 
		if (hasPointIndex) { 
			writer.writeInt(fieldNumberPointIndex, pointIndex); 
		} 
		if (hasOffset) { 
			writer.writeInt(fieldNumberOffset, offset); 
		} 
		// Written unconditionally; an empty Vector contributes no elements.
		writer.writeList(fieldNumberAvoidEdgeIds, 1, avoidEdgeIds); 
		if (hasNavSessionID) { 
			writer.writeString(fieldNumberNavSessionID, navSessionID); 
		} 
	} 
   	 
	/**
	 * A field number of 0 or less from the reader ends the loop. For example, input tagged 2, 8
	 * "a", 8 "b", 99 sets routeStyle, collects ["a", "b"] and then skips tag 99.
	 */
	static ProtoTrafficAvoidSelectedSegRerouteReq parseFields(InputReader reader) throws IOException { 
		int fieldNumber = getNextFieldNumber(reader); 
		Builder builder = newBuilder(); 
		while (fieldNumber > 0) { 
			// For an unrecognised tag nothing was read yet, so its content is consumed here using
			// the tag's data type; otherwise the next getNextFieldNumber would start inside that
			// content.
			if (!populateBuilderWithField(reader, builder, fieldNumber)) {
				reader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(reader);
		}
		return builder.build();
	}
   	 
	static int getNextFieldNumber(InputReader reader) throws IOException { 
		return reader.getNextFieldNumber();
	}
   	 
   	 
	/**
	 * Returns true when the field was read into the builder. A repeated scalar tag overwrites the
	 * earlier value, so the last one wins, while field 8 appends.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {  	
		boolean retVal = true;
		switch (fieldNumber) { 
			case fieldNumberLastKnownHeading: 
				builder.setLastKnownHeading(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberRouteStyle: 
				builder.setRouteStyle(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberRoutePathId: 
				builder.setRoutePathId(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberSegmentIndex: 
				builder.setSegmentIndex(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberEdgeIndex: 
				builder.setEdgeIndex(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberPointIndex: 
				builder.setPointIndex(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberOffset: 
				builder.setOffset(reader.readInt(fieldNumber)); 
				break;
			case fieldNumberAvoidEdgeIds: 
				builder.addElementAvoidEdgeIds(reader.readString(fieldNumber)); 
				break;
			case fieldNumberNavSessionID: 
				builder.setNavSessionID(reader.readString(fieldNumber)); 
				break;
            // Leaves the field's content unread so parseFields can skip it.
            default:
				retVal = false;
				break;
		}
		return retVal;
	}
   	 
	/**
	 * Changes the handler for all later parses of this message type, not just one call.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler customUnknownTagHandler) {
		ProtoTrafficAvoidSelectedSegRerouteReq.unknownTagHandler = customUnknownTagHandler;
	} 

    /**
     * Parses the whole array as a single message with no length prefix.
     */
    public static ProtoTrafficAvoidSelectedSegRerouteReq parseFrom(byte[] data) throws IOException { 
		return parseFields(new InputReader(data, unknownTagHandler));
	}

    /**
     * Reads fields from the stream until the reader reports no further field number.
     */
    public static ProtoTrafficAvoidSelectedSegRerouteReq parseFrom(InputStream inputStream) throws IOException { 
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

    /**
     * First reads a length prefix from the stream, then limits the reader to that many bytes, so
     * the bytes after this message stay in the stream for the next call.
     */
    public static ProtoTrafficAvoidSelectedSegRerouteReq parseDelimitedFrom(InputStream inputStream) throws IOException { 
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}

}
