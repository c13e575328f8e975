package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Immutable message of five optional int fields. Build it through newBuilder(), and read it with
 * parseFrom or parseDelimitedFrom.
 */
public final class ProtoETAReqItem extends AbstractOutputWriter {

	/**
	 * One handler is shared by every parse of this class. It is read when each InputReader is
	 * created, so replacing it affects only parses started afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final int originLat;
	/**
	 * Field numbers identify each value on the wire and must match the peer's definition. They are
	 * compile-time constants so that the switch in populateBuilderWithField can use them as case
	 * labels.
	 */
	private static final int fieldNumberOriginLat = 1;
	/**
	 * A has-flag decides whether its field is sent at all. An unset field is left out, but a field
	 * set to 0 is still written.
	 */
	private final boolean hasOriginLat;
	private final int originLon;
	private static final int fieldNumberOriginLon = 2;
	private final boolean hasOriginLon;
	private final int destLat;
	private static final int fieldNumberDestLat = 3;
	private final boolean hasDestLat;
	private final int destLon;
	private static final int fieldNumberDestLon = 4;
	private final boolean hasDestLon;
	private final int routeStyle;
	private static final int fieldNumberRouteStyle = 5;
	private final boolean hasRouteStyle;


	/**
	 * Get a new message builder.
	 * 
	 * @return message builder.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}


	/**
	 * Private constructor.
	 * 
	 * @param builder Builder instance.
	 */
	private ProtoETAReqItem(final Builder builder) {
		originLat = builder.originLat;
		hasOriginLat = builder.hasOriginLat;
		originLon = builder.originLon;
		hasOriginLon = builder.hasOriginLon;
		destLat = builder.destLat;
		hasDestLat = builder.hasDestLat;
		destLon = builder.destLon;
		hasDestLon = builder.hasDestLon;
		routeStyle = builder.routeStyle;
		hasRouteStyle = builder.hasRouteStyle;
	}


	/**
	 * Get originLat.
	 * 
	 * @return originLat
	 */
	public int getOriginLat() {
		return originLat;
	}


	/**
	 * Has originLat.
	 * 
	 * @return has originLat
	 */
	public boolean hasOriginLat() {
		return hasOriginLat;
	}


	/**
	 * Get originLon.
	 * 
	 * @return originLon
	 */
	public int getOriginLon() {
		return originLon;
	}


	/**
	 * Has originLon.
	 * 
	 * @return has originLon
	 */
	public boolean hasOriginLon() {
		return hasOriginLon;
	}


	/**
	 * Get destLat.
	 * 
	 * @return destLat
	 */
	public int getDestLat() {
		return destLat;
	}


	/**
	 * Has destLat.
	 * 
	 * @return has destLat
	 */
	public boolean hasDestLat() {
		return hasDestLat;
	}


	/**
	 * Get destLon.
	 * 
	 * @return destLon
	 */
	public int getDestLon() {
		return destLon;
	}


	/**
	 * Has destLon.
	 * 
	 * @return has destLon
	 */
	public boolean hasDestLon() {
		return hasDestLon;
	}


	/**
	 * Get routeStyle.
	 * 
	 * @return routeStyle
	 */
	public int getRouteStyle() {
		return routeStyle;
	}


	/**
	 * Has routeStyle.
	 * 
	 * @return has routeStyle
	 */
	public boolean hasRouteStyle() {
		return hasRouteStyle;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String retString = "";
		retString = retString + getClass().getName() + "(";
		if (hasOriginLat) {
			retString = retString + "originLat = " + originLat + "   ";
		}
		if (hasOriginLon) {
			retString = retString + "originLon = " + originLon + "   ";
		}
		if (hasDestLat) {
			retString = retString + "destLat = " + destLat + "   ";
		}
		if (hasDestLon) {
			retString = retString + "destLon = " + destLon + "   ";
		}
		if (hasRouteStyle) {
			retString = retString + "routeStyle = " + routeStyle + "   ";
		}

		retString = retString + ")";
		return retString;
	}


	/**
	 * {@inheritDoc}
	 */
	public int computeSize() {
		// This must count exactly the fields that writeFields writes, under the same has-flag
		// checks, or a length prefix taken from it will not match the bytes written. As a varint,
		// a value of 300 in field 1 takes one tag byte plus two value bytes, so 3 bytes.
		int totalSize = 0;

		if (hasOriginLat) {
			totalSize = totalSize + ComputeSizeUtil.computeIntSize(fieldNumberOriginLat, originLat);
		}
		if (hasOriginLon) {
			totalSize = totalSize + ComputeSizeUtil.computeIntSize(fieldNumberOriginLon, originLon);
		}
		if (hasDestLat) {
			totalSize = totalSize + ComputeSizeUtil.computeIntSize(fieldNumberDestLat, destLat);
		}
		if (hasDestLon) {
			totalSize = totalSize + ComputeSizeUtil.computeIntSize(fieldNumberDestLon, destLon);
		}
		if (hasRouteStyle) {
			totalSize = totalSize + ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
		}


		totalSize = totalSize + computeNestedMessageSize();

		return totalSize;
	}


	/**
	 * Compute size of nested messages if any.
	 * 
	 * @return size of nested messages
	 */
	private int computeNestedMessageSize() {
		// This message holds no nested messages, so this part is always 0.
		final int nestedMessageSize = 0;


		return nestedMessageSize;
	}


	/**
	 * {@inheritDoc}
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException {
		// Only set fields are written, in field-number order.
		if (hasOriginLat) {
			outputWriter.writeInt(fieldNumberOriginLat, originLat);
		}
		if (hasOriginLon) {
			outputWriter.writeInt(fieldNumberOriginLon, originLon);
		}
		if (hasDestLat) {
			outputWriter.writeInt(fieldNumberDestLat, destLat);
		}
		if (hasDestLon) {
			outputWriter.writeInt(fieldNumberDestLon, destLon);
		}
		if (hasRouteStyle) {
			outputWriter.writeInt(fieldNumberRouteStyle, routeStyle);
		}
	}


	/**
	 * Read all fields from the reader, skipping unknown ones, and build the message.
	 * 
	 * @param inputReader reader to read fields from.
	 * 
	 * @return new created message.
	 */
	static ProtoETAReqItem parseFields(InputReader inputReader) throws IOException {
		ProtoETAReqItem.Builder myBuilder = newBuilder();
		// A field number of 0 or less marks the end of input and stops the loop. An empty input
		// gives a message with every has-flag false.
		int fieldNumber = getNextFieldNumber(inputReader);

		while (fieldNumber > 0) {
			// A field that appears twice in the input is set again, so its last value wins.
			if (!populateBuilderWithField(inputReader, myBuilder, fieldNumber)) {
				// The unknown field's content has not been read yet. Skipping it here makes the
				// next read start at a tag, instead of treating the value's bytes as one.
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		ProtoETAReqItem retRpt = myBuilder.build();

		return retRpt;
	}


	/**
	 * Get the number of the next field in the reader.
	 * 
	 * @param inputReader reader to read from.
	 * 
	 * @return next field number.
	 */
	static int getNextFieldNumber(InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}


	/**
	 * Read a single field into the builder.
	 * 
	 * @return false if the field number is unknown.
	 */
	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
		boolean done = true;

		switch (fieldNumber) {
			case fieldNumberOriginLat:
				builder.setOriginLat(inputReader.readInt(fieldNumberOriginLat));
				break;
			case fieldNumberOriginLon:
				builder.setOriginLon(inputReader.readInt(fieldNumberOriginLon));
				break;
			case fieldNumberDestLat:
				builder.setDestLat(inputReader.readInt(fieldNumberDestLat));
				break;
			case fieldNumberDestLon:
				builder.setDestLon(inputReader.readInt(fieldNumberDestLon));
				break;
			case fieldNumberRouteStyle:
				builder.setRouteStyle(inputReader.readInt(fieldNumberRouteStyle));
				break;
			// Returning false tells the caller that this field's content is still unread.
			default:
				done = false;
				break;
		}

		return done;
	}


	/**
	 * Set unknown tag handler.
	 * 
	 * @param newUnknownTagHandler
	 */
	public static void setUnknownTagHandler(final UnknownTagHandler newUnknownTagHandler) {
		unknownTagHandler = newUnknownTagHandler;
	}


	/**
	 * Build message from byte[].
	 * 
	 * @param data byte[] data to create message from.
	 * 
	 * @return new created message.
	 * 
	 * @throws java.io.IOException Exception occured while creating message.
	 */
	public static ProtoETAReqItem parseFrom(final byte[] data) throws IOException {
		final byte[] dataArray = data;
		final InputReader inputReader = new InputReader(dataArray, unknownTagHandler);

		return parseFields(inputReader);
	}


	/**
	 * Read message from input stream.
	 * 
	 * @param inputStream Stream to read data from.
	 * 
	 * @return Message read from input stream.
	 * 
	 * @throws java.io.IOException Exception occured while reading input stream.
	 */
	public static ProtoETAReqItem parseFrom(final InputStream inputStream) throws IOException {
		final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);

		return parseFields(inputReader);
	}


	/**
	 * Read message from DelimitedInputStream.
	 * 
	 * @param inputStream Stream to read data from.
	 * 
	 * @return Message read from input stream.
	 * 
	 * @throws java.io.IOException Exception occured while reading input stream.
	 */
	public static ProtoETAReqItem parseDelimitedFrom(final InputStream inputStream) throws IOException {
		// The size prefix limits the reader to this one message, so fields of a message that
		// follows it in the stream are left unread.
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final DelimitedInputStream delimInputStream = new DelimitedInputStream(inputStream, size);
		final InputReader inputReader = new InputReader(delimInputStream, unknownTagHandler);

		return parseFields(inputReader);
	}


	/**
	 * {@code Builder} class for class {@code ProtoETAReqItem}.
	 */
	public static class Builder {

		// do not create instance of this class directly
		private Builder() {
		}


		private int originLat;
		private boolean hasOriginLat = false;
		private int originLon;
		private boolean hasOriginLon = false;
		private int destLat;
		private boolean hasDestLat = false;
		private int destLon;
		private boolean hasDestLon = false;
		private int routeStyle;
		private boolean hasRouteStyle = false;


		/**
		 * Set originLat.
		 * 
		 * @param originLat new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setOriginLat(final int originLat) {
			this.originLat = originLat;
			hasOriginLat = true;
			return this;
		}


		/**
		 * Set originLon.
		 * 
		 * @param originLon new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setOriginLon(final int originLon) {
			this.originLon = originLon;
			hasOriginLon = true;
			return this;
		}


		/**
		 * Set destLat.
		 * 
		 * @param destLat new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setDestLat(final int destLat) {
			this.destLat = destLat;
			hasDestLat = true;
			return this;
		}


		/**
		 * Set destLon.
		 * 
		 * @param destLon new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setDestLon(final int destLon) {
			this.destLon = destLon;
			hasDestLon = true;
			return this;
		}


		/**
		 * Set routeStyle.
		 * 
		 * @param routeStyle new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setRouteStyle(final int routeStyle) {
			this.routeStyle = routeStyle;
			hasRouteStyle = true;
			return this;
		}


		/**
		 * Build a message based on all field values set with builder.
		 * 
		 * @return a new generated message object
		 */
		public ProtoETAReqItem build() {
			return new ProtoETAReqItem(this);
		}
	}

}
