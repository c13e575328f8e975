package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.televigation.log.TVCategory;

/**
 * This class is used to reverse geocode in Where Now.
 */
public class WNReverseGeoCodeAction extends AbstractAction
{
	protected static TVCategory logger = (TVCategory) TVCategory
	        .getInstance("com.fenvovel.j2me.server.action.WNReverseGeoCodeAction");

	/**
	 * Call method <code>reverseGeocode</code> from ValidateAddress to reverse geocode.
	 * @param request
	 *            the request node from client.
	 * @param response
	 *            response node.
	 * @param context
	 *            social socket context.
	 */	
	@Override
	public void doExecute(TxNode request, TxNode response,
	        SocketContext context)
	{
		CliTransaction cli = CliTransactionFactory
		        .getInstance("MODULE");
		cli.setFunctionName("WNReverseGeoCode");
		
		// Coordinates arrive as integers scaled by 100000, so "3737000" becomes 37.37 degrees.
		// Non-numeric text throws before a reply exists.
		double lat = Double.parseDouble(request.msgAt(0))/100000.0;
		double lon = Double.parseDouble(request.msgAt(1))/100000.0;
		if(logger.isDebugEnabled())
		{
			logger.debug("getting lat = " + request.msgAt(0) + " , lon = " + request.msgAt(1));
			logger.debug("after parsing lat = " + lat + " , lon = " + lon);
		}
		
		UserInfoWrapper wrapper = context.getUserInfo();
		
		TxNode resp = new TxNode();
		resp.addValue(0L);
		resp.addValue(getActionType());

		ValidateAddress taService = new ValidateAddress(context.getTnContext());
		// The reply is attached and the transaction completed even if the lookup throws.
		try
		{
		AddressStatus status = taService.reverseGeocode(lat, lon, -1.0, -1.0);
		cli.addData("WNReverseGoecode", "status=" + status.getStatus());
		// Only the first returned address is sent. A successful status with an empty address list
		// is still reported as a failure.
		if (status.isSuccessful() && status.getAddresses().length != 0)
		{
			resp.addValue(64L);
			Stop stop = DataConverter.convertAddressToStop(status.getAddresses()[0]);
			resp.addChild(stop.toTxNode());
		}
		else
		{
			resp.addValue(65L);
			resp.addMsg(ErrorMessages.getInstance(wrapper).WN_REVERSE_GEOCODE);
		}
		}
		finally
		{
		response.addChild(resp);
		cli.complete();
		}
	}

}
