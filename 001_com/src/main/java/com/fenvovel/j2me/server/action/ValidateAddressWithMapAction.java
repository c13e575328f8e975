/*
 * Validates an address and, on an exact match, adds a map for it. doExecute builds a result node,
 * lets the carrier-selected ValidateAddressAction fill it as an internal request, appends status
 * 64 or 65, and on a match uses getWrapper to turn the request's screen and map sizes and the
 * validated stop into a MapTileTool request.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.navmap.MapTileTool;
import com.fenvovel.j2me.server.navmap.MapTileToolRequestWrapper;
import com.fenvovel.j2me.server.navmap.MapTileToolResponseWrapper;
import com.televigation.log.TVCategory;

/**
 * To check an address for validity
 */
public class ValidateAddressWithMapAction extends AbstractAction
{    
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.ValidateAddressWithMap");

    public void doExecute(TxNode request, TxNode response, SocketContext socketContext)
    {
        TxNode actionRespone = new TxNode();
        actionRespone.addValue(0);
        actionRespone.addValue(14);
        // The node is added to the response before validation, so whatever validateAddress writes
        // into it is part of the reply even if no map follows.
        response.addChild(actionRespone);
        boolean exactFound = false;
        ValidateAddressAction vaAction = ValidateAddressAction.getInstance(socketContext.getUserInfo());
        exactFound = vaAction.validateAddress(request, actionRespone, socketContext, true);

        if(exactFound)
        {
            // ok
            actionRespone.addValue(64);
        }
        else
        {
            // not ok
            actionRespone.addValue(65);
        }
        
        if(exactFound)
        {
            // The stop is read from the first child of the first child that validateAddress added,
            // so this step depends on the layout that validator writes.
            MapTileToolRequestWrapper mapWrapper = getWrapper(request,actionRespone.childAt(0));
            // When getWrapper returns null, the reply keeps status 64 but carries no tile child
            // and no zoom value.
            if(mapWrapper != null)
            {
                // generate the map for the client
                MapTileToolResponseWrapper mapResponse = MapTileTool.getInstance().calculateZoomAndTilesNeeded(mapWrapper,socketContext.getTnContext());  
                actionRespone.addChild(mapResponse.getTileNode());
                actionRespone.addValue(mapResponse.getZoom2d());
            }            
        }
    }

    /**
     * 
     * @param clientRequest
     * @param addressInfo
     * @return null if fail to get wrapper
     */
    private MapTileToolRequestWrapper getWrapper(TxNode clientRequest,TxNode addressInfo)
    {
        // Fewer than four messages, or a non-numeric value among the first four, gives null;
        // otherwise the POI margin is fixed at 0 and the map is centered on the stop's
        // coordinates.
        if(clientRequest.msgsSize() >= 4)
        {
            //screen width, height, map width, height
            try
            {
                int screenWidth = Integer.parseInt(clientRequest.msgAt(0));                
                int screentHeight = Integer.parseInt(clientRequest.msgAt(1));
                
                int mapWidth = Integer.parseInt(clientRequest.msgAt(2));
                int mapHeight = Integer.parseInt(clientRequest.msgAt(3));
                
                logger.debug("screenWidth="+screenWidth+",screentHeight="+screentHeight+",mapWidth="+mapWidth+",mapHeight="+mapHeight);
                
                Stop stop = Stop.fromTxNode(addressInfo.childAt(0));
                int lat = stop.lat;
                int lon = stop.lon;
                
                return new MapTileToolRequestWrapper(screenWidth,screentHeight,0,mapWidth,mapHeight,lat,lon);
            }
            catch(NumberFormatException e)
            {
                exLogger.fatal("Fail to generate wrapper. Map will not be requested.", e);
                return null;
            }            
        }
        return null;        
    }
}
