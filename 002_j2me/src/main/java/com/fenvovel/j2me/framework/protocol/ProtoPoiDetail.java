/*
 * Holds one point-of-interest detail message for the protobuf Java ME library: an immutable value
 * made through the nested Builder, encoded by computeSize and writeFields, and decoded by the
 * static parse methods. Each single-valued field travels with a has flag, and only flagged fields
 * are sized, written and printed, while the five Vector fields of nested messages are always
 * passed to the list routines. Parsing runs from parseFrom or parseDelimitedFrom into parseFields,
 * which loops over field numbers and hands each to populateBuilderWithField. Nested messages are
 * decoded from their raw bytes by the nested type's own populateBuilderWithField. One static
 * unknown-tag handler is shared by every reader this class creates.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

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
 * Every field is final once build() returns, but the five Vectors are the same objects the Builder
 * held, so later adds through that Builder or through a getter's returned Vector show up in this
 * message too.
 */
public final  class ProtoPoiDetail extends AbstractOutputWriter {
	/**
	 * Field 1 value; it means something only when hasPoiId is true, otherwise it keeps the Java
	 * default 0, the same as an explicitly set 0.
	 */
	private final long poiId;
	/**
	 * Wire numbers 1 to 21 are kept as constants for sizing and writing, but
	 * populateBuilderWithField matches literal case labels, so renumbering a field means changing
	 * both this constant and its case.
	 */
	private static final int fieldNumberPoiId = 1;
	private final boolean hasPoiId;
	private final int avgRating;
	private static final int fieldNumberAvgRating = 2;
	private final boolean hasAvgRating;
	private final double priceRange;
	private static final int fieldNumberPriceRange = 3;
	private final boolean hasPriceRange;
	private final int popularity;
	private static final int fieldNumberPopularity = 4;
	private final boolean hasPopularity;
	private final boolean isRatingEnable;
	private static final int fieldNumberIsRatingEnable = 5;
	private final boolean hasIsRatingEnable;
	/**
	 * Holds the field 6 value itself; its presence flag is hasHasUserRatedThisPoi two lines below.
	 */
	private final boolean hasUserRatedThisPoi;
	private static final int fieldNumberHasUserRatedThisPoi = 6;
	private final boolean hasHasUserRatedThisPoi;
	private final ByteString poiNameAudio;
	private static final int fieldNumberPoiNameAudio = 7;
	private final boolean hasPoiNameAudio;
	private final long basePoiId;
	private static final int fieldNumberBasePoiId = 8;
	private final boolean hasBasePoiId;
	private final String businessHour;
	private static final int fieldNumberBusinessHour = 9;
	private final boolean hasBusinessHour;
	private final String menu;
	private static final int fieldNumberMenu = 10;
	private final boolean hasMenu;
	private final int ratingNumber;
	private static final int fieldNumberRatingNumber = 11;
	private final boolean hasRatingNumber;
	private final int userPreviousRating;
	private static final int fieldNumberUserPreviousRating = 12;
	private final boolean hasUserPreviousRating;
	private final ProtoBizPoi bizPoi;
	private static final int fieldNumberBizPoi = 13;
	private final boolean hasBizPoi;
	/**
	 * Repeated fields such as this one have no has flag in the message; an empty Vector means
	 * none, and computeSize, writeFields and toString process it on every call.
	 */
	private final Vector reviews;
	private static final int fieldNumberReviews = 14;
	private final ProtoPoiReviewSummary reviewSummary;
	private static final int fieldNumberReviewSummary = 15;
	private final boolean hasReviewSummary;
	private final Vector reviewDetail;
	private static final int fieldNumberReviewDetail = 16;
	private final ProtoOpenTableInfo openTableInfo;
	private static final int fieldNumberOpenTableInfo = 17;
	private final boolean hasOpenTableInfo;
	private final ProtoAdvertisement ad;
	private static final int fieldNumberAd = 18;
	private final boolean hasAd;
	private final Vector couponList;
	private static final int fieldNumberCouponList = 19;
	private final Vector extraProperties;
	private static final int fieldNumberExtraProperties = 20;
	private final Vector localAppInfos;
	private static final int fieldNumberLocalAppInfos = 21;

	/**
	 * Instances come only from build() on a Builder, and the parse methods use this same entry
	 * point, so a new Builder starts with every flag false and five new empty Vectors.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Mutable accumulator: each setter stores the value, marks it present and returns this for
	 * chaining. Calling a setter again overwrites the earlier value, which is how a field met
	 * twice while parsing ends with the later value.
	 */
	public static class Builder {
		private long poiId;
		/**
		 * Flags start false, so a field never set is left out of size, output and toString even
		 * though its slot holds a default.
		 */
		private boolean hasPoiId = false;
		private int avgRating;
		private boolean hasAvgRating = false;
		private double priceRange;
		private boolean hasPriceRange = false;
		private int popularity;
		private boolean hasPopularity = false;
		private boolean isRatingEnable;
		private boolean hasIsRatingEnable = false;
		private boolean hasUserRatedThisPoi;
		private boolean hasHasUserRatedThisPoi = false;
		private ByteString poiNameAudio;
		private boolean hasPoiNameAudio = false;
		private long basePoiId;
		private boolean hasBasePoiId = false;
		private String businessHour;
		private boolean hasBusinessHour = false;
		private String menu;
		private boolean hasMenu = false;
		private int ratingNumber;
		private boolean hasRatingNumber = false;
		private int userPreviousRating;
		private boolean hasUserPreviousRating = false;
		private ProtoBizPoi bizPoi;
		private boolean hasBizPoi = false;
		/**
		 * Each repeated field starts with its own empty Vector so addElement calls work without a
		 * prior set call.
		 */
		private Vector reviews = new Vector();
		/**
		 * The list flags are set here but the message constructor never copies them; the message
		 * has no presence test for lists.
		 */
		private boolean hasReviews = false;
		private ProtoPoiReviewSummary reviewSummary;
		private boolean hasReviewSummary = false;
		private Vector reviewDetail = new Vector();
		private boolean hasReviewDetail = false;
		private ProtoOpenTableInfo openTableInfo;
		private boolean hasOpenTableInfo = false;
		private ProtoAdvertisement ad;
		private boolean hasAd = false;
		private Vector couponList = new Vector();
		private boolean hasCouponList = false;
		private Vector extraProperties = new Vector();
		private boolean hasExtraProperties = false;
		private Vector localAppInfos = new Vector();
		private boolean hasLocalAppInfos = false;

		private Builder() { }

		public Builder setPoiId(long poiId) {
			this.poiId = poiId; 
			this.hasPoiId = true;
			return this;
		}

		public Builder setAvgRating(int avgRating) {
			this.avgRating = avgRating; 
			this.hasAvgRating = true;
			return this;
		}

		public Builder setPriceRange(double priceRange) {
			this.priceRange = priceRange; 
			this.hasPriceRange = true;
			return this;
		}

		public Builder setPopularity(int popularity) {
			this.popularity = popularity; 
			this.hasPopularity = true;
			return this;
		}

		public Builder setIsRatingEnable(boolean isRatingEnable) {
			this.isRatingEnable = isRatingEnable; 
			this.hasIsRatingEnable = true;
			return this;
		}

		public Builder setHasUserRatedThisPoi(boolean hasUserRatedThisPoi) {
			this.hasUserRatedThisPoi = hasUserRatedThisPoi; 
			this.hasHasUserRatedThisPoi = true;
			return this;
		}

		public Builder setPoiNameAudio(ByteString poiNameAudio) {
			this.poiNameAudio = poiNameAudio; 
			this.hasPoiNameAudio = true;
			return this;
		}

		public Builder setBasePoiId(long basePoiId) {
			this.basePoiId = basePoiId; 
			this.hasBasePoiId = true;
			return this;
		}

		public Builder setBusinessHour(String businessHour) {
			this.businessHour = businessHour; 
			this.hasBusinessHour = true;
			return this;
		}

		public Builder setMenu(String menu) {
			this.menu = menu; 
			this.hasMenu = true;
			return this;
		}

		public Builder setRatingNumber(int ratingNumber) {
			this.ratingNumber = ratingNumber; 
			this.hasRatingNumber = true;
			return this;
		}

		public Builder setUserPreviousRating(int userPreviousRating) {
			this.userPreviousRating = userPreviousRating; 
			this.hasUserPreviousRating = true;
			return this;
		}

		public Builder setBizPoi(ProtoBizPoi bizPoi) {
			this.bizPoi = bizPoi; 
			this.hasBizPoi = true;
			return this;
		}

		/**
		 * Replaces the Vector with the caller's own object rather than copying it, so later
		 * addElementReviews calls append to that object and the caller sees them.
		 */
		public Builder setReviews(Vector reviews) {
			if (!this.hasReviews) {
				this.hasReviews = true;
			}

			this.reviews = reviews;
			return this;
		}

		/**
		 * Appends to whichever Vector is current, the initial empty one or one given to
		 * setReviews; parsing field 14 calls this once per decoded review, keeping the order the
		 * reader returns.
		 */
		public Builder addElementReviews(ProtoPoiReview elementReviews) {
			if (!this.hasReviews) {
				this.hasReviews = true;
			}

			this.reviews.addElement(elementReviews);
			return this;
		}

		public Builder setReviewSummary(ProtoPoiReviewSummary reviewSummary) {
			this.reviewSummary = reviewSummary; 
			this.hasReviewSummary = true;
			return this;
		}

		/**
		 * Same replace-by-reference rule as setReviews; addElementReviewDetail then appends to the
		 * caller's Vector.
		 */
		public Builder setReviewDetail(Vector reviewDetail) {
			if (!this.hasReviewDetail) {
				this.hasReviewDetail = true;
			}

			this.reviewDetail = reviewDetail;
			return this;
		}

		public Builder addElementReviewDetail(ProtoPoiReviewDetail elementReviewDetail) {
			if (!this.hasReviewDetail) {
				this.hasReviewDetail = true;
			}

			this.reviewDetail.addElement(elementReviewDetail);
			return this;
		}

		public Builder setOpenTableInfo(ProtoOpenTableInfo openTableInfo) {
			this.openTableInfo = openTableInfo; 
			this.hasOpenTableInfo = true;
			return this;
		}

		public Builder setAd(ProtoAdvertisement ad) {
			this.ad = ad; 
			this.hasAd = true;
			return this;
		}

		/**
		 * Same replace-by-reference rule as setReviews, here for field 19.
		 */
		public Builder setCouponList(Vector couponList) {
			if (!this.hasCouponList) {
				this.hasCouponList = true;
			}

			this.couponList = couponList;
			return this;
		}

		public Builder addElementCouponList(ProtoCoupon elementCouponList) {
			if (!this.hasCouponList) {
				this.hasCouponList = true;
			}

			this.couponList.addElement(elementCouponList);
			return this;
		}

		/**
		 * Same replace-by-reference rule as setReviews, here for field 20.
		 */
		public Builder setExtraProperties(Vector extraProperties) {
			if (!this.hasExtraProperties) {
				this.hasExtraProperties = true;
			}

			this.extraProperties = extraProperties;
			return this;
		}

		public Builder addElementExtraProperties(ProtoProperty elementExtraProperties) {
			if (!this.hasExtraProperties) {
				this.hasExtraProperties = true;
			}

			this.extraProperties.addElement(elementExtraProperties);
			return this;
		}

		/**
		 * Same replace-by-reference rule as setReviews, here for field 21.
		 */
		public Builder setLocalAppInfos(Vector localAppInfos) {
			if (!this.hasLocalAppInfos) {
				this.hasLocalAppInfos = true;
			}

			this.localAppInfos = localAppInfos;
			return this;
		}

		public Builder addElementLocalAppInfos(ProtoLocalAppInfo elementLocalAppInfos) {
			if (!this.hasLocalAppInfos) {
				this.hasLocalAppInfos = true;
			}

			this.localAppInfos.addElement(elementLocalAppInfos);
			return this;
		}


		/**
		 * Values are copied field by field into the new message, but the Vectors are the same
		 * objects, so adding to this Builder after build() also changes the message already built.
		 */
		public ProtoPoiDetail build() {
			return new ProtoPoiDetail(this);
		}
	}

	/**
	 * Creates an instance from the values of the given builder.
	 */
	private ProtoPoiDetail(Builder builder) {
		this.poiId = builder.poiId;
		this.hasPoiId = builder.hasPoiId;
		this.avgRating = builder.avgRating;
		this.hasAvgRating = builder.hasAvgRating;
		this.priceRange = builder.priceRange;
		this.hasPriceRange = builder.hasPriceRange;
		this.popularity = builder.popularity;
		this.hasPopularity = builder.hasPopularity;
		this.isRatingEnable = builder.isRatingEnable;
		this.hasIsRatingEnable = builder.hasIsRatingEnable;
		this.hasUserRatedThisPoi = builder.hasUserRatedThisPoi;
		this.hasHasUserRatedThisPoi = builder.hasHasUserRatedThisPoi;
		this.poiNameAudio = builder.poiNameAudio;
		this.hasPoiNameAudio = builder.hasPoiNameAudio;
		this.basePoiId = builder.basePoiId;
		this.hasBasePoiId = builder.hasBasePoiId;
		this.businessHour = builder.businessHour;
		this.hasBusinessHour = builder.hasBusinessHour;
		this.menu = builder.menu;
		this.hasMenu = builder.hasMenu;
		this.ratingNumber = builder.ratingNumber;
		this.hasRatingNumber = builder.hasRatingNumber;
		this.userPreviousRating = builder.userPreviousRating;
		this.hasUserPreviousRating = builder.hasUserPreviousRating;
		this.bizPoi = builder.bizPoi;
		this.hasBizPoi = builder.hasBizPoi;
		// Reference copy: the message and the Builder share this Vector from here on.
		this.reviews = builder.reviews;
		this.reviewSummary = builder.reviewSummary;
		this.hasReviewSummary = builder.hasReviewSummary;
		this.reviewDetail = builder.reviewDetail;
		this.openTableInfo = builder.openTableInfo;
		this.hasOpenTableInfo = builder.hasOpenTableInfo;
		this.ad = builder.ad;
		this.hasAd = builder.hasAd;
		this.couponList = builder.couponList;
		this.extraProperties = builder.extraProperties;
		this.localAppInfos = builder.localAppInfos;
	}

	public long getPoiId() {
		return poiId;
	}

	/**
	 * Presence accessors return the flag set by the Builder; check them before trusting a getter,
	 * since an absent int reads as 0 just like an explicit 0.
	 */
	public boolean hasPoiId() {
		return hasPoiId;
	}

	public int getAvgRating() {
		return avgRating;
	}

	public boolean hasAvgRating() {
		return hasAvgRating;
	}

	public double getPriceRange() {
		return priceRange;
	}

	public boolean hasPriceRange() {
		return hasPriceRange;
	}

	public int getPopularity() {
		return popularity;
	}

	public boolean hasPopularity() {
		return hasPopularity;
	}

	public boolean getIsRatingEnable() {
		return isRatingEnable;
	}

	public boolean hasIsRatingEnable() {
		return hasIsRatingEnable;
	}

	/**
	 * Returns the field 6 value; hasHasUserRatedThisPoi() tells whether it was set at all.
	 */
	public boolean getHasUserRatedThisPoi() {
		return hasUserRatedThisPoi;
	}

	public boolean hasHasUserRatedThisPoi() {
		return hasHasUserRatedThisPoi;
	}

	public ByteString getPoiNameAudio() {
		return poiNameAudio;
	}

	public boolean hasPoiNameAudio() {
		return hasPoiNameAudio;
	}

	public long getBasePoiId() {
		return basePoiId;
	}

	public boolean hasBasePoiId() {
		return hasBasePoiId;
	}

	public String getBusinessHour() {
		return businessHour;
	}

	public boolean hasBusinessHour() {
		return hasBusinessHour;
	}

	public String getMenu() {
		return menu;
	}

	public boolean hasMenu() {
		return hasMenu;
	}

	public int getRatingNumber() {
		return ratingNumber;
	}

	public boolean hasRatingNumber() {
		return hasRatingNumber;
	}

	public int getUserPreviousRating() {
		return userPreviousRating;
	}

	public boolean hasUserPreviousRating() {
		return hasUserPreviousRating;
	}

	public ProtoBizPoi getBizPoi() {
		return bizPoi;
	}

	public boolean hasBizPoi() {
		return hasBizPoi;
	}

	/**
	 * Returns the live Vector held by the message, so changes through it alter this message and
	 * the Builder it came from.
	 */
	public Vector getReviews() {
		return reviews;
	}

	public ProtoPoiReviewSummary getReviewSummary() {
		return reviewSummary;
	}

	public boolean hasReviewSummary() {
		return hasReviewSummary;
	}

	public Vector getReviewDetail() {
		return reviewDetail;
	}

	public ProtoOpenTableInfo getOpenTableInfo() {
		return openTableInfo;
	}

	public boolean hasOpenTableInfo() {
		return hasOpenTableInfo;
	}

	public ProtoAdvertisement getAd() {
		return ad;
	}

	public boolean hasAd() {
		return hasAd;
	}

	public Vector getCouponList() {
		return couponList;
	}

	public Vector getExtraProperties() {
		return extraProperties;
	}

	public Vector getLocalAppInfos() {
		return localAppInfos;
	}

	/**
	 * Builds a debug string by concatenation: class name and an opening parenthesis, then "name =
	 * value" followed by three spaces for each flagged field in field-number order, then the five
	 * lists, then a closing parenthesis. With only poiId 7 set, the text after the class name
	 * begins "(poiId = 7   " and goes on with the list entries. Nested messages print through
	 * their own toString.
	 */
	public String toString() {
		String result = "";
		result += this.getClass().getName() + "(";
		if (hasPoiId) {
			result += "poiId = " + this.poiId + "   ";
		}
		if (hasAvgRating) {
			result += "avgRating = " + this.avgRating + "   ";
		}
		if (hasPriceRange) {
			result += "priceRange = " + this.priceRange + "   ";
		}
		if (hasPopularity) {
			result += "popularity = " + this.popularity + "   ";
		}
		if (hasIsRatingEnable) {
			result += "isRatingEnable = " + this.isRatingEnable + "   ";
		}
		if (hasHasUserRatedThisPoi) {
			result += "hasUserRatedThisPoi = " + this.hasUserRatedThisPoi + "   ";
		}
		if (hasPoiNameAudio) {
			result += "poiNameAudio = " + this.poiNameAudio + "   ";
		}
		if (hasBasePoiId) {
			result += "basePoiId = " + this.basePoiId + "   ";
		}
		if (hasBusinessHour) {
			result += "businessHour = " + this.businessHour + "   ";
		}
		if (hasMenu) {
			result += "menu = " + this.menu + "   ";
		}
		if (hasRatingNumber) {
			result += "ratingNumber = " + this.ratingNumber + "   ";
		}
		if (hasUserPreviousRating) {
			result += "userPreviousRating = " + this.userPreviousRating + "   ";
		}
		if (hasBizPoi) {
			result += "bizPoi = " + this.bizPoi + "   ";
		}
		// Lists print with no flag check, so an empty list still appears in the output.
		result += "reviews = " + this.reviews + "   ";
		if (hasReviewSummary) {
			result += "reviewSummary = " + this.reviewSummary + "   ";
		}
		result += "reviewDetail = " + this.reviewDetail + "   ";
		if (hasOpenTableInfo) {
			result += "openTableInfo = " + this.openTableInfo + "   ";
		}
		if (hasAd) {
			result += "ad = " + this.ad + "   ";
		}
		result += "couponList = " + this.couponList + "   ";
		result += "extraProperties = " + this.extraProperties + "   ";
		result += "localAppInfos = " + this.localAppInfos + "   ";
		result += ")";
		return result;
	}

	/**
	 * Returns the byte count of this message's own fields, without any outer tag or length prefix;
	 * a parent passes this value to writeMessage before calling writeFields, so it has to cover
	 * exactly what writeFields emits. For example, with only priceRange set, field 3 as a double
	 * costs one tag byte plus eight value bytes, giving 9.
	 */
	public int computeSize() {
		int size = 0;
		// Each flag check here mirrors one in writeFields with the same field number and value
		// type; adding a field means adding it to both in the same form.
		if (hasPoiId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberPoiId, poiId);
		}
		if (hasAvgRating) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberAvgRating, avgRating);
		}
		if (hasPriceRange) {
			size += ComputeSizeUtil.computeDoubleSize(fieldNumberPriceRange, priceRange);
		}
		if (hasPopularity) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberPopularity, popularity);
		}
		if (hasIsRatingEnable) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsRatingEnable, isRatingEnable);
		}
		if (hasHasUserRatedThisPoi) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberHasUserRatedThisPoi, hasUserRatedThisPoi);
		}
		if (hasPoiNameAudio) {
			size += ComputeSizeUtil.computeByteStringSize(fieldNumberPoiNameAudio, poiNameAudio);
		}
		if (hasBasePoiId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberBasePoiId, basePoiId);
		}
		if (hasBusinessHour) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberBusinessHour, businessHour);
		}
		if (hasMenu) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberMenu, menu);
		}
		if (hasRatingNumber) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberRatingNumber, ratingNumber);
		}
		if (hasUserPreviousRating) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberUserPreviousRating, userPreviousRating);
		}

		// Message and list fields are summed in a separate helper; addition makes the total the
		// same whatever order the parts are counted in.
		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * Sizes fields 13 to 21. A single nested message counts as its tag plus length prefix plus the
	 * nested computeSize, which is computed here and computed again in writeFields.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		if (hasBizPoi) {
			size += ComputeSizeUtil.computeMessageSize(fieldNumberBizPoi, bizPoi.computeSize());
		}
		// Passes the same argument 8 that writeFields gives writeList for this field, keeping the
		// counted size and the written bytes in step.
		size += ComputeSizeUtil.computeListSize(fieldNumberReviews, 8, reviews);
		if (hasReviewSummary) {
			size += ComputeSizeUtil.computeMessageSize(fieldNumberReviewSummary, reviewSummary.computeSize());
		}
		size += ComputeSizeUtil.computeListSize(fieldNumberReviewDetail, 8, reviewDetail);
		if (hasOpenTableInfo) {
			size += ComputeSizeUtil.computeMessageSize(fieldNumberOpenTableInfo, openTableInfo.computeSize());
		}
		if (hasAd) {
			size += ComputeSizeUtil.computeMessageSize(fieldNumberAd, ad.computeSize());
		}
		size += ComputeSizeUtil.computeListSize(fieldNumberCouponList, 8, couponList);
		size += ComputeSizeUtil.computeListSize(fieldNumberExtraProperties, 8, extraProperties);
		size += ComputeSizeUtil.computeListSize(fieldNumberLocalAppInfos, 8, localAppInfos);
		return size;
	}

	/**
	 * Writes flagged fields in ascending field-number order from 1 to 21. A nested message goes
	 * out as writeMessage with its size followed by the nested writeFields, so the bytes that
	 * follow have to add up to that size.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException {
		if (hasPoiId) {
			outputWriter.writeLong(fieldNumberPoiId, poiId);
		}
		if (hasAvgRating) {
			outputWriter.writeInt(fieldNumberAvgRating, avgRating);
		}
		if (hasPriceRange) {
			outputWriter.writeDouble(fieldNumberPriceRange, priceRange);
		}
		if (hasPopularity) {
			outputWriter.writeInt(fieldNumberPopularity, popularity);
		}
		if (hasIsRatingEnable) {
			outputWriter.writeBoolean(fieldNumberIsRatingEnable, isRatingEnable);
		}
		if (hasHasUserRatedThisPoi) {
			outputWriter.writeBoolean(fieldNumberHasUserRatedThisPoi, hasUserRatedThisPoi);
		}
		if (hasPoiNameAudio) {
			outputWriter.writeByteString(fieldNumberPoiNameAudio, poiNameAudio);
		}
		if (hasBasePoiId) {
			outputWriter.writeLong(fieldNumberBasePoiId, basePoiId);
		}
		if (hasBusinessHour) {
			outputWriter.writeString(fieldNumberBusinessHour, businessHour);
		}
		if (hasMenu) {
			outputWriter.writeString(fieldNumberMenu, menu);
		}
		if (hasRatingNumber) {
			outputWriter.writeInt(fieldNumberRatingNumber, ratingNumber);
		}
		if (hasUserPreviousRating) {
			outputWriter.writeInt(fieldNumberUserPreviousRating, userPreviousRating);
		}
		// The size in the header and the nested writeFields must agree, or a reader splits the
		// following bytes at the wrong place.
		if (hasBizPoi) {
			outputWriter.writeMessage(fieldNumberBizPoi, bizPoi.computeSize());
			bizPoi.writeFields(outputWriter);
		}
		// Lists are written on every call, empty or not, through writeList with the same 8 used in
		// computeNestedMessageSize.
		outputWriter.writeList(fieldNumberReviews, 8, reviews);
		if (hasReviewSummary) {
			outputWriter.writeMessage(fieldNumberReviewSummary, reviewSummary.computeSize());
			reviewSummary.writeFields(outputWriter);
		}
		outputWriter.writeList(fieldNumberReviewDetail, 8, reviewDetail);
		if (hasOpenTableInfo) {
			outputWriter.writeMessage(fieldNumberOpenTableInfo, openTableInfo.computeSize());
			openTableInfo.writeFields(outputWriter);
		}
		if (hasAd) {
			outputWriter.writeMessage(fieldNumberAd, ad.computeSize());
			ad.writeFields(outputWriter);
		}
		outputWriter.writeList(fieldNumberCouponList, 8, couponList);
		outputWriter.writeList(fieldNumberExtraProperties, 8, extraProperties);
		outputWriter.writeList(fieldNumberLocalAppInfos, 8, localAppInfos);
	}

	/**
	 * Reads fields until the reader gives a field number of 0 or less, which the loop treats as
	 * the end of the message. Each number goes to populateBuilderWithField; when that returns
	 * false, the reader's previous-tag call reads the field's content so the next call starts at
	 * the following tag. Input with no fields yields a message with every flag false and empty
	 * lists.
	 */
	static ProtoPoiDetail parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoPoiDetail.newBuilder();

		while (fieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, builder, fieldNumber)){
			inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}

		return builder.build();
	}

	/**
	 * Used by the top-level loop and by each nested loop in populateBuilderWithField; it only
	 * delegates to the reader.
	 */
	static int getNextFieldNumber(InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	/**
	 * Decodes one field into the builder and returns true, or returns false without reading
	 * anything when the number has no case here, for example 22, leaving the caller to consume the
	 * content. Scalars go through the reader's typed calls; field 9, for instance, is read by
	 * readString and stored by setBusinessHour.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
		// Reused by all nested cases; each case points it at a new reader over one nested
		// message's bytes.
		InputReader in;

		boolean found = true;

		switch (fieldNumber) {
			case 1:
				builder.setPoiId(inputReader.readLong(fieldNumber));
				break;
			case 2:
				builder.setAvgRating(inputReader.readInt(fieldNumber));
				break;
			case 3:
				builder.setPriceRange(inputReader.readDouble(fieldNumber));
				break;
			case 4:
				builder.setPopularity(inputReader.readInt(fieldNumber));
				break;
			case 5:
				builder.setIsRatingEnable(inputReader.readBoolean(fieldNumber));
				break;
			case 6:
				builder.setHasUserRatedThisPoi(inputReader.readBoolean(fieldNumber));
				break;
			case 7:
				builder.setPoiNameAudio(inputReader.readByteString(fieldNumber));
				break;
			case 8:
				builder.setBasePoiId(inputReader.readLong(fieldNumber));
				break;
			case 9:
				builder.setBusinessHour(inputReader.readString(fieldNumber));
				break;
			case 10:
				builder.setMenu(inputReader.readString(fieldNumber));
				break;
			case 11:
				builder.setRatingNumber(inputReader.readInt(fieldNumber));
				break;
			case 12:
				builder.setUserPreviousRating(inputReader.readInt(fieldNumber));
				break;
			case 13:
				// The loop treats each element of the returned Vector as the byte array of one
				// nested message and decodes it with a fresh InputReader that uses this class's
				// shared unknownTagHandler.
				Vector vBizPoi = inputReader.readMessages(fieldNumberBizPoi);
                for (int i = 0; i < vBizPoi.size(); i++) {
                	byte[] temp = (byte[])vBizPoi.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoBizPoi.Builder bizPoiBuilder = com.fenvovel.j2me.framework.protocol.ProtoBizPoi.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					// Clearing temp here, and in and iFieldNumber after the loop, only drops local
					// references; nothing reads them again before they are reassigned.
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    // Reads fields until a field number of 0 or less ends the nested message. As
				    // in parseFields, the content of a field number ProtoBizPoi does not handle is
				    // read and dropped. The top-level loop in parseFields works differently: it
				    // skips unknown fields and keeps reading.
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoBizPoi.populateBuilderWithField(in, bizPoiBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    // Called once per decoded element, so for this single-valued field a later
				    // element replaces an earlier one.
				    builder.setBizPoi(bizPoiBuilder.build());
                }
               	break;
			case 14:
				// Field 14 is repeated: each decoded review is appended through addElementReviews,
				// so the list keeps the order the elements come back in.
				Vector vReviews = inputReader.readMessages(fieldNumberReviews);
                for (int i = 0; i < vReviews.size(); i++) {
                	byte[] temp = (byte[])vReviews.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoPoiReview.Builder reviewsBuilder = com.fenvovel.j2me.framework.protocol.ProtoPoiReview.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoPoiReview.populateBuilderWithField(in, reviewsBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.addElementReviews(reviewsBuilder.build());
                }
               	break;
			case 15:
				// Single-valued like field 13: each decoded summary replaces the previous one
				// through setReviewSummary.
				Vector vReviewSummary = inputReader.readMessages(fieldNumberReviewSummary);
                for (int i = 0; i < vReviewSummary.size(); i++) {
                	byte[] temp = (byte[])vReviewSummary.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoPoiReviewSummary.Builder reviewSummaryBuilder = com.fenvovel.j2me.framework.protocol.ProtoPoiReviewSummary.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoPoiReviewSummary.populateBuilderWithField(in, reviewSummaryBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.setReviewSummary(reviewSummaryBuilder.build());
                }
               	break;
			case 16:
				// Repeated: each decoded review detail is appended in order through
				// addElementReviewDetail.
				Vector vReviewDetail = inputReader.readMessages(fieldNumberReviewDetail);
                for (int i = 0; i < vReviewDetail.size(); i++) {
                	byte[] temp = (byte[])vReviewDetail.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoPoiReviewDetail.Builder reviewDetailBuilder = com.fenvovel.j2me.framework.protocol.ProtoPoiReviewDetail.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoPoiReviewDetail.populateBuilderWithField(in, reviewDetailBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.addElementReviewDetail(reviewDetailBuilder.build());
                }
               	break;
			case 17:
				// Single-valued: a later decoded element replaces an earlier one through
				// setOpenTableInfo.
				Vector vOpenTableInfo = inputReader.readMessages(fieldNumberOpenTableInfo);
                for (int i = 0; i < vOpenTableInfo.size(); i++) {
                	byte[] temp = (byte[])vOpenTableInfo.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoOpenTableInfo.Builder openTableInfoBuilder = com.fenvovel.j2me.framework.protocol.ProtoOpenTableInfo.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoOpenTableInfo.populateBuilderWithField(in, openTableInfoBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.setOpenTableInfo(openTableInfoBuilder.build());
                }
               	break;
			case 18:
				// Single-valued: a later decoded element replaces an earlier one through setAd.
				Vector vAd = inputReader.readMessages(fieldNumberAd);
                for (int i = 0; i < vAd.size(); i++) {
                	byte[] temp = (byte[])vAd.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoAdvertisement.Builder adBuilder = com.fenvovel.j2me.framework.protocol.ProtoAdvertisement.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoAdvertisement.populateBuilderWithField(in, adBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.setAd(adBuilder.build());
                }
               	break;
			case 19:
				// Repeated: each decoded coupon is appended in order through addElementCouponList.
				Vector vCouponList = inputReader.readMessages(fieldNumberCouponList);
                for (int i = 0; i < vCouponList.size(); i++) {
                	byte[] temp = (byte[])vCouponList.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoCoupon.Builder couponListBuilder = com.fenvovel.j2me.framework.protocol.ProtoCoupon.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoCoupon.populateBuilderWithField(in, couponListBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.addElementCouponList(couponListBuilder.build());
                }
               	break;
			case 20:
				// Repeated: each decoded property is appended in order through
				// addElementExtraProperties.
				Vector vExtraProperties = inputReader.readMessages(fieldNumberExtraProperties);
                for (int i = 0; i < vExtraProperties.size(); i++) {
                	byte[] temp = (byte[])vExtraProperties.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoProperty.Builder extraPropertiesBuilder = com.fenvovel.j2me.framework.protocol.ProtoProperty.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoProperty.populateBuilderWithField(in, extraPropertiesBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.addElementExtraProperties(extraPropertiesBuilder.build());
                }
               	break;
			case 21:
				// Repeated: each decoded entry is appended in order through
				// addElementLocalAppInfos.
				Vector vLocalAppInfos = inputReader.readMessages(fieldNumberLocalAppInfos);
                for (int i = 0; i < vLocalAppInfos.size(); i++) {
                	byte[] temp = (byte[])vLocalAppInfos.elementAt(i);
	                com.fenvovel.j2me.framework.protocol.ProtoLocalAppInfo.Builder localAppInfosBuilder = com.fenvovel.j2me.framework.protocol.ProtoLocalAppInfo.newBuilder();
					in = new InputReader(temp, unknownTagHandler);
					temp = null;
		            int iFieldNumber = -1;
		            boolean isReading = true;
				    while (isReading) {
				        iFieldNumber = getNextFieldNumber(in);
				        isReading = iFieldNumber > 0;
				        if (isReading && !ProtoLocalAppInfo.populateBuilderWithField(in, localAppInfosBuilder, iFieldNumber)) {
				            in.getPreviousTagDataTypeAndReadContent();
				        }
				    }
				    in = null;
				    iFieldNumber = 0;
				    builder.addElementLocalAppInfos(localAppInfosBuilder.build());
                }
               	break;
			// An unmatched number returns false so parseFields reads and drops its content;
			// nothing is read from the stream here.
			default:
				found = false;
		}

		return found;
	}

	/**
	 * One handler for the whole class, used by parseFrom, parseDelimitedFrom and every nested
	 * reader built in populateBuilderWithField; it starts as the library's default instance.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	/**
	 * Replaces the handler for every later parse of this class anywhere in the program, not for
	 * one call; nested messages decoded through this class use it as well.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		unknownTagHandler = handler;
	}

	/**
	 * Decodes a whole byte array as one message; the array holds only fields, with no length
	 * prefix in front.
	 */
	public static ProtoPoiDetail parseFrom(byte[] data) throws IOException {
		InputReader inputReader = new InputReader(data, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads from the stream until the loop sees a field number of 0 or less, so the stream is
	 * taken as one message; parseDelimitedFrom handles length-prefixed messages.
	 */
	public static ProtoPoiDetail parseFrom(InputStream inputStream) throws IOException {
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads a length prefix first, then wraps the stream in a DelimitedInputStream limited to that
	 * many bytes, so parseFields stops at this message's end. For example, a prefix of 12 limits
	 * parsing to the next 12 bytes.
	 */
	public static ProtoPoiDetail parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		inputStream = new DelimitedInputStream(inputStream, size);
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}
}
