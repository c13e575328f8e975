package com.fenvovel.j2me.datatypes;

public class TrafficIncident
{
    private static final String loginfo = TrafficIncident.class.getName();

    /**
     * Severity Number: 1-severe, 1 is the highest
     */
    public static final byte SEVERITY_SEVERE = 1;
    public static final byte SEVERITY_MAJOR = 2;
    public static final byte SEVERITY_MINOR = 3;

    /**
     * Incident type
     */
    public static final byte TYPE_ACCIDENT = 1;
    public static final byte TYPE_CONGESTION = 2;
    public static final byte TYPE_CONSTRUCTION = 3;
    public static final byte TYPE_DISABLED_CAR = 4;
    public static final byte TYPE_EVENT = 5;
    public static final byte TYPE_MISC = 6;
    public static final byte TYPE_TRAFFIC_CAMERA = 7;
    public static final byte TYPE_SPEED_TRAP = 8;

    /**
     * Indexed by type. Entry 0 is the fallback, and entries 1 to 6 line up with TYPE_ACCIDENT
     * through TYPE_MISC. The array is public and not final.
     */
    public static String[] INCIDENT_TYPES = new String[]
    {
        "Unknown",
        "Accident",
        "Congestion",
        "Construction",
        "Disabled Car",
        "Event",
        "Misc"
    };

    /**
     * TrafficIncident Type
     *
     * @return String
     */
    public String getIncidentType()
    {
        String rVal = null;

        // The bound 6 matches the last entry. TYPE_TRAFFIC_CAMERA (7), TYPE_SPEED_TRAP (8) and any
        // value of 0 or below get "Unknown". Adding a label needs this bound raised too.
        if (type > 0 && type <= 6)
        {
            rVal = INCIDENT_TYPES[type];
        }
        else
        {
            rVal = INCIDENT_TYPES[0];
        }

        return rVal;
    }
    /**
     * TYPE_ACCIDENT, TYPE_CONGESTION, etc
     */
    public byte type;
    /**
     * severity : 2:major, 3:minor
     */
    public byte severity;
    /**
     * incident id
     */
    public long Id;
    /**
     * lat * E5
     */
    public int lat;
    /**
     * lon * E5
     */
    public int lon;
    /**
     * edge id
     */
    public int edgeID;
    /**
     * incident message
     */
    public String msg;
    /**
     * delay second
     */
    public int delay;
    /**
     * cross street
     */
    public String crossSt;


    /**
     * 1 (true): one lane is close, 0 (false): more than one lanes are close
     */
    public byte laneClosed;

    /**
     * Camera Id
     */
    public String cameraId;

    /**
     * street name audio tx message
     */
    public TxNode streetAudio = null;
    /**
     * Location audio tx message
     */
    public TxNode locationAudio = null;

    /**
     * Constructor
     */
    public TrafficIncident()
    {
    }

    /**
     * Convert from incident object to tx node.
     *
     * @return TxNode
     */
    public TxNode toTxNode()
    {
        // Values 1 to 8 are type, severity, laneClosed, Id, lat, lon, edgeID and delay, after tag
        // 54. Messages 0 to 2 are msg, crossSt and cameraId. fromTxNode reads the same indexes, so
        // the order must not change. lat and lon are degrees times 100000, so 37.12345 becomes
        // 3712345.
        TxNode txIncident = new TxNode();

        // Add Tag
        txIncident.addValue(54L);

        // Add type
        txIncident.addValue(type);

        // Add severity
        txIncident.addValue(severity);

        // Add laneClosed
        txIncident.addValue(laneClosed);

        // Add Id
        txIncident.addValue(Id);

        // Add latitude
        txIncident.addValue(lat);

        // Add longitude
        txIncident.addValue(lon);


        // Add edge id
        txIncident.addValue(edgeID);


        // Add delay
        txIncident.addValue(delay);


        // Add msg
        txIncident.addMsg(msg);

        // Add crossSt
        txIncident.addMsg(crossSt);

        // Add cameraID if any
        txIncident.addMsg(cameraId);

        // Add streetAudio if any
        txIncident.addChild(streetAudio);

        // Add locationAudio if any
        txIncident.addChild(locationAudio);

        return txIncident;
    }

    /**
     * Convert from tx packet to traffic incident.
     *
     * @param txIncident TxNode
     * @return TrafficIncident
     */
    public static TrafficIncident fromTxNode(
        TxNode txIncident)
    {
        TrafficIncident incident = null;

        // Returns null for a null node or for a tag other than 54.
        if (txIncident != null && (int) txIncident.valueAt(0)
                                  == 54)
        {
            // Create incident object
            incident = new TrafficIncident();

            // Set type
            incident.type = (byte) (int) txIncident.valueAt(1);

            // set severity
            incident.severity = (byte) (int) txIncident.valueAt(2);

            // Set Lane closed
            incident.laneClosed = (byte) (int) txIncident.valueAt(3);

            // Set Incident Id
            incident.Id = txIncident.valueAt(4);

            // Set Latitude
            incident.lat = (int) txIncident.valueAt(5);

            // Set Longitude
            incident.lon = (int) txIncident.valueAt(6);


            // Set edge id
            incident.edgeID = (int) txIncident.valueAt(7);

            // Set delay seconds
            incident.delay = (int) txIncident.valueAt(8);

            // Set incident msg
            incident.msg = txIncident.msgAt(0);

            // Set crossSt msg
            incident.crossSt = txIncident.msgAt(1);

            // Set cameraId
            incident.cameraId = txIncident.msgAt(2);

            // The first child is always read as street audio and the second as location audio, so
            // children must be added in that order.
            if (txIncident.childrenSize() >= 2)
            {
                // Set streetAudio tx node
                incident.streetAudio = txIncident.childAt(0);

                // Set locationAudio tx node
                incident.locationAudio = txIncident.childAt(1);
            }
            else if (txIncident.childrenSize() == 1)
            {
                // With a single child only street audio is set, and location audio stays null.
                incident.streetAudio = txIncident.childAt(0);
            }
        }

        return incident;
    }
}
