/*
 * Formats request-trace lines and exception stack traces for log4j categories. hotspotDebug writes
 * one tab-separated line per call to the "tracer.web" category, and stack2string renders a
 * throwable as text for hotspotLogExpection.
 */
package com.fenvovel.j2me.server.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Category;


public class LogUtil {



	protected static Category webTracer = Category.getInstance("tracer.web");
	public static final String TYPE_GET = "GET";
	public static final String TYPE_POST = "POST";
	public static final int STATUS_START = 1;
	public static final int STATUS_EXCP = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_ACTION = 4;

	public static void hotspotDebug(long lCurTransactionId, String action,
			int status, long hsStartTime, long lConcurantCounter,
			String remoteAddr, String additionalData) {
		if (webTracer.isDebugEnabled()) {
			Runtime runtime = Runtime.getRuntime();
			// A start time later than now gives a negative duration, which is logged as "_".
			long durationTime = (System.currentTimeMillis() - hsStartTime);
			String duration;
			if(durationTime<0){
				duration = "_";
			}else{duration = durationTime+"";}
			// Calls with action "-300" are not logged. The fields are: id, POST, duration, free
			// memory divided by 1000, status label, action, start time, counter, address and extra
			// data. Statuses 1, 2 and 4 print START, EXCP and ACTION; any other value, such as 3
			// or 9, prints DONE.
			if (!String.valueOf(-300).equalsIgnoreCase(action)) {
				webTracer.debug(lCurTransactionId
						+ "\t"
						+ TYPE_POST
						+ "\t"
						+ duration
						+ "\t"
						+ (runtime.freeMemory() / 1000)
						+ "\t"
						+ (status == STATUS_START ? "START\t" : status == STATUS_EXCP ? "EXCP\t"
								: status == STATUS_ACTION ? "ACTION\t"
										: "DONE\t") + (action == null ? "_"
						: action) + "\t" + hsStartTime + "\t"
						+ lConcurantCounter + "\t" + remoteAddr + "\t"
						+ (additionalData == null ? "" : additionalData));
			}
		}
	}

	public static void hotspotLogExpection(Category expTracer, Throwable e) {
		expTracer.debug(stack2string(e));
	}

	public static String stack2string(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// The trace is framed by "------" lines with CRLF line endings.
			return "------\r\n" + sw.toString() + "------\r\n";
		} catch (Exception e2) {
			return "bad stack2string";
		}
	}
}
