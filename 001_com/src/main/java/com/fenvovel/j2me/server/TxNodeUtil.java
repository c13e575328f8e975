/*
 * Helpers for transaction nodes: wrapping a route's conversion so any failure surfaces as
 * TxNodeException, and removing every child of a node.
 */
package com.fenvovel.j2me.server;

import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.exception.TxNodeException;

public class TxNodeUtil
{
  /***
   * Converting object to transaction Node
   */
  public static TxNode toTxNode(Route route)
    throws TxNodeException
  {
    try
    {
      return route.toTxNode();
    }
    catch (Exception e)
    {
      throw new TxNodeException(e);
    }
  }
  
  /**
   * Removes all children of the node.
   */
  public static void clearChildren(TxNode node){
	  if(node == null) {
	      return;
	  }
	  int size = node.childrenSize();
	  // Removing from the last index down keeps each remaining index valid as the child count
	  // shrinks.
	  for(int i=size-1; i>=0; i--){
		  node.removeChildAt(i);
	  }
	 
  }
}
