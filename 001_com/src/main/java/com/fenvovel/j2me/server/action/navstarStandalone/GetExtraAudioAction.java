/*
 * Answers a client request for extra street-name audio on an already computed route. It reads
 * segment length, the audio index range, the route id and the map index range from the request,
 * and logs them to the transaction log and the CLI record. It then looks up the last navigation
 * result for that route path. Depending on the status and the user's audio level, it builds an
 * error message, street audio from NSRouteAudioManager, a fixed single-prompt tree for a
 * one-segment route, or a bare status. The finally block closes the transaction log and the CLI
 * transaction on every return path, including the early unsync return.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.NSRouteAudioManager;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.televigation.log.TVCategory;

import java.util.Hashtable;

/**
 * Uses getNavResultMessage from NavigationAction to record the navigation status in the CLI data
 * and debug log.
 */
public class GetExtraAudioAction extends NavigationAction {
	protected static TVCategory logger =  (TVCategory)TVCategory.getInstance(GetExtraAudioAction.class);
    @Override
    public void doExecute(TxNode request, TxNode response,
            SocketContext context) throws ServerException {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("NewGetExtraAudio");
		UserInfoWrapper wrapper = context.getUserInfo();			

        // Header values 0 and 35 go in first. Every branch below then appends 64 as the third
        // value before the node is attached to the response.
        TxNode routeExtrasNode = new TxNode();        
        routeExtrasNode.addValue(0L);
        routeExtrasNode.addValue(35L);
        
        TransactionLogger tnlogger = context.getTransactionLogger();
		TnContext tc = (TnContext)context.getTnContext();
        try {
            // Request messages are read by position: 0 segment length, 1 start audio index, 2 end
            // audio index, 3 route id, 4 and 5 the map index range. They stay strings here and are
            // only parsed on the success path.
            String segLen = request.msgAt(0);
            String startAudioIndex = request.msgAt(1);
            String endAudioIndex = request.msgAt(2);

            // get route id
            String strRouteId = request.msgAt(3);

            String startMapIndex = request.msgAt(4);
            String endMapIndex = request.msgAt(5);
            
            tnlogger.addSharedFields(
					  null,
					  "13",
					  wrapper.getMin(),
					  null,
					  wrapper.getCarrier(),
					  wrapper.getVersion(),
					  wrapper.getMandatoryNodes().getPrefsInfo(),
					  tc
					  );

            String min = wrapper.getMin();

            if (logger.isDebugEnabled()) {
                logger.debug("get Route Extras: min = " + min + " seg len = "
                        + segLen + " start audio = " + startAudioIndex
                        + " end audio = " + endAudioIndex + " route id = "
                        + strRouteId);
                logger.debug("start map index = " + startMapIndex
                        + " end index = " + endMapIndex);
            }
            cli.addData("getRouteExtras", "min=" + min             
                    + "&segLen=" + segLen + "&startAudio=" + startAudioIndex
                    + "&endAudio=" + endAudioIndex + "&routeId=" + strRouteId);
                    
           
            
            cli.addData("mapIndex", "start=" + startMapIndex
                    + "&endIndex=" + endMapIndex);
                    
            // Route path id 0 is passed on when the id is missing, empty or not numeric. A parse
            // failure is recorded as the CLI status but does not stop the lookup.
            int routePathId = 0;
            if(strRouteId != null && strRouteId.length()>0) {
                try{
                    routePathId = Integer.parseInt(strRouteId);
                }catch(Exception e) {
                    cli.setStatus(e);
                    e.printStackTrace();
                }
            }
            
            NavResult res = NavstarStandaloneOperator.retrieveLastResult(tc, 0, routePathId);
            NavStatus navStatus = res.getStatus();
            // The backend code stored here is appended in brackets to the error text built in the
            // unsync branch and in the catch block.
            context.setBackendErrCode(navStatus.getCecCode());
            cli.addData("CdmResult", getNavResultMessage(navStatus));

            if (logger.isDebugEnabled()) {
                logger.debug("NavResult: " + getNavResultMessage(navStatus));
            }
            
            // On an unsync status, an error message carrying the backend code is attached and the
            // method returns early. The finally block still runs.
            if(navStatus.getStatusCode().equals(NavStarStatusCode.UNSYNC_CLIENT_SERVER_STATE)) {
                cli.addData("ERROR", "can not compute route, client and navstar server routePath id unsync");
                    routeExtrasNode.addValue(64L);
                    String errMsg = ErrorMessages.getInstance(wrapper).GET_EXTRA_AUDIO_ERROR
                            + "[" + context.getBackendErrCode() + "]";
                    routeExtrasNode.addMsg(errMsg);
                    response.addChild(routeExtrasNode);
                    return;
            } else if ((res != null) && (res.getStatus().isSuccess() == true)){                 
                // A null or non-numeric index or length throws NumberFormatException here. The
                // catch block below turns it into the error response.
                int firstIndex = Integer.parseInt(startAudioIndex); //start audio index
                int segSize = Integer.parseInt(segLen); //segment length
                int lastIndex = Integer.parseInt(endAudioIndex); //last audio index                
                int audioLevel = wrapper.getAudioLevel(); //users audio level flag

                // Audio is fetched only for audio level 3 and when the start index lies before the
                // last segment. For example, with segSize 10, firstIndex 8 passes (8 < 9) and 9
                // does not. With segSize 1 the test is firstIndex < 0, so any non-negative index
                // falls through to the one-segment branch.
                boolean getAudio = ((audioLevel == 3) && firstIndex<(segSize-1));
                                                                               
                cli.addData("status",
                        "&routeId=" + routePathId 
                        + "&getAudio=" + getAudio + "&audioLevel=" + audioLevel);
                
                // When the client sent no usable route id and the result is a unique selection,
                // the preferred active route path's id is used for the lookup below.
                if(routePathId == 0 && res.getStatus().getStatusCode() == NavStarStatusCode.UNIQUE_SELECTION) {
                	routePathId = res.getPreferredActiveRoutePath().id();
                }
                logger.debug(" ROUTE ID = " + routePathId);
                
				cli.addData("fatchActiveRoute", "routePathId=" + routePathId);
				// The fetched route path is used only by the audio branch. The other branches
				// ignore it.
				NavRoutePath routePath = NSNavStarUtil.fetchActiveRoutePath(res,
						routePathId);
				
                if(getAudio) {
                    Hashtable audioTable = new Hashtable();
                    TxNode dynamicData = null;        
                    dynamicData = NSRouteAudioManager.getStreetAudioByNavRoute(routePath,firstIndex, lastIndex, wrapper,audioTable);
                    
                    // A null result from the audio manager still gives a 64 status, but with no
                    // child node.
                    if (dynamicData != null) {
                        logger.debug("--- got Dynamic Data --- : \n" + dynamicData.toString());
                        logger.debug("------RouteExtrasAction success txnode-----------");
                              
                        // Logs the number of values in the audio data as the route-extras count.
                        tnlogger.addFieldsRouteExtras(String.valueOf(dynamicData.getValuesCount()),null);                                            
                            
                        routeExtrasNode.addValue(64L);
                        routeExtrasNode.addChild(dynamicData);
                        logger.debug("dynamicData = " + dynamicData);
                    }
                    else {
                        logger.debug("-------RouteExtrasAction failed txnode------");
                        routeExtrasNode.addValue(64L);
                    }
                }
                // otherwise, if it's not a one item route
                else if(segSize!=1){
                    // we don't send audio to the device
                    logger.debug("-----------RouteExtrasAction failed txnode--------"); 
                    routeExtrasNode.addValue(64L);
                    tnlogger.addFieldsRouteExtras("0",null);
                }
                else {
                    // else, One segment route: send a single street name prompt
                	TxNode node = new TxNode();
                	node.addValue(33L);
                	node.addValue(1000L);//n1.wav
                	
                	TxNode streetNamePrompt = new TxNode();
                	streetNamePrompt.addValue(43L);
                	streetNamePrompt.addValue(1L);//1=street
                	streetNamePrompt.addChild(node);
                	                        
                	TxNode ddNode = new TxNode();
                	ddNode.addChild(streetNamePrompt);
                    ddNode.addValue(19L); //here will get PromptListNode(19)
                    
                    
                    routeExtrasNode.addValue(64L);
                    routeExtrasNode.addChild(ddNode);
                }
            } else {
                // Reached when the status is neither unsync nor success. The CLI entry reads
                // "routeId == null" whatever the actual route id was.
                cli.addData("ERROR","routeId == null");
                routeExtrasNode.addValue(64L);
            }
            response.addChild(routeExtrasNode);
        } catch (Exception ex) {
        	// The exception is logged and not rethrown. The client receives status 64 plus the
        	// error text with the backend code in brackets.
        	cli.addData("Error",ex.getMessage());
            logger.info("RouteExtrasAction Error: ", ex);
            exLogger.info("CAUGHT Exception at GetExtraAudioAction:", ex);
            
            routeExtrasNode.addValue(64L);
            String errMsg = ErrorMessages.getInstance(wrapper).GET_EXTRA_AUDIO_ERROR
                    + "[" + context.getBackendErrCode() + "]";
            routeExtrasNode.addMsg(errMsg);
            response.addChild(routeExtrasNode);
        } finally{
        	tnlogger.addLogCompleted();
        	cli.complete();
        }
	}
}
