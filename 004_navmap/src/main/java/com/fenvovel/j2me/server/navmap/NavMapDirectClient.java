/*
 * Routes tile requests to navigation map servers over TCP. sendRequest groups the request's
 * children by their first value and picks a server for each group from a point derived from the
 * first child's tile ID or lat/lon. It then merges the children of successful replies into one
 * response node. Each group is first tried through that server's SocketPool, which the static
 * initializer builds at class load on the server port plus one. When the pool is absent, its job
 * queue is full, or the pooled job hands back nothing before the timeout has fully elapsed, a
 * one-off socket to the plain server port is used instead.
 */
package com.fenvovel.j2me.server.navmap;

import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.navmap.NavMapClientConfig.ServerConfig;
import com.fenvovel.server.socket.SocketUtil;
import com.televigation.log.TVCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NavMapDirectClient {
  protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.navmap.NavMapDirectClient");
  public static final int RESP_SUCCESS = 1;
  /**
   * Server name to its SocketPool; servers whose pool could not be built have no entry, so the
   * lookup in sendRequest yields null and their requests go straight to single sockets.
   */
  protected static Map socketPoolMap = new HashMap();
  static {
    Collection collection = NavMapClientConfig.getAllServerConfigs();
    Iterator it = collection.iterator();
    while(it.hasNext()){//create socket pool for each server
      ServerConfig serverConfig = (ServerConfig) it.next();
      SocketPool socketPool = new SocketPool();
      // Opens getConnectionPoolSize() connections to getServerPort()+1, e.g. 8001 for a server
      // port of 8000, and returns false if any of them gets no reply to the empty-node handshake
      // in createSocketConnection.
      boolean isCreated = socketPool.createPoolConnections(serverConfig.getServeIp(),getPortPool(serverConfig),serverConfig.getConnectionPoolSize());
      if (!isCreated){
        socketPool = null;
        System.out.println("init socket pool fail using name: "+serverConfig.getServerName());
        logger.fatal("map socket pool is full - tx will use single sockets");
        continue;
      }else
        socketPoolMap.put(serverConfig.getServerName(), socketPool);
    }
  }
  

  /**
   * Send request and get the response from correspond server
   * One request could be translated into several requests
   * and send to different servers.
   *
   * @param request TxNode to be sent
   */
  public static TxNode sendRequest(TxNode request){
    // Start time for the duration logged after all groups are sent.
    long t0 = System.currentTimeMillis();
    TxNode response = new TxNode();
    try{	
	if (request != null){	    
	    logger.debug("request node size:"+request.childrenSize());	    
	    /*****************************************************
	     * split requests to different servers and then send it.
	     ******************************************************/
	    //key--actType, value--TxNode
	    HashMap requestMap = new HashMap(1);
	    // Groups children by actType, the child's value 0; e.g. children with actTypes 5, 5, 7
	    // give two group nodes, the first holding two children. Each new group node first copies
	    // the parent's values and messages so every server sees the same header.
	    for (int i=0;i<request.childrenSize();i++){
		TxNode n = request.childAt(i);
		int actType=(int)n.valueAt(0);
		Integer key = new Integer(actType);
		TxNode reqNode = (TxNode)requestMap.get(key);
		if (reqNode == null){
		    reqNode = new TxNode();		    
		    copyValuesAndMsgs(request,reqNode);
		    requestMap.put(key, reqNode);
		}		
		reqNode.addChild(n);
	    }
	    //send to each server respectively
	    Iterator requests = requestMap.values().iterator();
	    while(requests.hasNext()){
		TxNode reqNode = (TxNode)requests.next();
		if (reqNode == null || reqNode.childrenSize() <= 0) continue;
		if(logger.isDebugEnabled()){
		    logger.debug("Send Tile request:"+reqNode);
		}
		
		// Only the first child of a group chooses the server, so every child sharing that actType
		// goes to the same server whatever its own position.
		TxNode firstChild = reqNode.childAt(0);
		int actType=(int)firstChild.valueAt(0);
		int zoomIndex = NavMapClientConfig.getZoomPos(actType);
		// getZoomPos gives the index of the zoom value within the child; a result below 1 means
		// the actType carries no zoom and the whole group is dropped.
		if (zoomIndex < 1){
		    logger.warn("Non tile request, discard it, actType:"+actType);
		    continue;
		}
		int zoom = (int)firstChild.valueAt(zoomIndex);
		long lat = 0;
		long lon = 0;
		//get a position point for mapping to serverid
		if (zoomIndex == 2){//tile id at index 1
		    // Zoom at index 2 means value 1 is a tile ID, turned into a lat/lon by MapTile for
		    // actTypes 1234 and 1235 and from the global tile centre for all others.
		    long tileId = firstChild.valueAt(1);
		    if (1234 == actType || 1235 == actType) {
			lat = MapTile.getLatForID(tileId,zoom);
			lon = MapTile.getLonForID(tileId,zoom);
		    }
		    else{
			int globalX = GlobalTileUtil.calcGlobalCenterX(tileId,zoom);
			int globalY = GlobalTileUtil.calcGlobalCenterY(tileId,zoom);
			lat = GlobalTileUtil.globalToEarthLat(globalY);
			lon = GlobalTileUtil.globalToEarthLon(globalX);
		    }
		}
		else if (zoomIndex == 3){//lat and lon at index 1 and 2
		    // Zoom at index 3 means values 1 and 2 already hold lat and lon; for any other zoom
		    // index lat and lon stay 0.
		    lat = (firstChild.valueAt(1));
		    lon = (firstChild.valueAt(2));
		}

		// A missing server config ends the whole call with null, so children already merged from
		// earlier groups are not returned.
		ServerConfig serverConfig = NavMapClientConfig.getServerConfig(actType,lat,lon); 
		if (serverConfig == null){
		    logger.fatal("can not get server config for actType="+actType+", lat="+lat+", lon="+lon);
		    return null;
		}
		// The pool looked up here may be null; sendRequestPool then goes directly to a single
		// socket on the plain server port.
		TxNode respNode = sendRequestPool(reqNode,serverConfig.getServeIp(),getPortPool(serverConfig),getPortSingle(serverConfig),NavMapClientConfig.getServerTimeout(),(SocketPool)socketPoolMap.get(serverConfig.getServerName()));
		//merge response, copy the child to response node
		if(respNode != null && respNode.getValuesCount()>=1 && respNode.valueAt(0)==RESP_SUCCESS && respNode.childrenSize()>0){
		    // Only replies whose value 0 is RESP_SUCCESS and that have children contribute; failed
		    // or empty replies are skipped silently and the remaining groups are still sent.
		    for (int j=0;j<respNode.childrenSize();j++){
			response.addChild(respNode.childAt(j));
		    }		    
		}
		if(logger.isDebugEnabled()){
		    logger.debug("Receive Tile response : "+respNode);
		}
	    }	    
	    long t1 = System.currentTimeMillis();
	    long dt1 = t1 - t0;
	    logger.debug("duration: "+dt1);
	    return response;
	}	
	else{
	    logger.info("request node is null");
	    return null;
	}
    } catch(Exception e) {
      // Any exception, including an IOException rethrown by sendRequestSingle, stops the remaining
      // groups; the children merged so far are still returned below.
      logger.fatal("exception:"+e.getMessage(),e);
    }
    return response;
  }
  
  
  /**
   * Copies only values and messages, not children, so each group node starts with the parent's
   * header and receives its own children afterwards.
   */
  private static void copyValuesAndMsgs(TxNode orginal, TxNode dest)
  {
    if (null ==orginal ||null ==dest )
      return ;
    int size = orginal.getValuesCount();
    for (int i=0;i<size;i++)
      dest.addValue(orginal.valueAt(i));
    size = orginal.msgsSize();
    for (int i=0;i<size;i++)
      dest.addMsg(orginal.msgAt(i));
  }
  
  private static int getPortSingle(ServerConfig serverConfig)
  {
    return serverConfig.getServerPort();
  }
  private static int getPortPool(ServerConfig serverConfig)
  {
    // Pooled connections use the port after the configured server port; single sockets use the
    // port itself.
    return serverConfig.getServerPort()+1;
  }
  
  
  private static TxNode sendRequestPool(TxNode reqNode,String serverIP,int portPool,int portSingle,int timeout, SocketPool socketPool) throws java.io.IOException{
    if (reqNode==null){
      return null;
    }    
    
    TxNode respNode = null;
    boolean needRetrySingle = true;
    // The pool is used only while its pending job count is below getRequestQueueSize(); otherwise
    // the request goes straight to a single socket.
    if(socketPool != null && socketPool.webPool != null && socketPool.webPool.getJobSize() < NavMapClientConfig.getRequestQueueSize()){
      if (logger.isDebugEnabled())
      {
          logger.debug("nav map server job queue size:"+socketPool.webPool.getJobSize());
        logger.debug("request is sended to server:"+serverIP);
      }
      // A fresh mutex per request, shared only with this job, so the notify in doIt wakes only
      // this caller.
      final Object reqestMutex = new Object();
      SocketPoolJob job = new SocketPoolJob(reqNode,reqestMutex,portPool,socketPool);
      socketPool.webPool.addJob(job);
      synchronized (reqestMutex) {
        try{
          // Testing isDone under the mutex covers a job that finished before the wait began, whose
          // notify would otherwise be missed and leave the caller waiting the full timeout.
          if (!job.isDone ) {
            long t1 = System.currentTimeMillis();
            reqestMutex.wait(timeout);
            // If the full timeout elapsed, e.g. 3000 ms waited of 3000, the server counts as too
            // slow and no single-socket retry follows; waking earlier with a null result still
            // allows the retry, as does an interrupt.
            if((System.currentTimeMillis()-t1)>=timeout)
            {
              needRetrySingle = false;
              logger.debug("time out, no need retry.");
            }
          }
        } catch (InterruptedException  ie) {
          logger.error("get nav maptiles time out by pipe connection, will use short connection") ;          
          logger.error("", ie);
        }
        job.isDone = true;//a late job result is no longer taken
        respNode = job.respNode;
      }
    }
    if (respNode != null){
      return respNode;
    }

    if(needRetrySingle){
      return sendRequestSingle(reqNode,serverIP,portSingle,timeout);
    }
    else{
      return null;
    }
    
  }
  
  
  private static TxNode sendRequestSingle(TxNode reqNode,String serverIP,int port,int timeout) throws java.io.IOException{
    if (logger.isDebugEnabled()){
      logger.debug("sendRequestSingle::Map Cache Server: "+serverIP+" ,Port: "+port);
    }
    if (reqNode==null){
      return null;
    }      
    TxNode respNode = null;
    OutputStream os = null;
    InputStream is = null;
    Socket s = null;
    try{
      // Each call opens, uses and closes its own socket; setSoTimeout bounds every read by the
      // same timeout used for the pool wait.
      byte[] buff = TxNode.toByteArray(reqNode);
      s = new Socket(serverIP,port);
      s.setSoTimeout(timeout);
      s.setTcpNoDelay(true);
      os = new BufferedOutputStream(s.getOutputStream());
      is = new BufferedInputStream(s.getInputStream());                
      byte [] replyBuff = null;
      boolean isSuccess = SocketUtil.write(os,buff);
      logger.debug("sendRequestSingle::isSuccess:"+isSuccess);
      if(isSuccess)
        replyBuff = SocketUtil.read(is,-1);          
      if(replyBuff != null){                
        respNode = TxNode.fromByteArray(replyBuff,0);
        logger.debug("replyBuff is not null");
      }
      else
        logger.debug("replyBuff is null");              
    } catch (java.io.IOException e){
      logger.fatal(e.getMessage(),e);
      // Rethrown after logging so the catch in sendRequest stops processing the remaining groups.
      throw e;
    } finally{
      // Close failures are swallowed so they cannot replace the result or the exception already
      // being rethrown.
      try{
	if(os!=null) os.close();
	if(is!=null) is.close();
	if(s!=null) s.close();
	logger.debug("single socket is closed.");
      } catch (java.io.IOException ee) {
      }
    }      
    return respNode;    
  }
  
  
  /**
   * Get Default Zoom from the client config.
   *
   * @return default zoom level
   */
  public static int getDefaultZoom(){
    return NavMapClientConfig.getDefaultZoom();
  }
  
  
}
