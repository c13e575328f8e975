/*
 * Converts a traffic segment to and from a TxNode. Numeric fields go into values in a fixed order
 * after the tag 55, the name and TMC IDs go into messages, and each incident becomes a child node.
 * fromTxNode returns null when the node is null or its tag is not 55, so both methods must keep
 * the same positions.
 */
package com.fenvovel.j2me.datatypes;

/**
 * This class defines a traffic segment, which have several incidents.
 */
public class TrafficSegment {

    private static final String loginfo = "com.fenvovel.j2me.datatypes.TrafficSegment";

    //Name of the road segment
    public String name;

    public long time;

    public int length;

    public int postedSpeed;

    public int delay;

    public int travelTime;

    public int avgSpeed;

    public int slowestSpeed;

    public int jamTrend;

    //TMC IDs for the segment, could be empty
    public String[] tmcIDs;

    //Incident list for the segment
    public TrafficIncident[] incidents;
    
    
    
    public TxNode toTxNode()
    {
        TxNode n = new TxNode();
        
        // Type tag at value index 0; fromTxNode checks it before reading anything.
        n.addValue(55L);        
        n.addValue(length);
        n.addValue(postedSpeed);
        n.addValue(delay);
        n.addValue(travelTime);        
        n.addValue(avgSpeed);
        n.addValue(slowestSpeed);
        n.addValue(jamTrend);
        n.addValue(time);
        // The name must be the first message, because fromTxNode reads TMC IDs starting at message
        // index 1.
        n.addMsg(name);
        if(null != tmcIDs)
        {// add tmcs
            for(int i = 0; i < tmcIDs.length; ++i)
                n.addMsg(tmcIDs[i]);
        }

        
        if(null != incidents)
        {
            for(int i = 0; i < incidents.length; ++i)
                n.addChild(incidents[i].toTxNode());
        }

        return n;
    }
    
    public static TrafficSegment fromTxNode(TxNode n)
    {
        TrafficSegment ts = null;
        if(null != n && (int)n.valueAt(0) == 55){
            ts = new TrafficSegment();
            
            ts.length = (int)n.valueAt(1);
            ts.postedSpeed = (int)n.valueAt(2);
            ts.delay = (int)n.valueAt(3);
            ts.travelTime = (int)n.valueAt(4);
            ts.avgSpeed = (int)n.valueAt(5);
            ts.slowestSpeed = (int)n.valueAt(6);
            ts.jamTrend = (int)n.valueAt(7);
            ts.time = n.valueAt(8);
            ts.name = n.msgAt(0);
            
            // messages after the name are the TMC IDs
            int sz = n.msgsSize() - 1;
            // If the name is the only message, tmcIDs stays null instead of an empty array; three
            // messages give two IDs.
            if(sz > 0)
            {
                ts.tmcIDs = new String[sz];
                for(int i = 0; i < sz; ++i)
                    ts.tmcIDs[i] = n.msgAt(i+1);
            }
            
            // Unlike tmcIDs, this is always an array, and it is empty when the node has no
            // children.
            ts.incidents = new TrafficIncident[n.childrenSize()];
            for(int i = 0; i < ts.incidents.length; ++i)
                ts.incidents[i] = TrafficIncident.fromTxNode(n.childAt(i));
        }
        
        return ts;
    }

}
