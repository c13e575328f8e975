/*
 * Builds resource-name suffixes from a user's carrier, platform, version and device. Each part
 * gets a leading underscore, and its dots become underscores. The constructor computes the full
 * suffix once and getPropertiesCfg returns it. The static helpers build shorter suffixes from the
 * raw version, without trimming the tag.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.televigation.log.TVCategory;

public class ClientLocale
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ClientLocale.class.getName());
	public ClientLocale(UserInfoWrapper info)
	{
		userInfo = info;
		initResource();
	}
	/**
	 * With null info, resource stays null, so getPropertiesCfg later throws.
	 */
	private void initResource()
	{
		if (userInfo == null)
			return;
		String version = userInfo.getVersion();		
		try
		{
			// Cuts the version at ".d" or ".t". For example, carrier "abc", platform "p1", version
			// "5.1.02.d3" and device "x.y" give "_abc_p1_5_1_02_x_y".
			if(version.indexOf(".d") > 0)
			{
				version = version.substring(0, version.indexOf(".d"));
			}
			if(version.indexOf(".t") > 0)
			{
				version = version.substring(0, version.indexOf(".t"));
			}
		}
		catch (Exception ex)
		{
		  logger.fatal("[" + userInfo.getMin() + "] ClientLocale::initReousce - failed to parser DEMO VERSION tag");
		  version = "5.0.01";
		}
		StringBuffer sb = new StringBuffer();
		sb.append('_');
		sb.append(swapString(userInfo.getCarrier()));
		sb.append('_');
		sb.append(swapString(userInfo.getPlatform()));
		sb.append('_');
		sb.append(swapString(version));
		sb.append('_');
		sb.append(swapString(userInfo.getDevice()));		
		resource = sb.toString();
	}

	public static String getCarrierAndPlatformResource(UserInfoWrapper userInfo)
	{
		StringBuffer sb = new StringBuffer();
		sb.append('_');
		sb.append(swapString(userInfo.getCarrier()));
		sb.append('_');
		sb.append(swapString(userInfo.getPlatform()));
		sb.append('_');
		sb.append(swapString(userInfo.getVersion()));
		return sb.toString();
		
	}
	
	public static String getPlatformResource(UserInfoWrapper userInfo)
	{
		StringBuffer sb = new StringBuffer();
		sb.append('_');
		sb.append(swapString(userInfo.getPlatform()));
		sb.append('_');
		sb.append(swapString(userInfo.getVersion()));
		return sb.toString();
	}

	/**
	 * A null part throws NullPointerException from replace, which aborts building the suffix.
	 */
	private static String swapString(String orig)
	{
		return orig.replace('.', '_');
	}

	public String getPropertiesCfg()
	{
		if (resource == null)
		{
			throw new NullPointerException();
		}
		return resource;
	}

	private String resource;
	private UserInfoWrapper userInfo;
}
