/*
 * Reads the throttling rules once, when the class is first loaded, from the classpath resource
 * throttling.properties. It keeps a global on/off flag and a list of Service entries, each giving
 * a name, a maximum number of online calls and the service types it covers. Lines starting with #
 * and blank lines are skipped. The first bad line ends parsing; the entries read before it stay in
 * the list. The two static getters expose the result.
 */
package com.fenvovel.j2me.server.throttling;

import com.televigation.log.TVCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ThrottlingConfiguration {
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ThrottlingConfiguration.class);
	
	private static String configFile = "throttling.properties";
	
	/**
	 * Holds Service entries in file order. getServiceList returns this same list, not a copy.
	 */
	private static List serviceList = new ArrayList();

	/**
	 * Stays false unless an "enable" line is read, including when the file fails to load.
	 */
	private static boolean isEnabled = false;
	
	static{
		BufferedReader br = null;
		try{		
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			InputStream stream = cl.getResourceAsStream(configFile);
			br = new BufferedReader(new InputStreamReader(stream));
			String str = "";
			while ((str = br.readLine()) != null) {
				str = str.trim();
				// Trimming first lets indented comments and lines of only spaces be skipped as
				// well.
				if (str.startsWith("#") || str.length() <= 0) {
					continue;
				}

				Service service = new Service();
				// A line with no '=' or with more than one '=' fails here and ends parsing. For
				// example, "1,5,6,300,301,303=Billing, 50" gives the key "1,5,6,300,301,303" and
				// the value "Billing, 50".
				String[] stringInfo = str.trim().split("=");
				if (stringInfo.length != 2) {
					throw new Exception(
							"The service should be like this: 1,5,6,300,301,303=Billing, 50");
				}

				/**
				 * Parse the enable item
				 */
				if (stringInfo[0].trim().equalsIgnoreCase("enable")) {
					// Case-insensitive: "TRUE" turns throttling on, and any other text turns it
					// off.
					isEnabled = stringInfo[1].trim().equalsIgnoreCase("true") ? true
							: false;
					continue;
				}

				// "Billing, 50" splits into the name "Billing" and the limit 50. A non-numeric
				// limit throws NumberFormatException, which the catch below also handles.
				String[] serviceInfo = stringInfo[1].split(",");
				if (serviceInfo.length != 2) {
					throw new Exception(
							"The service info should be consist of service name and max online number!");
				}

				service.setName(serviceInfo[0].trim());
				service.setMaxAllowedOnlineNumber(Integer
						.parseInt(serviceInfo[1].trim()));

				// The key "1,5,6,300,301,303" becomes six trimmed type strings.
				String[] serviceStrings = stringInfo[0].split(",");
				String[] serviceTypes = new String[serviceStrings.length];
				for (int i = 0; i < serviceStrings.length; i++) {
					serviceTypes[i] = serviceStrings[i].trim();
				}
				service.setServiceTypes(serviceTypes);

				serviceList.add(service);
			}			
		}catch(Exception e){
			logger.fatal("Parse the service configuration file error!");
		}finally{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		
		logger.info("isEnabled: " + isEnabled);
	}
	
	public static List getServiceList() {
		return serviceList;
	}

	public static boolean isEnabled() {
		return isEnabled;
	}
}
