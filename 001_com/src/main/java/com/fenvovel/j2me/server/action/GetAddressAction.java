/*
 * Reverse-geocodes a point sent by the client and returns the address parts in one child node of
 * the response. The first two request messages are latitude and longitude as integers scaled by
 * 100000, and on success they are echoed back unchanged. After 0 and the action type, the node
 * gets 64 plus a mode value of 1, 0 or -1 that tells the client which address fields follow, or 74
 * when the lookup failed or found no address.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.log.TVCategory;

/**
 * Retrieve the address from xnav
 */
public  class GetAddressAction extends AbstractAction{
    
    protected static TVCategory logger =
    (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.GetAddressAction");
    
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        ValidateAddress taService = new ValidateAddress(context.getTnContext());
        String sLat = request.msgAt(0);
        String sLon = request.msgAt(1);
        // Integer degrees times 100000: e.g. "3745678" becomes 37.45678; a non-numeric message
        // throws NumberFormatException out of doExecute.
        double lat =  Long.parseLong(sLat)/100000.0;
        double lon = Long.parseLong(sLon)/100000.0;
        if(logger.isDebugEnabled())
        {
            logger.debug("getting lat = " + sLat + " , " + "lon = " + sLon);
            logger.debug("after parsing lat = " + lat + " , " + "lon = " + lon);
        }
            
        AddressStatus status = taService.reverseGeocode(lat, lon, -1.0, -1.0);
        if(logger.isDebugEnabled())
            logger.debug("status = " + status.toString());
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(getActionType());
        // Success needs both a successful status and at least one address; otherwise only 74 is
        // appended.
        if(status.isSuccessful()&&status.getAddresses().length!=0)
        {
            respNode.addValue(64L);
            Address[] allStreets = status.getAddresses();
            // State, city and street come from the first address only; a second address is read
            // only in the intersection case.
            String state =  allStreets[0].getProvince();
            String city = allStreets[0].getCity();
            Street street = allStreets[0].getStreetInfo();
            String streetname = street.getStreetName();
            String streetnumber = street.getStreetNumber();
            respNode.addMsg(sLat);
            respNode.addMsg(sLon);
            // A non-empty street number selects mode 1 and adds four messages: state, city, street
            // name and number.
            if(streetnumber!=null&&streetnumber.length()!=0)
            {
                respNode.addValue((long)1);//if the value is 1, we continue geocoding the address.
                respNode.addMsg(state);
                respNode.addMsg(city);
                respNode.addMsg(streetname);
                respNode.addMsg(streetnumber);    
            }
            else  //when there is no street number, we show it as street name only
            {
                if(allStreets.length==1)
                {
                    respNode.addValue((long)0);//if the value is 0, we just show this one.
                    respNode.addMsg(state);
                    respNode.addMsg(city);
                    respNode.addMsg(streetname);
                }
                else
                {
                    respNode.addValue((long)-1);//if the value is -1, we do not continue geocoding the address and show intersection.
                    respNode.addMsg(state);
                    respNode.addMsg(city);
                    respNode.addMsg(streetname);
                    // The second address's street is appended as a fourth message, e.g. two
                    // addresses without a street number give state, city, street name and
                    // allStreets[1].getStreet().
                    respNode.addMsg(allStreets[1].getStreet());
                    
                }
            }
        }
        else  //if the status is not successful or address length equals to 0
        {
            respNode.addValue(74L);
        }
        // The node is added on both branches; this action writes no CLI transaction.
        response.addChild(respNode);
    }
}
