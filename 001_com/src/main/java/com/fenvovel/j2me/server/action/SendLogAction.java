/*
 * Stores a file sent by the client in a local directory and replies with a status node. doExecute
 * reads a type, a file name and text content from the request messages. "binary" writes the
 * request's binary data, "new" writes the text over any existing file, and any other type appends
 * the text. The reply carries two header values, then either 64 with "success" or 69 if an
 * IOException occurs while opening or writing. The finally block closes whichever stream was
 * opened.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.televigation.log.TVCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class SendLogAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.SendLogAction");

    /**
     *  receive request with file content from client and write to file.
     */
    public void doExecute(TxNode request, TxNode response, SocketContext sc)
    {
    	String type = request.msgAt(0);
        String fileName = request.msgAt(1);
	    String content = request.msgAt(2);
	    
	    if (logger.isDebugEnabled()) 
	    {
	        logger.debug("send log:" + content);
	    }
	    
	    FileWriter writer = null;
	    FileOutputStream fileOut = null;
        try
        {
        	// The directory name is relative, so files land under the server's working directory.
        	// mkdirs creates it on first use, and its result is ignored when it already exists.
        	String dirname = "unknown";

        	File f = new File(dirname);
        	f.mkdirs();
        	// keep only the last path element so the file stays inside the log directory
        	String safeName = fileName == null ? null : new File(fileName).getName();
        	// For example, a file name "../x/client.log" becomes "unknown/client.log".
        	String strFile = dirname + "/" + safeName;

        	logger.debug("creating file - strFile: " + strFile);
        	// The binary check ignores case, but "new" below is matched exactly, so "NEW" falls
        	// through to appending.
        	if (type.equalsIgnoreCase("binary"))
        	{
        		byte[] datas = request.getBinData();
        		logger.debug("client wants to save binary data:" + datas);
        		// FileOutputStream without an append flag truncates, so a binary upload always
        		// replaces the file.
        		fileOut = new FileOutputStream(strFile);
        		fileOut.write(datas);
        		fileOut.flush();   
        	}
        	else
        	{
        		if (type.equals("new"))
        		{
        			writer = new FileWriter(strFile);
    	    		logger.debug("file created");
    	    		writer.write(content);
        		}
        		else
        		{
    	    		// The true flag opens the file in append mode, and FileWriter creates it if it
    	    		// does not exist yet.
    	    		writer = new FileWriter(strFile, true);
    	    		logger.debug("file found");
    	    		writer.write(content);
        		}
        	}
	    	// The success node is built only after the write returns, so a failed write never
	    	// reports success.
	    	TxNode respNode = new TxNode();
	
	        respNode.addValue(0L);
	        respNode.addValue(102L);
	        respNode.addValue(64L);
	    	respNode.addMsg("success");
	    	response.addChild(respNode);
	    }
	    catch (IOException e)
	    {
	        logger.error("Exception while writing log file: ", e);
	        TxNode respNode = new TxNode();
	          
	        respNode.addValue(0L);
	        respNode.addValue(102L);
	        respNode.addValue(69L);
	        response.addChild(respNode);
	    }
	    finally 
	    {
	        // Each stream is closed in its own try, so a failure closing one is only logged and
	        // does not stop the other from closing.
	        if (writer != null ) 
	        {
	            try 
	            {
	                writer.close();
	            }
	            catch (IOException e)
	            {
	                logger.error("Exception while closing log file: ", e);
	            } 
	        }
	        if (fileOut != null) 
	        {
	            try 
	            {
	            	fileOut.close();
	            }
	            catch (IOException e)
	            {
	                logger.error("Exception while closing log file: ", e);
	            } 
	        }
	    }
    }
}
