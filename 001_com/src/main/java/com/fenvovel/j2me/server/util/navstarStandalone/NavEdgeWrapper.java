/*
 * Pairs a navigation edge with the road name, country code and language given by the caller, and
 * renders the edge as a one-line log string.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;

public class NavEdgeWrapper {
	
	private NavEdge navEdge;
	private String countryCode; 
	private String language;
	private String roadName;  
	public NavEdgeWrapper(String name, NavEdge edge, String country, String language){
		roadName = name;
		navEdge = edge;
		countryCode = country;
		this.language = language;
	}
	
	public String getRoadName() {
		return roadName;
	}
	
	public String getCountry(){
		return countryCode;
	}
	
	public String getLanguage(){
		return language;
	}

	public NavEdge getNavEdge() {
		return navEdge;
	}
	
	/**
	 * Prints -1 for both coordinates of a point when the edge has no point list; otherwise the
	 * first and last elements of that list are cast to LatLon and their lat and lon are printed.
	 * The edge itself is dereferenced for its id, so it must not be null.
	 */
	public String toString() {
		LatLon firstPoint = null;
		LatLon lastPoint = null;
		if(navEdge.getPoints() != null) {
			firstPoint = (LatLon)navEdge.getPoints().first();
			lastPoint = (LatLon)navEdge.getPoints().last();
		}
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("RoadName = ").append(roadName)
			.append("EdgeId").append(navEdge.getId())
			.append("FirstPoint(")
				.append(firstPoint == null?"-1":String.valueOf(firstPoint.lat()))
				.append(",")
				.append(firstPoint == null?"-1":String.valueOf(firstPoint.lon()))
				.append(")")
			.append(" LastPoint(")
				.append(lastPoint == null?"-1":String.valueOf(lastPoint.lat()))
				.append(",")
				.append(lastPoint == null?"-1":String.valueOf(lastPoint.lon()))
				.append(")");
		return strBuff.toString();
	}
}
