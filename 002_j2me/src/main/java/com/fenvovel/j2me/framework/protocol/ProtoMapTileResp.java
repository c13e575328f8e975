/*
 * Wraps a list of ProtoMapTile entries as a single repeated nested-message field and converts it
 * to and from protocol buffer bytes with the javame protobuf library. When building, tiles are
 * collected in the Builder's Vector, which the message then shares. When parsing, each occurrence
 * of field 1 is read as a group of raw nested messages. Each of those is decoded with
 * ProtoMapTile.populateBuilderWithField and appended to the list in order.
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

public final class ProtoMapTileResp extends AbstractOutputWriter {
	/**
	 * Every reader created here uses this handler, including the nested reader made for each tile.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder()
	{
		return new Builder();
	}

	/**
	 * Shared with the Builder that built this message, so tiles added to that Builder later also
	 * show up here.
	 */
	private final Vector			mapTiles;
	private static final int	fieldNumberMapTiles	= 1;

	public Vector getMapTiles()
	{
		return mapTiles;
	}

	private ProtoMapTileResp(Builder builder)
	{
		this.mapTiles = builder.mapTiles;
	}

	public String toString()
	{
		String ret = "" + this.getClass().getName() + "(";
		ret += "mapTiles = " + this.mapTiles + "   ";
		ret += ")";
		return ret;
	}

	/**
	 * The whole size comes from the tile list, because it is the only field.
	 */
	public int computeSize()
	{
		int size = 0;

		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize()
	{
		int size = 0;
		// This passes the same field number and type constant as writeList in writeFields, so the
		// counted list and the written list agree.
		size += ComputeSizeUtil.computeListSize(fieldNumberMapTiles, 8, this.mapTiles);

		return size;
	}

	public void writeFields(OutputWriter output) throws IOException
	{

		output.writeList(fieldNumberMapTiles, 8, this.mapTiles);
	}

	/**
	 * Reads field numbers until getNextFieldNumber returns 0 or less. Only field 1 is handled; the
	 * content of any other field is consumed and dropped.
	 */
	static ProtoMapTileResp parseFields(InputReader input) throws IOException
	{
		Builder builder = ProtoMapTileResp.newBuilder();
		int tag = getNextFieldNumber(input);

		while(tag > 0)
		{
			if(!populateBuilderWithField(input, builder, tag))
			{
				input.getPreviousTagDataTypeAndReadContent();
			}
			tag = getNextFieldNumber(input);
		}

		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException
	{
		return input.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException
	{
		switch(tag)
		{
			case fieldNumberMapTiles:
			{
				// Each element of the returned Vector is the raw byte array of one tile. The tiles
				// are appended after any that came from earlier occurrences of field 1.
				Vector mapTilesListFieldValues = input.readMessages(fieldNumberMapTiles);
				for(int j = 0; j < mapTilesListFieldValues.size(); j++)
				{
					byte[] nestedData = (byte[]) ((byte[]) mapTilesListFieldValues.elementAt(j));
					ProtoMapTile.Builder nestedBuilder = ProtoMapTile.newBuilder();
					// The nested reader is given this class's unknownTagHandler, not
					// ProtoMapTile's.
					InputReader nestedInput = new InputReader(nestedData, unknownTagHandler);
					int nestedTag = -1;
					boolean nestedMoreData = true;
					// Reads fields until a field number of 0 or less ends the nested message. As in
					// parseFields, the content of a field number ProtoMapTile does not handle is
					// read and dropped.
					while(nestedMoreData)
					{
						nestedTag = getNextFieldNumber(nestedInput);
						nestedMoreData = nestedTag > 0;
						if (nestedMoreData && !ProtoMapTile.populateBuilderWithField(nestedInput, nestedBuilder, nestedTag))
						{
							nestedInput.getPreviousTagDataTypeAndReadContent();
						}
					}
					nestedData = null;
					nestedTag = -1;
					builder.addElementMapTiles(nestedBuilder.build());
				}
				break;
			}
			default:
			{
				// Returning false tells parseFields to read and drop this field's content.
				return false;
			}
		}
		return true;
	}

	public static void setUnknownTagHandler(UnknownTagHandler handler)
	{
		unknownTagHandler = handler;
	}

	public static ProtoMapTileResp parseFrom(byte[] data) throws IOException
	{
		InputReader input = new InputReader(data, unknownTagHandler);
		return ProtoMapTileResp.parseFields(input);
	}

	public static ProtoMapTileResp parseFrom(InputStream input) throws IOException
	{
		InputReader inputReader = new InputReader(input, unknownTagHandler);
		return ProtoMapTileResp.parseFields(inputReader);
	}

	/**
	 * Reads the length prefix and then caps the stream at that many bytes, so the parse ends at
	 * this message's boundary.
	 */
	public static ProtoMapTileResp parseDelimitedFrom(InputStream input) throws IOException
	{
		int size = DelimitedSizeUtil.readDelimitedSize(input);
		DelimitedInputStream limitedInputStream = new DelimitedInputStream(input, size);
		InputReader inputReader = new InputReader(limitedInputStream, unknownTagHandler);
		return ProtoMapTileResp.parseFields(inputReader);
	}

	public static class Builder
	{
		private Vector		mapTiles	= new Vector();
		private boolean		hasMapTiles	= false;

		private Builder()
		{
		}

		/**
		 * Keeps the caller's Vector itself, so changes the caller makes later are seen by this
		 * Builder and by messages built from it.
		 */
		public ProtoMapTileResp.Builder setMapTiles(Vector mapTiles)
		{
			if(!this.hasMapTiles)
			{
				this.hasMapTiles = true;
			}
			this.mapTiles = mapTiles;
			return this;
		}

		public ProtoMapTileResp.Builder addElementMapTiles(ProtoMapTile element)
		{
			if(!this.hasMapTiles)
			{
				this.hasMapTiles = true;
			}
			this.mapTiles.addElement(element);
			return this;
		}

		public ProtoMapTileResp build()
		{
			return new ProtoMapTileResp(this);
		}
	}
}
