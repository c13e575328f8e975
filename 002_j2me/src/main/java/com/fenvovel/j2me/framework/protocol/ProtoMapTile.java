/*
 * Encodes and decodes a tile message of four optional fields (two ints, a long and a byte string)
 * with the javame protobuf library. The Builder stores each value together with a flag saying it
 * was set, and build() copies both into the message. Only fields whose flag is true are printed,
 * sized and written, in field-number order. The static parse methods rebuild a message field by
 * field through populateBuilderWithField, which ProtoMapTileResp also calls for each nested tile.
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

public final class ProtoMapTile extends AbstractOutputWriter {
	/**
	 * Every reader created by this class's own parse methods uses this handler. ProtoMapTileResp's
	 * nested readers use that class's handler instead.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder()
	{
		return new Builder();
	}

	private final int	   type;
	private static final int	fieldNumberType	= 1;
	/**
	 * Lets a tile with type 0 be told apart from one with no type. getType returns 0 in both
	 * cases, and hasType distinguishes them.
	 */
	private final boolean	   hasType;

	public int getType()
	{
		return type;
	}

	public boolean hasType()
	{
		return hasType;
	}

	/**
	 * Stored as a long and read and written through the long methods, unlike the int fields around
	 * it.
	 */
	private final long			tileID;
	private static final int	fieldNumberTileID	= 2;
	private final boolean		hasTileID;

	public long getTileID()
	{
		return tileID;
	}

	public boolean hasTileID()
	{
		return hasTileID;
	}

	private final int	   zoom;
	private static final int	fieldNumberZoom	= 3;
	private final boolean	   hasZoom;

	public int getZoom()
	{
		return zoom;
	}

	public boolean hasZoom()
	{
		return hasZoom;
	}

	private final ByteString	binData;
	private static final int	fieldNumberBinData	= 4;
	private final boolean		hasBinData;

	public ByteString getBinData()
	{
		return binData;
	}

	public boolean hasBinData()
	{
		return hasBinData;
	}

	private ProtoMapTile(Builder builder)
	{
		this.type = builder.type;
		this.hasType = builder.hasType;
		this.tileID = builder.tileID;
		this.hasTileID = builder.hasTileID;
		this.zoom = builder.zoom;
		this.hasZoom = builder.hasZoom;
		this.binData = builder.binData;
		this.hasBinData = builder.hasBinData;
	}

	public String toString()
	{
		String ret = "" + this.getClass().getName() + "(";
		if(this.hasType)
		{
			ret += "type = " + this.type + "   ";
		}
		if(this.hasTileID)
		{
			ret += "tileID = " + this.tileID + "   ";
		}
		if(this.hasZoom)
		{
			ret += "zoom = " + this.zoom + "   ";
		}
		if(this.hasBinData)
		{
			ret += "binData = " + this.binData + "   ";
		}
		ret += ")";
		return ret;
	}

	/**
	 * Example: a Builder on which only setTileID(0) was called gives a size made of the tileID
	 * term alone, because hasTileID is true even though the value is 0. An untouched Builder gives
	 * a size of 0. Any change here must be mirrored in writeFields.
	 */
	public int computeSize()
	{
		int size = 0;
		if(this.hasType)
		{
			size += ComputeSizeUtil.computeIntSize(fieldNumberType, this.type);
		}
		if(this.hasTileID)
		{
			size += ComputeSizeUtil.computeLongSize(fieldNumberTileID, this.tileID);
		}
		if(this.hasZoom)
		{
			size += ComputeSizeUtil.computeIntSize(fieldNumberZoom, this.zoom);
		}
		if(this.hasBinData)
		{
			size += ComputeSizeUtil.computeByteStringSize(fieldNumberBinData, this.binData);
		}

		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * Returns 0 because this message has no nested-message fields; computeSize still adds the
	 * result.
	 */
	private int computeNestedMessageSize()
	{
		int size = 0;
		return size;
	}

	public void writeFields(OutputWriter output) throws IOException
	{
		if(this.hasType)
		{
			output.writeInt(fieldNumberType, this.type);
		}
		if(this.hasTileID)
		{
			output.writeLong(fieldNumberTileID, this.tileID);
		}
		if(this.hasZoom)
		{
			output.writeInt(fieldNumberZoom, this.zoom);
		}
		if(this.hasBinData)
		{
			output.writeByteString(fieldNumberBinData, this.binData);
		}

	}

	/**
	 * Reads field numbers until getNextFieldNumber returns 0 or less. An unrecognised field's
	 * content is consumed so the next read starts at the following field.
	 */
	static ProtoMapTile parseFields(InputReader input) throws IOException
	{
		Builder builder = ProtoMapTile.newBuilder();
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

	/**
	 * Returns false for any field number other than 1 to 4, which leaves its content for the
	 * caller to consume. A repeated field overwrites the earlier value, so the last occurrence
	 * wins.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException
	{
		switch(tag)
		{
			case fieldNumberType:
			{
				builder.setType(input.readInt(tag));
				break;
			}
			case fieldNumberTileID:
			{
				builder.setTileID(input.readLong(tag));
				break;
			}
			case fieldNumberZoom:
			{
				builder.setZoom(input.readInt(tag));
				break;
			}
			case fieldNumberBinData:
			{
				builder.setBinData(input.readByteString(tag));
				break;
			}
			default:
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Only readers created after this call use the new handler; readers that already exist keep
	 * their old one.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler)
	{
		unknownTagHandler = handler;
	}

	public static ProtoMapTile parseFrom(byte[] data) throws IOException
	{
		InputReader input = new InputReader(data, unknownTagHandler);
		return ProtoMapTile.parseFields(input);
	}

	public static ProtoMapTile parseFrom(InputStream input) throws IOException
	{
		InputReader inputReader = new InputReader(input, unknownTagHandler);
		return ProtoMapTile.parseFields(inputReader);
	}

	/**
	 * Reads a length prefix and then caps the stream at that many bytes, so parsing stops at the
	 * end of this tile and the rest of the stream stays unread.
	 */
	public static ProtoMapTile parseDelimitedFrom(InputStream input) throws IOException
	{
		int size = DelimitedSizeUtil.readDelimitedSize(input);
		DelimitedInputStream limitedInputStream = new DelimitedInputStream(input, size);
		InputReader inputReader = new InputReader(limitedInputStream, unknownTagHandler);
		return ProtoMapTile.parseFields(inputReader);
	}

	/**
	 * Each setter returns the Builder so that calls can be chained. build() can be called more
	 * than once, and each call copies the values the Builder holds at that moment.
	 */
	public static class Builder
	{
		private int			type;
		private boolean		hasType		= false;
		private long		tileID;
		private boolean		hasTileID	= false;
		private int			zoom;
		private boolean		hasZoom		= false;
		private ByteString	binData;
		private boolean		hasBinData	= false;

		private Builder()
		{
		}

		public ProtoMapTile.Builder setType(int type)
		{
			this.type = type;
			this.hasType = true;
			return this;
		}

		public ProtoMapTile.Builder setTileID(long tileID)
		{
			this.tileID = tileID;
			this.hasTileID = true;
			return this;
		}

		public ProtoMapTile.Builder setZoom(int zoom)
		{
			this.zoom = zoom;
			this.hasZoom = true;
			return this;
		}

		public ProtoMapTile.Builder setBinData(ByteString binData)
		{
			this.binData = binData;
			this.hasBinData = true;
			return this;
		}

		public ProtoMapTile build()
		{
			return new ProtoMapTile(this);
		}
	}
}
