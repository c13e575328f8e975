/*
 * Turns a client usage-log string into transaction log writes. `logPOIAdUsage` splits the string
 * on '|' and takes the first element as the log type id, which applies to every later element.
 * Each later element is handled only when that type appears in `enableType`. For each such element
 * it builds a `TransactionLogger` with shared fields from the user wrapper and context. It then
 * sends the element to one of three comma-field parsers by type, marks the log complete and writes
 * it in a finally block. The instance returned by `getInstance` is created once when the class
 * loads.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cserver.common.resource.ResourceUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class LogYPCManager extends LogPOIAdUsageManager {

	public final static String LOG_TYPE_MAP_ALL = "29";

	public final static String LOG_TYPE_SHARE = "30";

	public final static String LOG_TYPE_MAP_ADDRESS = "31";

	public final static String LOG_TYPE_SEARCH_NEARBY_POI = "204";

	public final static String LOG_TYPE_SEARCH_NEARBY_ADDRESS = "205";

	private static LogYPCManager manager = new LogYPCManager();

	public LogYPCManager() {

	}

	public static LogYPCManager getInstance() {
		return manager;
	}

	@Override
	protected void logPOIAdUsage(String log, UserInfoWrapper wrapper,
			TnContext tc) {
		// For example "29|a|b" gives ["29","a","b"], and both "a" and "b" are logged as type 29,
		// each in its own transaction. If the split yields only the type, the loop body never
		// runs.
		String[] logs = ResourceUtil.split(log, "|");
		//logs[0] is the log type id
		for (int i = 1; i < logs.length; i++) {
			String logTypeID = logs[0];
			if (logger.isDebugEnabled())
				logger.debug("YPC Usage logs: " + logs[i]);
			// `logTypeFilter` returns true for ids missing from `enableType`, so those records are
			// skipped without creating a logger.
			if (!logTypeFilter(logTypeID)) {
				TransactionLogger tnlogger = new TransactionLogger(
						"CServer5x", 414, logTypeID);
				try {
					tnlogger.addSharedFields(null, null, wrapper.getMin(),
							null, wrapper.getCarrier(), wrapper.getVersion(),
							wrapper.getMandatoryNodes().getPrefsInfo(), tc);
					// POI and map types go to `logPOIUsage`, the nearby-search types to
					// `logSearchNearby`, and 703 and 12 to `logNavigator`. Any other enabled type
					// gets only the shared fields.
					if (logTypeID.equals("700")
							|| logTypeID.equals("701")
							|| logTypeID.equals("702")
							|| logTypeID.equals(LOG_TYPE_MAP_ADDRESS)
							|| logTypeID.equals(LOG_TYPE_MAP_ALL)
							|| logTypeID.equals(LOG_TYPE_SHARE))
						logPOIUsage(logTypeID, logs[i], tnlogger);
					else if (logTypeID.equals(LOG_TYPE_SEARCH_NEARBY_POI)
							|| logTypeID
									.equals(LOG_TYPE_SEARCH_NEARBY_ADDRESS))
						logSearchNearby(logs[i], tnlogger);

					else if (logTypeID.equals("703")
							|| logTypeID.equals("12")) {
						logNavigator(logs[i], tnlogger);
					}
					tnlogger.addLogCompleted();
				} catch (Exception ex) {
					logger.fatal("LogYPCManager fatal: " + ex.getMessage(), ex);
				} finally {
					// Runs whether parsing succeeded or failed, so each enabled record leads to
					// one write call.
					tnlogger.logWrite();
				}
			}
		}
	}

	/**
	 * Whitelist read by `logTypeFilter` on every record. It is public, static and mutable, so
	 * changing its elements changes which types are logged.
	 */
	public static String[] enableType = { LogYPCManager.LOG_TYPE_MAP_ALL,
			LogYPCManager.LOG_TYPE_SHARE, LogYPCManager.LOG_TYPE_MAP_ADDRESS,
			LogYPCManager.LOG_TYPE_SEARCH_NEARBY_POI,
			"700", "701",
			"12", "702",
			"703" };

	/**
	 * Inverted sense: false means the id is enabled and should be logged, true means skip it.
	 */
	private boolean logTypeFilter(String id) {
		for (int i = 0; i < enableType.length; i++) {
			if (enableType[i].equals(id)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Expects at least 8 comma fields: id, source, is_poi, is_ad, priority shading, red listing,
	 * top tier, and a '#'-separated timestamp list. For example "p,s,1,0,0,0,0,t1#t2#t3" sends
	 * timeStamp0 "t1" and size "3".
	 */
	private void logPOIUsage(String logTypeID, String log,
			TransactionLogger logger) {
		String[] logs = ResourceUtil.split(log, ",");
		String id = logs[0];
		String source = logs[1];
		String isPOI = logs[2];// is_poi
		String isAd = logs[3];
		String isPriorityShading = logs[4];
		String isRedListing = logs[5];
		String isTopTier = logs[6];
		// The log_date is the first one:
		String timeStamp = logs[7];
		String[] timeStamps = ResourceUtil.split(timeStamp, "#");
		String size = String.valueOf(timeStamps.length);
		String timeStamp0 = "";
		if (timeStamps.length > 0) {
			timeStamp0 = timeStamps[0];
		}
		// Map-address records put the id in the first id argument of `addFieldsYPCPOIUsage`; all
		// other POI types put it in the second.
		if (logTypeID.equals(LOG_TYPE_MAP_ADDRESS))
			logger.addFieldsYPCPOIUsage(id, null, source, timeStamp0, size,
					isPOI, isAd, isPriorityShading, isRedListing, isTopTier);
		else
			logger.addFieldsYPCPOIUsage(null, id, source, timeStamp0, size,
					isPOI, isAd, isPriorityShading, isRedListing, isTopTier);
	}

	/**
	 * Same layout as `logPOIUsage`, except that the keyword at index 3 shifts the ad flags and the
	 * timestamp list up by one. Records therefore need at least 9 fields.
	 */
	private void logSearchNearby(String log, TransactionLogger logger) {
		String[] logs = ResourceUtil.split(log, ",");
		String id = logs[0];
		String source = logs[1];
		String isPOI = logs[2];// is_poi
		String keyword = logs[3];
		String isAd = logs[4];
		String isPriorityShading = logs[5];
		String isRedListing = logs[6];
		String isTopTier = logs[7];
		// The log_date is the first one:
		String timeStamp = logs[8];
		String[] timeStamps = ResourceUtil.split(timeStamp, "#");
		String size = String.valueOf(timeStamps.length);

		String timeStamp0 = "";
		if (timeStamps.length > 0) {
			timeStamp0 = timeStamps[0];
		}
		logger.addFieldsYPCSearchNearby(keyword, id, source, timeStamp0, size,
				isPOI, isAd, isPriorityShading, isRedListing, isTopTier);
	}

	private void logNavigator(String log, TransactionLogger logger) {

		String[] logs = ResourceUtil.split(log, "%");
		// The record must be exactly "origin%destination". Any other count of '%'-separated parts
		// adds no location fields, but the caller still completes and writes the log.
		if (logs.length != 2) {
			return;
		}
		String origAddr;
		String source;
		String isPOI;// is_poi
		String destIsPOI;
		String isAd;
		String isPriorityShading;
		String isRedListing;
		String isTopTier;
		String destAddr;
		String timeStamp;
		String[] original = ResourceUtil.split(logs[0], ",");

		origAddr = original[0];
		source = original[1];
		isPOI = original[2];
		isAd = original[3];// is_ad,
		isPriorityShading = original[4];// is_priorityshading,
		isRedListing = original[5];// is_redlisting,
		isTopTier = original[6];// is_toptier
		timeStamp = original[7];

		// Joins the origin's four ad flags with spaces, for example "1 0 0 1".
		String origFlags = isAd + " " + isPriorityShading + " " + isRedListing
				+ " " + isTopTier;

		String[] destination = ResourceUtil.split(logs[1], ",");
		destAddr = destination[0];
		source = destination[1];
		destIsPOI = destination[2];// is_poi,
		isAd = destination[3];// is_ad,
		isPriorityShading = destination[4];// is_priorityshading,
		isRedListing = destination[5];// is_redlisting,
		isTopTier = destination[6];// is_toptier,
		timeStamp = destination[7];

		String destFlags = isAd + " " + isPriorityShading + " " + isRedListing
				+ " " + isTopTier;
		String[] origAddrDetail = ResourceUtil.split(origAddr, "#");
		String[] destAddrDetail = ResourceUtil.split(destAddr, "#");
		// PayLoad for OriginalAddress:
		String origCity = null;
		String origState = null;
		String destCity = null;
		String destState = null;

		// The city and state are filled only when the first '#' part is "0" and there are at least
		// 4 parts. For example "0#San#Jose#CA" gives city "San Jose" and state "CA"; otherwise
		// both stay null.
		if (origAddrDetail[0].equals("0") && origAddrDetail.length >= 4) {
			origCity = origAddrDetail[1] + " " + origAddrDetail[2];
			origState = origAddrDetail[3];
		}
		// PayLoad for DestinationAddress:

		if (destAddrDetail[0].equals("0") && destAddrDetail.length >= 4) {
			destCity = destAddrDetail[1] + " " + destAddrDetail[2];
			destState = destAddrDetail[3];
		}
		// `isPOI` comes from the origin half and `destIsPOI` from the destination half, while the
		// flag strings are passed per side.
		logger.addLocationFields(origCity, origState, destCity, destState,
				null, null, null, isPOI, destIsPOI, origFlags, destFlags);
	}

}
