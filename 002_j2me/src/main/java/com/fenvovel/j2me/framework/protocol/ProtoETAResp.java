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
 * Response message carrying an optional status, an optional error text and a list of
 * ProtoETAResult entries.
 */
public final class ProtoETAResp extends AbstractOutputWriter {

	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final int status;
	private static final int fieldNumberStatus = 1;
	private final boolean hasStatus;
	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	/**
	 * This field has no has-flag. The list is always passed to writeList and always counted in
	 * computeNestedMessageSize.
	 */
	private final Vector etaResults;
	private static final int fieldNumberEtaResults = 3;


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
	 * @param builder builder instance.
	 */
	private ProtoETAResp(final Builder builder) {
		status = builder.status;
		hasStatus = builder.hasStatus;
		errorMessage = builder.errorMessage;
		hasErrorMessage = builder.hasErrorMessage;
		// The message keeps the builder's Vector itself. Elements added to the builder after
		// build(), or through getEtaResults(), show up in this message.
		etaResults = builder.etaResults;
	}


	/**
	 * Get status.
	 * 
	 * @return status
	 */
	public int getStatus() {
		return status;
	}


	/**
	 * Has status.
	 * 
	 * @return has status
	 */
	public boolean hasStatus() {
		return hasStatus;
	}


	/**
	 * Get errorMessage.
	 * 
	 * @return errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}


	/**
	 * Has errorMessage.
	 * 
	 * @return has errorMessage
	 */
	public boolean hasErrorMessage() {
		return hasErrorMessage;
	}


	/**
	 * Get etaResults.
	 * 
	 * @return etaResults
	 */
	public Vector getEtaResults() {
		return etaResults;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String retString = "";
		retString = retString + getClass().getName() + "(";
		if (hasStatus) {
			retString = retString + "status = " + status + "   ";
		}
		if (hasErrorMessage) {
			retString = retString + "errorMessage = " + errorMessage + "   ";
		}

		retString = retString + "etaResults = " + etaResults + "   ";

		retString = retString + ")";
		return retString;
	}


	/**
	 * {@inheritDoc}
	 */
	public int computeSize() {
		int totalSize = 0;

		if (hasStatus) {
			totalSize = totalSize + ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			totalSize = totalSize + ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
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
		int nestedMessageSize = 0;

		// The type code 8 must match the one given to writeList, or the computed size will not
		// match the bytes written.
		nestedMessageSize = nestedMessageSize + ComputeSizeUtil.computeListSize(fieldNumberEtaResults, 8, etaResults);

		return nestedMessageSize;
	}


	/**
	 * {@inheritDoc}
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException {
		if (hasStatus) {
			outputWriter.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
		}

		// The list is written whether or not results were set, using the same type code as
		// computeNestedMessageSize.
		outputWriter.writeList(fieldNumberEtaResults, 8, etaResults);
	}


	/**
	 * Read all fields from the reader, skipping unknown ones, and build the message.
	 * 
	 * @param inputReader reader to read fields from.
	 * 
	 * @return new created message.
	 */
	static ProtoETAResp parseFields(InputReader inputReader) throws IOException {
		ProtoETAResp.Builder myBuilder = newBuilder();
		int fieldNumber = getNextFieldNumber(inputReader);

		while (fieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, myBuilder, fieldNumber)) {
				// Skips the content of an unknown field so the next read starts at a tag.
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		ProtoETAResp retRpt = myBuilder.build();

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
			case fieldNumberStatus:
				builder.setStatus(inputReader.readInt(fieldNumberStatus));
				break;
			case fieldNumberErrorMessage:
				builder.setErrorMessage(inputReader.readString(fieldNumberErrorMessage));
				break;
			case fieldNumberEtaResults:

				// Each element is the raw bytes of one nested ProtoETAResult, which is parsed with
				// its own reader.
				final Vector cleRpts = inputReader.readMessages(fieldNumberEtaResults);
				for (int i = 0; i < cleRpts.size(); i++) {
					final byte[] msgBytes = (byte[]) cleRpts.elementAt(i);

					final ProtoETAResult.Builder cleBuilder = ProtoETAResult.newBuilder();

					// Nested entries use this class's handler, not the one set on ProtoETAResult.
					final InputReader cleReader = new InputReader(msgBytes, unknownTagHandler);
					int nextTag = -1;
					boolean cleDone = false;

					// Reads fields until a field number of 0 or less ends the nested
					// message. As in parseFields, the content of a field number
					// ProtoETAResult does not handle is read and dropped.
					while (!cleDone) {
						nextTag = getNextFieldNumber(cleReader);
						cleDone = nextTag <= 0;
						if (!cleDone && !ProtoETAResult.populateBuilderWithField(cleReader, cleBuilder, nextTag)) {
							cleReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					final ProtoETAResult cleRpt = cleBuilder.build();
					builder.addElementEtaResults(cleRpt);
				}
				break;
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
	public static ProtoETAResp parseFrom(final byte[] data) throws IOException {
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
	public static ProtoETAResp parseFrom(final InputStream inputStream) throws IOException {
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
	public static ProtoETAResp parseDelimitedFrom(final InputStream inputStream) throws IOException {
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		// The size prefix limits the reader to this one message, so anything after it in the
		// stream is left unread.
		final DelimitedInputStream delimInputStream = new DelimitedInputStream(inputStream, size);
		final InputReader inputReader = new InputReader(delimInputStream, unknownTagHandler);

		return parseFields(inputReader);
	}


	/**
	 * {@code Builder} class for class {@code ProtoETAResp}.
	 */
	public static class Builder {

		// do not create instance of this class directly
		private Builder() {
		}


		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;
		/**
		 * The list starts empty, so a message built without results gives an empty Vector rather
		 * than null.
		 */
		private Vector etaResults = new Vector();
		private boolean hasEtaResults = false;


		/**
		 * Set status.
		 * 
		 * @param status new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setStatus(final int status) {
			this.status = status;
			hasStatus = true;
			return this;
		}


		/**
		 * Set errorMessage.
		 * 
		 * @param errorMessage new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setErrorMessage(final String errorMessage) {
			this.errorMessage = errorMessage;
			hasErrorMessage = true;
			return this;
		}


		/**
		 * Set etaResults.
		 * 
		 * @param etaResults new value used by built message.
		 * 
		 * @return builder object.
		 */
		public Builder setEtaResults(final Vector etaResults) {
			if (!hasEtaResults) {
				this.hasEtaResults = true;
			}
			// This replaces the whole list, so results added earlier are dropped from this
			// builder.
			this.etaResults = etaResults;
			return this;
		}


		/**
		 * Add element to etaResults.
		 * 
		 * @param newElement new element to add.
		 * 
		 * @return builder object.
		 */
		public Builder addElementEtaResults(final ProtoETAResult newElement) {
			if (!hasEtaResults) {
				this.hasEtaResults = true;
			}
			etaResults.addElement(newElement);
			return this;
		}


		/**
		 * Build a message based on all field values set with builder.
		 * 
		 * @return a new generated message object
		 */
		public ProtoETAResp build() {
			return new ProtoETAResp(this);
		}
	}

}
