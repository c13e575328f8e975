/*
 * Returns cached city data around a client position: it decides country mode and a city count,
 * loads a CacheCities instance through an overridable factory method, and answers with one node
 * holding header, status, position, radius and the binary city data.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.CacheCities;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.entity.impl.CacheCitiesImpl;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.televigation.log.TVCategory;

public class CacheCitiesAction extends AbstractAction
{

  protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.CacheCitiesAction");
  private static final String TYPE_ENABLE_COUNTRY = "USECOUNTRY";

  public void doExecute(TxNode request, TxNode response, SocketContext context)
  {
    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    cli.setFunctionName("CacheCities");
    
    String lat = request.msgAt(0);
    String lon = request.msgAt(1);
    boolean isCountry = false;
    
    // Country mode turns on only for a child whose single message is USECOUNTRY; the first match
    // ends the scan.
    for (int i = 0; i < request.childrenSize(); i++)
    {
    	TxNode tx = request.childAt(i);
    	if (tx.msgsSize() == 1 && tx.msgAt(0).equals(TYPE_ENABLE_COUNTRY))
    	{
    		isCountry = true;
    		break;
    	}
    }
    byte[] cityData = null;
    int status = -1;

    TxNode child = new TxNode();

    child.addValue(0);
    child.addValue(getActionType());
    
    UserInfoWrapper user = context.getUserInfo();
    boolean isSmallMemoryDevice =  false;
    // With no user info the device counts as large, so the count below is 200.
    if(user != null)
    {
        ResourceMapper rm = ResourceMapper.getInstance(user);
    	isSmallMemoryDevice = rm.isSmallMemory();
    }
    int count = isSmallMemoryDevice?100:200;
    
    // Unlike the airport lookup, the position stays as scaled integers here; a non-integer string
    // makes parseInt throw.
    CacheCities cc = getCacheCities(Integer.parseInt(lat), Integer.parseInt(lon),count);

    String radius = cc.getRadius() + "";
    cityData = cc.getCitiesInfo(isCountry);

    // The status comes from the loaded instance and sits third after 0 and the action type.
    status = cc.getStatus();
    child.addValue(status);
    
    
    child.addMsg(lat);
    child.addMsg(lon);
    child.addMsg(radius);

    child.setBinData(cityData);

    logger.debug("lat>>" + lat + ",lon>>" + lon + ",radius>>" + radius);
    cli.addData("params", "lat=" + lat + "&lon=" + lon + "&radius=" + radius);
    cli.complete();
    
    
    response.addChild(child);
  }

  /**
   * Creating CacheCities instance
   */
  protected CacheCities getCacheCities(int lat, int lon, int count)
  {
    // Loading happens before return, so the radius, city data and status read by the caller come
    // from this load.
    CacheCities cc = new CacheCitiesImpl();
    cc.loadCities(lat, lon, count);
    return cc;
  }
}
