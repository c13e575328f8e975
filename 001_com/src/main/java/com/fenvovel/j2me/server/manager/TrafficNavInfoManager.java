/*
 * Builds traffic tiles with incidents for a client tile request. getTFCTileWithIncidents uses
 * buildTrafficTileRequest to turn each requested tile into an edge request and a traffic PNG
 * request, and sends both through NavmapOperator. mergeTmcIDs reads the edge response and widens
 * the maxLatLon and minLatLon bounds while adding the tiles' TMC ids to set; it must run before
 * getTrafficIncidents, which reads those fields. getTrafficIncidents copies the PNG tiles, asks
 * the shared static Traffic client for an area report over the bounds and ids, and attaches each
 * alert, converted by convertIncidents, to the first tile that contains its point.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TrafficMapTile;
import com.fenvovel.j2me.datatypes.TrafficTileEdge;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.pngmap.PngTile;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.MapproxyOperator;
import com.fenvovel.j2me.server.throttling.NavmapOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.TrafficDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.client.traffic.Traffic;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.traffic.BoundingBox;
import com.fenvovel.xnav.traffic.LatLonPoint;
import com.fenvovel.xnav.traffic.TrafficAlert;
import com.fenvovel.xnav.traffic.TrafficStatus;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.NearbyCrossStatus;
import com.televigation.mapproxy.ProxySocketException;
import com.televigation.mapproxy.datatypes.NearbyCrossItem;

import java.util.HashSet;
import java.util.Vector;

/**
 * Builds traffic tiles from NavMap and adds the xnav traffic incidents
 * that lie inside each tile.
 */

public class TrafficNavInfoManager
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.TrafficNavInfoManager");
	
	/**
	 * One Traffic client, created in the static block, is shared by every instance.
	 */
	private static Traffic traffic;
	private ValidateAddress taService;
	/**
	 * Bounds start at the opposite extremes so the first tile sets them; index 0 is latitude and
	 * index 1 is longitude.
	 */
	private int[] maxLatLon = { Integer.MIN_VALUE, Integer.MIN_VALUE };
	private int[] minLatLon = { Integer.MAX_VALUE, Integer.MAX_VALUE };
	/**
	 * Holds TMC ids gathered from all tiles, with duplicates removed by the HashSet.
	 */
	private HashSet set = new HashSet();
	
	static 
	{
		traffic = new Traffic();
	}

	public TrafficNavInfoManager()
	{

	}
	
	/**
	 * @param context
	 */
	public void setTnContext(TnContext context)
	{
		// A null context falls back to the no-argument ValidateAddress; taService must be set
		// before convertIncidents uses it for reverse geocoding.
		if(context != null)
		{
			taService = new ValidateAddress(context);
		}
		else
		{
			taService = new ValidateAddress();
		}
	}

	/**
	 * @param request
	 * @param context
	 * @return node
	 */
	public TxNode getTFCTileWithIncidents(TxNode request, SocketContext context) throws ThrottlingException
	{
		TxNode edgeReqNode = new TxNode();
		TxNode tfcPngReqNode = new TxNode();
		setTnContext(context.getTnContext());
		//1 build tile request
		buildTrafficTileRequest(edgeReqNode,tfcPngReqNode,request);
		// The context string is added as a message to both requests.
		edgeReqNode.addMsg(context.getTnContext().toContextString());
		tfcPngReqNode.addMsg(context.getTnContext().toContextString());
		
		//2 send request to NavMap, get tile edges
		TxNode respNode = NavmapOperator.sendRequest(edgeReqNode,context.getTnContext());
		if (logger.isDebugEnabled()){
		    logger.debug(">>>>>>>>>response tile edge node:" + respNode);
		}
		// Fills the bounds and TMC id set that getTrafficIncidents needs, so it runs before the
		// incident step.
		mergeTmcIDs(respNode);
		
		//3 send second request for tfc png with no incidents
		TxNode tfcPngRespNode = NavmapOperator.sendRequest(tfcPngReqNode,context.getTnContext());
	    if (logger.isDebugEnabled()){
	    	logger.debug(">>>>>>>>>response tfc png node:" + tfcPngRespNode);
		}
	  
	    //4 get traffic incidents and add them to traffic png
        TxNode node = getTrafficIncidents(tfcPngRespNode,context.getTnContext());
        if (logger.isDebugEnabled())
		{
			logger.debug(">>>>>>>>>add traffic incidents, response tfc png node:"
					+ tfcPngRespNode);
		}

        //5 return response to client
        return node;
	}
	
	/**
	 * @param respNode
	 * @return node
	 */
	private TxNode getTrafficIncidents(TxNode respNode,TnContext tc) throws ThrottlingException
	{
		// Each returned tile is rebuilt with 1242 as its first value, keeping values 1 to 3 and
		// the binary image data.
		TxNode child,child2,node = new TxNode();
		//add traffic png
		for(int i = 0; i < respNode.childrenSize(); i++)
		{
			child = respNode.childAt(i);
			child2 = new TxNode();
			child2.addValue(1242);
			child2.addValue(child.valueAt(1));
			child2.addValue(child.valueAt(2));
			child2.addValue(child.valueAt(3));
			child2.setBinData(child.getBinData());
			node.addChild(child2);
		}
		
		LatLonPoint high = new LatLonPoint();
		LatLonPoint low = new LatLonPoint();
		high.setLatitude(maxLatLon[0]);
		high.setLongitude(maxLatLon[1]);
		low.setLatitude(minLatLon[0]);
		low.setLongitude(minLatLon[1]);
		BoundingBox bb = new BoundingBox();
		bb.setHigh(high);
		bb.setLow(low);
		String[] tmcIds = new String[set.size()];
		set.toArray(tmcIds);
		// With no TMC ids no traffic query is made and the tiles are returned without incidents.
		if(tmcIds == null || tmcIds.length == 0)	return node;
		TrafficStatus status = traffic.getAreaTrafficReport(bb, tmcIds);
		// A status other than -1 is logged and the tiles are returned without incidents.
		if(status.getStatus() != -1)	
		{
			
			logger.fatal("xnav traffic status:"+status.getStatus());
			return node;
		}
		TrafficAlert[] alerts = status.getTrafficAlerts();
		long lat1, lon1, id;
		int lat2, lon2, lat, lon, zoom, tileSize;
		for(int j = 0; j < node.childrenSize(); j++)
		{
			child = node.childAt(j);
			lat1 = child.valueAt(1);
			lon1 = child.valueAt(2);
			zoom = (int)child.valueAt(3);
			tileSize = getTileSize(zoom);
			// The tile corner is recomputed from the tile id, so the containment test uses the
			// tile grid; with tileSize 10 and lat2 100, latitudes from 100 to 110 inclusive match.
			id = MapTile.getTileID(lat1,lon1,zoom,tileSize);
			lat2 = (int)MapTile.getLatForID(id,zoom,tileSize);
			lon2 = (int)MapTile.getLonForID(id,zoom,tileSize);
			for(int i = 0; i < alerts.length; i++)
			{
				if(alerts[i] == null)	continue;
				lat = alerts[i].getLatitude();
				lon = alerts[i].getLongitude();
				if(lat >= lat2 && lat <= lat2+tileSize && lon >= lon2 && lon <= lon2+tileSize)
				{
					child.addChild(convertIncidents(alerts[i],tc).toTxNode());
					// Both tile edges are inclusive, so an alert on a shared border would match
					// two tiles; clearing it here attaches it only to the earliest tile.
					alerts[i] = null;
				}
			}
		}
		return node;
	}

	/**
	 * @param edgeNode : request for tile edges
	 * @param tfcPngNode : request for traffic png with no incidents
	 * @param oldNode : request for tfc tile with incidents
	 */
	private void buildTrafficTileRequest(TxNode edgeNode, TxNode tfcPngNode,
			TxNode oldNode)
	{
		TxNode child,child2,tempChild;
		for(int i = 0; i < oldNode.childrenSize(); i++)
		{
			// Only children whose first value is 1242 are used; each one becomes a 9000 child in
			// the edge request and a 1241 child in the PNG request with the same three values.
			if(oldNode.childAt(i).valueAt(0) == 1242)
			{
				child = new TxNode();
				child2 = new TxNode();
				child.addValue(9000);
				child2.addValue(1241);
				tempChild = oldNode.childAt(i);
				child.addValue(tempChild.valueAt(1));
				child.addValue(tempChild.valueAt(2));
				child.addValue(tempChild.valueAt(3));
				child2.addValue(tempChild.valueAt(1));
				child2.addValue(tempChild.valueAt(2));
				child2.addValue(tempChild.valueAt(3));
				edgeNode.addChild(child);
				tfcPngNode.addChild(child2);
			}
		}
	}
	
	/**
	 * @param edgesNode
	 */
	private void mergeTmcIDs(TxNode edgesNode)
	{
		TxNode child;
		long lat,lon,id;
		int lat2,lon2,zoom,tileSize;
		TrafficMapTile tmt;
		for(int i = 0; i < edgesNode.childrenSize(); i++)
		{
			child = edgesNode.childAt(i);
			lat = child.valueAt(1);
			lon = child.valueAt(2);
			zoom = (int)child.valueAt(3);
			tileSize = getTileSize(zoom);
			id = MapTile.getTileID(lat,lon,zoom,tileSize);
			lat2 = (int)MapTile.getLatForID(id,zoom,tileSize);
			lon2 = (int)MapTile.getLonForID(id,zoom,tileSize);
			// The bounds grow to the union of all tile extents, each tile spanning tileSize from
			// its corner.
			if(lat2+tileSize >= maxLatLon[0])	maxLatLon[0] = lat2+tileSize;
			if(lon2+tileSize >= maxLatLon[1])	maxLatLon[1] = lon2+tileSize;
			if(lat2 <= minLatLon[0])	minLatLon[0] = lat2;
			if(lon2 <= minLatLon[1])	minLatLon[1] = lon2;
			if(child.getBinData()!=null)
			{
				// Edges are unmarshalled around the tile's centre, half a tile from its corner.
				tmt = TrafficMapTile.unmarshalEdges(child.getBinData(),lat2+tileSize/2,lon2+tileSize/2);
				// Tiles with no decoded edges add no ids.
				if(tmt == null || tmt.tileEdges == null || tmt.tileEdges.length == 0) continue;
				set.addAll(getTmcIds(tmt));
			}
		}
	}

	/**
	 * @param tmt
	 */
	private static HashSet getTmcIds(TrafficMapTile tmt)
	{
		TrafficTileEdge[] tte = tmt.tileEdges;
		HashSet tmcIds = new HashSet(tte.length);
		for(int i = 0; i < tte.length; i++)
			tmcIds.add(tte[i].tmcId);
		return tmcIds;
	}
	
	/**
	 * @param zoom
	 * @return int
	 */
	private int getTileSize(int zoom)
	{
		// The zoom indexes PngTile.TILE_SIZE directly, so a zoom outside that array throws
		// ArrayIndexOutOfBoundsException.
		return PngTile.TILE_SIZE[zoom];
	}
	
	private TrafficIncident convertIncidents(TrafficAlert alert,TnContext tc)throws ThrottlingException{
		TrafficIncident ti = new TrafficIncident();
		// Type 7 keeps the alert id as a string in cameraId; any other type parses it as a long,
		// which throws NumberFormatException for a non-numeric id.
		ti.type = (byte)TrafficDataUtil.alertTypeMapping(alert.getType());
		
		//camera alerts keep their id as a string
		if(ti.type == 7){
			ti.cameraId = alert.getId();
		}else
		   ti.Id = Long.parseLong(alert.getId());	
		ti.lat = alert.getLatitude();
		ti.lon = alert.getLongitude();
		
		String crossStreet = null;
	    //if getLocationName in xnav is null, then use reverse geocoding
	    crossStreet = alert.getCrossStreet();
	    String streetName = alert.getLocationName();
	    // A null, "null" or blank location name is replaced by reverse geocoding the alert point,
	    // scaled down by 100000.
	    if(streetName==null||streetName.equalsIgnoreCase("null") || streetName.trim().equals("")){
			double lat = alert.getLatitude() / 100000.0;
			double lon = alert.getLongitude() / 100000.0;
			logger.debug("after parsing lat = "+lat+" , lon = "+lon);
			AddressStatus status = taService.reverseGeocode(lat, lon, -1,
					-1);
			if (logger.isDebugEnabled()){
				logger.debug("status = " + status.toString());
			}
			// The first address gives the street name; when it has no street number, a second
			// address exists and the alert has no cross street, the second address's street
			// becomes the cross street.
			if (status.isSuccessful() && ((Address[])status.getAddresses()).length!=0)
			{
				Address[] allStreets = (Address[])status.getAddresses();
				Street street = allStreets[0].getStreetInfo();
				streetName = street.getStreetName();
				String streetnumber = street.getStreetNumber();
				if((streetnumber == null || streetnumber.length(	) == 0) && allStreets.length >1 && 
						(crossStreet == null || crossStreet.equalsIgnoreCase("null") || crossStreet.trim().equals("")))
				{	
					//use the second address as the cross street
					crossStreet = ((Address)allStreets[1]).getStreet();
				}
			}else{
				// A failed or empty geocode leaves a blank street name.
				streetName = "";
			}
			//Cut streetName at the first backslash
			streetName = trimStreetName(streetName);
	    }
		
		String desc = alert.getDescription();
		// An empty or "null" short description falls back to the long description.
		if (desc==null||desc.equalsIgnoreCase("null") || desc.length()==0)
			desc = alert.getLongDescription();
		ti.msg = desc;
		ti.severity = (byte)alert.getSeverity();
		ti.laneClosed = (byte)alert.getNumLanesClosed();
		if (logger.isDebugEnabled()){
			if(crossStreet == null)
				logger.debug("+++++++++++++++++++convertTrafficAlert, get cross street from xnav is null");
			else
				logger.debug("+++++++++++++++++++convertTrafficAlert, get cross street from xnav: "+crossStreet);
		}
		
		// If no cross street is known yet, MapproxyOperator is asked for the nearest one using the
		// traffic ids with everything up to the last colon removed, so "a:b:c" becomes "c". An
		// empty id array leaves vTrafficIds null.
		if (crossStreet == null || crossStreet.equalsIgnoreCase("null") || crossStreet.trim().equals("")) {
			// collect the traffic ids without their prefix up to the last ':'
			String[] trafficIds = alert.getTrafficIds();
			Vector vTrafficIds = null;
			for (int i = 0; i < trafficIds.length; i++) {
				if (vTrafficIds == null) {
					vTrafficIds = new Vector();
				}
				int index = trafficIds[i].lastIndexOf(':');
				if (index == -1) {
					vTrafficIds.add(trafficIds[i]);
				} else {
					vTrafficIds.add(trafficIds[i].substring(index + 1));
				}
			}
			
		//ask mapproxy for the nearest cross street
		com.televigation.proxycommon.LatLonPoint point = new com.televigation.proxycommon.LatLonPoint(ti.lat / 100000d, ti.lon / 100000d);
		try{
			NearbyCrossStatus crossStatus = MapproxyOperator.FindNearbyCross(point,alert.getTmcId(),vTrafficIds,streetName,tc);
			if(crossStatus != null && crossStatus.getNearbyCrossItems()!=null && crossStatus.getNearbyCrossItems().size()!=0){
				NearbyCrossItem nci = (NearbyCrossItem)crossStatus.getNearbyCrossItems().get(0);
				crossStreet = nci.getToXStreetName();
				if(logger.isDebugEnabled())
					logger.debug("+++++++++++++++++++++convertTrafficAlert, get cross street from mapserver: "+crossStreet);
			}
		}catch(ProxySocketException e){
			logger.error(
					"ProxySocketException",e);
		}
		}
		String crossSt = trimStreetName(crossStreet);

		// For example "Main St" with cross street "Oak Ave" gives "Main St at Oak Ave"; an empty
		// cross street leaves just "Main St".
		if(crossSt.length()==0)
			ti.crossSt = streetName;
		else
		    ti.crossSt = streetName + " at " + crossSt;
		return ti;
	}
	/**
	 * @param street
	 * @return String
	 */
	private static String trimStreetName(String street) {
		// Null, "null" and blank input give ""; otherwise the text is cut at the first backslash,
		// but a backslash at index 0 leaves the string unchanged, so "Main St\X" becomes "Main
		// St".
		if(street == null)	return "";
		int i = 0;
		if(street != null && !street.equalsIgnoreCase("null") && street.trim().length()!=0){
			if((i = street.indexOf("\\")) > 0)
				street = street.substring(0,i);
		}else
			return "";
		return street;
		
	}

}
