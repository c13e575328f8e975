/*
 * Contract for a named node with a long id whose children come back as an untyped Vector.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public interface TreeNode {
  public String getName();  
  public long getId();
  public Vector getChildren();
}
