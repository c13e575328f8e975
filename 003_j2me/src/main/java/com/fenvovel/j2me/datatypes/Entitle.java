/*
 * Converts account entitlement fields to and from a TxNode. Values go in as user type, expiry
 * flag, then one value per upgradable type. Messages go in as version, prompt, command labels,
 * then purchase confirm messages. fromTxNode reads the same order back and uses the number of
 * values after the first two as the label count.
 */
package com.fenvovel.j2me.datatypes;

public class Entitle
{
	public static final byte TYPE_MRC              = 0;
	public static final byte TYPE_UL               = 1;
	public static final byte TYPE_PPD              = 2;
	public static final byte TYPE_1DF              = 3;
	public static final byte TYPE_MRC_CANCELED     = 100;
	public static final byte TYPE_OTHER            = 126;
    public static final byte TYPE_NOT_ACTIVE       = 127;

	public byte userType;
	public byte isExpired;
	public byte[] typesCanUpgrade;

	/**
	 * The empty-string defaults make toTxNode add empty messages, rather than null, when these
	 * fields were never set.
	 */
	public String version = "";
	public String promptMsg  = ""; // if needed.
	public String[] commandLables;
	public String[] purchaseConfirmMsg;

	public TxNode toTxNode()
	{
		TxNode root = new TxNode();
		root.addValue(userType);
		root.addValue(isExpired);
		// Null arrays are skipped, so nothing is written for them and the reader sees fewer values
		// or messages.
		if (typesCanUpgrade != null)
		{
			for (int i = 0; i < typesCanUpgrade.length; i++)
			{
				root.addValue(typesCanUpgrade[i]);
			}
		}
		
		root.addMsg(version);
		root.addMsg(promptMsg);
		if (commandLables != null)
		{
			for (int i = 0; i < commandLables.length; i++)
			{
				root.addMsg(commandLables[i]);
			}
		}
		if (purchaseConfirmMsg != null)
		{
			for (int i = 0; i < purchaseConfirmMsg.length; i++)
			{
				root.addMsg(purchaseConfirmMsg[i]);
			}
		}
		return root;
	}


	public static Entitle fromTxNode(TxNode node)
	{
		Entitle ent = null;
		// A null node gives a null result rather than an empty object.
		if (node != null)
		{
			ent = new Entitle();

			// The first parameter is <userType>
			// the second parameter is <isExpired>
			// rewind the nodes values.
			int valueCounts = 0;
			{
				ent.userType = (byte) node.valueAt(valueCounts ++);
				ent.isExpired = (byte) node.valueAt(valueCounts ++);

				int len = node.getValuesCount();

				// For example, with five values, two are user type and expiry, so three upgradable
				// types are read.
				int system_upgrade_types = len - valueCounts;
				if (len > valueCounts)
				{
					ent.typesCanUpgrade = new byte[system_upgrade_types];
					for (int i = valueCounts; i < len; i++)
					{
						ent.typesCanUpgrade[i - valueCounts] = (byte) node.valueAt(i);
					}
				}
				
				// rewind the nodes msgs
				ent.version = node.msgAt(0);
				ent.promptMsg = node.msgAt(1);
				
				int msgsLen = node.msgsSize();
				// Messages 0 and 1 are always version and prompt, and any further messages are
				// split using the upgrade type count.
				int validMsgCount = 2;
				// read in the command labels
				if (msgsLen > validMsgCount)
				{
					// read in command labels
					ent.commandLables = new String[system_upgrade_types];
					// The first system_upgrade_types messages after the two fixed ones are labels.
					// Everything after them is read as purchase confirm messages, into an array of
					// that same size.
					int endCommandLabelIndex = validMsgCount + system_upgrade_types;
					for (int i = validMsgCount; i < endCommandLabelIndex; i++)
					{
						ent.commandLables[i - validMsgCount] = node.msgAt(i);
					}
					
					validMsgCount = endCommandLabelIndex;
					// read in purchase confirm messages.
					ent.purchaseConfirmMsg = new String[system_upgrade_types];
					for (int i = validMsgCount; i < msgsLen; i++)
					{
						ent.purchaseConfirmMsg[i - validMsgCount] = node.msgAt(i);
					}
				}
			}
		}
		return ent;
	}

}
