/*
 * Holds a protobuf message with an optional version string as field 1 and a repeated string field,
 * contents, as field 2. Builder collects values, starting from an empty Vector for contents, and
 * build hands its fields to the private constructor. Version is serialized only when flagged,
 * while the contents list is sized and written unconditionally. Parsing runs parseFields over an
 * InputReader, dispatching each tag through populateBuilderWithField and skipping numbers it does
 * not handle.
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

public final class ProtoDsrSdpParams extends AbstractOutputWriter {
	private final String version;
	private final static int fieldNumberVersion = 1;
	private final boolean hasVersion;
	/**
	 * The constructor stores the builder's own Vector reference, so strings added through that
	 * builder after build also appear here.
	 */
	private final Vector contents;
	private final static int fieldNumberContents = 2;

	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoDsrSdpParams(final Builder builder) {
		this.version = builder.version;
		this.hasVersion = builder.hasVersion;
		this.contents = builder.contents;
	}

	public String getVersion() {
		return this.version;
	}
	public boolean hasVersion() {
		return this.hasVersion;
	}
	public Vector getContents() {
		return this.contents;
	}

	public String toString() {
		String result = "" + getClass().getName() + "(";
		if(this.hasVersion) {
			result += "version = " + this.version + "   ";
		}
		// Printed through Vector's toString whether or not any element was added, unlike version,
		// which is omitted when unset.
		result += "contents = " + this.contents + "   ";
		result += ")";
		return result;
	}

	public int computeSize() {
		int size = 0;
		if(this.hasVersion) {
			size += ComputeSizeUtil.computeStringSize(1, this.version);
		}
		// Added without any flag check, matching the writeList call in writeFields; both pass the
		// same arguments 2 and 1 so the computed size agrees with the bytes written.
		size += ComputeSizeUtil.computeListSize(2, 1, this.contents);
		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		return 0;
	}

	public void writeFields(final OutputWriter outputWriter) throws IOException {
		if(this.hasVersion) {
			outputWriter.writeString(1, this.version);
		}
		outputWriter.writeList(2, 1, this.contents);
	}

	/**
	 * Each occurrence of field 2 appends one string, so the Vector keeps wire order; a repeated
	 * version field overwrites, leaving the last one.
	 */
	static ProtoDsrSdpParams parseFields(final InputReader inputReader) throws IOException {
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

	/**
	 * Returns false for any other number so the caller discards that field's content.
	 */
	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
		switch (fieldNumber) {
			case fieldNumberVersion:
				builder.setVersion(inputReader.readString(fieldNumber));
				return true;
			case fieldNumberContents:
				builder.addElementContents(inputReader.readString(fieldNumber));
				return true;
		}

		return false;
	}

	public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
		ProtoDsrSdpParams.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoDsrSdpParams parseFrom(final byte[] buffer) throws IOException {
		return parseFields(new InputReader(buffer, unknownTagHandler));
	}

	public static ProtoDsrSdpParams parseFrom(final InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static ProtoDsrSdpParams parseDelimitedFrom(final InputStream inputStream) throws IOException {
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}

	public static class Builder {
		private String version;
		private boolean hasVersion = false;
		private Vector contents;
		private boolean hasContents = false;

		private Builder() {
			this.contents = new Vector();
		}

		public Builder setVersion(final String version) {
			this.version = version;
			this.hasVersion = true;
			return this;
		}

		/**
		 * Swaps out the Vector the builder started with, dropping strings added earlier; later
		 * addElementContents calls append to the caller's Vector.
		 */
		public Builder setContents(final Vector contents) {
			if(!this.hasContents) {
				this.hasContents = true;
			}
			this.contents = contents;
			return this;
		}

		/**
		 * Appends to whichever Vector is current, the initial empty one or the one passed to
		 * setContents.
		 */
		public Builder addElementContents(final String contents) {
			if(!this.hasContents) {
				this.hasContents = true;
			}
			this.contents.addElement(contents);
			return this;
		}

		public ProtoDsrSdpParams build() {
			return new ProtoDsrSdpParams(this);
		}
	}
}
