package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.server.pool.Job;
import com.televigation.log.TVCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A thread class that provide a implementation of waiting the data in/out that
 * across socket, after the input data was returned, this class will delegate a 
 * SocketHandler to do the actually business process with the input data.
 * 
 */
public class PipeJob implements Job {
    protected static TVCategory logger = (TVCategory) 
        TVCategory.getInstance(PipeJob.class.getName());
    
    /** the socket that the description of a connection to wait and process */
    protected Socket s = null;
    
    /** handler that do the business work */
    protected SocketHandler handler;

    /**
     * constructor of PipeJob
     * @param s - Socket
     * @param handler - SocketHandler, delegate
     */
    public PipeJob(Socket s, SocketHandler handler) {
        this.s = s;
        this.handler = handler;
    }

    /**
     * wait for the input data come in from socket, process the input data by 
     * the delegated SocketHandler, and write the response out.
     */
    public void doIt(int handlerID) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        boolean isSocketAlive = true;
        try {
            is = new BufferedInputStream(s.getInputStream());
            os = new BufferedOutputStream(s.getOutputStream());
            while (isSocketAlive) {
                if (SocketServer.isShutdown) {
                    logger.info("C-server shutdown - return");
                    break;
                }
                // read from input stream
                DataCarrier dataCarrier = NetworkWrapper.read(is);
                if (null == dataCarrier) {
                    break;
                }
                FlagByte flag = dataCarrier.getFlag();
                String encoding = flag.getEncoding();
                if (logger.isDebugEnabled() && null != encoding) {
                    logger.debug("Client encoding is:" + encoding);
                }
                
                TxNode reqNode = null;
                
                // make tx node request
                if (null != encoding && encoding.length() > 0) {
                    reqNode = TxNode.fromByteArray(dataCarrier.data, 0, encoding);
                } else {
                    reqNode = TxNode.fromByteArray(dataCarrier.data, 0);
                }
                
                if (logger.isDebugEnabled()) {
                    logger.debug("Request size:" + dataCarrier.data.length);
                    logger.debug("Request :" + reqNode);
                }
                
                // now, process the request
                TxNode respNode = null;
                if(false == reqNode.isEmpty()){
                    respNode = handler.handle(reqNode, flag);
                }
                else {
                    // empty request: echo it back
                    isSocketAlive = NetworkWrapper.write(os, dataCarrier);
                }

                if (null != respNode) {
                    byte[] bt = null;
                    if (ActionDispatcherImpl.isDispatchedResponse(respNode)){
                        bt  = respNode.childAt(0).getBinData();
                    }else {
                        if (null != encoding && encoding.length() > 0) {
                            bt = NetworkWrapper.toByteArray(respNode, encoding);
                        } else {
                            bt = NetworkWrapper.toByteArray(respNode);
                        }
                    }
                    // write to out stream
                    isSocketAlive = NetworkWrapper.write(os, new DataCarrier(bt));
                }
            }
        } catch (Exception e) {
            logger.info("PipeJob::socket closed:" + e.getMessage(), e);
        } finally {
            // clean up work
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) { }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ex) { }
            // must close the client socket

            try {
                if (s != null) {
                    s.close();
                    logger.debug("socket closed.");
                }
            } catch (Exception ex) { }
            
            synchronized (ActionDispatcherImpl.class) {
                ActionDispatcherImpl.lConcurantCounter--;
            }
        }
        
        if (SocketServer.isShutdown) {
            logger.info("CServer - shutdown");
            System.exit(0);
        }
    }
}
