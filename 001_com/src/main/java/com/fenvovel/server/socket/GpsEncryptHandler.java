/*
 * Turns a flat list of GPS triples into encryption offsets. Each point's latitude and longitude
 * are passed through GpsEncryptor, and the response carries, per point, the difference between the
 * encrypted and raw value rather than the encrypted coordinates.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.GpsEncryptor;
import com.televigation.log.TVCategory;

public class GpsEncryptHandler implements SocketHandler
{
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.server.socket.GpsEncryptHandler");
    /**
     * @see com.fenvovel.server.socket.SocketHandler#handle(
     *   com.fenvovel.j2me.datatypes.TxNode)
     */
    public TxNode handle(TxNode reqNode)  
    {
        TxNode respNode = new TxNode();
        int[] encGps = null;
        // Values are read in triples of latitude, longitude and time; with seven values gpsSize is
        // 2 and the seventh is ignored.
        int gpsSize=reqNode.getValuesCount()/3;
        for(int i=0; i<gpsSize; i++)
        {
            int lat=(int)reqNode.valueAt(i*3);
            int lon=(int)reqNode.valueAt(i*3+1);
            // The time value is divided by 100 and truncated to int before encryption, so 123456
            // becomes 1234.
            int time=(int)(reqNode.valueAt(i*3+2)/100);
            
            logger.debug("raw gps:"+lat+","+lon+","+time);

            encGps = GpsEncryptor.getInstance().encryptGps(lat, lon, time);
            // For a raw latitude of 100 encrypted to 130, the offset added is 30.
            int offsetLat = encGps[0]-lat;
            int offsetLon = encGps[1]-lon;
            // we should calculate offset and put into the respond, so when the client
            // decode it, it is not much for client to do encode
            respNode.addValue(offsetLat);
            respNode.addValue(offsetLon);
            logger.debug("regular enc gps :" + encGps[0] + "," + encGps[1] + "," + offsetLat + "," +
                          offsetLon + ","+time);
        }
        
        return respNode;
    }    

    public TxNode handle(TxNode reqNode,FlagByte flag)
    {
        return handle(reqNode);
    }
}
