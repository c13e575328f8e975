/*
 * Decides whether a request passes an IP whitelist. A static initializer reads the comma-separated
 * WHITE_IP_LIST property from /server.cfg on the classpath into a set and records the local host
 * name. isInWhiteList then accepts requests addressed to this host, IPs listed exactly, and IPs
 * whose last octet is covered by an "a.b.c.*" entry.
 */
package com.fenvovel.j2me.server.util;

import com.televigation.log.TVCategory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

public class IpWhiteList {
	private static String WHITE_IP_LIST_STRING = "";

	private static HashSet WHITE_IP_LIST = new HashSet();

	private static String LOCAL_HOST = "";

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.server.util.IpWhiteList");

	static {
		InputStream is = IpWhiteList.class.getResourceAsStream("/server.cfg");
		Properties properties = new Properties();
		try {
			LOCAL_HOST = InetAddress.getLocalHost().getHostName();
			properties.load(is);
			WHITE_IP_LIST_STRING = properties.getProperty("WHITE_IP_LIST");
			StringTokenizer token = new StringTokenizer(WHITE_IP_LIST_STRING, ",");
			while (token.hasMoreTokens()) {
				String IP = token.nextToken();
				WHITE_IP_LIST.add(IP);
			}
			logger.debug("WHITE_IP_LIST >>" + WHITE_IP_LIST);
			logger.debug("LOCAL_HOST >>" + LOCAL_HOST);
		} catch (IOException e) {
			logger.error(e,e);
		}
		finally{
			try {
				is.close();
			} catch (IOException e) {
				logger.error(e,e);
			}
		}

	}

	public static boolean isInWhiteList(String ip, String serverHost) {
		logger.debug("serverHost:"+serverHost+", localHost:"+LOCAL_HOST+".");
		if (isLocalHostName(serverHost)){
			return true;
		}
		if (WHITE_IP_LIST.contains(ip)) {
			return true;
		}
		StringTokenizer token = new StringTokenizer(ip, ".");
		String ipSegment = "";
		logger.debug("number of IP parts >>" + token.countTokens());
		if (token.countTokens() != 4) {
			return false;
		}
			String part1 = token.nextToken();
			String part2 = token.nextToken();
			String part3 = token.nextToken();
			ipSegment = part1 + "." + part2 + "." + part3 + "." + "*";
			logger.debug("IpSegment >>" + ipSegment);
			if (WHITE_IP_LIST.contains(ipSegment)) {
				return true;
			}
		return false;
	}

	private static boolean isLocalHostName(String serverHost) {
		if (serverHost == null || serverHost.length() == 0 || LOCAL_HOST == null || LOCAL_HOST.length() == 0) {
			return false;
		}
		String host = serverHost.toLowerCase();
		String local = LOCAL_HOST.toLowerCase();
		// Comparison ignores case. With local name "web1", the hosts "WEB1", "web1.corp" and
		// "web1:8080" all match; the host "web1" also matches when the local name is "web1.corp".
		return host.equals(local) || host.startsWith(local + ".") || host.startsWith(local + ":")
				|| local.startsWith(host + ".");
	}
}
