/*
 * Defines the contract every action meets: an integer action type with a getter and setter, and an
 * execute call that fills a response TxNode from a request TxNode within a socket context. It also
 * holds shared tables that group action ids into categories.
 */
package com.fenvovel.j2me.server.infrastructure;

import com.fenvovel.j2me.datatypes.TxNode;

/**
 * <p/>
 * This interface represents the top abstraction of all Action object. Therefore
 * any Action need implement this interface.
 *
 */
public interface Action {
    /**
     * Action ids of Business Logic
     */
    public static final int ACT_CLIENT_LOG = -300;
    public static final int NEGLECTFUL_ACTION[] = {
            51,
            253,
            ACT_CLIENT_LOG,
    };
    /**
     * Id lists may overlap; for example, id 1 is in both this list and BILLING_RELATED_ACTION.
     */
    public static final int LOCAL_PROCESS_ACTION[] = {
            1,
            60,
            6,
    };
    public static final int BILLING_RELATED_ACTION[] = {
            301,
            303,
            414,
            1,
            300,
            211,
            209,
            510
    };
    public static final int NAVSTAR_RELATED_ACTION[] = {31,
            32,
            33,
            133,
            34,
            35,
            38,
            55,
            134,
            200,
            201,
            202,
            203,
            204,
            205,
            206,
            207,
            208,
            421
    };
    /**
     * Shares many ids with NAVSTAR_RELATED_ACTION (31–35, 38, 133, 200–208), so finding an id in
     * one list does not rule out the other.
     */
    public static final int DISPATCH2CN_PROCESS_ACTION[] = {
            13,
            15,
            26,
            27,
            407,
            406,
            408,
            409,
            410,
            123,
            22,
            322,
            199,
            197,
            34,
            33,
            133,
            32,
            31,
            35,
            38,
            202,
            201,
            200,
            204,
            205,
            206,
            203,
            207,
            208
    };

    public int getActionType();

    public void setActionType(int action);

    /**
     * Declared to throw Exception, though AbstractAction's implementation catches every Throwable
     * and writes an error result into the response instead.
     */
    public void execute(TxNode request, TxNode response, SocketContext context) throws Exception;

}
