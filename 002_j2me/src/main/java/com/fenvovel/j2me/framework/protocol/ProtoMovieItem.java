/*
 * Holds one movie record as an immutable protobuf-style message and converts it to and from the
 * wire format of the net.jarlehansen protobuf-javame library. Callers fill a Builder and call
 * build(), which copies every value and its presence flag into the final fields. writeFields emits
 * each field whose flag is set, plus both lists unconditionally, and computeSize must count
 * exactly the same bytes, because nested messages are written with their size first. Parsing runs
 * parseFields, which feeds each tag to populateBuilderWithField until the reader reports no more
 * fields, then builds the result.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Every instance field is final and set once from a Builder, but the two Vector fields are the
 * builder's own Vector objects, so their contents can still change after construction.
 */
public final class ProtoMovieItem extends AbstractOutputWriter
{
	/**
	 * Shared by all parse entry points and by the nested readers created in
	 * populateBuilderWithField, so replacing it through setUnknownTagHandler affects every later
	 * parse of this type.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	// field id_
	private final long id;
	// protobuf (tag = 1)
	private final static int fieldNumberId = 1;
	/**
	 * Presence flag paired with id; it lets an id of 0 that was explicitly set be written, while
	 * an id that was never set is left off the wire even though both read back as 0.
	 */
	private final boolean hasId;

	// field name_
	private final String name;
	// protobuf (tag = 2)
	private final static int fieldNumberName = 2;
	private final boolean hasName;

	// field grade_
	private final String grade;
	// protobuf (tag = 3)
	private final static int fieldNumberGrade = 3;
	private final boolean hasGrade;

	// field rating_
	private final double rating;
	// protobuf (tag = 4)
	private final static int fieldNumberRating = 4;
	private final boolean hasRating;

	// field cast_
	private final Vector cast;
	// protobuf (tag = 5)
	private final static int fieldNumberCast = 5;

	// field runtime_
	private final String runtime;
	// protobuf (tag = 6)
	private final static int fieldNumberRuntime = 6;
	private final boolean hasRuntime;

	// field description_
	private final String description;
	// protobuf (tag = 7)
	private final static int fieldNumberDescription = 7;
	private final boolean hasDescription;

	// field director_
	private final String director;
	// protobuf (tag = 8)
	private final static int fieldNumberDirector = 8;
	private final boolean hasDirector;

	// field genres_
	private final String genres;
	// protobuf (tag = 9)
	private final static int fieldNumberGenres = 9;
	private final boolean hasGenres;

	// field vendorId_
	private final String vendorId;
	// protobuf (tag = 10)
	private final static int fieldNumberVendorId = 10;
	private final boolean hasVendorId;

	// field tomatoRating_
	private final String tomatoRating;
	// protobuf (tag = 11)
	private final static int fieldNumberTomatoRating = 11;
	private final boolean hasTomatoRating;

	// field tomatoRatingUrl_
	private final String tomatoRatingUrl;
	// protobuf (tag = 12)
	private final static int fieldNumberTomatoRatingUrl = 12;
	private final boolean hasTomatoRatingUrl;

	// field tomatoRatingStatus_
	private final int tomatoRatingStatus;
	// protobuf (tag = 13)
	private final static int fieldNumberTomatoRatingStatus = 13;
	private final boolean hasTomatoRatingStatus;

	// field theaterId_
	private final long theaterId;
	// protobuf (tag = 14)
	private final static int fieldNumberTheaterId = 14;
	private final boolean hasTheaterId;

	// field scheduleItem
	private final ProtoScheduleItem scheduleItem;
	// protobuf (tag = 15)
	private final static int fieldNumberScheduleItem = 15;
	/**
	 * When false, scheduleItem is null, because the builder field starts out null and only
	 * setScheduleItem assigns it.
	 */
	private final boolean hasScheduleItem;

	// field theaterList
	private final Vector theaterList;
	// protobuf (tag = 16)
	private final static int fieldNumberTheaterList = 16;

	/**
	 * The only way to create a Builder from outside, since its constructor is private.
	 */
	public static com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder newBuilder()
	{
		return new com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder();
	}

	/**
	 * Copies values and flags field by field; the Builder's hasCast and hasTheaterList flags are
	 * not copied, so neither list has a presence flag in the built message.
	 */
	private ProtoMovieItem(Builder builder)
	{
		this.id = builder.id;
		this.hasId = builder.hasId;
		this.name = builder.name;
		this.hasName = builder.hasName;
		this.grade = builder.grade;
		this.hasGrade = builder.hasGrade;
		this.rating = builder.rating;
		this.hasRating = builder.hasRating;
		// Assigns the builder's Vector reference rather than copying it, so elements added through
		// the same builder after build() also appear in this message.
		this.cast = builder.cast;
		this.runtime = builder.runtime;
		this.hasRuntime = builder.hasRuntime;
		this.description = builder.description;
		this.hasDescription = builder.hasDescription;
		this.director = builder.director;
		this.hasDirector = builder.hasDirector;
		this.genres = builder.genres;
		this.hasGenres = builder.hasGenres;
		this.vendorId = builder.vendorId;
		this.hasVendorId = builder.hasVendorId;
		this.tomatoRating = builder.tomatoRating;
		this.hasTomatoRating = builder.hasTomatoRating;
		this.tomatoRatingUrl = builder.tomatoRatingUrl;
		this.hasTomatoRatingUrl = builder.hasTomatoRatingUrl;
		this.tomatoRatingStatus = builder.tomatoRatingStatus;
		this.hasTomatoRatingStatus = builder.hasTomatoRatingStatus;
		this.theaterId = builder.theaterId;
		this.hasTheaterId = builder.hasTheaterId;
		this.scheduleItem = builder.scheduleItem;
		this.hasScheduleItem = builder.hasScheduleItem;
		this.theaterList = builder.theaterList;
	}

	/**
	 * Returns 0 when the field was never set; call hasId() to tell that apart from an explicit 0.
	 */
	public long getId()
	{
		return id;
	}

	public boolean hasId()
	{
		return hasId;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasName()
	{
		return hasName;
	}

	public String getGrade()
	{
		return grade;
	}

	public boolean hasGrade()
	{
		return hasGrade;
	}

	public double getRating()
	{
		return rating;
	}

	public boolean hasRating()
	{
		return hasRating;
	}

	/**
	 * Returns the stored Vector itself, never null unless the builder was given null through
	 * setCast; its elements come from addElementCast, which appends Strings.
	 */
	public Vector getCast()
	{
		return cast;
	}

	public String getRuntime()
	{
		return runtime;
	}

	public boolean hasRuntime()
	{
		return hasRuntime;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean hasDescription()
	{
		return hasDescription;
	}

	public String getDirector()
	{
		return director;
	}

	public boolean hasDirector()
	{
		return hasDirector;
	}

	public String getGenres()
	{
		return genres;
	}

	public boolean hasGenres()
	{
		return hasGenres;
	}

	public String getVendorId()
	{
		return vendorId;
	}

	public boolean hasVendorId()
	{
		return hasVendorId;
	}

	public String getTomatoRating()
	{
		return tomatoRating;
	}

	public boolean hasTomatoRating()
	{
		return hasTomatoRating;
	}

	public String getTomatoRatingUrl()
	{
		return tomatoRatingUrl;
	}

	public boolean hasTomatoRatingUrl()
	{
		return hasTomatoRatingUrl;
	}

	public int getTomatoRatingStatus()
	{
		return tomatoRatingStatus;
	}

	public boolean hasTomatoRatingStatus()
	{
		return hasTomatoRatingStatus;
	}

	public long getTheaterId()
	{
		return theaterId;
	}

	public boolean hasTheaterId()
	{
		return hasTheaterId;
	}

	/**
	 * Returns null unless hasScheduleItem() is true.
	 */
	public com.fenvovel.j2me.framework.protocol.ProtoScheduleItem getScheduleItem()
	{
		return scheduleItem;
	}

	public boolean hasScheduleItem()
	{
		return hasScheduleItem;
	}

	/**
	 * Holds ProtoTheaterItem objects added one per parsed nested message or through
	 * addElementTheaterList.
	 */
	public Vector getTheaterList()
	{
		return theaterList;
	}

	/**
	 * Builds a debug string from the class name and each set field; for example, a message with
	 * only setId(7) and setName("X") gives the class name, "(", then "id = 7   name = X   ", the
	 * two lists and ")".
	 */
	public String toString()
	{
		String result = "";
		result += getClass().getName() + "(";

		if (hasId)
		{
			result += "id" + " = " + id + "   ";
		}
		if (hasName)
		{
			result += "name" + " = " + name + "   ";
		}
		if (hasGrade)
		{
			result += "grade" + " = " + grade + "   ";
		}
		if (hasRating)
		{
			result += "rating" + " = " + rating + "   ";
		}

		// The list has no presence flag, so it is always printed through the Vector's own string
		// form, even when empty.
		result += "cast" + " = " + cast + "   ";
		if (hasRuntime)
		{
			result += "runtime" + " = " + runtime + "   ";
		}
		if (hasDescription)
		{
			result += "description" + " = " + description + "   ";
		}
		if (hasDirector)
		{
			result += "director" + " = " + director + "   ";
		}
		if (hasGenres)
		{
			result += "genres" + " = " + genres + "   ";
		}
		if (hasVendorId)
		{
			result += "vendorId" + " = " + vendorId + "   ";
		}
		if (hasTomatoRating)
		{
			result += "tomatoRating" + " = " + tomatoRating + "   ";
		}
		if (hasTomatoRatingUrl)
		{
			result += "tomatoRatingUrl" + " = " + tomatoRatingUrl + "   ";
		}
		if (hasTomatoRatingStatus)
		{
			result += "tomatoRatingStatus" + " = " + tomatoRatingStatus
					+ "   ";
		}
		if (hasTheaterId)
		{
			result += "theaterId" + " = " + theaterId + "   ";
		}

		// Calls the nested message's toString only when it is present, so the null reference of an
		// unset item is not printed.
		if (hasScheduleItem)
		{
			result += "scheduleItem" + " = " + scheduleItem + "   ";
		}

		result += "theaterList" + " = " + theaterList + "   ";

		result += ")";
		return result;
	}

	/**
	 * Adds the encoded size of every field in the same order and under the same presence checks as
	 * writeFields; if the two disagree, the size written before this message when it is nested
	 * would not match its body.
	 */
	public int computeSize()
	{
		int size = 0;
		if (hasId)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeLongSize(fieldNumberId, id);
		}

		if (hasName)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberName, name);
		}

		if (hasGrade)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberGrade, grade);
		}

		if (hasRating)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeDoubleSize(fieldNumberRating, rating);
		}

		size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
				.computeListSize(fieldNumberCast, 1, cast);

		if (hasRuntime)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberRuntime, runtime);
		}

		if (hasDescription)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberDescription, description);
		}

		if (hasDirector)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberDirector, director);
		}

		if (hasGenres)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberGenres, genres);
		}

		if (hasVendorId)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberVendorId, vendorId);
		}

		if (hasTomatoRating)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberTomatoRating, tomatoRating);
		}

		if (hasTomatoRatingUrl)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeStringSize(fieldNumberTomatoRatingUrl,
							tomatoRatingUrl);
		}

		if (hasTomatoRatingStatus)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeIntSize(fieldNumberTomatoRatingStatus,
							tomatoRatingStatus);
		}

		if (hasTheaterId)
		{
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeLongSize(fieldNumberTheaterId, theaterId);
		}

		// Nested message and list sizes are computed separately so that the nested item's own
		// computeSize is included.
		size += computeNestedMessageSize();

		return size;
	}

	/**
	 * Sums the optional schedule item, framed with its own computed size, and the always-present
	 * theater list, which uses list type 8 just as writeFields does.
	 */
	private int computeNestedMessageSize()
	{
		int size = 0;
		if (hasScheduleItem)
		{
			// The item's body size is passed in, so the library can add the tag and length prefix
			// around it.
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
					.computeMessageSize(fieldNumberScheduleItem,
							scheduleItem.computeSize());
		}

		size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
				.computeListSize(fieldNumberTheaterList, 8, theaterList);

		return size;
	}

	/**
	 * Writes fields in ascending tag order, skipping scalar fields whose flag is false; both lists
	 * are always handed to writeList whatever their size.
	 */
	public void writeFields(OutputWriter output) throws IOException
	{
		if (hasId)
		{
			output.writeLong(fieldNumberId, id);
		}
		if (hasName)
		{
			output.writeString(fieldNumberName, name);
		}
		if (hasGrade)
		{
			output.writeString(fieldNumberGrade, grade);
		}
		if (hasRating)
		{
			output.writeDouble(fieldNumberRating, rating);
		}
		// The type argument 1 here and in computeSize must stay the same, or the counted size and
		// the written bytes diverge.
		output.writeList(fieldNumberCast, 1, cast);
		if (hasRuntime)
		{
			output.writeString(fieldNumberRuntime, runtime);
		}
		if (hasDescription)
		{
			output.writeString(fieldNumberDescription, description);
		}
		if (hasDirector)
		{
			output.writeString(fieldNumberDirector, director);
		}
		if (hasGenres)
		{
			output.writeString(fieldNumberGenres, genres);
		}
		if (hasVendorId)
		{
			output.writeString(fieldNumberVendorId, vendorId);
		}
		if (hasTomatoRating)
		{
			output.writeString(fieldNumberTomatoRating, tomatoRating);
		}
		if (hasTomatoRatingUrl)
		{
			output.writeString(fieldNumberTomatoRatingUrl, tomatoRatingUrl);
		}
		if (hasTomatoRatingStatus)
		{
			output.writeInt(fieldNumberTomatoRatingStatus, tomatoRatingStatus);
		}
		if (hasTheaterId)
		{
			output.writeLong(fieldNumberTheaterId, theaterId);
		}
		if (hasScheduleItem)
		{
			// Writes the tag and body length first, then the nested fields directly into the same
			// output, so the length must come from the item's computeSize before its fields are
			// written.
			output.writeMessage(fieldNumberScheduleItem,
					scheduleItem.computeSize());
			scheduleItem.writeFields(output);
		}

		// Uses list type 8, matching computeNestedMessageSize.
		output.writeList(fieldNumberTheaterList, 8, theaterList);

	}

	// Parsing

	static com.fenvovel.j2me.framework.protocol.ProtoMovieItem parseFields(
			InputReader input) throws IOException
	{
		// Reads the first tag before the loop; an empty input yields a field number of 0 or less
		// at once and produces a message with no flags set and empty lists.
		int fieldNumber = getNextFieldNumber(input);
		com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder builder = newBuilder();

		// A field number of 0 or less ends the message; every positive number is either handled by
		// populateBuilderWithField or skipped.
		while (fieldNumber > 0)
		{
			boolean parsed = populateBuilderWithField(input, builder,
					fieldNumber);
			if (!parsed)
			{
				// skip the content of an unknown field
				input.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(input);
		}

		// Fields absent from the input keep the Builder defaults: 0, 0.0, null Strings and empty
		// Vectors.
		return builder.build();
	}

	/**
	 * Also used by the nested loops below for ProtoScheduleItem and ProtoTheaterItem readers, so
	 * all three parse loops read tags the same way.
	 */
	static int getNextFieldNumber(InputReader input) throws IOException
	{
		return input.getNextFieldNumber();
	}

	/**
	 * Returns true when the tag is one of this message's sixteen fields and its value was
	 * consumed, false otherwise so the caller skips the content itself.
	 */
	static boolean populateBuilderWithField(InputReader input,
			com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder builder, int fieldNumber)
			throws IOException
	{
		boolean parsed = true;

		// Scalar cases call setters, so a tag repeated in the input keeps its last value; for
		// example, tag 1 read as 5 and then 9 leaves id 9.
		switch (fieldNumber)
		{
			case fieldNumberId:
			{
				builder.setId(input.readLong(fieldNumber));
				break;
			}
			case fieldNumberName:
			{
				builder.setName(input.readString(fieldNumber));
				break;
			}
			case fieldNumberGrade:
			{
				builder.setGrade(input.readString(fieldNumber));
				break;
			}
			case fieldNumberRating:
			{
				builder.setRating(input.readDouble(fieldNumber));
				break;
			}
			case fieldNumberCast:
			{
				// Each occurrence of tag 5 appends one String, so three tag-5 entries give a cast
				// Vector of size three in input order.
				builder.addElementCast(input.readString(fieldNumber));
				break;
			}
			case fieldNumberRuntime:
			{
				builder.setRuntime(input.readString(fieldNumber));
				break;
			}
			case fieldNumberDescription:
			{
				builder.setDescription(input.readString(fieldNumber));
				break;
			}
			case fieldNumberDirector:
			{
				builder.setDirector(input.readString(fieldNumber));
				break;
			}
			case fieldNumberGenres:
			{
				builder.setGenres(input.readString(fieldNumber));
				break;
			}
			case fieldNumberVendorId:
			{
				builder.setVendorId(input.readString(fieldNumber));
				break;
			}
			case fieldNumberTomatoRating:
			{
				builder.setTomatoRating(input.readString(fieldNumber));
				break;
			}
			case fieldNumberTomatoRatingUrl:
			{
				builder.setTomatoRatingUrl(input.readString(fieldNumber));
				break;
			}
			case fieldNumberTomatoRatingStatus:
			{
				builder.setTomatoRatingStatus(input.readInt(fieldNumber));
				break;
			}
			case fieldNumberTheaterId:
			{
				builder.setTheaterId(input.readLong(fieldNumber));
				break;
			}
			case fieldNumberScheduleItem:
			{
				// Returns each nested message as its own byte array, so every element is parsed
				// with a fresh InputReader.
				java.util.Vector nestedMessages = input
						.readMessages(fieldNumberScheduleItem);
				for (int i = 0; i < nestedMessages.size(); i++)
				{
					byte[] nestedInputBytes = (byte[]) nestedMessages
							.elementAt(i);
					com.fenvovel.j2me.framework.protocol.ProtoScheduleItem.Builder scheduleItemBuilder = com.fenvovel.j2me.framework.protocol.ProtoScheduleItem
							.newBuilder();
					// Uses this class's unknown-tag handler, not one belonging to the nested type.
					InputReader scheduleItemInput = new InputReader(
							nestedInputBytes, unknownTagHandler);

					int scheduleItemFieldNumber = -1;
					boolean scheduleItemParsed = true;
					// Runs the same read, dispatch, skip cycle as parseFields, stopping when the
					// nested reader returns a field number of 0 or less.
					while (scheduleItemParsed)
					{
						scheduleItemFieldNumber = com.fenvovel.j2me.framework.protocol.ProtoMovieItem
												.getNextFieldNumber(scheduleItemInput);
						scheduleItemParsed = scheduleItemFieldNumber > 0;
						if (scheduleItemParsed && !com.fenvovel.j2me.framework.protocol.ProtoScheduleItem
								.populateBuilderWithField(scheduleItemInput,
										scheduleItemBuilder,
										scheduleItemFieldNumber))
						{
							// Skips a tag the nested type does not recognise so the next read
							// starts at the following tag.
							scheduleItemInput.getPreviousTagDataTypeAndReadContent();
						}
					}

					// Drops the references to the consumed buffer and reader before the next
					// element is parsed.
					nestedInputBytes = null;
					scheduleItemInput = null;

					// Called once per nested message, so if the input holds several schedule items
					// only the last one is kept.
					builder.setScheduleItem(scheduleItemBuilder.build());
				}
				break;
			}
			case fieldNumberTheaterList:
			{
				java.util.Vector nestedMessages = input
						.readMessages(fieldNumberTheaterList);
				for (int i = 0; i < nestedMessages.size(); i++)
				{
					byte[] nestedInputBytes = (byte[]) nestedMessages
							.elementAt(i);
					com.fenvovel.j2me.framework.protocol.ProtoTheaterItem.Builder theaterItemBuilder = com.fenvovel.j2me.framework.protocol.ProtoTheaterItem
							.newBuilder();
					InputReader theaterItemInput = new InputReader(
							nestedInputBytes, unknownTagHandler);

					int theaterItemFieldNumber = -1;
					boolean theaterItemParsed = true;
					while (theaterItemParsed)
					{
						theaterItemFieldNumber = com.fenvovel.j2me.framework.protocol.ProtoMovieItem
												.getNextFieldNumber(theaterItemInput);
						theaterItemParsed = theaterItemFieldNumber > 0;
						if (theaterItemParsed && !com.fenvovel.j2me.framework.protocol.ProtoTheaterItem
								.populateBuilderWithField(theaterItemInput,
										theaterItemBuilder,
										theaterItemFieldNumber))
						{
							theaterItemInput.getPreviousTagDataTypeAndReadContent();
						}
					}

					nestedInputBytes = null;
					theaterItemInput = null;

					// Appends rather than replaces, so theater items accumulate in input order
					// across all occurrences of tag 16.
					builder.addElementTheaterList(theaterItemBuilder.build());
				}
				break;
			}
			default:
			{
				// Unrecognised tags report false so parseFields reads past their content instead
				// of stopping.
				parsed = false;
				break;
			}
		}
		return parsed;
	}

	/**
	 * Mutable accumulator for every field; each setter records its presence flag, and build()
	 * copies the current state into a new message.
	 */
	public static class Builder
	{
		private Builder()
		{
		}

		// field id_
		private long id;
		/**
		 * Starts false so a field that is never set is not written, even though its value defaults
		 * to 0.
		 */
		private boolean hasId = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setId(long id)
		{
			this.id = id;
			this.hasId = true;
			return this;
		}

		// field name_
		private String name;
		private boolean hasName = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setName(String name)
		{
			this.name = name;
			this.hasName = true;
			return this;
		}

		// field grade_
		private String grade;
		private boolean hasGrade = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setGrade(String grade)
		{
			this.grade = grade;
			this.hasGrade = true;
			return this;
		}

		// field rating_
		private double rating;
		private boolean hasRating = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setRating(double rating)
		{
			this.rating = rating;
			this.hasRating = true;
			return this;
		}

		// field cast_
		private java.util.Vector cast = new java.util.Vector();
		/**
		 * Set by both list methods but never read by build(), so it has no effect on the built
		 * message.
		 */
		private boolean hasCast = false;

		/**
		 * Replaces the whole Vector with the caller's object, so later addElementCast calls append
		 * to that same Vector.
		 */
		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setCast(
				java.util.Vector cast)
		{
			if (!hasCast)
			{
				this.hasCast = true;
			}
			this.cast = cast;
			return this;
		}

		/**
		 * Appends to whichever Vector is current, either the initial empty one or the one given to
		 * setCast.
		 */
		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder addElementCast(
				String cast)
		{
			if (!hasCast)
			{
				this.hasCast = true;
			}
			this.cast.addElement(cast);
			return this;
		}

		// field runtime_
		private String runtime;
		private boolean hasRuntime = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setRuntime(String runtime)
		{
			this.runtime = runtime;
			this.hasRuntime = true;
			return this;
		}

		// field description_
		private String description;
		private boolean hasDescription = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setDescription(
				String description)
		{
			this.description = description;
			this.hasDescription = true;
			return this;
		}

		// field director_
		private String director;
		private boolean hasDirector = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setDirector(String director)
		{
			this.director = director;
			this.hasDirector = true;
			return this;
		}

		// field genres_
		private String genres;
		private boolean hasGenres = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setGenres(String genres)
		{
			this.genres = genres;
			this.hasGenres = true;
			return this;
		}

		// field vendorId_
		private String vendorId;
		private boolean hasVendorId = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setVendorId(String vendorId)
		{
			this.vendorId = vendorId;
			this.hasVendorId = true;
			return this;
		}

		// field tomatoRating_
		private String tomatoRating;
		private boolean hasTomatoRating = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setTomatoRating(
				String tomatoRating)
		{
			this.tomatoRating = tomatoRating;
			this.hasTomatoRating = true;
			return this;
		}

		// field tomatoRatingUrl_
		private String tomatoRatingUrl;
		private boolean hasTomatoRatingUrl = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setTomatoRatingUrl(
				String tomatoRatingUrl)
		{
			this.tomatoRatingUrl = tomatoRatingUrl;
			this.hasTomatoRatingUrl = true;
			return this;
		}

		// field tomatoRatingStatus_
		private int tomatoRatingStatus;
		private boolean hasTomatoRatingStatus = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setTomatoRatingStatus(
				int tomatoRatingStatus)
		{
			this.tomatoRatingStatus = tomatoRatingStatus;
			this.hasTomatoRatingStatus = true;
			return this;
		}

		// field theaterId_
		private long theaterId;
		private boolean hasTheaterId = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setTheaterId(
				long theaterId)
		{
			this.theaterId = theaterId;
			this.hasTheaterId = true;
			return this;
		}

		// field scheduleItem
		private com.fenvovel.j2me.framework.protocol.ProtoScheduleItem scheduleItem;
		private boolean hasScheduleItem = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setScheduleItem(
				com.fenvovel.j2me.framework.protocol.ProtoScheduleItem scheduleItem)
		{
			this.scheduleItem = scheduleItem;
			this.hasScheduleItem = true;
			return this;
		}

		// field theaterList
		private java.util.Vector theaterList = new java.util.Vector();
		/**
		 * Like hasCast, this flag stays inside the Builder and is not used when building.
		 */
		private boolean hasTheaterList = false;

		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder setTheaterList(
				java.util.Vector theaterList)
		{
			if (!hasTheaterList)
			{
				this.hasTheaterList = true;
			}
			this.theaterList = theaterList;
			return this;
		}

		/**
		 * Used by the parser once per nested theater message, which is how the list grows when
		 * parsing.
		 */
		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem.Builder addElementTheaterList(
				com.fenvovel.j2me.framework.protocol.ProtoTheaterItem theaterList)
		{
			if (!hasTheaterList)
			{
				this.hasTheaterList = true;
			}
			this.theaterList.addElement(theaterList);
			return this;
		}

		/**
		 * The builder stays usable after this call, but the new message shares both list Vectors
		 * with it.
		 */
		public com.fenvovel.j2me.framework.protocol.ProtoMovieItem build()
		{
			return new com.fenvovel.j2me.framework.protocol.ProtoMovieItem(this);
		}
	}

	/**
	 * Replaces the handler for all later parses of this type, including the nested readers;
	 * messages already parsed are unaffected.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler aUnknownTagHandler)
	{
		unknownTagHandler = aUnknownTagHandler;
	}

	/**
	 * Parses the whole array as one message, ending when the reader reports no further field.
	 */
	public static com.fenvovel.j2me.framework.protocol.ProtoMovieItem parseFrom(
			byte[] bytes) throws IOException
	{
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	/**
	 * Reads fields from the stream until the reader returns a field number of 0 or less, so the
	 * stream should carry only this message.
	 */
	public static com.fenvovel.j2me.framework.protocol.ProtoMovieItem parseFrom(
			InputStream is) throws IOException
	{
		return parseFields(new InputReader(is, unknownTagHandler));
	}

	/**
	 * For streams that carry several messages one after another, each preceded by its size.
	 */
	public static com.fenvovel.j2me.framework.protocol.ProtoMovieItem parseDelimitedFrom(
			InputStream is) throws IOException
	{
		// Reads the size prefix first, then limits the reader to exactly that many bytes so
		// parsing stops at this message and leaves the next one in the stream.
		int size = DelimitedSizeUtil.readDelimitedSize(is);
		return parseFields(new InputReader(new DelimitedInputStream(is, size),
				unknownTagHandler));
	}
}
