/*
 * Reads latitude and longitude as integers from the first two request messages and passes them,
 * with the user's info, to FetchAdsUtil. The reply node starts with 0 and 404. If an ads node
 * comes back, it is added as a child and status 64 follows; a null result gives status 65 with a
 * short message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.FetchAdsUtil;
import com.televigation.log.TVCategory;

/**
 * This action will extends {@link AbstractAction} and used for getting the Ads Information
 * for a given location.
 *
 */
public class FetchAdsAction extends AbstractAction {

  protected static TVCategory logger = (TVCategory) TVCategory
  .getInstance(FetchAdsAction.class);

  @Override
  public void doExecute(TxNode request, TxNode response,
    SocketContext context) {

    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    cli.setFunctionName("FetchAdsAction");

    //Retrieving user information from context of socket
    UserInfoWrapper wrapper = null;
    wrapper = context.getUserInfo();

    // Non-integer coordinates throw NumberFormatException, which is not caught here, so the method
    // ends before any reply node is built.
    int lat = Integer.parseInt(request.msgAt(0));
    int lon = Integer.parseInt(request.msgAt(1));
    logger.debug(" lat:" + lat + "lon:" + lon);
    cli.addData("latlon", " lat:" + lat + "lon:" + lon);
    TxNode respNode = new TxNode();
    respNode.addValue(0);
    respNode.addValue(404);
    TxNode node = FetchAdsUtil.fetchAds(wrapper, lat, lon);
    if (node != null) {
      respNode.addChild(node);
      respNode.addValue(64);
    } else {
      respNode.addValue(65);
      respNode.addMsg("Fetch Ads null");
    }
    logger.debug("FetchAdAction response:" + respNode);
    response.addChild(respNode);
    cli.complete();
  }
}
