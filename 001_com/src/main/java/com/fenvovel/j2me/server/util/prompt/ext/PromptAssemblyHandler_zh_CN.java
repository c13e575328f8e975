/*
 * Builds spoken-prompt node trees for route guidance and traffic alerts. assemble writes action,
 * prep and info audio onto the chosen RouteSegment in place, and returns an output that carries
 * the same Route and index. It first adds highway-specific audio, then, for qualifying segments,
 * chains the next segment's action after the current one. The highway-type lookup relies on a
 * lazily loaded property bundle, and an incident alert is built as one flat list of child nodes
 * under a single prompt.
 */
package com.fenvovel.j2me.server.util.prompt.ext;

import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.PromptLogicRuleHolder;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyOutput;
import com.televigation.navstar.datatypes.RtTurnType;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class PromptAssemblyHandler_zh_CN extends AbstractPromptAssemblyHandler {

    @Override
    public PromptAssemblyOutput assemble(PromptAssemblyInput p_input) {
        if (logger.isDebugEnabled()) {
            logger.debug("=============Start assemble, input:" + p_input + ".");
        }
        UserInfoWrapper clientInfo = p_input.getClientInfo();
        Route vecRoute = p_input.getRoute();
        int segmentIndex = p_input.getSegmentIndex();
        RouteSegment seg = vecRoute.segments[segmentIndex];
        // The first edge ID sets the street reference: with edgeIDs[0] = 7, streetRefId is 71, and
        // it becomes 72 if the block below switches to the second street name.
        int promptIndex = seg.edgeIDs[0];
        boolean useFirstStreetName = true;
        int streetRefId = promptIndex * 10 + 1;

        int audioLevel = clientInfo.getAudioLevel();
        TxNode actionCacheNode;
        TxNode infoCacheNode;
        // All three audio fields are cleared first, because the second block only fills fields
        // that are still null and would otherwise keep audio from an earlier call.
        seg.actionAudio = null;
        seg.prepAudio = null;
        seg.infoAudio = null;
        if (isHighwayRelative(seg.turnType)) {
            if (logger.isDebugEnabled()) {
                logger.debug("=============isHighwayRelative:seg.turnType: " + seg.turnType);
            }
            // Highway segments read the following segment, so the segments array must hold an
            // entry after segmentIndex.
            RouteSegment nextSeg = vecRoute.segments[segmentIndex + 1];
            int nextStreetRefId = nextSeg.edgeIDs[0] * 10 + 1;

            int turnType = seg.turnType;
            actionCacheNode = null;
            infoCacheNode = null;
            // At audio level 3 the cached templates with street names are used, and exits also
            // append an enter node plus a reference to the next street. Other levels use templates
            // without street names and add a highway-type node instead.
            if (audioLevel == 3) {
                actionCacheNode = actionHolder.getTxNodeWithStreetname(clientInfo);
                infoCacheNode = infoHolder.getTxNodeWithStreetname(clientInfo);

                seg.actionAudio = generateNodeFromCache(turnType, actionCacheNode, streetRefId,
                        true);

                seg.prepAudio = generateNodeFromCache(turnType, infoCacheNode, streetRefId,
                        useFirstStreetName);

                seg.infoAudio = generateNodeFromCache(turnType, infoCacheNode, streetRefId,
                        useFirstStreetName);

                if (isExitHighway(seg.turnType)) {
                    appendNextEnter(seg.actionAudio, nextStreetRefId);
                    appendNextEnter(seg.prepAudio, nextStreetRefId);
                    appendNextEnter(seg.infoAudio, nextStreetRefId);
                }
            } else {

                String currPromptName = null;
                String nextPromptName = null;

                if (seg != null) {
                    currPromptName = EncodingUtil.DecodeHex2UNICODE(seg.streetName);
                }
                if (nextSeg != null) {
                    nextPromptName = EncodingUtil.DecodeHex2UNICODE(nextSeg.streetName);
                }

                logger.debug("street type:" + seg.roadType);
                logger.debug("street name:" + currPromptName);
                logger.debug("next street name:" + nextPromptName);

                actionCacheNode = actionHolder.getTxNodeWithoutStreetname(clientInfo);
                infoCacheNode = infoHolder.getTxNodeWithoutStreetname(clientInfo);

                // The next segment's street name decides the highway type for enter and merge
                // turns, while exits use the current street's name.
                int audioIndex = getHighWayAudioIndex(turnType, currPromptName, nextPromptName);

                logger.debug("Highway audio:" + audioIndex);

                seg.actionAudio = generateNodeFromCache(turnType, actionCacheNode, streetRefId,
                        true);
                appendHighwayNode(seg.actionAudio, audioIndex);

                // At this level prepAudio is built from the action cache node, not the info cache
                // node.
                seg.prepAudio = generateNodeFromCache(turnType, actionCacheNode, streetRefId, true);
                appendHighwayNode(seg.prepAudio, audioIndex);

                seg.infoAudio = generateNodeFromCache(turnType, infoCacheNode, streetRefId,
                        useFirstStreetName);
                appendHighwayNode(seg.infoAudio, audioIndex);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("=============actionAudio:" + seg.actionAudio);
                logger.debug("=============infoAudio:" + seg.infoAudio);
            }
        }

        // This block also runs on highway segments that already got audio above. Because
        // generation is skipped when a field is already set, existing highway audio gets the next
        // action appended to it rather than being replaced.
        if (seg.segmentType == 1 || seg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
            RouteSegment nextSeg = vecRoute.segments[segmentIndex + 1];

            // Since && binds tighter than ||, the second street reference is chosen when
            // segmentType is 1 and either the current road type is neither 1 nor 2 while the next
            // road type is 1, or the turn is a roundabout entry.
            if (seg.segmentType == 1
                    && (seg.roadType != 1 && seg.roadType != 2 && nextSeg.roadType == 1 || seg.turnType == RtTurnType.ROUNDABOUT_ENTER.intVal())) {
                useFirstStreetName = false;
                streetRefId = promptIndex * 10 + 2;
            }

            int turnType = seg.turnType;
            int nextTurnType = nextSeg.turnType;
            actionCacheNode = null;
            infoCacheNode = null;
            if (audioLevel == 3) {
                actionCacheNode = actionHolder.getTxNodeWithStreetname(clientInfo);
                infoCacheNode = infoHolder.getTxNodeWithStreetname(clientInfo);
            } else {
                actionCacheNode = actionHolder.getTxNodeWithoutStreetname(clientInfo);
                infoCacheNode = infoHolder.getTxNodeWithoutStreetname(clientInfo);
            }
            logger.debug("=============useFirstStreetName:" + useFirstStreetName);
            // The next turn is generated with the opposite street-name flag to the one used for
            // the current segment. If it yields null, this block leaves the segment's audio
            // untouched.
            TxNode nextAction = generateNodeFromCache(nextTurnType, actionCacheNode, streetRefId,
                    !useFirstStreetName);
            if (nextAction != null) {
                if (seg.actionAudio == null) {
                    seg.actionAudio = generateNodeFromCache(turnType, actionCacheNode,
                            streetRefId, useFirstStreetName);
                }
                // Only actionAudio and prepAudio get the next action appended. infoAudio is
                // created here if it is missing but is left without it.
                appendAndthen(seg.actionAudio, nextAction);

                if (seg.prepAudio == null) {
                    seg.prepAudio = generateNodeFromCache(turnType, infoCacheNode, streetRefId,
                            useFirstStreetName);
                }
                appendAndthen(seg.prepAudio, nextAction);

                if (seg.infoAudio == null) {
                    seg.infoAudio = generateNodeFromCache(turnType, infoCacheNode, streetRefId,
                            useFirstStreetName);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("########actionAudio:" + seg.actionAudio);
                    logger.debug("########prepAudio:" + seg.prepAudio);
                    logger.debug("########infoAudio:" + seg.infoAudio);
                }
            }
        }

        PromptAssemblyOutput r_output = new PromptAssemblyOutput();
        r_output.setRoute(vecRoute);
        r_output.setSegmentIndex(segmentIndex);
        if (logger.isDebugEnabled()) {
            logger.debug("=============End assemble,output:" + r_output + ".");
        }
        return r_output;

    }

    /**
     * isStayRelative always returns false, so in practice only enter, exit and merge turn types
     * count.
     */
    public static boolean isHighwayRelative(int turnType) {
        return isEnterHighway(turnType) || isExitHighway(turnType) || isStayRelative(turnType)
                || isMergeHighway(turnType);
    }

    /**
     * These values are row indexes into ALL_HIGHWAY_AUDIO.
     */
    private static int TYPE_GAOJIA = 0;
    private static int TYPE_GAOSU = 1;
    private static int TYPE_HUANLU = 2;
    private static ResourceBundle highwayTypePropertyBundle = null;

    /**
     * The bundle is loaded once on first use, under the class lock. If loading throws, the field
     * stays null and the load is tried again on the next call.
     */
    private synchronized static ResourceBundle getHighwayTypePropertyBundle() {
        if (highwayTypePropertyBundle == null) {
            try {
                highwayTypePropertyBundle = (PropertyResourceBundle) PropertyResourceBundle
                        .getBundle("config.resource.highway_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return highwayTypePropertyBundle;
    }

    /**
     * The configured value for the exact street name takes priority. Any exception here, including
     * a missing key or a null bundle, leaves strValue null and falls through to substring
     * matching. TYPE_HUANLU can only come from the bundle, and an unmatched name defaults to
     * TYPE_GAOJIA.
     */
    private static int getHighWayType(String strStreetName) {
        String strValue = null;
        try {
            strValue = getHighwayTypePropertyBundle().getString(strStreetName);
        } catch (Exception e) {
        }
        if (strValue != null && strValue.equals("高架")) {
            return TYPE_GAOJIA;
        } else if (strValue != null && strValue.equals("高速")) {
            return TYPE_GAOSU;
        } else if (strValue != null && strValue.equals("环路")) {
            return TYPE_HUANLU;
        }

        if (strStreetName.indexOf("高架") >= 0) {
            return TYPE_GAOJIA;
        } else if (strStreetName.indexOf("高速") >= 0) {
            return TYPE_GAOSU;
        }

        return TYPE_GAOJIA;

    }

    /**
     * Each row is a highway type and each column a turn kind: 0 for exit, 1 for enter, 2 for
     * merge. An exit from a TYPE_GAOSU street gives row 1, column 0, which is 91. A merge onto a
     * TYPE_HUANLU street gives 97.
     */
    private static int[][] ALL_HIGHWAY_AUDIO = new int[][] { { 12, 10, 14 }, { 91, 92, 93 },
            { 95, 96, 97 } };

    /**
     * highwayType stays -1 unless the current street name is non-null and the turn is an enter,
     * exit or merge. Callers reach this only for highway-relative turns.
     */
    private int getHighWayAudioIndex(int turnType, String currentStreetName, String nextStreetName) {
        int highwayAudio = -1;
        int highwayType = -1;
        int index = 0;
        if (currentStreetName != null && isEnterHighway(turnType)) {
            highwayType = getHighWayType(nextStreetName);
            index = 1;
        } else if (currentStreetName != null && isExitHighway(turnType)) {
            highwayType = getHighWayType(currentStreetName);
            index = 0;
        } else if (currentStreetName != null && isMergeHighway(turnType)) {
            highwayType = getHighWayType(nextStreetName);
            index = 2;
        }
        int[] audioIndexes = ALL_HIGHWAY_AUDIO[highwayType];
        if (audioIndexes != null && index > -1) {
            highwayAudio = audioIndexes[index];
        }
        return highwayAudio;
    }

    public static boolean isEnterHighway(int bTurnType) {
        return RtTurnType.R2H_ENTER_LEFT.intVal() == bTurnType
                || RtTurnType.R2H_ENTER_RIGHT.intVal() == bTurnType;

    }

    public static boolean isExitHighway(int bTurnType) {
        return RtTurnType.H2R_EXIT_LEFT.intVal() == bTurnType
                || RtTurnType.H2R_EXIT_RIGHT.intVal() == bTurnType;
    }

    public static boolean isMergeHighway(int bTurnType) {
        return RtTurnType.H2H_MERGE_LEFT.intVal() == bTurnType
                || RtTurnType.H2H_MERGE_RIGHT.intVal() == bTurnType
                || RtTurnType.H2H_MERGE_AHEAD.intVal() == bTurnType;
    }

    public static boolean isStayRelative(int bTurnType) {
        return false;
    }

    /**
     * The enter node is added to the first child of the given audio, and then the next street
     * reference is made on that same child.
     */
    private void appendNextEnter(TxNode actionAudio, int nextStreetRefId) {
        TxNode retResourceAudio = actionAudio.childAt(0);

        TxNode enterNode = new TxNode();
        enterNode.addValue(33L);
        enterNode.addValue(11L);
        retResourceAudio.addChild(enterNode);
        PromptLogicRuleHolder.makeStreetReference(retResourceAudio, nextStreetRefId);
    }

    /**
     * A negative index means no highway audio, so nothing is added. A node without a first child
     * is also left unchanged.
     */
    private void appendHighwayNode(TxNode actionAudio, int audioIndex) {
        if (audioIndex < 0) {
            return;
        }
        TxNode resourceAudio = actionAudio.childAt(0);
        if (resourceAudio == null) {
            return;
        }
        TxNode hwNode = new TxNode();
        hwNode.addValue(33L);
        hwNode.addValue(audioIndex);
        resourceAudio.addChild(hwNode);
    }

    @Override
    public PromptAssemblyOutput assembleAlertAudio(PromptAssemblyInput p_input) {
        // The property keys must match the caller's spelling exactly. TRAFFIC_INCIDENT must be
        // set, because its fields are read at once.
        TxNode streetAudio = (TxNode) p_input.getProperty("STREET_ADUIO");
        TxNode xStreet = (TxNode) p_input.getProperty("CROSS_STREET_ADUIO");
        TrafficIncident ti = (TrafficIncident) p_input.getProperty("TRAFFIC_INCIDENT");
        int laneClosed = ti.laneClosed;
        byte alertType = ti.type;

        // Children are added in a fixed order: the leading node, the distance node, the street and
        // cross-street audio (only when non-empty), the incident type, and then the lane nodes.
        TxNode prompt = new TxNode();
        prompt.addValue(33L);
        prompt.addValue(-1L);

        TxNode inNode = new TxNode();
        inNode.addValue(33L);

        inNode.addValue(491L);
        prompt.addChild(inNode);

        // append distance
        TxNode distNode = new TxNode();
        distNode.addValue(33L);
        distNode.addValue(-2L);
        prompt.addChild(distNode);
        // append street audio
        if (streetAudio != null && streetAudio.childrenSize() > 0) {
            prompt.addChild(streetAudio);
        }
        // append xproadname audio
        if (xStreet != null && xStreet.childrenSize() > 0) {
            prompt.addChild(xStreet);
        }

        // append alert type audio
        TxNode typeNode = new TxNode();
        typeNode.addValue(33L);
        typeNode.addValue(getIncidentTypeAudio(alertType));
        prompt.addChild(typeNode);

        // append allert lanes audio
        if (laneClosed > 0) {
            TxNode numNode = new TxNode();
            numNode.addValue(33L);
            numNode.addValue(LANE_CLOSED_INDEX);

            if (laneClosed == 1) {
                prompt.addChild(numNode);
                // append lane key audio
                TxNode laneNode = new TxNode();
                laneNode.addValue(33L);
                laneNode.addValue(661L);
                prompt.addChild(laneNode);
            } else if (laneClosed > 99) {
                TxNode roadNode = new TxNode();
                roadNode.addValue(33L);
                roadNode.addValue(660L);
                prompt.addChild(roadNode);
            } else {
                prompt.addChild(numNode);
                // append lanes key audio
                TxNode lanesNode = new TxNode();
                lanesNode.addValue(33L);
                lanesNode.addValue(657L);
                prompt.addChild(lanesNode);
            }
            // append closed key audio
            TxNode closedNode = new TxNode();
            closedNode.addValue(33L);
            closedNode.addValue(651L);
            prompt.addChild(closedNode);

        }
        PromptAssemblyOutput output = new PromptAssemblyOutput();

        // Only the result audio is set on the returned output. The route and segment index are
        // not.
        output.setResultAudio(prompt);
        return output;
    }

}
