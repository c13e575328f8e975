package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

/**
 * Writes POI ad usage events to the transaction log. The shared default instance is returned by
 * getInstance unless the user or device calls for LogYPCManager.
 */
public class LogPOIAdUsageManager
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.LogPOIAdUsageManager");

    public final static String LOG_TYPE_POI_IMPRESSION = "700";

    public final static String LOG_TYPE_POI_CLICK = "701";

    public final static String LOG_TYPE_POI_MAPVIEW = "702";

    public final static String LOG_TYPE_POI_DRIVETO = "703";

    public final static String LOG_TYPE_POI_CALL = "704";

    public final static String LOG_TYPE_POI_AD_DISPLAY = "705";
    
    private static LogPOIAdUsageManager manager = new LogPOIAdUsageManager();

    /*
     * returns proper instance: the LogYPCManager instance for YPC users
     * or devices using YPC MIS logs, otherwise the default instance
     */
    public static LogPOIAdUsageManager getInstance(UserInfoWrapper wrapper)
    {
        if (wrapper == null)
        {
            return manager;
        }
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        // The YPC path is taken when the user is a YPC navigation user or the device sets
        // KEY_USE_YPC_MIS_LOGS. A missing flag counts as false.
        if(wrapper.isYPCNav() || device.getBoolean(DeviceProperties.KEY_USE_YPC_MIS_LOGS, false))
        {
            return LogYPCManager.getInstance();
        } else 
        {
            return manager;
        }
    }
    
    /*
     * logs poi ad usage logs
     * 
     * @param request
     * @param context
     */
    public void logUsage(TxNode request, SocketContext context)
    {
        // Each message in the request is one log string. A single string can produce several
        // transaction entries.
        int logSize = request.msgsSize();
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        for (int i = 0; i < logSize; i++)
        {
            String log = request.msgAt(i);
            if (logger.isDebugEnabled())
            {
                logger.debug("AdUsage: " + log);
            }
            logPOIAdUsage(log, wrapper, tc);
        }
    }
    
    /*
     * logs poi ad usage log, writing one transaction log entry
     * per entry that has at least four fields
     * 
     * @param String log
     * @param UserInfoWrapper wrapper
     * @param TnContext tc
     */
    protected void logPOIAdUsage(String log, UserInfoWrapper wrapper, TnContext tc)
    {
        // The first '|' field is passed to every TransactionLogger as it stands. Each later field
        // is one entry of comma-separated values. E.g. "X|a,b,c,100#200|d,e" writes one entry; the
        // second has only two values and is dropped.
        String[] logs = log.split("\\|");
        for (int i = 1; i < logs.length; i++)
        {
            String[] subLogs = logs[i].split("\\,");
            // Entries with fewer than four values are skipped without any log.
            if (subLogs.length < 4)
                continue;
            // A new logger per entry, so each entry is written as its own record.
            TransactionLogger tnlogger = new TransactionLogger("CServer5x", 414, logs[0]);
            tnlogger.addSharedFields(null,"600",wrapper.getMin(),null,
                                      wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            /*
               fields 0-2 are passed on as they are, field 3 holds '#'-separated
               timestamps, fields 4-6 (optional) are uid, page name and page index
            */
            String[] timeStamps = subLogs[3].trim().split("#");
            // size is the timestamp count, e.g. "100#200" gives "2". A field of only "#" splits to
            // nothing, giving size "0" and an empty first timestamp.
            String size = String.valueOf(timeStamps.length);
            String timeStamp0 = "";
            if(timeStamps.length >0 )
            {
                timeStamp0 = timeStamps[0].trim();
            }
            String uid = null;
            String pageName = null;
            String pageIndex = null;
            // Five or six values leave uid, page name and page index all null. They are taken only
            // together.
            if(subLogs.length>=7)
            {
                uid = subLogs[4];
                pageName = subLogs[5];
                pageIndex = subLogs[6];
            }
            tnlogger.addFieldsPOIAdUsage(subLogs[0].trim(), subLogs[1].trim(), subLogs[2].trim(), timeStamp0, size, uid, pageName, pageIndex);
            // The entry must be marked completed before it is written.
            tnlogger.addLogCompleted();
            tnlogger.logWrite();
        }
    }
}
