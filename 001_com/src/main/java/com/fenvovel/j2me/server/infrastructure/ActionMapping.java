/*
 * Looks up an Action, or its description, by integer action type.
 */
package com.fenvovel.j2me.server.infrastructure;

public interface ActionMapping
{
	public Action findAction(int type);
	
	public String findActionDesc(int type);
}
