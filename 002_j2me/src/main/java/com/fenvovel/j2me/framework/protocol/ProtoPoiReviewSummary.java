/*
 * Holds one immutable message of up to twelve optional fields (numbers, doubles and strings) and
 * converts it to and from the protobuf wire format through the javame protobuf library. A mutable
 * Builder collects values and marks each one present, and build() copies them into the final
 * fields of a new instance. For output, computeSize and writeFields handle only the present
 * fields, in field-number order. For input, the three parse entry points wrap their source in an
 * InputReader that uses the class-wide unknown-tag handler. parseFields then reads tags and hands
 * each one to populateBuilderWithField until no field number remains.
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
 * Every field has a presence flag alongside its value, so a field explicitly set to 0 or an empty
 * string is told apart from one never set. A false flag leaves the value at its Java default, and
 * toString, computeSize and writeFields all leave that field out.
 */
public final class ProtoPoiReviewSummary extends AbstractOutputWriter {
  /**
   * Each field is declared as three members: the value, its constant wire field number and its
   * presence flag. The numbers 1 to 12 identify fields on the wire, so changing one makes this
   * class unable to read or write data shared with a peer that still uses the old number.
   */
  private final long basePoiId;
  private static final int fieldNumberBasePoiId = 1;
  private final boolean hasBasePoiId;
  private final double popularity;
  private static final int fieldNumberPopularity = 2;
  private final boolean hasPopularity;
  private final double averageRating;
  private static final int fieldNumberAverageRating = 3;
  private final boolean hasAverageRating;
  private final int ratingNumber;
  private static final int fieldNumberRatingNumber = 4;
  private final boolean hasRatingNumber;
  private final int reviewNumber;
  private static final int fieldNumberReviewNumber = 5;
  private final boolean hasReviewNumber;
  private final String reviewCategoryPath;
  private static final int fieldNumberReviewCategoryPath = 6;
  private final boolean hasReviewCategoryPath;
  private final String reviewAveragePrice;
  private static final int fieldNumberReviewAveragePrice = 7;
  private final boolean hasReviewAveragePrice;
  private final int reviewType;
  private static final int fieldNumberReviewType = 8;
  private final boolean hasReviewType;
  private final String reviewText;
  private static final int fieldNumberReviewText = 9;
  private final boolean hasReviewText;
  private final int userPreviousRating;
  private static final int fieldNumberUserPreviousRating = 10;
  private final boolean hasUserPreviousRating;
  private final double priceRange;
  private static final int fieldNumberPriceRange = 11;
  private final boolean hasPriceRange;
  private final long poiId;
  private static final int fieldNumberPoiId = 12;
  private final boolean hasPoiId;

  /**
   * Static and shared by every parse entry point in this class. Replacing it through
   * setUnknownTagHandler affects only InputReaders created after the change, in any thread.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  public static Builder newBuilder() {
    return new Builder();
  }
  
  /**
   * Copies values and flags field by field. A builder reused after build() cannot alter this
   * instance, because the copied values are primitives or String references.
   */
  private ProtoPoiReviewSummary(Builder builder) {
    this.basePoiId = builder.basePoiId;
    this.hasBasePoiId = builder.hasBasePoiId;
    this.popularity = builder.popularity;
    this.hasPopularity = builder.hasPopularity;
    this.averageRating = builder.averageRating;
    this.hasAverageRating = builder.hasAverageRating;
    this.ratingNumber = builder.ratingNumber;
    this.hasRatingNumber = builder.hasRatingNumber;
    this.reviewNumber = builder.reviewNumber;
    this.hasReviewNumber = builder.hasReviewNumber;
    this.reviewCategoryPath = builder.reviewCategoryPath;
    this.hasReviewCategoryPath = builder.hasReviewCategoryPath;
    this.reviewAveragePrice = builder.reviewAveragePrice;
    this.hasReviewAveragePrice = builder.hasReviewAveragePrice;
    this.reviewType = builder.reviewType;
    this.hasReviewType = builder.hasReviewType;
    this.reviewText = builder.reviewText;
    this.hasReviewText = builder.hasReviewText;
    this.userPreviousRating = builder.userPreviousRating;
    this.hasUserPreviousRating = builder.hasUserPreviousRating;
    this.priceRange = builder.priceRange;
    this.hasPriceRange = builder.hasPriceRange;
    this.poiId = builder.poiId;
    this.hasPoiId = builder.hasPoiId;
  }

  
  /**
   * For an absent field the getters return the Java default (0, 0.0 or null), so callers must
   * check the matching has method before trusting a zero or null.
   */
  public long getBasePoiId() {
    return basePoiId;
  }
  public boolean hasBasePoiId() {
    return hasBasePoiId;
  }

  public double getPopularity() {
    return popularity;
  }
  public boolean hasPopularity() {
    return hasPopularity;
  }

  public double getAverageRating() {
    return averageRating;
  }
  public boolean hasAverageRating() {
    return hasAverageRating;
  }

  public int getRatingNumber() {
    return ratingNumber;
  }
  public boolean hasRatingNumber() {
    return hasRatingNumber;
  }

  public int getReviewNumber() {
    return reviewNumber;
  }
  public boolean hasReviewNumber() {
    return hasReviewNumber;
  }

  public String getReviewCategoryPath() {
    return reviewCategoryPath;
  }
  public boolean hasReviewCategoryPath() {
    return hasReviewCategoryPath;
  }

  public String getReviewAveragePrice() {
    return reviewAveragePrice;
  }
  public boolean hasReviewAveragePrice() {
    return hasReviewAveragePrice;
  }

  public int getReviewType() {
    return reviewType;
  }
  public boolean hasReviewType() {
    return hasReviewType;
  }

  public String getReviewText() {
    return reviewText;
  }
  public boolean hasReviewText() {
    return hasReviewText;
  }

  public int getUserPreviousRating() {
    return userPreviousRating;
  }
  public boolean hasUserPreviousRating() {
    return hasUserPreviousRating;
  }

  public double getPriceRange() {
    return priceRange;
  }
  public boolean hasPriceRange() {
    return hasPriceRange;
  }

  public long getPoiId() {
    return poiId;
  }
  public boolean hasPoiId() {
    return hasPoiId;
  }

	/**
	 * Lists only present fields, each followed by three spaces, after the fully qualified class
	 * name. For example, a message with only poiId 9 set prints as
	 * com.fenvovel.j2me.framework.protocol.ProtoPoiReviewSummary(poiId = 9   ).
	 */
	public String toString() {
  	String str = "";
  	str += this.getClass().getName() + "(";
  	if(hasBasePoiId) {
      str += "basePoiId = " + basePoiId + "   ";
  	}

  	if(hasPopularity) {
      str += "popularity = " + popularity + "   ";
  	}

  	if(hasAverageRating) {
      str += "averageRating = " + averageRating + "   ";
  	}

  	if(hasRatingNumber) {
      str += "ratingNumber = " + ratingNumber + "   ";
  	}

  	if(hasReviewNumber) {
      str += "reviewNumber = " + reviewNumber + "   ";
  	}

  	if(hasReviewCategoryPath) {
      str += "reviewCategoryPath = " + reviewCategoryPath + "   ";
  	}

  	if(hasReviewAveragePrice) {
      str += "reviewAveragePrice = " + reviewAveragePrice + "   ";
  	}

  	if(hasReviewType) {
      str += "reviewType = " + reviewType + "   ";
  	}

  	if(hasReviewText) {
      str += "reviewText = " + reviewText + "   ";
  	}

  	if(hasUserPreviousRating) {
      str += "userPreviousRating = " + userPreviousRating + "   ";
  	}

  	if(hasPriceRange) {
      str += "priceRange = " + priceRange + "   ";
  	}

  	if(hasPoiId) {
      str += "poiId = " + poiId + "   ";
  	}

    str += ")";
  	return str;
  }

	/**
	 * Adds up the encoded size (tag plus value) of each present field. The result must equal the
	 * number of bytes writeFields produces, so any field added to one method must be added to the
	 * other with the same condition and type. Under protobuf encoding, a message with only
	 * popularity set is 9 bytes: a 1-byte tag for field 2 plus 8 bytes for the double.
	 */
	public int computeSize() {
		int size = 0;
		if(hasBasePoiId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberBasePoiId, basePoiId);
		}

		if(hasPopularity) {
			size += ComputeSizeUtil.computeDoubleSize(fieldNumberPopularity, popularity);
		}

		if(hasAverageRating) {
			size += ComputeSizeUtil.computeDoubleSize(fieldNumberAverageRating, averageRating);
		}

		if(hasRatingNumber) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberRatingNumber, ratingNumber);
		}

		if(hasReviewNumber) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberReviewNumber, reviewNumber);
		}

		if(hasReviewCategoryPath) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberReviewCategoryPath, reviewCategoryPath);
		}

		if(hasReviewAveragePrice) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberReviewAveragePrice, reviewAveragePrice);
		}

		if(hasReviewType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberReviewType, reviewType);
		}

		if(hasReviewText) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberReviewText, reviewText);
		}

		if(hasUserPreviousRating) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberUserPreviousRating, userPreviousRating);
		}

		if(hasPriceRange) {
			size += ComputeSizeUtil.computeDoubleSize(fieldNumberPriceRange, priceRange);
		}

		if(hasPoiId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberPoiId, poiId);
		}

		// Always adds zero here, since no field of this message is itself a message.
		size += computeNestedMessageSize();
		
		return size;
	}

  // This message has no nested messages.
  private int computeNestedMessageSize() {
    int size = 0;
    
    return size;
  }

	/**
	 * Writes present fields in ascending field-number order, using the same conditions and
	 * type-specific writers as computeSize so that the two results agree. Absent fields produce no
	 * bytes at all rather than a default value.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if(hasBasePoiId) { 
			output.writeLong(fieldNumberBasePoiId, basePoiId);
		}

		if(hasPopularity) { 
			output.writeDouble(fieldNumberPopularity, popularity);
		}

		if(hasAverageRating) { 
			output.writeDouble(fieldNumberAverageRating, averageRating);
		}

		if(hasRatingNumber) { 
			output.writeInt(fieldNumberRatingNumber, ratingNumber);
		}

		if(hasReviewNumber) { 
			output.writeInt(fieldNumberReviewNumber, reviewNumber);
		}

		if(hasReviewCategoryPath) { 
			output.writeString(fieldNumberReviewCategoryPath, reviewCategoryPath);
		}

		if(hasReviewAveragePrice) { 
			output.writeString(fieldNumberReviewAveragePrice, reviewAveragePrice);
		}

		if(hasReviewType) { 
			output.writeInt(fieldNumberReviewType, reviewType);
		}

		if(hasReviewText) { 
			output.writeString(fieldNumberReviewText, reviewText);
		}

		if(hasUserPreviousRating) { 
			output.writeInt(fieldNumberUserPreviousRating, userPreviousRating);
		}

		if(hasPriceRange) { 
			output.writeDouble(fieldNumberPriceRange, priceRange);
		}

		if(hasPoiId) { 
			output.writeLong(fieldNumberPoiId, poiId);
		}

	}

	
	/**
	 * Reads field numbers until getNextFieldNumber returns zero or less, then builds once. When a
	 * field number occurs twice, the second value overwrites the first, because each setter just
	 * reassigns. Fields that never appear leave their flags false. An empty input yields an
	 * instance with every has method returning false.
	 */
	static ProtoPoiReviewSummary parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = ProtoPoiReviewSummary.newBuilder();
		while(fieldNumber > 0) {
			// Skip the content of fields this message does not know.
			if(!populateBuilderWithField(input, builder, fieldNumber)) {
				// Consumes the value of the unrecognized tag based on the wire type just read.
				// Without this, the next read would treat that value's bytes as a tag.
				input.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(input);
		}

		return builder.build();
	}


	/**
	 * A thin wrapper, so both parseFields loop reads go through one place.
	 */
	static int getNextFieldNumber(InputReader input) throws IOException {
			return input.getNextFieldNumber();
	
	}

	
	/**
	 * Returns true only after reading a known field's value into the builder. On false, nothing
	 * beyond the tag has been consumed, so the caller must skip the value itself. Each read call
	 * receives the field number along with the type implied by the case, and that type must match
	 * the one writeFields uses for the same number.
	 */
	static boolean populateBuilderWithField(InputReader input, ProtoPoiReviewSummary.Builder builder, int fieldNumber) throws IOException {
			switch(fieldNumber) {
			case fieldNumberBasePoiId:
				builder.setBasePoiId(input.readLong(fieldNumber));
				break;

  		case fieldNumberPopularity:
  			builder.setPopularity(input.readDouble(fieldNumber));
  			break;
  			
  		case fieldNumberAverageRating:
  			builder.setAverageRating(input.readDouble(fieldNumber));
  			break;
  			
  		case fieldNumberRatingNumber:
  			builder.setRatingNumber(input.readInt(fieldNumber));
  			break;
  			
  		case fieldNumberReviewNumber:
  			builder.setReviewNumber(input.readInt(fieldNumber));
  			break;
  			
  		case fieldNumberReviewCategoryPath:
  			builder.setReviewCategoryPath(input.readString(fieldNumber));
  			break;
  			
  		case fieldNumberReviewAveragePrice:
  			builder.setReviewAveragePrice(input.readString(fieldNumber));
  			break;
  			
  		case fieldNumberReviewType:
  			builder.setReviewType(input.readInt(fieldNumber));
  			break;
  			
  		case fieldNumberReviewText:
  			builder.setReviewText(input.readString(fieldNumber));
  			break;
  			
  		case fieldNumberUserPreviousRating:
  			builder.setUserPreviousRating(input.readInt(fieldNumber));
  			break;
  			
  		case fieldNumberPriceRange:
  			builder.setPriceRange(input.readDouble(fieldNumber));
  			break;
  			
  		case fieldNumberPoiId:
  			builder.setPoiId(input.readLong(fieldNumber));
  			break;
  			
				// Unknown field numbers land here, which lets newer senders add fields without
				// breaking this reader.
				default:
					return false;
			}

		return true;
	}

	/**
	 * Replaces the class-wide handler for all later parses, with no synchronization.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		unknownTagHandler = handler;
	}

	/**
	 * Treats the whole array as one message.
	 */
	public static ProtoPoiReviewSummary parseFrom(byte[] data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return ProtoPoiReviewSummary.parseFields(input);
	}

	/**
	 * Reads the stream as one message, continuing until getNextFieldNumber stops returning
	 * positive numbers.
	 */
	public static ProtoPoiReviewSummary parseFrom(InputStream inputStream) throws IOException {
		InputReader input = new InputReader(inputStream, unknownTagHandler);
		return ProtoPoiReviewSummary.parseFields(input);
	}

	/**
	 * Reads a length prefix first and wraps the stream in a DelimitedInputStream of that size, so
	 * only that message's bytes are handed to parseFields.
	 */
	public static ProtoPoiReviewSummary parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return ProtoPoiReviewSummary.parseFields(input);
	}

  /**
   * A mutable collector in which all flags start false. No field is required, so build() never
   * fails on missing values, and each setter returns this so that calls can be chained.
   */
  public static class Builder {
    private boolean hasBasePoiId = false;
    private long basePoiId;
    private boolean hasPopularity = false;
    private double popularity;
    private boolean hasAverageRating = false;
    private double averageRating;
    private boolean hasRatingNumber = false;
    private int ratingNumber;
    private boolean hasReviewNumber = false;
    private int reviewNumber;
    private boolean hasReviewCategoryPath = false;
    private String reviewCategoryPath;
    private boolean hasReviewAveragePrice = false;
    private String reviewAveragePrice;
    private boolean hasReviewType = false;
    private int reviewType;
    private boolean hasReviewText = false;
    private String reviewText;
    private boolean hasUserPreviousRating = false;
    private int userPreviousRating;
    private boolean hasPriceRange = false;
    private double priceRange;
    private boolean hasPoiId = false;
    private long poiId;
   
    /**
     * Private, so builders are obtained only through newBuilder().
     */
    private Builder() {
	  	
  	}

  	/**
  	 * Each setter stores the value and sets its flag, so there is no way to clear a field once it
  	 * is set on this builder.
  	 */
  	public Builder setBasePoiId(long basePoiId) {
      this.basePoiId = basePoiId;
	  	hasBasePoiId = true;
      return this;
  	}

  	public Builder setPopularity(double popularity) {
      this.popularity = popularity;
	  	hasPopularity = true;
      return this;
  	}

  	public Builder setAverageRating(double averageRating) {
      this.averageRating = averageRating;
	  	hasAverageRating = true;
      return this;
  	}

  	public Builder setRatingNumber(int ratingNumber) {
      this.ratingNumber = ratingNumber;
	  	hasRatingNumber = true;
      return this;
  	}

  	public Builder setReviewNumber(int reviewNumber) {
      this.reviewNumber = reviewNumber;
	  	hasReviewNumber = true;
      return this;
  	}

  	/**
  	 * Marks the string field present whatever the value passed, so later size and write calls
  	 * include it.
  	 */
  	public Builder setReviewCategoryPath(String reviewCategoryPath) {
      this.reviewCategoryPath = reviewCategoryPath;
	  	hasReviewCategoryPath = true;
      return this;
  	}

  	public Builder setReviewAveragePrice(String reviewAveragePrice) {
      this.reviewAveragePrice = reviewAveragePrice;
	  	hasReviewAveragePrice = true;
      return this;
  	}

  	public Builder setReviewType(int reviewType) {
      this.reviewType = reviewType;
	  	hasReviewType = true;
      return this;
  	}

  	public Builder setReviewText(String reviewText) {
      this.reviewText = reviewText;
	  	hasReviewText = true;
      return this;
  	}

  	public Builder setUserPreviousRating(int userPreviousRating) {
      this.userPreviousRating = userPreviousRating;
	  	hasUserPreviousRating = true;
      return this;
  	}

  	public Builder setPriceRange(double priceRange) {
      this.priceRange = priceRange;
	  	hasPriceRange = true;
      return this;
  	}

  	public Builder setPoiId(long poiId) {
      this.poiId = poiId;
	  	hasPoiId = true;
      return this;
  	}

      	/**
      	 * Creates a snapshot, so the builder can keep being changed and built again without
      	 * affecting instances already returned.
      	 */
      	public ProtoPoiReviewSummary build() {
      return new ProtoPoiReviewSummary(this);
    }
  }
}
