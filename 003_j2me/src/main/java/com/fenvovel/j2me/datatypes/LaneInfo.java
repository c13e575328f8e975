/*
 * Collects per-lane patterns, each with a lane type and an in-route flag. It formats them for
 * logging and packs them into a TxNode tagged 268, with one child node per pattern.
 */
package com.fenvovel.j2me.datatypes;

import java.util.ArrayList;
import java.util.List;

public class LaneInfo
{
	
	/**
	 * The class is not static, so each instance needs an enclosing LaneInfo and is created as
	 * info.new LanePattern().
	 */
	public class LanePattern
	{
		/** whether this pattern is within the route or not. */
	    public boolean bInRoute = false;
	    
	    /** Lane type. */
	    public int laneType = 0;
	}
	
	/** List for <code>LanePattern</code> */
	public List lanePatterns = new ArrayList();

	public boolean addLanePattern(LanePattern pattern)
	{
		return lanePatterns.add(pattern);
	}

	public List getLanePatterns()
	{
		return lanePatterns;
	}
	
	public String toString()
	{
		StringBuffer info = new StringBuffer();
		info.append("LaneInfo--");
        
        // lanePatterns is public and may be replaced or set to null, so the loop checks for null
        // before every size call.
        for (int i = 0; lanePatterns != null && i < lanePatterns.size(); i ++)
        {
        	info.append("[" + i + ": bInRoute");
        	info.append(((LanePattern)lanePatterns.get(i)).bInRoute);
        	info.append("&laneType=");
        	info.append(((LanePattern)lanePatterns.get(i)).laneType);
        	info.append("]");
        }
        
        return info.toString();
	}
	
	public TxNode toTxNode()
    {
		TxNode node = new TxNode();
		node.addValue(268L);        // The TX type.
		
        for (int i = 0; lanePatterns != null && i < lanePatterns.size(); i++)
        {
        	LanePattern p = (LanePattern)lanePatterns.get(i);
        	TxNode pattern = new TxNode();
        	// Each child carries bInRoute as 1 or 0, and laneType as a decimal string message.
        	pattern.addValue(p.bInRoute ? 1L : 0L);
        	pattern.addMsg(String.valueOf(p.laneType));
        	node.addChild(pattern);
        }
        return node;
    }
}
