/*
 * Holds one sync request: nine lists of stop or favorite-category messages and two optional long
 * values, encoded with the J2ME protobuf runtime. Callers fill a Builder through newBuilder, its
 * set and addElement methods, then build. To send, the runtime uses computeSize and writeFields,
 * which must cover the same fields under the same conditions. To receive, parseFrom or
 * parseDelimitedFrom wraps the input in an InputReader and calls parseFields. parseFields loops
 * over field numbers and hands each to populateBuilderWithField, which decodes nested elements
 * with ProtoStopPoiWrapper's or ProtoFavoriteCategory's own populateBuilderWithField. All parsing,
 * nested elements included, shares the static unknownTagHandler.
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

/**
 * Instances are built only through Builder, because the constructor is private. Every field is
 * final, but the Vectors are not copied, so their contents can still change after build.
 */
public final class ProtoSyncNewStopsReq extends AbstractOutputWriter
{
	/**
	 * Static, so one handler serves every parse of this class, including the InputReaders created
	 * for each nested element. setUnknownTagHandler replaces it for all parses that start
	 * afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	// Field addedRecentStops
	private final Vector addedRecentStops;
	/**
	 * The fieldNumber constants are the wire field numbers. computeSize, writeFields and the
	 * switch in populateBuilderWithField all use them, so changing one changes the encoding on
	 * both sides. They are compile-time constants, which Java requires for them to serve as switch
	 * case labels.
	 */
	private static final int fieldNumberAddedRecentStops = 1;

	// Field deletedRecentStops
	private final Vector deletedRecentStops;
	private static final int fieldNumberDeletedRecentStops = 2;

	// Field updatedRecentStops
	private final Vector updatedRecentStops;
	private static final int fieldNumberUpdatedRecentStops = 3;

	// Field addedFavorites
	private final Vector addedFavorites;
	private static final int fieldNumberAddedFavorites = 4;

	// Field deletedFavorites
	private final Vector deletedFavorites;
	private static final int fieldNumberDeletedFavorites = 5;

	// Field updatedFavorites
	private final Vector updatedFavorites;
	private static final int fieldNumberUpdatedFavorites = 6;

	// Field addedFavoriteCategories
	private final Vector addedFavoriteCategories;
	private static final int fieldNumberAddedFavoriteCategories = 7;

	// Field deletedFavoriteCategories
	private final Vector deletedFavoriteCategories;
	private static final int fieldNumberDeletedFavoriteCategories = 8;

	// Field updatedFavoriteCategories
	private final Vector updatedFavoriteCategories;
	private static final int fieldNumberUpdatedFavoriteCategories = 9;

	// Field lastFavoritesSyncTime
	private final long lastFavoritesSyncTime;
	/**
	 * The long fields pair with a has flag because a long cannot be null. Without the flag, a
	 * value never set would be indistinguishable from one set to 0. For example,
	 * setLastFavoritesSyncTime(0) writes field 10 with value 0, while leaving it unset writes
	 * nothing and the getter still returns 0.
	 */
	private static final int fieldNumberLastFavoritesSyncTime = 10;

	// Field lastFavoritesSyncTime: hasField
	private final boolean hasLastFavoritesSyncTime;

	// Field lastFavCategoriesSynTime
	private final long lastFavCategoriesSynTime;
	private static final int fieldNumberLastFavCategoriesSynTime = 11;

	// Field lastFavCategoriesSynTime: hasField
	private final boolean hasLastFavCategoriesSynTime;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	/**
	 * Copies references, not contents. The message holds the same Vector objects as the builder,
	 * so an addElement call on the builder after build also shows up in the built message.
	 */
	private ProtoSyncNewStopsReq(final Builder builder)
	{
		this.addedRecentStops = builder.addedRecentStops;
		this.deletedRecentStops = builder.deletedRecentStops;
		this.updatedRecentStops = builder.updatedRecentStops;
		this.addedFavorites = builder.addedFavorites;
		this.deletedFavorites = builder.deletedFavorites;
		this.updatedFavorites = builder.updatedFavorites;
		this.addedFavoriteCategories = builder.addedFavoriteCategories;
		this.deletedFavoriteCategories = builder.deletedFavoriteCategories;
		this.updatedFavoriteCategories = builder.updatedFavoriteCategories;
		this.lastFavoritesSyncTime = builder.lastFavoritesSyncTime;
		this.hasLastFavoritesSyncTime = builder.hasLastFavoritesSyncTime;
		this.lastFavCategoriesSynTime = builder.lastFavCategoriesSynTime;
		this.hasLastFavCategoriesSynTime = builder.hasLastFavCategoriesSynTime;
	}

	/**
	 * Returns the live Vector, not a copy, so a caller that changes it also changes what
	 * computeSize and writeFields see. The elements are ProtoStopPoiWrapper objects when parsed,
	 * as the same holds for the next two getters.
	 */
	public Vector getAddedRecentStops()
	{
		return addedRecentStops;
	}

	public Vector getDeletedRecentStops()
	{
		return deletedRecentStops;
	}

	public Vector getUpdatedRecentStops()
	{
		return updatedRecentStops;
	}

	/**
	 * The favorites lists hold ProtoStopPoiWrapper elements, the same element type as the
	 * recent-stop lists.
	 */
	public Vector getAddedFavorites()
	{
		return addedFavorites;
	}

	public Vector getDeletedFavorites()
	{
		return deletedFavorites;
	}

	public Vector getUpdatedFavorites()
	{
		return updatedFavorites;
	}

	/**
	 * The three category lists hold ProtoFavoriteCategory elements instead.
	 */
	public Vector getAddedFavoriteCategories()
	{
		return addedFavoriteCategories;
	}

	public Vector getDeletedFavoriteCategories()
	{
		return deletedFavoriteCategories;
	}

	public Vector getUpdatedFavoriteCategories()
	{
		return updatedFavoriteCategories;
	}

	/**
	 * Returns 0 when the field was never set, so check hasLastFavoritesSyncTime first to tell
	 * "absent" from "zero".
	 */
	public long getLastFavoritesSyncTime()
	{
		return lastFavoritesSyncTime;
	}

	public boolean hasLastFavoritesSyncTime()
	{
		return hasLastFavoritesSyncTime;
	}

	public long getLastFavCategoriesSynTime()
	{
		return lastFavCategoriesSynTime;
	}

	public boolean hasLastFavCategoriesSynTime()
	{
		return hasLastFavCategoriesSynTime;
	}

	/**
	 * All nine lists are always printed, even when empty. The two longs appear only when their has
	 * flag is set, which matches what writeFields emits.
	 */
	@Override
	public String toString()
	{
		String toStringValue = "";
		toStringValue += getClass().getName() + "(";
		toStringValue += "addedRecentStops" + " = " + addedRecentStops + "   ";
		toStringValue += "deletedRecentStops" + " = " + deletedRecentStops + "   ";
		toStringValue += "updatedRecentStops" + " = " + updatedRecentStops + "   ";
		toStringValue += "addedFavorites" + " = " + addedFavorites + "   ";
		toStringValue += "deletedFavorites" + " = " + deletedFavorites + "   ";
		toStringValue += "updatedFavorites" + " = " + updatedFavorites + "   ";
		toStringValue += "addedFavoriteCategories" + " = " + addedFavoriteCategories + "   ";
		toStringValue += "deletedFavoriteCategories" + " = " + deletedFavoriteCategories + "   ";
		toStringValue += "updatedFavoriteCategories" + " = " + updatedFavoriteCategories + "   ";

		if (hasLastFavoritesSyncTime)
		{
			toStringValue += "lastFavoritesSyncTime" + " = " + lastFavoritesSyncTime + "   ";
		}

		if (hasLastFavCategoriesSynTime)
		{
			toStringValue += "lastFavCategoriesSynTime" + " = " + lastFavCategoriesSynTime + "   ";
		}

		return toStringValue + ")";
	}

	/**
	 * The result must equal the number of bytes writeFields produces, so both methods must include
	 * the same fields under the same conditions. A long is counted only when its has flag is true.
	 * For example, with all lists empty and only lastFavoritesSyncTime set, the size is just that
	 * one field's tag and value.
	 */
	public int computeSize()
	{
		int size = 0;

		if (hasLastFavoritesSyncTime)
		{
			size += ComputeSizeUtil.computeLongSize(fieldNumberLastFavoritesSyncTime, lastFavoritesSyncTime);
		}

		if (hasLastFavCategoriesSynTime)
		{
			size += ComputeSizeUtil.computeLongSize(fieldNumberLastFavCategoriesSynTime, lastFavCategoriesSynTime);
		}

		// The list sizes are added after the longs. Because a sum does not depend on order, this
		// order need not match the write order in writeFields.
		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize()
	{
		int size = 0;
		// The 8 passed here is the same value passed to writeList for each list in writeFields,
		// and the two must stay in step so that size and output agree.
		size += ComputeSizeUtil.computeListSize(fieldNumberAddedRecentStops, 8, addedRecentStops);
		size += ComputeSizeUtil.computeListSize(fieldNumberDeletedRecentStops, 8, deletedRecentStops);
		size += ComputeSizeUtil.computeListSize(fieldNumberUpdatedRecentStops, 8, updatedRecentStops);
		size += ComputeSizeUtil.computeListSize(fieldNumberAddedFavorites, 8, addedFavorites);
		size += ComputeSizeUtil.computeListSize(fieldNumberDeletedFavorites, 8, deletedFavorites);
		size += ComputeSizeUtil.computeListSize(fieldNumberUpdatedFavorites, 8, updatedFavorites);
		size += ComputeSizeUtil.computeListSize(fieldNumberAddedFavoriteCategories, 8, addedFavoriteCategories);
		size += ComputeSizeUtil.computeListSize(fieldNumberDeletedFavoriteCategories, 8, deletedFavoriteCategories);
		size += ComputeSizeUtil.computeListSize(fieldNumberUpdatedFavoriteCategories, 8, updatedFavoriteCategories);
		return size;
	}

	/**
	 * Writes the nine lists first, in field-number order 1 to 9, then the two optional longs 10
	 * and 11. Field numbers, not position, identify fields on the wire, so parsing does not depend
	 * on this order.
	 */
	public void writeFields(final OutputWriter outputWriter) throws IOException
	{
		outputWriter.writeList(fieldNumberAddedRecentStops, 8, addedRecentStops);
		outputWriter.writeList(fieldNumberDeletedRecentStops, 8, deletedRecentStops);
		outputWriter.writeList(fieldNumberUpdatedRecentStops, 8, updatedRecentStops);
		outputWriter.writeList(fieldNumberAddedFavorites, 8, addedFavorites);
		outputWriter.writeList(fieldNumberDeletedFavorites, 8, deletedFavorites);
		outputWriter.writeList(fieldNumberUpdatedFavorites, 8, updatedFavorites);
		outputWriter.writeList(fieldNumberAddedFavoriteCategories, 8, addedFavoriteCategories);
		outputWriter.writeList(fieldNumberDeletedFavoriteCategories, 8, deletedFavoriteCategories);
		outputWriter.writeList(fieldNumberUpdatedFavoriteCategories, 8, updatedFavoriteCategories);

		// As in computeSize, an unset long is skipped entirely rather than written as 0.
		if (hasLastFavoritesSyncTime)
		{
			outputWriter.writeLong(fieldNumberLastFavoritesSyncTime, lastFavoritesSyncTime);
		}

		if (hasLastFavCategoriesSynTime)
		{
			outputWriter.writeLong(fieldNumberLastFavCategoriesSynTime, lastFavCategoriesSynTime);
		}

	}

	/**
	 * Starts from an empty Builder, so a field absent from the input leaves its list empty and its
	 * has flag false. The loop ends when getNextFieldNumber returns 0 or less, which marks the end
	 * of the input.
	 */
	static ProtoSyncNewStopsReq parseFields(final InputReader inputReader) throws IOException
	{
		int fieldNumber = getNextFieldNumber(inputReader);
		final Builder builder = ProtoSyncNewStopsReq.newBuilder();

		while (fieldNumber > 0)
		{
			// populateBuilderWithField returns false only in its default case. The unhandled
			// field's content must still be read past, or the next getNextFieldNumber call would
			// start in the middle of that field's data.
			if (!populateBuilderWithField(inputReader, builder, fieldNumber))
			{
				inputReader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(inputReader);
		}

		return builder.build();
	}

	/**
	 * Exists so that the nested element loops in populateBuilderWithField and parseFields share
	 * one path for reading the next field number.
	 */
	static int getNextFieldNumber(final InputReader inputReader) throws IOException
	{
		return inputReader.getNextFieldNumber();
	}

	/**
	 * Decodes one field into builder and returns true, or returns false for a field number it does
	 * not handle, leaving the skipping to the caller. Each repeated-message case appends, so
	 * several occurrences of a list field accumulate. Each long case overwrites, so the last
	 * occurrence wins.
	 */
	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException
	{
		boolean done = true;

		switch (fieldNumber)
		{
			case fieldNumberAddedRecentStops:
			{
				// readMessages yields the raw bytes of each embedded element. Each byte array is
				// then decoded on its own with a fresh InputReader, so a nested element cannot
				// read past its own bytes.
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberAddedRecentStops);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoStopPoiWrapper.Builder elementBuilder = ProtoStopPoiWrapper.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoStopPoiWrapper does not
					// handle is read and dropped. elementDone starts true so that at least one
					// field is read.
					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoStopPoiWrapper.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					// Built after the element's loop ends, so every field present in those bytes
					// is applied first. An element with no fields becomes a default
					// ProtoStopPoiWrapper.
					final ProtoStopPoiWrapper element = elementBuilder.build();

					// addElement sets the list's has flag and appends, so elements stay in input
					// order.
					builder.addElementAddedRecentStops(element);
				}

				break;
			}
			// Same per-element decoding as the added-recent-stops case. Only the field number and
			// the destination list differ.
			case fieldNumberDeletedRecentStops:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberDeletedRecentStops);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoStopPoiWrapper.Builder elementBuilder = ProtoStopPoiWrapper.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoStopPoiWrapper.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoStopPoiWrapper element = elementBuilder.build();

					builder.addElementDeletedRecentStops(element);
				}

				break;
			}
			case fieldNumberUpdatedRecentStops:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberUpdatedRecentStops);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoStopPoiWrapper.Builder elementBuilder = ProtoStopPoiWrapper.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoStopPoiWrapper.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoStopPoiWrapper element = elementBuilder.build();

					builder.addElementUpdatedRecentStops(element);
				}

				break;
			}
			// The favorites cases decode ProtoStopPoiWrapper elements with the same loop as the
			// recent-stop cases.
			case fieldNumberAddedFavorites:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberAddedFavorites);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoStopPoiWrapper.Builder elementBuilder = ProtoStopPoiWrapper.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoStopPoiWrapper.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoStopPoiWrapper element = elementBuilder.build();

					builder.addElementAddedFavorites(element);
				}

				break;
			}
			case fieldNumberDeletedFavorites:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberDeletedFavorites);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoStopPoiWrapper.Builder elementBuilder = ProtoStopPoiWrapper.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoStopPoiWrapper.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoStopPoiWrapper element = elementBuilder.build();

					builder.addElementDeletedFavorites(element);
				}

				break;
			}
			case fieldNumberUpdatedFavorites:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberUpdatedFavorites);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoStopPoiWrapper.Builder elementBuilder = ProtoStopPoiWrapper.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoStopPoiWrapper.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoStopPoiWrapper element = elementBuilder.build();

					builder.addElementUpdatedFavorites(element);
				}

				break;
			}
			// From here on, the category cases differ in element type. They decode
			// ProtoFavoriteCategory and call its populateBuilderWithField, so unknown fields
			// inside a category are skipped by the same rule.
			case fieldNumberAddedFavoriteCategories:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberAddedFavoriteCategories);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoFavoriteCategory.Builder elementBuilder = ProtoFavoriteCategory.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoFavoriteCategory.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoFavoriteCategory element = elementBuilder.build();

					builder.addElementAddedFavoriteCategories(element);
				}

				break;
			}
			case fieldNumberDeletedFavoriteCategories:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberDeletedFavoriteCategories);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoFavoriteCategory.Builder elementBuilder = ProtoFavoriteCategory.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoFavoriteCategory.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoFavoriteCategory element = elementBuilder.build();

					builder.addElementDeletedFavoriteCategories(element);
				}

				break;
			}
			case fieldNumberUpdatedFavoriteCategories:
			{
				final Vector messageAsBytes = inputReader.readMessages(fieldNumberUpdatedFavoriteCategories);

				for (int i = 0; i < messageAsBytes.size(); i++)
				{
					final byte[] bytes = (byte[]) messageAsBytes.elementAt(i);
					final ProtoFavoriteCategory.Builder elementBuilder = ProtoFavoriteCategory.newBuilder();
					final InputReader messageInputReader = new InputReader(bytes, unknownTagHandler);
					int elementFieldNumber = -1;
					boolean elementDone = true;

					while (elementDone)
					{
						elementFieldNumber = getNextFieldNumber(messageInputReader);
						elementDone = elementFieldNumber > 0;
						if (elementDone && !ProtoFavoriteCategory.populateBuilderWithField(messageInputReader, elementBuilder, elementFieldNumber))
						{
							messageInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}

					final ProtoFavoriteCategory element = elementBuilder.build();

					builder.addElementUpdatedFavoriteCategories(element);
				}

				break;
			}
			case fieldNumberLastFavoritesSyncTime:
			{
				// Going through the setter also sets hasLastFavoritesSyncTime, so a parsed 0 is
				// kept as present and is written again on re-encoding.
				builder.setLastFavoritesSyncTime(inputReader.readLong(fieldNumberLastFavoritesSyncTime));
				break;
			}
			case fieldNumberLastFavCategoriesSynTime:
			{
				builder.setLastFavCategoriesSynTime(inputReader.readLong(fieldNumberLastFavCategoriesSynTime));
				break;
			}
			// Returning false here is the only way unhandled field numbers get skipped. Adding a
			// field means adding a case here, or its data is read and dropped.
			default:
			{
				done = false;
				break;
			}
		}

		return done;
	}

	/**
	 * Static, so the change applies to every later parse of this class, in all threads, not to one
	 * reader.
	 */
	public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandlers)
	{
		unknownTagHandler = unknownTagHandlers;
	}

	/**
	 * Treats the whole array as one message with no length prefix.
	 */
	public static ProtoSyncNewStopsReq parseFrom(final byte[] bytes) throws IOException
	{
		final InputReader inputReader = new InputReader(bytes, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads until the reader reports no further field, so the stream should contain only this
	 * message.
	 */
	public static ProtoSyncNewStopsReq parseFrom(final InputStream inputStream) throws IOException
	{
		final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Unlike parseFrom, this first reads a size prefix and bounds the stream to that many bytes.
	 * The field loop then stops at the end of this message, so delimited messages can follow one
	 * another in one stream.
	 */
	public static ProtoSyncNewStopsReq parseDelimitedFrom(final InputStream inputStream) throws IOException
	{
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Mutable and not thread-safe. Each list starts as an empty Vector, so build without any calls
	 * gives a message whose nine lists are empty and whose longs are unset.
	 */
	public static class Builder
	{ // Field addedRecentStops
		private Vector addedRecentStops = new Vector();
		private boolean hasAddedRecentStops = false;

		// Field deletedRecentStops
		private Vector deletedRecentStops = new Vector();
		private boolean hasDeletedRecentStops = false;

		// Field updatedRecentStops
		private Vector updatedRecentStops = new Vector();
		private boolean hasUpdatedRecentStops = false;

		// Field addedFavorites
		private Vector addedFavorites = new Vector();
		private boolean hasAddedFavorites = false;

		// Field deletedFavorites
		private Vector deletedFavorites = new Vector();
		private boolean hasDeletedFavorites = false;

		// Field updatedFavorites
		private Vector updatedFavorites = new Vector();
		private boolean hasUpdatedFavorites = false;

		// Field addedFavoriteCategories
		private Vector addedFavoriteCategories = new Vector();
		private boolean hasAddedFavoriteCategories = false;

		// Field deletedFavoriteCategories
		private Vector deletedFavoriteCategories = new Vector();
		private boolean hasDeletedFavoriteCategories = false;

		// Field updatedFavoriteCategories
		private Vector updatedFavoriteCategories = new Vector();
		private boolean hasUpdatedFavoriteCategories = false;

		// Field lastFavoritesSyncTime
		private long lastFavoritesSyncTime;
		private boolean hasLastFavoritesSyncTime = false;

		// Field lastFavCategoriesSynTime
		private long lastFavCategoriesSynTime;
		private boolean hasLastFavCategoriesSynTime = false;

		/**
		 * Private, so newBuilder is the only way to get a Builder.
		 */
		private Builder()
		{
		}

		/**
		 * Replaces the list with the caller's Vector, keeping the reference rather than copying
		 * it. Elements added earlier through addElementAddedRecentStops are dropped, and later
		 * addElement calls append to the caller's Vector.
		 */
		public Builder setAddedRecentStops(final Vector addedRecentStops)
		{
			if (!hasAddedRecentStops)
			{
				hasAddedRecentStops = true;
			}

			this.addedRecentStops = addedRecentStops;
			return this;
		}

		/**
		 * Appends to whatever Vector the builder holds at the moment, which is the original empty
		 * one or the one last passed to setAddedRecentStops.
		 */
		public Builder addElementAddedRecentStops(final ProtoStopPoiWrapper addedRecentStops)
		{
			if (!hasAddedRecentStops)
			{
				hasAddedRecentStops = true;
			}

			this.addedRecentStops.addElement(addedRecentStops);
			return this;
		}

		public Builder setDeletedRecentStops(final Vector deletedRecentStops)
		{
			if (!hasDeletedRecentStops)
			{
				hasDeletedRecentStops = true;
			}

			this.deletedRecentStops = deletedRecentStops;
			return this;
		}

		public Builder addElementDeletedRecentStops(final ProtoStopPoiWrapper deletedRecentStops)
		{
			if (!hasDeletedRecentStops)
			{
				hasDeletedRecentStops = true;
			}

			this.deletedRecentStops.addElement(deletedRecentStops);
			return this;
		}

		public Builder setUpdatedRecentStops(final Vector updatedRecentStops)
		{
			if (!hasUpdatedRecentStops)
			{
				hasUpdatedRecentStops = true;
			}

			this.updatedRecentStops = updatedRecentStops;
			return this;
		}

		public Builder addElementUpdatedRecentStops(final ProtoStopPoiWrapper updatedRecentStops)
		{
			if (!hasUpdatedRecentStops)
			{
				hasUpdatedRecentStops = true;
			}

			this.updatedRecentStops.addElement(updatedRecentStops);
			return this;
		}

		public Builder setAddedFavorites(final Vector addedFavorites)
		{
			if (!hasAddedFavorites)
			{
				hasAddedFavorites = true;
			}

			this.addedFavorites = addedFavorites;
			return this;
		}

		public Builder addElementAddedFavorites(final ProtoStopPoiWrapper addedFavorites)
		{
			if (!hasAddedFavorites)
			{
				hasAddedFavorites = true;
			}

			this.addedFavorites.addElement(addedFavorites);
			return this;
		}

		public Builder setDeletedFavorites(final Vector deletedFavorites)
		{
			if (!hasDeletedFavorites)
			{
				hasDeletedFavorites = true;
			}

			this.deletedFavorites = deletedFavorites;
			return this;
		}

		public Builder addElementDeletedFavorites(final ProtoStopPoiWrapper deletedFavorites)
		{
			if (!hasDeletedFavorites)
			{
				hasDeletedFavorites = true;
			}

			this.deletedFavorites.addElement(deletedFavorites);
			return this;
		}

		public Builder setUpdatedFavorites(final Vector updatedFavorites)
		{
			if (!hasUpdatedFavorites)
			{
				hasUpdatedFavorites = true;
			}

			this.updatedFavorites = updatedFavorites;
			return this;
		}

		public Builder addElementUpdatedFavorites(final ProtoStopPoiWrapper updatedFavorites)
		{
			if (!hasUpdatedFavorites)
			{
				hasUpdatedFavorites = true;
			}

			this.updatedFavorites.addElement(updatedFavorites);
			return this;
		}

		public Builder setAddedFavoriteCategories(final Vector addedFavoriteCategories)
		{
			if (!hasAddedFavoriteCategories)
			{
				hasAddedFavoriteCategories = true;
			}

			this.addedFavoriteCategories = addedFavoriteCategories;
			return this;
		}

		public Builder addElementAddedFavoriteCategories(final ProtoFavoriteCategory addedFavoriteCategories)
		{
			if (!hasAddedFavoriteCategories)
			{
				hasAddedFavoriteCategories = true;
			}

			this.addedFavoriteCategories.addElement(addedFavoriteCategories);
			return this;
		}

		public Builder setDeletedFavoriteCategories(final Vector deletedFavoriteCategories)
		{
			if (!hasDeletedFavoriteCategories)
			{
				hasDeletedFavoriteCategories = true;
			}

			this.deletedFavoriteCategories = deletedFavoriteCategories;
			return this;
		}

		public Builder addElementDeletedFavoriteCategories(final ProtoFavoriteCategory deletedFavoriteCategories)
		{
			if (!hasDeletedFavoriteCategories)
			{
				hasDeletedFavoriteCategories = true;
			}

			this.deletedFavoriteCategories.addElement(deletedFavoriteCategories);
			return this;
		}

		public Builder setUpdatedFavoriteCategories(final Vector updatedFavoriteCategories)
		{
			if (!hasUpdatedFavoriteCategories)
			{
				hasUpdatedFavoriteCategories = true;
			}

			this.updatedFavoriteCategories = updatedFavoriteCategories;
			return this;
		}

		public Builder addElementUpdatedFavoriteCategories(final ProtoFavoriteCategory updatedFavoriteCategories)
		{
			if (!hasUpdatedFavoriteCategories)
			{
				hasUpdatedFavoriteCategories = true;
			}

			this.updatedFavoriteCategories.addElement(updatedFavoriteCategories);
			return this;
		}

		/**
		 * Setting the value also marks it present, so it is counted by computeSize and written by
		 * writeFields, even when it is 0.
		 */
		public Builder setLastFavoritesSyncTime(final long lastFavoritesSyncTime)
		{
			this.lastFavoritesSyncTime = lastFavoritesSyncTime;
			hasLastFavoritesSyncTime = true;
			return this;
		}

		public Builder setLastFavCategoriesSynTime(final long lastFavCategoriesSynTime)
		{
			this.lastFavCategoriesSynTime = lastFavCategoriesSynTime;
			hasLastFavCategoriesSynTime = true;
			return this;
		}

		/**
		 * Can be called more than once. Each message shares the builder's current Vectors, so
		 * messages built from one builder see each other's list changes.
		 */
		public ProtoSyncNewStopsReq build()
		{
			return new ProtoSyncNewStopsReq(this);
		}
	}
}
