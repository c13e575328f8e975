// Stand-in for the new API's turn types (the same numbers as the old API's).
package com.fenvovel.navstar.proxy.facade;

import com.televigation.navstar.datatypes.RtTurnType;

public class NavRoadTurn {
    public static final NavRoadTurn L2L_CONTINUE = new NavRoadTurn(RtTurnType.L2L_CONTINUE.intVal());
    public static final NavRoadTurn L2L_U_TURN = new NavRoadTurn(RtTurnType.L2L_U_TURN.intVal());
    public static final NavRoadTurn H2H_MERGE_AHEAD = new NavRoadTurn(RtTurnType.H2H_MERGE_AHEAD.intVal());
    public static final NavRoadTurn ROUNDABOUT_ENTER = new NavRoadTurn(RtTurnType.ROUNDABOUT_ENTER.intVal());
    public static final NavRoadTurn ROUNDABOUT_EXIT = new NavRoadTurn(RtTurnType.ROUNDABOUT_EXIT.intVal());

    private final int id;

    public NavRoadTurn(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
