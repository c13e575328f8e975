/*
 * Turns a latitude/longitude pair from the request into an address. Both coordinates arrive as
 * integer strings scaled by 100000 and are converted to degrees for
 * ValidateAddress.reverseGeocode. The reply node holds 0 and the action type, then either 64 with
 * the first address as a stop child, or 74 when nothing usable came back.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.televigation.log.TVCategory;

public class ReverseGeoCodeAction extends AbstractAction {
	private ValidateAddress taService;
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.action.GetAddressAction");

	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		 taService = new ValidateAddress(context.getTnContext());
		String sLat = request.msgAt(0);
		String sLon = request.msgAt(1);
		// Example: "3776543" becomes 37.76543. A decimal string such as "37.7" throws
		// NumberFormatException, which this method does not catch.
		double lat = Long.parseLong(sLat) / 100000.0;
		double lon = Long.parseLong(sLon) / 100000.0;

		if (logger.isDebugEnabled()) {
			logger
					.debug("getting lat = " + sLat + " , lon = "
							+ sLon);
			logger.debug("after parsing lat = " + lat
					+ " , lon = " + lon);
		}
		AddressStatus status = taService.reverseGeocode(lat, lon, -1, -1);
		if (logger.isDebugEnabled()) {
			logger.debug("status = " + status);
			logger.debug("address[] = " + status.getAddresses());
		}
		TxNode respNode = new TxNode();
		respNode.addValue(0L);
		respNode.addValue(this.getActionType());
		if (status.isSuccessful()
				&& (status.getAddresses() != null)
				&& (status.getAddresses().length != 0)) {
			respNode.addValue(64L);
			Stop stop = DataConverter
					.convertAddressToStop(status.getAddresses()[0]);
			respNode.addChild(stop.toTxNode());
		} else {
			respNode.addValue(74L);
		}

		response.addChild(respNode);
	}

}
