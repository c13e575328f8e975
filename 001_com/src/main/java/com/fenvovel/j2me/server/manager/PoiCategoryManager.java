/*
 * Declares an empty placeholder class with no members or behaviour.
 */
package com.fenvovel.j2me.server.manager;

public class PoiCategoryManager
{
	
}
