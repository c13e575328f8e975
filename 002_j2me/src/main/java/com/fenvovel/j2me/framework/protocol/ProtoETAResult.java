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
 * One ETA entry: two long ETA values and a double distance, each optional and sent only when set.
 */
public final class ProtoETAResult extends AbstractOutputWriter {

	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final long staticEta;
	private static final int fieldNumberStaticEta = 1;
	private final boolean hasStaticEta;
	private final long dynamicEta;
	private static final int fieldNumberDynamicEta = 2;
	private final boolean hasDynamicEta;
	/**
	 * distance is a double, so its encoded size does not depend on its value, unlike the varint
	 * longs.
	 */
	private final double distance;
	private static final int fieldNumberDistance = 3;
	private final boolean hasDistance;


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
	private ProtoETAResult(final Builder builder) {
		staticEta = builder.staticEta;
		hasStaticEta = builder.hasStaticEta;
		dynamicEta = builder.dynamicEta;
		hasDynamicEta = builder.hasDynamicEta;
		distance = builder.distance;
		hasDistance = builder.hasDistance;
	}


	/**
	 * Get staticEta.
	 * 
	 * @return staticEta
	 */
	public long getStaticEta() {
		return staticEta;
	}


	/**
	 * Has staticEta.
	 * 
	 * @return has staticEta
	 */
	public boolean hasStaticEta() {
		return hasStaticEta;
	}


	/**
	 * Get dynamicEta.
	 * 
	 * @return dynamicEta
	 */
	public long getDynamicEta() {
		return dynamicEta;
	}


	/**
	 * Has dynamicEta.
	 * 
	 * @return has dynamicEta
	 */
	public boolean hasDynamicEta() {
		return hasDynamicEta;
	}


	/**
	 * Get distance.
	 * 
	 * @return distance
	 */
	public double getDistance() {
		return distance;
	}


	/**
	 * Has distance.
	 * 
	 * @return has distance
	 */
	public boolean hasDistance() {
		return hasDistance;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String retString = "";
		retString = retString + getClass().getName() + "(";
		if (hasStaticEta) {
			retString = retString + "staticEta = " + staticEta + "   ";
		}
		if (hasDynamicEta) {
			retString = retString + "dynamicEta = " + dynamicEta + "   ";
		}
		if (hasDistance) {
			retString = retString + "distance = " + distance + "   ";
		}

		retString = retString + ")";
		return retString;
	}


	/**
	 * {@inheritDoc}
	 */
	public int computeSize() {
		int totalSize = 0;

		// This must count exactly the fields that writeFields writes, under the same has-flag
		// checks, or a length prefix taken from it will not match the bytes written.
		if (hasStaticEta) {
			totalSize = totalSize + ComputeSizeUtil.computeLongSize(fieldNumberStaticEta, staticEta);
		}
		if (hasDynamicEta) {
			totalSize = totalSize + ComputeSizeUtil.computeLongSize(fieldNumberDynamicEta, dynamicEta);
		}
		if (hasDistance) {
			// A double takes eight value bytes plus one tag byte for field 3, so 9 bytes whatever
			// the value.
			totalSize = totalSize + ComputeSizeUtil.computeDoubleSize(fieldNumberDistance, distance);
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
		if (hasStaticEta) {
			outputWriter.writeLong(fieldNumberStaticEta, staticEta);
		}
		if (hasDynamicEta) {
			outputWriter.writeLong(fieldNumberDynamicEta, dynamicEta);
		}
		if (hasDistance) {
			outputWriter.writeDouble(fieldNumberDistance, distance);
		}
	}


	/**
	 * Read all fields from the reader, skipping unknown ones, and build the message.
	 * 
	 * @param inputReader reader to read fields from.
	 * 
	 * @return new created message.
	 */
	static ProtoETAResult parseFields(InputReader inputReader) throws IOException {
		ProtoETAResult.Builder myBuilder = newBuilder();
		int fieldNumber = getNextFieldNumber(inputReader);

		// A field number of 0 or less ends the loop. An empty input gives a message with every
		// has-flag false.
		while (fieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, myBuilder, fieldNumber)) {
				// Skips the content of an unknown field so the next read starts at a tag.
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		ProtoETAResult retRpt = myBuilder.build();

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
			case fieldNumberStaticEta:
				// A field that appears twice in the input is set again, so its last value wins.
				builder.setStaticEta(inputReader.readLong(fieldNumberStaticEta));
				break;
			case fieldNumberDynamicEta:
				builder.setDynamicEta(inputReader.readLong(fieldNumberDynamicEta));
				break;
			case fieldNumberDistance:
				builder.setDistance(inputReader.readDouble(fieldNumberDistance));
				break;
			default:
				// This branch is also reached for a field number of 0 or less. ProtoETAResp relies
				// on this false return to stop reading a nested entry.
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
		// This handler applies only to parses started through this class. Entries nested in
		// ProtoETAResp are read with that class's handler.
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
	public static ProtoETAResult parseFrom(final byte[] data) throws IOException {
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
	public static ProtoETAResult parseFrom(final InputStream inputStream) throws IOException {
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
	public static ProtoETAResult parseDelimitedFrom(final InputStream inputStream) throws IOException {
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		// The size prefix limits the reader to this one message, so anything after it in the
		// stream is left unread.
		final DelimitedInputStream delimInputStream = new DelimitedInputStream(inputStream, size);
		final InputReader inputReader = new InputReader(delimInputStream, unknownTagHandler);

		return parseFields(inputReader);
	}


	/**
	 * {@code Builder} class for class {@code ProtoETAResult}.
	 */
	public static class Builder {

		// do not create instance of this class directly
		private Builder() {
		}


		private long staticEta;
		private boolean hasStaticEta = false;
		private long dynamicEta;
		private boolean hasDynamicEta = false;
		private double distance;
		private boolean hasDistance = false;


		/**
		 * Set staticEta.
		 * 
		 * @param staticEta new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setStaticEta(final long staticEta) {
			this.staticEta = staticEta;
			hasStaticEta = true;
			return this;
		}


		/**
		 * Set dynamicEta.
		 * 
		 * @param dynamicEta new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setDynamicEta(final long dynamicEta) {
			this.dynamicEta = dynamicEta;
			hasDynamicEta = true;
			return this;
		}


		/**
		 * Set distance.
		 * 
		 * @param distance new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setDistance(final double distance) {
			this.distance = distance;
			hasDistance = true;
			return this;
		}


		/**
		 * Build a message based on all field values set with builder.
		 * 
		 * @return a new generated message object
		 */
		public ProtoETAResult build() {
			return new ProtoETAResult(this);
		}
	}

}
