/*
 * Holds the fields of a banner ads request (category, lat and lon, address type, page index, image
 * width and height, page id, keyword and search id) as an immutable message made by the nested
 * Builder, and converts it to and from the protocol buffers wire format. Each field keeps a value,
 * a fixed field number and a has-flag, and only flagged fields are sized, written and printed. For
 * encoding, computeSize gives the byte count and writeFields emits the bytes, both driven by the
 * same flags. For decoding, parseFrom and parseDelimitedFrom create an InputReader with the
 * class's static unknown-tag handler, and parseFields fills a fresh Builder one tag at a time.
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

/**
 * Ads请求
 * @see ProtoBannerAdsResp
 */
@SuppressWarnings({"java:S116","java:S115","java:S6813","java:S1104","java:S2116","java:S1700"})
public final class ProtoBannerAdsReq extends AbstractOutputWriter { 
	// Every InputReader this class creates shares this handler. A parse method reads it when it
	// builds its reader, so replacing it later leaves readers already made unchanged.
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	// Each field is a triple: the value, its wire field number (1 to 10 here, repeated as the case
	// labels in populateBuilderWithField) and a has-flag telling whether it was set.
	private final long categoryId;
	private static final int fieldNumberCategoryId = 1;
	private final boolean hasCategoryId;
	
	private final long lat;
	private static final int fieldNumberLat = 2;
	private final boolean hasLat;
	
	private final long lon;
	private static final int fieldNumberLon = 3;
	private final boolean hasLon;
	
	private final int addressType;
	private static final int fieldNumberAddressType = 4;
	private final boolean hasAddressType;
	
	private final int pageIndex;
	private static final int fieldNumberPageIndex = 5;
	private final boolean hasPageIndex;
	
	private final int width;
	private static final int fieldNumberWidth = 6;
	private final boolean hasWidth;
	
	private final int height;
	private static final int fieldNumberHeight = 7;
	private final boolean hasHeight;
	
	private final int pageId;
	private static final int fieldNumberPageId = 8;
	private final boolean hasPageId;
	
	/**
	 * 关键字
	 */
	private final String keyWord;
	private static final int fieldNumberKeyWord = 9;
	private final boolean hasKeyWord;

	/**
	 * 搜索唯一标识id
	 */
	private final String searchId;
	private static final int fieldNumberSearchId = 10;
	private final boolean hasSearchId;
	

	// Mutable staging area for one message. No field is required, so build succeeds with nothing
	// set, and every has-method on the result then returns false.
	public static class Builder {
		private long categoryId;
		private boolean hasCategoryId = false;
		private long lat;
		private boolean hasLat = false;
		private long lon;
		private boolean hasLon = false;
		private int addressType;
		private boolean hasAddressType = false;
		private int pageIndex;
		private boolean hasPageIndex = false;
		private int width;
		private boolean hasWidth = false;
		private int height;
		private boolean hasHeight = false;
		private int pageId;
		private boolean hasPageId = false;
		private String keyWord;
		private boolean hasKeyWord = false;
		private String searchId;
		private boolean hasSearchId = false; 
		
		private Builder() { // force use of newBuilder()
		}

		/**
		 * A second call keeps only the last value. The flag is set even for 0, so an explicit 0 is
		 * encoded while an unset field is left out.
		 */
		public Builder setCategoryId(long categoryId) {
			this.categoryId = categoryId;
			this.hasCategoryId = true;
			return this;
		}

		public Builder setLat(long lat) {
			this.lat = lat;
			this.hasLat = true;
			return this;
		}

		public Builder setLon(long lon) {
			this.lon = lon;
			this.hasLon = true;
			return this;
		}

		public Builder setAddressType(int addressType) {
			this.addressType = addressType;
			this.hasAddressType = true;
			return this;
		}

		/**
		 * 当前页数
		 * @param pageIndex
		 * @return
		 */
		public Builder setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
			this.hasPageIndex = true;
			return this;
		}

		/**
		 * 图片的宽度
		 * @param width
		 * @return
		 */
		public Builder setWidth(int width) {
			this.width = width;
			this.hasWidth = true;
			return this;
		}

		/**
		 * 图片的高度
		 * @param height
		 * @return
		 */
		public Builder setHeight(int height) {
			this.height = height;
			this.hasHeight = true;
			return this;
		}

		public Builder setPageId(int pageId) {
			this.pageId = pageId;
			this.hasPageId = true;
			return this;
		}

		/**
		 * The has-flag turns true whatever string is passed, so a null argument still counts as
		 * present for computeSize, writeFields and toString.
		 */
		public Builder setKeyWord(String keyWord) {
			this.keyWord = keyWord;
			this.hasKeyWord = true;
			return this;
		}

		public Builder setSearchId(String searchId) {
			this.searchId = searchId;
			this.hasSearchId = true;
			return this;
		}
		/**
		 * Each call takes a fresh snapshot, so the builder can keep changing and be built again
		 * without altering messages already returned.
		 */
		public ProtoBannerAdsReq build() {
			@SuppressWarnings({"java:S2095","java:S1604"})
			ProtoBannerAdsReq result = new ProtoBannerAdsReq(this);
			return result;
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoBannerAdsReq(Builder builder) {
		categoryId = builder.categoryId;
		hasCategoryId = builder.hasCategoryId;
		lat = builder.lat;
		hasLat = builder.hasLat;
		lon = builder.lon;
		hasLon = builder.hasLon;
		addressType = builder.addressType;
		hasAddressType = builder.hasAddressType;
		pageIndex = builder.pageIndex;
		hasPageIndex = builder.hasPageIndex;
		width = builder.width;
		hasWidth = builder.hasWidth;
		height = builder.height;
		hasHeight = builder.hasHeight;
		pageId = builder.pageId;
		hasPageId = builder.hasPageId;
		keyWord = builder.keyWord;
		hasKeyWord = builder.hasKeyWord;
		searchId = builder.searchId;
		hasSearchId = builder.hasSearchId;
	}

	// When hasCategoryId is false this returns the default 0, so callers must check the flag to
	// tell an absent value from a real 0.
	public long getCategoryId() {
        return categoryId;
    }
	public boolean hasCategoryId() {
        return hasCategoryId;
    }

	public long getLat() {
        return lat;
    }
	public boolean hasLat() {
        return hasLat;
    }

	public long getLon() {
        return lon;
    }
	public boolean hasLon() {
        return hasLon;
    }

	public int getAddressType() {
        return addressType;
    }
	public boolean hasAddressType() {
        return hasAddressType;
    }

	public int getPageIndex() {
        return pageIndex;
    }
	public boolean hasPageIndex() {
        return hasPageIndex;
    }

	public int getWidth() {
        return width;
    }
	public boolean hasWidth() {
        return hasWidth;
    }

	public int getHeight() {
        return height;
    }
	public boolean hasHeight() {
        return hasHeight;
    }

	public int getPageId() {
        return pageId;
    }
	public boolean hasPageId() {
        return hasPageId;
    }

	public String getKeyWord() {
        return keyWord;
    }
	public boolean hasKeyWord() {
        return hasKeyWord;
    }

	public String getSearchId() {
        return searchId;
    }
	public boolean hasSearchId() {
        return hasSearchId;
    }


	// Lists present fields only, each followed by three spaces. For example, width 320 and height
	// 50 give "com.fenvovel.j2me.framework.protocol.ProtoBannerAdsReq(width = 320   height = 50
	// )".
	public String toString() {
		String output = "";
		output += getClass().getName() + "(";
		
		if (hasCategoryId) {
			output += "categoryId = " + categoryId + "   ";
		}
		if (hasLat) {
			output += "lat = " + lat + "   ";
		}
		if (hasLon) {
			output += "lon = " + lon + "   ";
		}
		if (hasAddressType) {
			output += "addressType = " + addressType + "   ";
		}
		if (hasPageIndex) {
			output += "pageIndex = " + pageIndex + "   ";
		}
		if (hasWidth) {
			output += "width = " + width + "   ";
		}
		if (hasHeight) {
			output += "height = " + height + "   ";
		}
		if (hasPageId) {
			output += "pageId = " + pageId + "   ";
		}
		if (hasKeyWord) {
			output += "keyWord = " + keyWord + "   ";
		}
		if (hasSearchId) {
			output += "searchId = " + searchId + "   ";
		}
		output += ")";

		return output;
	}


	// Adds tag plus value size for each present field. For example, width 320 alone gives 3 bytes:
	// one tag byte for field 6 and two varint bytes for 320. The total must match what writeFields
	// writes, which holds only while both use the same flags, field numbers and types.
	public int computeSize() {
		int size = 0;
		
		if (hasCategoryId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberCategoryId, categoryId);
		}
		if (hasLat) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberLat, lat);
		}
		if (hasLon) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberLon, lon);
		}
		if (hasAddressType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberAddressType, addressType);
		}
		if (hasPageIndex) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberPageIndex, pageIndex);
		}
		if (hasWidth) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberWidth, width);
		}
		if (hasHeight) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberHeight, height);
		}
		if (hasPageId) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberPageId, pageId);
		}
		if (hasKeyWord) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberKeyWord, keyWord);
		}
		if (hasSearchId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberSearchId, searchId);
		}
		size += computeNestedMessageSize();
		
		return size;
	}
	
	// No field of this message is itself a message, so nothing is added and the result is always
	// 0.
	private int computeNestedMessageSize() {
		int size = 0;
		
		
		return size;
	}


	// Writes present fields in ascending field-number order, using the same type per field that
	// computeSize measured and populateBuilderWithField reads back. Changing one of the three
	// alone would make the size, the bytes and the decoding disagree.
	public void writeFields(OutputWriter output) throws IOException {
		
		if (hasCategoryId) {
			output.writeLong(fieldNumberCategoryId, categoryId);
		}
		if (hasLat) {
			output.writeLong(fieldNumberLat, lat);
		}
		if (hasLon) {
			output.writeLong(fieldNumberLon, lon);
		}
		if (hasAddressType) {
			output.writeInt(fieldNumberAddressType, addressType);
		}
		if (hasPageIndex) {
			output.writeInt(fieldNumberPageIndex, pageIndex);
		}
		if (hasWidth) {
			output.writeInt(fieldNumberWidth, width);
		}
		if (hasHeight) {
			output.writeInt(fieldNumberHeight, height);
		}
		if (hasPageId) {
			output.writeInt(fieldNumberPageId, pageId);
		}
		if (hasKeyWord) {
			output.writeString(fieldNumberKeyWord, keyWord);
		}
		if (hasSearchId) {
			output.writeString(fieldNumberSearchId, searchId);
		}
		
	}

	// Reads tags until getNextFieldNumber returns 0 or less. All fields go into one Builder, so a
	// field seen twice keeps its last value, and input with no fields yields a message with
	// nothing set.
	static ProtoBannerAdsReq parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();
		while (fieldNumber > 0) {
			boolean isKnownField = populateBuilderWithField(input, builder, fieldNumber);
			if (!isKnownField) {
				// Consumes the unknown field's content, so that the next getNextFieldNumber call
				// starts at a tag and not inside that field's data.
				input.getPreviousTagDataTypeAndReadContent();
			}
			
			fieldNumber = getNextFieldNumber(input);
		}
		
		ProtoBannerAdsReq result = builder.build();
		return result;
	}
	
	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	
	// Maps each field number to the read call for its declared type and to the matching setter.
	// Any number outside 1 to 10 returns false so that parseFields skips it.
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean isKnownField = true;
		switch (fieldNumber) {
		case 1: 
			builder.setCategoryId(input.readLong(fieldNumber));
			break;

		case 2: 
			builder.setLat(input.readLong(fieldNumber));
			break;

		case 3: 
			builder.setLon(input.readLong(fieldNumber));
			break;

		case 4: 
			builder.setAddressType(input.readInt(fieldNumber));
			break;

		case 5: 
			builder.setPageIndex(input.readInt(fieldNumber));
			break;

		case 6: 
			builder.setWidth(input.readInt(fieldNumber));
			break;

		case 7: 
			builder.setHeight(input.readInt(fieldNumber));
			break;

		case 8: 
			builder.setPageId(input.readInt(fieldNumber));
			break;

		case 9: 
			builder.setKeyWord(input.readString(fieldNumber));
			break;

		case 10: 
			builder.setSearchId(input.readString(fieldNumber));
			break;

		default: 
			isKnownField = false;
			break;
		}
		return isKnownField;
	}

	// Replaces the handler only for later parses of this class; ProtoBannerAdsResp keeps its own
	// separate static handler.
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		ProtoBannerAdsReq.unknownTagHandler = handler;
	}
	
	// Treats the whole array as one message with no length prefix, as the stream overload below
	// does for a stream.
	public static ProtoBannerAdsReq parseFrom(byte[] bytes) throws IOException {
		InputReader input = new InputReader(bytes, unknownTagHandler);
		return parseFields(input);
	}
	
	public static ProtoBannerAdsReq parseFrom(InputStream inputStream) throws IOException {
		InputReader input = new InputReader(inputStream, unknownTagHandler);
		return parseFields(input);
	}
	
	// Reads a length prefix first, then limits the reader to that many bytes, so parsing stops at
	// this message's end even when more data follows on the stream.
	public static ProtoBannerAdsReq parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return parseFields(input);
	}

}
