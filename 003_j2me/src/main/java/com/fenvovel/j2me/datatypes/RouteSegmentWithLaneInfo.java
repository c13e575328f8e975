/*
 * Extends the route segment with lane guidance and keeps its wire form compatible with
 * RouteSegment.fromTxNode. toTxNode writes the same nine values, optional exit-name message, audio
 * group and edge-ID bytes as the parent. It then adds a lane node as the second child when lane
 * patterns exist. toString repeats the parent dump with one extra lane line.
 */
package com.fenvovel.j2me.datatypes;

public class RouteSegmentWithLaneInfo extends RouteSegment
{
    /**
     * When null, or when it holds no lane patterns, toTxNode writes no lane child; toString then
     * prints the field's value as is.
     */
    public LaneInfo laneInfo;

	/**
	 * Converts this RouteSegmentWithLaneInfo to a TxNode object
	 * @return the TxNode object
	 * @exception Exception thrown in creating the TxNode object
	 */
	public TxNode toTxNode ()
		throws Exception
	{
		TxNode txn = new TxNode ();
		
		// pour values, in index order
		txn.addValue (3L);
		txn.addValue (length);
		
		txn.addValue (turnType);
		txn.addValue (roadType);

		txn.addValue (speedLimit);

		txn.addValue (streetNameID.intValue ());
        // A null alias is written as -1, which fromTxNode turns back into null.
        txn.addValue (streetAliasID != null ? streetAliasID.intValue() : -1L);
		txn.addValue (segmentType);

        // Always written, so the node carries nine values and fromTxNode's count > 8 check picks
        // the exit number up.
        txn.addValue(exitNumber);

		if( exitName != null && exitName.length() > 0 )
		{
	        txn.addMsg(exitName);
		}
		
        // All three audio slots are always filled, using empty nodes when audio is missing. This
        // keeps action, prep and info at child positions 0, 1 and 2, which fromTxNode reads by
        // index.
        TxNode audios = new TxNode();
        if( actionAudio != null )
        {
            audios.addChild(actionAudio);
        }
        else
        {
            audios.addChild(new TxNode());
        }

        if( prepAudio != null )
        {
            audios.addChild(prepAudio);
        }
        else
        {
            audios.addChild(new TxNode());
        }

        if( infoAudio != null )
        {
            audios.addChild(infoAudio);
        }
        else
        {
            audios.addChild(new TxNode());
        }        
        txn.addChild(audios);
        
		// Lane data goes after the audio group as child 1. RouteSegment.fromTxNode reads only
		// child 0, so the audio position must not move.
		if( null != laneInfo && laneInfo.getLanePatterns().size() > 0 )
		{
			txn.addChild( laneInfo.toTxNode() );
		}
        if (null != edgeIDs && edgeIDs.length > 0)
        {           
            int numEdgeIDs = edgeIDs.length;
            // Four bytes per edge ID. For example, three IDs give a 12-byte buffer with ID i at
            // offset i << 2, matching fromTxNode's length >> 2 decode.
            byte[] buffer = new byte[numEdgeIDs << 2];
            txn.setBinData(buffer);
            
            for (int i = 0; i < numEdgeIDs; i++)
            {
                DataUtil.writeInt(txn.getBinData(), edgeIDs[i].intValue(), i << 2);
            }    
        }
		
		return txn;
	}

    /**
     * Returns a String Object this RouteSegmentWithLaneInfo
     * @return a String Object this RouteSegmentWithLaneInfo
     */
    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("--- RouteSegment ---\n");

        sbuf.append("turn type = " + turnType + "\n");
        sbuf.append("road type = " + roadType + "\n");
        sbuf.append("segment type = " + segmentType + "\n");
        sbuf.append("speed limit = " + speedLimit + "\n");
        sbuf.append("street name id = " + streetNameID + "\n");
        sbuf.append("street alias id = " + streetAliasID + "\n");
        sbuf.append("length = " + length + "\n");
        sbuf.append("distance to Dest = " + distanceToDest + "\n");

        sbuf.append("--- thresholds ---\n");
        sbuf.append("range deviation = " + rangeDeviationThreshold + "\n");
        sbuf.append("node deviation = " + nodeDeviationThreshold + "\n");
        sbuf.append("heading deviation = " + headingDeviationThreshold + "\n");
        sbuf.append("new route = " + newrouteThreshold + "\n");
        sbuf.append("regain = " + regainThreshold + "\n");
        sbuf.append("min prep time = " + minPrepareAudioTime + "\n");
        sbuf.append("min prep dist = " + minPrepareAudioDistance + "\n");
        sbuf.append("min action time = " + minActionAudioTime + "\n");
        sbuf.append("min action dist = " + minActionAudioDistance + "\n");
        sbuf.append("min cont time = " + minContinueTime + "\n");
        sbuf.append("min cont dist = " + minContinueDistance + "\n");
        sbuf.append("ui lag = " + instructionLagDist + "\n");
        
        // Lane info is printed after the threshold block and before the edge lists.
        sbuf.append("laneinfo =" + laneInfo);
        sbuf.append("\n");

        if (edgeIDs != null && edgeIDs.length > 0)
        {
            sbuf.append("-------- edge IDs --------------\n");
            for (int i = 0; i < edgeIDs.length; i++)
            {
                sbuf.append("" + edgeIDs[i] + "\n");
            }
        }

        if (edges != null && edges.length > 0)
        {
            sbuf.append("-------- EDGES -----------------\n");
            for (int i = 0; i < edges.length; i++)
            {
                sbuf.append("" + edges[i].toString() + "\n");
            }
        }

        sbuf.append("----------------------------\n");

        return sbuf.toString();
    }

}
