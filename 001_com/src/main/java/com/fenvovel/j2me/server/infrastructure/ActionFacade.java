/*
 * Holds one action mapping and one dispatcher for the whole process, and hands these shared
 * instances to callers through the static getters.
 */
package com.fenvovel.j2me.server.infrastructure;

import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.infrastructure.impl.SingletonXmlActionMapping;

public class ActionFacade
{

	private static final ActionMapping actionMapping;
	private static final ActionDispatcher actionDispatcher;

	/**
	 * Runs once when the class is initialized, so every caller gets the same two objects.
	 */
	static
	{
		actionMapping = new SingletonXmlActionMapping();
		actionDispatcher = new ActionDispatcherImpl();
	}

	public static ActionMapping getActionMapping()
	{
		return actionMapping;
	}


	public static ActionDispatcher getActionDispatcher()
	{
		return actionDispatcher;
	}

}
