/*
 * Builds a map image of one route. doExecute reads width, height and a route id from the request
 * messages and fetches the route set through NavstarOperator. TeleMapManager computes the lat/lon
 * box for the image size and renders the map node. Each failure adds an error node holding 0, 55,
 * 65 and the cannot-get-map text, except ServerException, which MessageManager turns into the
 * reply. The CLI transaction is completed in finally on every path.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.TeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;

import org.apache.log4j.Category;

public class RouteImageAction extends AbstractAction {
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(RouteImageAction.class.getName());								 
	protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException"); 
	
	/**
	 * These are the positions in the four-element points array that initMinMaxLatLon fills: max
	 * latitude, min latitude, max longitude, then min longitude.
	 */
	private final static int MAX_LAT_INDEX = 0;
	private final static int MIN_LAT_INDEX = 1;
	
	private final static int MAX_LON_INDEX = 2;
	private final static int MIN_LON_INDEX = 3;

	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("RouteImage");
		
		int index = 0;
		int msgSize = request.msgsSize();
		// The width message comes first, then the height. A missing one becomes "", which makes
		// parseInt throw NumberFormatException; the catch below answers it with the map error.
		String strWidth = index < msgSize ? request.msgAt(index ++) : "";
		String strHeight = index < msgSize ? request.msgAt(index ++) : "";
		long sTime = System.currentTimeMillis();
		UserInfoWrapper wrapper = context.getUserInfo();
		
		TnContext tc = context.getTnContext();
		ResourceMapper resourceMapper = ResourceMapper.getInstance(wrapper);
		int iconStoreIndex = resourceMapper.getImageStoreIndex();
		String imageType = ImageHolder.getInstance().getImageType(wrapper);
		
		TransactionLogger tnlogger = context.getTransactionLogger();
		// Shared log fields are set before any parsing. addLogCompleted runs only when the try
		// block ends without an exception.
		tnlogger.addSharedFields(null, "14",
				wrapper.getMin(), null, wrapper.getCarrier(),
				wrapper.getVersion(), wrapper.getMandatoryNodes()
						.getPrefsInfo(), tc);
		

		logger.debug("getMap - after processEntitlement, dt: "
				+ (System.currentTimeMillis() - sTime));

		int height = 0;
		int width = 0;
		int minLat = 0;
		int maxLat = 0;
		int minLon = 0;
		int maxLon = 0;
		int[] points = new int[4];

		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		
		try {
			height = Integer.parseInt(strHeight);
			width = Integer.parseInt(strWidth);
			
			// The route id is the message right after width and height, so with both present it is
			// the third message.
			String strRouteID = request.msgAt(index);
			
			
			cli.addData("params", "iconStoreIndex=" + iconStoreIndex + "&height=" + height+ "&width=" + width + "&strRouteID=" + strRouteID);	

			// A null or empty route id skips all map work. No node is added to the response, and
			// the log is still completed.
			if ((strRouteID != null) && (strRouteID.length() > 0)) {
				logger.debug("routeid is " + strRouteID);
				// A non-numeric id throws NumberFormatException, answered with the map error below.
				Integer routeId = new Integer(strRouteID);
				if (routeId.intValue() > 0) {
					String min = wrapper.getMin();
					// The route is picked by routeId from the route set returned by
					// requestMoreData. The backend error code is stored on the context before that
					// lookup, so it is kept even if the lookup throws.
					CdmResult res = NavstarOperator.requestMoreData(tc,null,-1);
					String commonErrCode = res.cecCode.getCode();
					context.setBackendErrCode(commonErrCode);
					
					cli.addData("CdmResult", getCdmResultMessage(res));
					
					MapRoute route = res.getRouteSet().routes.getRoute(routeId).route;
					
					// The box is written into points and read back through the index constants
					// below.
					TeleMapManager.initMinMaxLatLon(route, width, height,points);
					
					minLat = points[MIN_LAT_INDEX];
					minLon = points[MIN_LON_INDEX];
					maxLat = points[MAX_LAT_INDEX];
					maxLon = points[MAX_LON_INDEX];

					logger.debug("getMap - strHeight, strWidth, strMaxLat, strMaxLon, strMinLat, strMinLon: "
									+ strHeight + " " + strWidth + " "
									+ maxLat + " " + maxLon + " "
									+ minLat + " " + minLon);
					cli.addData("MapRoute", "strHeight=" + strHeight + "&strWidth=" + strWidth + 
							"&maxLat=" + maxLat + "&maxLon=" + maxLon + "&minLat=" + minLat + "&minLon=" + minLon);
					
					TxNode mapNode = null;
					TeleMapManager manager = new TeleMapManager(imageType,wrapper);
					// A zero width or height skips rendering and falls through to the error node,
					// as does a null result from getRouteMapNode.
					if (height == 0 || width == 0) {
						mapNode = null;
					}
					else mapNode =  manager.getRouteMapNode(route, minLat, minLon, maxLat,
											maxLon, width, height);

					if (mapNode != null) {
						logger.debug("map success !!!");
						response.addChild(mapNode);
					} else {
						TxNode errNode = new TxNode();
						errNode.addValue(0L);
						errNode.addValue(55L);
						errNode.addValue(65L);
						errNode.addMsg(em.CANNOT_GET_MAP);
						response.addChild(errNode);
					}
				}
				else {
					cli.addData("ERROR", "routeid is error");
					cli.setStatus("1");
					logger.debug("routeid is error");
					TxNode errNode = new TxNode();
					errNode.addValue(0L);
					errNode.addValue(55L);
					errNode.addValue(65L);
					errNode.addMsg(em.CANNOT_GET_MAP);
					response.addChild(errNode);
				}
			}																				
			tnlogger.addLogCompleted();
		} catch (ServerException se) {
			cli.setStatus(se);
			logger.fatal("[PTN=]" + wrapper.getMin()
					+ " processGetMap exception:" + se);
			exLogger.fatal("[PTN=]" + wrapper.getMin()
					+ " processGetMap exception", se);
			MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
		} catch (NumberFormatException nfe) {
			cli.setStatus("1");
			TxNode errNode = new TxNode();
			errNode.addValue(0L);
			errNode.addValue(55L);
			errNode.addValue(65L);
			errNode.addMsg(em.CANNOT_GET_MAP);
			response.addChild(errNode);
		} finally {
			cli.complete();
		}
	}
}
