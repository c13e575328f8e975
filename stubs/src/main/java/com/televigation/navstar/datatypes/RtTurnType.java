// Stand-in for the routing server's turn types; the numbers go to the phone as segment turn types.
package com.televigation.navstar.datatypes;

import com.fenvovel.stubs.RoutePlanner;

public class RtTurnType {
    public static final RtTurnType L2L_CONTINUE = new RtTurnType(RoutePlanner.TURN_CONTINUE);
    public static final RtTurnType L2L_RIGHT = new RtTurnType(RoutePlanner.TURN_RIGHT);
    public static final RtTurnType L2L_U_TURN = new RtTurnType(5);
    public static final RtTurnType L2L_LEFT = new RtTurnType(RoutePlanner.TURN_LEFT);
    public static final RtTurnType H2H_MERGE_AHEAD = new RtTurnType(9);
    public static final RtTurnType H2H_MERGE_LEFT = new RtTurnType(10);
    public static final RtTurnType H2H_MERGE_RIGHT = new RtTurnType(11);
    public static final RtTurnType H2R_EXIT_LEFT = new RtTurnType(12);
    public static final RtTurnType H2R_EXIT_RIGHT = new RtTurnType(13);
    public static final RtTurnType R2H_ENTER_LEFT = new RtTurnType(14);
    public static final RtTurnType R2H_ENTER_RIGHT = new RtTurnType(15);
    public static final RtTurnType ROUNDABOUT_ENTER = new RtTurnType(16);
    public static final RtTurnType ROUNDABOUT_EXIT = new RtTurnType(17);
    private static final RtTurnType[] ALL = {L2L_CONTINUE, L2L_RIGHT, L2L_U_TURN, L2L_LEFT,
        H2H_MERGE_AHEAD, H2H_MERGE_LEFT, H2H_MERGE_RIGHT, H2R_EXIT_LEFT, H2R_EXIT_RIGHT,
        R2H_ENTER_LEFT, R2H_ENTER_RIGHT, ROUNDABOUT_ENTER, ROUNDABOUT_EXIT};

    private final int value;

    private RtTurnType(int value) {
        this.value = value;
    }

    public static RtTurnType valueOf(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        return L2L_CONTINUE;
    }

    public int intVal() {
        return value;
    }
}
