/*
 * Encodes an edge and its speed limit into a variable-length byte record, and decodes that record
 * back. toCompressedBinary converts the points for encoding, sizes the buffer in a first pass,
 * writes the fields in the same order in a second pass, then converts the points back.
 * fromCompressedBinary reads the same layout, rebuilds absolute points and recomputes the derived
 * edge data.
 */
package com.fenvovel.j2me.datatypes;

public class EdgeWithSpeedLimit extends Edge
{
	/**
	 * Stored in full as a 4-byte int, unlike speedLimit, which is packed into a single byte.
	 */
	int speedLimit_dm5;

	public int getSpeedLimit_dm5()
	{
		return speedLimit_dm5;
	}

	public void setSpeedLimit_dm5(int speedLimit_dm5)
	{
		this.speedLimit_dm5 = speedLimit_dm5;
	}

	public byte[] toCompressedBinary()
	{
		// convertPointToAbsolute at the end undoes this conversion, so encoding leaves the edge's
		// own points as they were.
		convertPointToRelative();
		int bitFlag = 0;
		// flag bits (length - 1 each): id(7-6) name(5-4) alias(3-2) point count(1-0)
		int bytes = 1;
		int temp = calcLength(id);
		bitFlag |= (temp - 1) << 6;
		bytes += temp;
		if (streetNameID != null)
		{
			temp = calcLength(streetNameID);
			bytes += temp;
		}
		else
		{
			temp = calcLength(-1);
			bytes += temp;
		}
		bitFlag |= (temp - 1) << 4;

		if (streetAliasID != null)
		{
			temp = calcLength(streetAliasID);
			bytes += temp;
		}
		else
		{
			temp = calcLength(-1);
			bytes += temp;
		}
		bitFlag |= (temp - 1) << 2;

		// These are the fixed-size parts: the speed byte and the road type byte (2), speed_dm5
		// (4), and the first point's two full ints (8).
		bytes += 2;
		bytes += 4;
		bytes += 8;

		// point count length goes into the low two bits
		temp = calcLength(getPointSize() - 1);
		bitFlag |= (temp - 1);
		bytes += temp;

		// This sizing loop must use the same calcPointLength as the write loop below, or the
		// buffer length and the bytes written will disagree.
		for (int i = 2; i < points.length; i++)
		{
			bytes += calcPointLength(points[i]);
		}
		byte[] buf = new byte[bytes];
		int pos = 0;
		// flag(1) id(1-4) name(1-4) alias(1-4) speed(1) speed_dm5(4)
		// roadType(1) ptNum(1-4) pt0(4) pt1(4) pt(1-3)
		buf[pos++] = (byte) bitFlag;
		pos += DataUtil.write(buf, id, pos);
		if (streetNameID != null)
		{
			pos += DataUtil.write(buf, streetNameID, pos);
		}
		else
		{
			pos += DataUtil.write(buf, -1, pos);
		}
		if (streetAliasID != null)
		{
			pos += DataUtil.write(buf, streetAliasID, pos);
		}
		else
		{
			pos += DataUtil.write(buf, -1, pos);
		}
		// Halves the limit and shifts it into signed byte range. Decoding does (b + 128) << 1, so
		// 100 is stored as 50 - 128 = -78 and reads back as 100, while an odd limit loses its
		// lowest bit.
		buf[pos++] = (byte) ((speedLimit >> 1) - 128);
		DataUtil.writeInt(buf, speedLimit_dm5, pos);
		pos += 4;
		buf[pos++] = (byte) roadType;
		pos += DataUtil.write(buf, getPointSize() - 1, pos);
		DataUtil.writeInt(buf, points[0], pos);
		pos += 4;
		DataUtil.writeInt(buf, points[1], pos);
		pos += 4;
		for (int i = 2; i < points.length; i++)
		{
			// low bit 0: 1 byte, low bits 01: 2 bytes, low bits 11: 3 bytes
			int temp2 = points[i];
			temp = calcPointLength(temp2);
			// The decoder tells each point's width from the low bits of the byte at its position,
			// so the value is shifted left to make room for a tag. A one-byte 5 becomes 10, and a
			// two-byte v becomes v * 4 + 1.
			if (temp == 1)
			{
				temp2 = temp2 << 1;
			}
			else if (temp == 2)
			{
				temp2 = (temp2 << 2) | 1;
			}
			else
			{
				temp2 = (temp2 << 2) | 3;
			}
			pos += DataUtil.write(buf, temp2, pos);
		}
		convertPointToAbsolute();
		return buf;
	}

	public int fromCompressedBinary(byte[] buf, int offset)
	{
		int first = offset;
		int pos = offset;
		int bitFlag = (buf[pos]) & 0xff;
		pos++;
		// flag bits (length - 1 each): id(7-6) name(5-4) alias(3-2) point count(1-0)
		int temp = (bitFlag >> 6) + 1;
		int temp2 = DataUtil.read(buf, pos, temp);
		id = new Integer(temp2);
		pos += temp;
		temp = ((bitFlag >> 4) & 3) + 1;
		temp2 = DataUtil.read(buf, pos, temp);
		pos += temp;
		// A stored -1 means no name, matching the encoder, and the field is then left unassigned.
		if (temp2 != -1)
		{
			streetNameID = new Integer(temp2);
		}
		temp = ((bitFlag >> 2) & 3) + 1;
		temp2 = DataUtil.read(buf, pos, temp);
		pos += temp;
		if (temp2 != -1)
		{
			streetAliasID = new Integer(temp2);
		}
		speedLimit = (short) ((buf[pos++] + 128) << 1);
		speedLimit_dm5 = DataUtil.readInt(buf, pos);
		pos += 4;
		roadType = buf[pos++];
		temp = (bitFlag & 3) + 1;
		int ptNum = DataUtil.read(buf, pos, temp);
		pos += temp;
		// This parses as (ptNum + 1) << 1 because + binds tighter than <<. A count of 3 gives 8
		// ints, and the first two of them are read as full ints.
		points = new int[ptNum + 1 << 1];
		points[0] = DataUtil.readInt(buf, pos);
		pos += 4;
		points[1] = DataUtil.readInt(buf, pos);
		pos += 4;
		for (int i = 2; i < ptNum + 1 << 1; i++)
		{
			if ((buf[pos] & 0x01) == 0)
			// low bit 0: 1 byte
			{
				temp = 1;
				points[i] = DataUtil.read(buf, pos, temp);
				points[i] >>= 1;
			}
			else
			{
				// low bits 01: 2 bytes, low bits 11: 3 bytes
				if ((buf[pos] & 0x03) == 1)
				{
					temp = 2;
				}
				else
				{
					temp = 3;
				}
				points[i] = DataUtil.read(buf, pos, temp);
				points[i] >>= 2;
			}
			pos += temp;
		}
		convertPointToAbsolute();
		calcDeltaRsAndLength();
		// Returns the number of bytes consumed, so the caller can move its offset to the next
		// record.
		int len = pos - first;
		return len;
	}
}
