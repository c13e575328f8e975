package com.fenvovel.j2me.datatypes;

/**
 * <code>RouteSegment</code> is a edges with the same street name and representing a logical representation of the route
 */
public class RouteSegment
{
    private static final String loginfo = RouteSegment.class.getName();
    
    // index of the message type value
    public static final int MSG_TYPE = 0;

    public static final int INDEX    = 1;

    // the edges 
    public Edge[]           edges;

    /**
     * the edgeIDs
     */
    public Integer[]        edgeIDs;    
    
    /**
     * value of turn
     */
    public int              turnType;

    /**
     * segment length
     */
    public int       length;

    /**
     * Sum of the lengths of the edges
     */
    public int calculatedLength;

    /**
     * Distance to destination
     */
    public int       distanceToDest;

    // cosine values to transform longitude <=> latitude from int to float
    private int             cosLat;

    public Integer          streetNameID = new Integer(-1); // index into a string table

    public Integer          streetAliasID = new Integer(-1); // index into a string table, null if none

    public String           streetName;

    public String           streetAlias;

    public byte             roadType;

    public int              speedLimit;

    public byte             segmentType;

    public boolean          hasBoundingBoxInfo = false;

    /**
     * southernmost coordinate
     */
    public int              minLat;

    /**
     * westernmost coordinate
     */
    public int              minLon;

    /**
     * northernmost coordinate
     */
    public int              maxLat;

    /**
     * easternmost coordinate
     */
    public int              maxLon;

    /**
     * threshold for heading deviation calculation
     * max distance in meters from the points of the segment
     */
    public int         rangeDeviationThreshold;

    /**
     * threshold for heading deviation calculation
     * max distance in meters from the node
     */
    public int         nodeDeviationThreshold;

    /**
     * threshold for heading deviation calculation
     */
    public byte        headingDeviationThreshold; 

    public byte        nodeHeadingDeviationThreshold;
    
    // audio and continue thresholds
    public byte minPrepareAudioTime;

    public int minPrepareAudioDistance;

    public byte minActionAudioTime;

    public int  minActionAudioDistance;

    public byte minContinueTime;

    public int  minContinueDistance;

    public int  instructionLagDist;
     
    public int  newrouteThreshold;  // meters as threshold for new route
    
    public int  regainThreshold;    // meters as threshold to judge the driver gain the route back.
    
    public boolean  needReadjustThresholds;

    public TxNode actionAudio;

    public TxNode prepAudio;

    public TxNode infoAudio;

    private boolean isAudioResolved;
    boolean isEdgeResolved;
    public boolean isPrepPlayed;
    public boolean isActionPlayed;
    public boolean isInfoPlayed;

    public String  exitName;
    public byte  exitNumber = 0;

    /**
     * Resolves the edges and street names referenced by this segment
     */
    public void resolveEdgeReferences(MapManager mapmanager, boolean bRoadType_ferry)
    {
        if (isEdgeResolved)
            return;

        // make sure all the string references are resolved
        if( streetNameID != null )
        {
            String val = mapmanager.getString(streetNameID);
            setStreetName(streetNameID, val);
        }
        if( streetAliasID != null )
        {
            String val = mapmanager.getString(streetAliasID);
            setStreetAlias(streetAliasID, val);
        }

        Edge[] edgeRefs = mapmanager.createEdge(edgeIDs.length);
        for (int i = 0; i < edgeRefs.length; i++)
        {
            edgeRefs[i] = mapmanager.getEdge(edgeIDs[i]);
            if (null == edgeRefs[i])
            {
                return;
            }

            // make sure all the string references are resolved
            if( edgeRefs[i].streetNameID != null )
            {
                String val = mapmanager.getString(edgeRefs[i].streetNameID);
                edgeRefs[i].setStreetName(edgeRefs[i].streetNameID, val);
            }
            if( edgeRefs[i].streetAliasID != null )
            {
                String val = mapmanager.getString(edgeRefs[i].streetAliasID);
                edgeRefs[i].setStreetAlias(edgeRefs[i].streetAliasID, val);
            }
        }

        setEdges(edgeRefs);
        calculateThresholds();
        calcDeviationThresholds(bRoadType_ferry);      

        isEdgeResolved = true;
    }

    public void clearEdges()
    {
        edges = null;
        isEdgeResolved = false;
    }

    public boolean isEdgeResloved()
    {
        return isEdgeResolved;
    }

    /**
     * Sets the edges member of this RouteSegment and recalculates its length
     * 
     * @param edges
     *            the edges, an Edge[] array
     */
    public void setEdges(Edge[] edges)
    {
        this.edges = edges;
        if (null != edges)
        {
            this.calculatedLength = 0;
            for (int i = 0; i < edges.length; i++)
            {
                this.calculatedLength += edges[i].length;
            }
        }
    }

    /**
     * Sets the streetName and streetNameId members of this RouteSegment
     * 
     * @param streetNameID
     *            Integer, the index into the string_table
     * @param streetName
     *            String, the streetName, obtained by looking up the streetNameID in the String pool
     */
    public void setStreetName(Integer streetNameID, String streetName)
    {
        this.streetNameID = streetNameID;
        this.streetName = streetName;
    }

    /**
     * Sets the streetAlias and streetAliasId members of this RouteSegment
     * 
     * @param streetAliasID
     *            Integer, the index into the string_table
     * @param streetAlias
     *            String, the streetName, obtained by looking up the streetAliasID in the String pool
     */
    public void setStreetAlias(Integer streetAliasID, String streetAlias)
    {
        this.streetAlias = streetAlias;
        this.streetAliasID = streetAliasID;
    }


    /**
     * Creates a RouteSegment object from a TxNode with which, naturally, a RouteSegment object is to be initialized
     * 
     * @param txn
     *            the TxNode containing routeSegment related info <br>
     */
    public static RouteSegment fromTxNode(TxNode txn)
    {
        RouteSegment segment = null;
        if (txn != null && ((int) txn.valueAt(MSG_TYPE) == 3))
        {
            segment = new RouteSegment();

            // get scalar values
            segment.length = (int) txn.valueAt(1);
            segment.turnType = (int) txn.valueAt(2);
            segment.roadType = (byte) txn.valueAt(3);
            segment.speedLimit = (int) txn.valueAt(4);

            segment.streetNameID = new Integer((int) txn.valueAt(5));
            int tmp = (int) txn.valueAt(6);
            segment.streetAliasID = (-1 == tmp) ? null : new Integer(tmp);
            segment.segmentType = (byte) txn.valueAt(7);           

            //Get exit guide
            if( txn.getValuesCount() > 8 )
            {
                segment.exitNumber = (byte) txn.valueAt(8);
            }
            
            //Get exit name
            if( txn.msgsSize() > 0 )
            {
                segment.exitName = txn.msgAt(0);
            }
            
            //Get audios
            if( txn.childrenSize() > 0 )
            {
                TxNode audioNodes = txn.childAt(0);
                if( audioNodes.childrenSize() > 0 )
                {
                segment.actionAudio = audioNodes.childAt(0);
                segment.prepAudio = audioNodes.childAt(1);
                segment.infoAudio = audioNodes.childAt(2);
            }
            }

            byte[] binaryData = txn.getBinData();
            if (null != binaryData && binaryData.length > 0)
            {
                int numEdges = binaryData.length >> 2;
                segment.edgeIDs = new Integer[numEdges];
                for (int i = 0; i < numEdges; i++)
                {
                    segment.edgeIDs[i] = new Integer(DataUtil.readInt(binaryData, i << 2));
                }
            }
        }
        return segment;
    }
    
    public int getCosLat()
    {
        if (0 == cosLat)
        {
            cosLat = DataUtil.getCosLat(edges[0].points[0]);
        }

        return cosLat;
    }
    
    public int getDeltaRs(int pointIndex, int index)
    {
        return this.edges[pointIndex].deltaRs[index];
    }

    public int[] getDeltaRs(int pointIndex)
    {
        return this.edges[pointIndex].deltaRs;
    }
   
    public void calcDeviationThresholds(boolean bRoadType_ferry)
    {
        int[] iThresholds = MapManager.getInstance().getThresholdRules();

        int dist = iThresholds[31] + Math.max(
                Math.min(((this.length * 10 * iThresholds[22]) >> 10), iThresholds[19]), iThresholds[26]);

        // multiply the threshold by 3, capped by the maximum
        if (bRoadType_ferry)
        {
            dist = Math.min(dist * 3, iThresholds[18]);
        }
        
        if(this.roadType == (byte)1)
        {
            dist = iThresholds[18];
        }
     
        int nodeDist = (dist * 10 * iThresholds[23]) >> 10;
        int iNewRouteTh = (dist * 10 * iThresholds[29]) >> 10;
        int iRegainTh = (dist * 10 * iThresholds[30]) >> 10;
        
        this.rangeDeviationThreshold = dist;
        this.nodeDeviationThreshold  = nodeDist;
        this.headingDeviationThreshold = (byte)iThresholds[24];
        this.nodeHeadingDeviationThreshold = (byte)iThresholds[25];    
        this.newrouteThreshold  = iNewRouteTh;
        this.regainThreshold  = iRegainTh;
    }
    
    
    
    /**
     * Calculates route segment audio and continue thresholds from the threshold rules.
     */
    public void calculateThresholds()
    {
        int[] iThresholds = MapManager.getInstance().getThresholdRules();

        int actAudioDist = Math.max(iThresholds[0], (iThresholds[1] * speedLimit)) >> 13;
        int actAudioTime = Math.max(iThresholds[2], (iThresholds[3] * speedLimit)) >> 13;
        int preAudioDist = Math.max(iThresholds[4], (iThresholds[5] * speedLimit)) >> 13;
        int preAudioTime = Math.max(iThresholds[8], (iThresholds[9] * speedLimit)) >> 13;
        if (roadType == 2)
        {
            preAudioTime += iThresholds[13];
        }

        if (iThresholds[6] != 0 && iThresholds[7] != 0)
        {
            preAudioDist = Math.max(iThresholds[6], (iThresholds[7] * speedLimit)) >> 13;
            preAudioTime += iThresholds[14];
            actAudioTime += iThresholds[15];
        }

        int continuousDist = Integer.MAX_VALUE;
        int continuousTime = 127;
        if (iThresholds[10] != -1 && iThresholds[12] != -1)
        {
            continuousDist = preAudioDist + iThresholds[10];
            continuousTime = preAudioTime + iThresholds[12];
        }
        this.minPrepareAudioDistance = preAudioDist;
        this.minPrepareAudioTime = (byte) preAudioTime;
        this.minActionAudioDistance = actAudioDist;
        this.minActionAudioTime = (byte) actAudioTime;
        this.minContinueDistance = continuousDist;
        this.minContinueTime = (byte) continuousTime;
    }

    /**
     * Resolve edge references
     * @param mapManager
     */
    public void resolveEdgeShapes(MapManager mapManager)
    {    
        Edge[] edgeRefs = mapManager.createEdge(edgeIDs.length);
        for (int i = 0; i < edgeRefs.length; i++)
        {
            edgeRefs[i] = mapManager.getEdge(edgeIDs[i]);
            if (null == edgeRefs[i])
            {
                return;
            }
        }
        
        this.edges = edgeRefs;
    }

    /**
     * Converts this RouteSegment to a TxNode object
     * 
     * @return the TxNode object
     * @exception Exception
     *                thrown in creating the TxNode object
     */
    public TxNode toTxNode() throws Exception
    {
        TxNode txn = new TxNode();

        // pour values, in index order
        txn.addValue(3L);
        txn.addValue(this.length);

        txn.addValue(turnType);
        txn.addValue(roadType);

        txn.addValue(speedLimit);

        txn.addValue(streetNameID.intValue());
        txn.addValue(streetAliasID != null ? streetAliasID.intValue() : -1L);
        txn.addValue(segmentType);

        txn.addValue(exitNumber);
        
        if( exitName != null && exitName.length() > 0 )
        {
            txn.addMsg(exitName);
        }
        
        //Audio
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
        
        if (null != edgeIDs && edgeIDs.length > 0)
        {           
            int numEdgeIDs = edgeIDs.length;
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
     * Returns a String Object this RouteSegment
     * 
     * @return a String Object this RouteSegment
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
