/*
 * Answers a request to reroute around traffic incidents. It parses heading, route style, the
 * active route id and the current position, then asks the standalone navigation operator for an
 * alternate route built from the GPS fixes. The alternate is compared with the active route both
 * by path and by travel time. It is selected and written out through processNavResult only when it
 * differs and is strictly faster than the rest of the old route. Otherwise, and on any exception,
 * addNoBetterRoute writes a 0, 204, 90 node.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSDataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class TrafficAvoidIncidentsRerouteAction extends
    NavigationAction
{
  protected static TVCategory logger = (TVCategory) TVCategory
      .getInstance(TrafficAvoidIncidentsRerouteAction.class);

  // ---------------------------------------------------------------
  // ----------------------- executes -----------------------
  // ---------------------------------------------------------------

  public void doExecute(TxNode request, TxNode response,
      SocketContext context) throws ServerException
  {
    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    cli.setFunctionName("NewTrafficAvoidIncidentsReroute");
    UserInfoWrapper wrapper = context.getUserInfo();
    TnContext tc = context.getTnContext();
    setAppTypeId(tc, wrapper);
    try
    {
      wrapper.getMin();
      Vector gpsData = context.getGpsData();
      //5   : last known heading
      String strLastKnownHeading = request
          .msgAt(0);
      //6   :routeStyle
      int routeStyle = Integer.parseInt(request
          .msgAt(1));
      //7   : navstar routeId
      String strRouteId = request.msgAt(2);
      
      //8   : current SegIndex
      int segIndex = Integer.parseInt(request.msgAt(3));
     //9   : current edgeIndex
      int edgeIndex = Integer.parseInt(request.msgAt(4));
      //10   : current pointIndex
      int pointIndex = Integer.parseInt(request.msgAt(5));
      //11   : current offset in meters
      float offset = (float)(Integer.parseInt(request.msgAt(6))*0.001113195*1000);
     
     TransactionLogger tnlogger = context.getTransactionLogger();
     
     tnlogger.addSharedFields(null,"20",wrapper.getMin(),
				null,wrapper.getCarrier(), wrapper.getVersion(),
				wrapper.getMandatoryNodes().getPrefsInfo(),tc);

      for (int i = 0; i < gpsData.size(); i++)
      {
        logger.debug(" gps [" + i + "] = "
            + NSNavStarUtil.navMeasurementToString((NavMeasurement)gpsData.elementAt(i)));
      }

      // The heading in message 0 is parsed only here, after logging. A non-numeric value here, or
      // in the integer fields parsed above, ends in the catch block with the no-better-route node.
      // The offset in message 6 is scaled by 0.001113195*1000, so 1000 becomes about 1113.2.
      double lkh = Double.parseDouble(strLastKnownHeading);

      //12  : current street name
      String currentStreet = request.msgAt(7);
      logger.debug("current street name = " + currentStreet);
      
      NavResult res = null;
      // Style 8 is sent as 1; every other style value is passed through unchanged.
      if (routeStyle == 8) // convert AVOID_INTERSTATES to SAFE
        routeStyle = 1;
      tnlogger.addFieldTraffic("1");
      NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);
      NavPreference preference = new NavPreference();
      preference.setStyle(navRouteStyle);
      // The filter value is fixed at 8 whatever the request holds.
      preference.setFilters(8);
      logger.debug("NavPreference: RouteStyle = " + routeStyle+ " Filter = " + 8);

      NavList measurements = NSDataConverter.convertNavMeasurementsVecToNavList(gpsData);
      
          res = NavstarStandaloneOperator.findAlternateRoute(tc, measurements, lkh, preference);
      
      logger.debug("status code = " + res.getStatus().getStatusId()+ ", " + res.getStatus().getMessage());

      context.setBackendErrCode(res.getStatus().getCecCode());
      cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
      
      // A missing alternate list or a missing preferred alternate is answered as "no better
      // route".
      if(res.getAlternateRoutePaths()==null||res.getPreferredAlternateRoutePath()==null){
        addNoBetterRoute(response);
        cli.complete();
        return;
      }
      
      NavRoutePath routePath = res.getPreferredAlternateRoutePath();
      int routeId = Integer.parseInt(strRouteId);
      // The old route is looked up by the client's route id in the same result returned for the
      // alternate search.
      NavRoutePath oldRoutePath = NSNavStarUtil.fetchActiveRoutePath(res, routeId);
      
      //check if the new route is the same as the old one
      boolean isSame = NSMapDataUtil.compareRoutePath(routePath,oldRoutePath);
      
      //calculate new route eta
      res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, routePath
          .id(), 0, 0, 0, 0, true);
      // The new route is timed from segment, edge and point 0 with offset 0. The old route is
      // timed from the client's current segment, edge, point and offset.
      long eta = res.getTravelTime();
      
      //calculate old eta
      res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, oldRoutePath
          .id(), segIndex, edgeIndex, pointIndex, offset, true);
      
      long oldEta = res.getTravelTime();
      logger.debug("eta:"+eta+"|oldEta("+segIndex+","+edgeIndex+","+pointIndex+","+offset+"):"+oldEta);
      
      //same route or no faster: send 'no better route'
      if(isSame||eta>=oldEta){
        // A tie counts as not better, e.g. 600 against 600 still gives the no-better-route reply
        // with CLI status "0".
        if(isSame){
          logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
        }else{
          logger.debug(">>>>>>>>>>>ETA >= old ETA <<<<<<<<<<");
        }
        addNoBetterRoute(response);
        cli.addData("info", "route is same or new ETA > old ETA");
        cli.setStatus("0");
        cli.complete();
        return;
      }
      
      // No route is passed in, so the selection relies on the operator's state for this context
      // after findAlternateRoute.
      res =NavstarStandaloneOperator.selectAlternateRoute(tc);

      context.setBackendErrCode(res.getStatus().getCecCode());
      cli.addData("CdmResult", getNavResultMessage(res.getStatus()));

      logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));

      // Response code 204 and success value 64 are handed to processNavResult, which writes the
      // chosen route into the response. A false return is only logged here.
      boolean getRoute = processNavResult(wrapper, res, response, 204, 64, true,tnlogger,context);
      if (!getRoute)
      {
        logger.debug("RESULT ERROR CODE = " + res.getStatus().getStatusId() + " MESSAGE = "	+ res.getStatus().getMessage());
        cli.addData("CdmResult_new", "RESULT_ERROR_CODE=" + res.getStatus().getStatusId() + "&MESSAGE = " + res.getStatus().getMessage());
      }
    }
    catch (Exception ex)
    {
      cli.setStatus(ex);
      exLogger.info("[PTN=]" + wrapper.getMin()
          + " TrafficAvoidIncidentsRerouteAction exception", ex);
      // Exceptions are answered the same way as "no better route", with the exception recorded on
      // the CLI transaction.
      addNoBetterRoute(response);
      return;
    } finally{
      cli.complete();
    }

  }
  
  /**
   * Adds a node holding 0, 204, 90. It shares response code 204 with the success path, so the last
   * value tells the two cases apart.
   */
  private void addNoBetterRoute(TxNode response){
    TxNode resp = new TxNode();
    resp.addValue(0L);
    resp.addValue(204L);
    resp.addValue(90L);
    response.addChild(resp);
  }
}
