package com.fenvovel.j2me.server.navmap;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.pool.ConsumerPool;
import com.fenvovel.server.socket.SocketUtil;
import com.televigation.log.TVCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A fixed set of persistent sockets to one server. Index i of socketPool, osPool and isPool
 * belongs to one connection, and webPool has one consumer per slot.
 */
public class SocketPool{
  protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.navmap.SocketPool");
  protected ConsumerPool webPool = null;
  protected Socket[] socketPool = null;
  protected OutputStream[] osPool = null;
  protected InputStream[] isPool = null;
  protected String serverIP;
  /**
   *
   * @param hostIP String Ip
   * @param it SocketPool.PortIterator portIterator
   * @param connectionPerPort int number of connection for each port 
   * @return boolean
   */
  public boolean createPoolConnections(String hostIP, PortIterator it, int connectionPerPort)
  {
    try{
      serverIP = hostIP;
      // Slots are filled round by round at i*ports+j. For example, 2 ports with 3 connections each
      // give 6 slots, and round 1 on port 0 lands in slot 2.
      int size = it.size()*connectionPerPort;
      socketPool = new Socket[size];
      osPool = new OutputStream[size];
      isPool = new InputStream[size];
      for(int i = 0; i <connectionPerPort; i ++)
        for( int j = 0; j < it.size();j++){
         int flag = createSocketConnection(serverIP,it.nextPort(),i*it.size()+j);
          if(flag == -1){
            for(int k=0;k<size;k++)
              try{
                if(socketPool[k]!=null)
                {
                  socketPool[k].close();
                  socketPool[k]=null;
                }
              }catch(Exception ee){
              }
            return false;
          }
        }
      webPool = new ConsumerPool(size);//one consumer per pooled connection
    } catch (Exception e){
      e.printStackTrace();
      return false;
    }
    return true;      
  }
  /**
   * create socket connections in the pool
   * @param hostIP String
   * @param port int
   * @param numOfConnections int number of connection
   * @return boolean
   */
  public boolean createPoolConnections(String hostIP,int port,int numOfConnections){
    try{
      serverIP = hostIP;
      socketPool = new Socket[numOfConnections];
      osPool = new OutputStream[numOfConnections];
      isPool = new InputStream[numOfConnections];
      for (int i=0;i<numOfConnections;i++){
        // createSocketConnection returns the port on success, so reassigning keeps it unchanged. A
        // -1 is caught below before the next round would use it.
        port = createSocketConnection(serverIP,port,i);
        if(port == -1){
          // Only slots up to i can be open. On failure the pool is abandoned, and the server is
          // then served by single sockets.
          for(int j=0;j<=i;j++)
            try{
              if(socketPool[j] != null)
                socketPool[j].close();
            }catch(Exception ee){
            }
          return false;
        }
        logger.debug("created socket to: " + serverIP +":" + port);
      }
      webPool = new ConsumerPool(numOfConnections);//one consumer per pooled connection
    } catch (Exception e){
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  /**
   * Connects within getSocketCreateTimeout, sends an empty TxNode and needs any reply back.
   * Returns the port on success, or -1 if connect, write or read fails.
   */
  protected int createSocketConnection(String ip,int port,int handlerID){
    TxNode reqNode = new TxNode();
    byte [] buff = TxNode.toByteArray(reqNode);
    byte [] reply = null;
    try{
      InetSocketAddress socketAddress =
        new InetSocketAddress(ip,port) ;
      Socket s = new Socket();
      s.connect(socketAddress, NavMapClientConfig.getSocketCreateTimeout());
      s.setTcpNoDelay(true);
      socketPool[handlerID] = s;
      osPool[handlerID] = new BufferedOutputStream(socketPool[handlerID].getOutputStream());
      isPool[handlerID] = new BufferedInputStream(socketPool[handlerID].getInputStream());          
      boolean isSuccess = SocketUtil.write(osPool[handlerID],buff);
      if (isSuccess)
        reply = SocketUtil.read(isPool[handlerID]);
    } catch (Exception e){
      logger.fatal("createSocketConnection failed");
      e.printStackTrace();
    }        
    if(reply != null)
      return port;
    else
      return -1;
  }
  
//------------------------------------------------------------------------------
// Definition of Internal iterator
//------------------------------------------------------------------------------
  public interface PortIterator
  {
    public int nextPort();
    public int size();
  }//end of Definition of Internal iterator

}
