/*
 * Handles a minimum-delay reroute request that asks the navigation backend for an alternate route
 * with no avoid list, and replies with a map of the active and new routes plus the time saved.
 * doExecute reads the route style, map size and origin from the request. For style 99 it loads
 * origin and destination from a commute alert, then starts a session and finds a route before
 * findAlternateRoute. The alternate is turned down when missing, equal to the active route or
 * refused by the inherited hasAlterRouteByETA check, and each of these cases replies through
 * addNoBetterRoute. The CLI transaction and the transaction logger are completed in the finally
 * block on every exit.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertDetails;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertManager;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.NSTeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

/**
 * Request layout: message 0 is the route style, messages 1 and 2 are map width and height, message
 * 3 is the commute alert ID when the style is 99, and child 0 is the origin stop.
 */
public class TrafficStaticMinDelayRerouteAction extends NavigationAction 
{
    
    protected static TVCategory logger = 
            (TVCategory)TVCategory.getInstance(TrafficStaticMinDelayRerouteAction.class);
    
    /**
     * Replies by appending one child node to response, either the map reply with message id 208 or
     * the no-better-route node, and exceptions also end in the no-better-route node.
     */
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
            throws ServerException 
    {
        CliTransaction cli = CliTransactionFactory.getInstance( "MODULE" );
        cli.setFunctionName( "NewTrafficStaticMinDelayReroute" );
        
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        TransactionLogger tnlogger = context.getTransactionLogger();
        
        try 
        {
            wrapper.getMin();
            
            boolean isFromCommuteAlert = false;
            
            // A non-numeric message 0 throws NumberFormatException, which the catch block answers
            // with the no-better-route node.
            int routeStyle = Integer.parseInt( request.msgAt(0) );
            
            // route style 99 marks a request coming from a commute alert
            if (routeStyle == 99)
            {
                isFromCommuteAlert = true;
                // 99 only flags the commute alert case, so routing runs with style 1.
                routeStyle = 1;
            }
            
            int width = Integer.parseInt( request.msgAt( 1 ) );
            int height = Integer.parseInt( request.msgAt( 2 ) );   
            
            Stop orig = null;
            Stop dest = null;
            TxNode child0 = request.childAt( 0 );
            
            if ( child0 != null )
            {
                orig = Stop.fromTxNode( child0 );
            }         
                    
            if(isFromCommuteAlert)
            {
                // Message 3 is parsed only for commute alerts, and the alert's origin overrides
                // any origin from child 0.
                long alertID = Long.parseLong(request.msgAt(3));
    
                CommuteAlertDetails alert = CommuteAlertManager.getCommuteAlert(alertID , tc);
                orig = alert.getOrigin();
                dest = alert.getDestination();
            }
            
            if (logger.isDebugEnabled())
            {
                logger.debug("Orig stop = " + orig);
            }
            
            NavResult res = null;
            NavPreference preference = null;
            
            NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);

            ProxyAddress origAddr = DataConverter.convertStopToProxyAddress(orig);

            if(isFromCommuteAlert)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("=============================The request is from CommuteAlert...");
                }
                ProxyAddress destAddr = DataConverter.convertStopToProxyAddress(dest);
                
                // Session start toward the destination comes before findRoute from the origin;
                // each call overwrites the backend error code and is logged as CdmResult.
                res = NavstarStandaloneOperator.startSession(tc, destAddr);
                context.setBackendErrCode(res.getStatus().getCecCode());
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                
                preference = new NavPreference();
                preference.setStyle( navRouteStyle );
                preference.setFilters( 8 );
                
                res = NavstarStandaloneOperator.findRoute(tc, origAddr, preference);
                context.setBackendErrCode(res.getStatus().getCecCode());
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
            }
            
            cli.addData("origAddr", origAddr.toString());
            
            // The avoid-segment reroute action logs the same shared fields with "24" in place of
            // "23".
            tnlogger.addSharedFields(null, 
                    "23", 
                    wrapper.getMin(), 
                    null, 
                    wrapper.getCarrier(), 
                    wrapper.getVersion(), 
                    wrapper.getMandatoryNodes().getPrefsInfo(), 
                    tc);

            long sTime = System.currentTimeMillis();

            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route start<<<<<<<<<<<<<<<<<<<" );
            
            // Runs after the 99 mapping, so only a requested style 8 becomes 1 for the alternate
            // search.
            if ( routeStyle == 8 ) 
            {
                routeStyle = 1;   
            }
            
            // Unlike the avoid-segment action, no avoid IDs are set, so the backend picks the
            // alternate on its own.
            preference = new NavPreference();
            preference.setStyle( NavPreference.RouteStyle.getRouteStyle(routeStyle) );
            preference.setFilters( 8 );
            
            res = NavstarStandaloneOperator.findAlternateRoute( tc, origAddr, preference );
            
            // Traffic request count
            tnlogger.addFieldTraffic( "1" );

            String commonErrCode = res.getStatus().getCecCode();
            context.setBackendErrCode(commonErrCode);
            
            logger.debug( "TrafficStaticMinDelayRerouteAction - after findAlternateRoute, dt: " + (System.currentTimeMillis() - sTime)  );
    
           logger.debug( "status code = " + res.getStatus().getStatusId() + ", " + res.getStatus().getMessage() );
            cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
            
            
            // Here the CLI status is set to "0" before returning, since finding no alternate is
            // not treated as an error.
            if ( res.getAlternateRoutePaths() == null || res.getPreferredAlternateRoutePath() == null )
            {
                addNoBetterRoute( response );
                cli.addData( "info", "There is no better route" );
                cli.setStatus( "0" );
                cli.complete();
                return;
            }

            NavRoutePath routePath = res.getPreferredAlternateRoutePath(); 
            NavRoutePath oldRoutePath = res.getPreferredActiveRoutePath();
            
            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route end<<<<<<<<<<<<<<<<<<<" );

            // compare new route and old route
            boolean isSame = NSMapDataUtil.compareRoutePath( routePath, oldRoutePath );
            
            //if is same, there is no better route found
            if ( isSame )
            {
                logger.debug( ">>>>>>>>>>old route and new route is same<<<<<<<<<<<<" );
                addNoBetterRoute( response );
                cli.addData("info", "route is same or NO better route" );
                cli.complete();
                return;
            }
            
            // Both travel-time calls differ only in the path ID, so the two results are directly
            // comparable; res is reused after the paths have been read.
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, routePath.id(), 0, 0, 0, 0.0F, true);
            long eta = res.getTravelTime();
        
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, oldRoutePath.id(), 0, 0, 0, 0.0F, true);
            long oldEta = res.getTravelTime();
            
            // The decision to reroute comes from the inherited hasAlterRouteByETA, not from a
            // direct comparison of the two times.
            if ( !hasAlterRouteByETA( eta, oldEta ) )   
            {
                logger.debug( ">>>>>>>>>>>no better route<<<<<<<<<<" );
                addNoBetterRoute( response );
                cli.addData( "info", "route is same or NO better route" );
                cli.complete();
                return;
            }
            
            // calculate faster amount
            int fasterAmt = (int)(oldEta - eta);
            // Clamps a negative saving to zero, for example eta 500 and oldEta 450 give -50, which
            // is sent as 0, in case the inherited check accepts a slower route.
            if ( fasterAmt < 0 ) fasterAmt = 0;

            sTime = System.currentTimeMillis();
            
            String imageType = ImageHolder.getInstance().getImageType( wrapper );

            logger.debug( "TrafficStaticMinDelayRerouteAction - after processEntitlement, dt: " + (System.currentTimeMillis() - sTime)  );
           
            ErrorMessages em = ErrorMessages.getInstance( wrapper );
           
            TxNode resp = new TxNode();

            resp.addValue( 0L ); // order
            resp.addValue( 208L ); // message id
                            
            // map data with faster amount
            NSTeleMapManager manager = new NSTeleMapManager( imageType, wrapper );
            // The bounds computed over both paths feed getRouteMapNode, and both calls get the
            // same paths, width, height and trailing zeros.
            NSTeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon( oldRoutePath, routePath, width, height, 0, 0, 0 );

            TxNode mapNode = manager.getRouteMapNode( oldRoutePath, routePath, minMaxLatLon.minLat, minMaxLatLon.minLon, minMaxLatLon.maxLat, minMaxLatLon.maxLon, width, height, 0, 0, 0 );

            if( mapNode != null )
            {
                logger.debug( ">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<" ); 
                cli.addData("mapNode", mapNode.toString() );
                resp.addValue( 64L );
            
                // append the faster amount to the map node
                mapNode.addValue( fasterAmt );
                resp.addChild( mapNode );
            }
            else
            {
                cli.addData("warning", "Can not get map" );
                // Without a map, the reply carries 65 and the CANNOT_GET_MAP text instead of 64
                // and a map child.
                cli.setStatus( "1" );
                resp.addValue( 65L );
                resp.addMsg( em.CANNOT_GET_MAP );
            }

            response.addChild( resp );

        } 
        
        catch (Exception se) 
        {
            // Any exception, including bad numbers and missing nodes, is logged to both loggers
            // and answered with the no-better-route node.
            cli.setStatus( se );
            logger.fatal("[PTN=]" + wrapper.getMin() + " TrafficStaticMinDelayRerouteAction get map exception:" + se );
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficStaticMinDelayRerouteAction get map exception", se );
            addNoBetterRoute( response );
        } 
        
        finally 
        {    
            // Runs on every exit, even after the early returns that already called complete.
            cli.complete();
            tnlogger.addLogCompleted();
        }  
    }
    
    /**
     * Builds the same first two values as the map reply (order 0, message id 208), then 90 and no
     * child where a success reply has 64 or 65.
     */
    private void addNoBetterRoute( TxNode response )
    {
    	TxNode resp = new TxNode();
        resp.addValue( 0L ); // order
        resp.addValue( 208L ); // message id        
        resp.addValue( 90L ); // group id
        response.addChild( resp );
    }
}
