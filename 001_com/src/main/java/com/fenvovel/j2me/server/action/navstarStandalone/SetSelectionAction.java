/*
 * Handles a selection request in which the client picks a street by index: reads the street index,
 * heading and an optional partial-route flag, converts the GPS measurements, and asks the
 * navigation backend to select the origin. The result is passed to the inherited processNavResult
 * as action type 32, the traffic field is set, and a map tile is requested when the device
 * properties call for tiles during routing. Entitlement is only checked for RIMI18N users. Any
 * exception is wrapped in a ServerException with code 1, and the finally block completes the CLI
 * transaction and records the closing hotspot checkpoint.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.NavMapAction;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSDataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class SetSelectionAction extends NavigationAction
{
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(SetSelectionAction.class);

    @Override
    public void doExecute(TxNode req, TxNode response,SocketContext context) throws ServerException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewSetSelection");

        Vector gpsData = context.getGpsData();
        UserInfoWrapper wrapper = context.getUserInfo();


        long timestamp = context.getTimestamp();
        long transactionId = context.getTransactionId();
        String remoteIp = context.getRemoteIp();
        long clientTime = context.getClientTime();
        
        

        // Unlike the destination action, the context is taken as already held by the socket
        // context rather than rebuilt from the user info.
        TnContext tc = context.getTnContext();
        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null,
                                  "16",
                                   wrapper.getMin(),
                               null,
                               wrapper.getCarrier(),
                               wrapper.getVersion(),
                               wrapper.getMandatoryNodes().getPrefsInfo(),
                               tc);

        try
        {
        if(wrapper.isRIMI18N()){
            // The finally block also runs on this early return, so the closing hotspot checkpoint
            // is still recorded.
            if (processEntitlement(wrapper, response) <= 0)
            {
                cli.addData("Warning", "user does not exist!");
                cli.setStatus("1");
                cli.complete();
                return;
            }
        }

        String strStreetIndex = req.msgAt(0);
        String strLastKnownHeading = req.msgAt(1);

        //in the first iteration we assume that we already have a route computed
        //for a selection request
        boolean bPartialRoute = true;

        //optional partial-route flag
        if (req.msgsSize() > 3)
        {
            // Read only when more than three messages are present; any value other than "1",
            // compared without case, turns partial routing off, otherwise the default of true
            // stands.
            String strPartialRoute = req.msgAt(3);
            if (!strPartialRoute.equalsIgnoreCase("1"))
            {
                bPartialRoute = false;
            }
        }

        String min = wrapper.getMin();
        logger.debug("SetSelection: min = " + min +
             ", Street Index = " + strStreetIndex +
             ", LKH = " + strLastKnownHeading);

        String appTypeID = "NEXTEL2-0";
        
        StringBuffer gpsLog = new StringBuffer();

        //Log debug info in case there is error to check map data
        for (int i = 0; i < gpsData.size(); i++)
        {
            logger.debug("min="+min+" gps [" + i + "] = " +
                NSNavStarUtil.navMeasurementToString((NavMeasurement)gpsData.elementAt(i)));

            gpsLog.append(" gps [" + i + "] = " +
                NSNavStarUtil.navMeasurementToString((NavMeasurement)gpsData.elementAt(i)));
        }
        cli.addData("gps", gpsLog.toString());
       

        NavList measurements = NSDataConverter.
                        convertNavMeasurementsVecToNavList(gpsData);

        NavPreference preference = new NavPreference();
        // The origin is chosen from the measurements, heading and street index with a default
        // preference; a non-numeric heading or index throws here and is wrapped by the catch
        // block.
        NavResult res = 
         NavstarStandaloneOperator.selectOrigin(tc, 
                         measurements, 
                         Double.parseDouble(strLastKnownHeading), 
                         Integer.parseInt(strStreetIndex),
                         preference);
        
        LogUtil.hotspotDebug(transactionId, "Sel1", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
        // The backend error code is taken from the selection status before the result is
        // processed.
        context.setBackendErrCode(res.getStatus().getCecCode());
        cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
        logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
        
        // Action type 32 with status 64; the returned route flag is not used by this action.
        processNavResult(wrapper, res, response, 32, 
                           64, bPartialRoute, tnlogger,context);
        tnlogger.addFieldTraffic("5");
        //send tile package
        if ( DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting() ) {
             // Tiles are added to the same response only for devices whose properties ask for tile
             // download during routing.
             NavMapAction.requestTile(true, response, context);
        }
        }
        catch(Exception ex){
            ex.printStackTrace();
            cli.setStatus(ex);
            throw new ServerException(1, ex);
        }
        finally{
            cli.complete();
            // Runs on success, early return and failure alike, so every request that reaches the
            // try block logs its Sel2 checkpoint.
            LogUtil.hotspotDebug(transactionId, "Sel2", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, wrapper.getMin() + "\t" + clientTime);
        }
    }


}
