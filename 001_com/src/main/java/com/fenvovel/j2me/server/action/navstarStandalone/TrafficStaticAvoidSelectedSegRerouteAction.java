/*
 * Handles a reroute request that asks the navigation backend for an alternate route avoiding
 * traffic edge IDs chosen by the client, and replies with a map of the active and new routes plus
 * the time saved. doExecute reads the route style, map width and height and the origin from the
 * request. For style 99 it instead loads origin and destination from a commute alert, starts a
 * session and finds a route before the alternate search. The new route is turned down when it is
 * missing, equal to the active route or slower, and each such case replies through
 * addNoBetterRoute. The CLI transaction and the transaction logger collect data along the way and
 * are completed in the finally block on every exit.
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
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.proxycommon.ProxyAddress;

import java.util.ArrayList;

/**
 * Request layout: message 0 is the route style, messages 1 and 2 are map width and height, message
 * 3 is the commute alert ID when the style is 99, child 0 is the origin stop and child 1 holds the
 * edge IDs to avoid.
 */
public class TrafficStaticAvoidSelectedSegRerouteAction extends NavigationAction 
{
    
    protected static TVCategory logger = 
            (TVCategory)TVCategory.getInstance(TrafficStaticAvoidSelectedSegRerouteAction.class);

    /**
     * Replies by appending one child node to response, either the map reply with message id 207 or
     * the no-better-route node; a thrown exception also ends in the no-better-route node.
     */
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
            throws ServerException 
    {
        CliTransaction cli = CliTransactionFactory.getInstance( "MODULE" );
        cli.setFunctionName( "NewTrafficStaticAvoidSelectedSegReroute" );
        
        UserInfoWrapper wrapper = context.getUserInfo();
        TransactionLogger tnlogger = context.getTransactionLogger();
        TnContext tc = context.getTnContext();
        
        try 
        {
            wrapper.getMin();
            boolean isFromCommuteAlert = false;
            
            String msg0 = request.msgAt( 0 );
            // A non-numeric message 0 throws NumberFormatException, which the catch block turns
            // into the no-better-route reply.
            int routeStyle = Integer.parseInt( msg0 );
            
            // route style 99 marks a request coming from a commute alert
            if ( routeStyle == 99 )
            {
                isFromCommuteAlert = true;
                // 99 only flags the commute alert case, so routing itself runs with style 1.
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
            
            if( isFromCommuteAlert )
            {
                // Message 3 is read only in the commute alert case, and the alert's origin
                // replaces any origin taken from child 0.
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
            
            NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle( routeStyle );         

            // This one address is the origin for findRoute and findAlternateRoute alike.
            ProxyAddress origAddr = DataConverter.convertStopToProxyAddress(orig);    
            
            if( isFromCommuteAlert )
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("=============================The request is from CommuteAlert...");
                }
                ProxyAddress destAddr = DataConverter.convertStopToProxyAddress(dest);
                
                // startSession toward the destination runs before findRoute from the origin; each
                // call overwrites the backend error code and adds its own CdmResult entry.
                res = NavstarStandaloneOperator.startSession( tc, destAddr );
                context.setBackendErrCode( res.getStatus().getCecCode() );
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
                
                preference = new NavPreference();
                preference.setStyle( navRouteStyle );
                preference.setFilters( 8 );
                
                res = NavstarStandaloneOperator.findRoute( tc, origAddr, preference );
                context.setBackendErrCode( res.getStatus().getCecCode() );
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
            }
            
            cli.addData("origAddr", origAddr.toString());
            
            // Deal with avoid trafficIds
            ArrayList edgeIdArray = null;
            
            // Edge IDs are read from child 1's messages only when that child has no values; null
            // or empty messages are skipped and the rest are trimmed, so messages " 12 ", "" and
            // "34" yield two IDs, "12" and "34". If the child has values, edgeIdArray stays null
            // when it reaches NavList, and a missing child 1 throws into the catch block.
            TxNode child = request.childAt( 1 );
            if ( child.getValuesCount() == 0 )
            {
                int edgesSize = child.msgsSize();
                edgeIdArray = new ArrayList( edgesSize );
                
                for ( int i = 0; i < edgesSize; i++ )
                {
                    if ( child.msgAt( i ) != null && !"".equals( child.msgAt( i ) ) )
                    {
                        TrafficEdgeID edgeId = new TrafficEdgeID( child.msgAt( i ).trim() );
                        edgeIdArray.add( edgeId );
                        logger.debug(">>>>>>>>>>>>>>TrafficEdgeID: " + edgeId.getIDString() + "<<<<<<<<<<<<<" );
                    }
                }
            }
           
            NavList edgeIds = new NavList( edgeIdArray );            
            
            // The min-delay reroute action logs the same shared fields with "23" in place of "24".
            tnlogger.addSharedFields(null, 
                    "24", 
                    wrapper.getMin(), 
                    null, 
                    wrapper.getCarrier(), 
                    wrapper.getVersion(), 
                    wrapper.getMandatoryNodes().getPrefsInfo(), 
                    tc);

            long sTime = System.currentTimeMillis();

            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route start<<<<<<<<<<<<<<<<<<<" );
            
            // This runs after the 99 mapping, so only a requested style 8 is switched to 1 for the
            // alternate search.
            if ( routeStyle == 8 ) 
            {
                routeStyle = 1;   
            }
            
            // A fresh preference replaces the commute alert one and adds the avoid list as the
            // only difference.
            preference = new NavPreference();
            preference.setStyle( NavPreference.RouteStyle.getRouteStyle( routeStyle ) );
            preference.setAvoidIDs( edgeIds );
            preference.setFilters( 8 );
            
            res = NavstarStandaloneOperator.findAlternateRoute( tc, origAddr, preference );
            
            
            // Traffic request count
            tnlogger.addFieldTraffic( "1" );
            
            context.setBackendErrCode( res.getStatus().getCecCode() );
            cli.addData("CdmResult", getNavResultMessage(res.getStatus()));

            if ( logger.isDebugEnabled() )
            {
                logger.debug( "TrafficStaticAvoidSelectedSegRerouteAction - after findAlternateRoute, dt: " + (System.currentTimeMillis() - sTime)  );
                logger.debug( "status code = " + res.getStatus().getStatusId() + ", " + res.getStatus().getMessage() );
            }
            
            // Either a missing alternate list or a missing preferred alternate path means no
            // reroute is offered.
            if ( res.getAlternateRoutePaths() == null || res.getPreferredAlternateRoutePath() == null )
            {
                addNoBetterRoute( response );
                cli.addData("info", "There is no better route" );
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
                cli.addData("info", "route is same or new ETA > old ETA" );
                cli.complete();
                return;
            }
            
            // Both travel times use the same arguments apart from the path ID, so eta and oldEta
            // can be compared directly; res is reused, and the paths read earlier remain in hand.
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, routePath.id(), 0, 0, 0, 0.0F, true);
            long eta = res.getTravelTime();
        
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, oldRoutePath.id(), 0, 0, 0, 0.0F, true);
            long oldEta = res.getTravelTime();
        
            logger.debug("eta:"+eta + "|oldEta:" + oldEta);
            
            // The test is strict, so equal times still reach the map with a faster amount of 0.
            if ( eta > oldEta )
            {
                addNoBetterRoute( response );
                cli.addData("info", "route is same or new ETA > old ETA" );
                return;
            }
            
            // calculate faster amount
            int fasterAmt = (int)(oldEta - eta);
            
            sTime = System.currentTimeMillis();
            
            String imageType = ImageHolder.getInstance().getImageType( wrapper );

            logger.debug( "TrafficStaticAvoidSelectedSegRerouteAction - after processEntitlement, dt: " + (System.currentTimeMillis() - sTime)  );
            
            ErrorMessages em = ErrorMessages.getInstance( wrapper );
            TxNode resp = new TxNode();

            resp.addValue( 0L ); // order
            resp.addValue( 207L ); // message id
                            
            // map data with faster amount
            NSTeleMapManager manager = new NSTeleMapManager( imageType, wrapper );
            // The bounds from calculateMinMaxLatLon feed getRouteMapNode, and both calls get the
            // same two paths, width, height and trailing zeros.
            NSTeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon( oldRoutePath, routePath, width, height, 0, 0, 0 );

            TxNode mapNode = manager.getRouteMapNode( oldRoutePath, routePath, minMaxLatLon.minLat, minMaxLatLon.minLon, minMaxLatLon.maxLat, minMaxLatLon.maxLon, width, height, 0, 0, 0 );

            if( mapNode != null )
            {
                logger.debug( ">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<" ); 
                cli.addData("mapNode", mapNode.toString() );
                cli.setStatus( "0" );
                resp.addValue( 64L );
                
                // append the faster amount to the map node
                mapNode.addValue( fasterAmt );
                resp.addChild( mapNode );
            }
            else
            {
                cli.addData("warning", "Can not get map" );
                cli.setStatus( "1" );
                // Without a map, the reply carries 65 and the CANNOT_GET_MAP text instead of 64
                // and a map child, and the CLI status becomes "1".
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
            logger.fatal("[PTN=]" + wrapper.getMin() + " TrafficStaticAvoidSelectedSegRerouteAction get map exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficStaticAvoidSelectedSegRerouteAction get map exception", se );
            addNoBetterRoute( response );
        } 
        finally
        {    
            // Runs on every exit, including the early returns that already called complete.
            cli.complete();
            tnlogger.addLogCompleted(); 
        } 
    }
    
    
    /**
     * Builds the same first two values as the map reply (order 0, message id 207), then 90 and no
     * child where a success reply has 64 or 65.
     */
    private void addNoBetterRoute( TxNode response )
    {
    	TxNode resp = new TxNode();
        resp.addValue( 0L ); // order
        resp.addValue( 207L ); // message id        
        resp.addValue( 90L ); // group id
        response.addChild( resp );
    }
}
