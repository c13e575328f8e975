/*
 * Carries one request over a pooled connection and hands the decoded reply to a caller waiting on
 * a shared mutex. doIt uses the handler ID as the slot in the SocketPool arrays and reconnects a
 * slot it finds empty. On a missing reply it reconnects once and resends. Its finally block then
 * publishes the result and notifies the caller, unless the caller already set isDone after it
 * stopped waiting.
 */
package com.fenvovel.j2me.server.navmap;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.pool.Job;
import com.fenvovel.server.socket.SocketUtil;
import com.televigation.log.TVCategory;

public class SocketPoolJob implements Job{
  protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.navmap.SocketPoolJob");
  protected TxNode reqNode = null;
  protected TxNode respNode = null;
  private Object reqestMutex = null;
  /**
   * Set by whichever side takes the mutex first: the worker after publishing respNode, or the
   * caller once it stops waiting, after which the worker's result is dropped.
   */
  protected boolean isDone = false;
  private SocketPool socketPool;
  private int port;
  
  public SocketPoolJob(TxNode reqNode,Object mutex,int port,SocketPool socketPool){
    this.reqNode = reqNode;
    this.reqestMutex = mutex;
    this.port = port;
    this.socketPool = socketPool;
  }  
  public void doIt(int handlerID) throws Exception{
    TxNode tempNode = null;
    try{	
      // A null slot means an earlier failure closed this connection, so it is rebuilt on the pool
      // port before use.
      if(socketPool.socketPool[handlerID] == null)
      {
        logger.debug("start to create socket connection.");
        int port = socketPool.createSocketConnection(socketPool.serverIP,this.port,handlerID);
        if(port == -1)
        {
          logger.debug("socket created failed.");
          closeSocket(handlerID);
          // Returning from inside try still runs the finally block, which wakes the caller with a
          // null result.
          return;
        }
      }
      
      boolean isSuccess = true;
      byte[] buff = TxNode.toByteArray(reqNode);
      byte [] replyBuff = null;
      // on a missing reply, reconnect once and try again
      for(int i=0;i<2;i++){
        // A failed write leaves replyBuff null and is handled the same as a missing reply.
        isSuccess = SocketUtil.write(socketPool.osPool[handlerID],buff);
        logger.debug("write to navmapserver ok:"+isSuccess);
        if(isSuccess)
          replyBuff = SocketUtil.read(socketPool.isPool[handlerID],-1);
        
        if(null ==replyBuff)
        {
          logger.debug("get no reply");
          if(i == 0)
          {
            // The first miss closes the slot and reconnects, then continue resends the same bytes
            // on the new connection; a failed reconnect leaves the slot null for the next job on
            // this handler.
            closeSocket(handlerID);
            int port = socketPool.createSocketConnection(socketPool.serverIP,this.port,handlerID);
            logger.debug("create connection again:"+port);
            if(port != -1)
              continue;
            closeSocket(handlerID);
            return ;
          }
          else
          {
            closeSocket(handlerID);
            return;
          }
        }
        else
        {
        logger.debug("get reply buff successfully");
          break;
        }
      }
      // Reached only after a reply was read, since every null-reply path returns first.
      tempNode = TxNode.fromByteArray(replyBuff,0);                
    } catch(Exception e) {
      logger.fatal("exception in doIt:"+e.getMessage());
      e.printStackTrace();
    } finally{
      synchronized (reqestMutex) {      
        if(!isDone)
        {
          isDone = true;
          respNode = tempNode;
          reqestMutex.notify(); 
        }
      }
    }
	
  }
  
  
  /**
   * Each stream and the socket is closed in its own try block and always set to null, so one
   * failing close neither keeps the others open nor stops the next job's reconnect check from
   * seeing an empty slot.
   */
  private void closeSocket(int handlerID)
  {
    logger.debug("close socket to navmapserver");
    try{
      if(socketPool.isPool[handlerID]!=null)
        socketPool.isPool[handlerID].close();
    } catch(Exception e) {
    } finally{
      socketPool.isPool[handlerID] = null;
    }
    
    try{
      if(socketPool.osPool[handlerID]!=null)
        socketPool.osPool[handlerID].close();
    } catch(Exception e) {
    } finally{
      socketPool.osPool[handlerID] = null;
    }
    
    try{
      if(socketPool.socketPool[handlerID]!=null){
        socketPool.socketPool[handlerID].close();//close socket
        logger.info("socket closed");
      }
    } catch(Exception e) {
    } finally{      
      logger.info("set socket to null");
      socketPool.socketPool[handlerID] = null;      
    }
  }
}
