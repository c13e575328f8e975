/*
 * Holds a banner ads response (status, error message, image height and width, click url, image
 * url, raw image bytes and ads page url) as an immutable message made by the nested Builder, and
 * converts it to and from the protocol buffers wire format. Every field carries a value, a fixed
 * field number and a has-flag, and only flagged fields are counted, written, printed or reported
 * as present. computeSize and writeFields serve encoding from the same flags. parseFrom and
 * parseDelimitedFrom create an InputReader with the class's static unknown-tag handler and pass it
 * to parseFields, which fills a new Builder one tag at a time.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * @see ProtoBannerAdsReq
 */
@SuppressWarnings({"java:S116","java:S115","java:S6813","java:S1104","java:S2116","java:S1700"})
public final class ProtoBannerAdsResp extends AbstractOutputWriter { 
	
		
	// One handler serves every parse of this class, separate from the request class's handler. It
	// is passed to each new InputReader when a parse method starts.
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	private final int status;
	private static final int fieldNumberStatus = 1;
	private final boolean hasStatus;
	
	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	
	private final int imageHeight;
	private static final int fieldNumberImageHeight = 3;
	private final boolean hasImageHeight;
	
	private final int imageWidth;
	private static final int fieldNumberImageWidth = 4;
	private final boolean hasImageWidth;

	/**
	 * 当用户点击Ads图片，跳转url
	 */
	private final String clickUrl;
	private static final int fieldNumberClickUrl = 5;
	private final boolean hasClickUrl;

	/**
	 * 获取Ads图片url地址
	 */
	private final String imageUrl;
	private static final int fieldNumberImageUrl = 6;
	private final boolean hasImageUrl;

	// Image bytes carried inline as a length-delimited ByteString in field 7, next to the image
	// url in field 6. Their flags are independent, so either, both or neither may be present.
	private final ByteString imgData;
	private static final int fieldNumberImgData = 7;
	private final boolean hasImgData;

	/**
	 * 点击Ads跳转后的Ads图片页面url
	 */
	private final String adsPageUrl;
	private static final int fieldNumberAdsPageUrl = 8;
	private final boolean hasAdsPageUrl;

	

	// No field is required. An empty build gives a message whose has-methods all return false and
	// whose getters return 0 or null.
	public static class Builder {
		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;
		private int imageHeight;
		private boolean hasImageHeight = false;
		private int imageWidth;
		private boolean hasImageWidth = false;
		private String clickUrl;
		private boolean hasClickUrl = false;
		private String imageUrl;
		private boolean hasImageUrl = false;
		private ByteString imgData;
		private boolean hasImgData = false;
		private String adsPageUrl;
		private boolean hasAdsPageUrl = false; 
		
		private Builder() { // force use of newBuilder()
		}

		/**
		 * The flag is set for any value, including 0. An explicit status 0 is therefore encoded as
		 * two bytes, tag and value, while an unset status is omitted.
		 */
		public Builder setStatus(int status) {
			this.status = status;
			this.hasStatus = true;
			return this;
		}

		public Builder setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
			this.hasErrorMessage = true;
			return this;
		}

		public Builder setImageHeight(int imageHeight) {
			this.imageHeight = imageHeight;
			this.hasImageHeight = true;
			return this;
		}

		public Builder setImageWidth(int imageWidth) {
			this.imageWidth = imageWidth;
			this.hasImageWidth = true;
			return this;
		}

		/**
		 * 当用户点击Ads图片，跳转的url
		 * @param clickUrl
		 * @return
		 */
		public Builder setClickUrl(String clickUrl) {
			this.clickUrl = clickUrl;
			this.hasClickUrl = true;
			return this;
		}

		public Builder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			this.hasImageUrl = true;
			return this;
		}

		/**
		 * The ByteString reference is stored as given, and the flag turns true even for null.
		 */
		public Builder setImgData(ByteString imgData) {
			this.imgData = imgData;
			this.hasImgData = true;
			return this;
		}

		public Builder setAdsPageUrl(String adsPageUrl) {
			this.adsPageUrl = adsPageUrl;
			this.hasAdsPageUrl = true;
			return this;
		}
		/**
		 * Each call yields a new message from the current builder state, and later setter calls
		 * leave messages already built unchanged.
		 */
		public ProtoBannerAdsResp build() {
			@SuppressWarnings({"java:S2095","java:S1604"})
			ProtoBannerAdsResp result = new ProtoBannerAdsResp(this);
			return result;
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoBannerAdsResp(Builder builder) {
		status = builder.status;
		hasStatus = builder.hasStatus;
		errorMessage = builder.errorMessage;
		hasErrorMessage = builder.hasErrorMessage;
		imageHeight = builder.imageHeight;
		hasImageHeight = builder.hasImageHeight;
		imageWidth = builder.imageWidth;
		hasImageWidth = builder.hasImageWidth;
		clickUrl = builder.clickUrl;
		hasClickUrl = builder.hasClickUrl;
		imageUrl = builder.imageUrl;
		hasImageUrl = builder.hasImageUrl;
		imgData = builder.imgData;
		hasImgData = builder.hasImgData;
		adsPageUrl = builder.adsPageUrl;
		hasAdsPageUrl = builder.hasAdsPageUrl;
	}

	// Returns 0 when no status was set or decoded; hasStatus tells that case apart from a real 0.
	public int getStatus() {
        return status;
    }
	public boolean hasStatus() {
        return hasStatus;
    }

	public String getErrorMessage() {
        return errorMessage;
    }
	public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

	public int getImageHeight() {
        return imageHeight;
    }
	public boolean hasImageHeight() {
        return hasImageHeight;
    }

	public int getImageWidth() {
        return imageWidth;
    }
	public boolean hasImageWidth() {
        return hasImageWidth;
    }

	public String getClickUrl() {
        return clickUrl;
    }
	public boolean hasClickUrl() {
        return hasClickUrl;
    }

	public String getImageUrl() {
        return imageUrl;
    }
	public boolean hasImageUrl() {
        return hasImageUrl;
    }

	public ByteString getImgData() {
        return imgData;
    }
	public boolean hasImgData() {
        return hasImgData;
    }

	public String getAdsPageUrl() {
        return adsPageUrl;
    }
	public boolean hasAdsPageUrl() {
        return hasAdsPageUrl;
    }


	// Prints only present fields, in field-number order, each followed by three spaces. imgData
	// appears through its own toString.
	public String toString() {
		String output = "";
		output += getClass().getName() + "(";
		
		if (hasStatus) {
			output += "status = " + status + "   ";
		}
		if (hasErrorMessage) {
			output += "errorMessage = " + errorMessage + "   ";
		}
		if (hasImageHeight) {
			output += "imageHeight = " + imageHeight + "   ";
		}
		if (hasImageWidth) {
			output += "imageWidth = " + imageWidth + "   ";
		}
		if (hasClickUrl) {
			output += "clickUrl = " + clickUrl + "   ";
		}
		if (hasImageUrl) {
			output += "imageUrl = " + imageUrl + "   ";
		}
		if (hasImgData) {
			output += "imgData = " + imgData + "   ";
		}
		if (hasAdsPageUrl) {
			output += "adsPageUrl = " + adsPageUrl + "   ";
		}
		output += ")";

		return output;
	}


	// Sums tag plus value size for each present field. For example, status 1 gives 2 bytes, and an
	// imageUrl of 10 ASCII characters gives 12 (one tag byte, one length byte and 10 content
	// bytes), 14 in total. writeFields must emit exactly that many bytes.
	public int computeSize() {
		int size = 0;
		
		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
		if (hasImageHeight) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberImageHeight, imageHeight);
		}
		if (hasImageWidth) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberImageWidth, imageWidth);
		}
		if (hasClickUrl) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberClickUrl, clickUrl);
		}
		if (hasImageUrl) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberImageUrl, imageUrl);
		}
		if (hasImgData) {
			size += ComputeSizeUtil.computeByteStringSize(fieldNumberImgData, imgData);
		}
		if (hasAdsPageUrl) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberAdsPageUrl, adsPageUrl);
		}
		size += computeNestedMessageSize();
		
		return size;
	}
	
	// No field here is a nested message, so this always returns 0.
	private int computeNestedMessageSize() {
		int size = 0;
		
		
		return size;
	}


	// Emits present fields in ascending field-number order, using the same type per field as
	// computeSize and populateBuilderWithField. The three must change together.
	public void writeFields(OutputWriter output) throws IOException {
		
		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}
		if (hasImageHeight) {
			output.writeInt(fieldNumberImageHeight, imageHeight);
		}
		if (hasImageWidth) {
			output.writeInt(fieldNumberImageWidth, imageWidth);
		}
		if (hasClickUrl) {
			output.writeString(fieldNumberClickUrl, clickUrl);
		}
		if (hasImageUrl) {
			output.writeString(fieldNumberImageUrl, imageUrl);
		}
		if (hasImgData) {
			output.writeByteString(fieldNumberImgData, imgData);
		}
		if (hasAdsPageUrl) {
			output.writeString(fieldNumberAdsPageUrl, adsPageUrl);
		}
		
	}

	// Loops until getNextFieldNumber returns 0 or less. A repeated field overwrites its earlier
	// value in the Builder, and unknown fields are skipped.
	static ProtoBannerAdsResp parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();
		while (fieldNumber > 0) {
			boolean isKnownField = populateBuilderWithField(input, builder, fieldNumber);
			if (!isKnownField) {
				// Reads past the unknown field's content, so that the following tag is read from
				// the right position.
				input.getPreviousTagDataTypeAndReadContent();
			}
			
			fieldNumber = getNextFieldNumber(input);
		}
		
		ProtoBannerAdsResp result = builder.build();
		return result;
	}
	
	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	
	// Returns false for any field number outside 1 to 8. Field 7 is read as raw bytes, fields 2,
	// 5, 6 and 8 as strings, and the rest as ints.
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean isKnownField = true;
		switch (fieldNumber) {
		case 1: 
			builder.setStatus(input.readInt(fieldNumber));
			break;

		case 2: 
			builder.setErrorMessage(input.readString(fieldNumber));
			break;

		case 3: 
			builder.setImageHeight(input.readInt(fieldNumber));
			break;

		case 4: 
			builder.setImageWidth(input.readInt(fieldNumber));
			break;

		case 5: 
			builder.setClickUrl(input.readString(fieldNumber));
			break;

		case 6: 
			builder.setImageUrl(input.readString(fieldNumber));
			break;

		case 7: 
			builder.setImgData(input.readByteString(fieldNumber));
			break;

		case 8: 
			builder.setAdsPageUrl(input.readString(fieldNumber));
			break;

		default: 
			isKnownField = false;
			break;
		}
		return isKnownField;
	}

	// Affects only parses of this class that start after the call, since each parse method reads
	// the static field when it creates its reader.
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		ProtoBannerAdsResp.unknownTagHandler = handler;
	}
	
	// Treats the whole array as one message with no length prefix.
	public static ProtoBannerAdsResp parseFrom(byte[] bytes) throws IOException {
		InputReader input = new InputReader(bytes, unknownTagHandler);
		return parseFields(input);
	}
	
	public static ProtoBannerAdsResp parseFrom(InputStream inputStream) throws IOException {
		InputReader input = new InputReader(inputStream, unknownTagHandler);
		return parseFields(input);
	}
	
	// Reads the length prefix, then confines the reader to that many bytes, so parsing stops at
	// this message's end instead of running into whatever follows on the stream.
	public static ProtoBannerAdsResp parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return parseFields(input);
	}

}
