/*
 * Serves one accepted socket connection as a pool job. It reads an HTTP request through
 * NetworkWrapper, decodes the body as a TxNode, passes it to the configured handler and writes any
 * non-null reply back. Afterwards it closes the streams and socket, decrements the dispatcher's
 * shared concurrency counter, and ends the process if a shutdown has been requested.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.server.pool.Job;
import com.televigation.log.TVCategory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class HttpJob implements Job
{
    private static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.server.socket.HttpJob");
    
    /**
     * Static flag shared by all jobs; once it is true, the next job to complete normally calls
     * System.exit.
     */
    public static boolean isShutdownRequest = false;
    private Socket s = null;
    private SocketHandler handler;
    
    public HttpJob(Socket s, SocketHandler handler) {
        this.s = s;
        this.handler = handler;
    }

    public void doIt(int handlerID) throws Exception
    {
        InputStream is = null;
        OutputStream os = null;
        
        try
        {
            is = s.getInputStream();
            os = s.getOutputStream();

            DataCarrier data = NetworkWrapper.readHttp(is);
            
            // Returning here still runs the finally block, but skips the shutdown check below.
            if(data == null)
            {
                return;
            }
            
            byte[] buff = data.data;
            

            // An empty or missing body gets no reply at all.
            if(buff != null && buff.length > 0) {
                TxNode node    = TxNode.fromByteArray(buff, 0);
                TxNode respNode = handler.handle(node);
                if ( respNode != null ){
                    byte[] bt = NetworkWrapper.toByteArray(respNode);
                    NetworkWrapper.writeHttp(os, new DataCarrier(bt));
                }
            }
        }
        catch (Exception e)
        {
        	logger.fatal("doIt:"+e.getMessage(), e);
        }
        finally
        {
            // Each close has its own try, so a failure on one still lets the others and the
            // counter decrement run.
            try
            {
                if(is != null)
                {
                    is.close();
                }
            }
            catch(Exception ex){};
            try
            {
                if(os != null)
                {
                    os.close();
                }
            }
            catch(Exception ex){};
            try
            {
                if(s != null)
                {
                    s.close();
                }
            }
            catch(Exception ex){};
            
            synchronized(ActionDispatcherImpl.class)
            {
                ActionDispatcherImpl.lConcurantCounter--;
            }
        }
        
        if(isShutdownRequest)
        {
        	logger.debug("HttpleJob - System.exit(0)");
            System.exit(0);
        }
    }    
}
