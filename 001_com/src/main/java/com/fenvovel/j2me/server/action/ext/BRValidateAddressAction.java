/*
 * Validates a client stop for country "br". The firstLine of the stop in the request's first child
 * is split into street and prefix, the fields are upper-cased and sent to
 * AddressCaptureProxy.validate, and the resulting status becomes one response child. The
 * transaction logger and CLI transaction are filled along the way and completed just before
 * returning. getStreetAndNumber serves both the split and the rewriting of returned addresses as
 * "street number".
 */
package com.fenvovel.j2me.server.action.ext;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.ValidateAddressAction;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.webproxy.AddressCaptureProxy;
import com.fenvovel.j2me.server.webproxy.AddressStatus;

import java.util.StringTokenizer;

public class BRValidateAddressAction extends ValidateAddressAction
{
	/**
	 * Returns true only for status 0, which sends the first address, or status 1, which sends all
	 * of them; any other status, or none, gives a failure node.
	 */
	@Override
	public boolean validateAddress(TxNode request, TxNode response, SocketContext context, boolean isInternRequest)
	{
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("ValidateAddress");
		boolean result = false;

		TxNode txStop = request.childAt(0);
		Stop clientStop = Stop.fromTxNode(txStop);
		cli.addData("clientStop", clientStop.toString());
		
		if(logger.isDebugEnabled())
		{
			logger.debug("BR:stop = " + clientStop.firstLine + ", " + clientStop.country + "," + clientStop.city + ", "+ clientStop.state +  
					", " + clientStop.lat  + ", " + clientStop.lon  + ", " +clientStop.stopId + ", " +clientStop.zip);
		}

		UserInfoWrapper wrapper = context.getUserInfo();
		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		TransactionLogger tnlogger = context.getTransactionLogger();
		tnlogger.addSharedFields(
				null,                                       
				"100",
				wrapper.getMin(),            
				null,           
				wrapper.getCarrier(),              
				wrapper.getVersion(),              
				wrapper.getMandatoryNodes().getPrefsInfo(),               
				null 
		);

		AddressStatus status = null;
		String country = "br";
		
		String state = clientStop.state;
		String city = clientStop.city;
		String zipCode = clientStop.zip;
		String address = clientStop.firstLine;
		int type = 3;
		String street = address;
		String prefix = null;
		
		// The first match wins: "@" or " com " gives street and prefix with type 2 (at + 5 skips "
		// com "). Otherwise type 1 splits on a comma, or else on spaces, into street and door
		// number.
		int at = address.indexOf('@');
		if(at > -1)
		{
			street = address.substring(0, at);
			prefix = address.substring(at + 1);
			type = 2;
		}
		else if((at = address.indexOf(" com ")) > -1)
		{
			street = address.substring(0, at);
			prefix = address.substring(at + 5);
			type = 2;
		}else
		{
			type = 1;
			int comma = address.indexOf(',');
			// For example, "Rua Augusta, 150" gives street "Rua Augusta" and prefix "150"; with no
			// comma or space, prefix stays null and the whole line is the street.
			if(comma > -1)
			{
				street = getStreetAndNumber(address, Character.toString(','))[0];
				prefix = getStreetAndNumber(address, Character.toString(','))[1];
			}
			else
			{
			    int space = address.lastIndexOf(' ');
			    if(space > -1)
			    {
			    	street = getStreetAndNumber(address, Character.toString(' '))[0];
			    	prefix = getStreetAndNumber(address, Character.toString(' '))[1];
			    }
			}
		}
		
		street = street.trim();
		if(prefix != null)
		{
			prefix = prefix.trim();
		}
		
		if(state != null)
		{
			state = state.toUpperCase();
		}
		if(city != null)
		{
			city = city.toUpperCase();
		}
		if(street != null)
		{
			street = street.toUpperCase();
		}
		if(prefix != null)
		{
			prefix = prefix.toUpperCase();
		}
		
		if (logger.isDebugEnabled()) 
		{
			logger.debug("state:"+state+",city:"+city+",street:"+street+",prefix:"+prefix+",type:"+type);
		}
		
		int maxListSize = 40; 
		// Without a validate call, status stays null and the not-found branch below runs.
		if(AddressCaptureProxy.isInvalidType(type)){
			logger.error("processAddressValidation:: error type:"+type);
		}else{
			status = AddressCaptureProxy.validate(country, state, city, street, zipCode, prefix, maxListSize, type);
		}

		if(status!=null){
			tnlogger.addFieldsValidateAddress(
					null,
					null,
					null,
					String.valueOf(status.getStatus())
			);
		}

		tnlogger.addFieldsValidateAddress(
				city,           
				state,
				country, 
				null          
		);

		if (status != null && logger.isDebugEnabled())
		{
			logger.debug("status = " + status.toString() + ", code = " + status.getStatus());
		}

		if(status != null)
		{
			cli.addData("addressStatus", "statusCode=" + status.getStatus());
		}

		// Values 0 and 13 always lead; 64 follows on success and 65 on failure.
		TxNode respNode = new TxNode();
		respNode.addValue(0);
		respNode.addValue(13);
		if(status != null)
		{
			if (status.getStatus() == 0)
			{
				respNode.addValue(64);
				Stop stp = status.getAddressAt(0);
				// Returned lines are rebuilt street first, so "150 Rua Augusta" becomes "Rua
				// Augusta 150"; a line with no number keeps a trailing space.
				if(stp != null && stp.firstLine != null && stp.firstLine.length() > 0)
				{
					String[] str = getStreetAndNumber(stp.firstLine, Character.toString(' '));
					stp.firstLine = str[0] + " " + str[1];
				}
				respNode.addChild(stp.toTxNode());
				result = true;
			}
			else if (status.getStatus() == 1)
			{
				respNode.addValue(64);
				Stop[] matches = status.getAddresses();
				for (int i = 0; i < matches.length; i++)
				{
					if(matches[i] != null && matches[i].firstLine != null && matches[i].firstLine.length() > 0)
					{
						String[] str = getStreetAndNumber(matches[i].firstLine, Character.toString(' '));
						matches[i].firstLine = str[0] + " " + str[1];
					}
					respNode.addChild(matches[i].toTxNode());
				}
				result = true;
			}
			else
			{
				respNode.addValue(65);
				// Only code 3 adds the not-found message.
				if (3 == status.getStatus())
				{
					respNode.addMsg(em.ADDRESS_NOT_FOUND);
				}
				result = false;
			}
		} 
		else
		{
			respNode.addValue(65);
			respNode.addMsg(em.ADDRESS_NOT_FOUND);
		}
		response.addChild(respNode);
		tnlogger.addLogCompleted();
		cli.complete();

		return result;
	}

	/**
	 * Returns {street, number}. All-digit tokens set the number, the last one winning, and the
	 * rest join with single spaces as the street. If the trimmed line lacks the separator, the
	 * whole line is the street and the number is empty.
	 */
	public static String[] getStreetAndNumber(String firstLine, String seprator)
	{
		String[] name = new String[2];
		if(firstLine.trim().indexOf(seprator) > -1)
		{
			String street = "";
			String number = "";
			StringTokenizer st = new StringTokenizer(firstLine, seprator);
			while(st.hasMoreElements())
			{
				String temp = st.nextToken().trim();
				// A token that trims to empty counts as digits, so with ',' the line "Rua X, 12, "
				// ends with number "".
				char[] ch = temp.toCharArray();
				boolean isNum = true;
				for(int i = 0; i < ch.length; i++)
				{
					if(!Character.isDigit(ch[i]))
					{
						isNum = false;
						break;
					}
				}
				if(!isNum)
				{
					street += temp + " ";
				}else
				{
					number = temp;
				}
			}
			name[0] = street.trim();
			name[1] = number.trim();
		}else
		{
			name[0] = firstLine.trim();
			name[1] = "";
		}
		return name;
	}
	
}
