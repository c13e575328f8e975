package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class Entitlement
{
	/** Number of bytes in the bit set. */
	public static final int        BIT_FIELD_SIZE = 1;
	public static final int MAP = 0;
	public static final int DRIVING_DIRECTION = 1;
	public static final int NAVIGATION = 2;
	public static final int MY_LOCATION = 3;
	public static final int YELLOW_PAGE = 4;
	public static final int SET_PREFERENCE = 5;
	public static final int MAX_SERVICE = 6;
	/** value of bit is 1 means service is authenticated for the account. */
	private byte[] m_bit_set;
	
	/** Flag that indicates if the bit set is synchronized with server */
	private boolean m_sync;
	
	/**
	 * Default constructor.
	 * 
	 */
	public Entitlement()
	{
		m_sync = false;
		m_bit_set = new byte[1];;
	}
	
	public Entitlement(Vector services)
	{
		m_sync = false;
		m_bit_set = new byte[1];;
		for(int i=0; i<services.size(); i++)
			setBit(((Integer) services.elementAt(i)).intValue());
	}

	public byte[] getBytes()
	{
		return m_bit_set;
	}

	public boolean isSynchronized()
	{
		return m_sync;
	}
	
	public boolean checkServiceAuthentication(int service)
	{
		return getBit(service);
	}
	
	private boolean getBit(int n)
	{
		if (n >= MAX_SERVICE)
			return false;
		
		byte b = m_bit_set[n >> 3];
		byte mask = (byte) (1 << (n & 0x07));
		return ((b & mask) != 0);
	}

	private void setBit(int n)
	{
		if (n >= 0 && n < MAX_SERVICE)
		{
			m_bit_set[n >> 3] |= (1 << (n & 0x07));
		}
	}
}
