/*
 * Builds English turn audio for one route segment, and alert audio for a traffic incident. For a
 * type-1 segment or a lone roundabout exit, assemble loads the cached action and info trees chosen
 * by the client's audio level. It builds the current and next turn audio, inserts roundabout exit
 * numbers and appends the next action. The results go back into the segment's actionAudio,
 * infoAudio and prepAudio in place, and the output carries the same route and index.
 * assembleAlertAudio builds one flat prompt node from the incident type, an optional distance,
 * street names and the lanes closed.
 */
package com.fenvovel.j2me.server.util.prompt.ext;

import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyOutput;
import com.televigation.navstar.datatypes.RtTurnType;

public class PromptAssemblyHandler_en_US
	extends AbstractPromptAssemblyHandler {
	/*
	1.If the next segment has action audio, append the "and then" audio
		and the audio of the next segment (not when entering a roundabout).

	2.If the exit number exists, append the exit number.
	*/
	public PromptAssemblyHandler_en_US() {
	}

	@Override
	public PromptAssemblyOutput assemble(PromptAssemblyInput input) {
		if(logger.isDebugEnabled()) {
			logger.debug("=============Start assemble, input:" + input + ".");
		}

		// 1. get per-request info from input.
		UserInfoWrapper clientInfo = input.getClientInfo();
		Route vecRoute = input.getRoute();
		int segmentIndex = input.getSegmentIndex();
		RouteSegment seg = (RouteSegment)vecRoute.segments[segmentIndex];

		// 2. derive the street reference id from the segment's first edge.
		int promptIndex = (int)seg.edgeIDs[0];
		boolean useFirstStreetName = true;
		// Edge 7 gives 71 here and 72 in the alternative below, so the two ids for one edge never
		// collide.
		int streetRefId = promptIndex * 10 + 1;
		int audioLevel = clientInfo.getAudioLevel();
		// True only for a plain (type 0) segment whose own turn is a roundabout exit.
		boolean isSingleTurnInRoundAboutExit =
			seg.segmentType == 0 &&
			seg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal();
		if(seg.segmentType == 1 ||
			 isSingleTurnInRoundAboutExit) {
			// Requires a segment after this one; segmentIndex + 1 must be a valid index.
			RouteSegment nextSeg = vecRoute.segments[segmentIndex + 1];
			RouteSegment nextNextSeg = null;
			// The segment after next is optional and stays null at the end of the route.
			if((segmentIndex + 2) < vecRoute.segmentsSize()) {
				nextNextSeg = vecRoute.segments[segmentIndex + 2];
			}

			// Because && binds tighter than ||, this holds when the road type is neither 1 nor 2
			// and the next road type is 1, or whenever the segment enters a roundabout.
			if(seg.roadType != 1 && seg.roadType != 2 &&
					 nextSeg.roadType == 1 ||
				 seg.turnType == RtTurnType.ROUNDABOUT_ENTER.intVal()) {
				useFirstStreetName = false;
				streetRefId = promptIndex * 10 + 2;
			}

			int turnType = seg.turnType;
			int nextTurnType = nextSeg.turnType;
			int exitNumber = nextSeg.exitNumber;
			// Only a roundabout exit speaks its own exit number; otherwise the 0 here makes
			// appendExitNumber add nothing.
			int currentExitNumber = 0;
			if(turnType == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
				currentExitNumber = seg.exitNumber;
			}
				TxNode actionCacheNode = null;
				TxNode infoCacheNode = null;
				// Level 3 selects the trees with street names; every other level uses the trees
				// without them.
				if(audioLevel == 3) {
					actionCacheNode = actionHolder.getTxNodeWithStreetname(clientInfo);
					infoCacheNode = infoHolder.getTxNodeWithStreetname(clientInfo);
				} else {
					actionCacheNode = actionHolder.getTxNodeWithoutStreetname(clientInfo);
					infoCacheNode = infoHolder.getTxNodeWithoutStreetname(clientInfo);
				}
			// The street reference goes into exactly one of the two actions. When the current turn
			// drops it, the next action takes it from the level-selected tree; otherwise the next
			// action reads the tree without street names and its macro nodes are dropped.
			TxNode nextAction = null;
			if(!useFirstStreetName) {
				nextAction = generateNodeFromCache(nextTurnType,actionCacheNode,streetRefId,!useFirstStreetName);
			} else {
				TxNode actionCacheNodeNoStreet = actionHolder.getTxNodeWithoutStreetname(clientInfo);
				nextAction = generateNodeFromCache(nextTurnType,actionCacheNodeNoStreet,streetRefId,!useFirstStreetName);
			}
			logger.debug("=============useFirstStreetName:" + useFirstStreetName);
			// The segment's audio is rebuilt only when the next turn type has a cache entry;
			// otherwise its audio fields are left untouched.
			if(nextAction != null && nextAction.childrenSize() > 0) {
				TxNode actionNode = generateNodeFromCache(turnType,actionCacheNode,streetRefId,useFirstStreetName);
				seg.actionAudio = actionNode;
				if(turnType == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
					// insertExitNumber returns null for an empty tree, in which case the
					// unmodified actionNode is kept.
					TxNode newActionNode = insertExitNumber(actionNode,currentExitNumber);
					if(newActionNode != null) {
						seg.actionAudio = newActionNode;
					}
				}
				// The next segment's exit number goes after any exit number inserted for the
				// current turn.
				appendExitNumber(seg.actionAudio,exitNumber);
				// A roundabout entry gets no follow-on action.
				if(seg.turnType != RtTurnType.ROUNDABOUT_ENTER.intVal()) {
					appendAndthen(seg.actionAudio,nextAction);
					// exit number of a roundabout entered by the next segment
					if(nextSeg.turnType == RtTurnType.ROUNDABOUT_ENTER.intVal() &&
						 nextNextSeg != null &&
						 nextNextSeg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
						int nextNextExitNumber = nextNextSeg.exitNumber;
						appendExitNumber(seg.actionAudio,nextNextExitNumber);
					}
				}

					// Info audio repeats the action steps without a follow-on action; prepAudio
					// then refers to the same node object as infoAudio.
					TxNode infoAudio = generateNodeFromCache(turnType,infoCacheNode,streetRefId,useFirstStreetName);
					seg.infoAudio = infoAudio;

					if(turnType == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
						TxNode newInfoNode = insertExitNumber(infoAudio,currentExitNumber);
						if(newInfoNode != null) {
							seg.infoAudio = newInfoNode;
						}
					}
					appendExitNumber(seg.infoAudio,exitNumber);
					seg.prepAudio = seg.infoAudio;

			}
		}

		if(logger.isDebugEnabled()) {
			// A failing toTxNode only affects the log message, never the result.
			try {
				logger.debug("=============seg:" + seg.toTxNode());
			} catch(Exception e) {
				logger.debug(e,e);
			}
		}
		PromptAssemblyOutput output = new PromptAssemblyOutput();
		output.setRoute(vecRoute);
		output.setSegmentIndex(segmentIndex);
		if(logger.isDebugEnabled()) {
			logger.debug("=============End assemble,output:" + output + ".");
		}
		return output;
	}

	/**
	 * Rebuilds a two-level tree. It keeps only the first two values of each grandchild, dropping
	 * grandchildren with fewer values, all deeper nodes and the values of top-level children.
	 * After any kept grandchild of type 33 whose value is the roundabout-exit turn type, the exit
	 * number node is added in the same child. Returns null for null or childless input.
	 */
	public TxNode insertExitNumber(TxNode audioNode,int number) {
		if(audioNode != null && audioNode.childrenSize() != 0) {
			TxNode newNode = new TxNode();
			for(int i = 0; i < audioNode.childrenSize(); i++) {
				TxNode node = audioNode.childAt(i);
				TxNode childNode = new TxNode();
				newNode.addChild(childNode);
				for(int j = 0; j < node.childrenSize(); j++) {
					TxNode childChildNode = new TxNode();
					TxNode oldNode = node.childAt(j);
					if(oldNode.getValuesCount() >= 2) {
						int nodeType = (int)oldNode.valueAt(0);
						int audioValue = (int)oldNode.valueAt(1);
						childChildNode.addValue(nodeType);
						childChildNode.addValue(audioValue);
						childNode.addChild(childChildNode);
						if(nodeType == 33 &&
							 audioValue == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
							appendExitNumber(childNode,number);
						}
					}
				}
			}
			return newNode;
		} else {
			return null;
		}
	}

	private void appendExitNumber(TxNode actionAudio,int exitNumber) {
		if(logger.isDebugEnabled()) {
			logger.debug("Add node for exitNumber:" + exitNumber);
		}
		// Only exits 1 to 20 add a node, with audio id 500 plus the number; exit 3 gives 503,
		// while 0 or 21 add nothing.
		if(exitNumber > 0 && exitNumber <= 20) {
			TxNode exitNumberNode = new TxNode();
			exitNumberNode.addValue(33L);
			exitNumberNode.addValue(500 + exitNumber);
			actionAudio.addChild(exitNumberNode);
		}
	}

	@Override
	public PromptAssemblyOutput assembleAlertAudio(PromptAssemblyInput input) {
		PromptAssemblyOutput output = new PromptAssemblyOutput();
		TxNode streetAudio = (TxNode)input.getProperty("STREET_ADUIO");
		TxNode xStreet = (TxNode)input.getProperty("CROSS_STREET_ADUIO");
		// The incident and NEED_DISTANCE are dereferenced unconditionally, so both properties must
		// be set; the street trees may be absent.
		TrafficIncident ti = (TrafficIncident)input.getProperty("TRAFFIC_INCIDENT");
		int laneClosed = ti.laneClosed;
		byte alertType = ti.type;
		TxNode prompt = new TxNode();
		prompt.addValue(33L);
		prompt.addValue(-1L);
		TxNode typeNode = new TxNode();
		typeNode.addValue(33L);
		typeNode.addValue(getIncidentTypeAudio(alertType));
		prompt.addChild(typeNode);
		Boolean needDistance = (Boolean)input.getProperty("NEED_DISTANCE");
		// Type 7 returns early with only the type node and optional distance nodes; streets and
		// closed lanes are skipped.
		if(alertType == 7) {
			assembleTrafficCameraAudio(prompt,needDistance);
			output.setResultAudio(prompt);
			return output;
		}
		if(needDistance.booleanValue()) {
			TxNode inNode = new TxNode();
			inNode.addValue(33L);
			inNode.addValue(491L);
			prompt.addChild(inNode);

			TxNode distNode = new TxNode();
			distNode.addValue(33L);
			distNode.addValue(-2L);
			prompt.addChild(distNode);
		}
		// Each street tree is added whole after its marker node, and only when it has children.
		if(streetAudio != null && streetAudio.childrenSize() > 0) {
			TxNode onNode = new TxNode();
			onNode.addValue(33L);
			onNode.addValue(480L);
			prompt.addChild(onNode);
			prompt.addChild(streetAudio);
		}
		if(xStreet != null && xStreet.childrenSize() > 0) {
			TxNode atNode = new TxNode();
			atNode.addValue(33L);
			atNode.addValue(483L);
			prompt.addChild(atNode);
			prompt.addChild(xStreet);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("assembleAlertAudio:laneClosed=" + laneClosed + ",type=" + alertType + ",crossSt=" + ti.crossSt);
		}
		// For laneClosed 1, the count node and 661 are added; above 99, only 660; for 2 to 99, the
		// count node and 657. For example, 3 gives count, 657, 651. Every positive value ends with
		// 651, and zero or negative adds nothing.
		if(laneClosed > 0) {
			TxNode numNode = new TxNode();
			numNode.addValue(33L);
			numNode.addValue(LANE_CLOSED_INDEX);
			if(laneClosed == 1) {
				prompt.addChild(numNode);
				TxNode laneNode = new TxNode();
				laneNode.addValue(33L);
				laneNode.addValue(661L);
				prompt.addChild(laneNode);
			} else if(laneClosed > 99) {
				TxNode roadNode = new TxNode();
				roadNode.addValue(33L);
				roadNode.addValue(660L);
				prompt.addChild(roadNode);
			} else {
				prompt.addChild(numNode);
				TxNode lanesNode = new TxNode();
				lanesNode.addValue(33L);
				lanesNode.addValue(657L);
				prompt.addChild(lanesNode);
			}
			TxNode closedNode = new TxNode();
			closedNode.addValue(33L);
			closedNode.addValue(651L);
			prompt.addChild(closedNode);
		}
		output.setResultAudio(prompt);
		return output;
	}

	/**
	 * Adds the same two distance nodes as the general alert path when needDistance is true;
	 * otherwise prompt is left unchanged.
	 */
	public void assembleTrafficCameraAudio(TxNode prompt,Boolean needDistance) {
		if(needDistance.booleanValue()) {
			TxNode inNode = new TxNode();
			inNode.addValue(33L);
			inNode.addValue(491L);
			prompt.addChild(inNode);

			TxNode distNode = new TxNode();
			distNode.addValue(33L);
			distNode.addValue(-2L);
			prompt.addChild(distNode);
		}
	}
}
