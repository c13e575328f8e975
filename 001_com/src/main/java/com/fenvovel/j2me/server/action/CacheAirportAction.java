/*
 * Looks up airports near a client position and returns them in one node: a 0 and action 23 header,
 * then either 65 when nothing is found, or 64, the position, a radius and one stop child plus one
 * airport code message per airport.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.AirportPoi;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.televigation.db.address.Address;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class CacheAirportAction extends AbstractAction {

	public static final int ACT_CACHE_AIRPORT = 23;

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.CacheAirportAction");

	private static final int MAX_AIRPORT = 40;

	/**
	 * 300 * 1000 gives 300000, sent to the client as the text radius message.
	 */
	private static final int MAX_RADIUS = 300 * 1000;

	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("CacheAirport");

				
		String lat = request.msgAt(0);
		String lon = request.msgAt(1);
		
		UserInfoWrapper wrapper = context.getUserInfo();
		
		// get airport data

		TxNode airportsNode = new TxNode();

		airportsNode.addValue(0);
		airportsNode.addValue(ACT_CACHE_AIRPORT);

		cli.addData("params", "lat=" + lat + "&lon=" + lon);

		PoiFinderManager manager = new PoiFinderManager(wrapper);

		// Coordinates arrive as integers scaled by 100000, so "4012345" becomes 40.12345; a
		// non-numeric string makes parseDouble throw.
		double dLat = Double.parseDouble(lat) / 100000.0;
		double dLon = Double.parseDouble(lon) / 100000.0;

		// MAX_AIRPORT, 40, goes in as the third argument of the distance search.
		Vector pois = manager.searchAirportWithinDistance(dLat, dLon,
				MAX_AIRPORT);
		if ((pois != null) && (pois.size() > 0)) {
			Vector v = new Vector();
			// go through the list to get AirportPoi

			for (int i = 0; i < pois.size(); i++) {
				Poi airport = (Poi) pois.elementAt(i);
				AirportPoi ap = new AirportPoi(airport);
				v.addElement(ap);
			}

			logger.debug("airport size is " + pois.size());

			airportsNode.addValue(64);
			airportsNode.addMsg(lat);
			airportsNode.addMsg(lon);
			airportsNode.addMsg("" + MAX_RADIUS);

			for (int i = 0; i < pois.size(); i++) {
				Poi ap = (Poi) pois.elementAt(i);
				Address adr = ap.getAddress();

				Stop stop = DataConverter.convertAddressToStop(adr);

				// a little adjustment here
				stop.firstLine = ap.getBrandName();
				String airportCode = ap.getFeatureName();
				stop.label = airportCode;

				// Airports without a feature name are skipped, so the child count can fall below
				// the number of found airports; children and codes stay paired by order.
				if ((stop != null) && (airportCode != null)) {
					airportsNode.addChild(stop.toTxNode());
					airportsNode.addMsg(airportCode);
				}

			}

			logger.debug("lat>>" + lat + ",lon>>" + lon);
		} else {
			airportsNode.addValue(65);
		}

		cli.addData("airportsNode", "childSize=" + airportsNode.childrenSize());
		cli.complete();

		response.addChild(airportsNode);
	}

}
