/*
 * Holds numeric error and service codes and builds two text error codes for a failed action, each
 * joining a fixed prefix, the action number and the backend code stored on the socket context.
 */
package com.fenvovel.j2me.server;

import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;

public class ErrorCode {
    private static final String THROWABLE_PREFIX = "CT";

    private static final String SERVER_EXCEPTION_PREFIX = "CS";

    /**
     * Service prefixes take the values 1 to 6 in order, while the other int constants are single
     * codes that share no prefix rule here.
     */
    public static final int NAVIGATION_SERVICE_EXCEPTION_PREFIX = 1;
    
    public static final int POI_SERVICE_EXCEPTION_PREFIX = 2;
    
    public static final int TRAFFIC_SERVICE_EXCEPTION_PREFIX = 3;
    
    public static final int ACE_SERVICE_EXCEPTION_PREFIX = 4;
    
    public static final int MAP_SERVICE_EXCEPTION_PREFIX = 5;
    
    public static final int BILLING_SERVICE_EXCEPTION_PREFIX = 6;
    
    public static final int TX_NODE_EXCEPTION = 8002;
    
    public static final int UNKOWN_ACTION_NODE_EXCEPTION = 8000;    

    
    public static final int BILLINGSERVER_CONNECT_ERROR = 101;
    
    public static final int BILLINGSERVER_EXCEPTION = 102;
    
    public static final int BILLINGSERVICE_XML_PARSE_ERROR = 103;

    public static final int BILLINGSERVICE_GENERIC_ERROR = 104;

    public static final int POI = 400;
    
    public static final int ADDRESS_VALIDATION = 500;
    
    public static final int AIRPORT_VALIDATION = 510;
    
    public static final int POIBRANDNAME_VALIDATION = 511;
    
    public static final int MAP_MANAGER_TO_TXNODE_ERROR = 708;
    
    public static final int MAP_PROXY_ERROR = 731;
    
    public static final int ALERT_SERVICE_ERROR = 800;
    
    public static final int DB_MESSAGE_CONSUMER_ERROR = 3002;
    
    public static final int DB_BILLING_MANAGER_FETCH_USERPRODUCT_ERROR = 3003;
    
    
    public static final int DB_MESSAGE_MANAGER_MARK_READ_ERROR = 3004;
    public static final int DB_PREF_MANAGER_STORE_PREF_ERROR = 3005;
    
    public static final int THROTTLING_ERROR = 1000;
    
    public static final int BILLING_ERROR = 2000;
    
    /**
     * Builds "CT" + action + "|" + backend code; for example action 23 with backend code "E1"
     * gives "CT23|E1". The context must be non-null because its backend code is read.
     */
    public static final String getThrowableErrorCode(int nAction, SocketContext context) {
        StringBuffer strBuff = new StringBuffer(THROWABLE_PREFIX);
        
        strBuff.append(nAction).append("|");
        strBuff.append(context.getBackendErrCode());
        
        return strBuff.toString();
    }
    
    public static final String getServerErrorCode(int nAction, SocketContext context, ServerException se) {
        StringBuffer strBuff = new StringBuffer(SERVER_EXCEPTION_PREFIX);
        // No separator sits between the exception code and the backend code, so action 133, code
        // 8002 and backend code "7" give "CS133|80027"; a caller splitting the string can only
        // rely on the single "|".
        strBuff.append(nAction).append("|").append(se.getCode()).append(context.getBackendErrCode());
        return strBuff.toString();
    }
}
