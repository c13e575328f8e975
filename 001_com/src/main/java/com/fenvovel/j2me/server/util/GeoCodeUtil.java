/*
 * Geocodes a free-text address through the address validation service, appends each resulting
 * candidate to the caller's vector as a TxNode stop, and returns a one-byte reply code. The
 * service runs with the caller's TnContext and with the city and address bounds held by the
 * ResourceLoader singleton.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.televigation.db.address.Address;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

import java.util.Vector;

public class GeoCodeUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.util.YpcUtil");
    
    public static void main(String [] args) throws Exception{
    	
    }
    /**
     * The stops vector is only appended to and never cleared, so callers should pass an empty one.
     * Example: status 21 with three matches adds three nodes and returns 0x49, while status 7 adds
     * nothing and returns 0x4a.
     */
    public static byte geoCode(String addressStr,Vector stops,UserInfoWrapper wrapper){
    	TnContext tc= wrapper.getTnContext();
    	final ValidateAddress taService = new ValidateAddress(tc);

        ProxyAddress pa = new ProxyAddress(addressStr, "");
        boolean cityCache = false;
        AddressStatus addressStatus = taService.smartValidate(pa, cityCache, ResourceLoader.getInstance().
        		getCityBound(), ResourceLoader.getInstance().getAddressBound());
        byte status;
        // validation status codes mapped to reply codes: 0 exact match, 1/21 list of candidates,
        // 2/10/11/12/15 single candidate, anything else not found
        if (addressStatus.getStatus() == 0) {
        	status = 0x40;
        	// Only the first address is used here, even if the status object holds more.
        	Stop stp = DataConverter.convertAddressToStop(addressStatus.getAddressAt(0));
        	stops.add(stp.toTxNode());
        }else if (addressStatus.getStatus() == 1
                || addressStatus.getStatus() == 21){
        	status = 0x49;
            Address[] matches = addressStatus.getAddresses();

            for (int i = 0; i < matches.length; i++) {
            	Stop stp = DataConverter.convertAddressToStop(matches[i]);
            	stops.add(stp.toTxNode());
            }
        }else if (addressStatus.getStatus() == 2
        		|| addressStatus.getStatus() == 11
                || addressStatus.getStatus() == 10
                || addressStatus.getStatus() == 12
                || addressStatus.getStatus() == 15) {

        	// Single-candidate statuses share code 0x49 with the list case, so the client cannot
        	// tell them apart by code alone; here the vector gets exactly one stop.
        	status = 0x49;
        	Stop stp = DataConverter.convertAddressToStop(addressStatus.getAddressAt(0));
        	stops.add(stp.toTxNode());
        }else {
        	status = 0x4a;
         }
        return status;
    }


}
