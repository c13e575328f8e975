/*
 * Holds a version string paired with a business category tree.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.datatypes.BizCategory;

public class CategoryTreeDetail {
	public String version;
	public BizCategory categoryTree;
}
