/*
 * Validates one client stop against the address service and writes the result into the response
 * tree. The stop in the request's first child is normalised: a blank or "*" cross street is
 * stripped, the door number is parsed and the text is encoded. It is then converted to a
 * ProxyAddress and sent either to the cross-street lookup or to validate, and the lookup is
 * retried over directionPrefix while the status is in the retry list. The final status code picks
 * a branch that adds a status value, an optional message and zero or more decoded stops to one
 * response node. The return value is true only for status 0 and 10.
 */
package com.fenvovel.j2me.server.action.ext;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.ValidateAddressAction;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.EncodingDataType;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.teleaddress.AddressStatusTypeDef;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.proxycommon.ProxyAddress;

public class CNValidateAddressAction extends ValidateAddressAction{
	/**
	 * Each entry is tried as a prefix on the street name, and in the cross-street case also on the
	 * cross street; with one entry each loop over it makes a single pass.
	 */
	private static String[] directionPrefix = {""};
	
	@Override
	public boolean validateAddress(TxNode request, TxNode response, SocketContext context,boolean isInternRequest){
		boolean result = false;
		TxNode txStop = request.childAt(0);
		UserInfoWrapper wrapper = context.getUserInfo();
		TransactionLogger tnlogger = context.getTransactionLogger();
		// Shared transaction-log fields are filled from the user's info before any lookup; the
		// entry is completed just before the response node is attached.
		tnlogger.addSharedFields(null, "100", wrapper.getMin(), null, 
				wrapper.getCarrier(), wrapper.getVersion(), 
				wrapper.getMandatoryNodes().getPrefsInfo(), context.getTnContext());
		Stop clientStop = Stop.fromTxNode(txStop);
		//if xstreetname == "" or xstreetname = * then generate full xstreet names
		boolean bGetAllCrossStreet = false;
		String crossKey = " at ";
		// idx > 0 requires text before " at "; for "Main St at *" the cross part is dropped,
		// leaving "Main St", and all cross streets are requested instead of one intersection.
		int idx = clientStop.firstLine.indexOf(crossKey);
		if(idx > 0){
			String xStreetName = clientStop.firstLine.substring(idx + crossKey.length());
			if(xStreetName.trim().length() == 0 || xStreetName.trim().equals("*")){
				clientStop.firstLine = clientStop.firstLine.substring(0, idx);
				bGetAllCrossStreet = true;
			}
		}
		
		// The door number is handled on the plain text, before encodeStop encodes the street
		// fields.
		clientStop.firstLine = AddressParser.parseDoorNumber(clientStop.firstLine);
		//encode street and xstreet
		EncodingDataType.encodeStop( clientStop );
		ProxyAddress pa = DataConverter.convertStopToProxyAddress( clientStop );		
		TxNode respNode = new TxNode();		
		// Every response node starts with these two values; each branch below adds a status value
		// (64 or 65) and then messages or stop children.
		respNode.addValue(0L);
		respNode.addValue(13L);
		ErrorMessages em = ErrorMessages.getInstance( wrapper );
		ValidateAddress taService = new ValidateAddress();
		AddressStatus status = null;
		boolean isFound = false;
		String comma = ",";
		// This builds ",5,8,3,", and the status is looked up with commas on both sides; status 8
		// is found at index 2 and moves on to the next prefix, while a miss returns -1 and ends
		// the search.
		String notFoundStatus = comma +5+comma+8+comma+3+comma;
		// The outer loop stops once a cross-street attempt is accepted; the plain-street branch
		// leaves through break instead, because it never sets isFound.
		for(int i=0;i <directionPrefix.length && !isFound ;i++){
			if(bGetAllCrossStreet || (pa.getXstreetName() != null && pa.getXstreetName().trim().length() != 0)){
				for(int j=0;j<directionPrefix.length;j++){
					// pa is rebuilt from clientStop on each attempt because setStreetName and
					// setXstreetName change it in place, so prefixes from earlier attempts would
					// otherwise pile up.
					pa = DataConverter.convertStopToProxyAddress( clientStop );//must initial again
					pa.setStreetName(directionPrefix[i]+pa.getStreetName());
					if(bGetAllCrossStreet){
						// With a wildcard cross street, the cross streets of the street in the
						// given city and state are listed with country "CN"; otherwise the
						// concrete intersection is validated.
						status = taService.getCrossStreets(pa.getStreetName(),pa.getCity(),pa.getState(),"CN", "");
					}else{
						pa.setXstreetName(directionPrefix[j]+pa.getXstreetName());
						status = taService.validate(pa);
					}			
					if(notFoundStatus.indexOf(comma+status.getStatus()+comma)>0) continue;
					isFound = true;
					break;
				}
			}else{
				pa = DataConverter.convertStopToProxyAddress( clientStop );
				pa.setStreetName(directionPrefix[i]+pa.getStreetName());
				status = taService.validate(pa);
				if(notFoundStatus.indexOf(comma+status.getStatus()+comma)>0) continue;
				break;
			}
			
		}
		if ( logger.isDebugEnabled() ) {
			logger.debug( "status = " + status.toString() + 
					", code = " + status.getStatus() );
		}
		// Each branch below converts the returned addresses back to stops, decodes them and
		// adjusts the first line before adding them. Single results keep the client's label,
		// falling back to the city when both label and first line are blank.
		if ( status.getStatus() == 0 ) {
			respNode.addValue( 64L );
			Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
			//decode stop firstline, city, xstreetname etc.
			EncodingDataType.decodeStop( stp );
			AddressParser.adjustFirstLine( stp );
			stp.label = clientStop.label;
			if ( ( stp.label == null || stp.label.trim().
					length() == 0 ) && 
					( stp.firstLine == null || stp.firstLine.
							trim().length() == 0 ) ) {
				stp.label = stp.city;
			}
			if(logger.isDebugEnabled()){
				logger.debug( "label:"+stp.label );
				logger.debug( "stop is >"+stp );
			}
			
			respNode.addChild( stp.toTxNode() );
			result = true;
		} else if ( status.getStatus() == 1 ) {
			respNode.addValue( 64L );
			// Every candidate address becomes its own child; the client's label is not copied onto
			// them.
			Address[] matches = status.getAddresses();			
			for ( int i = 0; i < matches.length; i++ ) {
				Stop stp = DataConverter.convertAddressToStop( matches[ i ] );
				//decode stop firstline, city, xstreetname etc.
				EncodingDataType.decodeStop( stp );
				AddressParser.adjustFirstLine( stp );
				respNode.addChild( stp.toTxNode() );
			}
		} else if ( status.getStatus() == 2 ) {
			Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
			//decode stop firstline, city, xstreetname etc.
			EncodingDataType.decodeStop( stp );
			AddressParser.adjustFirstLine( stp );
			stp.label = clientStop.label;
			if ( ( stp.label == null || stp.label.trim().
					length() == 0 ) && 
					( stp.firstLine == null || stp.firstLine.trim().
							length() == 0 ) ) {
				stp.label = stp.city;
			}
			String msg = null;
			
			// A non-empty first line gets 65 and a message naming the street and the zip; an empty
			// first line gets 64 and no message, and both get the stop child.
			if ( clientStop.firstLine != null && clientStop.firstLine.length() > 0 ) {
				respNode.addValue( 65L );	
				msg = em.ZIP_CENTROID_USED.replaceAll( "%StreetName%", clientStop.firstLine ).
								replaceAll( "%zip%", stp.zip );
				respNode.addMsg( msg );
			} else {
				respNode.addValue( 64L );
			}			
			respNode.addChild( stp.toTxNode() );
		} else if ( status.getStatus() == 11 ) {
			String msg = null;
			if ( clientStop.firstLine != null && clientStop.firstLine.length() > 0 ) {
				respNode.addValue( 65L );
				msg = em.CITY_CENTROID_USED.replaceAll( "%StreetName%", clientStop.firstLine ).
								replaceAll( "%city%", clientStop.city ).
								replaceAll( "%state%", clientStop.state );
				respNode.addMsg( msg );
			} else {
				respNode.addValue( 64L );
			}
			
			Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
			//decode stop firstline, city, xstreetname etc.
			EncodingDataType.decodeStop( stp );
			AddressParser.adjustFirstLine( stp );
			stp.label = clientStop.label;
			if ( ( stp.label == null || stp.label.trim().
					length() == 0 ) && 
					( stp.firstLine == null || stp.firstLine.trim().
							length() == 0 ) ) {
				stp.label = stp.city;
			}
			respNode.addChild( stp.toTxNode() );
		}else if ( status.getStatus() == 21 ) {
			// This is the only branch that adds an extra value, fixed at 1, after 64 and before
			// the matched addresses.
			int cityCacheFlag = 1;
			
			logger.debug(
					"TOO_MANY_MATCHED_CITIES, cityCacheFlag = " + cityCacheFlag );
			respNode.addValue( 64L );
			respNode.addValue( cityCacheFlag );
			Address[] matches = status.getAddresses();
			for ( int i = 0; i < matches.length; i++ ) {
				Stop stp = DataConverter.convertAddressToStop( matches[ i ] );
				//decode stop firstline, city, xstreetname etc.
				EncodingDataType.decodeStop( stp );
				AddressParser.adjustFirstLine( stp );
				respNode.addChild( stp.toTxNode() );
			}
		}else if(status.getStatus() == 10){
			respNode.addValue( 64L );
			// The message takes the city and province from the found address, not from the
			// client's stop.
			String msg = em.FOUND_IN_NEARBY_CITY.replaceAll("%firstLine%", clientStop.firstLine)
			.replaceAll("%City%", status.getFirstAddress().getCity())
			.replaceAll("%Province%", status.getFirstAddress().getProvince());
			respNode.addMsg(msg);
			Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
			//decode stop firstline, city, xstreetname etc.
			EncodingDataType.decodeStop( stp );
			AddressParser.adjustFirstLine( stp );
			stp.label = clientStop.label;
			if ( ( stp.label == null || stp.label.trim().
					length() == 0 ) && 
					( stp.firstLine == null || stp.firstLine.trim().
							length() == 0 ) ) {
				stp.label = stp.city;
			}
			respNode.addChild( stp.toTxNode() );
			result = true;
		}else if(status.getStatus() == 12){
			respNode.addValue( 64L );
			String msg = em.STREET_NAME_CHANGED.replaceAll("%firstLine%", clientStop.firstLine)
			.replaceAll("%Street%", status.getFirstAddress().getStreet());
			respNode.addMsg(msg);
			Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
			//decode stop firstline, city, xstreetname etc.
			EncodingDataType.decodeStop( stp );
			AddressParser.adjustFirstLine( stp );
			stp.label = clientStop.label;
			if ( ( stp.label == null || stp.label.trim().
					length() == 0 ) && 
					( stp.firstLine == null || stp.firstLine.trim().
							length() == 0 ) ) {
				stp.label = stp.city;
			}
			respNode.addChild( stp.toTxNode() );
		}else if(status.getStatus() == 15){
			respNode.addValue( 64L );
			Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
			//decode stop firstline, city, xstreetname etc.
			EncodingDataType.decodeStop( stp );
			AddressParser.adjustFirstLine( stp );
			stp.label = clientStop.label;
			if ( ( stp.label == null || stp.label.trim().
					length() == 0 ) && 
					( stp.firstLine == null || stp.firstLine.trim().
							length() == 0 ) ) {
				stp.label = stp.city;
			}
			respNode.addChild( stp.toTxNode() );
		}else if ( status.getStatus() == 4 ) {
			String msg = null;
			Street st = null;
			try {
				// pa is the address from the last attempt in the loop; a missing or non-numeric
				// street number throws and lands in the catch, which answers 65 with
				// INVALID_NUMBER_RANGE.
				int inputDoorNumber = Integer.parseInt( pa.getStreetNumber() );
				st = status.getFirstAddress().getStreetInfo();
				int lowNumber = st.getStreetNumberLow();
				int highNumber = st.getStreetNumberHigh();
				// Out of range only counts when both the input and the high bound are positive:
				// input 300 with range 1–200 gives 65 and ADDRESS_NOT_IN_RANGE, while input 0 or a
				// high bound of 0 returns the stop with 64.
				if ( ( inputDoorNumber > 0 ) && 
						( ( inputDoorNumber > highNumber ) || 
								( inputDoorNumber < lowNumber ) ) && highNumber > 0 ) {
					respNode.addValue( 65L );
					msg = em.ADDRESS_NOT_IN_RANGE.replaceAll( "%StreetName%",
							EncodingUtil.DecodeHex2UNICODE(st.getStreetName()))
							.replaceAll( "%StreetNumberLow%", "" + lowNumber )
							.replaceAll( "%StreetNumberHigh%", "" + highNumber );
					respNode.addMsg( msg );
				} else {
					respNode.addValue( 64L );
					Stop stp = DataConverter.convertAddressToStop( status.getAddressAt( 0 ) );
					//decode stop firstline, city, xstreetname etc.
					EncodingDataType.decodeStop( stp );
					AddressParser.adjustFirstLine( stp );
					stp.label = clientStop.label;
					if ( ( stp.label == null || stp.label.trim().
							length() == 0 ) && 
							( stp.firstLine == null || stp.firstLine.
									trim().length() == 0 ) ) {
						stp.label = stp.city;
					}
					respNode.addChild( stp.toTxNode() );
				}
			} catch ( Exception ex ) {
				msg = em.INVALID_NUMBER_RANGE;
				respNode.addValue( 65L );
				respNode.addMsg( msg );
				logger.fatal("parse door number failed:", ex);
			}
		} else {
			// Every remaining status gets 65 and one message, with no stop child.
			respNode.addValue( 65L );		
			if ( status.getStatus() == 7 ) {
				String msg = em.ZIP_CENTROID_NOT_FOUND.replaceAll( "%zip%", clientStop.zip );
				respNode.addMsg( msg );
			} else if ( status.getStatus() == 6 ) {
				String msg = null;
				msg = em.CITY_NOT_FOUND.replaceAll( "%City%", 
						EncodingUtil.DecodeHex2UNICODE(status.getFirstAddress().getCity())).replaceAll("%Province%", status.getFirstAddress().getProvince());
				respNode.addMsg( msg );
			} else if ( status.getStatus() == 5 ) {
				String msg = null;
				Street st = null;
				st = status.getFirstAddress().getStreetInfo();
				msg = em.STREET_NOT_FOUND.replaceAll( "%StreetName%", 
						EncodingUtil.DecodeHex2UNICODE(st.getStreetName())).
						replaceAll( "%City%", EncodingUtil.DecodeHex2UNICODE(status.getFirstAddress().getCity()))
						.replaceAll( "%Province%", 
						EncodingUtil.DecodeHex2UNICODE(status.getFirstAddress().getProvince()));
				respNode.addMsg( msg );
			} else if ( status.getStatus() == 8 ) {
				String msg = null;
				Street st = null;
				st = status.getFirstAddress().getStreetInfo();
				msg = em.INTERSECTION_NOT_FOUND.replaceAll( "%StreetName%",
						EncodingUtil.DecodeHex2UNICODE(st.getStreetName())).
						replaceAll( "%XStreetName%", EncodingUtil.DecodeHex2UNICODE(st.getXstreetName()));
				respNode.addMsg( msg );
			} else if ( status.getStatus() == 9 ) {
				respNode.addMsg( em.LASTLINE_NOT_FOUND );
			} else if ( status.getStatus() == 3 ) {
				respNode.addMsg( em.ADDRESS_NOT_FOUND );
			} else {
				// An unlisted status is logged with the user's min and the stop, and the client
				// gets ADDRESS_NOT_FOUND with 500 added to the code; for example, status 13 shows
				// "[513]".
				exLogger.fatal( "processAddressValidation error: " + 
						AddressStatusTypeDef.getMessage( status.getStatus() ) + 
						",min=" + wrapper.getMin() + ",addr=" + clientStop );
				respNode.addMsg( em.ADDRESS_NOT_FOUND + " [" + 
						( 500 + status.getStatus() ) + "]" );
			}
		}
		tnlogger.addLogCompleted();
		// The node is attached on every path, so the client always receives a status value even
		// when result is false.
		response.addChild( respNode );
		return result;
	}
}
