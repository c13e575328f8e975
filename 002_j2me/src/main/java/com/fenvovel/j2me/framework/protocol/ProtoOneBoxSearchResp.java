/*
 * Holds one search response as an immutable set of fields and converts it to and from the
 * protocol-buffer wire form through the J2ME protobuf library. Values are gathered in the nested
 * Builder, either by hand or by parseFields, and build copies them into the final fields. Reading
 * goes from parseFrom or parseDelimitedFrom into parseFields, which loops over field numbers and
 * hands each one to populateBuilderWithField. The four repeated fields are decoded element by
 * element into nested message types. computeSize and writeFields test the same has-flags, so they
 * cover the same fields, and one static unknown-tag handler is shared by every reader this class
 * creates.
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

public final class ProtoOneBoxSearchResp extends AbstractOutputWriter {

	/**
	 * Passed to every InputReader this class makes, including the readers made for nested list
	 * elements; setUnknownTagHandler replaces it only for readers created after the call.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Scalar and string values are copied, but the four Vectors are assigned by reference, so
	 * elements added to the builder after build also show up in this message.
	 */
	private ProtoOneBoxSearchResp(final Builder builder) {
		status = builder.status;
		hasStatus = builder.hasStatus;
		errorMessage = builder.errorMessage;
		hasErrorMessage = builder.hasErrorMessage;
		totalCount = builder.totalCount;
		hasTotalCount = builder.hasTotalCount;
		suggestionItem = builder.suggestionItem;
		addressItem = builder.addressItem;
		pois = builder.pois;
		sponsorPois = builder.sponsorPois;
		exactMatchStatus = builder.exactMatchStatus;
		hasExactMatchStatus = builder.hasExactMatchStatus;
		poiDetailUrl = builder.poiDetailUrl;
		hasPoiDetailUrl = builder.hasPoiDetailUrl;
	}

	/**
	 * Each scalar or string field pairs a value with a has-flag; the flag, not the value, decides
	 * whether the field is printed, sized and written, so a status of 0 set through the builder is
	 * still sent.
	 */
	private final int status;
	private static final int fieldNumberStatus = 1;
	private final boolean hasStatus;
	public int getStatus() { return status; }
	public boolean hasStatus() { return hasStatus; }

	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	public String getErrorMessage() { return errorMessage; }
	public boolean hasErrorMessage() { return hasErrorMessage; }

	private final String totalCount;
	private static final int fieldNumberTotalCount = 3;
	private final boolean hasTotalCount;
	public String getTotalCount() { return totalCount; }
	public boolean hasTotalCount() { return hasTotalCount; }

	/**
	 * Repeated fields carry no has-flag here: the getter returns the builder's Vector, which is
	 * empty unless something was added or set, and which holds ProtoSuggestionItem objects when
	 * filled by parsing.
	 */
	private final Vector suggestionItem;
	private static final int fieldNumberSuggestionItem = 4;
	public Vector getSuggestionItem() { return suggestionItem; }

	private final Vector addressItem;
	private static final int fieldNumberAddressItem = 5;
	public Vector getAddressItem() { return addressItem; }

	private final Vector pois;
	private static final int fieldNumberPois = 6;
	public Vector getPois() { return pois; }

	/**
	 * Parsed elements here are ProtoPoiDetail objects, unlike pois, whose elements are
	 * ProtoBasePoi.
	 */
	private final Vector sponsorPois;
	private static final int fieldNumberSponsorPois = 7;
	public Vector getSponsorPois() { return sponsorPois; }

	private final String exactMatchStatus;
	private static final int fieldNumberExactMatchStatus = 8;
	private final boolean hasExactMatchStatus;
	public String getExactMatchStatus() { return exactMatchStatus; }
	public boolean hasExactMatchStatus() { return hasExactMatchStatus; }

	private final String poiDetailUrl;
	private static final int fieldNumberPoiDetailUrl = 9;
	private final boolean hasPoiDetailUrl;
	public String getPoiDetailUrl() { return poiDetailUrl; }
	public boolean hasPoiDetailUrl() { return hasPoiDetailUrl; }


	/**
	 * Only flagged scalar and string fields appear, while the four lists are always printed in
	 * Vector's own text form; a flagged null string prints as null.
	 */
	public String toString() {
		String strValue = "" + getClass().getName() + "(";
		if (hasStatus) {
			strValue += "status = " + status + "   ";
		}
		if (hasErrorMessage) {
			strValue += "errorMessage = " + errorMessage + "   ";
		}
		if (hasTotalCount) {
			strValue += "totalCount = " + totalCount + "   ";
		}
			strValue += "suggestionItem = " + suggestionItem + "   ";
			strValue += "addressItem = " + addressItem + "   ";
			strValue += "pois = " + pois + "   ";
			strValue += "sponsorPois = " + sponsorPois + "   ";
		if (hasExactMatchStatus) {
			strValue += "exactMatchStatus = " + exactMatchStatus + "   ";
		}
		if (hasPoiDetailUrl) {
			strValue += "poiDetailUrl = " + poiDetailUrl + "   ";
		}
		strValue += ")";
		return strValue;
	}

	/**
	 * Adds up the encoded size of each flagged field, then the list sizes; the field order does
	 * not matter here because the result is a plain sum.
	 */
	public int computeSize() {
		int size = 0;
		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
		if (hasTotalCount) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberTotalCount, totalCount);
		}
		if (hasExactMatchStatus) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberExactMatchStatus, exactMatchStatus);
		}
		if (hasPoiDetailUrl) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberPoiDetailUrl, poiDetailUrl);
		}
		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;
		// Each list is sized in full with no flag test; its elements are the nested message
		// objects held in the Vector.
		size += ComputeSizeUtil.computeListSize(fieldNumberSuggestionItem, 8, suggestionItem);
			size += ComputeSizeUtil.computeListSize(fieldNumberAddressItem, 8, addressItem);
			size += ComputeSizeUtil.computeListSize(fieldNumberPois, 8, pois);
			size += ComputeSizeUtil.computeListSize(fieldNumberSponsorPois, 8, sponsorPois);
		return size;
	}


	/**
	 * Writes fields in ascending field number from 1 to 9, with the lists between totalCount and
	 * exactMatchStatus; a scalar or string field whose has-flag is false is left out.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}
		if (hasTotalCount) {
			output.writeString(fieldNumberTotalCount, totalCount);
		}
			output.writeList(fieldNumberSuggestionItem, 8, suggestionItem);
			output.writeList(fieldNumberAddressItem, 8, addressItem);
			output.writeList(fieldNumberPois, 8, pois);
			output.writeList(fieldNumberSponsorPois, 8, sponsorPois);
		if (hasExactMatchStatus) {
			output.writeString(fieldNumberExactMatchStatus, exactMatchStatus);
		}
		if (hasPoiDetailUrl) {
			output.writeString(fieldNumberPoiDetailUrl, poiDetailUrl);
		}
	}

	/**
	 * Reads field numbers until one is 0 or less, filling a fresh Builder. For example, fields 1,
	 * 6, 42 and then 0 set status, append the decoded pois, read and drop the content of field 42
	 * because populateBuilderWithField returns false, and stop. A scalar field seen twice keeps
	 * its last value, while repeated fields append.
	 */
	static ProtoOneBoxSearchResp parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder newBuilder = newBuilder();
		
		while (fieldNumber > 0) {
			boolean parsedObject = populateBuilderWithField(input, newBuilder, fieldNumber); // false = unknown tag
			if (!parsedObject) {
				// Consumes the unknown field's content so the next getNextFieldNumber starts at
				// the following tag; otherwise that content would be read as a tag.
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
	 * Returns true when the number is one of this message's nine fields and its value has been
	 * read into the builder; false leaves the content unread for the caller to consume.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder newBuilder, int fieldNumber) throws IOException {
		boolean parsedObject = true;
		switch (fieldNumber) {
		case fieldNumberStatus:
			newBuilder.setStatus(input.readInt(fieldNumber));
			break;
		case fieldNumberErrorMessage:
			newBuilder.setErrorMessage(input.readString(fieldNumber));
			break;
		case fieldNumberTotalCount:
			newBuilder.setTotalCount(input.readString(fieldNumber));
			break;
		case fieldNumberSuggestionItem: {
			// readMessages gives the raw bytes of each element, and each element gets its own
			// InputReader built with this class's unknown-tag handler, not the nested class's.
			Vector list = input.readMessages(fieldNumberSuggestionItem);
			for (int i = 0; i < list.size(); i++) {
				byte[] byteArray = (byte[])list.elementAt(i);
				
				ProtoSuggestionItem.Builder subBuilder = ProtoSuggestionItem.newBuilder();
				InputReader subInput = new InputReader(byteArray, unknownTagHandler);
				boolean hasMoreData = true;
				int subFieldNumber = -1;
				// Reads fields until a field number of 0 or less ends the nested message. As in
				// parseFields, the content of a field number ProtoSuggestionItem does not handle
				// is read and dropped.
				while (hasMoreData) {
					subFieldNumber = getNextFieldNumber(subInput);
					hasMoreData = subFieldNumber > 0;
					if (hasMoreData && !ProtoSuggestionItem.populateBuilderWithField(subInput, subBuilder, subFieldNumber)) {
						subInput.getPreviousTagDataTypeAndReadContent();
					}
				}
				byteArray = null;
				subInput = null;
				newBuilder.addElementSuggestionItem(subBuilder.build());
			}
			break;
		}
		case fieldNumberAddressItem: {
			// Decoded the same way as suggestion items, with each element becoming a
			// ProtoAddressItem appended in the order read.
			Vector list = input.readMessages(fieldNumberAddressItem);
			for (int i = 0; i < list.size(); i++) {
				byte[] byteArray = (byte[])list.elementAt(i);
				
				ProtoAddressItem.Builder subBuilder = ProtoAddressItem.newBuilder();
				InputReader subInput = new InputReader(byteArray, unknownTagHandler);
				boolean hasMoreData = true;
				int subFieldNumber = -1;
				while (hasMoreData) {
					subFieldNumber = getNextFieldNumber(subInput);
					hasMoreData = subFieldNumber > 0;
					if (hasMoreData && !ProtoAddressItem.populateBuilderWithField(subInput, subBuilder, subFieldNumber)) {
						subInput.getPreviousTagDataTypeAndReadContent();
					}
				}
				byteArray = null;
				subInput = null;
				newBuilder.addElementAddressItem(subBuilder.build());
			}
			break;
		}
		case fieldNumberPois: {
			Vector list = input.readMessages(fieldNumberPois);
			for (int i = 0; i < list.size(); i++) {
				byte[] byteArray = (byte[])list.elementAt(i);
				
				ProtoBasePoi.Builder subBuilder = ProtoBasePoi.newBuilder();
				InputReader subInput = new InputReader(byteArray, unknownTagHandler);
				boolean hasMoreData = true;
				int subFieldNumber = -1;
				while (hasMoreData) {
					subFieldNumber = getNextFieldNumber(subInput);
					hasMoreData = subFieldNumber > 0;
					if (hasMoreData && !ProtoBasePoi.populateBuilderWithField(subInput, subBuilder, subFieldNumber)) {
						subInput.getPreviousTagDataTypeAndReadContent();
					}
				}
				byteArray = null;
				subInput = null;
				newBuilder.addElementPois(subBuilder.build());
			}
			break;
		}
		case fieldNumberSponsorPois: {
			Vector list = input.readMessages(fieldNumberSponsorPois);
			for (int i = 0; i < list.size(); i++) {
				byte[] byteArray = (byte[])list.elementAt(i);
				
				ProtoPoiDetail.Builder subBuilder = ProtoPoiDetail.newBuilder();
				InputReader subInput = new InputReader(byteArray, unknownTagHandler);
				boolean hasMoreData = true;
				int subFieldNumber = -1;
				while (hasMoreData) {
					subFieldNumber = getNextFieldNumber(subInput);
					hasMoreData = subFieldNumber > 0;
					if (hasMoreData && !ProtoPoiDetail.populateBuilderWithField(subInput, subBuilder, subFieldNumber)) {
						subInput.getPreviousTagDataTypeAndReadContent();
					}
				}
				byteArray = null;
				subInput = null;
				newBuilder.addElementSponsorPois(subBuilder.build());
			}
			break;
		}
		case fieldNumberExactMatchStatus:
			newBuilder.setExactMatchStatus(input.readString(fieldNumber));
			break;
		case fieldNumberPoiDetailUrl:
			newBuilder.setPoiDetailUrl(input.readString(fieldNumber));
			break;
		default:
			// Any other number, such as 10, ends here, and the caller consumes its content.
			parsedObject = false; // Unknown tag
		}
		return parsedObject;
	}
	/** Set an unknown tag handler. This handler is inherited to all innerObject. */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoOneBoxSearchResp.unknownTagHandler = unknownTagHandler;
	}

	/**
	 * Decodes a whole byte array as one message; decoding stops at the first field number of 0 or
	 * less.
	 */
	public static ProtoOneBoxSearchResp parseFrom(byte[] byteArray) throws IOException {
		final InputReader input = new InputReader(byteArray, unknownTagHandler);
		ProtoOneBoxSearchResp obj = parseFields(input);
		return obj;
	}

	/**
	 * Unlike parseDelimitedFrom, no length prefix is read, and the message ends where the reader
	 * reports a field number of 0 or less.
	 */
	public static ProtoOneBoxSearchResp parseFrom(InputStream inputStream) throws IOException {
		final InputReader input = new InputReader(inputStream, unknownTagHandler);
		ProtoOneBoxSearchResp obj = parseFields(input);
		return obj;
	}

	/**
	 * Reads a size prefix from the stream, then parses through a DelimitedInputStream given that
	 * size.
	 */
	public static ProtoOneBoxSearchResp parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream input = new DelimitedInputStream(inputStream, size);
		final InputReader reader = new InputReader(input, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Each setter returns the builder for chaining and sets the matching has-flag even when given
	 * null. A builder can be built more than once, but every message it builds shares its list
	 * Vectors.
	 */
	public static class Builder {
		private Builder() { 
		}

		private int status;
		private boolean hasStatus = false;
		public Builder setStatus(int status) {
			this.status = status;
			hasStatus = true;
			return this;
		}
		private String errorMessage;
		private boolean hasErrorMessage = false;
		public Builder setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
			hasErrorMessage = true;
			return this;
		}
		private String totalCount;
		private boolean hasTotalCount = false;
		public Builder setTotalCount(String totalCount) {
			this.totalCount = totalCount;
			hasTotalCount = true;
			return this;
		}
		/**
		 * Starts as an empty Vector so addElementSuggestionItem works without a prior set; after
		 * setSuggestionItem, added elements go into the Vector the caller passed in, and passing
		 * null there makes later adds fail.
		 */
		private Vector suggestionItem = new Vector();
		/**
		 * Set by both list methods but never read by the message, whose list output does not
		 * depend on it; the other three list flags behave the same way.
		 */
		private boolean hasSuggestionItem = false;
		public Builder setSuggestionItem(Vector suggestionItem) {
			if (!hasSuggestionItem) {
				hasSuggestionItem = true;
			}
			this.suggestionItem = suggestionItem;
			return this;
		}
		public Builder addElementSuggestionItem(ProtoSuggestionItem element) {
			if (!hasSuggestionItem) {
				hasSuggestionItem = true;
			}
			suggestionItem.addElement(element);
			return this;
		}
		private Vector addressItem = new Vector();
		private boolean hasAddressItem = false;
		public Builder setAddressItem(Vector addressItem) {
			if (!hasAddressItem) {
				hasAddressItem = true;
			}
			this.addressItem = addressItem;
			return this;
		}
		public Builder addElementAddressItem(ProtoAddressItem element) {
			if (!hasAddressItem) {
				hasAddressItem = true;
			}
			addressItem.addElement(element);
			return this;
		}
		private Vector pois = new Vector();
		private boolean hasPois = false;
		public Builder setPois(Vector pois) {
			if (!hasPois) {
				hasPois = true;
			}
			this.pois = pois;
			return this;
		}
		public Builder addElementPois(ProtoBasePoi element) {
			if (!hasPois) {
				hasPois = true;
			}
			pois.addElement(element);
			return this;
		}
		private Vector sponsorPois = new Vector();
		private boolean hasSponsorPois = false;
		public Builder setSponsorPois(Vector sponsorPois) {
			if (!hasSponsorPois) {
				hasSponsorPois = true;
			}
			this.sponsorPois = sponsorPois;
			return this;
		}
		public Builder addElementSponsorPois(ProtoPoiDetail element) {
			if (!hasSponsorPois) {
				hasSponsorPois = true;
			}
			sponsorPois.addElement(element);
			return this;
		}
		private String exactMatchStatus;
		private boolean hasExactMatchStatus = false;
		public Builder setExactMatchStatus(String exactMatchStatus) {
			this.exactMatchStatus = exactMatchStatus;
			hasExactMatchStatus = true;
			return this;
		}
		private String poiDetailUrl;
		private boolean hasPoiDetailUrl = false;
		public Builder setPoiDetailUrl(String poiDetailUrl) {
			this.poiDetailUrl = poiDetailUrl;
			hasPoiDetailUrl = true;
			return this;
		}

		/**
		 * Each call makes a new message from the builder's current state.
		 */
		public ProtoOneBoxSearchResp build() {
			return new ProtoOneBoxSearchResp(this);
		}
	}

}
