/*
 * Holds three optional fields, two strings and a boolean, as an immutable message and converts it
 * to and from the protocol-buffer wire form. A Builder collects the values, either by hand or
 * through parseFields, and build fixes them in place. computeSize and writeFields test the same
 * has-flags, so they cover the same fields. Parsing starts at parseFrom or parseDelimitedFrom and
 * loops over field numbers, reading and dropping the content of any it does not know; this message
 * has no nested or repeated fields.
 */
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

public final class ProtoOpenTableInfo extends AbstractOutputWriter {

	/**
	 * Passed to each reader made in parseFrom and parseDelimitedFrom; replacing it affects only
	 * readers created afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoOpenTableInfo(final Builder builder) {
		partner = builder.partner;
		hasPartner = builder.hasPartner;
		isReservable = builder.isReservable;
		hasIsReservable = builder.hasIsReservable;
		partnerPoiId = builder.partnerPoiId;
		hasPartnerPoiId = builder.hasPartnerPoiId;
	}

	private final String partner;
	private static final int fieldNumberPartner = 1;
	private final boolean hasPartner;
	public String getPartner() { return partner; }
	public boolean hasPartner() { return hasPartner; }

	/**
	 * getIsReservable returns false both when false was set and when nothing was set; only
	 * hasIsReservable tells these apart, and it also decides whether the field is written.
	 */
	private final boolean isReservable;
	private static final int fieldNumberIsReservable = 2;
	private final boolean hasIsReservable;
	public boolean getIsReservable() { return isReservable; }
	public boolean hasIsReservable() { return hasIsReservable; }

	private final String partnerPoiId;
	private static final int fieldNumberPartnerPoiId = 3;
	private final boolean hasPartnerPoiId;
	public String getPartnerPoiId() { return partnerPoiId; }
	public boolean hasPartnerPoiId() { return hasPartnerPoiId; }

	/**
	 * Lists only fields whose has-flag is set, so a message built from an empty builder prints
	 * just the class name and the parentheses.
	 */
	public String toString() {
		String strValue = "" + getClass().getName() + "(";
		if (hasPartner) {
			strValue += "partner = " + partner + "   ";
		}
		if (hasIsReservable) {
			strValue += "isReservable = " + isReservable + "   ";
		}
		if (hasPartnerPoiId) {
			strValue += "partnerPoiId = " + partnerPoiId + "   ";
		}
		strValue += ")";
		return strValue;
	}

	public int computeSize() {
		int size = 0;
		if (hasPartner) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberPartner, partner);
		}
		if (hasIsReservable) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsReservable, isReservable);
		}
		if (hasPartnerPoiId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberPartnerPoiId, partnerPoiId);
		}
		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * Always 0, because this message has no nested message fields; computeSize still adds it.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		return size;
	}


	/**
	 * Writes fields in the order 1, 2, 3, skipping any whose has-flag is false.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasPartner) {
			output.writeString(fieldNumberPartner, partner);
		}
		if (hasIsReservable) {
			output.writeBoolean(fieldNumberIsReservable, isReservable);
		}
		if (hasPartnerPoiId) {
			output.writeString(fieldNumberPartnerPoiId, partnerPoiId);
		}
	}

	/**
	 * For example, input holding field 2, then field 7, then a field number of 0 sets
	 * isReservable, reads and drops the content of field 7, and returns a message in which only
	 * hasIsReservable is true. A field that appears twice keeps its last value.
	 */
	static ProtoOpenTableInfo parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder newBuilder = newBuilder();
		
		while (fieldNumber > 0) {
			boolean parsedObject = populateBuilderWithField(input, newBuilder, fieldNumber); // false = unknown tag
			if (!parsedObject) {
				// Skips past the unknown field's value so the next tag is read from the right
				// place.
				input.getPreviousTagDataTypeAndReadContent();
			}
			
			fieldNumber = getNextFieldNumber(input);
		}
		return newBuilder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	/**
	 * Returns false only for numbers other than 1, 2 and 3, leaving that value unread for
	 * parseFields to consume.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder newBuilder, int fieldNumber) throws IOException {
		boolean parsedObject = true;
		switch (fieldNumber) {
		case fieldNumberPartner:
			newBuilder.setPartner(input.readString(fieldNumber));
			break;
		case fieldNumberIsReservable:
			newBuilder.setIsReservable(input.readBoolean(fieldNumber));
			break;
		case fieldNumberPartnerPoiId:
			newBuilder.setPartnerPoiId(input.readString(fieldNumber));
			break;
		default:
			parsedObject = false; // Unknown tag
		}
		return parsedObject;
	}
	/** Set an unknown tag handler. This handler is inherited to all innerObject. */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoOpenTableInfo.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoOpenTableInfo parseFrom(byte[] byteArray) throws IOException {
		final InputReader input = new InputReader(byteArray, unknownTagHandler);
		ProtoOpenTableInfo obj = parseFields(input);
		return obj;
	}

	public static ProtoOpenTableInfo parseFrom(InputStream inputStream) throws IOException {
		final InputReader input = new InputReader(inputStream, unknownTagHandler);
		ProtoOpenTableInfo obj = parseFields(input);
		return obj;
	}

	/**
	 * Reads a size prefix first, unlike both parseFrom methods, and hands that size to the
	 * DelimitedInputStream the reader parses.
	 */
	public static ProtoOpenTableInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream input = new DelimitedInputStream(inputStream, size);
		final InputReader reader = new InputReader(input, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Setters mark a field present even for a null string, which then counts as set in toString,
	 * computeSize and writeFields.
	 */
	public static class Builder {
		private Builder() { 
		}

		private String partner;
		private boolean hasPartner = false;
		public Builder setPartner(String partner) {
			this.partner = partner;
			hasPartner = true;
			return this;
		}
		private boolean isReservable;
		private boolean hasIsReservable = false;
		public Builder setIsReservable(boolean isReservable) {
			this.isReservable = isReservable;
			hasIsReservable = true;
			return this;
		}
		private String partnerPoiId;
		private boolean hasPartnerPoiId = false;
		public Builder setPartnerPoiId(String partnerPoiId) {
			this.partnerPoiId = partnerPoiId;
			hasPartnerPoiId = true;
			return this;
		}

		/**
		 * Each call makes a new message from the builder's current values; because this message
		 * has only scalar and string fields, later setter calls do not change messages already
		 * built.
		 */
		public ProtoOpenTableInfo build() {
			return new ProtoOpenTableInfo(this);
		}
	}

}
